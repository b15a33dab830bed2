/*
 * Shows the comments on one object and sends new comments or replies to it. Pages come from
 * CommentManager through loadComments, and swipe refresh or load more lead back to it, with
 * isLoading keeping one query in flight. doReply turns the reply box into a Comment. If there are
 * no media it is posted at once through mainHandler; otherwise a background CommentListUploadTask
 * sends the media first, and uploadCount blocks another send meanwhile. The camera, gallery and
 * crop steps all share the single photoFile.
 */
package com.tormevex.comment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyActionListener;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments on one object (extras targetId, title, source), a page at a time with load more, and a
 * reply box that posts a new comment or, after a row is tapped, a reply to that row.
 */
public class CommentActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.IXListViewListener, ImageSelectorActionListener, ReplyActionListener {

    /**
     * Rows per query; page n asks from offset n * 10, so page 2 reads rows 20 to 29.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The three request codes let onActivityResult tell the steps apart; both take and select end
     * in a crop.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;

    /**
     * 0 when the intent lacks the extra.
     */
    long targetId;
    String source;
    List<Comment> comments = new ArrayList<Comment>();
    FollowCommentAdapter commentAdapter;
    EListView commentList;
    SwipeRefreshLayout swipeRefreshLayout;
    PublishReplyView replyView;
    ProgressDialog progressDialog;
    Handler mainHandler;
    /**
     * Zero-based page index; onRefresh resets it to 0.
     */
    int page = 0;
    /**
     * True while a query is in flight; loadComments and onRefresh both return early while it is
     * set.
     */
    boolean isLoading = false;
    /**
     * With selectedIndex, makes the next send a reply to that row; doReply clears it after each
     * send.
     */
    boolean isReplying = false;
    int selectedIndex = 0;
    /**
     * Media files queued by the current send; nonzero makes doReply refuse, and it is also the
     * write index into the files array.
     */
    int uploadCount = 0;
    /**
     * Chosen per send, reply or new comment.
     */
    String successMessage;
    String failureMessage;
    /**
     * The one file used as camera output, crop source and crop target.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcomment_comment_list);
        targetId = getIntent().getLongExtra("targetId", 0);
        source = getIntent().getStringExtra("source");
        String title = getIntent().getStringExtra("title");
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        titleText.setOnClickListener(new CommentOpenClickListener(this));
        mainHandler = new CommentHandler(this);
        progressDialog = new ProgressDialog(this);
        // The name is made once, so every photo or crop in this screen overwrites the same file.
        photoFile = new File(PublishFileUtil.getPublishDir(this), PublishFileUtil.createFileName());

        commentList = (EListView) findViewById(R.id.commentList);
        commentAdapter = new FollowCommentAdapter(this, comments, mainHandler);
        commentList.setAdapter(commentAdapter);
        // Pull to refresh is left to swipeRefreshLayout; the list only loads more.
        commentList.setPullRefreshEnable(false);
        commentList.setPullLoadEnable(true);
        commentList.setXListViewListener(this);
        commentList.setOnItemClickListener(new CommentListItemClickListener(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        replyView = (PublishReplyView) findViewById(R.id.comment_view);
        replyView.setReplyListener(this);
        replyView.setImageSelectorActionListener(this);
        loadComments();
    }

    private void loadComments() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The offset is derived from page, e.g. page 1 gives offset 10 and limit 10.
        CommentManager.getInstance().queryCommentsPaged(targetId, source, page * PAGE_SIZE, PAGE_SIZE, new CommentListHttpListener(this));
    }

    @Override
    public void onRefresh() {
        if (isLoading) {
            // No reload starts, so the spinner must be stopped here or it keeps turning.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        page = 0;
        // Cleared before the reload so page 0 replaces the old rows, and load more is turned back
        // on.
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        commentList.setPullLoadEnable(true);
        loadComments();
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    /**
     * Sends the reply box's text, image and audio as a new comment on the target, or as a reply
     * to the row picked before; media are uploaded first.
     */
    @Override
    public void doReply() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // Without a logged-in user there is no userId or nickname to send, so login opens
            // instead.
            ToastUtils.show("请先登录，再发表评论，谢谢！");
            LoginNavigator.openLogin(this);
            return;
        }
        String text = replyView.getComment();
        File image = replyView.getImage();
        File audio = replyView.getAudio();
        // Text may be empty only if an image or audio is attached.
        if (TextUtils.isEmpty(text) && image == null && audio == null) {
            ToastUtils.show("评论为空");
            return;
        }
        if (uploadCount > 0) {
            ToastUtils.show("正在发送，请稍等");
            return;
        }
        Comment comment = new Comment();
        comment.setSource(source);
        comment.setTitle(text);
        comment.setTranslatedText(replyView.getTranslateText());
        comment.setTargetId(String.valueOf(targetId));
        comment.setUserId(userInfo.getUserId());
        comment.setNickName(userInfo.getNickName());
        comment.setAvatarUrl(userInfo.getAvatarUrl());
        comment.setCreateTime(new Date().getTime());
        // Type 1 with parent "0" is a top-level comment; the reply branch below replaces the
        // parent.
        comment.setType(1);
        comment.setParentId("0");
        // If the list changed after the tap and the index is out of range, the send falls back to
        // a new comment.
        if (isReplying && selectedIndex >= 0 && selectedIndex < comments.size()) {
            comment.setParentId(String.valueOf(comments.get(selectedIndex).getCommentId()));
            successMessage = "回复成功";
            failureMessage = "回复失败";
        } else {
            successMessage = "发布成功";
            failureMessage = "发布失败";
        }
        isReplying = false;
        // Two slots, image then audio; with audio only, files[0] is the audio and files[1] stays
        // null.
        File[] files = new File[2];
        if (image != null) {
            comment.setImagePath(image.getAbsolutePath());
            files[uploadCount++] = image;
        }
        if (audio != null) {
            comment.setAudioLength(replyView.getAudioLength());
            comment.setAudioPath(audio.getAbsolutePath());
            files[uploadCount++] = audio;
        }
        if (uploadCount > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", comment.getUserId());
            // Media upload runs off the main thread with the userId as a form field; the task then
            // goes on with the comment.
            new Thread(new CommentListUploadTask(this, params, files, comment)).start();
        } else {
            // A text-only comment skips the upload.
            postComment(comment);
        }
    }

    void postComment(Comment comment) {
        // Runs the insert on the main thread, where the listener can touch the views.
        mainHandler.post(new InsertCommentTask(this, comment, new CommentPostListener(this, comment)));
    }

    void showProgress(String message) {
        mainHandler.post(new ShowCommentProgressRunnable(this, message));
    }

    /** Hides the progress dialog; the upload calls it however it ends. */
    void hideProgress() {
        mainHandler.post(new HideCommentProgressRunnable(this));
    }

    @Override
    public void onDisplayStatusChanged(int showStatus) {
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
        replyView.setImage(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop leaves the reply box as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The photo is cropped in place, in photoFile.
            PublishFileUtil.cropImage(this, photoFile.getAbsolutePath(), photoFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_SELECT_IMAGE && data.getData() != null) {
            // A gallery result without a URI is ignored; otherwise the picked image is cropped
            // into photoFile.
            PublishFileUtil.cropImage(this, data.getData(), photoFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The crop result is attached only after cropping, not straight after taking or
            // picking.
            replyView.setImage(photoFile);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the media panel first and only leaves the screen when it is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && replyView.isMediaVisible()) {
            replyView.hideMedia();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
