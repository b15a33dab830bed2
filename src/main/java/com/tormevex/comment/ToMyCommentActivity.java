/*
 * Shows a pull-to-refresh list of comments returned by queryCommentsToMe for the signed-in user,
 * using the user's id and token plus the "source" intent extra. onCreate binds a CommentAdapter to
 * the comments list, starts the first load and sends item clicks to ToMyCommentItemClickListener.
 * Each refresh repeats the same query, and the answer goes to MyCommentHttpListener. With no
 * signed-in user nothing is requested.
 */
package com.tormevex.comment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的评论
 * */
public class ToMyCommentActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    String source;
    private String userId;
    CommentAdapter adapter;
    List<Comment> comments = new ArrayList<Comment>();
    private ListView commentList;
    SwipeRefreshLayout swipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The result is RESULT_OK from the start, so the caller sees OK however this screen is
        // closed.
        this.setResult(RESULT_OK);
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }
        setContentView(R.layout.recomment_to_my_comment_list);

        // getStringExtra returns null when the extra is missing, and that null is passed to the
        // query as the source.
        source = this.getIntent().getStringExtra("source");
        userId = this.getIntent().getStringExtra("userId");
        commentList = (ListView)findViewById(R.id.commentList);
        adapter = new CommentAdapter(this, comments);
        commentList.setAdapter(adapter);
        loadComments();
        commentList.setOnItemClickListener(new ToMyCommentItemClickListener(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

    }

	public void loadComments() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // No spinner handling happens here, so a refresh started without a signed-in user is not
        // stopped by this method.
        if (userInfo != null) {
            CommentManager.getInstance().queryCommentsToMe(userInfo.getUserId(), userInfo.getToken(),
                    source, new MyCommentHttpListener(this));
        }
	}

    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onRefresh() {
        loadComments();
    }
}
