/*
 * Checks a learn-mode game. Digits start hidden, a right tap reveals the next one and scores, a
 * wrong tap scores nothing, and idling shows the next digit as a tip. Both restart and back store
 * the score as the learn-mode best.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import org.junit.Test;

public class LearnModeTest extends AppTestBase {

    @Test
    public void hiddenDigitsAreRevealedByRightTapsTippedWhenIdleAndScoresAreSaved()
            throws InterruptedException {
        LearnModeActivity learn = open(LearnModeActivity.class);
        TextView score = (TextView) learn.findViewById(R.id.classic_mode_score);
        assertEquals("___????", PlayoffsRaceTest.slots(learn));

        PlayoffsRaceTest.tap(learn, "3");
        assertEquals("__3????", PlayoffsRaceTest.slots(learn));
        assertEquals("1", score.getText().toString());
        PlayoffsRaceTest.tap(learn, "7");
        // A wrong 7 leaves the score at 1.
        assertEquals("1", score.getText().toString());

        // After an idle spell the tick plays and the next digit shows as a tip.
        waitFor(() -> PlayoffsRaceTest.slots(learn).equals("__3.???"));

        learn.findViewById(R.id.restart_button).performClick();
        assertEquals("0", score.getText().toString());
        assertEquals(0, GameManager.getInstance().getCurrentScore());
        // Restart stores the finished score, 1, at index 2 of the learn-mode medals before zeroing
        // it.
        assertEquals(1, (int) new StorageService().getScores(learn, GameMode.LearnMode)[2]);

        PlayoffsRaceTest.tap(learn, "3");
        PlayoffsRaceTest.tap(learn, ".");
        learn.onBackPressed();
        assertTrue(learn.isFinishing());
        // 3 and the point give a score of 2, which is stored when back finishes the screen.
        assertEquals(2, (int) new StorageService().getScores(learn, GameMode.LearnMode)[2]);
    }
}
