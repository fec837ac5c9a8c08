/*
 * Checks a playoffs race and holds the helpers other tests use to read the seven digit slots, tap
 * a pad key and read a bar's layout width. Right digits move the row and raise the score, and a
 * wrong one shortens the time bar. Once the bar is empty, the score is stored and the summary
 * opens.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.services.TimeService;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Test;

import java.util.ArrayList;

public class PlayoffsRaceTest extends AppTestBase {

    static String slots(android.app.Activity activity) {
        int[] ids = {R.id.pi_container_0, R.id.pi_container_1, R.id.pi_container_2,
                R.id.pi_container_3, R.id.pi_container_4, R.id.pi_container_5, R.id.pi_container_6};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            CharSequence text = ((TextView) activity.findViewById(id)).getText();
            // An empty slot reads as '_', so '___3.14' means three empty slots, then the first
            // digits.
            shown.append(text.length() == 0 ? "_" : text);
        }
        return shown.toString();
    }

    static void tap(android.app.Activity activity, String key) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any pad view whose text contains the key, ignoring case, and
        // only the first match is clicked.
        activity.findViewById(R.id.numerical_pad).findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static int barWidth(android.app.Activity activity, int barId) {
        return activity.findViewById(barId).getLayoutParams().width;
    }

    @Test
    public void rightDigitsRunWrongOnesAndTicksEmptyTheBarThenTheSummaryOpens() {
        PlayoffsModeActivity race = open(PlayoffsModeActivity.class);
        TimeService.getInstance().stop();
        assertEquals("___3.14", slots(race));

        tap(race, "3");
        tap(race, ".");
        assertEquals("_3.1415", slots(race));
        assertEquals("2", ((TextView) race.findViewById(R.id.playoffs_mode_score)).getText().toString());

        idle(20);
        int full = race.findViewById(R.id.classic_mode_progress_bar).getWidth();
        tap(race, "9");
        assertTrue(barWidth(race, R.id.classic_mode_progress_bar) < full);

        // At most 200 rounds of idle plus decrementWidth, stopping once the bar's layout width
        // reaches 0.
        for (int i = 0; i < 200 && barWidth(race, R.id.classic_mode_progress_bar) > 0; i++) {
            idle(20);
            GameManager.getInstance().decrementWidth();
        }
        assertEquals(2, (int) new StorageService().getScores(race, GameMode.PlayoffsMode)[2]);

        // The finish is checked only after 300 ms of main-looper time has run.
        idle(300);
        assertTrue(race.isFinishing());
        follow(race, SummaryScreenActivity.class);
    }
}
