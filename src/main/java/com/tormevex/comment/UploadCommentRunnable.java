/*
 * Uploads a comment's files and then has the main handler post the comment. run sends params and
 * files to UPLOAD_URL and shows progress while it waits. It then copies the returned file
 * addresses into the comment and posts PostUploadedCommentRunnable to the activity's mainHandler.
 * On success, on a bad code or on an exception, it resets sendingCount and hides the progress.
 */
package com.tormevex.comment;

import android.text.TextUtils;

import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class UploadCommentRunnable implements Runnable {
    final SuperCommentActivity activity;
    private final Map params;
    private final File[] files;
    private final Comment comment;

    UploadCommentRunnable(SuperCommentActivity superCommentActivity, Map map, File[] fileArray, Comment comment) {
        activity = superCommentActivity;
        params = map;
        files = fileArray;
        this.comment = comment;
    }

    public void run() {
        activity.showProgress("正在发送，请稍等");
        try {
            String ret = FileUploadUtil.uploadSubmit(ApiUrls.UPLOAD_URL, params, files);


            JSONObject json = new JSONObject(ret);
            String retCode = json.optString("code");
            // Any code other than "200", including a missing one, counts as failure: the user sees
            // failMsg and the comment is not posted.
            if (!"200".equals(retCode)) {
                activity.sendingCount = 0;
                ToastUtils.show(activity.failMsg);
                activity.hideProgress();
                return;
            }

            // The reply names files by their order: the image address comes from file0. The audio
            // address comes from file1, falling back to file0 when file1 is empty.
            if (!TextUtils.isEmpty(comment.getImagePath())) {

                String imgUrl = json.optString("file0");
                comment.setImagePath(imgUrl);
            }
            if (!TextUtils.isEmpty(comment.getAudioPath())) {
                String audioUrl = json.optString("file1");
                if (TextUtils.isEmpty(audioUrl)) {
                    audioUrl = json.optString("file0");
                }
                comment.setAudioPath(audioUrl);
            }
            activity.sendingCount = 0;
            // postComment runs later on the handler's thread, not inside this run.
            activity.mainHandler.post(new PostUploadedCommentRunnable(this, comment));
            activity.hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
            activity.sendingCount = 0;
            activity.hideProgress();
        }
    }
}
