/*
 * Drives a seven-cell row of text views in which cells 0–2 hold digits already passed and cells
 * 3–6 the upcoming ones. In LearnMode the upcoming cells always show "?" and shiftLeft drops the
 * entered character into cell 2. In other modes the whole row scrolls and the new character enters
 * at cell 6. showTipNumber reveals a digit in cell 3 until the next shift or initialization
 * overwrites it.
 */
package com.belvator.piraceandroid.services;

import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;

public class DisplayPiService {

    FontableTextView[] display;

    /**
     * Needs at least seven views; the first seven are kept in the given order.
     */
    public DisplayPiService(FontableTextView... digitsDisplay) {
        display = new FontableTextView[Constraints.MAX_DISPLAY_SIZE];
        display[0] = digitsDisplay[0];
        display[1] = digitsDisplay[1];
        display[2] = digitsDisplay[2];
        display[3] = digitsDisplay[3];
        display[4] = digitsDisplay[4];
        display[5] = digitsDisplay[5];
        display[6] = digitsDisplay[6];
    }

    /**
     * params is read only outside LearnMode and then needs four characters, e.g. "3.14" shows 3,
     * ., 1, 4 in cells 3–6.
     */
    public void initializeDisplay(char[] params, GameMode gameMode) {

        if (gameMode == GameMode.LearnMode) {
            display[0].setText("");
            display[1].setText("");
            display[2].setText("");
            display[3].setText("?");
            display[4].setText("?");
            display[5].setText("?");
            display[6].setText("?");

        } else {
            display[0].setText("");
            display[1].setText("");
            display[2].setText("");
            display[3].setText(Character.toString(params[0]));
            display[4].setText(Character.toString(params[1]));
            display[5].setText(Character.toString(params[2]));
            display[6].setText(Character.toString(params[3]));
        }

    }

    /**
     * Copies run left to right so each cell reads its right neighbour before that neighbour is
     * overwritten; reversing the order would repeat one value across cells. Example outside
     * LearnMode: "", "", "", 3, ., 1, 4 with next "1" becomes "", "", 3, ., 1, 4, 1.
     */
    public void shiftLeft(String next_char, GameMode gameMode) {

        if (gameMode == GameMode.LearnMode) {
            display[0].setText(display[1].getText());
            display[1].setText(display[2].getText());
            display[2].setText(next_char);
            display[3].setText("?");
            display[4].setText("?");
            display[5].setText("?");
            display[6].setText("?");


        } else {
            display[0].setText(display[1].getText());
            display[1].setText(display[2].getText());
            display[2].setText(display[3].getText());
            display[3].setText(display[4].getText());
            display[4].setText(display[5].getText());
            display[5].setText(display[6].getText());
            display[6].setText(next_char);
        }

    }

    /**
     * Only cell 3 changes: in LearnMode the next shift resets it to "?", otherwise it takes cell
     * 4's text.
     */
    public void showTipNumber(char tipDigit) {
        display[3].setText(Character.toString(tipDigit));
    }
}
