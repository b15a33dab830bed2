/*
 * Screen listing one category tab, identified by the "type" and "title" intent extras. Rows come
 * from two sources: a cache read through BbcDataMan on the first resume, and a network fetch
 * through TataDataMan. Both pass menus to refreshPullMenuData, which flattens them into label rows
 * and three-article rows for BookListenCategoryAdapter. Swipe-to-refresh and toTop start new
 * fetches, and each fetch outcome stops the refresh spinner.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.ebase.basic.TataDataMan;
import com.minobex.bbc.BbcDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class BookListenTopByCategoryActivity extends ETActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The same list object backs the adapter, and the adapter's addActicles clears and refills it.
	 */
	private ArrayList<TataActicle> items = new ArrayList<TataActicle>();
	private BookListenCategoryAdapter<TataActicle> mAdapter;
	private ListView listView;
	private boolean isLoad = false;
	/**
	 * Makes the cache load in onResume run only once, not on every return to this screen.
	 */
	private boolean isFirst = true;

	private String type;
	private String title;

	SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tingshu_book_category_activity);

		type = this.getIntent().getStringExtra("type");
		title = this.getIntent().getStringExtra("title");
		listView = (ListView) this.findViewById(R.id.topicList);

		setOverScrollMode();

		mAdapter = new BookListenCategoryAdapter<TataActicle>(this, items);
		listView.setAdapter(mAdapter);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);

        TextView titleText = (TextView) this.findViewById(R.id.titleText);
        titleText.setText(title);

		onLoad();
	}

	@SuppressLint("NewApi")
	public void setOverScrollMode() {
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        if( isFirst ){
        	isFirst = false;
        	loadOld();
        	// On the first resume, the cached data is shown and another fetch starts in addition
        	// to the one begun in onCreate.
        	onLoad();
        }
    }
	
	private void loadOld(){
		// The cache is keyed by the tab type. A null result leaves the list and the spinner
		// untouched.
		List<TataActicleMenu> items = BbcDataMan.getDataMan().loadNewDailyCache(type);
		if (items != null) {
			refreshPullMenuData(items);
			mSwipeLayout.setRefreshing(false);
		}
	}
	
	

	@Override
	public void onRefresh() {
		onLoad();
	}

	public void toTop() {
		if (listView != null) {
			listView.setSelection(0);
			onLoad();
		}
	}

	private void onLoad() {
		isLoad = true;
		// Offline, nothing is fetched and a running refresh spinner is stopped.
		if (AndroidUtils.isNetworkConnected(this)) {
			TataDataMan.getDataMan().listTingshuIndexByTab(type,
					new HttpModuleHandleListener() {

						@Override
						public void onFail(Object tag, String msg) {
							mSwipeLayout.setRefreshing(false);
						}

						@Override
						public void onComplete(Object tag, Object result) {
							// Unchecked cast: the listener's result is treated as a list of
							// TataActicleMenu.
							List<TataActicleMenu> items = (List<TataActicleMenu>) result;
							refreshPullMenuData(items);
							mSwipeLayout.setRefreshing(false);
						}

					});
		} else {
			mSwipeLayout.setRefreshing(false);
		}
	}

	// Flattens each menu into a label row followed by rows of up to three articles
	@SuppressWarnings("unchecked")
	final void refreshPullMenuData(List<TataActicleMenu> items) {
		if (items != null) {
			List<TataActicle> acticles = new ArrayList<TataActicle>();

			for (int i = 0; i < items.size(); i++) {
				TataActicleMenu item = items.get(i);

				List<TataActicle> list = item.getActicles();

				TataActicle label = new TataActicle();

				label.setTitle(item.getLabel());
				label.setType(item.getCode());
				label.setId(-1L);

				acticles.add(label);

				if (list != null) {

					// Starting from the label means that when list is empty the loop never runs,
					// and the padding below fills the label row's own acticles with three blank
					// entries.
					TataActicle acticle = label;

					for (int j = 0; j < list.size(); j = j + 3) {

						acticle = new TataActicle();
						acticle.acticles.add(list.get(j));

						if (j + 1 < list.size()) {
							acticle.acticles.add(list.get(j + 1));
						}

						if (j + 2 < list.size()) {
							acticle.acticles.add(list.get(j + 2));
						}

						acticles.add(acticle);
					}

					// Pads the last content row to exactly three entries. For example, 7 articles
					// make rows of 3, 3 and 1, and the last row gets 2 blank TataActicle entries.
					int no = 3 - acticle.acticles.size();

					for (int j = no; j > 0; j--) {
						acticle.acticles.add(new TataActicle());
					}
				}

			}

			refreshData(acticles);
		}
	}

	/**
	 * Stops the spinner and hands the rows to the adapter. A null list is ignored, and the spinner
	 * keeps running.
	 */
	public void refreshData(List<TataActicle> acticles) {
		if (acticles != null) {
			mSwipeLayout.setRefreshing(false);
			mAdapter.addActicles(acticles);
		}
	}
}
