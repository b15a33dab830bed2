/*
 * Shows the daily radio article list with native ads mixed in, pull-to-refresh and a once-a-second
 * progress tick. onCreateView builds the article adapter, wraps it in an ad adapter whose fixed
 * slots come from the ad manager, and starts the timer. The first onResume after that loads data
 * and requests ads, and each pull-to-refresh repeats both. Loading shows any cached list at once,
 * then replaces it with the network result. Taps are mapped through the ad adapter back to article
 * positions before the article is opened.
 */
package com.minobex.bbc;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.listen.ListenTTRender;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    ListenFileIndexAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    private ImageView headerImage;
    TextView desc;
    private boolean firstFlag = true;
    Handler handler = new Handler();

    private View headerBar;
    private ListView mListView;

    private Long menuId;
    private String menuName;

    View listViewBtn;
    View setHeadBtn;

    SwipeRefreshLayout mSwipeLayout;
    Timer timer;
    private boolean isFirst = true;


    public ListenIndexFragment() {
    }

    /**
     * Cached articles, if any, fill the list before the request, so it is not blank while waiting;
     * a null or empty cache is skipped.
     */
    private void onLoad() {
        List<ListenActicle> recs = BbcDataMan.getDataMan().loadRadioDailyCache();
        if (recs != null && recs.size() > 0)
            refreshPullData(recs);
        BbcDataMan.getDataMan().listDailyRadioActicle(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object task, String resp) {
                // A failure keeps whatever rows are already shown, cached or earlier, and only
                // sets the no-content message and stops the spinner.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object task, Object result) {
                // The result is cast unchecked to an article list. refreshPullData ignores it when
                // it is null or empty, so an empty reply keeps the previous rows.
                List<ListenActicle> recs = (List<ListenActicle>) result;
                refreshPullData(recs);
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only a non-empty list reaches the adapter, whose addAll swaps its contents for these
     * articles.
     */
    public void refreshPullData(List<ListenActicle> recs) {
        if (recs == null || recs.size() < 1) {
        } else {
            listViewBtn.setVisibility(View.GONE);
            mAdapter.addAll(recs);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.listen_radioindex, container, false);
        listViewBtn = view.findViewById(R.id.noListViewBtn);

        desc = (TextView) view.findViewById(R.id.desc);

        mListView = (ListView) view.findViewById(R.id.xListView);

        mAdapter = new ListenFileIndexAdapter(getActivity(), new ArrayList<ListenActicle>());
        // Reset here so that a recreated view, which gets new adapters, loads again on its next
        // resume.
        isFirst = true;
        youDaoNativeAdPositioning = getClientPosition();
        // The ad adapter wraps mAdapter and is the one given to the ListView, so list positions
        // count ad rows as well as articles.
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, youDaoNativeAdPositioning);
        final ListenTTRender render = new ListenTTRender(new ViewBinder.Builder(R.layout.bbclisten_index_row_ad)
                .titleId(R.id.title).build());
        mAdAdapter.registerAdRenderer(render);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                // The creative id is turned into a string and reported to both the monitor and the
                // stat graph, under the product name plus an impression suffix. Clicks report the
                // same pair with a click suffix.
                String adId = "" + nativeResponse.getCreativeId();

                MonitorDataMan.getDataMan().transfer(adId, UserConfig.product + "-index-impress");
                StatGraph.doPageStat(getActivity(), UserConfig.product + "-index-impress", adId, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String adId = nativeResponse.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(adId, UserConfig.product + "-index-click");
                StatGraph.doPageStat(getActivity(), UserConfig.product + "-index-click", adId, new HashMap<String, String>());
            }
        });

        mListView.setAdapter(mAdAdapter);

        headerBar = view.findViewById(R.id.titleBar);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenActicle rec = null;
                // The list position includes ad rows, so it is mapped back to an article index
                // first. getItem returns null outside the article list, and the check below skips
                // that case.
                rec = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if (rec != null) {
                    ListenerBrowserActivity.open(rec, getActivity());
                }
            }
        });

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        //定时更新下载进度
        timer = new Timer();
        // Timer tasks run on the timer's own thread. Each tick therefore posts to the handler,
        // which was created when the fragment was constructed and runs refreshDownload on that
        // thread's looper. The first tick runs at once, then one every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDownload();
                    }
                });
            }
        }, 0, 1000);

        return view;
    }

    private TataNativeAdPositioning.TataClientPositioning youDaoNativeAdPositioning;

    /**
     * Each position in the ad manager's radio list becomes a fixed ad slot; an empty list builds a
     * positioning with no slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> poss = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        for (Integer pos : poss) {
            builder.addFixedPosition(pos);
        }
        return builder.build();
    }

    public void refreshDownload() {
        mAdapter.refreshProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initial load and ad request happen only on the first resume after the view is made;
        // later reloads come from pull-to-refresh.
        if (isFirst) {

            isFirst = false;
            onLoad();
            getAds();
        }
    }

    private void getAds() {
        // Ads are requested only when at least one slot is configured, using the same list that
        // getClientPosition read.
        List<Integer> poss = AdMgr.getAdMgr().getRadioListPos();
        if (poss.size() > 0)
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
    }

    @Override
    public void onRefresh() {
        // Reloads just as the first resume does, showing the cache first. The spinner is stopped
        // by the request's success or failure callback.
        onLoad();
        getAds();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the ticks from posting refreshes for this destroyed view; the next
        // onCreateView starts a fresh timer.
        if (timer != null)
            timer.cancel();
    }

}
