/*
 * Opens the raw resource named "pi_digits" as a stream and hands out its characters one call at a
 * time. Each call skips every character other than a digit or the decimal point. It returns a
 * character code, not a digit value (reading '3' gives 51), 32 once the stream is exhausted, and
 * -1 when there is no stream or reading fails.
 */
package com.belvator.piraceandroid.helpers;

import android.content.Context;

import com.belvator.piraceandroid.utils.LogManager;

import java.io.IOException;
import java.io.InputStream;

public class PiNumberHelper {

    public void PiNumberHelper() {
    }

    public InputStream loadStream(Context context) {
        InputStream inputStream = null;
        try {
            // The id is looked up by name at runtime; if no such resource exists it is 0,
            // openRawResource throws, and the catch leaves the result null.
            int raw_pi_res = context.getResources().getIdentifier("pi_digits", "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(raw_pi_res);
        } catch (Exception e) {
            LogManager.log("PiNumberHelper", "Exception in loadStream e=" + e.getMessage());
        }
        return inputStream;
    }

    public int loadNextDigit(InputStream inputStream) {
        // Stays -1 when the stream is null or a read throws.
        int nextDigit = -1;
        if (inputStream != null) {
            try {
                nextDigit = inputStream.read();
                if (nextDigit != -1) {
                    // Skip everything except digits and the decimal point
                    while (((nextDigit < 48 && nextDigit != 46) || nextDigit > 57) && nextDigit != -1) {
                        nextDigit = inputStream.read();
                    }
                    // Running out while skipping is reported as 32 (a space) rather than -1, same
                    // as an empty read below.
                    if (nextDigit == -1) {
                        nextDigit = 32;
                    }
                } else {
                    nextDigit = 32;
                }
            } catch (IOException e) {
                LogManager.log("PiNumberHelper", "Exception in loadNextDigit e" + e.getMessage());
            } catch (Exception e) {
                LogManager.log("PiNumberHelper", "Exception in loadNextDigit e" + e.getMessage());
            }
        }

        return (nextDigit);
    }
}
