// Stand-in for Play Games: one page of a leaderboard's scores.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardScoreBuffer {
    private final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();

    LeaderboardScoreBuffer(List<Long> rawScores) {
        for (Long rawScore : rawScores) {
            scores.add(new LeaderboardScore(rawScore));
        }
    }

    public int getCount() {
        return scores.size();
    }

    public LeaderboardScore get(int position) {
        return scores.get(position);
    }

    public void close() {
    }

    /**
     * Empty in this stub, whereas the Play services buffer frees its data.
     */
    public void release() {
    }
}
