package com.tormevex.base.http;

/** Turns the body of an answer into the result the listener gets; runs off the main thread. */
public interface IHttpJsonConvert {

    /**
     * Any exception thrown here reaches the listener's onFail. json is the body of a 200 answer.
     */
    Object convert(String json);
}
