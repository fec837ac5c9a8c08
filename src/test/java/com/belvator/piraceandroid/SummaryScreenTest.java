/*
 * Checks SummaryScreenActivity after a playoffs race with a score of 3. It covers the mode text,
 * distance and time shown, and the promotion toast, shown only for the first summary. It also
 * covers the restart and home buttons, and sharing a screenshot saved to external storage as a
 * JPEG through a chooser.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.services.TimeService;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.ScoreManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SummaryScreenTest extends AppTestBase {

    /** A playoffs race just finished with a score of 3. */
    @Before
    public void finishPlayoffsRace() {
        GameManager game = GameManager.getInstance();
        game.setGameMode(GameMode.PlayoffsMode);
        game.start();
        // Stopping the timer right after start keeps the elapsed time at zero, which the summary
        // is expected to show as 00:00:00.
        TimeService.getInstance().stop();
        for (int i = 0; i < 3; i++) {
            // Three increments make the current score, and so the distance shown, 3.
            game.incrementCurrentScore();
        }
    }

    private static String text(SummaryScreenActivity summary, int id) {
        return ((TextView) summary.findViewById(id)).getText().toString();
    }

    @Test
    public void showsModeDistanceTimeAndThePromotionOnceThenRestartsOrGoesHome() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ScoreManager.getInstance().saveThreshold(app, 3);
        // A playoffs best of 3 equals the saved threshold of 3, which is enough to enter the
        // league, as StorageRulesTest also checks.
        new StorageService().setScore(3, new Integer[]{-1, -1, -1}, app, GameMode.PlayoffsMode);
        GameManager.getInstance().setShowPromotionMessage(true);

        SummaryScreenActivity summary = open(SummaryScreenActivity.class);
        assertEquals(summary.getString(R.string.game_summary_playoffs_mode), text(summary, R.id.game_mode_text));
        assertEquals("3", text(summary, R.id.summary_view_distance));
        assertEquals("00:00:00", text(summary, R.id.summary_view_time));
        assertEquals(summary.getString(R.string.promotion_text), ShadowToast.getTextOfLatestToast());

        SummaryScreenActivity again = open(SummaryScreenActivity.class);
        // The second summary shows no second promotion toast: the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());

        summary.findViewById(R.id.summary_view_restart_button).performClick();
        follow(summary, PlayoffsModeActivity.class);
        again.findViewById(R.id.summary_view_home_button).performClick();
        // Each button is followed from its own summary, since follow reads the intent that that
        // activity started.
        follow(again, StartActivity.class);
    }

    @Test
    public void shareSavesTheScreenshotAndOffersIt() {
        SummaryScreenActivity summary = open(SummaryScreenActivity.class);

        summary.findViewById(R.id.summary_view_share_button).performClick();

        File shot = new File(Environment.getExternalStorageDirectory(), Constraints.SCREEN_DUMP_FILE_NAME);
        // The screenshot is written under SCREEN_DUMP_FILE_NAME in the root of external storage
        // and must not be empty.
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The shared intent is a JPEG whose stream is the file URI of that screenshot, wrapped in
        // an ACTION_CHOOSER intent.
        assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
