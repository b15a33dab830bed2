/*
 * Wraps a PublishAudioRecorder, hidden until the panel opens, under an open button and a send
 * button. Each stopped recording's file and length go to the AudioRecorderActionListenerImpl. Send
 * stops any running recording and then calls the reply listener, deferred until the recognised
 * text arrives when the recording still waits for it. The getters read straight through to the
 * recorder, so the host reads file, length and text from within doReply.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Voice-comment panel of a follow-read: "语音评论" opens the recorder, "发送" hands the recording
 * to the reply listener (doReply), a running one once its text has come.
 */
public class PublishFollowReadView extends LinearLayout implements View.OnClickListener {

    /** The finished recording and the panel being opened; override what is needed. */
    public static class AudioRecorderActionListenerImpl {
        public void onAudioRecorderActionFinished(File file, long length) {
        }

        public void onPanelShow() {
        }
    }

    private final Button openButton;
    private final Button sendButton;
    private final PublishAudioRecorder recorder;
    private ReplyActionListener replyListener;
    private AudioRecorderActionListenerImpl actionListener;

    public PublishFollowReadView(Context context) {
        this(context, null);
    }

    public PublishFollowReadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        openButton = new Button(context);
        openButton.setText("语音评论");
        openButton.setOnClickListener(this);
        bar.addView(openButton);
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        bar.addView(sendButton);
        addView(bar);
        recorder = new PublishAudioRecorder(context);
        recorder.setVisibility(GONE);
        addView(recorder);
        recorder.setAudioRecorderActionListener(new AudioRecorderActionListener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordStop() {
                // Runs on every stop, including those from send and hidePanel, so the impl must be
                // set before recording starts; getAudio returns the file here because release has
                // already cleared the recorder.
                actionListener.onAudioRecorderActionFinished(recorder.getAudio(), recorder.getRecordLengthInMillis());
            }

            @Override
            public void onAudioDelete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == openButton) {
            showPanel();
        } else {
            // Deferring doReply lets the host read getTranslateText with the recognised text
            // present; with nothing recording, doReply runs at once with whatever recording is
            // kept.
            recorder.stopRecording(new Runnable() {
                @Override
                public void run() {
                    replyListener.doReply();
                }
            });
        }
    }

    /** Opens the recorder panel. */
    public void showPanel() {
        recorder.setVisibility(VISIBLE);
        // The AudioRecorderActionListenerImpl must be set before the panel is opened.
        actionListener.onPanelShow();
    }

    public boolean isPanelShowing() {
        return recorder.getVisibility() == VISIBLE;
    }

    public void hidePanel() {
        // Stops without dropping: a running recording is kept and reported through onRecordStop,
        // unlike clearInput.
        recorder.stopRecording();
        recorder.setVisibility(GONE);
    }

    public void setReplyListener(ReplyActionListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setAudioRecorderActionListener(AudioRecorderActionListenerImpl actionListener) {
        this.actionListener = actionListener;
    }

    public File getAudio() {
        return recorder.getAudio();
    }

    public long getAudioLength() {
        return recorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        // Never null here, since the recorder's text starts as an empty string and is only
        // replaced by recognised text.
        return recorder.getTranslateText().toString();
    }

    /** Drops the recording. */
    public void clearInput() {
        recorder.clearRecord();
    }
}
