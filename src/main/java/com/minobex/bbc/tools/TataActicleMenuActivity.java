package com.minobex.bbc.tools;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.BaseVisualizerView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.DownloadMgr;
import com.tormevex.listen.DownloadUtils;
import com.tormevex.listen.FileDownload;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenerBrowserActivity;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TataActicleMenuActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ListView mListView;
	View setHeadBtn;
	private String category;
	private TextView titleText;
	TextView desc;
	ImageView downloadBtn;
	Timer timer;
	/**
	 * The collection id as a string; it keys the cache lookup, the network request and the
	 * favorite store.
	 */
	String code;
	TataActicle collection;
	SwipeRefreshLayout mSwipeLayout;
	/**
	 * Makes onResume load only once; later reloads come from onRefresh.
	 */
	private boolean firstFlag = true;
	Handler handler = new Handler();
	View listViewBtn;
	BaseVisualizerView mBaseVisualizerView;
	/**
	 * Handed to the adapter's constructor, which keeps this same list, so the adapter's addAll
	 * rewrites it in place.
	 */
	private List<TataActicle> items = new ArrayList<TataActicle>();
	TataActicleMenuAdapter mAdapter;

	private void onLoad() {
		// Cached rows are shown at once so the list is filled while the request runs; a successful
		// network result then replaces them.
		List<TataActicle> array = TataDataMan.getDataMan().loadCacheByMenu(code);
		if (array != null && array.size() > 0) {
			refreshPullData(array);
		}

		TataDataMan.getDataMan().listTataActicleById(code, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object tag, String msg) {
				// The spinner is stopped on failure too, so a failed refresh does not leave it
				// running.
				desc.setText("当前列表没有内容");
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object tag, Object rtnData) {
				List<TataActicle> list = (List<TataActicle>) rtnData;
				refreshPullData(list);
				// Runs after refreshPullData, so a successful response hides this view even when
				// refreshPullData had just made it visible.
				listViewBtn.setVisibility(View.GONE);
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	public void clearData() {
		items.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Empty lists are ignored, and the adapter keeps whatever it showed before.
	 */
	public void refreshPullData(List<TataActicle> list) {
		if (list != null && list.size() > 0) {
			listViewBtn.setVisibility(View.VISIBLE);
			mAdapter.addAll(list);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tingshu_simple_categoryacticle);
		// The collection extra supplies both the title and the id that code is built from below.
		collection = (TataActicle) getIntent().getSerializableExtra("collection");
		listViewBtn = findViewById(R.id.noListViewBtn);

		desc = (TextView) findViewById(R.id.desc);
		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new TataActicleMenuAdapter(this, items);
		titleText = (TextView) findViewById(R.id.titleText);
		mListView.setAdapter(mAdapter);

		category = collection.getTitle();
		code = String.valueOf(collection.getId());

		TextView titleText = (TextView) findViewById(R.id.titleText);
		if (category != null) {
			titleText.setText(category);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TataActicle acticle = mAdapter.getItem(position);
				if (acticle != null) {
					openTarget(acticle);
				}
			}
		});

		downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AndroidUtils.checkNetwork(TataActicleMenuActivity.this)) {
					ToastUtils.show("网络连接失败");
					return;
				}

				// When mobile-data downloads are not allowed, confirming this dialog saves the 2G
				// setting as true and then starts the batch directly, without the second
				// confirmation below.
				if (!DownloadMgr.downloadAllowed(TataActicleMenuActivity.this)) {
					DialogUtils.showConfirmNormalDia("确定打开2G/3G/4G网络下载开关吗？", "使用2G/3G/4G网络下载会消耗流量，请慎重设置", "打开下载开关", "取消下载", TataActicleMenuActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
							toDownload();
						}
					});
					return;
				}

				final SwDialog dialog = new SwDialog(TataActicleMenuActivity.this, "批量下载", "你确定要下载所有的音频资源?");
				dialog.setOkListener(new SwDialog.DialogListener() {
					@Override
					public void handle() {
						toDownload();
					}
				});
				dialog.show();

			}
		});

		final TextView favorBtn = (TextView) findViewById(R.id.favorBtn);
		favorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles by the stored state rather than the button text; adding also saves the
				// collection itself under code, while removing only drops the favorite mark.
				if (!LazyListenDataMan.getDataMan().isFavor(code)) {
					LazyListenDataMan.getDataMan().addFavor(code);
					favorBtn.setText("取消收藏");
					ToastUtils.show("已添加到收藏");
					LazyListenDataMan.getDataMan().saveTingshuMenu(collection, code);
				} else {
					LazyListenDataMan.getDataMan().removeFavor(code);
					favorBtn.setText("添加收藏");
				}
			}
		});

		if (LazyListenDataMan.getDataMan().isFavor(code)) {
			favorBtn.setText("取消收藏");
		} else {
			favorBtn.setText("添加收藏");
		}

		// The toggle stays wired; this flag only hides it.
		if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
			favorBtn.setVisibility(View.GONE);
		}

		// Setup SwipeRefreshLayout
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		View titleSeparator = findViewById(R.id.title_separator);
		// The separator is shown only below API 21.
		if (Build.VERSION.SDK_INT < 21) {
			titleSeparator.setVisibility(View.VISIBLE);
		} else {
			titleSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Queues each listen item whose mp3 file is not on disk and toasts how many were queued. An
	 * item already on disk is only recorded in the download list when it is missing there, and is
	 * not counted.
	 */
	final void toDownload() {
		Handler handler = new Handler();
		int i = 0;
		for (TataActicle acticle : items) {
			if (acticle.isListen()) {
				// The item's target is a map that reflection copies into a ListenActicle so its
				// mp3 path can be read.
				final ListenActicle listenActicle = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map) acticle.getTarget());
				String mp3path = listenActicle.getMp3path();

				boolean downloaded = ListenDataMan.getListenDataMan().containDownloadListen(listenActicle);
				if (FileDownload.isExistFile(mp3path)) {
					if (!downloaded) {
						ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
					}
				} else {
					ListenDataMan.getListenDataMan().saveDownloadListen(listenActicle);
					downloadBtn.setImageResource(R.drawable.tingshu_play_download_gray);
					// Stagger the download starts by 100 ms each
					handler.postDelayed(new Runnable() {
						public void run() {
							DownloadUtils.cacheFile(listenActicle, TataActicleMenuActivity.this);
							DownloadMgr.getDownloadMgr().startListenDownload(TataActicleMenuActivity.this, listenActicle);
						}
					}, (i * 100));

					// i counts queued items only: with A already on disk and B, C missing, B
					// starts after 0 ms, C after 100 ms, and the toast reports 2.
					i++;
				}
			}
		}

		if (i < 1) {
			ToastUtils.show("暂无文件可以下载");
		} else {
			ToastUtils.show(i + "个文件已加入我的下载队列");
		}
	}

	/**
	 * Only listen items open anything; other kinds are ignored. Both branches open the browser by
	 * the item's id, so a target map that fails to convert still opens.
	 */
	final void openTarget(TataActicle acticle) {
		if (acticle == null) {
			return;
		}

		if (acticle.isListen()) {
			try {
				ListenActicle listen = (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map) acticle.getTarget());
				ListenerBrowserActivity.openById(acticle.getId(), this);
			} catch (Exception e) {
				ListenerBrowserActivity.openById(acticle.getId(), this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (firstFlag) {
			firstFlag = false;
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		onLoad();
	}
}
