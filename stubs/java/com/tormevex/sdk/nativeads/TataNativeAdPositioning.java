/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Where ads go in a list: fixed positions collected by a Builder. */
public class TataNativeAdPositioning {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class TataClientPositioning {
        private final List<Integer> fixedPositions;

        TataClientPositioning(List<Integer> fixedPositions) {
            this.fixedPositions = fixedPositions;
        }

        public List<Integer> getFixedPositions() {
            return fixedPositions;
        }
    }

    public static class Builder {
        private final List<Integer> positions = new ArrayList<Integer>();

        public Builder addFixedPosition(int position) {
            if (position >= 0 && !positions.contains(position)) {
                positions.add(position);
                Collections.sort(positions);
            }
            return this;
        }

        public TataClientPositioning build() {
            return new TataClientPositioning(new ArrayList<Integer>(positions));
        }
    }
}
