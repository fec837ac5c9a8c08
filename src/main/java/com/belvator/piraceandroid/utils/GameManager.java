/*
 * Coordinates one game session as a single shared instance. It keeps score through ScoreManager,
 * schedules ticks through TimeService, supplies digits through PiNumberService, and updates the
 * screen and sound through the display and sound services. The game mode picks the path: LearnMode
 * runs only the tip timer, while playoffs and league run the main timer and a shrinking progress
 * bar whose emptying ends the match and opens the summary screen. The mode has to be set before
 * initializePiReader and setTimeExecutionTask, which both branch on it. initializePiReader also
 * stores the context that initializePenaltyAndReward, restart and the end-of-match navigation rely
 * on.
 */
package com.belvator.piraceandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvator.piraceandroid.LeagueModeActivity;
import com.belvator.piraceandroid.PlayoffsModeActivity;
import com.belvator.piraceandroid.R;
import com.belvator.piraceandroid.SummaryScreenActivity;
import com.belvator.piraceandroid.services.DisplayPiService;
import com.belvator.piraceandroid.services.DisplayRunnersService;
import com.belvator.piraceandroid.services.PiNumberService;
import com.belvator.piraceandroid.services.SoundService;
import com.belvator.piraceandroid.services.TimeService;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GameManager {
    private ScoreManager scoreManager;
    private TimeService timeService;
    private PiNumberService piNumberService;
    private SoundService soundService;
    private static GameManager instance;
    private DisplayPiService displayPiService;
    private DisplayRunnersService displayRunnersService;
    private GameMode gameMode;
    /**
     * Set by pause and cleared by resume; while true, decrementWidth, applyPenalty and
     * incrementWidth do nothing.
     */
    private boolean isPaused;
    private Context context;
    private LinearLayout progressBar;
    private int maxProgressBarLength;
    /**
     * Last width written to the bar, clamped between 0 and maxProgressBarLength.
     */
    private int progressLength;
    private int penalty;
    private int award;
    private int tickSoundBarMinLimit;
    private boolean showPromotionMessage = true;
    private boolean thresholdLoaded = false;

    //pause properties
    private long startTime;
    /**
     * Total milliseconds spent paused since start, which getGameTime subtracts.
     */
    private long pausePeriod;
    private long pauseTime;

    MediaPlayer tickingSoundPlayer;

    private GameManager() {
        this.scoreManager = ScoreManager.getInstance();
        this.timeService = TimeService.getInstance();
        this.piNumberService = new PiNumberService();
        this.soundService = SoundService.getInstance();
    }

    public void start() {
        this.scoreManager.clearScore();

        // Learn mode uses only the tip timer, so the main timer is stopped first; other modes do
        // the reverse and also reset the clock that getGameTime reads.
        if (this.gameMode == GameMode.LearnMode) {
            timeService.stop();
            timeService.startTipTimer();
        } else {
            this.startTime = System.currentTimeMillis();
            this.pausePeriod = 0;
            timeService.stopTipTimer();
            timeService.start();
        }
    }

    public void stop() {
        this.piNumberService.clear();
        if (this.gameMode == GameMode.LearnMode) {
            timeService.stopTipTimer();
        } else {
            timeService.stop();
        }

    }

    public void pause() {
        this.pauseTime = System.currentTimeMillis();
        this.isPaused = true;
    }

    public void resume() {
        // Example: paused at 15,000 ms and resumed at 17,000 ms adds 2,000 ms to pausePeriod.
        this.pausePeriod += (System.currentTimeMillis() - this.pauseTime);
        this.isPaused = false;
    }

    /**
     * Resets the board for a new attempt in the current mode; a null mode leaves everything
     * unchanged.
     */
    public void restart() {
        // Learn mode neither saves the score nor touches a timer; it only resets the score, digits
        // and displays.
        if (this.gameMode == GameMode.LearnMode) {
            this.scoreManager.clearScore();
            // Reading medal scores also refreshes the copy ScoreManager keeps for saveScore and
            // shiftLeft.
            Integer[] medalScores = this.scoreManager.readMedalScores(this.context, GameMode.LearnMode);
            this.piNumberService.clear();
            this.piNumberService.initialize(this.context, GameMode.LearnMode);
            char[] initialNumbers = this.piNumberService.getInitialNumbers(this.gameMode);
            // Reset runners and display on the screen.
            this.displayRunnersService.resetDisplay(medalScores);
            this.displayPiService.initializeDisplay(initialNumbers, this.gameMode);
        }
        else if (this.gameMode == GameMode.PlayoffsMode) {
            // Saved before clearScore, since saveScore stores the in-memory score and would
            // otherwise store 0.
            saveScore();

            // The main timer stays stopped while the board, bar and score text are reset, and it
            // restarts only after they are done.
            timeService.stop();
            this.scoreManager.clearScore();
            Integer[] medalScores = this.scoreManager.readMedalScores(this.context, GameMode.PlayoffsMode);
            this.piNumberService.clear();
            this.piNumberService.initialize(this.context, GameMode.PlayoffsMode);

            char[] initialNumbers = this.piNumberService.getInitialNumbers(this.gameMode);

            // Reset runners and display on the screen.
            this.displayRunnersService.resetDisplay(medalScores);
            this.displayPiService.initializeDisplay(initialNumbers, this.gameMode);

            ViewGroup.LayoutParams params;
            params = this.progressBar.getLayoutParams();
            // Refills the bar to the full width measured in initializePenaltyAndReward.
            params.width = this.getMaxProgressBarLength();
            this.progressBar.setLayoutParams(params);

            // The stored context must be the playoffs activity here, or the cast throws.
            TextView tv = (TextView) ((PlayoffsModeActivity)this.context).findViewById(R.id.playoffs_mode_score);
            tv.setText("0");

            timeService.start();
            MediaPlayer startSoundPlayer = SoundService.getInstance().getStartMatchPlayer(this.context);
            // The start sound is optional, and a null player is skipped.
            if (startSoundPlayer != null) {
                startSoundPlayer.start();
            }
        }
        else if (this.gameMode == GameMode.LeagueMode) {
            // Same sequence as playoffs, using the league activity and its score view.
            saveScore();

            timeService.stop();
            this.scoreManager.clearScore();
            Integer[] medalScores = this.scoreManager.readMedalScores(this.context, GameMode.LeagueMode);
            this.piNumberService.clear();
            this.piNumberService.initialize(this.context, GameMode.LeagueMode);

            char[] initialNumbers = this.piNumberService.getInitialNumbers(this.gameMode);

            // Reset runners and display on the screen.
            this.displayRunnersService.resetDisplay(medalScores);
            this.displayPiService.initializeDisplay(initialNumbers, this.gameMode);

            ViewGroup.LayoutParams params;
            params = this.progressBar.getLayoutParams();
            params.width = this.getMaxProgressBarLength();
            this.progressBar.setLayoutParams(params);

            TextView tv = (TextView) ((LeagueModeActivity)this.context).findViewById(R.id.league_mode_score);
            tv.setText("0");

            timeService.start();
            MediaPlayer startSoundPlayer = SoundService.getInstance().getStartMatchPlayer(this.context);
            if (startSoundPlayer != null) {
                startSoundPlayer.start();
            }
        }
    }

    /**
     * Returns true only when a positive threshold is stored and the third playoff score reaches
     * it. Example: threshold 500 with scores[2] 520 gives true. With scores[2] 480 it gives false
     * and re-enables the promotion message. A threshold of 0 gives false and leaves the flag
     * unchanged.
     */
    public boolean canEnterLeague(Context theContext) {
        long threshold = ScoreManager.getInstance().getThreshold(theContext);
        Integer[] scores = ScoreManager.getInstance().getPlayoffScores(theContext);
        boolean result = false;

        if (threshold > 0) {
            if (scores[2] >= threshold) {
                result = true;
            } else {
                this.showPromotionMessage = true;
            }
        }
        return result;
    }

    /**
     * Routes the task by mode, so setGameMode must come first; the other timer's task is left as
     * it was.
     */
    public void setTimeExecutionTask(ExecutionTask task) {
        if (this.gameMode == GameMode.LearnMode) {
            timeService.setTipTimerExecutionTask(task);
        } else {
            timeService.setExecutionTask(task);
        }
    }

    /**
     * Widths come from the laid-out bar, so a bar still at width 0 makes penalty, award and the
     * ticking limit all 0. Example: a 1000 px bar in league mode gives penalty 18, award 40,
     * maximum 1000 and limit 300. A null layout keeps the previous values.
     */
    public void initializePenaltyAndReward(LinearLayout linearLayout) {
        if (linearLayout != null) {
            this.progressBar = linearLayout;
            this.penalty = (int)(this.getPenaltyValue() * linearLayout.getWidth());
            this.award = (int)(Constraints.REWARD_PERCENT * linearLayout.getWidth());
            this.maxProgressBarLength = linearLayout.getWidth();
            this.tickSoundBarMinLimit = (int)(Constraints.PLAY_SOUND_LIMIT_RATIO * this.maxProgressBarLength);
            this.tickingSoundPlayer = this.soundService.getTimerTickPlayer(this.context);
        }
    }

    public void initializePiReader(Context ctx) {
        this.context = ctx;
        this.piNumberService.initialize(ctx, this.gameMode);
    }

    public void initializePiDisplay(FontableTextView... displays) {
        char[] initialNumbers = this.piNumberService.getInitialNumbers(this.gameMode);
        this.displayPiService = new DisplayPiService(displays);
        this.displayPiService.initializeDisplay(initialNumbers, this.gameMode);
    }

    public void initializeRunnersDisplay(ImageView... runners) {
        // The context comes from the first runner, so at least one runner view is required.
        Integer[] medalScores = this.scoreManager.readMedalScores(runners[0].getContext(), this.gameMode);
        this.displayRunnersService = new DisplayRunnersService(runners);
        this.displayRunnersService.initializeDisplay(medalScores);
    }

    /**
     * Captures the window's view, writes it as a JPEG to the root of external storage, and also
     * adds it to the media store. It returns a file Uri for the written file, or null after
     * logging any exception.
     */
    public Uri takeScoreScreenShot(SummaryScreenActivity activity) {
        Uri result = null;
        try
        {
            View v = activity.getWindow().getDecorView();
            v.setDrawingCacheEnabled(true);

            Bitmap b = v.getDrawingCache();

            String filePath = Environment.getExternalStorageDirectory().toString();
            File abfile = new File(filePath, Constraints.SCREEN_DUMP_FILE_NAME);
            // try-with-resources closes the stream even if compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(abfile)) {
                b.compress(Bitmap.CompressFormat.JPEG, Constraints.JPEG_COMPRESSION_LEVEL, fos);
                fos.flush();
            }

            MediaStore.Images.Media.insertImage(activity.getContentResolver(), b, "Screen", "screen");

            result = Uri.parse("file://" + abfile.getAbsolutePath());
        }
        catch (FileNotFoundException e) {
            LogManager.log("GameService", e.getMessage());
        }
        catch (Exception e) {
            LogManager.log("GameService", e.getMessage());
        }
        return result;
    }

    /**
     * Shrinks the bar by one penalty step, ends the match when it empties and manages the low-time
     * ticking sound; exceptions are logged rather than propagated.
     */
    public void decrementWidth() {
        if (this.progressBar != null && !this.isPaused) {
            try {
                // Starts from the bar's current width, not progressLength. Example: width 10 and
                // penalty 12 give -2, so the bar is set to 0 and the match ends.
                int newLen = this.progressBar.getWidth() - this.penalty;
                this.progressLength = newLen < 0 ? 0 : newLen;
                ViewGroup.LayoutParams barParams = this.progressBar.getLayoutParams();
                barParams.width = this.progressLength;
                this.progressBar.setLayoutParams(barParams);

                // Ending order: save the score, stop the timer, silence ticking, then close the
                // match activity and open the summary.
                if (newLen <= 0) {
                    this.saveScore();
                    this.stop();

                    if (this.tickingSoundPlayer != null && this.tickingSoundPlayer.isPlaying()) {
                        this.tickingSoundPlayer.stop();
                    }

                    // At MAX_SCORE the end sound is skipped and the summary opens at once;
                    // otherwise navigation waits until the end sound completes.
                    if (GameManager.getInstance().getCurrentScore() != Constraints.MAX_SCORE) {
                        MediaPlayer endMatchPlayer = this.soundService.getEndMatchPlayer(this.context);
                        endMatchPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (context instanceof PlayoffsModeActivity) {
                                    ((PlayoffsModeActivity) context).finish();
                                }

                                if (context instanceof LeagueModeActivity) {
                                    ((LeagueModeActivity) context).finish();
                                }

                                Intent intent = new Intent(context, SummaryScreenActivity.class);
                                context.startActivity(intent);
                            }
                        });
                        endMatchPlayer.start();
                    } else {
                        if (context instanceof PlayoffsModeActivity) {
                            ((PlayoffsModeActivity) context).finish();
                        }

                        if (context instanceof LeagueModeActivity) {
                            ((LeagueModeActivity) context).finish();
                        }

                        Intent intent = new Intent(context, SummaryScreenActivity.class);
                        context.startActivity(intent);
                    }

                } else if (newLen < this.tickSoundBarMinLimit && GameManager.getInstance().getCurrentScore() != Constraints.MAX_SCORE) {
                    if (tickingSoundPlayer != null && !tickingSoundPlayer.isPlaying()) {
                        tickingSoundPlayer = this.soundService.getTimerTickPlayer(this.context);
                        tickingSoundPlayer.start();
                    }
                } else if (tickingSoundPlayer != null && tickingSoundPlayer.isPlaying()) {
                    tickingSoundPlayer.stop();
                }
            } catch (Exception e) {
                LogManager.log("GameManager", "Unexpected exception e=" + e.getMessage());
            }
        }
    }

    /**
     * Removes PENALTY_REWARD_RATIO ticks' worth at once, for example 96 px on a 1000 px playoffs
     * bar, clamped at 0. It does not end the match itself; decrementWidth does that once width
     * minus penalty reaches zero or below.
     */
    public void applyPenalty() {
        if (this.progressBar != null && !this.isPaused) {
            int newLen = this.progressBar.getWidth() - (Constraints.PENALTY_REWARD_RATIO * this.penalty);
            this.progressLength = newLen < 0 ? 0 : newLen;
            ViewGroup.LayoutParams barParams = this.progressBar.getLayoutParams();
            barParams.width = this.progressLength;
            this.progressBar.setLayoutParams(barParams);
        }
    }

    /**
     * League mode uses the league share; every other mode, Learn included, uses the playoffs
     * share.
     */
    public float getPenaltyValue() {
        float penalty = Constraints.PENALTY_PERCENT_PLAYOFFS;
        if (this.gameMode == GameMode.LeagueMode) {
            penalty = Constraints.PENALTY_PERCENT_LEAGUE;
        }
        return penalty;
    }

    /**
     * Adds award but never past full width: 980 + 40 on a 1000 px bar gives 1000.
     */
    public void incrementWidth() {
        if (this.progressBar != null && !this.isPaused) {
            int newLen = this.progressBar.getWidth() + this.award;
            this.progressLength = (newLen >= this.maxProgressBarLength) ? this.maxProgressBarLength : newLen;
            ViewGroup.LayoutParams barParams = this.progressBar.getLayoutParams();
            barParams.width = this.progressLength;
            this.progressBar.setLayoutParams(barParams);
        }
    }

    public void playVictorySound() {
        MediaPlayer victoryPlayer = this.soundService.getVictoryPlayer(this.context);
        victoryPlayer.start();
    }

    public void playPassingSound() {
        MediaPlayer passingSound = this.soundService.getPassingSoundPlayer(this.context);

        // A player that is still playing is stopped and fetched again before start is called.
        if (passingSound != null && passingSound.isPlaying()) {
            passingSound.stop();
            passingSound = this.soundService.getPassingSoundPlayer(this.context);
        }
        passingSound.start();
    }

    public void saveScore() {
        this.scoreManager.saveScore(this.context, this.gameMode);
    }

    public void shiftLeft() {
        // Takes the next digit from PiNumberService and scrolls it into the display, then moves
        // the runners using the stored medal scores and the current score.
        int nextNumber = piNumberService.loadNextDisplayDigit();
        displayPiService.shiftLeft(Character.toString((char) nextNumber), this.gameMode);
        displayRunnersService.shiftLeft(this.scoreManager.getMedalScores(), this.scoreManager.getCurrentScore());
    }

    /**
     * Same scroll, but it shows the given character instead of reading a digit.
     */
    public void shiftLeft(char input) {
        displayPiService.shiftLeft(Character.toString(input), this.gameMode);
        displayRunnersService.shiftLeft(this.scoreManager.getMedalScores(), this.scoreManager.getCurrentScore());
    }

    public void showTip() {
        char input = (char)getCurrentDigit();
        displayPiService.showTipNumber(input);
    }

    /**
     * Synchronized so the check and its score increment happen together; the score grows only on a
     * match.
     */
    public synchronized boolean isCorrectDigit(char input) {
        boolean result = false;
        if (this.piNumberService.compareDigit(input)) {
            result = true;
            this.scoreManager.incrementCurrentScore();
        }
        return result;
    }

    public void incrementCurrentScore() {
        this.scoreManager.incrementCurrentScore();
    }

    public boolean canShowPromotionMessage() {
        return this.showPromotionMessage;
    }

    public void setShowPromotionMessage(boolean value) {
        this.showPromotionMessage = value;
    }

    public int getNextInputDigit() {
        return this.piNumberService.getNextDigit();
    }

    public boolean getIsThresholdLoaded() {
        return this.thresholdLoaded;
    }

    public void setIsThresholdLoaded(boolean value) {
        this.thresholdLoaded = value;
    }

    public long getGameTime() {
        // Example: started at 10,000 ms, paused 2,000 ms in total, read at 20,000 ms gives 8,000
        // ms. While paused the value keeps growing, because the current pause is added only on
        // resume.
        return System.currentTimeMillis() - this.startTime - this.pausePeriod;
    }

    public int getCurrentScore() {
        return this.scoreManager.getCurrentScore();
    }

    public int getMaxProgressBarLength() {
        return this.maxProgressBarLength;
    }

    public int getCurrentDigit() {
        return this.piNumberService.getCurrentDigit();
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public synchronized void  setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    // Thread safe implementation of singleton pattern.
    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }
}
