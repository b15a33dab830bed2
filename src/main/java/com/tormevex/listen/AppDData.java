package com.tormevex.listen;

/** The update file being downloaded: its URL, the app name it is saved under, and its state. */
public class AppDData {

    private final String url;
    private final String appName;
    /**
     * Volatile because it is cleared on the download thread and read from other threads.
     */
    private volatile boolean downloading;

    public AppDData(String url, String appName) {
        this.url = url;
        this.appName = appName;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Package-private, so only this package changes the state.
     */
    void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }
}
