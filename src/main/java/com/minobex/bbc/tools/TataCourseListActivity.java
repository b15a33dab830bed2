/*
 * Lists the courses of one type code taken from the intent. The cached list from LazyListenDataMan
 * fills the screen first, then a server request for the same type replaces it. Pull-to-refresh
 * repeats the request, and a tap opens the tapped course through LazyListenForwardHelper.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The courses of one type ("type" code, shown as "showType"), cached per type; a tap opens the
 * course.
 */
public class TataCourseListActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private List<TataActicle> items = new ArrayList<TataActicle>();
    private QueryTataMenuAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingshu_book_category_activity);
        // The type keys both the cache read and the request; the "showType" extra is used only for
        // the title.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("showType"));

        ListView listView = (ListView) findViewById(R.id.topicList);
        mAdapter = new QueryTataMenuAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LazyListenForwardHelper.openTarget(mAdapter.getItem(position), TataCourseListActivity.this);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        refreshData(LazyListenDataMan.getDataMan().loadTataMenuByCategory(type));
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        LazyListenDataMan.getDataMan().listTataActicleByTypes(type, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                refreshData((List<TataActicle>) result);
                // Stops the spinner after the rows are swapped; onFail stops it too.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the rows rather than appending: items is the list the adapter was built on, so
     * clearing it, refilling it and then notifying redraws the rows. A null or empty list keeps
     * the current rows, so a bad fetch never wipes the cached ones.
     */
    private void refreshData(List<TataActicle> list) {
        if (list != null && list.size() > 0) {
            items.clear();
            items.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
