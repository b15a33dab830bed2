package com.tormevex.base.http;

/** Gets the answer of SuperDataMan.handle on the main thread; tag is the requested URL. */
public interface HttpModuleHandleListener {

    void onComplete(Object tag, Object result);

    /**
     * error is the exception's message, or its toString when that is null.
     */
    void onFail(Object tag, String error);
}
