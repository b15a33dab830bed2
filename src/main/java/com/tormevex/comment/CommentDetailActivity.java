/*
 * Shows one comment, passed in the "news" extra, as a list header above its replies, and lets the
 * signed-in user answer it. onCreate wires up the header, list, swipe refresh and reply view, then
 * refreshViews puts the comment's media and replies on screen. Pull-to-refresh queries the comment
 * again through CommentManager. A send starts at doReply, which copies the reply view's input;
 * sendNewComment or sendReply then builds a Comment, and submitComment either starts a file upload
 * thread or posts the comment directly. Camera and gallery picks pass through onActivityResult to
 * a crop step that writes into replyImageFile.
 */
package com.tormevex.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyActionListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail activity to view a comment and reply.
 *
 */
@SuppressLint("NewApi")
public class CommentDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyActionListener {

    /**
     * Callback used to share the message card; showShare passes it the title, the remark, the
     * comment's sequence as a string, msgContainer and a context.
     */
    public interface ShareCallback {

        public void onShare(String title, String remark, String sequence, View view, Context context);
    }

    private RelativeLayout headerView;
    private PublishAudioPlayer audioPlayer;
    private View audioContainer;
    private View msgContainer;
    private TextView titleText;
    private ImageView sourceImage;
    private ImageView mainImage;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView userIcon;
    private TextView timeText;
    private TextView userName;
    private TextView contentText;
    /**
     * Static, so one callback serves every instance of this activity; while it is null showShare
     * does nothing.
     */
    public static ShareCallback shareCallback = null;
    public static void setShareCallback(ShareCallback shareCallback) {
        CommentDetailActivity.shareCallback = shareCallback;
    }

    /**
     * Request codes for onActivityResult: a photo result (1) or gallery result (2) leads to a crop
     * request (3), and the crop result puts replyImageFile into the reply view.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private static final int REQUEST_SELECT_IMAGE = 2;

    private static final int REQUEST_CROP_IMAGE = 3;

    ListView commentList;
    /**
     * Audio length read from the reply view in doReply and copied onto the outgoing Comment when
     * audio is attached.
     */
    private long audioLength;
    /**
     * Created once in onCreate; camera output and both crop outputs go to this same path, so each
     * new pick replaces the last one.
     */
    private File replyImageFile;

