package com.tormevex.readfollow;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentManager;
import com.tormevex.comment.CommentTextMatcher;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.publish.util.PublishFileUtil;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/**
 * Speaking-practice control of one follow-read: a tap plays its original voice (another tap stops
 * it); press and hold records a reading, released it is recognised through EToolHelper. The
 * recognised text marks the words missed in compareTextView, scoresText shows the score, and the
 * reading is kept under the content type ("id#followread") for compareText. A signed-in user's
 * scored reading is added to the user's follow-reads and, with auto-share on, posted as a comment.
 * A reading stays with the item shown when it was pressed.
 */
public class FollowKouyuView extends PublishAudioPlayer implements View.OnLongClickListener {
    private String speakText;
    private TextView compareTextView;
    private Integer speakTime;
    private String contentType;
    private TextView scoresText;
    private FollowRead followRead;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private long recordLength;

    public FollowKouyuView(Context context) {
        super(context);
        setOnLongClickListener(this);
    }

    public FollowKouyuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    /** Length of the original voice in milliseconds. */
    public void setSpeakTime(Integer speakTime) {
        this.speakTime = speakTime;
        // The milliseconds go to the player as whole seconds: 4500 gives 4, and null gives 0.
        setAudioLength(speakTime == null ? 0 : speakTime / 1000);
    }

    public void setSpeakUrl(String speakUrl) {
        load(speakUrl, true);
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    /** Key of the practised item, "id#followread", under which its last reading is kept. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The practised item, added to the signed-in user's follow-reads when a reading is scored. */
    public void setFollowRead(FollowRead followRead) {
        this.followRead = followRead;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    public void setScoresText(TextView scoresText) {
        this.scoresText = scoresText;
    }

    /** Shows the text to read, with the words the last reading of this item missed marked. */
    public void compareText() {
        if (compareTextView != null && speakText != null && speakText.length() > 0) {
            // The reading is kept under contentType, and an empty value means this item has none
            // yet.
            String reading = SuperDataMan.getPref(contentType, "");
            if (reading.length() > 0) {
                CommentTextMatcher.highlightMissing(compareTextView, speakText, reading);
            } else {
                compareTextView.setText(speakText);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The name takes the current millis, so each reading gets its own file.
        File file = new File(PublishFileUtil.getPublishDir(getContext()), "read_" + System.currentTimeMillis() + ".amr");
        recorder = PublishAudioRecorder.startRecorder(file);
        // When the recorder could not start, the press is still consumed, so no tap-to-play
        // follows the long press.
        if (recorder == null) {
            return true;
        }
        audioFile = file;
        startTime = SystemClock.elapsedRealtime();
        setText("● 录音中…");
        // Captured at press time, so a text that arrives after the view is bound to another item
        // is scored and saved for the item that was pressed.
        final String type = contentType;
        final String original = speakText;
        final FollowRead item = followRead;
        EToolHelper.getInstance().useEnglishMode();
        EToolHelper.getInstance().handleRecordStart(getContext(), new EToolHelper.TextListener() {
            @Override
            public void onText(String text) {
                // Recognition can finish before the press is released. endRecording does nothing
                // once recorder is null, so this call and the release never stop the recorder
                // twice.
                endRecording();
                // An empty text scores nothing and saves nothing.
                if (text.length() > 0) {
                    score(text, type, original, item);
                }
            }
        });
        return true;
    }

    /** Releasing the press ends a recording. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the player's tap handling is kept. Release or cancel ends a
        // recording, and does nothing when none is running.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endRecording();
        }
        return handled;
    }

    private void endRecording() {
        if (recorder != null) {
            PublishAudioRecorder.stopRecorder(recorder);
            recorder = null;
            // Measured on elapsedRealtime, so changes to the wall clock do not affect the length.
            recordLength = SystemClock.elapsedRealtime() - startTime;
            // Puts the original voice's length back in place of the recording label set on press.
            setSpeakTime(speakTime);
            EToolHelper.getInstance().handleRecordStop();
        }
    }

    /** The text recognised for a reading of original: marks, score, and the user's follow-reads. */
    private void score(String text, String type, String original, FollowRead item) {
        // Saved before compareText so the marks use this reading. compareText reads the current
        // contentType, so if the view now shows another item, that item's own saved reading is
        // used.
        SuperDataMan.savePref(type, text);
        compareText();
        if (scoresText != null) {
            scoresText.setText(CommentTextMatcher.matchPercent(text, original) + "分");
            scoresText.setVisibility(VISIBLE);
        }
        UserInfo user = UserManager.getInstance().getCurrentUser();
        // Without a signed-in user the reading is only kept for the marks: it is not added to
        // follow-reads and not shared.
        if (user == null) {
            return;
        }
        if (item != null) {
            FollowReadHSQLDataMan.getDbDataManager().saveFollowRead(user.getUserId(), item);
        }
        if (FollowReadDataMan.getDataMan().isAutoShareVoice()) {
            // type must hold a '#'. For example, "123#followread" gives target "123" and source
            // "followread"; without the '#', type[1] in share throws.
            share(user, text, type.split("#"), audioFile, recordLength);
        }
    }

    /** Posts the reading as a comment on the item: the audio is uploaded first. */
    private void share(UserInfo user, String text, String[] type, final File audio, long length) {
        final Comment comment = new Comment();
        comment.setTargetId(type[0]);
        comment.setSource(type[1]);
        comment.setTranslatedText(text);
        comment.setAudioLength(length);
        comment.setUserId(user.getUserId());
        comment.setNickName(user.getNickName());
        comment.setAvatarUrl(user.getAvatarUrl());
        comment.setCreateTime(new Date().getTime());
        comment.setType(1);
        comment.setParentId("0");
        // The upload runs off the UI thread, and the comment insert is posted back to it through
        // View.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = FileUploadUtil.uploadSubmit("http://filesystem.example/filesystem/file.s",
                            Collections.singletonMap("userId", comment.getUserId()), new File[]{audio});
                    JSONObject obj = new JSONObject(result);
                    // optString gives "" for a missing code, so that counts as failure; a numeric
                    // 200 still matches.
                    if (!"200".equals(obj.optString("code"))) {
                        ToastUtils.show("分享失败");
                        return;
                    }
                    comment.setAudioPath(obj.optString("file0"));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            CommentManager.getInstance().insertComment(comment, new HttpModuleHandleListener() {
                                @Override
                                public void onComplete(Object task, Object result) {
                                    ToastUtils.show("已分享我的跟读");
                                }

                                @Override
                                public void onFail(Object task, String error) {
                                    ToastUtils.show("分享失败");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Upload errors and answers that cannot be parsed end here alike.
                    ToastUtils.show("分享失败");
                }
            }
        }).start();
    }
}
