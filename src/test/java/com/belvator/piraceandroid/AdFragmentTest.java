/*
 * Checks the learn-mode screen's ad area. The container must become visible once the banner
 * reports its load, which waitFor lets the main looper deliver. Its background must then be a
 * ColorDrawable in the ad background colour.
 */
package com.belvator.piraceandroid;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;

public class AdFragmentTest extends AppTestBase {

    @Test
    public void gameScreenShowsTheLoadedBannerInTheAdColour() throws InterruptedException {
        LearnModeActivity learn = open(LearnModeActivity.class);
        View container = learn.findViewById(R.id.ad_container);

        waitFor(() -> container.getVisibility() == View.VISIBLE);
        assertEquals(learn.getColor(R.color.ad_background_color),
                ((ColorDrawable) container.getBackground()).getColor());
    }
}
