/*
 * Checks the Play Games work started from the start and summary screens. Sign-in and leaderboard
 * results are answered with toasts, and the leaders tile opens the boards. A connection fills
 * StorageService with the league threshold and top league scores and submits the best playoffs
 * score once, and a league summary submits its score. The helpers read and write the boards
 * through Games.Leaderboards with a null client.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.ScoreManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LeaderboardsTest extends AppTestBase {

    /** What the stand-in's board holds, highest first. */
    private static List<Long> board(String leaderboardId) {
        List<Long> scores = new ArrayList<Long>();
        // The list is returned as soon as setResultCallback returns, so it holds scores only if
        // the callback has already run; up to 1000 all-time public scores are asked for.
        Games.Leaderboards.loadTopScores(null, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC, 1000, true).setResultCallback(result -> {
                    LeaderboardScoreBuffer buffer = result.getScores();
                    for (int i = 0; i < buffer.getCount(); i++) {
                        scores.add(buffer.get(i).getRawScore());
                    }
                });
        return scores;
    }

    private static void submit(String leaderboardId, long... scores) {
        for (long score : scores) {
            Games.Leaderboards.submitScoreImmediate(null, leaderboardId, score);
        }
    }

    @Test
    public void leadersTileSignsInAndOpensTheBoardsAndResultsAreReported() {
        GameManager.getInstance().setIsThresholdLoaded(true);
        StartActivity start = open(StartActivity.class);

        PendingIntent signIn = PendingIntent.getActivity(start, 0, new Intent("sign-in"),
                PendingIntent.FLAG_IMMUTABLE);
        // Error code 4 is nonzero and a resolution is set, so hasResolution holds, and sign-in is
        // expected to start for result with RC_SIGN_IN.
        start.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(Constraints.RC_SIGN_IN, shadowOf(start).getNextStartedActivityForResult().requestCode);
        start.onActivityResult(Constraints.RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals("Failed to connect", ShadowToast.getTextOfLatestToast());

        start.findViewById(R.id.start_view_leaders).performClick();
        // The click starts nothing at once; the boards are started for result only after the main
        // looper runs, which idle(10) does.
        assertNull(shadowOf(start).peekNextStartedActivityForResult());
        idle(10);
        ShadowActivity.IntentForResult boards = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Constraints.RC_LEADERBOARD, boards.requestCode);

        shadowOf(start).receiveResult(boards.intent, Activity.RESULT_CANCELED, null);
        // The count is still 1 from the 'Failed to connect' toast, so a cancelled result from the
        // boards adds no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(start).receiveResult(boards.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("Failed to load leaderboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectingSyncsThresholdLeagueScoresAndTheBestPlayoffsScoreOnce()
            throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        StorageService storage = new StorageService();
        submit(Constraints.PLAYOFFS_LEADERBOARD_ID, 500, 600);
        submit(Constraints.LEAGUE_LEADERBOARD_ID, 9000, 7000, 8000);
        storage.setScore(777, new Integer[]{-1, -1, -1}, app, GameMode.PlayoffsMode);
        GameManager.getInstance().setIsThresholdLoaded(false);
        StartActivity start = open(StartActivity.class);

        start.findViewById(R.id.start_view_leaders).performClick();
        // All three must hold: the local best of 777 marked as synced, a positive threshold, and a
        // non-empty list of top league scores.
        waitFor(() -> storage.isBestPlayoffScoreSync(app) && storage.getLeagueThreshold(app) > 0
                && storage.getTopLeagueScores(app).size() > 0);
        // Fewer than a full page of playoffs scores: the league opens at 1.
        assertEquals(Constraints.DEFAULT_THRESHOLD_VALUE, storage.getLeagueThreshold(app));
        List<Integer> league = storage.getTopLeagueScores(app);
        List<Integer> ascending = new ArrayList<Integer>(league);
        Collections.sort(ascending);
        assertEquals(ascending, league);
        // Only the last three entries are compared, so lower scores ahead of them do not fail the
        // check; 9000, the highest, must be last.
        assertEquals(Arrays.asList(7000, 8000, 9000), league.subList(league.size() - 3, league.size()));

        // A full page: the lowest of the top MAX_LEADERBOARD_SCORES becomes the threshold.
        for (long score = 501; score <= 517; score++) {
            // With 500, 600, the 777 sent by the first sync and these 17 scores, this test has put
            // 20 scores on the playoffs board, and 500, the lowest, is the threshold waited for.
            submit(Constraints.PLAYOFFS_LEADERBOARD_ID, score);
        }
        GameManager.getInstance().setIsThresholdLoaded(false);
        start.findViewById(R.id.start_view_leaders).performClick();
        waitFor(() -> ScoreManager.getInstance().getThreshold(app) == 500);
        // The second connection must not submit the already synced 777 again.
        assertEquals(1, Collections.frequency(board(Constraints.PLAYOFFS_LEADERBOARD_ID), 777L));
    }

    @Test
    public void leagueSummarySubmitsItsScoreOnceConnected() {
        GameManager.getInstance().setGameMode(GameMode.LeagueMode);
        ScoreManager.getInstance().clearScore();
        for (int i = 0; i < 4242; i++) {
            ScoreManager.getInstance().incrementCurrentScore();
        }

        open(SummaryScreenActivity.class);
        // The board is read only after the main looper has run, since the summary is expected to
        // submit once connected.
        idle(10);

        assertTrue(board(Constraints.LEAGUE_LEADERBOARD_ID).contains(4242L));
    }
}
