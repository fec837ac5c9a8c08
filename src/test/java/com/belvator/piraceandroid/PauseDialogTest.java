/*
 * Checks the pause dialog of a playoffs race. While it shows, decrementWidth leaves the time bar
 * alone, and resume lets the bar shrink again. Restart stores the score and starts a fresh race,
 * and home opens the start screen and finishes the race. The race timer is stopped, so only the
 * test's own decrementWidth calls move the bar.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.services.TimeService;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PauseDialogTest extends AppTestBase {

    /**
     * Runs the main looper before and after the action so that the race is laid out and the dialog
     * has shown, then returns the latest dialog.
     */
    private Dialog pauseWith(Runnable action) {
        idle(10);
        action.run();
        idle(10);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        return pause;
    }

    @Test
    public void pauseStopsTheRaceUntilResumeRestartStartsAfreshHomeLeaves() {
        PlayoffsModeActivity race = open(PlayoffsModeActivity.class);
        TimeService.getInstance().stop();
        idle(20);
        ViewGroup.LayoutParams bar = race.findViewById(R.id.classic_mode_progress_bar).getLayoutParams();
        // The layout width, read after idle(20) has let the bar be laid out, is the baseline for
        // both checks below.
        int width = bar.width;

        Dialog pause = pauseWith(() -> race.findViewById(R.id.pause_button).performClick());
        GameManager.getInstance().decrementWidth();
        assertEquals(width, bar.width);
        // A second pause event while the dialog shows leaves that dialog in charge.
        race.findViewById(R.id.pause_button).performClick();
        pause.findViewById(R.id.resume_button).performClick();
        idle(10);
        assertFalse(pause.isShowing());
        GameManager.getInstance().decrementWidth();
        assertTrue(bar.width < width);

        PlayoffsRaceTest.tap(race, "3");
        pause = pauseWith(race::onBackPressed);
        pause.findViewById(R.id.restart_button).performClick();
        TimeService.getInstance().stop();
        // The score of 1 from the tapped 3 is stored as the playoffs best before the restart
        // clears it.
        assertEquals(1, (int) new StorageService().getScores(race, GameMode.PlayoffsMode)[2]);
        assertEquals("0", ((TextView) race.findViewById(R.id.playoffs_mode_score)).getText().toString());
        assertEquals("___3.14", PlayoffsRaceTest.slots(race));

        pause = pauseWith(() -> race.findViewById(R.id.pause_button).performClick());
        pause.findViewById(R.id.home_button).performClick();
        follow(race, StartActivity.class);
        assertTrue(race.isFinishing());
    }
}
