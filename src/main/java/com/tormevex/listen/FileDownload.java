package com.tormevex.listen;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file fetched from a URL on a background thread: written to a .tmp file beside the target
 * and renamed when complete, so the target exists only when whole.
 */
public class FileDownload implements Runnable {

    public interface DownloadListener {
        void onFinish(FileDownload download, boolean success);
    }

    private final String url;
    private final File file;
    private final DownloadListener listener;

    public FileDownload(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public void start() {
        new Thread(this, "download").start();
    }

    @Override
    public void run() {
        boolean ok = false;
        // The .tmp sits beside the target so renameTo stays within one directory.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            // The parent must exist before the .tmp is opened.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 15 s for each read; a longer stall fails the download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status but 200 fails, and nothing is written for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end; the loop also stops on 0.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // The target appears only after this rename. A failed rename counts as failure and
            // removes the .tmp.
            ok = tmp.renameTo(file);
        } catch (IOException e) {
            ok = false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Any failure, including a partial write, deletes the .tmp so no half file is left.
            if (!ok) {
                tmp.delete();
            }
        }
        // Called once on the download thread, after cleanup, with the result.
        if (listener != null) {
            listener.onFinish(this, ok);
        }
    }

    /** Whether the audio of an mp3 URL has been downloaded. */
    public static boolean isExistFile(String path) {
        return !TextUtils.isEmpty(path) && DownloadUtils.getFile(path).exists();
    }
}