    /**
     * With a non-null id and context, asks CommentManager for the comment's detail and hands the
     * answer to a CommentOpenListener bound to that context; if either is null, nothing happens.
     */
    public static void loadDetail(Long commentId, Context context) {
        if(commentId != null && context != null) {
            CommentManager.getInstance().queryCommentDetail(commentId, new CommentOpenListener(context));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setResult(RESULT_OK);
        // requestFeature only works before setContentView, so this block comes first; any
        // exception is swallowed and the screen runs without the progress feature.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }

        // Precondition: the "news" extra must hold a Comment, because the lines below use it
        // without a null check.
        comment = (Comment) this.getIntent().getSerializableExtra("news");

        setContentView(R.layout.rcomment_comment_detail);

		// commentList has not been looked up yet, so inflate gets a null root and returns the
		// header layout's own root view, which addHeaderView attaches below.
		headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.rcomment_comment_detail_head, commentList);
        audioPlayer = (PublishAudioPlayer)headerView.findViewById(R.id.fayin);
        audioContainer = headerView.findViewById(R.id.fayinContainer);
        mainImage = (ImageView) headerView.findViewById(R.id.mainimage);
        timeText = (TextView)headerView.findViewById(R.id.commentItemTime);
        // This local variable shadows the titleText field: it is the screen's title bar and shows
        // getContent(), while the field, taken from the header's tTitle, shows replyTo in
        // refreshViews.
        TextView titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText(comment.getContent());
        commentList = (ListView) findViewById(R.id.commentList);
        // The handler field is built by its initializer before onCreate runs, so the adapter
        // receives a live CommentDetailHandler.
        commentAdapter = new FollowCommentAdapter(this, comments, handler);
        msgContainer = headerView.findViewById(R.id.msgContainer);
        this.titleText = (TextView)headerView.findViewById(R.id.tTitle);
        sourceImage = (ImageView)headerView.findViewById(R.id.sourceImage);
        // The header takes list position 0, so click positions are one higher than indexes into
        // comments.
        commentList.addHeaderView(headerView);
        commentList.setAdapter(commentAdapter);
        commentList.setOnItemClickListener(new CommentDetailItemClickListener(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        userIcon = (ImageView) headerView.findViewById(R.id.userIcon);
        userName = (TextView) headerView.findViewById(R.id.userName);
        if (!TextUtils.isEmpty(comment.getAvatarUrl())) {
            ImageManager.bindCircleImage(userIcon, comment.getAvatarUrl(), 100);
            GlobalHelper.bindToQuanziIndex(userIcon, this, comment.getUserId());
        }
        if (!TextUtils.isEmpty(comment.getNickName())) {
            userName.setText(comment.getNickName());
        }
        // The creation time is formatted by TimeUtil and shown after a fixed label.
        timeText.setText("写于 " +  TimeUtil.getDateStr(comment.getCreateTime()));
        contentText = (TextView)headerView.findViewById(R.id.content);
        setContent(comment.getTitle());
        replyView = (PublishReplyView)this.findViewById(R.id.comment_view);
        replyView.setReplyListener(this);
        replyView.setImageSelectorActionListener(this);
        // A single file name is generated for each activity instance, so every photo pick on this
        // screen reuses it.
        replyImageFile = new File(PublishFileUtil.getPublishDir(this) , PublishFileUtil.createFileName());
        replyView.setAudioRecorderActionListener(new CommentRecordListener(this));
        // The first fill uses the comment from the intent; no network request is made until the
        // user pulls to refresh.
        refreshViews();
    }

    /**
     * Uploads attachments first when there are any; otherwise it posts the comment at once.
     * sendingCount is both the busy guard and the next free slot in files: an image plus audio
     * ends at 2 (image at 0, audio at 1), and audio alone ends at 1 (audio at 0). This method
     * never lowers the count, so later sends are refused with a toast until it is set back to 0.
     */
    public void submitComment(Comment newComment) {
        if(sendingCount > 0) {
            ToastUtils.show("请稍后再评论");
            return;
        }
        // Only values of 0 or less get past the guard; this reset makes a negative count start the
        // slots at index 0.
        sendingCount = 0;
        File[] files = new File[2];
        if (!TextUtils.isEmpty(newComment.getImagePath())) {
            String imagePath = newComment.getImagePath();
            files[sendingCount++] = new File(imagePath);
        }
        if (!TextUtils.isEmpty(newComment.getAudioPath())) {
            String audioPath = newComment.getAudioPath();
            files[sendingCount++] = new File(audioPath);
        }

        if (sendingCount > 0) {
            try {
                Map<String, String> postData = new HashMap<>();
                postData.put("userId", newComment.getUserId());
                // The upload runs on a new thread with the user id as form data; an exception here
                // is only logged, and sendingCount keeps the file count.
                new Thread(new CommentUploadTask(this, postData, files, newComment)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postComment(newComment);
        }
    }

    /**
     * Passes the finished comment to CommentManager; CommentSubmitListener receives this activity
     * and the comment so it can handle the server's answer.
     */
    final void postComment(Comment newComment) {
        CommentManager.getInstance().insertComment(newComment,  new CommentSubmitListener(this, newComment));
    }

    /**
     * Builds a reply to the displayed comment itself: it copies that comment's source and targetId
     * and uses its id as parentId. If no user is signed in, it stops with a toast.
     */
    private void sendNewComment() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，在发表评论");
            return;
        }  else {
            String avatarUrl = userInfo.getAvatarUrl();
            Comment newComment = new Comment();
            newComment.setSource(comment.getSource());
            newComment.setTitle(replyText);
            newComment.setTranslatedText(replyTranslate);
            newComment.setTargetId(String.valueOf(comment.getTargetId()));
            newComment.setUserId(userInfo.getUserId());
            newComment.setNickName(userInfo.getNickName());
            newComment.setCreateTime((new Date()).getTime());
            newComment.setType(1);
            newComment.setParentId(String.valueOf(comment.getCommentId()));
            newComment.setAvatarUrl(avatarUrl);
            // Attachments are stored as local absolute paths; submitComment turns each non-empty
            // path into an upload file.
            if(replyAudio != null) {
                newComment.setAudioLength(audioLength);
                newComment.setAudioPath(replyAudio.getAbsolutePath());
            }

            if(replyImage != null) {
                newComment.setImagePath(replyImage.getAbsolutePath());
            }

            submitComment(newComment);
        }
    }

    /**
     * Builds a reply to the item of comments picked by replyIndex: targetId is the displayed
     * comment's id, parentId is the picked item's id, and source is fixed to "baike".
     */
    private void sendReply() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，在发表评论");
            return;
        } else {
            String avatarUrl = userInfo.getAvatarUrl();
            Comment reply = new Comment();
            reply.setTitle(replyText);
            reply.setSource("baike");
            reply.setTranslatedText(replyTranslate);
            reply.setTargetId(String.valueOf(comment.getCommentId()));
            reply.setUserId(userInfo.getUserId());
            reply.setNickName(userInfo.getNickName());
            // An index outside comments drops the reply without a message; for example, replyIndex
            // 2 with two loaded comments returns here after doReply has already reset the input.
            if (replyIndex < 0 || comments == null || replyIndex >= comments.size()) {
                return;
            } else {
                String parentId = String.valueOf(comments.get(replyIndex).getCommentId());
                reply.setType(1);
                reply.incrementReplyCount();
                reply.setCreateTime(new Date().getTime());
                reply.setParentId(parentId);
                reply.setAvatarUrl(avatarUrl);
                if(replyAudio != null) {
                    reply.setAudioLength(audioLength);
                    reply.setAudioPath(replyAudio.getAbsolutePath());
                }

                if(replyImage != null) {
                    reply.setImagePath(replyImage.getAbsolutePath());
                }

                this.submitComment(reply);
            }
        }
    }

