/*
 * Runs an untimed practice round. After sizing its stripes and configuring the game manager with
 * this mode and its views, it starts the manager and records, in whole seconds, when the player
 * last tapped. Each manager tick checks that gap on the UI thread; once the gap is long enough,
 * the tick plays a tick sound and schedules a tip one second later on a one-thread executor. Any
 * tap clears the tip flag and cancels a pending tip. Right taps advance the digits and score,
 * wrong taps only play a sound, and the restart and back actions save the score first.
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

import com.belvator.piraceandroid.services.SoundService;
import com.belvator.piraceandroid.utils.ExecutionTask;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LearnModeActivity extends Activity {

    private GameManager gameManager = GameManager.getInstance();
    private FontableTextView scoreTextView;
    private Context context;
    /**
     * Time of the last tap, or of the start, in whole epoch seconds; each tick compares it with
     * the current second.
     */
    private long lastTap;
    /**
     * Set once a tip has shown, so no further tip is offered until the next tap clears it.
     */
    private boolean tipOffered;
    /**
     * Kept in a field so the delayed tip can stop the same tick sound it follows.
     */
    private MediaPlayer timerTickPlayer;
    /**
     * Single worker thread that only runs the delayed tip; shut down when the screen is destroyed.
     */
    private ScheduledExecutorService executer = Executors.newScheduledThreadPool(1);
    /**
     * The tip scheduled after the last tick sound, cancelled by a tap before it shows.
     */
    private ScheduledFuture<?> pendingTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_mode);
        context = this;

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
        gameManager.setGameMode(GameMode.LearnMode);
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



        scoreTextView = (FontableTextView)findViewById(R.id.classic_mode_score);

        ImageButton restartButton = (ImageButton)findViewById(R.id.restart_button);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score is saved before restart() so the round being abandoned is recorded
                // first.
                gameManager.saveScore();
                scoreTextView.setText("0");
                gameManager.restart();
            }
        });

        gameManager.setTimeExecutionTask(new ExecutionTask() {
            @Override
            public void onTick() {
                ((LearnModeActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // after more than a second without a tap, tick and then show a tip
                        if (!((LearnModeActivity)context).isFinishing() && !tipOffered &&
                                !executer.isShutdown() &&
                                System.currentTimeMillis() / 1000L - lastTap > 1){
                            // Seconds are whole, so the difference must reach 2. For example, a
                            // tap at 100.9 s stores 100, and a tick at 102.0 s fires after only
                            // 1.1 real seconds, while a tap at 100.0 s also waits until 102.0 s.
                            // Resetting lastTap here means another sound needs a fresh gap, and
                            // once the tip sets tipOffered, none follows until a tap.
                            lastTap = System.currentTimeMillis() / 1000L;
                            timerTickPlayer = SoundService.getInstance().getTimerTickPlayer(context);
                            timerTickPlayer.start();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ((LearnModeActivity)context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted back to the UI thread, where the ticks also
                                            // read tipOffered, so the flag and the tip change on
                                            // one thread.
                                            gameManager.showTip();
                                            timerTickPlayer.stop();
                                            tipOffered = true;
                                        }
                                    });
                                }
                            };
                            // Fires one second after the tick sound. Scheduling on a shut-down
                            // executor would throw RejectedExecutionException, which the
                            // isShutdown test above rules out for ticks arriving after onDestroy.
                            pendingTip = executer.schedule(runnable, 1, TimeUnit.SECONDS);
                        }
                    }
                });
            }
        });

        gameManager.start();
        // Set after start(); if lastTap were left at 0, the first tick would see a gap of decades
        // in seconds and sound at once.
        lastTap = System.currentTimeMillis() / 1000L;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameManager.stop();
        // shutdownNow drops a tip still waiting in the queue, so it never runs for a destroyed
        // screen.
        executer.shutdownNow();
        LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_container);
        if (adContainer != null){
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // The score is saved before the default back handling finishes the screen.
        gameManager.saveScore();
        super.onBackPressed();
    }

    //region NumericTabsClicks

    public void onNumericTabClick(View view){
        if (view != null){
            //time in seconds when this happens
            lastTap = System.currentTimeMillis() / 1000L;
            // Any tap, right or wrong, re-arms the tip and cancels one still to come.
            tipOffered = false;
            if (pendingTip != null) {
                pendingTip.cancel(false);
            }
            FontableTextView textView = (FontableTextView)view;
            final char inputNumber = textView.getText().charAt(0);
            // Only the first character of the key's label is compared with the manager's current
            // digit.
            if (inputNumber == gameManager.getCurrentDigit()) {
                gameManager.incrementCurrentScore();
                ((LearnModeActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameManager.shiftLeft(inputNumber);
                        scoreTextView.setText(Integer.toString(gameManager.getCurrentScore()));
                        gameManager.getNextInputDigit();
                    }
                });
            }
            else{
                // In this mode a wrong digit costs only the sound; the score and the digits stay
                // as they are.
                MediaPlayer nopePlayer = SoundService.getInstance().getNoSoundPlayer(this);
                nopePlayer.start();
            }
        }
    }



    //endregion NumericTabsClicks
}
