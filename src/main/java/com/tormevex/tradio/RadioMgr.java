package com.tormevex.tradio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;
import com.tormevex.listen.RecentDataMan;

/**
 * The radio player: one MediaPlayer for the stream being heard. A stream is buffering (isPreparing)
 * from play until the player is prepared, then playing until release.
 */
public class RadioMgr {

    private static MediaPlayer mp;
    private static boolean preparing;
    private static String playUrl;

    public static synchronized boolean isPlaying() {
        // Only a prepared stream counts as playing; while buffering, this is false and isPreparing
        // is true.
        return mp != null && !preparing && mp.isPlaying();
    }

    /** True while the stream is buffering. */
    public static synchronized boolean isPreparing() {
        return mp != null && preparing;
    }

    public static synchronized void play(String url) {
        // One player at a time: the previous one is released before the new one is made.
        release();
        playUrl = url;
        final MediaPlayer player = new MediaPlayer();
        mp = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                synchronized (RadioMgr.class) {
                    // A callback from a player already replaced or released is ignored, so an old
                    // stream never starts.
                    if (p != mp) {
                        return;
                    }
                    preparing = false;
                    p.start();
                }
                RadioDataMan.getDataMan().setInitRadioLib();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mp) {
                    release();
                }
                return true;
            }
        });
        try {
            player.setDataSource(url);
            // Set only after setDataSource succeeds; a failing source releases the player and
            // clears it.
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    public static synchronized void release() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        preparing = false;
    }

    /** Plays the radio (keeping a stream of it that is already on) and records it as the last played. */
    public static synchronized void startPlayService(Context context, Radio radio) {
        RecentDataMan.getDataMan().saveRadio(radio);
        // Restarts only when nothing is loaded or the URL differs; the same radio keeps its
        // current stream, even while it buffers.
        if (mp == null || playUrl == null || !playUrl.equals(radio.getPlayUrl())) {
            play(radio.getPlayUrl());
        }
    }
}
