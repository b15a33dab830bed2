package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.AudioMgr;

/**
 * A voice clip in a row: shows its length in seconds; a tap plays the clip's URL through AudioMgr,
 * another tap stops it.
 */
public class PublishAudioPlayer extends TextView implements View.OnClickListener, AudioMgr.SuccessListener {
    private String url;
    private long audioLength;
    /**
     * A mark local to this view. A tap, playover, or load with resetState clears it.
     */
    private boolean playing;

    public PublishAudioPlayer(Context context) {
        this(context, null);
    }

    public PublishAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    /**
     * Length in seconds.
     */
    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
        showState();
    }

    /**
     * Takes the clip's URL; resetState clears a playing mark left from the view's previous clip
     * (a recycled row).
     */
    public void load(String url, boolean resetState) {
        this.url = url;
        if (resetState) {
            playing = false;
        }
        showState();
    }

    @Override
    public void onClick(View v) {
        // The mark is cleared at once rather than waiting for playover.
        if (playing) {
            AudioMgr.stop();
            playing = false;
        } else if (url != null) {
            AudioMgr.startPlayVoice(url, this);
            playing = true;
        }
        showState();
    }

    @Override
    public void success() {
    }

    @Override
    public void playover() {
        playing = false;
        showState();
    }

    private void showState() {
        // Shows the length as given, for example 12 shows as ▶ 12".
        setText((playing ? "■ " : "▶ ") + audioLength + "\"");
    }
}
