/*
 * Lists the entries for a category code passed in the intent, with native ads mixed in at
 * positions taken from AdMgr. onCreate wraps the content adapter in TataAdAdapter, registers the
 * ad row renderer and the impression and click reporting, then fetches the category through
 * loadQueryMore. Ads are requested on the first resume. Row clicks map the list position back
 * through the ad adapter to a content item and open it. TipAdapter is a small string adapter for
 * keyword rows.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTataMenuActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,EListView.IXListViewListener {
    /**
     * The ListView sees only this wrapper, so the positions it reports include ad rows.
     */
    TataAdAdapter mAdAdapter;
    /**
     * Category code from the "type" extra; showQuery holds the display title from "showType".
     */
    String query;
    String showQuery;
    EListView mListView;
    QueryTataMenuAdapter mAdapter;
    private SystemBarTintManager tintManager;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    /**
     * Uses the same API split: a direct status bar color from 21, a tint view on 19–20, and
     * nothing earlier.
     */
    @SuppressLint("NewApi")
    @Override
    public void setStatusColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 20) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintManager = new SystemBarTintManager(this);
                tintManager.setTintColor(getResources().getColor(R.color.main_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tingshu_book_query_category_list);
        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new QueryTataMenuAdapter(this,items);

        // Built before TataAdAdapter, which takes the positioning in its constructor.
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        // Binds the ad's image, title and text to the ids in the ad row layout.
        TataNativeAdRenderer adRender = new TataNativeAdRenderer(
                new ViewBinder.Builder(R.layout.tingshu_tata_menu_query_row_ad)
                        .mainImageId(R.id.mainimage)
                        .titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());
        mAdAdapter.registerAdRenderer(adRender);
        // Each impression and click is reported twice, to MonitorDataMan and to StatGraph, keyed
        // by the creative id. Concatenating with "" turns a numeric or null id into a string.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse response) {

                String creativeId = "" + response.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, UserConfig.product + "-booklist-impress");
                Map<String, String> eventMap = new HashMap<String, String>();
                StatGraph.doPageStat(QueryTataMenuActivity.this, UserConfig.product + "-qtatamenu-impress", creativeId, eventMap);
            }

            @Override
            public void onNativeClick(View view, NativeResponse response) {

                String creativeId = "" + response.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, UserConfig.product + "-booklist-click");
                Map<String, String> eventMap = new HashMap<String, String>();
                StatGraph.doPageStat(QueryTataMenuActivity.this, UserConfig.product + "-qtatamenu-click", creativeId, eventMap);
            }
        });
        mListView.setAdapter(mAdAdapter);
        // Both pull gestures start off, so the first load comes directly from onCreate.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one before getOriginalPosition converts it from the
                // ad-inclusive index to an index into mAdapter. The null check skips opening when
                // no content item comes back.
                TataActicle acticle = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                if(acticle!=null){
                    LazyListenForwardHelper.openTarget(acticle,QueryTataMenuActivity.this);
                }
            }
        });

        TextView banner = (TextView) findViewById(R.id.bannerTitle);
        // Prefers the display title, falls back to the raw code, and otherwise keeps the layout's
        // text.
        if (!TextUtils.isEmpty(showQuery)) {
            banner.setText(showQuery);
        } else if (!TextUtils.isEmpty(query)) {
            banner.setText(query);
        }

        loadQueryMore();
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();

        // Ads are requested once per instance, after the adapter and renderer are registered in
        // onCreate.
        if (isFirst) {
            isFirst = false;
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }

    /**
     * Each position from AdMgr becomes a fixed ad slot. An empty list yields positioning with no
     * fixed slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {

        List<Integer> allPos = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (allPos.size() > 0) {
            for (Integer pos : allPos) {
                builder.addFixedPosition(pos);
            }
        }
        return builder.build();
    }

    List<TataActicle> items = new ArrayList<>();

    /**
     * A null, empty or whitespace-only query stops the footer and returns without a request. A
     * non-empty result replaces items rather than appending, and an empty one disables
     * pull-to-load. Every path ends in stopLoadMore.
     */
    public void loadQueryMore() {

        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }


        LazyListenDataMan.getDataMan().listLazyListenCategoryByCode(query, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String error) {
                mListView.stopLoadMore();
            }

            @Override
            public void onComplete(Object sender, Object value) {
                List<TataActicle> resItems = (List<TataActicle>) value;


                if (resItems == null || resItems.size() == 0) {
                    mListView.setPullLoadEnable(false);
                } else {
                    items.clear();
                    items.addAll(resItems);
                    mAdapter.notifyDataSetChanged();
                }

                mListView.stopLoadMore();
            }
        });


    }

    /**
     * Clears through the adapter, which holds items as its data.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Back calls finish(), and the event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Passes resource 0 and no data to ArrayAdapter and keeps its own list by reference, so
     * getCount and getItem are overridden and callers that change the list must notify.
     */
    static class TipAdapter extends ArrayAdapter<String> {
        private List<String> items;

        public TipAdapter(Context context, List<String> items) {
            super(context, 0);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // An out-of-range position returns null, which getView then sets as the row text.
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            }

            return null;
        }

        public View createView(int position, ViewGroup parent) {
            return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_news_query_keyword_row, parent, false);
        }

        /**
         * Inflates a row and tags a holder only for new views; recycled views reuse the tagged
         * holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getItem(position);

            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();

                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
            }
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.title != null)
                    holder.title.setText(item);
            }

            return convertView;
        }

        static class ViewHolder {
            TextView title;
        }
    }

}
