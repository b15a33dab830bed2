/*
 * Fills the user's comment list from a load result in reverse order, and stops the pull-to-refresh
 * indicator after both success and failure.
 */
package com.tormevex.comment;

import com.tormevex.base.http.HttpModuleHandleListener;

import java.util.List;

class MyCommentLoadListener implements HttpModuleHandleListener {
    final MyCommentActivity activity;

    MyCommentLoadListener(MyCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object tag, Object result) {
        List<Comment> list = (List) result;
        if (list != null) {
            activity.comments.clear();
            // The copy runs back to front, so the last item returned is shown first; e.g. [a, b,
            // c] shows c, b, a.
            for (int i = list.size() - 1; i >= 0; i--) {
                activity.comments.add(list.get(i));
            }
            activity.adapter.notifyDataSetChanged();
        }
        // Refreshing also stops for a null result, which leaves the list unchanged.
        activity.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onFail(Object tag, String error) {
        try {
            activity.swipeRefresh.setRefreshing(false);
        } catch (Exception ex) {
        }
    }
}
