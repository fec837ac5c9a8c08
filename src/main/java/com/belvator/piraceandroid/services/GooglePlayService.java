/*
 * Wraps a Google Play Games API client for connecting and for reading and writing leaderboards.
 * The constructor builds the client with the Games API and the games scope, and the connection
 * methods forward to it. Loading top scores is asynchronous and reports to an
 * OnLeaderboarFinishListener. Submitting returns the PendingResult for the caller to wait on or
 * ignore.
 */
package com.belvator.piraceandroid.services;

import android.content.Context;

import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class GooglePlayService {

    /**
     * Shared by every call, and getGooglePlayService hands it out to callers that need the client
     * itself.
     */
    private GoogleApiClient googleApiClient;
    private Context context;

    /**
     * Receives each load's outcome: the score buffer on success, or an exception when no buffer
     * came back or reading the result threw.
     */
    public interface OnLeaderboarFinishListener{
        void onLoadSuccess(LeaderboardScoreBuffer scores);
        void onLoadError(Exception exception);
    }

    /**
     * The context must implement both GoogleApiClient.ConnectionCallbacks and
     * OnConnectionFailedListener, or these casts throw ClassCastException. Connection events are
     * delivered back to that context.
     */
    public GooglePlayService(Context context){
        this.context = context;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) context)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) context)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    public void connect(){
        if(googleApiClient != null){
            googleApiClient.connect();
        }
    }

    public boolean isConnected(){
        return googleApiClient != null && googleApiClient.isConnected();
    }

    public GoogleApiClient getGooglePlayService(){
        return googleApiClient;
    }

    public void reconnect(){
        if(googleApiClient != null) {
            googleApiClient.reconnect();
        }
    }

    public void disconnect() {
        if(googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Requests up to MAX_LEADERBOARD_SCORES all-time public top scores, and the final true forces
     * a fresh load instead of cached data.
     */
    public void getLeaderboardScores(final String leaderboardID,
                                     final OnLeaderboarFinishListener listener){
        PendingResult<Leaderboards.LoadScoresResult> results =
                Games.Leaderboards.loadTopScores(
                        googleApiClient, leaderboardID, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC, Constraints.MAX_LEADERBOARD_SCORES, true);

        results.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                LogManager.log("ThresholdAsyncLoader", "Retrving ");
                // Any exception while reading the result is logged and passed to onLoadError. This
                // includes an exception thrown by onLoadSuccess itself.
                try {
                    LeaderboardScoreBuffer scoreBuffer = loadScoresResult.getScores();
                    // A failed load comes with no buffer and is reported through onLoadError. The
                    // buffer is passed on without being released here, so the listener owns it.
                    if (scoreBuffer != null) {
                        if(listener != null) {
                            listener.onLoadSuccess(scoreBuffer);
                        }
                    } else if (listener != null) {
                        listener.onLoadError(new Exception("No scores loaded for " + leaderboardID));
                    }
                } catch (Exception e) {
                    LogManager.log("ThresholdAsyncLoader",
                            "Exception while calculating threshold, message:" + e.getMessage());
                    if(listener!=null) {
                        listener.onLoadError(e);
                    }
                }
            }
        });
    }

    /**
     * Only playoffs and league modes have a leaderboard; any other mode returns null, so callers
     * must check the result before using it.
     */
    public PendingResult<Leaderboards.SubmitScoreResult> submitScore(GameMode gameMode, int currentScore){
        PendingResult<Leaderboards.SubmitScoreResult> result = null;

        if (gameMode == GameMode.PlayoffsMode) {
            result = submitScore(currentScore, Constraints.PLAYOFFS_LEADERBOARD_ID);
        }

        if (gameMode == GameMode.LeagueMode) {
            result = submitScore(currentScore, Constraints.LEAGUE_LEADERBOARD_ID);
        }

        return result;
    }

    private PendingResult<Leaderboards.SubmitScoreResult> submitScore(int score, String leaderBoardId){
        // submitScoreImmediate returns a PendingResult that reports the outcome of the submission.
        return  Games.Leaderboards.submitScoreImmediate(googleApiClient, leaderBoardId, score);
    }

}
