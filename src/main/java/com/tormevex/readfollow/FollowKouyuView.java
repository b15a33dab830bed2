package com.tormevex.readfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormevex.publish.view.PublishAudioPlayer;

/**
 * Speaking-practice control of one follow-read: shows the length of its original voice and plays
 * it on a tap (another tap stops it). No speech recogniser is attached here, so there is no
 * reading to mark and score: compareText shows the text to read, without marks.
 */
public class FollowKouyuView extends PublishAudioPlayer {
    private String speakText;
    private TextView compareTextView;

    public FollowKouyuView(Context context) {
        super(context);
    }

    public FollowKouyuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Length of the original voice in milliseconds. */
    public void setSpeakTime(Integer speakTime) {
        setAudioLength(speakTime == null ? 0 : speakTime / 1000);
    }

    public void setSpeakUrl(String speakUrl) {
        load(speakUrl, true);
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    /** Key of the practised item, "id#followread"; unused while nothing is scored. */
    public void setContentType(String contentType) {
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    /** Unused while nothing is scored. */
    public void setScoresText(TextView scoresText) {
    }

    public void compareText() {
        if (compareTextView != null && speakText != null && speakText.length() > 0) {
            compareTextView.setText(speakText);
        }
    }
}
