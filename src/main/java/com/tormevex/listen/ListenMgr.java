package com.tormevex.listen;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tormevex.ebase.data.ListenActicle;

import java.io.File;

/**
 * The listen player: one MediaPlayer for the article being heard, playing its downloaded file
 * when there is one, else its mp3 URL.
 */
public class ListenMgr {

    /**
     * Null when nothing is loaded. Every play replaces it with a new player.
     */
    public static MediaPlayer mp;
    private static ListenActicle acticle;
    /**
     * True from prepareAsync until onPrepared. While it is set, the player's state, position and
     * duration are not queried and 0 is reported instead.
     */
    private static boolean preparing;

    public static synchronized void play(ListenActicle a) {
        // Releasing the previous player first means only one article can sound at a time.
        stop();
        acticle = a;
        final MediaPlayer player = new MediaPlayer();
        mp = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                synchronized (ListenMgr.class) {
                    // Ignores a prepared callback from a player that stop or a later play has
                    // already replaced.
                    if (p == mp) {
                        preparing = false;
                        p.start();
                    }
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mp) {
                    stop();
                }
                return true;
            }
        });
        try {
            File file = DownloadUtils.getFile(a.getMp3path());
            // Plays the downloaded file when it exists, otherwise streams the mp3 URL.
            player.setDataSource(file.exists() ? file.getPath() : a.getMp3path());
            preparing = true;
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure setting the source releases the player and clears the article.
            stop();
        }
    }

    /** The article playing or paused, or null. */
    public static synchronized ListenActicle getActicle() {
        return acticle;
    }

    public static synchronized boolean isPlaying() {
        return mp != null && !preparing && mp.isPlaying();
    }

    public static synchronized void pause() {
        if (isPlaying()) {
            mp.pause();
        }
    }

    public static synchronized void resume() {
        if (mp != null && !preparing && !mp.isPlaying()) {
            mp.start();
        }
    }

    public static synchronized int getCurrentPosition() {
        return mp != null && !preparing ? mp.getCurrentPosition() : 0;
    }

    public static synchronized int getDuration() {
        return mp != null && !preparing ? mp.getDuration() : 0;
    }

    public static synchronized void stop() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        acticle = null;
        preparing = false;
    }
}
