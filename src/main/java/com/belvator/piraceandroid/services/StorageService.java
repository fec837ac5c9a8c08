package com.belvator.piraceandroid.services;

import android.content.Context;

import com.belvator.piraceandroid.helpers.StorageHelper;
import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.enums.GameMode;
import com.belvator.piraceandroid.utils.enums.ScoreType;

import java.util.ArrayList;

/**
 * Reads and writes the user's medal scores, league top scores, league threshold and playoffs sync
 * flag through StorageHelper.
 */
public class StorageService {

    private StorageHelper storageHelper;

    public StorageService(){
        storageHelper = new StorageHelper();
    }

    /**
     * Update the user accumulated scores for a specific game mode
     * @param currentScore currentScore of the recently finished game by the user
     * @param medalScores Array of Medal scores of current user for the specific game mode
     * @param context Context of target activity
     * @param gameMode GameMode of recently finished game
     */
    public void setScore(int currentScore,
                         Integer[] medalScores,
                         Context context,
                         GameMode gameMode){

        // medalScores is ordered [bronze, silver, gold]. A new score is inserted in place, lower
        // medals move down and the old bronze is dropped. Only indices 0-2 are touched, so the
        // array needs at least three entries. E.g. [5, 8, 12] with 10 gives [8, 10, 12]. The
        // comparisons are strict, so 12 gives [8, 12, 12] and 5 or less changes nothing.
        if (currentScore > medalScores[2]) {
            medalScores[0] = medalScores[1];
            medalScores[1] = medalScores[2];
            medalScores[2] = currentScore;
        }
        else if (currentScore > medalScores[1]) {
            medalScores[0] = medalScores[1];
            medalScores[1] = currentScore;
        }
        else if (currentScore > medalScores[0]) {
            medalScores[0] = currentScore;
        }

        // The caller's array is modified in place and then saved, even when the score placed
        // nowhere.
        storageHelper.updateScores(context, medalScores, gameMode);
    }

    /**
     * Get an array of medal scores from the persistent storage
     * depending on the input game mode
     * @param context Context of target activity
     * @param gameMode GameMode of recently finished game
     * @return Integer array of medal scores for the user
     */
    public Integer[] getScores(Context context, GameMode gameMode){
        Integer[] result;

        if(gameMode == GameMode.LeagueMode){
            ArrayList<Integer> topScores = getTopLeagueScores(context);
            result = storageHelper.getIntegerTopScores(topScores);
        }else{
            // Other modes return three entries in [bronze, silver, gold] order. An entry stays -1
            // when the mode has no stored key for it.
            result = new Integer[]{-1, -1, -1};
            result[0] = getScore(context, ScoreType.Bronze, gameMode);
            result[1] = getScore(context, ScoreType.Silver, gameMode);
            result[2] = getScore(context, ScoreType.Gold, gameMode);
        }

        return result;
    }

    /**
     * Get Best score of current user in playoffs mode
     * @param context Context of target activity
     * @return best score
     */
    public int getBestPlayoffScore(Context context){
        // Reads the same key as the Gold entry of getScores in PlayoffsMode.
        return storageHelper.getScore(context, Constraints.GOLD_SCORE_PLAYOFFS);
    }

    /**
     * Get threshold of leagues for the current user.
     * @param context Context of target activity
     * @return value of threshold
     */
    public long getLeagueThreshold(Context context){
        return storageHelper.getThreshold(context, Constraints.LEAGUE_THRESHOLD_RESULT);
    }

    /**
     * Set the threshold value for Leagues
     * @param context Context of target user
     * @param value Threshold value
     */
    public void setLeagueThreshold(Context context, long value){
        storageHelper.updateThreshold(context, value);
    }

    /**
     * Set the top scores for league mode of current user
     * @param context Context of target activity
     * @param input List of top league scores
     */
    public void setTopLeagueScores(Context context, ArrayList<Long> input){
        // Written as Long values, but getTopLeagueScores reads them back as Integer.
        storageHelper.updateScores(context, input);
    }

    /**
     * Get the top scores for league mode of current user
     * @param context Context of target activity
     * @return List of top scores in league mode
     */
    public ArrayList<Integer> getTopLeagueScores(Context context){
        return storageHelper.getScores(context);
    }

    /**
     * Has the System synced the best score for the current user in playoffs mode
     * @param context Context of target activity
     * @return true if sync has been completed, false otherwise
     */
    public boolean isBestPlayoffScoreSync(Context context){
        return storageHelper.isBestPlayOffScoreSync(context);
    }

    /**
     * Confirm sync of the best score of the user in playoffs mode
     * @param context Context of target activity
     */
    public synchronized void confirmSync(Context context){
        // synchronized on this instance only, so separate StorageService objects do not block each
        // other.
        storageHelper.confirmSync(context);
    }

    /**
     * Only PlayoffsMode and LearnMode have keys; any other mode gives -1.
     */
    private int getScore(Context context, ScoreType scoreType, GameMode gameMode){
        int result = -1;
        switch (scoreType){
            case Bronze:
                if(gameMode == GameMode.PlayoffsMode){
                    result = storageHelper.getScore(context, Constraints.BRONZE_SCORE_PLAYOFFS);
                }
                if(gameMode == GameMode.LearnMode){
                    result = storageHelper.getScore(context, Constraints.BRONZE_SCORE_LEARN);
                }
                break;
            case Silver:
                if(gameMode == GameMode.PlayoffsMode){
                    result = storageHelper.getScore(context, Constraints.SILVER_SCORE_PLAYOFFS);
                }
                if(gameMode == GameMode.LearnMode){
                    result = storageHelper.getScore(context, Constraints.SILVER_SCORE_LEARN);
                }
                break;
            case Gold:
                if(gameMode == GameMode.PlayoffsMode){
                    result = storageHelper.getScore(context, Constraints.GOLD_SCORE_PLAYOFFS);
                }
                if(gameMode == GameMode.LearnMode){
                    result = storageHelper.getScore(context, Constraints.GOLD_SCORE_LEARN);
                }
                break;
        }
        return result;
    }


}
