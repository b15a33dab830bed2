package com.tormevex.base.http;

/** Gets the answer of a request on the main thread: the converted result, or an error message. */
public interface ETNetWorkCallBack {

    /**
     * result is what the IHttpJsonConvert returned.
     */
    void onSuccess(HttpRequestBean bean, Object result);

    /**
     * result is the error message String from handle.
     */
    void onFailure(HttpRequestBean bean, Object result);
}
