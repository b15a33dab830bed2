package com.minobex.bbc.tools;

import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/** Renders the native ad rows of the book lists from their ViewBinder. */
public class TTRender extends TataNativeAdRenderer {

    public TTRender(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
