/*
 * Shows a full-screen popup where a logged-in user types a short comment on an object and sends it
 * through CommentManager. Each constructor stores the target and display texts, then calls
 * initView, which inflates the layout and wires the close, send and outside-tap listeners. If no
 * user is signed in, initView also shows a login prompt. showAt displays the popup. submitComment
 * builds a Comment from the text and the stored fields, and the sending flag blocks a second send
 * while one is in flight.
 */
package com.tormevex.comment;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.util.Date;

public class QuickCommentPopup {

    NewsPopupWindow popupWindow;
    private EditText contentEdit;
    private TextView menuText;

    private Activity activity;
    private String title;
    private String objectId;
    private String source;
    /**
     * Package-visible so that QuickCommentHttpListener can reset it.
     */
    boolean sending = false;
    /**
     * "0" unless the reply constructor sets it; it is copied into each Comment as parentId.
     */
    private String parentId = "0";
    private String subject;

    /**
     * Prepended to the typed text to form the comment title: with prefix "x", typing "hi" gives
     * "xhi".
     */
    private String prefix = "";
    private String hint = "请输入你的点评";

    public interface QuickCommentCallback {
        void onSubmitSuccess();

        void onSubmitFailure();
    }

    /**
     * The second constructor replaces this and may pass null, which QuickCommentHttpListener
     * checks for before calling it.
     */
    QuickCommentCallback callback = new QuickCommentEmptyCallback(this);

    public QuickCommentPopup(Activity activity, String objectId, String source, String title) {
        this.activity = activity;
        this.title = title;
        this.objectId = objectId;
        this.source = source;

        initView();
    }

    /**
     * Keeps parentId at "0" and prefix empty; subject later becomes both the image path and the
     * avatar URL.
     */
    public QuickCommentPopup(Activity activity, String objectId, String source, String title, String subject, String hint, QuickCommentCallback callback) {
        this.activity = activity;
        this.title = title;
        this.objectId = objectId;
        this.source = source;
        this.subject = subject;
        this.hint = hint;
        this.callback = callback;

        initView();
    }

    /**
     * Leaves subject null and keeps the no-op callback.
     */
    public QuickCommentPopup(Activity activity, String objectId, String source, String title, String parentId, String prefix, String hint) {
        this.activity = activity;
        this.title = title;
        this.objectId = objectId;
        this.source = source;

        this.parentId = parentId;
        this.prefix = prefix;
        this.hint = hint;
        initView();
    }

    public void showAt(View parent, int x, int y, int z) {
        // Focus and outside-touch are set after the popup is shown, so update() is needed for them
        // to take effect on the visible window.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void initView() {
        View popup = LayoutInflater.from(activity).inflate(R.layout.rcomment_quick_add_comment_dialog, null);
        // Fills the screen; the transparent background lets the content behind show around the
        // dialog layout.
        popupWindow = new NewsPopupWindow(popup, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.default_dialog_show);
        popup.setOnClickListener(new QuickCommentDismissListener(this));

        popup.findViewById(R.id.closeBtn).setOnClickListener(new QuickCommentCloseListener(this));
        popup.findViewById(R.id.sendBtn).setOnClickListener(new QuickCommentSendListener(this));
        this.contentEdit = (EditText) popup.findViewById(R.id.content);
        this.menuText = (TextView) popup.findViewById(R.id.menuText);
        // An empty title keeps the layout's default menu text.
        if (!TextUtils.isEmpty(title)) {
            this.menuText.setText(title);
        }
        contentEdit.setHint(hint);

        // The view is built even when no user is logged in; submitComment checks again before
        // anything is sent.
        if (UserManager.getInstance().getUserInfo() == null) {
            ToastUtils.show("请先登录，再发表评论");
            LoginNavigator.openLogin(activity);
        }
    }


    final void submitComment() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtils.show("请先登录，再发表评论");
            LoginNavigator.openLogin(activity);
            return;
        }

        // Empty text is rejected before a Comment is built, but text made only of spaces passes
        // TextUtils.isEmpty.
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入点评内容");
            return;
        }
        Comment comment = new Comment();
        comment.setSource(source);
        comment.setTitle(prefix + content);
        comment.setTranslatedText("");
        // subject is stored as both the image path and the avatar URL; it is null when the first
        // or third constructor was used.
        comment.setImagePath(subject);

        comment.setTargetId(objectId);
        comment.setUserId(userInfo.getUserId());
        comment.setNickName(userInfo.getNickName());
        // The creation time is the device clock in milliseconds.
        comment.setCreateTime(new Date().getTime());
        comment.setType(1);
        comment.setParentId(parentId);
        comment.setAvatarUrl(subject);

        // sending stays true until QuickCommentHttpListener has the answer.
        if (sending) {
            ToastUtils.show("正在发送，请等待");
            return;
        } else {
            // The flag is set before the insert starts, so a second tap while waiting only shows
            // the please-wait toast.
            sending = true;
            CommentManager.getInstance().insertComment(comment, new QuickCommentHttpListener(this));

        }
    }
 }
