/*
 * Shows two request buttons, a hidden square preview and a hidden delete button in one row. The
 * buttons only forward to the ImageSelectorActionListener; the host fetches or drops the image
 * itself and reports back through setResult. setResult toggles the preview and delete button
 * together and tells the ImageMarkerListener whether an image is now held.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Image panel of the publish box: "拍照" and "相册" ask the host for an image, the chosen image
 * is shown with "删除" to drop it.
 */
public class PublishImageSelector extends LinearLayout implements View.OnClickListener {
    private final Button takeButton;
    private final Button selectButton;
    private final Button cancelButton;
    private final ImageView preview;
    private ImageSelectorActionListener actionListener;
    private ImageMarkerListener markerListener;

    public PublishImageSelector(Context context) {
        this(context, null);
    }

    public PublishImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        takeButton = addButton("拍照");
        selectButton = addButton("相册");
        // 72 dp converted to pixels; at a density of 3.0 the preview is 216 by 216 px.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview.setVisibility(GONE);
        addView(preview, new LayoutParams(size, size));
        cancelButton = addButton("删除");
        cancelButton.setVisibility(GONE);
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        // Views are added in creation order, so the row reads take, album, preview, delete.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onClick(View v) {
        if (v == takeButton) {
            actionListener.onPhotoTake();
        } else if (v == selectButton) {
            actionListener.onImageSelect();
        } else if (v == cancelButton) {
            // Delete does not clear the preview itself; it waits for the host to call
            // setResult(null) or clearImage.
            actionListener.onImageCancel();
        }
    }

    /**
     * Shows the chosen image, or none for null.
     */
    public void setResult(Bitmap bitmap) {
        preview.setImageBitmap(bitmap);
        preview.setVisibility(bitmap == null ? GONE : VISIBLE);
        cancelButton.setVisibility(bitmap == null ? GONE : VISIBLE);
        // Both listeners must be set before the first click or setResult, clearImage included.
        if (bitmap == null) {
            markerListener.onImageMarkerUnselected();
        } else {
            markerListener.onImageMarkerSelected();
        }
    }

    public void clearImage() {
        setResult(null);
    }

    public void setImageSelectorActionListener(ImageSelectorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setImageMarkerListener(ImageMarkerListener markerListener) {
        this.markerListener = markerListener;
    }
}
