package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (always present, so callers take 1 off item positions) and a
 * "load more" footer. When pull-load is on, tapping the footer or scrolling to it asks the listener for the next
 * page; the caller ends the load with stopLoadMore().
 */
public class EListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int PULL_REFRESH_DELTA = 60;

    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private final LinearLayout headerView;
    private final TextView headerText;
    private final LinearLayout footerView;
    private final TextView footerText;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private boolean pullLoading;
    private boolean footerAdded;
    private float lastY = -1;
    private int headerHeight;
    private int scrollState = SCROLL_STATE_IDLE;

    public EListView(Context context) {
        this(context, null);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        float density = getResources().getDisplayMetrics().density;

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerView.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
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
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enable) {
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

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading) {
            return;
        }
        pullLoading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = headerHeight;
        headerText.setLayoutParams(lp);
        headerText.setText(headerHeight > PULL_REFRESH_DELTA ? "松开刷新数据" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight(headerHeight + (int) (deltaY / 1.8f));
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (enablePullRefresh && headerHeight > PULL_REFRESH_DELTA && listener != null) {
                    listener.onRefresh();
                }
                setHeaderHeight(0);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling the footer into view asks for the next page.
        if (scrollState != SCROLL_STATE_IDLE && visibleItemCount > 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
