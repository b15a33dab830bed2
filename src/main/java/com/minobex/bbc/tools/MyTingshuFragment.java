/*
 * Shows the user's saved favourites from LazyListenDataMan in a list and lets a long press remove
 * one. onCreateView builds the list and gives the adapter the same `items` list this fragment
 * fills. onLoad re-reads the favourites on resume, when the page becomes visible and on refresh,
 * and either hands them to refreshPullData or empties `items` and shows the empty-state view.
 * onLoad needs the views from onCreateView, and setUserVisibleHint guards this with its
 * `mListView` null check.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.view.SwListDialog;
import com.tormevex.market.AppMarketHelper;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class MyTingshuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	MyTingshuIndexAdapter mAdapter;
	private ListView mListView;
	private Long menuId;
	private String menuName;
	private boolean isFirst = true;
	Handler handler = new Handler();
	private View listViewBtn;
	private TextView desc;
	/**
	 * The adapter reads this same list object, so it is changed in place with clear/addAll and
	 * never replaced; assigning a new list would leave the adapter showing the old one.
	 */
	private List<TataActicle> items = new ArrayList<TataActicle>();
	View setHeadBtn;
	
	final void onLoad() {
		List<TataActicle> datas = LazyListenDataMan.getDataMan().listFavors();
		if(datas!=null&&datas.size()>0) {
			refreshPullData(datas);
		}else {
			// Clearing here is needed because refreshPullData's else branch leaves old rows in
			// place; without it, removing the last favourite would keep it on screen.
			items.clear();
			listViewBtn.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A non-empty list replaces every row and hides the empty-state view; null or empty only shows
	 * that view and keeps the current rows.
	 */
	public void refreshPullData(List<TataActicle> datas) {
		if (datas != null && datas.size()>=1) {
			listViewBtn.setVisibility(View.GONE);
			items.clear();
			items.addAll(datas);
			mAdapter.notifyDataSetChanged();
		} else {
			listViewBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tingshu_mytingshulist, container,
				false);

		listViewBtn = view.findViewById(R.id.noListViewBtn);

		desc = (TextView) view.findViewById(R.id.desc);

		mListView = (ListView) view.findViewById(R.id.topicList);
		mAdapter = new MyTingshuIndexAdapter(getActivity(), items);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							AdapterView<?> parent, View view, int position,
							long id) {
						TataActicle tataActicle = mAdapter.getItem(position);
						if (tataActicle == null) {
							return false;
						}
						// The id is captured as a final string before the dialog opens, because
						// the callback runs later and removeFavor is given this string key.
						final String code = String.valueOf(tataActicle.getId());
						List<String> tips = new ArrayList<String>();
						tips.add("删除");
						SwListDialog dialog = new SwListDialog(getActivity(), tips);
						dialog.setItemListener(new SwListDialog.ItemListener(){
							@Override
							public void click(int position, String menuName) {
								// The dialog holds one option, so index 0 is the delete entry.
								if(position==0) {
									LazyListenDataMan.getDataMan().removeFavor(code);
									// Reloading from storage after removal updates the list; if
									// that was the last favourite, onLoad takes its empty branch.
									onLoad();
								}
							}});
						dialog.show();
						return true;
					}

				});
		return view;
	}
	public void toMarket(View view){
		AppMarketHelper.openMarket(getActivity());
	}
	public void toFeedBack(View view){
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			return;
		}
		
		// The system can call setUserVisibleHint before onCreateView, when `listViewBtn` and
		// `mAdapter` are still null.
		if (mListView != null) {
			onLoad();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onLoad();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

}
