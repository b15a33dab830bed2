/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes and fills an ad row from its ViewBinder. The app's own renderers (TTRender, TTRender2) extend it and
 * are given to TataAdAdapter.registerAdRenderer.
 */
public class TataNativeAdRenderer {

    protected final ViewBinder viewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse response) {
        setText(view, viewBinder.titleId, response.getTitle());
        setText(view, viewBinder.textId, response.getText());
    }

    private static void setText(View view, int id, String text) {
        View v = id == 0 ? null : view.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
