package com.tormevex.base;

import android.media.AudioManager;
import android.media.MediaPlayer;

/** Plays one voice clip at a time from its URL through a MediaPlayer. */
public class AudioMgr {

    /** Told when the clip starts playing and when it has ended (or could not play). */
    public interface SuccessListener {
        void success();

        void playover();
    }

    /** Told once when the clip has ended, with error set when it could not play. */
    public interface OnCompletionListener {
        void completion(boolean error);
    }

    /**
     * The one clip that is playing now, guarded by the class lock.
     */
    private static MediaPlayer player;

    public static void startPlayVoice(String url, final SuccessListener listener) {
        play(url, listener, null);
    }

    public static void startPlayVoice(String url, final OnCompletionListener listener) {
        play(url, null, listener);
    }

    /** Stops and releases the clip that is playing, if any. */
    public static synchronized void stop() {
        if (player != null) {
            // stop() throws in some states, such as while preparing. It is ignored because release
            // follows.
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.release();
            player = null;
        }
    }

    private static synchronized void play(String url, final SuccessListener success, final OnCompletionListener completion) {
        // The previous clip is stopped and released first, so only one plays at a time.
        stop();
        final MediaPlayer mp = new MediaPlayer();
        // Set before preparing, so a stop() during preparation releases this player.
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
                if (success != null) {
                    success.success();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                finished(p, success, completion, false);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                finished(p, success, completion, true);
                // Returning true keeps MediaPlayer from also calling onCompletion, so the
                // listeners are told only once.
                return true;
            }
        });
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad URL is reported like a playback error: playover, or completion(true).
            finished(mp, success, completion, true);
        }
    }

    private static void finished(MediaPlayer p, SuccessListener success, OnCompletionListener completion, boolean error) {
        synchronized (AudioMgr.class) {
            // A newer play() may already have replaced player. It is cleared only when it still
            // holds this clip.
            if (player == p) {
                player = null;
            }
        }
        p.release();
        if (success != null) {
            success.playover();
        }
        if (completion != null) {
            completion.completion(error);
        }
    }
}
