/*
 * Runs a keyword search screen. The user types a word or taps a hotword or history entry, loadData
 * starts a fresh search at page 0, and later pages come through the list's load-more callback into
 * loadQueryMore. Both paths share query, page, isLoading and searchCount. The page number advances
 * only when a non-empty page comes back, isLoading keeps one request in flight, and searchCount
 * tags each request so that results from a search that has since been replaced are dropped.
 * Editing the text hides the results; empty text shows the hotword grid and reloads the history
 * words, which are saved on each search.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class QueryTataMenuByKeywordActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener  {
	
	EListView mListView;
	String query;
	QueryTataMenuAdapter mAdapter;
	EditText queryEditText ;
	private List<String> historys = new ArrayList<String>();
	HistoryWordAdapter<String> historyAdapter;
	 
	/**
	 * The next page to request. loadData resets it to 0, and it grows only after a non-empty page
	 * is appended, so a failed request asks for the same page again.
	 */
	int page = 0 ;
	boolean isLoading  = false;
	/** Counts the searches; a page that comes back for an earlier search is dropped. */
	private int searchCount = 0;
	
	List<Hotword> hotwords = new ArrayList<Hotword>();
	TataMenuHotwordAdapter<Hotword> hotwordAdapter;
	View hotwordPanel;
	private View historyLabel;
	private View clearBtn;
	View closeBtn;
	GridView hotwordsGridView;
	InputMethodManager imm ;
	/**
	 * Guards the single hotword fetch in onResume.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.tingshu_tatamenu_query_list);
		
		mListView = (EListView) this.findViewById(R.id.xListView);
		queryEditText = (EditText) findViewById(R.id.queryText);
		mAdapter = new QueryTataMenuAdapter(this, new ArrayList<TataActicle>());
		mListView.setAdapter(mAdapter);
		// Load-more stays off until loadData turns it on for a real query; pull-to-refresh is
		// turned off here and onRefresh does nothing.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header shifts item positions by one
				TataActicle acticle = mAdapter.getItem(position-1) ;
				if (acticle != null){
					LazyListenForwardHelper.openTarget(acticle, QueryTataMenuByKeywordActivity.this);
				}
			}
		});
		
		hotwordsGridView = (GridView) this.findViewById(R.id.topicList);
		hotwordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Hotword word = hotwords.get(position);
				if (word != null) {
					// setText runs the TextWatcher first, which hides the list and shows
					// hotwordPanel, so the panel and grid are hidden after it and loadData then
					// shows the list again.
					queryEditText.setText(word.getKeyword());
					queryEditText.setSelection(word.getKeyword().length());
					hotwordPanel.setVisibility(View.GONE);
					hotwordsGridView.setVisibility(View.GONE);
					loadData();
				}
			}
		});
		hotwordAdapter=new TataMenuHotwordAdapter<Hotword>(this, hotwords);
		hotwordsGridView.setAdapter(hotwordAdapter);
		hotwordsGridView.setVerticalScrollBarEnabled(false);
		
		findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		queryEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter starts a search, so one press searches once;
				// returning false still lets the EditText handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					loadData();
				}
				return false;
			}
		});
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE) ;  
		
		GridView historyList = (GridView) this.findViewById(R.id.historyList);
		historyAdapter = new HistoryWordAdapter<String>(this, historys);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String word = historyAdapter.getItem(position);
				if (word != null) {
					// As with a hotword tap, the TextWatcher runs inside setText, and the panels
					// it shows are hidden again before the search.
					queryEditText.setText(word);
					queryEditText.setSelection(word.length());
					
					hotwordsGridView.setVisibility(View.GONE);
					hotwordPanel.setVisibility(View.GONE);

					loadData();
				}
			}
		});
		hotwordPanel = this.findViewById(R.id.hotwordpanel);
		
		queryEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the results until the next search shows them again.
				mListView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(s)) {
					hotwordPanel.setVisibility(View.VISIBLE);
					closeBtn.setVisibility(View.VISIBLE);
					hotwordsGridView.setVisibility(View.GONE);
				} else {
					closeBtn.setVisibility(View.GONE);
					hotwordPanel.setVisibility(View.GONE);
					hotwordsGridView.setVisibility(View.VISIBLE);
					loadHistorywords();
					// The keyboard is hidden 100 ms later through a Handler posted on the current
					// thread's looper, not at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
						}
					}, 100);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		clearBtn =  findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading after the clear empties the grid and hides its label and clear button.
				HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
				loadHistorywords();
			}
		});
		closeBtn =  findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text goes through the TextWatcher's empty branch, which brings back the
				// hotword grid and the history.
				queryEditText.setText("");
			}
		});
		historyLabel =  findViewById(R.id.historyLabel);
		
	}
	
	/**
	 * Fetches the hotword list. On success the raw result is saved as JSON under a preference key,
	 * and the grid's list is refilled in place so its adapter sees the new words. A failure is
	 * ignored and the grid stays as it was.
	 */
	private void loadTataMenuHotwords() {
		LazyListenDataMan.getDataMan().listHotwords( new HttpModuleHandleListener() {
			@Override
			public void onFail(Object sender, String errMsg) {
			}

			@Override
			public void onComplete(Object sender, Object retData) {
				List words = (List) retData;
				SuperDataMan.savePref("tatamenu_hotwords", ETMan.getManager().getGson().toJson(retData));
				hotwords.clear();
				hotwords.addAll(words);
				hotwordAdapter.notifyDataSetChanged();
			}
		});
	
	}

	@Override
	public void onLoadMore() {
		loadQueryMore();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadHistorywords();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
			}
		}, 100);

		// Hotwords are requested on the first resume only; later resumes just reload the history
		// and hide the keyboard.
		if ( isFirst) {
			isFirst = false;
			loadTataMenuHotwords();
		}
	}

	public void loadHistorywords() {
		historys.clear();
		historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
		historyAdapter.notifyDataSetChanged();
		// With no saved words, the history label and clear button are hidden.
		if (historys.size()<1) {
			clearBtn.setVisibility(View.GONE);
			historyLabel.setVisibility(View.GONE);
		} else {
			clearBtn.setVisibility(View.VISIBLE);
			historyLabel.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fetches the next page for the current query. A blank or whitespace-only query only stops the
	 * load-more spinner.
	 */
	public void loadQueryMore() {
		if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
			mListView.stopLoadMore();
		} else {
			// isLoading keeps only one page request in flight; the callback of the current search
			// resets it.
			if (!isLoading ) {
				isLoading = true;
				// Takes the search number current when the request starts. If loadData begins
				// another search before the reply, the callbacks return without touching
				// isLoading, page or the list.
				final int search = searchCount;
				LazyListenDataMan.getDataMan().queryTataMenuByKeywords(query, page, new HttpModuleHandleListener() {
					
					@Override
					public void onFail(Object sender, String errMsg) {
						if (search != searchCount) return;
						ToastUtils.show("搜索无结果");
						mListView.stopLoadMore();
						isLoading = false ;
					}

					@Override
					public void onComplete(Object sender, final Object retData) {
						if (search != searchCount) return;
						List results = (List) retData ;
						if (results == null || results.size() == 0) {
							ToastUtils.show("搜索无结果");
							// An empty page ends the results: load-more is switched off and page
							// is not advanced.
							mListView.setPullLoadEnable(false);
						} else {
							mAdapter.updateTailNews(results);
							page ++ ;
						}
						isLoading = false  ;
						mListView.stopLoadMore();
					}
				});
			}
		}
	}
	
	public void loadData() {
		// A blank or whitespace-only entry still overwrites query, but shows a toast and returns
		// before the list, page or search count change.
		query = queryEditText.getText().toString() ;
		if (TextUtils.isEmpty(query) || query.trim().length()<1) {
			ToastUtils.show("请输入搜索关键值");
			return ;
		}

		// The old results are cleared and load-more is turned on again before the first request
		// for the new query.
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(true);
		imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
		
		mAdapter.keyword = query ;
		mListView.setVisibility(View.VISIBLE);
		page = 0 ;
		hotwordPanel.setVisibility(View.GONE);
		
		// The keyword is saved to history before its results are known, even if the search then
		// finds nothing.
		HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);
		
		// This request starts a new search: no load-more runs until its first page is in, and a
		// page still coming for an earlier search is dropped.
		isLoading = true;
		// Example: two quick searches take numbers 1 and 2; when the reply for 1 arrives
		// searchCount is already 2, so that reply is dropped.
		final int search = ++searchCount;
		LazyListenDataMan.getDataMan().queryTataMenuByKeywords(query, page, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object sender, String errMsg) {
				if (search != searchCount) return;
				ToastUtils.show("搜索无结果");
				mListView.stopLoadMore();
				isLoading = false ;
			}
			
			@Override
			public void onComplete(Object sender, Object retData) {
				if (search != searchCount) return;
				List results = (List) retData ;
				if (results == null || results.size() == 0) {
					ToastUtils.show("搜索无结果") ;
					mListView.setPullLoadEnable(false);
				} else {
					mAdapter.updateTailNews(results);
					// After the first page, page becomes 1, so the first load-more asks for page
					// 1.
					page ++ ;
				}
				isLoading = false  ;
				mListView.stopLoadMore();
			}
		});
	}
	
	
	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adapter for plain string rows with a single title view. getItem returns null for a position
	 * outside the list, and that null is what getView then sets as the title.
	 */
	static class TipAdapter extends ArrayAdapter<String> {
		private List<String> items;
		class ViewHolder {
			TextView title;
		}
		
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
			if (position >= 0 && position < getCount()) {
				return items.get(position);
			}
			return null;
		}

		public View createView(int position, ViewGroup parent) {
			return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_news_query_keyword_row, parent, false);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			String tip = getItem(position);
			
			if (convertView == null) {
				convertView = createView(position, parent);
				ViewHolder viewHolder = new ViewHolder();
				if (convertView != null) {
					viewHolder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(viewHolder);
				}
			}
			
			if (convertView != null) {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				
				if (viewHolder.title != null) viewHolder.title.setText(tip);
				
			}
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish() ;
		}
		return super.onKeyDown(keyCode, event);
	}
}
