/*
 * Uploads a comment's attached image and audio, then posts the comment with the returned remote
 * URLs in place of its local paths. It runs as a Runnable and shows progress on the activity while
 * it works. Each outcome of the upload resets the activity's uploadCount and hides the progress,
 * and only a "200" code leads on to postComment.
 */
package com.tormevex.comment;

import android.text.TextUtils;

import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class CommentListUploadTask implements Runnable {
    final CommentActivity activity;
    private final Map params;
    private final File[] files;
    private final Comment comment;

    CommentListUploadTask(CommentActivity activity, Map map, File[] files, Comment comment) {
        this.activity = activity;
        this.params = map;
        this.files = files;
        this.comment = comment;
    }

    @Override
    public void run() {
        this.activity.showProgress("正在发送，请稍等");
        try {
            String response = FileUploadUtil.uploadSubmit("http://filesystem.upload.example/filesystem/file.s", this.params, this.files);
            JSONObject json = new JSONObject(response);
            String fileUrl;
            // optString turns a numeric 200 into the string "200" as well, so either JSON form
            // matches.
            if ("200".equals(json.optString("code"))) {
                this.activity.uploadCount = 0;
                // Only media the comment actually carried is replaced, and the image URL is read
                // from file0.
                if (!TextUtils.isEmpty(this.comment.getImagePath())) {
                    fileUrl = json.optString("file0");
                    this.comment.setImagePath(fileUrl);
                }
                // When an image was also sent, the audio URL is read from file1.
                if (!TextUtils.isEmpty(this.comment.getAudioPath())) {
                    fileUrl = json.optString("file1");
                    // Audio-only uploads come back as the first file
                    if (TextUtils.isEmpty(fileUrl)) {
                        fileUrl = json.optString("file0");
                    }
                    this.comment.setAudioPath(fileUrl);
                }
                this.activity.postComment(this.comment);
                this.activity.hideProgress();
                return;
            }
            this.activity.uploadCount = 0;
            ToastUtils.show(this.activity.failureMessage);
            this.activity.hideProgress();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.uploadCount = 0;
            this.activity.hideProgress();
        }
    }
}
