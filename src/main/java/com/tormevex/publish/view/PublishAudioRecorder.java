package com.tormevex.publish.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.publish.util.PublishFileUtil;

import java.io.File;

/**
 * Voice panel of the publish box: "录音" records from the microphone into the publish directory
 * until "停止", the length is shown, and "删除" drops the recording. What is said while recording is
 * recognised through EToolHelper.
 */
public class PublishAudioRecorder extends LinearLayout implements View.OnClickListener {
    private final Button recordButton;
    private final TextView lengthText;
    private final Button deleteButton;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private long recordLength;
    /**
     * Never null, so getTranslateText can always be read. It is reset at every start.
     */
    private String translateText = "";
    /** Whether the last recording's text is still to come, and what runs once it has. */
    private boolean waitingText;
    private Runnable afterText;
    private AudioRecorderActionListener actionListener;
    private AudioMarkerListener markerListener;

    public PublishAudioRecorder(Context context) {
        this(context, null);
    }

    public PublishAudioRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        recordButton = new Button(context);
        recordButton.setText("录音");
        recordButton.setOnClickListener(this);
        addView(recordButton);
        lengthText = new TextView(context);
        addView(lengthText);
        deleteButton = new Button(context);
        deleteButton.setText("删除");
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(GONE);
        addView(deleteButton);
    }

    @Override
    public void onClick(View v) {
        // Delete is checked first. The record button toggles depending on whether a recorder is
        // running.
        if (v == deleteButton) {
            clearRecord();
            if (actionListener != null) {
                actionListener.onAudioDelete();
            }
        } else if (recorder != null) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /** Starts recording the microphone into file; null (and a toast) when it can't. */
    public static MediaRecorder startRecorder(File file) {
        MediaRecorder mr = new MediaRecorder();
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR narrow band, which matches the .amr file name used in startRecording.
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(file.getAbsolutePath());
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            // The recorder is released on failure so the microphone isn't held. Callers get null.
            mr.release();
            ToastUtils.show("无法录音");
            return null;
        }
        return mr;
    }

    /** Ends and releases a recording that startRecorder started. */
    public static void stopRecorder(MediaRecorder mr) {
        // release runs whether or not stop throws.
        try {
            mr.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was captured
        }
        mr.release();
    }

    private void startRecording() {
        File file = new File(PublishFileUtil.getPublishDir(getContext()), "audio_" + System.currentTimeMillis() + ".amr");
        MediaRecorder mr = startRecorder(file);
        // On failure nothing changes, so any earlier recording is kept.
        if (mr == null) {
            return;
        }
        recorder = mr;
        audioFile = file;
        startTime = SystemClock.elapsedRealtime();
        // Cleared before recognition starts, so getTranslateText never returns text from an older
        // recording.
        translateText = "";
        waitingText = true;
        afterText = null;
        EToolHelper.getInstance().handleRecordStart(getContext(), new EToolHelper.TextListener() {
            @Override
            public void onText(String text) {
                translateText = text;
                waitingText = false;
                // afterText is cleared before it runs, so each pending action runs at most once.
                Runnable then = afterText;
                afterText = null;
                if (then != null) {
                    then.run();
                }
            }
        });
        recordButton.setText("停止");
        lengthText.setText("录音中…");
        deleteButton.setVisibility(GONE);
        if (actionListener != null) {
            actionListener.onRecordStart();
        }
    }

    /**
     * Ends a running recording, keeping it; does nothing when none runs.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        // elapsedRealtime is unaffected by wall-clock changes. For example, 12,345 ms shows as
        // 12".
        release();
        recordLength = SystemClock.elapsedRealtime() - startTime;
        lengthText.setText(recordLength / 1000 + "\"");
        deleteButton.setVisibility(VISIBLE);
        if (markerListener != null) {
            markerListener.onVoiceSelected();
        }
        if (actionListener != null) {
            actionListener.onRecordStop();
        }
    }

    /**
     * Ends a running recording and runs then once its text has come; with none running, or its
     * text already there, runs then at once.
     */
    public void stopRecording(Runnable then) {
        // afterText is set before the recorder stops, so it is in place however soon the text
        // arrives.
        if (recorder != null && waitingText) {
            afterText = then;
            stopRecording();
        } else {
            stopRecording();
            // With no recording running, or its text already received, then runs at once on this
            // thread.
            then.run();
        }
    }

    private void release() {
        stopRecorder(recorder);
        recorder = null;
        recordButton.setText("录音");
        // Recognition ends together with the recording.
        EToolHelper.getInstance().handleRecordStop();
    }

    /**
     * Forgets the recording (a running one is ended); the file stays where it is.
     */
    public void clearRecord() {
        if (recorder != null) {
            release();
        }
        audioFile = null;
        recordLength = 0;
        lengthText.setText("");
        deleteButton.setVisibility(GONE);
        if (markerListener != null) {
            markerListener.onVoiceUnselected();
        }
    }

    /**
     * The finished recording, or null.
     */
    public File getAudio() {
        // Null while recording, so a file that is still being written is never handed out.
        return recorder == null ? audioFile : null;
    }

    /**
     * Holds the length from the last stop. clearRecord sets it to 0.
     */
    public long getRecordLengthInMillis() {
        return recordLength;
    }

    /**
     * Text recognised from the last recording; empty until it has come, cleared when a new one starts.
     */
    public CharSequence getTranslateText() {
        return translateText;
    }

    /** No host sets a limit: a recording runs until "停止". */
    public void setMaxRecordTime(long maxRecordTime) {
    }

    public void setAudioRecorderActionListener(AudioRecorderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** The recorder plays nothing, so it tells this listener nothing. */
    public void setAudioPlayerActionListener(AudioPlayerActionListener playerListener) {
    }

    public void setAudioMarkerListener(AudioMarkerListener markerListener) {
        this.markerListener = markerListener;
    }
}
