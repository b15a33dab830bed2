package com.tormevex.publish.view;

/**
 * The publish panel's send button (doReply) and its switches between text, image and audio
 * input (one of TranslateView's DISPLAY_* values).
 */
public interface ReplyActionListener {
    /**
     * From the follow-read panel, called only after its recorder has stopped.
     */
    void doReply();

    void onDisplayStatusChanged(int showStatus);
}
