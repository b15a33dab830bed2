package com.tormevex.base.http;

/** One request as an ETNetWorkCallBack sees it; its callers read nothing from it. */
public class HttpRequestBean {
}
