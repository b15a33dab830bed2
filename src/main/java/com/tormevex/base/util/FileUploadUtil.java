/*
 * Sends string fields and files to a URL as one multipart/form-data POST, written by hand over
 * HttpURLConnection, then reads the whole answer body as UTF-8 text. Each part opens with the
 * fixed boundary line, and the boundary with two trailing dashes ends the body.
 */
package com.tormevex.base.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads files to the file server as one multipart/form-data POST.
 */
public class FileUploadUtil {

    /**
     * Must match the boundary named in the Content-Type header, which is built from this same
     * constant.
     */
    private static final String BOUNDARY = "----ETUploadBoundary7MA4YWxkTrZu0gW";

    /**
     * Posts params as form fields and the non-null files as parts file0, file1, ... in order;
     * blocks until the answer and returns its body.
     */
    public static String uploadSubmit(String url, Map<String, String> params, File[] files) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Field values are written as raw UTF-8 text with no escaping, and params must not
                // be null.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // Counts only the files actually written, so with {a, null, b} the parts are named
            // file0 and file1.
            int index = 0;
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + index++
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // This closing boundary must follow every part, or the server reads the body as cut
            // short.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read whatever the status; for an error status getInputStream throws an
            // IOException, which reaches the caller.
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
