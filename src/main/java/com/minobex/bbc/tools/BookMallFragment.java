/*
 * Shows a discovery page as a list: a header grid of category entries, a body of article menus,
 * and native ads placed at fixed list positions. Data arrives either from a cache read in onResume
 * or from a network call started by onResume, by the page becoming visible, or by pull-to-refresh.
 * Both paths end in refreshPullData, which replaces the header entries, splits the last menu into
 * single-article rows and replaces the body contents. The ad adapter wraps the body adapter, so a
 * list position must be mapped back through getOriginalPosition before it can index the body data.
 * The header list doubles as the "already loaded" test: while it is empty, resume and visibility
 * both trigger a load.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative.TataNativeEventListener;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMallFragment extends Fragment implements OnRefreshListener {
	private boolean isLoad = false;

	private String lastDigest = "";
	private long maxNewsId = 0;
	private int fromIndex = 0;
	private int size = 10;

	private boolean pullLoadFlag = true;
	private boolean isFirst = true;
	private boolean parentCallBack = true;

	BookTopAdapter<TataActicleMenu> mAdapter;

	GridView gridView;
	BookTopCategoryAdapter topAdapter;

	private View titleBar;
	TataAdAdapter mAdAdapter;
	private View listViewBtn;
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
	private ListView mListView;
	SwipeRefreshLayout mSwipeLayout;

	/**
	 * Header category entries. This same list object is handed to BookTopCategoryAdapter, so
	 * refreshHeader changes it in place and then notifies the adapter.
	 */
	private ArrayList<NavigationMenu> items = new ArrayList<NavigationMenu>();
	/**
	 * Backing list of mAdapter. BookTopAdapter.addAll and clear change it in place.
	 */
	private List<TataActicleMenu> contentItems = new ArrayList<TataActicleMenu>();

	private View getHeaderView(ViewGroup root) {
		// The root is passed only for layout params; attachToRoot is false because addHeaderView
		// attaches the header itself.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.tingshu_discovery_top_head, root, false);
		gridView = (GridView) v.findViewById(R.id.topicList);
		topAdapter = new BookTopCategoryAdapter(this.getActivity(), items);
		gridView.setAdapter(topAdapter);
		setOverScrollMode();
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null for a position outside the list, hence the check.
				NavigationMenu navMenu = topAdapter.getItem(position);
				if (navMenu != null) {
					LazyListenForwardHelper.toBookListenTopByCategoryActivity(getActivity(), navMenu.getCode(),
							navMenu.getCategory());
				}

			}
		});
		return v;
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode()
	{ 
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.discoverymall, container, false);
		listViewBtn = view.findViewById(R.id.listViewBtn);
		mListView = (ListView) view.findViewById(R.id.xListView);
		View headerView = getHeaderView(mListView);
		// The header is added before setAdapter, an order older Android platform versions require
		// for ListView headers.
		mListView.addHeaderView(headerView);

		mAdapter = new BookTopAdapter<TataActicleMenu>(this.getActivity(), contentItems);

		ttNativeAdPositioning = this.getClientPosition();
		// The ListView is given this wrapper rather than mAdapter, so ad rows are inserted among
		// the content rows at the positions from getClientPosition.
		mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);
		TTRender ttRender = new TTRender(
				new ViewBinder.Builder(R.layout.tingshu_discovery_simple_row_ad).titleId(R.id.title)
						.textId(R.id.subtitle).build());
		mAdAdapter.registerAdRenderer(ttRender);

		// Set the listener to report detailed ad information
		mAdAdapter.setNativeEventListener(new TataNativeEventListener() {
			@Override
			public void onNativeImpression(View adView, NativeResponse response) {
				// Concatenating an empty string turns the creative id into text whatever its type.
				String creativeId = response.getCreativeId() + "";
				MonitorDataMan.getDataMan().transfer(creativeId, "radio-index-impress");
				StatGraph.doPageStat(getActivity(), UserConfig.product + "-radiomallf-impress", creativeId, new HashMap());
		}


			@Override
			public void onNativeClick(View adView, NativeResponse response) {
				String creativeId = response.getCreativeId() + "";
				MonitorDataMan.getDataMan().transfer(creativeId, "radio-index-click");
				StatGraph.doPageStat(getActivity(), UserConfig.product + "-radiomallf-click", creativeId, new HashMap());
		}

		});

		mListView.setAdapter(mAdAdapter);
		titleBar = view.findViewById(R.id.titleBar);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position - 1 skips the list header
				TataActicleMenu menu = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
				// Only the first article of a tapped row is opened, even when the menu holds
				// several.
				if (menu != null && menu.getActicles() != null && menu.getActicles().size() >= 1) {
					TataActicle acticle = menu.getActicles().get(0);
					LazyListenForwardHelper.openTarget(acticle, getActivity());
				}
			}
		});
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		// Setup refresh listener which triggers new data loading
		mSwipeLayout.setOnRefreshListener(this);
		// Configure the refreshing colors
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_dark);
		isFirst = true;
		// Ads are requested once for each view creation, not on every refresh.
		getAds();
		return view;
	}

	/**
	 * Turns the configured index list into fixed ad positions; an empty list gives a positioning
	 * with no ad slots.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
		List<Integer> adPos = AdMgr.getAdMgr().getTataIndexPos();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		if (adPos.size() > 0) {
			for(Integer pos : adPos) {
				builder.addFixedPosition(pos.intValue());
			}
		}
		return builder.build();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The cache is tried first, and the network only when the cache did not fill the header.
		// Because the test is on the header list, a cached result with an empty "tops" list still
		// leads to a network load on every resume.
		if (this.items.size() < 1) {
			loadCache();
			if (this.items.size() < 1)
				onLoad();
		}
	}

	private void getAds() {
		// Ads are loaded only when at least one ad position is configured.
		if (AdMgr.getAdMgr().getTataIndexPos().size() > 0) {
		mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The visibility hint can arrive before onCreateView has run; the mListView check
			// keeps onLoad from touching the swipe layout before it exists.
			if (mListView != null &&  items.size() < 1) {
			onLoad();
		}
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	public void loadCache() {
		Map<String, Object> rmap = LazyListenDataMan.getDataMan().loadIndexCacheWithCategory();
		List<TataActicleMenu> actList = (List<TataActicleMenu>) rmap.get("datas");
		List<NavigationMenu> tops = (List<NavigationMenu>) rmap.get("tops");
		if (actList != null && tops != null) {
			refreshPullData(actList, tops);
		}
	}

	private void onLoad() {
		// On failure only the spinner stops, and the data already shown is kept.
		this.isLoad = true;
		mSwipeLayout.setRefreshing(true);
		LazyListenDataMan.getDataMan().listDiscoveryWithCategory(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object caller, String errcode) {
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object caller, Object content) {
				// The result must be a map with both "datas" and "tops" for anything to be
				// applied; if either is missing, only the spinner is stopped.
				Map<String, Object> rmap = (Map<String, Object>) content;
				List<TataActicleMenu> actList = (List<TataActicleMenu>) rmap.get("datas");
				List<NavigationMenu> tops = (List<NavigationMenu>) rmap.get("tops");
				if (actList != null && tops != null) {
					refreshPullData(actList, tops);
				}
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	public void refreshPullData(List<TataActicleMenu> items, List<NavigationMenu> tops) {
		if (items != null && items.size() > 0) {
			// The button is shown here once any rows arrive and is not hidden again by this class.
			listViewBtn.setVisibility(View.VISIBLE);
		}
		if (items == null) {
			return;
		}
		mSwipeLayout.setRefreshing(false);
		refreshHeader(tops);
		fixMenu(items);
		mAdapter.addAll(items);
	}

	/**
	 * Replaces the last menu with one single-article menu per article it holds.
	 */
	private void fixMenu(List<TataActicleMenu> menus) {
		// Example: menus [A, B, C] with C holding three articles become [A, B, c1, c2, c3]. Each
		// new menu has no code, so BookTopAdapter draws it as a simple row.
		if (menus.size() >= 1) {
			int idx = menus.size() - 1;
			TataActicleMenu lastMenu = menus.get(idx);
			List<TataActicle> actList = lastMenu.getActicles();
			// The last menu is removed before its articles are added back, so when it has no
			// article list it is simply dropped.
			menus.remove(idx);
			if (actList != null) {
				for (TataActicle acticle : actList) {
					TataActicleMenu singleMenu = new TataActicleMenu();
					List<TataActicle> singleList = new ArrayList<TataActicle>();
					singleMenu.setActicles(singleList);
					singleList.add(acticle);
					menus.add(singleMenu);
				}
			}
		}
	}

	private void refreshHeader(List<NavigationMenu> tops) {
		// A null list keeps the current header entries.
		if (tops != null) {
			items.clear();
			items.addAll(tops);
			topAdapter.notifyDataSetChanged();
		}
	}

}
