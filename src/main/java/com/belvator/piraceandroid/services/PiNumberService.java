/*
 * Reads a digit sequence from a resource stream for two uses: the digits shown on screen and the
 * digit the player must enter next. initialize opens the source twice so each use moves through
 * its own copy. getInitialNumbers and loadNextDisplayDigit read the display copy, while
 * compareDigit and getNextDigit read the checking copy. clear resets the state and closes both
 * streams.
 */
package com.belvator.piraceandroid.services;

import android.content.Context;

import com.belvator.piraceandroid.helpers.PiNumberHelper;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import java.io.IOException;
import java.io.InputStream;

public class PiNumberService {

    /**
     * -1 means no digit is loaded; when both are -1, compareDigit loads the pair on its first
     * call.
     */
    private int currentDigit;
    private int nextDigit;

    private PiNumberHelper piNumberHelper;
    private InputStream inputfileStream;
    private InputStream outputfileStream;

    public PiNumberService(){
        currentDigit = -1;
        nextDigit = -1;
        piNumberHelper = new PiNumberHelper();
    }

    /**
     * In LearnMode the first expected digit is loaded up front, so getCurrentDigit has a value
     * before any input.
     */
    public void initialize(Context context, GameMode gameMode){
        outputfileStream = piNumberHelper.loadStream(context);
        inputfileStream = piNumberHelper.loadStream(context);

        if (gameMode == GameMode.LearnMode) {
            currentDigit = piNumberHelper.loadNextDigit(inputfileStream);
        }

    }

    public char[] getInitialNumbers(GameMode gameMode){
        int displaySize = Constraints.INITIAL_DISPLAY_SIZE;
        char[] initialDisplay = new char[displaySize];
        char nullDigit = ' ';

        int nextDigit;
        for(int i = 0; i < displaySize; i++){
            nextDigit = piNumberHelper.loadNextDigit(outputfileStream);
            // -1 marks the end of the stream and shows as a space. The values are character codes,
            // so the cast yields the digit character itself.
            initialDisplay[i] = nextDigit!=-1?(char)nextDigit:nullDigit;
        }
        return initialDisplay;
    }

    public void clear(){
        currentDigit = -1;
        nextDigit = -1;
        try {
            inputfileStream.close();
            outputfileStream.close();
        } catch (IOException ex) {
            LogManager.log("PiNumberService", "Exception " + ex.getMessage());
        }
    }

    public int loadNextDisplayDigit(){
        return piNumberHelper.loadNextDigit(outputfileStream);
    }

    public boolean compareDigit(char digit){
        boolean result = false;
        // The char code is compared as is, so a typed '3' matches only if the stream holds the
        // character '3'.
        byte inputNumber = (byte)digit;
        if (currentDigit == -1 && nextDigit == -1) {
            if (inputfileStream != null) {
                currentDigit = piNumberHelper.loadNextDigit(inputfileStream);
                nextDigit = piNumberHelper.loadNextDigit(inputfileStream);
            }
        }

        // Is the input digit correct
        if (currentDigit == inputNumber) {
            // On a match the look-ahead digit becomes current and one more is read. A wrong digit
            // leaves the expected digit unchanged.
            currentDigit = nextDigit;
            nextDigit = piNumberHelper.loadNextDigit(inputfileStream);
            result = true;
        }

        return result;
    }

    /**
     * Moves currentDigit forward by one read without any check, and returns -1 if initialize has
     * not opened the stream.
     */
    public int getNextDigit(){
        int result = -1;
        if (inputfileStream != null) {
            currentDigit = piNumberHelper.loadNextDigit(inputfileStream);
            result = currentDigit;
        }

        return  result;
    }

    public int getCurrentDigit(){
        return currentDigit;
    }
}
