/*
 * Checks the storage rules. The tests cover how setScore fits a score into the three medals and
 * keeps only better stored medals, and how top league scores are padded, filtered and sorted. They
 * also cover when GameManager lets the player into the league.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvator.piraceandroid.helpers.StorageHelper;
import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.ScoreManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class StorageRulesTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final StorageService storage = new StorageService();

    @Test
    public void aScoreTakesItsMedalPlaceAndOnlyBetterMedalsAreStored() {
        Integer[] medals = {5, 8, 12};
        storage.setScore(10, medals, app, GameMode.PlayoffsMode);
        // 10 lies between silver 8 and gold 12, so bronze 5 drops out and the medals become {8,
        // 10, 12}.
        assertArrayEquals(new Integer[]{8, 10, 12}, medals);
        storage.setScore(12, medals, app, GameMode.PlayoffsMode);
        // A tie with gold is kept twice: the new 12 goes in beside the old 12, and bronze 8 drops
        // out.
        assertArrayEquals(new Integer[]{10, 12, 12}, medals);
        storage.setScore(3, medals, app, GameMode.PlayoffsMode);
        assertArrayEquals(new Integer[]{10, 12, 12}, storage.getScores(app, GameMode.PlayoffsMode));

        // Lower medals never replace the stored best ones.
        storage.setScore(2, new Integer[]{-1, -1, -1}, app, GameMode.PlayoffsMode);
        assertArrayEquals(new Integer[]{10, 12, 12}, storage.getScores(app, GameMode.PlayoffsMode));
        assertArrayEquals(new Integer[]{-1, -1, -1}, storage.getScores(app, GameMode.LearnMode));

        // A new best playoffs gold waits to be synced again.
        storage.confirmSync(app);
        storage.setScore(13, medals, app, GameMode.PlayoffsMode);
        // 13 beats the confirmed best of 12, so the sync flag goes false again and 13 becomes the
        // best playoffs score.
        assertFalse(storage.isBestPlayoffScoreSync(app));
        assertEquals(13, storage.getBestPlayoffScore(app));
    }

    @Test
    public void leagueScoresAreStoredPositiveAndPaddedToAPageAndGoldOpensTheLeague() {
        Integer[] page = new StorageHelper().getIntegerTopScores(new ArrayList<Integer>(Arrays.asList(10, 20)));
        assertEquals(20, page.length);
        // Two scores fill the last two of 20 places, lowest first, and -1 fills the 18 places
        // before them.
        assertEquals(Arrays.asList(-1, 10, 20), Arrays.asList(page).subList(17, 20));
        assertEquals(-1, (int) page[0]);

        storage.setTopLeagueScores(app, new ArrayList<Long>(Arrays.asList(0L, -5L, 30L, 20L)));
        // 0 and -5 are dropped, and 30 and 20 come back sorted ascending.
        assertEquals(Arrays.asList(20, 30), storage.getTopLeagueScores(app));

        GameManager game = GameManager.getInstance();
        storage.setScore(4, new Integer[]{-1, -1, -1}, app, GameMode.PlayoffsMode);
        // A best of 4 with no threshold saved keeps the league closed. A threshold of 5 is above
        // the best and keeps it closed, 4 equals the best and opens it, and 0 closes it again.
        assertFalse(game.canEnterLeague(app));
        ScoreManager.getInstance().saveThreshold(app, 5);
        assertFalse(game.canEnterLeague(app));
        ScoreManager.getInstance().saveThreshold(app, 4);
        assertTrue(game.canEnterLeague(app));
        ScoreManager.getInstance().saveThreshold(app, 0);
        assertFalse(game.canEnterLeague(app));
    }
}
