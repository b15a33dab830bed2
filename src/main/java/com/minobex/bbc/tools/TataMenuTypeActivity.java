/*
 * Lists the menu types by name. Cached types fill the screen first, then a server request replaces
 * them, and pull-to-refresh repeats the request. A tap passes the tapped type's code and name to
 * LazyListenForwardHelper to open that type's course list.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.TataMenuType;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu types (cached, then fetched); a tap opens the course list of that type.
 */
public class TataMenuTypeActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Parallel to names: index i of each list is the same type, which is how a tapped row finds
     * its code.
     */
    private List<TataMenuType> types = new ArrayList<TataMenuType>();
    private List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingshu_book_category_activity);
        ((TextView) findViewById(R.id.titleText)).setText("分类");

        ListView listView = (ListView) findViewById(R.id.topicList);
        // A plain ArrayAdapter over names that shows each name in the title view of the keyword
        // row layout.
        mAdapter = new ArrayAdapter<String>(this, R.layout.tingshu_news_query_keyword_row, R.id.title, names);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes types directly. This holds because refreshData rebuilds
                // both lists together from the same source.
                TataMenuType type = types.get(position);
                LazyListenForwardHelper.toTataCourseListActivity(TataMenuTypeActivity.this, type.getCode(), type.getName());
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        refreshData(LazyListenDataMan.getDataMan().loadTataMenuTypes());
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        LazyListenDataMan.getDataMan().listTataMenuTypes(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                refreshData((List<TataMenuType>) result);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Clears and refills both lists in the same order before notifying; a null or empty list keeps
     * the current rows.
     */
    private void refreshData(List<TataMenuType> list) {
        if (list != null && list.size() > 0) {
            types.clear();
            types.addAll(list);
            names.clear();
            for (TataMenuType type : list) {
                names.add(type.getName());
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
