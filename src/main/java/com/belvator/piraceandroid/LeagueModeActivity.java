/*
 * Runs a timed league match. The screen sizes its three stripes from dimension resources,
 * configures the game manager with this mode and its digit, runner and progress views, and starts
 * the match once the progress bar has been laid out. Each timer tick shrinks the progress bar on
 * the UI thread, while each pad tap either advances the digits, score and bar or applies a
 * penalty. Leaving the screen, the back key and the pause button all lead to the pause dialog, and
 * destruction stops the game manager and closes that dialog.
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
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;

public class LeagueModeActivity extends Activity {

    private GameManager gameManager = GameManager.getInstance();
    private FontableTextView scoreTextView;
    private LinearLayout progressBar;
    private DialogService dialogService;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_mode);
        context = this;
        dialogService = new DialogService(this);

        // getDimension scales each value by its resource unit; as layout weights only their ratio
        // counts, so three values in the same unit keep their proportions.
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
        // Done in onPostCreate so that every view from setContentView exists when it is handed to
        // the manager.
        gameManager.setGameMode(GameMode.LeagueMode);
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



        progressBar = (LinearLayout)findViewById(R.id.league_mode_progress_bar);
        scoreTextView = (FontableTextView)findViewById(R.id.league_mode_score);

        ImageButton pauseButton = (ImageButton)findViewById(R.id.pause_button);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogService.showPauseDialog();
            }
        });

        // onTick may be called off the UI thread, so the bar change is posted with runOnUiThread;
        // the cast holds because context is this activity.
        gameManager.setTimeExecutionTask(new ExecutionTask() {
            @Override
            public void onTick() {
                ((LeagueModeActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameManager.decrementWidth();
                    }
                });
            }
        });

        // post() runs this only after the view is attached and has been through its first layout
        // pass, so the progress bar already has its size when it is handed over. The start sound
        // plays only if SoundService supplies a player.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                gameManager.initializePenaltyAndReward(progressBar);
                gameManager.start();
                MediaPlayer startSoundPlayer = SoundService.getInstance().getStartMatchPlayer(context);
                if (startSoundPlayer != null){
                    startSoundPlayer.start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the manager ends the ticks that would otherwise keep reaching decrementWidth
        // for this destroyed screen; the pause dialog is closed with it.
        gameManager.stop();
        dialogService.closePauseDialog();
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_container);
        if (adContainer != null){
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not close the screen directly; it only opens the
        // pause dialog if none is showing.
        if (!dialogService.isDialogShown()){
            dialogService.showPauseDialog();
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen opens the pause dialog unless one is already up or the activity is
        // finishing, so a screen that is being closed gets no dialog.
        if  (dialogService!= null && !dialogService.isDialogShown() && !isFinishing() ){
            dialogService.showPauseDialog();
        }
        super.onPause();
    }

    //region NumericTabsClicks

    public void onNumericTabClick(View view){
        if (view != null){
            FontableTextView textView = (FontableTextView)view;
            // Each pad key's label is its digit, and only its first character is checked against
            // the digit the manager expects.
            if (gameManager.isCorrectDigit(textView.getText().charAt(0))){
                // A right digit shifts the digit row, shows the manager's current score and widens
                // the bar.
                gameManager.shiftLeft();
                scoreTextView.setText(Integer.toString(gameManager.getCurrentScore()));
                gameManager.incrementWidth();
            }
            else{
                // A wrong digit leaves the digit row unshifted and applies the penalty instead.
                gameManager.applyPenalty();
            }
        }
    }

    //endregion NumericTabsClicks
}
