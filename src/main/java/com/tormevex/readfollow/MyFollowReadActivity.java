/*
 * Lists the signed-in user's follow-read items from the local database, with no network paging.
 * Data loads once on the first resume and again on each swipe refresh. Each load clears the
 * adapter and refills it with at most 1000 rows from offset 0. Without a signed-in user the screen
 * shows a toast and closes. Page start and end are reported to the analytics agent in onResume and
 * onPause.
 */
package com.tormevex.readfollow;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.user.UserInfo;
import com.tormevex.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFollowReadActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.IXListViewListener {
    private FollowReadIndexAdapter mAdapter;
    private EListView mListView;
    private TextView desc;

    Handler handler = new Handler();
    private SwipeRefreshLayout mSwipeLayout;
    List<FollowRead> items = new ArrayList<FollowRead>();
    private View listViewBtn;

    final void loadOldData() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (null == userInfo) {
            ToastUtils.show("请先登录，谢谢");
            finish();
            return;
        }

        // Reads up to 1000 rows, starting at offset 0, for the current user id.
        List<FollowRead> data = FollowReadHSQLDataMan.getDbDataManager().listFollowReads(userInfo.getUserId(), 0, 1000);

        // Clearing first makes each load a full replace, so repeated refreshes do not duplicate
        // rows.
        clearData();
        if (data != null && data.size() > 0) {
            refreshPullData(data);
        }

        // The spinner stops whether or not any rows came back.
        mSwipeLayout.setRefreshing(false);
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullDataAtHead(List<FollowRead> data) {
        if (data == null || data.size() < 1) {
            return;
        }

        // The list button is shown only once data arrives. A null or empty list leaves it as it
        // was.
        listViewBtn.setVisibility(View.VISIBLE);

        mAdapter.addAllAtHead(data);
    }

    public void refreshPullData(List<FollowRead> data) {
        if (data == null || data.size() < 1) {
            return;
        }

        listViewBtn.setVisibility(View.VISIBLE);
        mAdapter.addAll(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.followread_favorite);
        this.listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);

        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new FollowReadIndexAdapter(this, items);
        mListView.setAdapter(mAdapter);
        // Pull refresh and load-more in EListView are both off, so reloads come from the
        // SwipeRefreshLayout.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        // Long presses are consumed and do nothing, so they do not also fire a click.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    private boolean isFirstFlag = true;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");

        // Only the first resume loads data. Later reloads come from refresh.
        if (isFirstFlag) {
            isFirstFlag = false;
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        loadOldData();
    }
}
