/*
 * Handles a page of comments for CommentActivity: it appends the results to the activity's list,
 * refreshes the adapter and advances the page counter.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.List;

class CommentListHttpListener implements HttpModuleHandleListener {
    final CommentActivity activity;

    CommentListHttpListener(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    public void onComplete(Object request, Object response) {
        List<Comment> ret = (List<Comment>)response;
        if(ret!=null) {
            activity.comments.addAll(ret);
            activity.commentAdapter.notifyDataSetChanged();
            // An empty page turns off pull-to-load-more and shows the no-more-comments toast. Only
            // a non-empty page increments page, so the next request asks for the page that
            // follows.
            if (ret.size() < 1) {
                activity.commentList.setPullLoadEnable(false);
                ToastUtils.show("没有更多评论");
            } else {
                activity.page++;
            }
        }
        // Runs whether or not a list came back, so the refresh spinner, the load-more footer and
        // isLoading are all cleared for the next request.
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.commentList.stopLoadMore();
        activity.isLoading = false;
    }

    public void onFail(Object request, String response) {
        try {
            activity.swipeRefreshLayout.setRefreshing(false);
        } catch(Exception e) {

        }
        activity.commentList.stopLoadMore();
        activity.isLoading = false;
    }
}
