/*
 * Builds the game's dialogs on demand: each getter creates a new Dialog with the shared custom
 * style and one layout, and the caller wires the buttons and shows it.
 */
package com.belvator.piraceandroid.helpers;

import android.app.Dialog;
import android.content.Context;

import com.belvator.piraceandroid.R;

public class DialogHelper {

    private Context context;
    private int defaultStyle = R.style.CustomDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public Dialog getLeagueBlockedDialog() {
        Dialog leagueDialog = new Dialog(context, defaultStyle);

        leagueDialog.setCanceledOnTouchOutside(true);
        leagueDialog.setContentView(R.layout.league_blocked_dialog);

        return leagueDialog;
    }

    public Dialog getPauseDialog() {
        Dialog pauseDialog = new Dialog(context, defaultStyle);

        // Unlike the league dialog, a touch outside must not close the pause dialog, so the game
        // cannot resume by accident.
        pauseDialog.setCanceledOnTouchOutside(false);
        pauseDialog.setContentView(R.layout.pause_dialog);

        return pauseDialog;
    }
}
