/*
 * Draws a strip of seven race slots around the current runner and moves it one step at a time.
 * initializeDisplay places the medal runners from the scores. Each later shiftLeft call moves
 * every slot one place left, brings a new icon in at the right end and updates the current
 * runner's icon. That icon in currentRunnerImage also serves as state: an overtake first shows a
 * run_overtake drawable, and the next shift turns it into the matching medal icon. Each slot's tag
 * keeps the resource id it shows, because shiftLeft and downgradeRunner read the strip back
 * through those tags.
 */
package com.belvator.piraceandroid.services;

import android.widget.ImageView;

import com.belvator.piraceandroid.R;
import com.belvator.piraceandroid.helpers.DisplayRunnersHelper;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.GameManager;

public class DisplayRunnersService {

    /**
     * Gives the start positions and the look-ahead index for leaderboard-sized score arrays.
     */
    private DisplayRunnersHelper displayHelper;
    /**
     * Slot 3 is the current runner, slots 4, 5 and 6 hold runners 1, 2 and 3 steps ahead, and
     * slots 0 to 2 hold runners already passed.
     */
    private ImageView[] display;
    /**
     * Drawable shown in slot 3 and the state that shiftLeft branches on: a medal icon, an overtake
     * drawable for one step, or fireworks.
     */
    private int currentRunnerImage;

    /**
     * Needs at least seven views in left-to-right slot order; fewer throws
     * ArrayIndexOutOfBoundsException.
     */
    public DisplayRunnersService(ImageView... images){
        displayHelper = new DisplayRunnersHelper();
        // Dark gray is the default, and initializeDisplay only overrides it when a medal score is
        // zero or below.
        currentRunnerImage = R.drawable.race_icon_dark_gray;

        display = new ImageView[Constraints.MAX_DISPLAY_SIZE];

        display[0] = images[0];
        display[1] = images[1];
        display[2] = images[2];
        display[3] = images[3];
        display[4] = images[4];
        display[5] = images[5];
        display[6] = images[6];
    }

    /**
     * Medal scores act as distances from the start: a positive value up to 3 puts that runner in
     * slot 4, 5 or 6, and zero or below means the current runner begins level with it or past it.
     */
    public void initializeDisplay(Integer[] medalScores){
        // A full leaderboard-sized array is reduced by the helper to three start positions; the
        // count of nonzero scores then decides their colours.
        if(medalScores.length == Constraints.MAX_LEADERBOARD_SCORES){
            Integer[] initialScores = displayHelper.getInitialRunnersPosition(medalScores);
            int nonNegativeScores = displayHelper.countNonZero(medalScores);

            // With at most three nonzero scores, the three positions are treated as gold, silver
            // and bronze, exactly like the three-score branch below.
            if(nonNegativeScores <= 3){
                if(initialScores[2] <= 0){
                    currentRunnerImage = R.drawable.race_icon_yellow;
                }else {
                    setRunner(initialScores[2], R.drawable.race_icon_yellow);
                }

                if(initialScores[1] <= 0 && initialScores[2] > 0){
                    currentRunnerImage = R.drawable.race_icon_light_gray;
                }else {
                    setRunner(initialScores[1], R.drawable.race_icon_light_gray);
                }

                if(initialScores[0] > 0){
                    setRunner(initialScores[0], R.drawable.race_icon_dark_gray);
                }

            }else {
                // Five or more nonzero scores make all three visible runners dark gray; exactly
                // four makes the one at initialScores[2] light gray.
                if(nonNegativeScores - 3 >= 2) {
                    currentRunnerImage = R.drawable.race_icon_dark_gray;
                    setRunner(initialScores[0], R.drawable.race_icon_dark_gray);
                    setRunner(initialScores[1], R.drawable.race_icon_dark_gray);
                    setRunner(initialScores[2], R.drawable.race_icon_dark_gray);
                }else if(nonNegativeScores - 3 == 1){
                    currentRunnerImage = R.drawable.race_icon_dark_gray;
                    setRunner(initialScores[0], R.drawable.race_icon_dark_gray);
                    setRunner(initialScores[1], R.drawable.race_icon_dark_gray);
                    setRunner(initialScores[2], R.drawable.race_icon_light_gray);
                }
            }

        }else{
            // Example {0, 0, 2}: gold is drawn in slot 5, silver is 0 while gold is positive so
            // the current runner starts light gray, and bronze is not drawn.
            if(medalScores[2] <= 0){
                currentRunnerImage = R.drawable.race_icon_yellow;
            }else {
                setRunner(medalScores[2], R.drawable.race_icon_yellow);
            }

            // Silver sets the current runner's icon only while gold is still ahead; if gold is
            // also at zero or below, the yellow chosen above is kept.
            if(medalScores[1] <= 0 && medalScores[2] > 0){
                currentRunnerImage = R.drawable.race_icon_light_gray;
            }else {
                setRunner(medalScores[1], R.drawable.race_icon_light_gray);
            }

            if(medalScores[0] > 0){
                setRunner(medalScores[0], R.drawable.race_icon_dark_gray);
            }
        }
        // Only the image is set here, not the tag; shiftLeft never reads slot 3's tag and uses
        // currentRunnerImage instead.
        display[3].setImageResource(currentRunnerImage);
    }

