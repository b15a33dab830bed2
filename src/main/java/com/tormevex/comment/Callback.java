package com.tormevex.comment;

import java.util.Map;

/**
 * Result of a comment query: success tells whether the server answered, data holds the result
 * keyed by the queried id.
 */
public interface Callback {
    /**
     * Check success before reading data; data is an untyped Map the caller casts.
     */
    void onSuccess(boolean success, Map data);
}
