/*
 * Reads and writes the game's persistent results in one private SharedPreferences file, reached
 * afresh through the application context on every call. It keeps per-mode bronze, silver and gold
 * best scores that only grow, a league top-score list held as a string set, a league threshold,
 * and a flag for whether the playoffs best score is synced. Saving a new playoffs gold best clears
 * that flag and confirmSync sets it again. Because the list is stored as a set, order is lost, so
 * getScores re-sorts and getIntegerTopScores lays it out for a fixed-size leaderboard.
 */
package com.belvator.piraceandroid.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvator.piraceandroid.utils.Constraints;
import com.belvator.piraceandroid.utils.LogManager;
import com.belvator.piraceandroid.utils.enums.GameMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StorageHelper {

    /**
     * Returns the stored int under scoreName, or -1 when nothing is stored.
     */
    public int getScore(Context context, String scoreName) {
        int score = -1;
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            score = settings.getInt(scoreName, -1);
        }
        return score;
    }

    /**
     * Returns the stored long under scoreName, or -1 when nothing is stored.
     */
    public long getThreshold(Context context, String scoreName) {
        long threshold = -1;
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            threshold = settings.getLong(scoreName, -1);
        }
        return threshold;
    }

    /**
     * Parses the stored string set into integers sorted ascending; entries that do not parse are
     * logged and dropped, and an absent set yields an empty list.
     */
    public ArrayList<Integer> getScores(Context context) {
        Set<String> leagueTopScoresString = new HashSet<String>();
        ArrayList<Integer> leagueTopScores = new ArrayList<Integer>();
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            leagueTopScoresString = settings.getStringSet(Constraints.LEAGUE_TOP_SCORES_NAME, leagueTopScoresString);
            if (leagueTopScoresString != null && leagueTopScoresString.size() > 0) {
                for (String input : leagueTopScoresString) {
                    try {
                        Integer score = Integer.parseInt(input);
                        leagueTopScores.add(score);
                    } catch (NumberFormatException e) {
                        LogManager.log("StoreHelper", "Problem with casting League Top Scores Exception:" + e.getMessage());
                    }
                }
            }
        }

        Collections.sort(leagueTopScores);

        return leagueTopScores;
    }

    /**
     * Stores the value under the league threshold key, whether it is higher or lower than the old
     * one.
     */
    public void updateThreshold(Context context, long threshold) {
        updateThreshold(context, Constraints.LEAGUE_THRESHOLD_RESULT, threshold);
    }

    /**
     * Replaces the stored set wholesale. Only positive values are kept and duplicates collapse, so
     * [120,120,0,95] is saved as {"120","95"}. A non-empty list holding no positive value still
     * writes an empty set.
     */
    public void updateScores(Context context, ArrayList<Long> leagueTopScores) {
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            Set<String> leagueTopScoresString = new HashSet<String>();

            for (Long input : leagueTopScores) {
                if (input > 0) {
                    leagueTopScoresString.add(Long.toString(input));
                }
            }

            if (leagueTopScores != null && leagueTopScores.size() > 0 && editor != null && leagueTopScoresString != null) {
                editor.putStringSet(Constraints.LEAGUE_TOP_SCORES_NAME, leagueTopScoresString);
                editor.apply();
            }
        }
    }

    /**
     * Pads a MAX_LEADERBOARD_SCORES array with -1, then copies the list from its end into the
     * array's end, so an ascending list ends up right-aligned. Example with size 5 and [10,20,30]:
     * i=2 fills slot 4, i=1 slot 3, i=0 slot 2, giving [-1,-1,10,20,30]. The list must not be
     * longer than the array, and null elements become -1.
     */
    public Integer[] getIntegerTopScores(ArrayList<Integer> topResults) {
        Integer[] bufferScoresFromStore = new Integer[Constraints.MAX_LEADERBOARD_SCORES];

        for(int i = 0; i < bufferScoresFromStore.length; i++) {
            bufferScoresFromStore[i] = new Integer(-1);
        }

        int pos = 1;
        for(int i = topResults.size() - 1; i >= 0; i--, pos++) {
            bufferScoresFromStore[bufferScoresFromStore.length - pos] = topResults != null && topResults.get(i) != null ? topResults.get(i) : -1;
        }

        return bufferScoresFromStore;
    }

    /**
     * scores must hold at least three entries, read in order as bronze, silver and gold for the
     * chosen mode's keys.
     */
    public void updateScores(Context context,  Integer[] scores, GameMode gameMode) {
        String bronze = "";
        String silver = "";
        String gold = "";
        if(gameMode == GameMode.PlayoffsMode) {
            bronze = Constraints.BRONZE_SCORE_PLAYOFFS;
            silver = Constraints.SILVER_SCORE_PLAYOFFS;
            gold = Constraints.GOLD_SCORE_PLAYOFFS;
        } else if(gameMode == GameMode.LearnMode) {
            bronze = Constraints.BRONZE_SCORE_LEARN;
            silver = Constraints.SILVER_SCORE_LEARN;
            gold = Constraints.GOLD_SCORE_LEARN;
        }

        updateScore(context, bronze, scores[0]);
        updateScore(context, silver, scores[1]);
        updateScore(context, gold, scores[2]);
    }

    /**
     * False until confirmSync has run, and false again after a new playoffs gold best.
     */
    public boolean isBestPlayOffScoreSync(Context context) {
        boolean isSync = false;
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            isSync = settings.getBoolean(Constraints.PLAYOFFS_BEST_SCORE_SYNC, false);
        }

        return isSync;
    }

    public void confirmSync(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if(editor != null) {
                editor.putBoolean(Constraints.PLAYOFFS_BEST_SCORE_SYNC, true);
                editor.apply();
            }
        }
    }

    /**
     * Writes only when score exceeds the stored best, which counts as -1 when absent. Example:
     * stored 40, score 35 leaves it, score 50 saves 50.
     */
    private void updateScore(Context context, String scoreName, int score) {
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            int bestScore = settings.getInt(scoreName, -1);

            SharedPreferences.Editor editor = settings.edit();
            if (bestScore != score && score > bestScore) {
                // Matched by reference against the constant, which works because updateScores
                // passes the constant itself. The flag is cleared in the same edit, so the new
                // best and the cleared flag are applied together.
                if(scoreName == Constraints.GOLD_SCORE_PLAYOFFS) {
                    editor.putBoolean(Constraints.PLAYOFFS_BEST_SCORE_SYNC, false);
                }
                editor.putInt(scoreName, score);
                editor.apply();
            }
        }
    }

    private void updateThreshold(Context context, String thresholdName, long score) {
        Context appContext = context.getApplicationContext();
        SharedPreferences settings = appContext.getSharedPreferences(Constraints.USER_PREFERENCES_NAME, Context.MODE_PRIVATE);

        if(settings != null) {
            long threshold = settings.getLong(thresholdName, -1);

            SharedPreferences.Editor editor = settings.edit();
            // Any change is written, so the threshold can go down as well as up.
            if (threshold != score) {
                editor.putLong(thresholdName, score);
                editor.apply();
            }
        }
    }
}
