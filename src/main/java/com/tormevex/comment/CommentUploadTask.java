/*
 * Uploads a comment's attached files with the given parameters. On a reply whose code is "200", it
 * replaces the comment's image and audio paths with those returned by the server. It then posts
 * the comment-posting step to the activity's handler. The activity's sendingCount is reset on
 * success, on a non-200 code and on any exception.
 */
package com.tormevex.comment;

import android.text.TextUtils;

import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class CommentUploadTask implements Runnable {
    final CommentDetailActivity activity;
    private final Map params;
    private final File[] files;
    private final Comment comment;

    CommentUploadTask(CommentDetailActivity activity, Map params, File[] files, Comment comment) {
        this.activity = activity;
        this.params = params;
        this.files = files;
        this.comment = comment;
    }

    @Override
    public void run() {
        try {
            String reply = FileUploadUtil.uploadSubmit("http://filesystem.example/filesystem/file.s", params, files);
            JSONObject result = new JSONObject(reply);
            String code = result.optString("code");
            // optString gives an empty string for a missing code, which counts as a failure.
            if (!"200".equals(code)) {
                activity.sendingCount = 0;
                ToastUtils.show(activity.failMsg);
            } else {
                activity.sendingCount = 0;
                // The image path is replaced only when the comment already had one, and it is read
                // from file0.
                if (!TextUtils.isEmpty(comment.getImagePath())) {
                    String path = result.optString("file0");
                    comment.setImagePath(path);
                }
                if (!TextUtils.isEmpty(comment.getAudioPath())) {
                    // The audio path is read from file1, falling back to file0 when file1 is
                    // missing or empty.
                    String audioPath = result.optString("file1");
                    if (TextUtils.isEmpty(audioPath)) {
                        audioPath = result.optString("file0");
                    }
                    comment.setAudioPath(audioPath);
                }
                // Posting through the handler runs postComment on the thread the handler is bound
                // to, not on the thread running this upload.
                activity.handler.post(new CommentUploadCallback(this, comment));
            }
        } catch (Exception e) {
            // Any exception, including a response that is not valid JSON, clears sendingCount
            // without showing a message.
            e.printStackTrace();
            activity.sendingCount = 0;
        }
    }
}
