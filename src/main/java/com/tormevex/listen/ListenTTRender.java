package com.tormevex.listen;

import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/** Renders the native ad rows of the listen lists from their ViewBinder. */
public class ListenTTRender extends TataNativeAdRenderer {

    /**
     * Adds nothing to TataNativeAdRenderer; all rendering is done by the superclass.
     */
    public ListenTTRender(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
