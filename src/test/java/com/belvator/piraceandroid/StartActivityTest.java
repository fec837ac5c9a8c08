/*
 * Checks that the launcher intent opens StartActivity and that its playoffs and learn tiles start
 * those screens. With no stored threshold, the league tile starts nothing and shows the blocked
 * dialog. Back does not finish the start screen.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class StartActivityTest extends AppTestBase {

    @Test
    public void launcherOpensTheStartScreenWhoseTilesOpenTheModes() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belvator.piraceandroid");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = open(StartActivity.class, launch);

        start.findViewById(R.id.start_view_playoffs_mode).performClick();
        // follow takes each started intent off the queue, so the league check below sees only what
        // its own click started.
        follow(start, PlayoffsModeActivity.class);

        start.findViewById(R.id.start_view_learn_mode).performClick();
        follow(start, LearnModeActivity.class);

        // No league threshold is stored yet, so the league stays closed.
        start.findViewById(R.id.start_view_the_league_mode).performClick();
        assertNull(shadowOf(start).getNextStartedActivity());
        Dialog blocked = ShadowDialog.getLatestDialog();
        assertTrue(blocked.isShowing());
        ArrayList<View> found = new ArrayList<View>();
        blocked.getWindow().getDecorView().findViewsWithText(found,
                start.getString(R.string.league_blocked_text), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the dialog shows the league-blocked text.
        assertEquals(1, found.size());

        start.onBackPressed();
        assertFalse(start.isFinishing());
    }
}
