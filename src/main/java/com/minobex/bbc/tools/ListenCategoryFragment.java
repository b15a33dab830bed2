/*
 * Fragment that lists listen menus for the "BBC" category inside an ad adapter, which puts native
 * ads at the fixed positions AdMgr supplies. On the first resume it shows menus cached in the
 * "listen_category" preference, requests fresh menus and requests ads. Each fetched list goes to
 * the adapter and is written back to the cache. Becoming visible to the user again triggers a new
 * fetch. Ad impressions and clicks are reported under keys prefixed with the product name.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.listen.ListenAdapter;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenTTRender;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenCategoryFragment extends Fragment {
    ListenAdapter<ListenMenu> mAdapter;
    private ListView mListView;

    private long maxNewsId = 0;
    private int fromIndex = 0;
    private int size = 10;
    private boolean pullLoadFlag = true;
    /**
     * 标记是否为新启动第一次启动，是的话启动后自动刷新数据，否的话不刷新
     */
    private boolean isFirst = true;
    private boolean parentCallBack = true;
    /**
     * 页面标题
     */
    private TextView titleText;
    private View listViewBtn;

    private View titleBar;
    private String channel="all";
    private String label="all";
    private TextView tipText;

    /**
     * The category name sent with the menu request in onLoad.
     */
    private String categoryName = "BBC";
    /**
     * Built once in onCreateView from AdMgr's position list; ads appear only at these indices.
     */
    private TataNativeAdPositioning.TataClientPositioning youDaoNativeAdPositioning;
    TataAdAdapter mAdAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bbc_listen_category, container, false);
        listViewBtn = view.findViewById(R.id.listViewBtn);
        mListView = (ListView) view.findViewById(R.id.xListView);
        mAdapter = new ListenAdapter<ListenMenu>(getActivity(), new ArrayList<ListenMenu>());

       // 根据插入广告的规则，生成插入广告的位置
        youDaoNativeAdPositioning = getClientPosition();
       // 创建TataAdAdapter
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, youDaoNativeAdPositioning );
       // 渲染类，用于渲染广告
        ListenTTRender nativeAdRenderer = new ListenTTRender(
                new ViewBinder.Builder(R.layout.listen_file_simple_row_ad)
                        .titleId(R.id.title)
                        .build());
       // 注册广告渲染类
        mAdAdapter.registerAdRenderer(nativeAdRenderer);

        // Both callbacks send the creative id to MonitorDataMan and StatGraph. They differ only in
        // the "-index-impress" and "-index-click" suffixes.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(final View view,final NativeResponse nativeResponse) {
                // Concatenating with an empty string turns the creative id into text whatever its
                // type.
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId, UserConfig.product+"-index-impress" );
                StatGraph.doPageStat(getActivity(), UserConfig.product+"-index-impress", creativeId, new HashMap());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String creativeId = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(creativeId,  UserConfig.product+"-index-click");
                StatGraph.doPageStat(getActivity(), UserConfig.product+"-index-click", creativeId, new HashMap());
            }
        });

        mListView.setAdapter(mAdAdapter);
        // The title view is looked up in the host activity's layout, not in this fragment's view.
        titleText = (TextView) getActivity().findViewById(R.id.titleText);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include ad rows, so the position is mapped through
                // getOriginalPosition before reading mAdapter. A null item means the tap is
                // ignored.
                ListenMenu item = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if (item != null) {
                    ListenForwardHelper.toListenListFileActivity(getActivity(), item.getId(), item.getMenuName(), item);
                }
            }

        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, while mListView is still null. The check skips
        // fetching then and leaves the first load to refreshDatas.
        if (isVisibleToUser && mListView != null) {
            onLoad();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
    }

    public void refreshDatas() {
        // isFirst limits the cache load, fetch and ad request to the first resume. After that, new
        // fetches come only from setUserVisibleHint.
        if (isFirst) {
            isFirst = false;
            // The cache is loaded first so rows show before the network answers; the result of
            // onLoad is then passed to the adapter as well.
            loadOld();
            onLoad();
            getAds();
        }
    }

    private void loadOld() {
        String json = SuperDataMan.getPref("listen_category", "");
        if (!TextUtils.isEmpty(json)) {
            // With the raw List.class type, Gson turns each JSON object into a map. The list is
            // placed under "datas" before fillMapByReflect builds ListenMenu objects from it.
            List<Map<String, Object>> list = ETMan.getManager().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap();
            map.put("datas",list);
            List<ListenMenu> tatas = ReflectionUtil.fillMapByReflect(ListenMenu.class, map);
            refreshPullData(tatas);
        }
    }

    private void onLoad() {
        ListenDataMan.getListenDataMan().listMenu(categoryName, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object dataHelper, final Object obj) {
                // An unchecked cast. A null or empty result is only logged: refreshPullData
                // ignores null, but an empty list still reaches the adapter.
                final List<ListenMenu> list = (List<ListenMenu>)obj;
                if(list==null || list.size()==0){
                    Log.i("index", "no more content");
                }
                refreshPullData(list);

                // The new list is written to the cache off the main thread so the next start can
                // show it right away through loadOld; a null result leaves the cache as it was.
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        if (list == null) return;
                        String json = ETMan.getManager().getGson().toJson(list);
                        SuperDataMan.savePref("listen_category", json);
                    }
                });
            }
            @Override
            public void onFail(Object object, String msg) {
            }
        });
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
        List<Integer> radioIndexPos =  AdMgr.getAdMgr().getRadioIndexPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        // Each position from AdMgr becomes one fixed ad slot in the list.
        for (Integer pos: radioIndexPos){
            builder.addFixedPosition(pos);
        }
        return builder.build();
    }

    private void getAds(){
        // Ads are requested only when at least one position is configured.
        if(AdMgr.getAdMgr().getRadioIndexPos().size()>0) {
            mAdAdapter.loadAds("YOUR_AD_BLOCK_ID");
        }
    }

    public void refreshPullData(List<ListenMenu> datas) {
        if (datas == null) {
            return;
        }
        if (datas.size() > 0) {
            // Nothing in this fragment hides listViewBtn again after it is shown.
            listViewBtn.setVisibility(View.VISIBLE);
        }

        mAdapter.addAll(datas);
    }


}
