package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with an empty header row (always present, so callers take 1 off item positions; every screen turns
 * pull-to-refresh off) and a "load more" footer. When pull-load is on, tapping the footer or scrolling to it asks
 * the listener for the next page; the caller ends the load with stopLoadMore().
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView footerText;
    private boolean enablePullLoad = true;
    private boolean pullLoading;
    private int scrollState = SCROLL_STATE_IDLE;

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        float density = getResources().getDisplayMetrics().density;
        // Unselectable empty header: it takes list position 0, so adapter item i is at list
        // position i + 1.
        addHeaderView(new LinearLayout(context), null, false);

        LinearLayout footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setText("查看更多");
        footerView.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Not selectable as a row; only the text view inside reacts to taps.
        addFooterView(footerView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
            // Drops any running load, so a later stopLoadMore leaves the hidden footer's text
            // alone.
            pullLoading = false;
            footerText.setVisibility(View.GONE);
        } else {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("查看更多");
        }
    }

    /** Ends a load started by the footer: the footer offers the next page again. */
    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerText.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    private void startLoadMore() {
        // Repeat requests are ignored until stopLoadMore clears pullLoading, so one scroll burst
        // asks for one page. The listener must be set before this runs.
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerText.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept so onScroll can tell layout passes, which report while idle, from user scrolls.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling the footer into view asks for the next page.
        if (scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Needs real rows besides header and footer; with the footer already showing while
            // idle, only a tap loads.
            startLoadMore();
        }
    }
}
