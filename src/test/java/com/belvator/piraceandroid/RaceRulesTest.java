/*
 * Checks race logic that needs no screen: PiNumberHelper reading digits from a stream,
 * DisplayRunnersHelper choosing the starting runners, and DisplayRunnersService drawing medal
 * runners into seven slots as the player advances.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.belvator.piraceandroid.helpers.DisplayRunnersHelper;
import com.belvator.piraceandroid.helpers.PiNumberHelper;
import com.belvator.piraceandroid.services.DisplayRunnersService;
import com.belvator.piraceandroid.utils.GameManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class RaceRulesTest extends AppTestBase {

    @Test
    public void digitsAreReadSkippingAllButDigitsAndThePointThenSpaces() {
        PiNumberHelper helper = new PiNumberHelper();
        InputStream digits = new ByteArrayInputStream("3. 1\n4x".getBytes());
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            read.append((char) helper.loadNextDigit(digits));
        }
        // From '3. 1\n4x', the space, the newline and the 'x' are skipped, giving 3, ., 1 and 4;
        // the two reads past the end then give spaces.
        assertEquals("3.14  ", read.toString());
        assertEquals(-1, helper.loadNextDigit(null));
    }

    @Test
    public void runnersStartFromTheFirstPositiveWindowAndTheTrailingCount() {
        DisplayRunnersHelper helper = new DisplayRunnersHelper();
        // {0, 2, 5, 7, 9} gives the three entries from 2, its first positive one; {-1, -1, 3, 4}
        // gives its last three.
        assertArrayEquals(new Integer[]{2, 5, 7}, helper.getInitialRunnersPosition(new Integer[]{0, 2, 5, 7, 9}));
        assertArrayEquals(new Integer[]{-1, 3, 4}, helper.getInitialRunnersPosition(new Integer[]{-1, -1, 3, 4}));
        // Expects 2 for {4, 0, 3, 4}: the entries after the zero.
        assertEquals(2, helper.countNonZero(new Integer[]{4, 0, 3, 4}));
    }

    @Test
    public void aRunnerReachedIsOvertakenAndThePlayerTakesItsColour() {
        GameManager.getInstance().initializePiReader(RuntimeEnvironment.getApplication());
        ImageView[] slots = new ImageView[7];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new ImageView(RuntimeEnvironment.getApplication());
        }
        Integer[] medals = {2, 5, 8};
        DisplayRunnersService runners = new DisplayRunnersService(slots);
        runners.initializeDisplay(medals);
        // Slots follow 3 + medal − progress, so bronze at 2 starts in slot 5.
        assertEquals(R.drawable.race_icon_dark_gray, slots[5].getTag());

        runners.shiftLeft(medals, 1);
        runners.shiftLeft(medals, 2);
        // At progress 2, bronze reaches slot 3, the player's, where the overtake is drawn, and
        // silver at 5 shows in slot 6.
        assertEquals(R.drawable.run_overtake_none_to_bronze, slots[3].getTag());
        assertEquals(R.drawable.race_icon_light_gray, slots[6].getTag());

        runners.shiftLeft(medals, 3);
        assertEquals(R.drawable.race_icon_dark_gray, slots[3].getTag());
        // At progress 3, the player keeps bronze's colour in slot 3, bronze falls back to slot 2,
        // and silver is in slot 5.
        assertEquals(R.drawable.race_icon_dark_gray, slots[2].getTag());
        assertEquals(R.drawable.race_icon_light_gray, slots[5].getTag());
    }
}
