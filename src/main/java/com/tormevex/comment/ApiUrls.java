/*
 * Holds the server endpoints: API_URL ends in "?" so callers append query parameters, and
 * UPLOAD_URL receives file uploads.
 */
package com.tormevex.comment;

public class ApiUrls {
    public static final String BASE_URL = "http://ecomment.app.example/";
    public static final String API_PATH = "commentapi";
    public static final String API_URL = BASE_URL + API_PATH
            + "/api.s?";
    public static final String FILESYSTEM_BASE_URL = "http://filesystem.app.example/";
    public static final String UPLOAD_URL = FILESYSTEM_BASE_URL + "filesystem/file.s";
}
