/*
 * Shows one follow-read item with its audio player and a list of comments, and lets the signed-in
 * user send a voice comment or a voice reply. The item arrives as a serializable intent extra.
 * open(FollowRead, Context) builds that intent directly, and open(String, Context) builds it after
 * looking the item up by id. Comments load on the first resume and on each swipe refresh. A send
 * goes from doReply to publishComment or replyComment, then to postComments, which uploads any
 * attached files on a worker thread before postBean inserts the comment and reloads the list.
 * Reply state is shared through the fields position, isReply and comment, which are set by list
 * taps or by handler messages.
 */
package com.tormevex.readfollow;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.ETNetWorkCallBack;
import com.tormevex.base.http.HttpRequestBean;
import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ThreadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentManager;
import com.tormevex.comment.CommentSummary;
import com.tormevex.comment.SmallCommentList;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.ReplyActionListener;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishFollowReadView;
import com.tormevex.stat.Stat;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowReadMoreDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,
        ReplyActionListener {
    TextView commentText;

    /**
     * Backing list for the adapter. refreshComments replaces this reference with each loaded list,
     * and handler and replyComment look up comments in it by index.
     */
    List<Comment> list = new ArrayList<>();

    /**
     * Does nothing when either argument is null. From an Activity the screen is started for a
     * result with request code 0 and the open animation plays. Any other context needs the
     * new-task flag to start an activity.
     */
    public static void open(FollowRead followRead, Context context) {
        if (null != followRead && context != null) {
            Intent intent = new Intent(context, FollowReadMoreDetailActivity.class);
            intent.putExtra("news", followRead);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 0);
                ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    ListView commentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK up front, so the caller's onActivityResult gets RESULT_OK
        // however this screen is closed.
        setResult(RESULT_OK);

        // Any exception from requesting the window progress feature is swallowed, so the screen
        // still opens without it.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        // Everything below dereferences followRead, so the intent must carry a FollowRead under "news".
        followRead = (FollowRead) getIntent().getSerializableExtra("news");

        setContentView(R.layout.followread_detail);

        // The header is inflated with no parent and added as a list header. It scrolls with the
        // comments and takes adapter position 0.
        headview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.followread_detail_head, null);

        contentText = (TextView) headview.findViewById(R.id.contentText);
        player = (PublishAudioPlayer) headview.findViewById(R.id.fayin);
        source = (TextView) headview.findViewById(R.id.source);
        allCommentBtn = headview.findViewById(R.id.allCommentBtn);
        commentText = (TextView) headview.findViewById(R.id.commentText);
        fayinContainer = headview.findViewById(R.id.fayinContainer);

        FontUtils.populateRobotoLight(contentText);
        FontUtils.populateRobotoLight(source);
        FontUtils.populateRobotoLight(commentText);

        commentList = (ListView) findViewById(R.id.commentList);
        // The adapter gets the handler so it can send a message whose what field is the index of a
        // comment to reply to.
        adapter = new FollowReadCommentAdapter(this, list, handler);
        adapter.setFollowRead(followRead);
        commentList.addHeaderView(headview);
        commentList.setAdapter(adapter);

        this.contentText.setText(followRead.getContent());

        commentList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, which gives index -1 here and no comment, so the next
                // send is a top-level comment.
                ArrayList<Comment> rep = adapter.getComment(position - 1);
                // replyComment reads this index later to pick the parent comment.
                FollowReadMoreDetailActivity.this.position = position - 1;

                // A tap on an item with no comment at that index also clears reply mode.
                isReply = rep != null && rep.size() > 0;
                if (rep != null && rep.size() > 0) {
                    // The prefix holds the first comment's nickname and becomes the reply's title
                    // in replyComment.
                    comment = "回复" + rep.get(0).getNickName() + ":";

                    publishView.showPanel();
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        publishView = (PublishFollowReadView) findViewById(R.id.comment_view);
        publishView.setReplyListener(this);

        // Target file for the camera and crop flows in onActivityResult, given a fresh name under
        // the publish directory each time the screen is created.
        image = new File(PublishFileUtil.getPublishDir(this), PublishFileUtil.createFileName());

        publishView.setAudioRecorderActionListener(new PublishFollowReadView.AudioRecorderActionListenerImpl() {
            @Override
            public void onAudioRecorderActionFinished(File file, long length) {
                // These values are only a cache. doReply reads audio and length again from
                // publishView before it sends.
                time = length;
                audio = file;
            }

            @Override
            public void onPanelShow() {
            }
        });

        // initPlayer runs here and again on the first onResume, so the source text, the player and
        // both click listeners are set twice.
        initPlayer();
    }

    private PublishAudioPlayer player;
    private TextView contentText;
    private TextView source;
    private View fayinContainer;
    private RelativeLayout headview;

    private void initPlayer() {
        // The source line is the type label for the item's source, followed by the title the item
        // came from.
        String typeLabel = EToolUtils.getTypeLabel(followRead.getSource());
        source.setText("来源：" + typeLabel + "  " + followRead.getFromTitle());

        String url = followRead.getSpeakUrl();
        // A missing or non-http speak URL falls back to the dictionary voice service, fed the
        // item's content text, encoded for the URL.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            url = "http://dict.youdao.com/dictvoice?le=eng&audio=" + Uri.encode(followRead.getContent());
        }

        Integer audioLength = followRead.getSpeakTime();
        if (null == audioLength || audioLength == 0) {
            // The fallback is 12 seconds, in milliseconds as speakTime is.
            audioLength = 12000;
        }
        // The player takes whole seconds. For example, a speakTime of 8500 gives 8 by integer
        // division, and the 12000 fallback gives 12.
        player.setAudioLength(audioLength / 1000);
        player.load(url, true);

        source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared stat key is set before logging so the click is recorded under the
                // follow-read detail action.
                Stat.key = Stat.KEY_FOLLOW_READ_DETAIL_ACTION;

                Stat.log("type:click_user");
            }
        });

        allCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this item with its stat value, then calls
                // raiseAllComments for the same id.
                FollowReadCommentListActivity.open(followRead.getId(), getStatValue(), FollowReadMoreDetailActivity.this);
                EToolUtils.raiseAllComments(followRead.getId());
            }
        });
    }

    String failTips;
    private String comment = "";

    int position;
    boolean isReply;
    SwipeRefreshLayout mSwipeLayout;
    private File mainImage = null;
    private long time;
    private File audio = null;
    protected int uploadCount = 0;
    FollowReadCommentAdapter adapter;
    private View allCommentBtn;
    String tips;
    PublishFollowReadView publishView = null;

    FollowRead followRead;

    /**
     * Loads the latest comments for this item under the source "followread". The spinner stops on
     * both success and error. A null or empty result keeps the current list. A non-empty result
     * replaces list, updates the adapter and stores the comments in SmallCommentList, in a
     * runnable posted through ThreadUtil.asyncPost with the adapter.
     */
    public void refreshComments() {
        CommentManager.getInstance().queryLatestComments(followRead.getId(), "followread", new CommentManager.CommentsCallback() {

            @Override
            public void loadSuccess(final List<Comment> comments) {
                mSwipeLayout.setRefreshing(false);
                if (comments == null || comments.size() < 1) {
                    return;
                }
                ThreadUtil.asyncPost(adapter, new Runnable() {
                    public void run() {
                        list = comments;
                        adapter.setList(list);
                        SmallCommentList.getInstance().setSmallComment(FollowReadMoreDetailActivity.this.followRead.getId(),
                                SmallCommentList.TYPE_FOLLOWREAD, comments);
                    }
                });
            }

            @Override
            public void loadError(String message) {
                mSwipeLayout.setRefreshing(false);
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Request codes for the camera, gallery and crop flows. Only camera and gallery results are
     * acted on in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;

    private File image;

    /**
     * Fetches the comment total and writes it into the header text. For example, a summary count
     * of 5 shows "5" followed by the count suffix.
     */
    private void refreshCommentNum() {
        CommentManager.getInstance().queryCommentSummary(this.followRead.getId(), "followread",
                new CommentManager.CommentSummaryCallback() {

                    @Override
                    public void loadSuccess(final CommentSummary data) {
                        ThreadUtil.asyncPost(adapter, new Runnable() {
                            public void run() {
                                commentText.setText("" + data.getSummaryCount() + "条评论");
                            }
                        });
                    }

                    @Override
                    public void loadError(String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Receives reply requests from the adapter, where msg.what is a comment index. position is
     * stored even when it is out of range, but reply mode is set and the panel opened only for a
     * valid index.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            position = msg.what;

            if (position >= 0 && position < list.size()) {
                FollowReadMoreDetailActivity.this.comment = "回复" + list.get(position).getNickName() + ":";
                isReply = true;

                publishView.showPanel();
            }
        }
    };

    /**
     * Looks the item up by id and opens the first result. An empty result only shows a toast. On
     * failure, context is cast to Activity and finished with the close animation, so this path
     * needs an Activity.
     */
    public static void open(String id, final Context context) {
        FollowReadDataMan dataMan = FollowReadDataMan.getDataMan();

        dataMan.detailFollowRead(id, new ETNetWorkCallBack() {
            @Override
            public void onSuccess(HttpRequestBean bean, Object result) {
                List<FollowRead> data = (List<FollowRead>) result;
                if (data != null && data.size() > 0) {
                    FollowReadMoreDetailActivity.open(data.get(0), context);
                } else {
                    ToastUtils.show("分析锁已被删除");
                }
            }

            @Override
            public void onFailure(HttpRequestBean bean, Object result) {
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.base_close_in_anim, R.anim.base_close_out_anim);
            }
        });
    }

    /**
     * uploadCount works as a busy flag: while it is non-zero a second send is refused with a
     * toast. Attachments fill a two-slot array, image first and then audio, so the count ends
     * equal to the number of files. With no files the comment is inserted directly. Otherwise a
     * worker thread uploads the files. On response code "200" it swaps the local paths for the
     * returned ones and posts postBean through handler, which was created with the activity.
     */
    public void postComments(final Comment comment) {
        if (uploadCount > 0) {
            ToastUtils.show("请稍后再评论");
            return;
        }

        uploadCount = 0;
        final File[] files = new File[2];

        if (!TextUtils.isEmpty(comment.getImagePath())) {
            String path = comment.getImagePath();
            files[uploadCount++] = new File(path);
        }

        if (!TextUtils.isEmpty(comment.getAudioPath())) {
            String path = comment.getAudioPath();
            files[uploadCount++] = new File(path);
        }

        if (uploadCount > 0) {
            try {
                final Map<String, String> map = new HashMap<String, String>();
                map.put("userId", comment.getUserId());

                Thread uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String res = FileUploadUtil.uploadSubmit("http://upload.example/filesystem/file.s",
                                    map,
                                    files);

                            final JSONObject response = new JSONObject(res);
                            String ret = response.optString("code");
                            if (!"200".equals(ret)) {
                                // Resetting the count to 0 lets the user send again after a
                                // rejected upload.
                                uploadCount = 0;
                                ToastUtils.show(failTips);
                            } else {
                                uploadCount = 0;
                                if (!TextUtils.isEmpty(comment.getImagePath())) {
                                    String file = response.optString("file0");
                                    comment.setImagePath(file);
                                }

                                // Uploaded files are named by position. Audio sent alone comes
                                // back as file0, while audio sent with an image comes back as
                                // file1, hence the fallback.
                                if (!TextUtils.isEmpty(comment.getAudioPath())) {
                                    String file = response.optString("file1");
                                    if (TextUtils.isEmpty(file)) {
                                        file = response.optString("file0");
                                    }
                                    comment.setAudioPath(file);
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        postBean(comment);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including a response that is not valid JSON, clears
                            // the busy count as well.
                            uploadCount = 0;
                            ToastUtils.show(failTips);
                        }
                    }
                });

                uploadThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            postBean(comment);
        }
    }

    /**
     * Inserts the comment. On success it shows tips and reloads the list; on error it resets
     * uploadCount and shows failTips. doReply sets both messages before each send.
     */
    final void postBean(final Comment comment) {
        CommentManager.getInstance().insertComment(comment, new CommentManager.InsertCommentCallback() {
            @Override
            public void loadSuccess(Object result) {
                ToastUtils.show(tips);
                refreshComments();
            }

            @Override
            public void loadError(String message) {
                uploadCount = 0;
                ToastUtils.show(failTips);
            }
        });
    }

    /**
     * Builds a top-level comment. Parent id "0" marks it as top-level, the title comes from the
     * comment field, which doReply nulls on this path, and the recorded audio is attached when
     * present.
     */
    private void publishComment() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (null == user) {
            ToastUtils.show("请先登录，在发表评论");
            return;
        }

        String userIcon = user.getAvatarUrl();
        Comment comment = new Comment();
        comment.setSource("followread");
        comment.setTitle(this.comment);
        comment.setTranslatedText(publishView.getTranslateText());
        comment.setTargetId(String.valueOf(followRead.getId()));
        comment.setUserId(user.getUserId());
        comment.setNickName(user.getNickName());
        comment.setCreateTime(new Date().getTime());
        comment.setType(1);
        comment.setParentId("0");
        comment.setAvatarUrl(userIcon);

        if (audio != null) {
            comment.setAudioLength(time);
            comment.setAudioPath(audio.getAbsolutePath());
        }

        if (mainImage != null) {
            comment.setImagePath(mainImage.getAbsolutePath());
        }

        postComments(comment);
    }

    /**
     * Builds a reply to the comment at position in list, with that comment's id as parent and its
     * reply count incremented. When position is out of range the method returns and no comment is
     * sent.
     */
    private void replyComment() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        if (null == user) {
            ToastUtils.show("请先登录，在发表评论");
            return;
        }

        String userIconStr = user.getAvatarUrl();

        Comment comment = new Comment();
        comment.setTitle(this.comment);
        comment.setSource("followread");
        comment.setTranslatedText(publishView.getTranslateText());
        comment.setTargetId(String.valueOf(followRead.getId()));
        comment.setUserId(user.getUserId());
        comment.setNickName(user.getNickName());

        String parentId;

        if (position >= 0 && list != null && position < list.size()) {
            Comment parent = list.get(position);
            parentId = String.valueOf(parent.getCommentId());
        } else {
            return;
        }
        comment.setType(1);
        comment.incrementReplyCount();
        comment.setCreateTime(new Date().getTime());
        comment.setParentId(parentId);
        comment.setAvatarUrl(userIconStr);
        if (audio != null) {
            comment.setAudioLength(time);
            comment.setAudioPath(audio.getAbsolutePath());
        }

        if (mainImage != null) {
            comment.setImagePath(mainImage.getAbsolutePath());
        }

        postComments(comment);
    }

    @Override
    public void loginBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the panel is open, any key only hides the panel, and the key is reported as not
        // handled.
        if (publishView.isPanelShowing()) {
            publishView.hidePanel();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume loads comments and reruns initPlayer. Later resumes change
        // nothing.
        if (isFirst) {
            isFirst = false;
            refreshComments();
            initPlayer();

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A camera result is cropped in place in image. A gallery result is cropped from the chosen
     * URI into image. Both crops ask for REQUEST_CROP.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:// 从相机返回的照片
                PublishFileUtil.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                break;
            case REQUEST_GALLERY:// 从相册选取的照片
                if (data.getData() != null) {
                    PublishFileUtil.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                }
                break;
        }
    }

    /**
     * A comment needs a recorded audio clip; without one, only a toast is shown. isReply is read
     * and then cleared, so one tap allows one reply. The new-comment path also nulls the reply
     * prefix.
     */
    @Override
    public void doReply() {
        audio = publishView.getAudio();
        time = publishView.getAudioLength();

        if (audio == null) {
            ToastUtils.show("评论为空");
            return;
        }

        publishView.clearInput();

        if (isReply) {
            tips = "回复成功";
            failTips = "回复失败";
            replyComment();
            isReply = false;
        } else {
            comment = null;
            tips = "发布成功";
            failTips = "发布失败";
            publishComment();
        }
    }

    @Override
    public void onDisplayStatusChanged(int displayStatus) {
    }

    /**
     * A swipe reloads both the comment list and the header's comment count.
     */
    @Override
    public void onRefresh() {
        refreshComments();
        refreshCommentNum();
    }

    @Override
    public String getStatType() {
        return "follow_read_more";
    }

    /**
     * The stat value is the item id as a string.
     */
    @Override
    public String getStatValue() {
        return followRead.getId() + "";
    }
}
