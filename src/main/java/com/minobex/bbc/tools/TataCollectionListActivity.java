/*
 * Shows the entries of one collection. The id from the intent keys both the cached list, shown at
 * once, and the server request started right after. Pull-to-refresh repeats the request, and a tap
 * hands the tapped entry to LazyListenForwardHelper to open.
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
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries ("catalogue") of one collection, given by its id ("code") and title ("category");
 * a tap opens the entry.
 */
public class TataCollectionListActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private List<TataActicle> items = new ArrayList<TataActicle>();
    private TingshuIndexListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingshu_book_category_activity);
        // Read before the loads below, which both depend on it.
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("category"));

        ListView listView = (ListView) findViewById(R.id.topicList);
        mAdapter = new TingshuIndexListAdapter(this, items);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LazyListenForwardHelper.openTarget(mAdapter.getItem(position), TataCollectionListActivity.this);
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        List<TataActicle> cache = TataDataMan.getDataMan().loadCacheByMenu(code);
        // A null or empty cache leaves the list blank until the fetch returns.
        if (cache != null && cache.size() > 0) {
            mAdapter.addAll(cache);
        }
        onLoad();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        // Loads through TataDataMan, the same data manager whose cache seeded the list, with the
        // collection id as the key.
        TataDataMan.getDataMan().listTataActicleById(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                List<TataActicle> list = (List<TataActicle>) result;
                // An empty or missing result keeps whatever the cache put on screen.
                if (list != null && list.size() > 0) {
                    mAdapter.addAll(list);
                }
                // Both callbacks stop the spinner, so a pull always ends whether or not the
                // request worked.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
