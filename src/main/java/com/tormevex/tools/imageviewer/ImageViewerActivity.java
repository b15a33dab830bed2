/*
 * Full-screen viewer built in code with no layout file: a black ImageView fitted to the screen
 * loads the URL from the intent extra, and a tap on it closes the screen.
 */
package com.tormevex.tools.imageviewer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.base.util.ImageManager;

/**
 * One image on black, fitted to the screen; a tap closes it.
 */
public class ImageViewerActivity extends Activity implements View.OnClickListener {
    /**
     * Extra key shared with ImageViewerLauncher, which must put the URL under this key.
     */
    static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole image to fit and keeps its aspect ratio, so nothing is
        // cropped.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(this);
        setContentView(image);
        ImageManager.bindImage(image, getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