    public void resetDisplay(Integer[] medalScores){
        // This reset must come first because initializeDisplay only assigns currentRunnerImage in
        // some branches. Without it, an overtake drawable or fireworks from the last run would
        // stay in slot 3.
        currentRunnerImage = R.drawable.race_icon_dark_gray;
        clearDisplay();
        initializeDisplay(medalScores);
    }

    public void clearDisplay(){
        for(ImageView image:display){
            // Resource 0 empties the view, and the null tag makes shiftLeft treat the slot as
            // empty.
            image.setImageResource(0);
            image.setTag(null);
        }
    }

    /**
     * Called once per step forward; currentPosition is used only to pick the icon entering slot 6.
     */
    public void shiftLeft(Integer[] medalScores, int currentPosition){
        int newImageId = getNextDisplayIcon(medalScores, currentPosition);
        Integer displayResource = 0;

        // An overtake happens when slot 4, one step ahead, holds any nonzero id, so this move
        // passes that runner.
        boolean isOvertake = false;

        if (display[4].getTag() != null &&
                (Integer) display[4].getTag() != 0) {
            isOvertake = true;
        }

        // The last step started a bronze overtake, and this step settles it unless another runner
        // is directly ahead, which starts the next overtake.
        if (currentRunnerImage == R.drawable.run_overtake_none_to_bronze) {
            if (isOvertake) {
                if ((Integer) display[4].getTag() == R.drawable.race_icon_dark_gray) {
                    currentRunnerImage = R.drawable.run_overtake_none_to_bronze;
                    // The runner just passed is drawn right behind, in slot 2, as dark gray.
                    displayResource = R.drawable.race_icon_dark_gray;
                }

                if ((Integer) display[4].getTag() == R.drawable.race_icon_light_gray) {
                    currentRunnerImage = R.drawable.run_overtake_bronze_to_silver;
                    displayResource = R.drawable.race_icon_dark_gray;
                }
            } else {
                // Nobody is ahead, so the current runner keeps the plain dark gray icon and the
                // passed runner appears behind it.
                currentRunnerImage = R.drawable.race_icon_dark_gray;
                displayResource = R.drawable.race_icon_dark_gray;
            }

            // Runners already behind drop one medal level as they move back into slots 0 and 1.
            shiftResourcesLeft(
                    downgradeRunner(display[1].getTag()),
                    downgradeRunner(display[2].getTag()),
                    displayResource,
                    currentRunnerImage,
                    (Integer) display[5].getTag(),
                    (Integer) display[6].getTag(),
                    newImageId);
        } else if (currentRunnerImage == R.drawable.run_overtake_bronze_to_silver) {
            if (isOvertake) {
                if ((Integer) display[4].getTag() == R.drawable.race_icon_yellow) {
                    currentRunnerImage = R.drawable.run_overtake_silver_to_gold;
                    displayResource = R.drawable.race_icon_dark_gray;
                }
            } else {
                // The silver overtake settles: the current runner turns light gray and the passed
                // runner shows behind as dark gray.
                currentRunnerImage = R.drawable.race_icon_light_gray;
                displayResource = R.drawable.race_icon_dark_gray;
            }

            shiftResourcesLeft(
                    downgradeRunner(display[1].getTag()),
                    downgradeRunner(display[2].getTag()),
                    displayResource,
                    currentRunnerImage,
                    (Integer) display[5].getTag(),
                    (Integer) display[6].getTag(),
                    newImageId);
        } else if (currentRunnerImage == R.drawable.run_overtake_silver_to_gold) {
            // The gold overtake settles: the current runner turns yellow and the passed gold
            // runner shows behind as light gray. The shift below writes slot 3 again with the same
            // value.
            currentRunnerImage = R.drawable.race_icon_yellow;
            setImageResourceAndTag(display[3], currentRunnerImage);


            shiftResourcesLeft(
                    downgradeRunner(display[1].getTag()),
                    downgradeRunner(display[2].getTag()),
                    R.drawable.race_icon_light_gray,
                    currentRunnerImage,
                    (Integer) display[5].getTag(),
                    (Integer) display[6].getTag(),
                    newImageId);
        } else {
            // From a plain icon, the overtake drawable depends on who is ahead. For example, light
            // gray ahead gives run_overtake_bronze_to_silver, and yellow ahead gives
            // run_overtake_silver_to_gold.
            if (isOvertake) {
                if ((Integer) display[4].getTag() == R.drawable.race_icon_light_gray) {
                    currentRunnerImage = R.drawable.run_overtake_bronze_to_silver;
                }

                if ((Integer) display[4].getTag() == R.drawable.race_icon_yellow) {
                    currentRunnerImage = R.drawable.run_overtake_silver_to_gold;
                }

                if ((Integer) display[4].getTag() == R.drawable.race_icon_dark_gray) {
                    if (currentRunnerImage == R.drawable.run_overtake_none_to_bronze) {
                        displayResource = R.drawable.race_icon_dark_gray;
                    }

                    currentRunnerImage = R.drawable.run_overtake_none_to_bronze;
                }
            }

            // The league logo ahead ends the race, and fireworks replace the runner's icon. Its
            // tag is nonzero, so isOvertake is also true and the passing sound plays as well.
            if(display[4].getTag() != null &&
                    (Integer)display[4].getTag() == R.drawable.league_logo){
                currentRunnerImage = R.drawable.fireworks;
                GameManager.getInstance().playVictorySound();
            }

            if (isOvertake) {
                GameManager.getInstance().playPassingSound();
            }

            // In this branch the runners behind shift without losing a medal level.
            shiftResourcesLeft(
                    (Integer) display[1].getTag(),
                    (Integer) display[2].getTag(),
                    displayResource,
                    currentRunnerImage,
                    (Integer) display[5].getTag(),
                    (Integer) display[6].getTag(),
                    newImageId);
        }
    }

