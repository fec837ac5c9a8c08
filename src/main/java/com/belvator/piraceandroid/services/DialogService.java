/*
 * Shows the league-blocked dialog and manages a single pause dialog tied to the GameManager
 * singleton. Showing the pause dialog pauses the game. Every way it closes (resume, restart, home,
 * or cancel through closePauseDialog) runs the dismiss listener, which resumes the game and resets
 * isShown. isShown is changed only by the show and dismiss listeners, and it keeps a repeated
 * showPauseDialog call from showing or pausing twice. The context must be one that can host
 * dialogs and start activities, and it is finished only when it is one of the two game-mode
 * activities.
 */
package com.belvator.piraceandroid.services;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvator.piraceandroid.LeagueModeActivity;
import com.belvator.piraceandroid.PlayoffsModeActivity;
import com.belvator.piraceandroid.R;
import com.belvator.piraceandroid.StartActivity;
import com.belvator.piraceandroid.helpers.DialogHelper;
import com.belvator.piraceandroid.utils.GameManager;

public class DialogService {

    private Context context;
    /**
     * Reused while it is showing; a new one is built on the next call after it closes.
     */
    private Dialog pauseDialog;
    private boolean isShown;
    private DialogHelper dialogHelper;

    public DialogService(Context context) {
        this.context = context;
        this.dialogHelper = new DialogHelper(context);
        isShown = false;
    }

    public void showLeagueBlockedDialog() {

        Dialog leagueDialog = dialogHelper.getLeagueBlockedDialog();

        leagueDialog.show();
    }

    /**
     * A call builds a fresh dialog unless the current one is showing, which stays in charge.
     * Showing and pausing happen only when no pause dialog is shown. The timer tick is stopped on
     * every call.
     */
    public void showPauseDialog() {

        if (pauseDialog == null || !pauseDialog.isShowing()) {
            pauseDialog = dialogHelper.getPauseDialog();
        }

        // The pause layout must contain these three ids, or the lookups return null and setting
        // listeners fails. Each call replaces the listeners set by earlier calls.
        ImageView btnResume = (ImageView) pauseDialog.findViewById(R.id.resume_button);
        ImageView btnRestart = (ImageView) pauseDialog.findViewById(R.id.restart_button);
        ImageView btnHome = (ImageView) pauseDialog.findViewById(R.id.home_button);

        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialog.dismiss();
            }
        });

        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart runs before the dismiss, so the dismiss listener's resume follows the
                // restart.
                GameManager.getInstance().restart();
                pauseDialog.dismiss();
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first resumes the game through the dismiss listener before navigation
                // to the start screen and finishing the game activity.
                pauseDialog.dismiss();
                Intent i = new Intent(context, StartActivity.class);
                context.startActivity(i);
                if (context instanceof PlayoffsModeActivity) {
                    ((PlayoffsModeActivity) context).finish();
                }
                if (context instanceof LeagueModeActivity) {
                    ((LeagueModeActivity) context).finish();
                }
            }
        });

        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShown = false;
                GameManager.getInstance().resume();
                btnResume.setOnClickListener(null);
                btnRestart.setOnClickListener(null);
            }
        });

        pauseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                isShown = true;
            }
        });

        // Consuming every key, including back, leaves the buttons and closePauseDialog as the only
        // ways to close the dialog.
        pauseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        if (!isShown) {
            pauseDialog.show();
            GameManager.getInstance().pause();
        }

        // The timer tick is stopped even when the dialog was already visible and nothing new was
        // shown.
        MediaPlayer timerSound = SoundService.getInstance().getTimerTickPlayer(context);
        if(timerSound != null) {
            if (timerSound.isPlaying()) {
                timerSound.stop();
            }
        }

    }

    public void closePauseDialog() {
        if(isDialogShown() && pauseDialog != null) {
            // cancel also dismisses, so this resumes the game through the dismiss listener just as
            // the resume button does.
            pauseDialog.cancel();
        }
    }

    public boolean isDialogShown() {
        return this.isShown;
    }
}
