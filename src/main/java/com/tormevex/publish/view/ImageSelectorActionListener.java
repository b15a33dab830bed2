package com.tormevex.publish.view;

/**
 * Actions of the image selector of a publish panel: take a photo, pick an image, drop the image.
 */
public interface ImageSelectorActionListener {
    /**
     * Each method reports one user action. The listener decides what to do with it.
     */
    void onPhotoTake();

    void onImageSelect();

    void onImageCancel();
}