    /**
     * Returns the drawable entering slot 6, three steps ahead, or 0 for an empty slot.
     */
    private int getNextDisplayIcon(Integer[] medalScores, int currentPosition){
        int result = 0;
        // At MAX_SCORE minus 3 the league logo is queued into slot 6 instead of any medal runner.
        if(GameManager.getInstance().getCurrentScore() == Constraints.MAX_SCORE - 3L){
            result = R.drawable.league_logo;
        }else if(medalScores.length > 3) {
            // In longer arrays only the last three indices get an icon: the last is yellow, the
            // second last light gray, the third last dark gray. A result of -1 or any other index
            // leaves 0.
            Integer[] translatedVector = displayHelper.translateVector(medalScores, currentPosition);
            int displayCandidate = displayHelper.getIndexOfNextToDisplay(translatedVector);

            if(displayCandidate != -1) {
                if (displayCandidate == medalScores.length - 1) {
                    result = R.drawable.race_icon_yellow;
                } else if (displayCandidate == medalScores.length - 2) {
                    result = R.drawable.race_icon_light_gray;
                } else if (displayCandidate == medalScores.length - 3) {
                    result = R.drawable.race_icon_dark_gray;
                }
            }
        }else {
            // A medal runner enters when exactly 3 ahead, checked bronze, then silver, then gold,
            // and the first match wins. Example: scores {10, 20, 30} at position 17 give silver a
            // distance of 3, so light gray.
            int distanceBronze = medalScores[0] - currentPosition;
            int distanceSilver = medalScores[1] - currentPosition;
            int distanceGold = medalScores[2] - currentPosition;

            if (distanceBronze == 3) {
                result = R.drawable.race_icon_dark_gray;
            } else if (distanceSilver == 3) {
                result = R.drawable.race_icon_light_gray;
            } else if (distanceGold == 3) {
                result = R.drawable.race_icon_yellow;
            }
        }
        return result;
    }

    /**
     * Rewrites every slot's image and tag together, and a null value becomes 0, an empty slot.
     */
    private void shiftResourcesLeft(Integer resource0,
                                    Integer resource1,
                                    Integer resource2,
                                    Integer resource3,
                                    Integer resource4,
                                    Integer resource5,
                                    Integer resource6){
        setImageResourceAndTag(display[0], resource0);
        setImageResourceAndTag(display[1], resource1);
        setImageResourceAndTag(display[2], resource2);
        setImageResourceAndTag(display[3], resource3);
        setImageResourceAndTag(display[4], resource4);
        setImageResourceAndTag(display[5], resource5);
        setImageResourceAndTag(display[6], resource6);
    }

    /**
     * Demotes a passed runner by one medal: yellow becomes light gray and light gray becomes dark
     * gray. Null becomes 0, and dark gray or any other id passes through unchanged.
     */
    private int downgradeRunner(Object resource){
        int result = resource == null?0:(Integer)resource;

        if(result > 0){
            switch (result){
                case R.drawable.race_icon_yellow:
                    result = R.drawable.race_icon_light_gray;
                    break;
                case R.drawable.race_icon_light_gray:
                    result = R.drawable.race_icon_dark_gray;
                    break;
            }
        }

        return result;
    }

    /**
     * Maps distance 1, 2 or 3 to slot 4, 5 or 6; any other distance is ignored, so runners further
     * ahead or not ahead are not drawn.
     */
    private void setRunner(int distance, int runnerImageId) {
        if (distance > 3 || distance <= 0) {
            return;
        }

        switch (distance) {
            case 3:
                setImageResourceAndTag(display[6], runnerImageId);
                break;
            case 2:
                setImageResourceAndTag(display[5], runnerImageId);
                break;
            case 1:
                setImageResourceAndTag(display[4], runnerImageId);
                break;
        }
    }


    /**
     * Keeps the tag equal to the shown id, since later shifts read the tag back. A null view is
     * skipped.
     */
    private void setImageResourceAndTag(ImageView imageView, Integer value){
        if(imageView == null){
            return;
        }

        int toShow = value==null?0:value;

        imageView.setImageResource(toShow);
        imageView.setTag(toShow);
    }
}
