/*
 * Keeps one MediaPlayer in a singleton, along with the path it plays and its listener. playAudio
 * first stops any current player, then prepares a new one asynchronously and starts it when it is
 * ready. Completion, errors and setup exceptions all go through finish, which clears the state and
 * calls the listener once. finish ignores callbacks from a player that is no longer current, so a
 * replaced player never triggers the new listener.
 */
package com.obnotro.pure.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays one voice message or gift sound at a time. Starting a new one stops the previous one
 * without calling its listener.
 */
public class AudioLib {

    public interface OnCompletionListener {
        /** Playback ended or failed. */
        void onCompletion();
    }

    private static final AudioLib INSTANCE = new AudioLib();
    private MediaPlayer mPlayer;
    private String mPath;
    private OnCompletionListener mListener;

    public static AudioLib getInstance() {
        return INSTANCE;
    }

    public void playAudio(String path, OnCompletionListener listener) {
        playAudio(path, false, listener);
    }

    /** path is a file path or a URL. */
    public void playAudio(String path, boolean looping, OnCompletionListener listener) {
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        // State is set before setDataSource so that finish(player) in the catch below matches
        // mPlayer and reaches the listener.
        mPlayer = player;
        mPath = path;
        mListener = listener;
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(this::finish);
            player.setOnErrorListener((mp, what, extra) -> {
                finish(mp);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish(player);
        }
    }

    /**
     * Returns true from the playAudio call until finish or stopPlay, including while the player is
     * still preparing.
     */
    public boolean isPlaying(String path) {
        return mPlayer != null && TextUtils.equals(mPath, path);
    }

    public void stopPlay() {
        MediaPlayer player = mPlayer;
        // The fields are cleared before release, so a late callback from this player fails the
        // check in finish.
        mPlayer = null;
        mPath = null;
        mListener = null;
        if (player != null) {
            player.release();
        }
    }

    private void finish(MediaPlayer player) {
        if (player != mPlayer) return;
        // The listener is read before stopPlay sets it to null.
        OnCompletionListener listener = mListener;
        stopPlay();
        if (listener != null) {
            listener.onCompletion();
        }
    }
}
