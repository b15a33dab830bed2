/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

/** Where ads would go in a list; with no ads served the positions are not kept. */
public class TataNativeAdPositioning {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class TataClientPositioning {
    }

    public static class Builder {

        public Builder addFixedPosition(int position) {
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning();
        }
    }
}
