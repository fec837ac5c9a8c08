// Stand-in for Play Games' leaderboard server (not served here): the boards live in memory for the
// process, each submitted score is one entry, and the top scores are the highest, highest first.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    public interface LoadScoresResult {
        LeaderboardScoreBuffer getScores();
    }

    public interface SubmitScoreResult {
        Status getStatus();
    }

    private final Map<String, List<Long>> boards = new HashMap<String, List<Long>>();

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS");
    }

    /**
     * The client, span, collection and forceReload arguments are ignored in this stub, whereas
     * Play Games filters the scores by span and collection.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        List<Long> top;
        synchronized (boards) {
            top = new ArrayList<Long>(board(leaderboardId));
        }
        Collections.sort(top, Collections.<Long>reverseOrder());
        final LeaderboardScoreBuffer buffer =
                new LeaderboardScoreBuffer(top.subList(0, Math.min(maxResults, top.size())));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public LeaderboardScoreBuffer getScores() {
                return buffer;
            }
        });
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client,
            String leaderboardId, long score) {
        synchronized (boards) {
            board(leaderboardId).add(score);
        }
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public Status getStatus() {
                // This stub always reports success, whereas Play Games can return a failed
                // submission status.
                return new Status(0);
            }
        });
    }

    private List<Long> board(String leaderboardId) {
        List<Long> board = boards.get(leaderboardId);
        if (board == null) {
            board = new ArrayList<Long>();
            boards.put(leaderboardId, board);
        }
        return board;
    }
}
