/*
 * Static-free helpers over integer arrays of runner positions, where a value of zero or less
 * stands for an empty slot. They pick the leftmost three-value window of the trailing positive
 * run, shift all positions by a step, find the first position equal to 3 and count the trailing
 * positive values.
 */
package com.belvator.piraceandroid.helpers;

public class DisplayRunnersHelper {

    /**
     * Needs at least three elements. It starts from the last three values and slides the window
     * left while the value at i is positive, stopping at the first non-positive one. Example:
     * [0,0,5,6,7,8] gives [6,7,8] at i=3, then [5,6,7] at i=2, and breaks at i=1, so it returns
     * [5,6,7].
     */
    public Integer[] getInitialRunnersPosition(Integer[] runnersPosition) {
        Integer[] currentState = new Integer[3];

        currentState[2] = runnersPosition[runnersPosition.length - 1];
        currentState[1] = runnersPosition[runnersPosition.length - 2];
        currentState[0] = runnersPosition[runnersPosition.length - 3];

        for (int i = runnersPosition.length - 3; i >= 0; i--) {
            if (runnersPosition[i] <= 0) {
                break;
            }

            currentState[2] = runnersPosition[i + 2];
            currentState[1] = runnersPosition[i + 1];
            currentState[0] = runnersPosition[i];
        }

        return currentState;
    }

    /**
     * Subtracts step from every element into a new array, e.g. [4,5,6] with step 1 gives [3,4,5].
     */
    public Integer[] translateVector(Integer[] runnersPostion, int step) {
        Integer[] newPosition = new Integer[runnersPostion.length];

        if (runnersPostion != null) {
            for (int i = 0; i < runnersPostion.length; i++) {
                newPosition[i] = runnersPostion[i] - step;
            }
        }

        return newPosition;
    }

    /**
     * Returns the first index whose value is 3, or -1 when there is none.
     */
    public int getIndexOfNextToDisplay(Integer[] runnersPosition) {
        int result = -1;

        if (runnersPosition != null) {
            for (int i = 0; i < runnersPosition.length; i++) {
                if (runnersPosition[i] == 3) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Counts positive values backwards from the end and stops at the first non-positive one, e.g.
     * [0,2,0,4,5] gives 2.
     */
    public int countNonZero(Integer[] array) {
        int result = 0;

        for (int i = array.length - 1; i >= 0; i--) {
            if (array[i] > 0) {
                result++;
            } else {
                break;
            }
        }

        return result;
    }
}
