/*
 * Shows the comment list for one follow-read item passed in the launch intent and lets a signed-in
 * user post a comment or reply to one, optionally with a picture and a voice recording. Comments
 * load through CommentManager into the adapter on start and on swipe refresh. Posting flows from
 * doReply to publishComment or replyComment, which build a Comment, then to postComments, which
 * uploads any local files on a worker thread and swaps in the returned paths, and finally to
 * postBean, which inserts the comment and reloads the list. The handler receives reply requests
 * from the adapter, while camera, gallery and crop results pass through onActivityResult into one
 * shared image file.
 */
package com.tormevex.readfollow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.ETFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentManager;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.publish.view.ImageSelectorActionListener;
import com.tormevex.publish.view.ReplyActionListener;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FollowReadCommentActivity extends ETFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, ImageSelectorActionListener, ReplyActionListener {

    /**
     * Request codes for onActivityResult; camera and gallery results both lead to a crop whose
     * output lands in image.
     */
    final static private int REQUEST_CAMERA = 1;
    final static private int REQUEST_GALLERY = 2;
    final static private int REQUEST_CROP = 3;

    private FollowRead followRead;
    /**
     * comment, mainImage, audio and time are snapshots taken from the publish view in doReply and
     * read when the Comment is built.
     */
    private String comment = "";
    /**
     * Single destination created in onCreate: the camera output, the crop output and the picture
     * handed to the publish view all use this one file.
     */
    private File image;
    private File mainImage = null;
    private File audio = null;
    private long time;
    private String speakUrl;

    ListView commentList;

    List<Comment> list = new ArrayList<>();
    FollowReadCommentAdapter adapter;
    SwipeRefreshLayout mSwipeLayout;
    ImageView refreshDrawable;
    /**
     * isReply and position are set by handler message 10; position indexes list to find the parent
     * comment, and isReply is cleared once the reply is sent.
     */
    boolean isReply;
    int position;
    /**
     * tips and failTips are chosen in doReply before sending and shown by the upload and insert
     * callbacks.
     */
    String tips;
    String failTips;
    /**
     * Number of files queued for upload; a nonzero value acts as a busy flag that blocks another
     * post and is reset to 0 on every upload outcome.
     */
    protected int uploadCount = 0;

    PublishReplyView publishView = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 carries a list index in obj and arrives through the handler given to the
            // adapter; it marks the next publish as a reply to list.get(position) and prefills the
            // input with the reply prefix and that comment's nickname.
            if (msg.what == 10) {
                isReply = true;
                position = (Integer) msg.obj;
                String nickName = list.get(position).getNickName();
                publishView.setText("回复" + nickName + " : ");
                publishView.showReplyInput();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK at creation, so the caller receives OK however this screen
        // closes.
        this.setResult(RESULT_OK);

        Intent intent = getIntent();
        followRead = (FollowRead) intent.getSerializableExtra("news");

        // requestFeature must run before setContentView; any failure is swallowed so the screen
        // still opens without the progress bar.
        try {
            //加载进度条
            Window window = this.getWindow();
            window.requestFeature(Window.FEATURE_PROGRESS);
            window.setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception ex) {
        }

        this.setContentView(R.layout.readfollow_comment_list);


        //加载标题文字
        ((TextView) this.findViewById(R.id.titleText)).setText(getIntent().getStringExtra("title"));

        commentList = (ListView) findViewById(R.id.commentList);
        
        // The adapter shares list with this activity, which is how the position in message 10
        // resolves to the same comment that was tapped.
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(followRead);
        commentList.setAdapter(adapter);
        
        
        refreshComments();

        commentList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);

        publishView = (PublishReplyView) findViewById(R.id.comment_view);

        publishView
                .setReplyListener(this);
        publishView.setImageSelectorActionListener(this);

        // The name is generated once here, so every photo taken or cropped during this screen's
        // life overwrites the same file.
        image = new File(PublishFileUtil.getPublishDir(this),
                PublishFileUtil.createFileName());

        EToolHelper.getInstance();
    }

    /**
     * Queries comments for the item id under source "followread"; both outcomes stop the refresh
     * spinner, and on success the result is cast to ArrayList<Comment> and replaces the adapter's
     * list.
     */
    public void refreshComments() {
        CommentManager.getInstance().queryComments(followRead.getId(), "followread", new HttpModuleHandleListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(Object task, Object result) {
                mSwipeLayout.setRefreshing(false);
                adapter.setList((ArrayList<Comment>) result);
            }

            @Override
            public void onFail(Object task, String error) {
                mSwipeLayout.setRefreshing(false);
                ToastUtils.show("加载数据错误");
            }
        });
    }

    /**
     * 发表评论之前先上传图片和录音 然后post评论表格
     */
    public void postComments(final Comment comment) {
        // Rejects a new post while an earlier upload is still pending.
        if (uploadCount > 0) {
            ToastUtils.show("请稍后再评论");
            return;
        }
        uploadCount = 0;
        // At most two slots: the picture goes first and the audio next, so with both present the
        // picture is files[0] and the audio files[1], while with only audio it is files[0].
        final File[] files = new File[2];
        if (!TextUtils.isEmpty(comment.getImagePath())) {
            String imagePath = comment.getImagePath();
            files[uploadCount++] = new File(imagePath);
        }

        if (!TextUtils.isEmpty(comment.getAudioPath())) {
            String audioPath = comment.getAudioPath();
            files[uploadCount++] = new File(audioPath);
        }

        if (uploadCount > 0) {
            try {
                final Map<String, String> map = new HashMap<>();
                map.put("userId", comment.getUserId());
                // Uploads on a new thread; any response whose "code" is not "200", and any
                // exception, resets the counter and shows failTips without posting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = FileUploadUtil.uploadSubmit(
                                    "http://filesystem.example/filesystem/file.s", map, files);
                            JSONObject obj = new JSONObject(result);

                            String code = obj.optString("code");
                            if ("200".equals(code) == false) {
                                uploadCount = 0;
                                ToastUtils.show(failTips);
                                return;
                            }

                            uploadCount = 0;
                            // Reads the returned keys by slot: the picture path from file0, and
                            // the audio path from file1, falling back to file0 when only audio was
                            // uploaded and file1 is empty.
                            if (!TextUtils.isEmpty(comment.getImagePath())) {
                                String imagePath = obj.optString("file0");
                                comment.setImagePath(imagePath);
                            }

                            if (!TextUtils.isEmpty(comment.getAudioPath())) {
                                String audioPath = obj.optString("file1");
                                if (TextUtils.isEmpty(audioPath)) {
                                    audioPath = obj.optString("file0");
                                }
                                comment.setAudioPath(audioPath);
                            }

                            // Called from the upload thread, but postBean posts the insert to the
                            // handler, so the request itself is made on the main thread.
                            postBean(comment);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            ToastUtils.show(failTips);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postBean(comment);
        }

    }

    /**
     * On success clears the publish view, reloads the list and shows tips; on failure only shows
     * failTips and keeps the entered content.
     */
    final void postBean(final Comment comment) {

        UserManager.getInstance().getCurrentUser();
        final HttpModuleHandleListener listener = new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object task, Object result) {
                publishView.reset();
                refreshComments();
                ToastUtils.show(tips);
            }

            @Override
            public void onFail(Object task, String error) {
                ToastUtils.show(failTips);
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                CommentManager.getInstance().insertComment(comment, listener);
            }
        });
    }

    /**
     * Builds a top-level comment with parent id "0" and type 1 from the fields captured in
     * doReply; local file paths set here are replaced with uploaded paths by postComments.
     */
    private void publishComment() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论");
            return;
        }
        String userPhoto = userInfo.getPhotoUrl();

        Comment commentBean = new Comment();
        commentBean.setSource("followread");
        commentBean.setTitle(comment);
        commentBean.setTranslatedText(publishView.getTranslateText());
        commentBean.setTargetId(String.valueOf(followRead.getId()));
        commentBean.setUserId(userInfo.getUserId());
        commentBean.setNickName(userInfo.getNickName());
        commentBean.setCreateTime(new Date().getTime());
        commentBean.setType(1);
        commentBean.setParentId("0");
        commentBean.setAvatarUrl(userPhoto);

        if (audio != null) {
            commentBean.setAudioLength(time);
            commentBean.setAudioPath(audio.getAbsolutePath());
        }

        if (mainImage != null) {
            commentBean.setImagePath(mainImage.getAbsolutePath());
        }

        postComments(commentBean);

    }

    private void replyComment() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论");
            return;
        }
        String userPhoto = userInfo.getPhotoUrl();

        Comment commentBean = new Comment();
        commentBean.setTitle(comment);
        commentBean.setSource("followread");
        commentBean.setTranslatedText(publishView.getTranslateText());
        commentBean.setTargetId(String.valueOf(followRead.getId()));
        commentBean.setUserId(userInfo.getUserId());
        commentBean.setNickName(userInfo.getNickName());
        // The parent id comes from the list entry stored by message 10, so that index must still
        // be valid in list when the reply is sent.
        String parentId = String.valueOf(list.get(position).getCommentId());
        commentBean.setType(1);
        commentBean.incrementReplyCount();
        commentBean.setCreateTime(new Date().getTime());
        commentBean.setParentId(parentId);
        commentBean.setAvatarUrl(userPhoto);

        if (audio != null) {
            commentBean.setAudioLength(time);
            commentBean.setAudioPath(audio.getAbsolutePath());
        }

        if (mainImage != null) {
            commentBean.setImagePath(mainImage.getAbsolutePath());
        }

        postComments(commentBean);
    }

    public synchronized void playVoice(String url) {
        // Only plays when the url starts with "http".
        speakUrl = url;
        if (!TextUtils.isEmpty(speakUrl) && speakUrl.startsWith("http")) {
            ToastUtils.show("正在发音");
            // The completion callback ignores errors, so a failed playback shows nothing beyond
            // the earlier toast.
            AudioMgr.startPlayVoice(speakUrl, new AudioMgr.OnCompletionListener() {
                @Override
                public void completion(boolean error) {

                }
            });
        }
    }

    /**
     * Returns CSS that sets the body to an 18px font with 36px line height and 12px padding, using
     * a palatino face loaded from the bundled palatino.ttf asset.
     */
    public String loadFont() {
        StringBuffer buff = new StringBuffer().append("body {")
                .append("font-family:'palatino';").append("line-height:36px;")
                .append("font-size:18px;").append("padding:12px;").append("}\n")
                .append("@font-face {").append("font-family: 'palatino';")
                .append("font-style: normal;").append("font-weight: normal;")
                .append("src: url('file:///android_asset/palatino.ttf') ;}\n");
        return buff.toString();
    }

    @Override
    public void loginBack(View source) {
        this.finish();
    }

    /**
     * Reads the whole catchword.js asset into a buffer sized by available() and runs it in the
     * WebView through a javascript: URL; any error is shown as a toast with its message.
     */
    public void loadCatchWordJs(WebView catchWord) {
        try {
            InputStream ipt = catchWord.getContext().getAssets()
                    .open("scripts/catchword.js");
            byte[] buff = new byte[ipt.available()];
            ipt.read(buff);
            ipt.close();
            catchWord.loadUrl("javascript:" + new String(buff, "utf-8"));
        } catch (Exception err) {
            Toast.makeText(catchWord.getContext(), "add tranJs error: " + err.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a media panel is open, any key press only hides the media and skips the default
        // handling, so back closes the panel instead of the screen.
        if (publishView.isMediaVisible()) {
            publishView.hideMedia();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the image file as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case REQUEST_CAMERA:
                // The camera wrote into image, so the crop reads from and writes back to the same
                // path.
                PublishFileUtil.cropImage(this, image.getAbsolutePath(),
                        image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // A gallery result without a data URI is dropped without cropping.
                if (data.getData() != null) {
                    PublishFileUtil.cropImage(this, data.getData(),
                            image.getAbsolutePath(), REQUEST_CROP);
                }

                break;
            case REQUEST_CROP:
                // The crop output in image is handed to the publish view for display and later
                // retrieval.
                publishView.setImage(image);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPhotoTake() {
        // The camera writes straight into image through its file URI.
        PublishFileUtil.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishFileUtil.selectImage(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        publishView.setImage(null);
    }

    @Override
    public void onRefresh() {
        refreshComments();
    }

    @Override
    public void doReply() {

        // Requires a signed-in user, then snapshots text, picture, audio and its length; posting
        // stops with a toast only when text is empty and there is neither picture nor audio.
        if (UserManager.getInstance().getCurrentUser() == null) {
            ToastUtils.show("请先登录，再发表评论，谢谢！");
            return;
        }

        comment = publishView.getComment();
        mainImage = publishView.getImage();
        audio = publishView.getAudio();
        time = publishView.getAudioLength();

        if (TextUtils.isEmpty(comment) && mainImage == null && audio == null) {
            ToastUtils.show("评论为空");
            return;
        }
        // The input returns to text mode before sending; isReply decides between reply and
        // top-level comment and is cleared after a reply so the next publish is top-level.
        publishView.showTextMode();
        if (isReply) {
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            isReply = false;
        } else {
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }
    }

    @Override
    public void onDisplayStatusChanged(int displayStatus) {

    }
}
