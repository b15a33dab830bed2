package com.tormevex.listen;

import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

/** Renders the native ad rows of the listen lists from their ViewBinder. */
public class TTRender2 extends TataNativeAdRenderer {

    public TTRender2(ViewBinder viewBinder) {
        super(viewBinder);
    }
}
