/*
 * Shows listening categories in a grid that fixListMenu lays out as groups, each starting with a
 * header row and filled out to rows of three cells. onResume first reads a cached JSON list from
 * preferences and fetches from the network through BbcDataMan only if that yields nothing. A
 * fetched list is saved as JSON in a background callback and passed to refreshPullData, which
 * reshapes it with fixListMenu and replaces `items`, the list the adapter reads. Pull-to-refresh
 * always re-fetches, and becoming visible fetches only while the grid is empty.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenDataMan;
import com.minobex.bbc.BbcDataMan;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewListenCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	private NewListenCategoryAdapter<ListenCategoryItem> mAdapter;
	private GridView gridView;
	private List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();
	SwipeRefreshLayout mSwipeLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bbc_listen_category_index, container,
				false);

		gridView = (GridView) view.findViewById(R.id.topicList);
		mAdapter = new NewListenCategoryAdapter<ListenCategoryItem>(getActivity(), items);
		gridView.setAdapter(mAdapter);
		gridView.setVerticalScrollBarEnabled(false);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		return view;
	}
	
	@SuppressLint("NewApi") public void setOverScrollMode() {
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cache first, network only when the cache gives no rows, so an already filled grid is not
		// fetched again on each resume.
		if (items.size() < 1) {
			loadCache();
			if (items.size() < 1) {
				onLoad();
			}
		}
	}
	
	public void loadCache() {
		String datasString = null;
		try {
			ListenDataMan.getListenDataMan();
			String rst = ListenDataMan.getPref("listen_index_category_menus", "[]");
			// The stored value is a bare JSON array, so it is wrapped under a "datas" key for
			// fillMapByReflect to read; the default "[]" yields an empty list that fixListMenu
			// returns on early.
			datasString = "{\"datas\":" + rst + "}";
			Map map =  ReflectionUtil.fillMapByReflect(ListenCategoryItem.class, new JSONObject(datasString));
			refreshPullData((List<ListenCategoryItem>) map.get("datas"));
		}catch(JSONException e) {
			Log.w("cache", e);
		}
	}

	public void refreshPullData(List<ListenCategoryItem> datas) {
		// A null list leaves the current rows and the refresh spinner as they are; an empty list
		// clears the grid.
		if (datas != null) {
			mSwipeLayout.setRefreshing(false);
			fixListMenu(datas);
			items.clear();
			items.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	// Pads each category group to a full row of three and inserts a header row before it
	public void fixListMenu(List<ListenCategoryItem> datas) {
		// Example with categories A, A, B: A1 gives header A, two blanks and A1 (count 1); A2 adds
		// A2 (count 2); B1 pads 3 - 2 = 1 blank, then header B, two blanks and B1. The result is
		// hA _ _ / A1 A2 _ / hB _ _ / B1. Items with a null category are dropped, names are
		// matched ignoring case, a category that appears again after another one gets a new
		// header, and the last group is not padded.
		if(datas.size()<1) {
			return;
		}
		List<ListenCategoryItem> newDatas = new ArrayList<ListenCategoryItem>();
		String currentCategory = "";
		int categoryCount = 0;
		for(int i=0;i<datas.size();i++) {
			ListenCategoryItem item = datas.get(i);
			String category = item.getCategory();
			if(category!=null) {
				if(!currentCategory.equalsIgnoreCase(category)) {
					// When a group already fills whole rows, for example count 3, this gives 3 - 0
					// = 3, which is reset to 0 so no blank row is added.
					int left = 3 - (categoryCount % 3);
					if(left==3) {
						left = 0;
					}
					while(left>0) {
						newDatas.add(new ListenCategoryItem());
						left--;
					}
					ListenCategoryItem title = new ListenCategoryItem();
					title.setTitle(category);
					newDatas.add(title);
					ListenCategoryItem empty = new ListenCategoryItem();
					newDatas.add(empty);
					ListenCategoryItem empty2 = new ListenCategoryItem();
					newDatas.add(empty2);
					newDatas.add(item);
					currentCategory = category;
					categoryCount = 1;
				}else {
					categoryCount++;
					newDatas.add(item);
				}
			}
		}
		datas.clear();
		datas.addAll(newDatas);
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A fetch needs the grid, which exists only after onCreateView, and is skipped if rows are
		// already shown.
		if (isVisibleToUser) {
			if (gridView != null) {
				if (items.size() < 1) {
					onLoad();
				}
			}
		}
	}

	private void onLoad() {
		mSwipeLayout.setRefreshing(true);
		BbcDataMan.getDataMan().listBBCCategoryIndex(
				new HttpModuleHandleListener(){
			@Override
			public void onFail(Object viewTag, String msg) {
				// A failure only stops the spinner; the rows already shown stay.
				mSwipeLayout.setRefreshing(false);
			}
			@Override
			public void onComplete(Object viewTag, Object newDatas) {
				List<ListenCategoryItem> result = (List<ListenCategoryItem>)newDatas;
				// An empty result is only logged; it still reaches refreshPullData and clears the
				// grid.
				if(result==null||result.size()==0) {
					Log.i("index", "no more content");
				}
				// The JSON is built before refreshPullData reshapes this same list in place, so
				// the cache holds the list as the server sent it, and loadCache runs fixListMenu
				// on it again.
				final String json = ETMan.getManager()
	                    .getGson().toJson(newDatas);
				ThreadHelper.run(new ThreadHelper.BackThreadListener() {
					@Override
					public void background() {
						ListenDataMan.getListenDataMan();
						ListenDataMan.savePref("listen_index_category_menus", json);
					} 
					});
				
				refreshPullData(result);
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
