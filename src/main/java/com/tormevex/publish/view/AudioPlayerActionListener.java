package com.tormevex.publish.view;

/**
 * Playback listener of PublishAudioRecorder; hosts only set it.
 */
public interface AudioPlayerActionListener {
}
