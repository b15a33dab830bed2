package com.tormevex.publish.view;

/**
 * Told when PublishAudioRecorder gets a recording or loses it.
 */
public interface AudioMarkerListener {
    /**
     * clearRecord calls it even when no recording was held.
     */
    void onVoiceUnselected();

    void onVoiceSelected();
}
