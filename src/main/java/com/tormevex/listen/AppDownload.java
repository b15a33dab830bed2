package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.util.ToastUtils;

import java.io.File;

/** Downloads the update file to the app's storage as <appName>.apk in the background. */
public class AppDownload {

    private final Context context;
    private final AppDData data;

    public AppDownload(Context context, AppDData data) {
        this.context = context;
        this.data = data;
    }

    public void startDownload() {
        // Set before the thread starts so isDownloading is true at once. It is cleared in onFinish
        // whether the download succeeded or failed.
        data.setDownloading(true);
        // e.g. appName "reader" gives files/update/reader.apk.
        File file = new File(new File(context.getFilesDir(), "update"), data.getAppName() + ".apk");
        ToastUtils.show("开始下载" + data.getAppName());
        new FileDownload(data.getUrl(), file, new FileDownload.DownloadListener() {
            @Override
            public void onFinish(FileDownload download, boolean success) {
                data.setDownloading(false);
                ToastUtils.show(success ? data.getAppName() + "下载完成" : data.getAppName() + "下载失败");
            }
        }).start();
    }
}
