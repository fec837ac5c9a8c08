/*
 * Keeps one reusable MediaPlayer per game sound behind a lazily created singleton. Each getter
 * loads its sound into that player and returns it: the first call creates the player, and later
 * calls reset and prepare the same instance again.
 */
package com.belvator.piraceandroid.services;

import android.content.Context;
import android.media.MediaPlayer;

import com.belvator.piraceandroid.R;
import com.belvator.piraceandroid.helpers.SoundHelper;
import com.belvator.piraceandroid.utils.LogManager;

import java.io.IOException;

public class SoundService {

    private SoundHelper soundHelper;

    private MediaPlayer victorySoundPlayer;
    private MediaPlayer startMatchPlayer;
    private MediaPlayer endMatchPlayer;
    private MediaPlayer timerTickPlayer;
    private MediaPlayer passingSoundPlayer;
    private MediaPlayer noSoundPlayer;

    /**
     * Created on the first getInstance call; the method is synchronized so that concurrent first
     * calls share one instance.
     */
    private static SoundService instance;

    private SoundService(){
        soundHelper = new SoundHelper();
    }

    /**
     * Every getter reloads its player on each call, so calling it again stops the current playback
     * of that sound.
     */
    public MediaPlayer getVictoryPlayer(Context context){
        victorySoundPlayer = initializePlayer(context, R.raw.victory_sound, victorySoundPlayer);
        return victorySoundPlayer;
    }

    public MediaPlayer getStartMatchPlayer(Context context){
        startMatchPlayer = initializePlayer(context, R.raw.start_match_whistle, startMatchPlayer);
        return startMatchPlayer;
    }

    public MediaPlayer getEndMatchPlayer(Context context){
        endMatchPlayer = initializePlayer(context, R.raw.end_match_whistle, endMatchPlayer);
        return endMatchPlayer;
    }

    public MediaPlayer getTimerTickPlayer(Context context){
        timerTickPlayer = initializePlayer(context, R.raw.clock_tick, timerTickPlayer);
        return timerTickPlayer;
    }

    public MediaPlayer getPassingSoundPlayer(Context context){
        passingSoundPlayer = initializePlayer(context, R.raw.passing_sound, passingSoundPlayer);
        return passingSoundPlayer;
    }

    public MediaPlayer getNoSoundPlayer(Context context){
        noSoundPlayer = initializePlayer(context, R.raw.nope_sound, noSoundPlayer);
        return noSoundPlayer;
    }


    /**
     * MediaPlayer.create returns an already prepared player, or null on failure. A null result is
     * stored, so the next call tries to create it again.
     */
    private MediaPlayer initializePlayer(Context context, int resourceId, MediaPlayer player){
        if(player == null) {
            player = MediaPlayer.create(context,
                    soundHelper.getSoundtrackUri(context.getPackageName(), resourceId));
        } else {
            try {
                // reset returns the player to the idle state, the one from which setDataSource is
                // allowed; prepare then loads the sound synchronously.
                player.reset();
                player.setDataSource(context, soundHelper.getSoundtrackUri(context.getPackageName(), resourceId));
                player.setVolume(1.0f,1.0f);
                player.prepare();
            } catch (IOException e) {
                // After a failure the player is still returned, though it is not prepared for
                // playback.
                LogManager.log("SoundService", e.toString());
            }
        }
        return player;
    }

    public static synchronized SoundService getInstance(){
        if(instance == null){
            instance = new SoundService();
        }
        return instance;
    }


}
