package com.tormevex.publish.view;

/**
 * Events of PublishAudioRecorder: a recording started, a recording stopped, the recording deleted.
 */
public interface AudioRecorderActionListener {
    void onRecordStart();

    void onRecordStop();

    /**
     * Follows clearRecord, and only when the delete button is tapped.
     */
    void onAudioDelete();
}
