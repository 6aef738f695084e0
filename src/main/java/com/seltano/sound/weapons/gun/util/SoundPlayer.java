package com.seltano.sound.weapons.gun.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time; loading a sound frees the one before.
 */
public class SoundPlayer {
    private Context mContext;
    private MediaPlayer mPlayer;

    public SoundPlayer(Context context) {
        mContext = context;
    }

    public void load(int rawResId) {
        // The old player is freed before the new one is made, so at most one MediaPlayer is held.
        release();
        mPlayer = MediaPlayer.create(mContext, rawResId);
    }

    public void play() {
        // MediaPlayer.create gives null for a sound that the device cannot decode.
        if (mPlayer == null) return;
        // Rewinds first, so each play starts the sound from the beginning even if it was played
        // before.
        mPlayer.seekTo(0);
        mPlayer.start();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            // Cleared so a second release does nothing and play and isPlaying see no player.
            mPlayer = null;
        }
    }
}
