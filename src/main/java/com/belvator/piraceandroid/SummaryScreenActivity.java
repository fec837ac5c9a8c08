/*
 * Shows the end-of-game summary: the mode name, the current score and the elapsed time, all read
 * from GameManager. A new Play Games client is created and connected here, and onConnected submits
 * the current score under the current mode. Share, restart and home buttons leave the screen, and
 * restart and home finish it. A playoffs run that newly allows league entry shows a promotion
 * toast once.
 */
package com.belvator.piraceandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belvator.piraceandroid.services.GooglePlayService;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.views.FontableTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class SummaryScreenActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Each summary screen makes its own client; the score is submitted from onConnected whenever
     * this client connects.
     */
    private GooglePlayService googlePlayService;
    private GameMode gameMode;
    /**
     * Holds the screenshot URI after the first successful capture, so repeated shares reuse one
     * image.
     */
    private Uri         printScreenUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_screen);
        gameMode = GameManager.getInstance().getGameMode();
        googlePlayService = new GooglePlayService(this);
        if (!googlePlayService.isConnected()) {
            googlePlayService.connect();
        }

        FontableTextView gameModeTextView = (FontableTextView) findViewById(R.id.game_mode_text);
        gameModeTextView.setText(getGameModeString());

        FontableTextView distanceTextView = (FontableTextView) findViewById(R.id.summary_view_distance);
        distanceTextView.setText(Integer.toString(GameManager.getInstance().getCurrentScore()));

        FontableTextView timeTextView = (FontableTextView) findViewById(R.id.summary_view_time);
        timeTextView.setText(getGameTime());

        // The toast needs a playoffs game, league access now allowed, and the promotion flag still
        // set; clearing the flag keeps it from showing again.
        if (gameMode == GameMode.PlayoffsMode
                && GameManager.getInstance().canEnterLeague(this)
                && GameManager.getInstance().canShowPromotionMessage()) {
            Toast.makeText(this, getResources().getText(R.string.promotion_text),
                    Toast.LENGTH_LONG).show();
            GameManager.getInstance().setShowPromotionMessage(false);
        }

        ImageButton shareButton = (ImageButton) findViewById(R.id.summary_view_share_button);
        final SummaryScreenActivity activity = this;
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/jpeg");
                // Both capture attempts may return null; the chooser then opens with no attached
                // stream.
                Uri bestScoreUri = getScreenShotUri();
                if (bestScoreUri == null) {
                    bestScoreUri = GameManager.getInstance().takeScoreScreenShot(activity);
                }
                if (bestScoreUri != null) {
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, bestScoreUri);
                }
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        ImageButton restartButton = (ImageButton) findViewById(R.id.summary_view_restart_button);
        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every mode except LeagueMode, learn mode included, restarts in playoffs mode.
                Class<? extends Activity> activityClass = PlayoffsModeActivity.class;
                if (gameMode == GameMode.LeagueMode) {
                    activityClass = LeagueModeActivity.class;
                }
                if (gameMode == GameMode.PlayoffsMode) {
                    activityClass = PlayoffsModeActivity.class;
                }
                Intent intent = new Intent(activity, activityClass);
                activity.startActivity(intent);
                // Finishing removes the summary from the back stack, so back from the new game
                // does not return here.
                activity.finish();
            }
        });

        ImageButton homeButton = (ImageButton) findViewById(R.id.summary_view_home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StartActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogManager.log("StartActivity", "Service is connected");
        // The score is read from GameManager at connect time, not when the screen was created.
        googlePlayService.submitScore(gameMode, GameManager.getInstance().getCurrentScore());
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogManager.log("StartActivity", "Services connection failed");
    }

    /**
     * Modes without a summary string, such as learn mode, give an empty title.
     */
    private String getGameModeString() {
        String result = "";
        switch (gameMode) {
        case PlayoffsMode:
            result = getResources().getString(R.string.game_summary_playoffs_mode);
            break;
        case LeagueMode:
            result = getResources().getString(R.string.game_summary_league_mode);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Splits a millisecond duration into clock fields, with hours wrapping at 24: 3723500 ms is
     * 3723 s, giving second 3, minute 2 and hour 1, shown as "01:02:03".
     */
    private String getGameTime() {
        long gameTime = GameManager.getInstance().getGameTime();
        long second = (gameTime / 1000) % 60;
        long minute = (gameTime / (1000 * 60)) % 60;
        long hour = (gameTime / (1000 * 60 * 60)) % 24;
        // Java's % keeps the dividend's sign, so a negative game time would give negative fields;
        // each one is clamped to 0.
        if (second < 0) {
            second = 0;
        }
        if (minute < 0) {
            minute = 0;
        }
        if (hour < 0) {
            hour = 0;
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Synchronized so that concurrent callers capture the screenshot only once; a null capture is
     * not stored, so the next call tries again.
     */
    private synchronized Uri getScreenShotUri() {
        if (printScreenUri == null) {
            printScreenUri = GameManager.getInstance().takeScoreScreenShot(this);
        }
        return printScreenUri;
    }
}
