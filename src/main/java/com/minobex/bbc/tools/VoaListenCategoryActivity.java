/*
 * Shows the listening categories as a list of grouped rows with pull-to-refresh, and fills that
 * list from a cached JSON copy before it asks the server. onResume tries loadCache first and calls
 * onLoad only if the cache gave nothing. onLoad stores the server's flat list as JSON in the
 * background and passes the list to refreshPullData. refreshPullData groups the flat list through
 * fixListMenu, copies it into items (the same list object the adapter reads) and then notifies the
 * adapter.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.minobex.bbc.BbcDataMan;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoaListenCategoryActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private VoaListenCategoryAdapter<ListenCategoryItem> mAdapter;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * The adapter holds this list by reference, so it must be updated in place with clear and
     * addAll, never reassigned.
     */
    private List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();
    private ListView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voalisten_category_index);
        gridView = (ListView) findViewById(R.id.xListView);
        mAdapter = new VoaListenCategoryAdapter<ListenCategoryItem>(VoaListenCategoryActivity.this, items);
        gridView.setAdapter(mAdapter);
        gridView.setVerticalScrollBarEnabled(false);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume with an empty list loads anything; later resumes keep what is shown until
        // the user pulls to refresh.
        if (items.size() < 1) {
            loadCache();
            if (items.size() < 1)
                onLoad();
        }
    }

    public void loadCache() {
        try {
            String data = SuperDataMan.getPref("voalisten_index_category_menus", "[]");
            // The stored value is a JSON array with "[]" as the default; wrapping it puts the
            // array under the "datas" key, which is then read back from the returned map. With the
            // default the list is empty, items stays empty and onResume goes on to onLoad.
            data = "{\"datas\":" + data + "}";
            JSONObject obj = new JSONObject(data);
            Map ret = ReflectionUtil.fillMapByReflect(ListenCategoryItem.class, obj);
            refreshPullData((List<ListenCategoryItem>) ret.get("datas"));
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    public void refreshPullData(List<ListenCategoryItem> items) {
        // A null list returns before the spinner is stopped, so stopping it is left to the caller.
        if (items == null) return;
        mSwipeLayout.setRefreshing(false);
        fixListMenu(items);
        this.items.clear();
        this.items.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    /*** 合并成二级结构 */
    public void fixListMenu(List<ListenCategoryItem> items) {
        // Regroups the list in place into header items, one per run of neighbouring entries whose
        // category matches case-insensitively; each header's title is the category and its datas
        // holds the run. Example: categories A, a, B, A give headers A (2 items), B (1) and A (1),
        // since only neighbours merge. Entries with a null category are dropped.
        if (items.size() < 1) {
            return;
        }
        List<ListenCategoryItem> newDatas = new ArrayList<ListenCategoryItem>();
        List<ListenCategoryItem> subItems = new ArrayList<ListenCategoryItem>();
        String curCategory = "";
        for (int i = 0; i < items.size(); i++) {
            ListenCategoryItem item = items.get(i);
            String category = item.getCategory();
            if (category == null) continue;
            if (!curCategory.equalsIgnoreCase(category)) {
                subItems = new ArrayList<ListenCategoryItem>();
                ListenCategoryItem header = new ListenCategoryItem();
                header.setTitle(category);
                header.datas = subItems;
                newDatas.add(header);
                subItems.add(item);
                curCategory = category;
            } else {
                subItems.add(item);
            }
        }
        // refreshPullData relies on the caller's list being overwritten rather than a new list
        // being returned.
        items.clear();
        items.addAll(newDatas);
    }

    private void onLoad() {
        mSwipeLayout.setRefreshing(true);
        BbcDataMan.getDataMan().listCategoryIndex(new HttpModuleHandleListener() {
            // On failure the shown list stays as it is; only the spinner stops.
            public void onFail(Object obj, String error) {
                mSwipeLayout.setRefreshing(false);
            }

            ;

            @Override
            public void onComplete(Object obj, Object result) {
                List<ListenCategoryItem> subItems = (List<ListenCategoryItem>) result;
                if (subItems == null || subItems.size() == 0) {
                    Log.i("index", "no more content");
                }

                // This is serialized before refreshPullData regroups the same list, so the cache
                // holds the flat server list and loadCache can group it again.
                final String data = ETMan.getManager().getGson().toJson(result);
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    public void background() {
                        SuperDataMan.savePref("voalisten_index_category_menus", data);
                    }
                });
                refreshPullData(subItems);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
