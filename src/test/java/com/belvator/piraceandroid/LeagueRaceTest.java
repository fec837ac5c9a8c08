/*
 * Checks that a stored playoffs best of 40, above the saved threshold of 30, lets the league tile
 * open LeagueModeActivity, and that its race places the saved top league scores as runners counted
 * from the player's start.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.ScoreManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class LeagueRaceTest extends AppTestBase {

    @Test
    public void goodPlayoffsResultOpensTheLeagueWithItsTopScoresAsRunners() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        new StorageService().setScore(40, new Integer[]{-1, -1, -1}, app, GameMode.PlayoffsMode);
        ScoreManager.getInstance().saveThreshold(app, 30);
        ScoreManager.getInstance().saveTopLeagueScores(app, new ArrayList<Long>(Arrays.asList(2L, 50L, 90L)));
        StartActivity start = open(StartActivity.class);

        start.findViewById(R.id.start_view_the_league_mode).performClick();
        LeagueModeActivity race = follow(start, LeagueModeActivity.class);

        // The digits start as in a playoffs race: three empty slots, then 3.14.
        assertEquals("___3.14", PlayoffsRaceTest.slots(race));
        // The runner at 2 is two steps ahead; 50 and 90 are out of sight.
        assertEquals(R.drawable.race_icon_dark_gray, race.findViewById(R.id.race_position_5).getTag());
        assertEquals(null, race.findViewById(R.id.race_position_6).getTag());
    }
}
