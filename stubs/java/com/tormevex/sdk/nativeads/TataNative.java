/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

/** Native-ad events. */
public class TataNative {

    public interface TataNativeEventListener {
        void onNativeImpression(android.view.View view, NativeResponse response);

        void onNativeClick(android.view.View view, NativeResponse response);
    }
}
