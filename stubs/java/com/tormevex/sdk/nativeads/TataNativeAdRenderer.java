/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

/** Renders ad rows described by a ViewBinder; the app's renderers (TTRender, ListenTTRender) extend it. */
public class TataNativeAdRenderer {

    public TataNativeAdRenderer(ViewBinder viewBinder) {
    }
}
