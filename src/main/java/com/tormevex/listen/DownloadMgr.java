package com.tormevex.listen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

import java.util.HashMap;
import java.util.Map;

/** Runs the downloads of listen audio, one at most per mp3 URL. */
public class DownloadMgr {

    private static DownloadMgr mgr;
    /**
     * Keyed by mp3 URL and holding only downloads in progress; guarded by this manager's lock.
     */
    private final Map<String, FileDownload> downloads = new HashMap<String, FileDownload>();

    public static synchronized DownloadMgr getDownloadMgr() {
        if (mgr == null) {
            mgr = new DownloadMgr();
        }
        return mgr;
    }

    /** Downloads run on wifi, or on mobile data when the user has allowed it (SETTING_2G). */
    @SuppressWarnings("deprecation")
    public static boolean downloadAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only wifi counts. Any other network, or none, falls back to the user setting.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        // With no network this still returns the setting; the download then fails when it
        // connects.
        return SuperDataMan.getPref(SuperDataMan.SETTING_2G, false);
    }

    /**
     * Starts fetching the article's audio unless it is on disk or already coming. A failed download
     * is removed from the downloads and told in a toast.
     */
    public synchronized void startListenDownload(Context context, final ListenActicle acticle) {
        final String url = acticle.getMp3path();
        // An empty URL, a file already on disk, or a download already running for this URL all
        // return at once, so callers may call this repeatedly.
        if (TextUtils.isEmpty(url) || FileDownload.isExistFile(url) || downloads.containsKey(url)) {
            return;
        }
        FileDownload download = new FileDownload(url, DownloadUtils.cacheFile(acticle, context),
                new FileDownload.DownloadListener() {
                    @Override
                    public void onFinish(FileDownload d, boolean success) {
                        // onFinish runs on the download thread, so the map is locked here as in
                        // startListenDownload.
                        synchronized (DownloadMgr.this) {
                            downloads.remove(url);
                        }
                        if (!success) {
                            // A failed download is taken out of the listen data's downloads.
                            ListenDataMan.getListenDataMan().removeDownloadListen(acticle);
                            ToastUtils.show("下载失败：" + acticle.getTitle());
                        }
                    }
                });
        // Put before start, so the finishing thread's remove always comes after this put. A second
        // call for the same URL is refused meanwhile.
        downloads.put(url, download);
        download.start();
    }
}
