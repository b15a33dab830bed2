/*
 * Base class for screens that publish a new top-level comment about an object; a subclass names
 * that object through getTargetId and getCommentType. A subclass calls initReplyView once its
 * layout holds comment_view; the reply view then calls doReply, which copies its input.
 * sendComment builds a Comment with parentId "0", and submitComment either uploads it with its
 * files on a new thread or hands it straight to postComment. Camera and gallery picks pass through
 * onActivityResult to a crop step that writes into photoFile. showProgress and hideProgress post
 * to a main-thread handler.
 */
package com.tormevex.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论的基类
 * */
public abstract class SuperCommentActivity extends ETActivity implements ImageSelectorActionListener, ReplyActionListener {

    private static final int REQUEST_TAKE_PHOTO = 1;

    private static final int REQUEST_SELECT_IMAGE = 2;

    private static final int REQUEST_CROP_IMAGE = 3;

    /**
     * Created once per instance in onCreate; camera output and crop output share this path, so
     * each new pick overwrites the previous image.
     */
    protected File photoFile; //裁剪时用到的临时图片地址

    /**
     * Must run after the subclass's setContentView because it looks up comment_view; onKeyDown and
     * onActivityResult use replyView and assume this has already run.
     */
    public void initReplyView(String targetId) {
        replyView = (PublishReplyView)this.findViewById(R.id.comment_view);
        replyView.setReplyListener(this);
        replyView.setImageSelectorActionListener(this);
        replyView.setVisibility(View.VISIBLE);
        this.targetId = targetId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(PublishFileUtil.getPublishDir(this) , PublishFileUtil.createFileName());
        mainHandler = new Handler();
        progressDialog = new ProgressDialog(this);
        EToolHelper.init();
    }

    /**
     * Only RESULT_OK is handled: a photo is cropped in place, a gallery URI is cropped into
     * photoFile, and the crop result puts photoFile into the reply view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    PublishFileUtil.cropImage(this, photoFile.getAbsolutePath(), photoFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                    break;
                case REQUEST_SELECT_IMAGE:
                    if(data.getData() != null) {
                        PublishFileUtil.cropImage(this, data.getData(), photoFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                    }
                    break;
                case REQUEST_CROP_IMAGE:
                    this.replyView.setImage(photoFile);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isClose = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.replyView.isMediaVisible()) {
            this.replyView.hideMedia();
            isClose = true;
        } else {
            isClose = super.onKeyDown(keyCode, event);
        }
        return isClose;
    }

    @Override
    public void onPhotoTake() {
        PublishFileUtil.takePhoto(this, Uri.fromFile(photoFile), REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onImageSelect() {
        PublishFileUtil.selectImage(this, REQUEST_SELECT_IMAGE);
    }

    @Override
    public void onImageCancel() {
        this.replyView.setImage(null);
    }

    @Override
    public void onDisplayStatusChanged(int showStatus) {

    }

    protected PublishReplyView replyView = null;
    private String replyText = "";
    private File replyImage = null;
    private File replyAudio = null;
    private String replyTranslate = "";

    /**
     * Default result texts; doReply resets them to the same values before every send, and this
     * class only writes them.
     */
    String successMsg = "发布成功";
    String failMsg = "发布失败";
    protected int sendingCount = 0;

    /**
     * The login check runs before the input is read, so a signed-out user keeps what was typed.
     * Empty text with no image and no audio only shows a toast; otherwise the view is reset and
     * sendComment runs.
     */
    @Override
    public void doReply() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论，谢谢！");
            return;
        }
        replyText = replyView.getComment();
        replyImage = replyView.getImage();
        replyAudio = replyView.getAudio();
        audioLength = replyView.getAudioLength();
        replyTranslate = replyView.getTranslateText();
        if (TextUtils.isEmpty(replyText) && replyImage == null &&  replyAudio == null) {
            ToastUtils.show("评论为空");
        } else {
            replyView.reset();
            successMsg = "发布成功";
            failMsg = "发布失败";
            this.sendComment();
        }
    }

    /**
     * Source and target come from the subclass's getCommentType and getTargetId; audio length and
     * local file paths are attached only when the matching file was chosen.
     */
    private void sendComment() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论");
            return;
        } else {
            String avatarUrl = userInfo.getAvatarUrl();
            Comment comment = new Comment();
            comment.setSource(getCommentType());
            comment.setTitle(replyText);
            comment.setTranslatedText(replyTranslate);
            comment.setTargetId(getTargetId());
            comment.setUserId(userInfo.getUserId());
            comment.setNickName(userInfo.getNickName());
            comment.setCreateTime((new Date()).getTime());
            comment.setType(1);
            // parentId "0" marks a top-level comment.
            comment.setParentId("0");
            comment.setAvatarUrl(avatarUrl);
            if(replyAudio != null) {
                comment.setAudioLength(audioLength);
                comment.setAudioPath(replyAudio.getAbsolutePath());
            }

            if(replyImage != null) {
                comment.setImagePath(replyImage.getAbsolutePath());
            }

            submitComment(comment);
        }
    }

    ProgressDialog progressDialog = null;
    /**
     * new Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so the runnables posted by showProgress and hideProgress work with the dialog there.
     */
    private Handler handler = new Handler();

    void showProgress(String text) {
        this.handler.post(new ShowSuperProgressRunnable(this, text));
    }

    /** Hides the progress dialog; the upload calls it however it ends. */
    final void hideProgress() {
        this.handler.post(new HideSuperProgressRunnable(this));
    }

    /**
     * sendingCount is both the busy guard and the index of the next free file slot: an image goes
     * to 0 and audio after it, so image plus audio gives 2 and audio alone gives 1. Any queued
     * file starts an UploadCommentRunnable thread with the user id as form data. With nothing
     * queued, the comment is posted directly and the count stays 0. This method never lowers the
     * count.
     */
    public void submitComment(Comment comment) {
        if(sendingCount > 0) {
            ToastUtils.show("正在发送，请稍等");
            return;
        }
        sendingCount = 0;
        File[] files = new File[2];
        if (!TextUtils.isEmpty(comment.getImagePath())) {
            String imagePath = comment.getImagePath();
            files[sendingCount++] = new File(imagePath);
        }
        if (!TextUtils.isEmpty(comment.getAudioPath())) {
            String audioPath = comment.getAudioPath();
            files[sendingCount++] = new File(audioPath);
        }
        if (sendingCount > 0) {
            try {
                Map<String, String> postData = new HashMap<>();
                postData.put("userId", comment.getUserId());
                new Thread(new UploadCommentRunnable(this, postData, files, comment)).start();
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
            }
        } else {
            postComment(comment);
        }
    }

    public void onSent() {

    }

    /**
     * Repeats the login check, so a caller that skips sendComment still gets a toast instead of a
     * request; the server's answer goes to SuperCommentHttpListener.
     */
    void postComment(Comment comment) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论，谢谢！");
            return;
        }
        CommentManager.getInstance().insertComment(comment, new SuperCommentHttpListener(this));
    }

    private long audioLength;

    /**
     * Id written as the new comment's targetId.
     */
    public abstract String getTargetId();

    public abstract String getCommentType();

    Handler mainHandler;
    private String targetId;


}
