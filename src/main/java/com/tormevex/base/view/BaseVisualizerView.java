package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view an audio visualizer draws on; screens only hold a reference to it. */
public class BaseVisualizerView extends View {

    /**
     * This two-argument constructor lets layouts inflate the view from XML.
     */
    public BaseVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
