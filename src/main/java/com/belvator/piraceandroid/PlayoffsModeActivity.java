/*
 * Runs a timed playoffs match with its own layout, mode and score view. Stripe weights come from
 * dimension resources, the game manager gets the mode and views in onPostCreate, and the match and
 * its start sound begin once the progress bar is laid out. Timer ticks shrink the bar on the UI
 * thread, right taps advance the digits, score and bar, and wrong taps draw a penalty. Pausing,
 * the back key and the pause button all route to the pause dialog, while destruction stops the
 * manager and closes the dialog.
 */
package com.belvator.piraceandroid;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvator.piraceandroid.services.DialogService;
import com.belvator.piraceandroid.services.SoundService;
import com.belvator.piraceandroid.utils.ExecutionTask;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;

public class PlayoffsModeActivity extends Activity {

    private GameManager gameManager = GameManager.getInstance();
    private FontableTextView scoreTextView;
    private LinearLayout progressBar;
    private DialogService dialogService;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playoffs_mode);
        context = this;
        dialogService = new DialogService(this);

        // getDimension converts each value by its resource unit; only the ratio of the three
        // matters once they are used as weights.
        float yellowStripeSize = getResources().getDimension(R.dimen.game_view_yellow_stripe_weight);
        float grayStripeSize = getResources().getDimension(R.dimen.game_view_gray_stripe_weight);
        float numericalPadSize = getResources().getDimension(R.dimen.game_view_numerical_pad_weight);

        LinearLayout yellowStripeContainer = (LinearLayout)findViewById(R.id.yellow_stripe);
        LinearLayout.LayoutParams yellowStripeParams = (LinearLayout.LayoutParams)yellowStripeContainer.getLayoutParams();
        yellowStripeParams.weight = yellowStripeSize;
        yellowStripeContainer.setLayoutParams(yellowStripeParams);

        LinearLayout grayStripeContainer = (LinearLayout)findViewById(R.id.gray_stripe);
        LinearLayout.LayoutParams grayStripeParams = (LinearLayout.LayoutParams)grayStripeContainer.getLayoutParams();
        grayStripeParams.weight = grayStripeSize;
        grayStripeContainer.setLayoutParams(grayStripeParams);

        LinearLayout numericPadContainer = (LinearLayout)findViewById(R.id.numerical_pad);
        LinearLayout.LayoutParams numericLayoutParams = (LinearLayout.LayoutParams)numericPadContainer.getLayoutParams();
        numericLayoutParams.weight = numericalPadSize;
        numericPadContainer.setLayoutParams(numericLayoutParams);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The views are handed over here, after setContentView in onCreate has created all of
        // them.
        gameManager.setGameMode(GameMode.PlayoffsMode);
        gameManager.initializePiReader(this);
        gameManager.initializePiDisplay(
                (FontableTextView)findViewById(R.id.pi_container_0),
                (FontableTextView)findViewById(R.id.pi_container_1),
                (FontableTextView)findViewById(R.id.pi_container_2),
                (FontableTextView)findViewById(R.id.pi_container_3),
                (FontableTextView)findViewById(R.id.pi_container_4),
                (FontableTextView)findViewById(R.id.pi_container_5),
                (FontableTextView)findViewById(R.id.pi_container_6)
        );
        gameManager.initializeRunnersDisplay(
                (ImageView) findViewById(R.id.race_position_0),
                (ImageView) findViewById(R.id.race_position_1),
                (ImageView) findViewById(R.id.race_position_2),
                (ImageView) findViewById(R.id.race_position_3),
                (ImageView) findViewById(R.id.race_position_4),
                (ImageView) findViewById(R.id.race_position_5),
                (ImageView) findViewById(R.id.race_position_6)
        );



        progressBar = (LinearLayout)findViewById(R.id.classic_mode_progress_bar);
        scoreTextView = (FontableTextView)findViewById(R.id.playoffs_mode_score);

        ImageButton pauseButton = (ImageButton)findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogService.showPauseDialog();
            }
        });

        // Ticks may arrive off the UI thread, so the bar shrink is posted through runOnUiThread on
        // this activity.
        gameManager.setTimeExecutionTask(new ExecutionTask() {
            @Override
            public void onTick() {
                ((PlayoffsModeActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameManager.decrementWidth();
                    }
                });
            }
        });

        // Posting waits until the bar is attached and has been laid out, so it has its size when
        // handed to the manager. The start sound plays only when SoundService returns a player.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                gameManager.initializePenaltyAndReward(progressBar);
                gameManager.start();
                MediaPlayer startMatchPlayer = SoundService.getInstance().getStartMatchPlayer(context);
                if (startMatchPlayer != null){
                    startMatchPlayer.start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        LogManager.log("PlayOffsModeActivity", "Destroyed Activity called");
        super.onDestroy();
        // Stopping the manager ends the ticks that would otherwise keep shrinking the bar of a
        // destroyed screen; the pause dialog is closed alongside.
        gameManager.stop();
        dialogService.closePauseDialog();
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_container);
        if (adContainer != null){
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Without a call to super, back only opens the pause dialog, and only when none is
        // showing.
        if (!dialogService.isDialogShown()){
            dialogService.showPauseDialog();
        }
    }

    @Override
    public void onPause() {
        // Going to the background opens the pause dialog, except when one is already shown or the
        // activity is finishing.
        if  (dialogService!= null && !dialogService.isDialogShown() && !isFinishing() ){
            dialogService.showPauseDialog();
        }
        super.onPause();
    }

    //region NumericTabsClicks

    public void onNumericTabClick(View view){
        if (view != null){
            FontableTextView textView = (FontableTextView)view;
            // The key's label holds its digit; its first character is what the manager checks.
            if (gameManager.isCorrectDigit(textView.getText().charAt(0))){
                // A right digit shifts the row, refreshes the score text from the manager and
                // widens the bar.
                gameManager.shiftLeft();
                scoreTextView.setText(Integer.toString(gameManager.getCurrentScore()));
                gameManager.incrementWidth();
            }
            else{
                // A wrong digit leaves row and score untouched and applies the penalty.
                gameManager.applyPenalty();
            }
        }
    }

    //endregion NumericTabsClicks
}