    /**
     * Turns <br/> and <BR/> into newlines before display; other spellings such as <Br/> stay as
     * text, and null is passed to setText unchanged.
     */
    public void setContent(String content) {
        if (content != null) {
            content = content.replace("<br/>", "\n").replace("<BR/>", "\n");
            contentText.setText(content);
        } else {
            contentText.setText(content);
        }
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    /**
     * Back first closes an open media panel in the reply view and consumes the key; only when no
     * panel is shown does it fall through to normal handling.
     */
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Result texts chosen in doReply before each send; this class only writes them.
     */
    String successMsg;
    String failMsg;
    Comment comment;
    @SuppressLint("HandlerLeak")
    Handler handler = new CommentDetailHandler(this);
    FollowCommentAdapter commentAdapter;
    /**
     * Position in comments of the item being answered; sendReply checks it against the list
     * bounds, and this class never changes it from 0.
     */
    int replyIndex = 0;
    /**
     * refreshViews clears and refills this list in place, then notifies the adapter that was given
     * it.
     */
    List<Comment> comments = new ArrayList<Comment>();
    /**
     * Chooses between sendReply and sendNewComment in doReply.
     */
    boolean replying = false;
    PublishReplyView replyView = null;
    private String replyText = "";
    private File replyImage = null;
    private File replyAudio = null;
    private String replyTranslate = "";
    protected int sendingCount = 0;

    /**
     * Only RESULT_OK results are handled: a camera photo is cropped in place, a gallery URI is
     * cropped into replyImageFile, and a finished crop shows that file in the reply view. A
     * gallery result without a data URI is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    PublishFileUtil.cropImage(this, replyImageFile.getAbsolutePath(), replyImageFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                    break;
                case REQUEST_SELECT_IMAGE:
                    if(data.getData() != null) {
                        PublishFileUtil.cropImage(this, data.getData(), replyImageFile.getAbsolutePath(), REQUEST_CROP_IMAGE);
                    }
                    break;
                case REQUEST_CROP_IMAGE:
                    this.replyView.setImage(replyImageFile);
                    break;
            }
        }
    }

    @Override
    public void onPhotoTake() {
        PublishFileUtil.takePhoto(this, Uri.fromFile(replyImageFile), REQUEST_TAKE_PHOTO);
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

    /**
     * Copies all input out of the reply view before reset clears it. Empty text with no image and
     * no audio only shows a toast and keeps the input.
     */
    @Override
    public void doReply() {
        replyText = replyView.getComment();
        replyImage = replyView.getImage();
        replyAudio = replyView.getAudio();
        audioLength = replyView.getAudioLength();
        replyTranslate = replyView.getTranslateText();

        if (TextUtils.isEmpty(replyText) && replyImage == null && replyAudio == null) {
            ToastUtils.show("评论为空");
        } else {
            replyView.reset();
            if (replying) {
                successMsg = "回复成功";
                failMsg = "回复失败";
                this.sendReply();
                // Cleared even when sendReply returns early, so the next send goes back to
                // replying to the displayed comment.
                replying = false;
            } else {
                successMsg = "发布成功";
                failMsg = "发布失败";
                this.sendNewComment();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadComments();
    }

    /**
     * Replaces comments with the comment's replies when it has a list (null leaves the old rows),
     * stops the refresh spinner, and shows the image, audio and source blocks only when their
     * fields are URLs.
     */
    final void refreshViews() {
        List<Comment> headReplies = comment.getReplies();
        if (headReplies != null) {
            comments.clear();
            comments.addAll(headReplies);
            commentAdapter.notifyDataSetChanged();
        }
        swipeRefresh.setRefreshing(false);
        if(ImageUtils.isUrl(comment.getImagePath())) {
            ImageManager.bindImage(mainImage, comment.getImagePath());
            mainImage.setVisibility(View.VISIBLE);
            mainImage.setOnClickListener(new ImagePreviewClickListener(this));
        } else {
            mainImage.setVisibility(View.GONE);
        }

        if (ImageUtils.isUrl(comment.getAudioPath())) {
            // The stored length is divided by 1000 with integer division before it reaches the
            // player: 4500 becomes 4.
            int audioLength = (int)comment.getAudioLength();
            audioPlayer.setAudioLength(audioLength / 1000);
            audioPlayer.load(comment.getAudioPath(), true);
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioContainer.setVisibility(View.GONE);
        }

        // The remark field supplies the source image URL and replyTo supplies the text beside it;
        // a tap on the container goes to CommentActionClickListener.
        if (ImageUtils.isUrl(comment.getRemark())) {
            ImageManager.bindImage(sourceImage, comment.getRemark());
            titleText.setText(comment.getReplyTo());
            msgContainer.setOnClickListener(new CommentActionClickListener(this));
        } else {
            msgContainer.setVisibility(View.GONE);
        }
    }

    final void showShare(String title, String remark, Context context) {
        if(shareCallback != null) {
            shareCallback.onShare(title, remark, String.valueOf(comment.getSequence()), msgContainer, context);
        }
    }

    /**
     * Queries this comment's detail again by id; the answer goes to a CommentLoadListener bound to
     * this activity.
     */
    private void loadComments() {
        CommentManager.getInstance().queryCommentDetail(comment.getCommentId(), new CommentLoadListener(this));
    }

    @Override
    public String getStatType() {
        return "comment_detail";
    }

    /**
     * Joins id and title with a dash: id 42 and title "Hi" give "42-Hi".
     */
    @Override
    public String getStatValue() {
        return comment.getCommentId() + "-" + comment.getTitle();
    }
}
