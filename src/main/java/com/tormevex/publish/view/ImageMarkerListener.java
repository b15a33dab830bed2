package com.tormevex.publish.view;

/**
 * Told when PublishImageSelector gets an image or loses it.
 */
public interface ImageMarkerListener {
    /**
     * Called when the image selector no longer holds an image.
     */
    void onImageMarkerUnselected();

    void onImageMarkerSelected();
}
