/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

/** One served ad; the stand-in serves none. */
public class NativeResponse {
    private String creativeId;

    public String getCreativeId() {
        return creativeId;
    }
}
