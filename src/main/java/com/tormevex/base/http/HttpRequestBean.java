package com.tormevex.base.http;

/** One request as an ETNetWorkCallBack sees it: its URL and parameters. */
public class HttpRequestBean {

    private String url;
    private Object params;

    public HttpRequestBean(String url, Object params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }
}
