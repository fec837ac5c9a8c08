/*
 * Serves as the home screen: it sends taps to the league, playoffs and learn mode screens and
 * opens the Google Play Games leaderboard list. A leaderboard tap while the client is disconnected
 * only starts a connection, and onConnected then opens the leaderboards. Unless GameManager
 * reports the threshold as loaded, onConnected also starts background loaders that store
 * leaderboard scores through ScoreManager and push an unsynced best playoff score. A connection
 * failure that has a resolution launches it under RC_SIGN_IN, and a successful result connects
 * again. onStop disconnects the client, so the next leaderboard tap goes through the connect path
 * again.
 */
package com.belvator.piraceandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvator.piraceandroid.services.DialogService;
import com.belvator.piraceandroid.services.GooglePlayService;
import com.belvator.piraceandroid.services.StorageService;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.GameManager;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.ScoreManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StartActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created in onCreate and shared by the click handlers, the connection callbacks and all three
     * loaders; its connection state decides which branch each of them takes.
     */
    private GooglePlayService playService;
    private DialogService dialogService;
    private StorageService storageService;
    /**
     * True while a resolution intent from onConnectionFailed is pending, so repeated failures do
     * not stack sign-in screens; it is cleared by the RC_SIGN_IN result or when sending the intent
     * throws.
     */
    private boolean intentInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        playService = new GooglePlayService(this);
        dialogService = new DialogService(this);
        storageService = new StorageService();
        LinearLayout leagueMode = (LinearLayout) findViewById(R.id.start_view_the_league_mode);
        LinearLayout playoffsMode = (LinearLayout) findViewById(R.id.start_view_playoffs_mode);
        LinearLayout learnMode = (LinearLayout) findViewById(R.id.start_view_learn_mode);
        LinearLayout leaderboard = (LinearLayout) findViewById(R.id.start_view_leaders);
        // Inside the anonymous listeners `this` is the listener, so the activity is captured here
        // for starting intents and as the loaders' Context.
        final Activity activity = this;
        leagueMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // League mode opens only when GameManager allows it for this context; otherwise
                // the user sees the blocked dialog and stays here.
                if(GameManager.getInstance().canEnterLeague(activity)) {
                    Intent intent = new Intent(activity, LeagueModeActivity.class);
                    activity.startActivity(intent);
                }
                else {
                    dialogService.showLeagueBlockedDialog();
                }
            }
        });

        learnMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LearnModeActivity.class);
                activity.startActivity(intent);
            }
        });

        playoffsMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PlayoffsModeActivity.class);
                activity.startActivity(intent);
            }
        });

        leaderboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When not connected, this tap does not open the leaderboard itself; onConnected
                // opens it once the connection succeeds, so the user does not need to tap twice.
                if (!playService.isConnected()) {
                    int isAvailable = GooglePlayServicesUtil
                            .isGooglePlayServicesAvailable(activity);
                    if (isAvailable == Constraints.RC_SERVICE_IMPLEMENTED_OK) {
                        playService.connect();
                    } else {
                        Toast.makeText(activity, "Play service are unavailable",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // show the leaderboards
                    startActivityForResult(
                            Games.Leaderboards
                                    .getAllLeaderboardsIntent(playService.getGooglePlayService()),
                            Constraints.RC_LEADERBOARD);
                    // On this already-connected path only the two score loaders rerun; the best
                    // playoff score sync is started only from onConnected.
                    if (!GameManager.getInstance().getIsThresholdLoaded()) {
                        // Both loaders get the activity as params[0], which they pass to
                        // ScoreManager when they save results.
                        new ThresholdAsyncLoader().execute(activity);
                        new PlayOffsAsyncLoader().execute(activity);
                    }
                }
            }
        });
    }

    /**
     * Skipping super.onBackPressed() makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on the start screen
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        LogManager.log("StartActivity",
                "activityResult: requestcode=" + requestCode + " responseCode=" + responseCode);
        if (requestCode == Constraints.RC_SIGN_IN) {
            // Cleared before checking the response so that a later connection failure can start a
            // resolution again, whether or not sign-in succeeded.
            intentInProgress = false;
            if (responseCode == RESULT_OK) {
                // A successful sign-in leads to another connect, which ends in onConnected or in
                // onConnectionFailed.
                playService.connect();
            } else {
                Toast.makeText(this, "Failed to connect",
                        Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == Constraints.RC_LEADERBOARD) {
            // RESULT_OK and RESULT_CANCELED (the user backing out) are normal returns; any other
            // code shows the error toast.
            if (responseCode != Activity.RESULT_OK && responseCode != Activity.RESULT_CANCELED) {
                Toast.makeText(this, "Failed to load leaderboard",
                        Toast.LENGTH_LONG).show();
            }
            LogManager.log("StartActivity", "Return from Leaderboard");
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogManager.log("StartActivity", "Service is connected");
        // Games popups are drawn into the popup_container view of this layout.
        Games.setViewForPopups(playService.getGooglePlayService(),
                getWindow().getDecorView().findViewById(R.id.popup_container));
        if (playService.isConnected()) {
            // Because this is gated on the threshold flag, all three loaders, including the best
            // score sync, are skipped on later connects once a threshold load has succeeded.
            if (!GameManager.getInstance().getIsThresholdLoaded()) {
                new ThresholdAsyncLoader().execute(this);
                new PlayOffsAsyncLoader().execute(this);
                new BestScoreSyncLoader().execute(this);
            }
            startActivityForResult(
                    Games.Leaderboards
                            .getAllLeaderboardsIntent(playService
                                    .getGooglePlayService()),
                    Constraints.RC_LEADERBOARD);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogManager.log("StartActivity", "Service connection suspended reconnecting");
        // Reconnects only when the wrapper holds a client instance.
        if (playService.getGooglePlayService() != null) {
            playService.reconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogManager.log("StartActivity", "Services connection failed");
        // Failures without a resolution, or while a resolution is already pending, are only
        // logged.
        if (!intentInProgress && result.hasResolution()) {
            try {
                // Set before launching so that a failure callback arriving while the sign-in
                // screen is up does not start a second one.
                intentInProgress = true;
                startIntentSenderForResult(result.getResolution().getIntentSender(), Constraints.RC_SIGN_IN,
                        null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // Sending failed, so no result will come back under RC_SIGN_IN; resetting the flag
                // lets the next failure try again.
                intentInProgress = false;
            }
        }
    }
    
    
    @Override
    public void onStop() {
        super.onStop();
        // Checks both that a client exists and that it is connected, so stopping before any
        // connection does nothing.
        if (playService.getGooglePlayService() != null && playService.isConnected()) {
            LogManager.log("StartActivity", "Services disconnected");
            playService.disconnect();
        }
    }
    
    /**
     * Orders scores ascending by raw value, so after sorting, index 0 holds the lowest score: raw
     * scores 500, 120, 300 sort to 120, 300, 500.
     */
    class LeaderboardScoreComparator implements Comparator<LeaderboardScore>
    {
        @Override
        public int compare(LeaderboardScore lhs, LeaderboardScore rhs)
        {
            Long value1 = lhs.getRawScore();
            Long value2 = rhs.getRawScore();
                   
            return value1.compareTo(value2);
        }
    }
    
    /**
     * Ascending natural order of Long values.
     */
    class LongComparator implements Comparator<Long>
    {
        @Override
        public int compare(Long lhs, Long rhs)
        {    
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Derives the league entry threshold from the playoffs leaderboard and sets GameManager's
     * loaded flag only when a threshold is actually saved.
     */
    private class ThresholdAsyncLoader extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            LogManager.log("ThresholdAsyncLoader", "Adjusting League Mode Threshold");
            if (playService.isConnected()) {
                playService.getLeaderboardScores(Constraints.PLAYOFFS_LEADERBOARD_ID,
                        new GooglePlayService.OnLeaderboarFinishListener() {

                            @Override
                            public void onLoadSuccess(LeaderboardScoreBuffer buffer) {
                                // A null or empty buffer saves nothing and leaves the loaded flag
                                // as it was.
                                if (buffer != null && buffer.getCount() > 0 && params != null) {
                                    // A leaderboard whose count differs from
                                    // MAX_LEADERBOARD_SCORES gets the default threshold; a board
                                    // with exactly that count uses its lowest raw score as the
                                    // threshold.
                                    if (buffer.getCount() != Constraints.MAX_LEADERBOARD_SCORES) {
                                        ScoreManager.getInstance().saveThreshold(params[0],
                                                Constraints.DEFAULT_THRESHOLD_VALUE);
                                        GameManager.getInstance().setIsThresholdLoaded(true);
                                        LogManager.log("ThresholdAsyncLoader",
                                                "Saving new threshold = "
                                                        + Constraints.DEFAULT_THRESHOLD_VALUE);
                                    }
                                    else {
                                        ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
                                        for(int i = 0; i<buffer.getCount();i++)
                                        {
                                            scores.add(buffer.get(i));
                                        }
                                        Collections.sort(scores, new LeaderboardScoreComparator());
                                        LeaderboardScore thresholdScore = scores.get(0);
                                        long thresholdValue = thresholdScore.getRawScore();
                                        // A lowest score of zero or below saves nothing and leaves
                                        // the flag unset, so the next trigger loads again.
                                        if (thresholdValue > 0) {
                                            ScoreManager.getInstance().saveThreshold(params[0],
                                                    thresholdValue);
                                            GameManager.getInstance().setIsThresholdLoaded(true);
                                            LogManager.log("ThresholdAsyncLoader",
                                                    "Saving new threshold = " + thresholdValue);
                                        }
                                    }
                                }
                                // The buffer is closed and released on every success call that has
                                // one, including the empty and non-positive cases.
                                if (buffer != null) {
                                    buffer.close();
                                    buffer.release();
                                }
                            }

                            @Override
                            public void onLoadError(Exception refError) {
                                // Clearing the flag on error lets the next leaderboard tap or
                                // connect rerun the loaders.
                                GameManager.getInstance().setIsThresholdLoaded(false);
                            }
                        });
            } else {
                // Without a connection nothing is requested, and the flag is cleared so a later
                // trigger retries.
                GameManager.getInstance().setIsThresholdLoaded(false);
            }
            return null;
        }
    }

    /**
     * Reads the league leaderboard and stores its raw scores ascending through ScoreManager; it
     * never touches the threshold flag.
     */
    private class PlayOffsAsyncLoader extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            LogManager.log("ThresholdAsyncLoader", "Getting league best scores");
            if (playService.isConnected()) {
                playService.getLeaderboardScores(Constraints.LEAGUE_LEADERBOARD_ID,
                        new GooglePlayService.OnLeaderboarFinishListener() {

                            @Override
                            public void onLoadSuccess(LeaderboardScoreBuffer buffer) {
                                if (buffer != null) {
                                    // Null entries are skipped, so the saved list can be shorter
                                    // than the buffer: raw scores 40, null, 90, 10 are saved as
                                    // [10, 40, 90].
                                    ArrayList<Long> scores = new ArrayList<Long>();
                                    for (int i = 0; i < buffer.getCount(); i++) {
                                        LeaderboardScore currentScore = buffer.get(i);
                                        if(currentScore != null)
                                        {
                                            scores.add(currentScore.getRawScore());
                                        }
                                    }
                                    Collections.sort(scores, new LongComparator());
                                    ScoreManager.getInstance().saveTopLeagueScores(params[0], scores);
                                    // Closed and released only after the raw values have been
                                    // copied out into the list.
                                    buffer.close();
                                    buffer.release();
                                }
                            }

                            @Override
                            public void onLoadError(Exception refError) {
                                // A failure is only logged; previously saved top scores are left
                                // as they are.
                                LogManager.log("StartActivity",
                                        "Loading League top scores failed. Exception e="
                                                + refError.getMessage());
                            }
                        });
            }
            return null;
        }
    }
    
    
    /**
     * Submits the locally stored best playoff score when StorageService reports it has not been
     * synced yet.
     */
    private class BestScoreSyncLoader extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            // Assumes at least one Context was passed to execute; the null check below covers only
            // a null element.
            final Context theContext = params[0];
            LogManager.log("StartActivity", "Sync best PlayoffScore");
            if(playService != null && theContext != null) {
                if(!storageService.isBestPlayoffScoreSync(theContext)) {
                    final int bestPlayoffScore = storageService.getBestPlayoffScore(theContext);
                    // A best score of zero or less is never submitted, so it stays marked
                    // unsynced.
                    if(bestPlayoffScore > 0) {
                        PendingResult<Leaderboards.SubmitScoreResult> result = playService.submitScore(GameMode.PlayoffsMode, bestPlayoffScore);
                        result.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                            
                            @Override
                            public void onResult(Leaderboards.SubmitScoreResult result) {
                                // The sync is confirmed only on a successful status; any other
                                // result leaves the score unsynced for the next run.
                                if(result.getStatus().isSuccess()) {
                                    LogManager.log("StartActivity", "Best PlayoffScore Sync successful !");
                                    storageService.confirmSync(theContext);
                                }
                            }
                        });
                    }
                }
                else {
                    LogManager.log("StartActivity", "Best PlayoffScore is already synchronized");
                }
            }
            return null;
        }
    }

}
