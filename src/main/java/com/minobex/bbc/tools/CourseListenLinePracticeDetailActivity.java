/*
 * Runs a paged listening fill-in-the-blank exercise. Each page shows one FollowRead's text as a
 * row of word labels with editable blanks, plays its audio and checks the typed answers. The
 * starting item arrives in the intent. onCreate loads the items sharing its fromId and source into
 * followReads, copies them into viewPageDatas (which backs the adapter), then moves the pager to
 * the starting item's page. The field news holds the item on screen; the next and previous
 * buttons, page selection and button visibility all find it in followReads by id.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.AudioMgr;
import com.tormevex.base.AudioMgr.SuccessListener;
import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.view.CirclePageIndicator;
import com.tormevex.base.view.FlowLayout;
import com.tormevex.readfollow.BlankWord;
import com.tormevex.readfollow.FollowRead;
import com.tormevex.readfollow.FollowReadDataMan;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 听力埋空
 */
public class CourseListenLinePracticeDetailActivity extends ETNoBackFragmentActivity {

	/**
	 * Returns with nothing opened when either argument is null; an Activity context starts for a
	 * result with a custom transition, any other context in a new task.
	 */
	public static void open(FollowRead news, Context cxt) {
		if (news == null)
			return;
		if (cxt == null)
			return;
		Intent intent = new Intent(cxt, CourseListenLinePracticeDetailActivity.class);
		intent.putExtra("news", news);
		if (cxt instanceof Activity) {
			Activity act = (Activity) cxt;
			act.startActivityForResult(intent, 0);
			act.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	public void setStatusColor() {
		// API 21 and up colors the status bar directly; on 19 and 20 the bars are made translucent
		// and a tint view draws the color; below 19 nothing changes.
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

	TextView scoresText;
	CirclePageIndicator indicator;
	List<FollowRead> followReads = new ArrayList<FollowRead>();
	/** 是否第一次进入 **/
	private boolean isFirst = true;
	FollowRead news;
	private SystemBarTintManager tintManager;
	private View nextBtn;
	private View prevBtn;
	private Paint mPaint;
	NoScrollViewPager mViewPager;
	ViewPagerAdapter viewPagerAdapter;
	TextView progressText;
	int currentPage;
	List<FollowRead> viewPageDatas = new ArrayList<FollowRead>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the window flags are set before any
		// content exists.
		setStatusColor();
		super.onCreate(savedInstanceState);
		// The result is OK from the start, so a caller that used startActivityForResult gets
		// RESULT_OK however this screen closes.
		this.setResult(Activity.RESULT_OK);
		// A failure to request the progress feature is swallowed so the screen still opens.
		try {
			this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
			this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception ex) {
		}

		news = (FollowRead) getIntent().getSerializableExtra("news");

		setContentView(R.layout.course_listen_line_practice_detail);

		progressText = (TextView) findViewById(R.id.progressText);
		scoresText = (TextView) findViewById(R.id.scoresText);

		prevBtn = findViewById(R.id.prevBtn);
		nextBtn = findViewById(R.id.nextBtn);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(18.0F);

		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager index is recomputed from news by getCurrentPage; this works because
				// viewPageDatas is a copy of followReads in the same order.
				if (canNext()) {
					FollowRead read = next();
					if (read != null) {
						news = read;
						mViewPager.setCurrentItem(getCurrentPage());
						refreshData();
					}
				}
			}
		});
		prevBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canPrev()) {
					FollowRead read = prev();
					if (read != null) {
						news = read;
						mViewPager.setCurrentItem(getCurrentPage());
						refreshData();
					}
				}
			}
		});

		initViewPager();
		initMenuFollowRead();
		refreshData();
	}

	private void initViewPager() {
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
		mViewPager.setScrollable(true);
		// Keeps up to four pages on each side of the current one alive, so their views and typed
		// text are not torn down while swiping nearby.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(viewPagerAdapter);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		indicator.setRadius(DensityUtil.dip2px(CourseListenLinePracticeDetailActivity.this, 5.0F));
		indicator.setStrokeColor(0xFFFFFFFF);
		indicator.setStrokeWidth(2);
		indicator.setFillColor(0xFFFFFFFF);
		indicator.setPageColor(Color.TRANSPARENT);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position indexes viewPageDatas directly. The progress text is 1-based: position
				// 2 of 5 items shows "3/5". The score from the previous page is hidden.
				news = viewPageDatas.get(position);
				progressText.setText(position + 1 + "/" + viewPageDatas.size());
				currentPage = position;
				scoresText.setVisibility(View.GONE);
				playSpeak();
				refreshData();
			}
		});
	}

	/**
	 * Scans for the item whose id equals news's id and is true only if an item follows it. With
	 * ids [7, 8, 9]: news 8 matches at i=1, nextPos 2 < 3, so true; news 9 gives false. Items with
	 * a null id never match.
	 */
	final boolean canNext() {
		boolean nextAble = false;
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				FollowRead item = followReads.get(i);
				Long id = item.getId();
				if (id != null && id.equals(news.getId())) {
					int nextPos = i + 1;
					if (nextPos < followReads.size()) {
						return true;
					}
				}
			}
		}
		return nextAble;
	}

	final FollowRead next() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				FollowRead item = followReads.get(i);
				Long id = item.getId();
				if (id != null && id.equals(news.getId())) {
					int nextPos = i + 1;
					if (nextPos < followReads.size()) {
						return followReads.get(nextPos);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Index of the first item with news's id, or 0 when news is null or absent, so the pager falls
	 * back to the first page.
	 */
	final int getCurrentPage() {
		if (news != null) {
			for (int i = 0; i < followReads.size(); i++) {
				FollowRead item = followReads.get(i);
				Long id = item.getId();
				if (id != null && id.equals(news.getId())) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Mirror of next(): returns the item before the match, or null when the match is at index 0 or
	 * nothing matches.
	 */
	final FollowRead prev() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				FollowRead item = followReads.get(i);
				Long id = item.getId();
				if (id != null && id.equals(news.getId())) {
					int prevPos = i - 1;
					if (prevPos >= 0) {
						return followReads.get(prevPos);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Compares only against the first item: true when the list is non-empty, the first id is
	 * non-null and differs from news's id. With ids [7, 8, 9], news 7 gives false and news 8 gives
	 * true. If news is not in the list this is true, but prev() then returns null and the click
	 * does nothing.
	 */
	final boolean canPrev() {
		boolean prevAble = false;
		if (followReads != null && followReads.size() > 0) {
			FollowRead item = followReads.get(0);
			Long id = item.getId();
			if (id != null && !id.equals(news.getId())) {
				prevAble = true;
			}
		}
		return prevAble;
	}

	/**
	 * Loads the items sharing the current item's fromId and source from local data; when that load
	 * gives none, the list is fetched and then read back from local data before the pager is
	 * filled.
	 */
	private void initMenuFollowRead() {
		followReads = FollowReadDataMan.getDataMan().loadFollowReads(news.getFromId(), news.getSource());
		if (followReads == null || followReads.size() < 1) {
			LazyListenDataMan.getDataMan().listFollowReads(news.getFromId(), news.getSource(), new HttpModuleHandleListener() {
				@Override
				public void onFail(Object oriData, String errorCode) {

				}

				@Override
				public void onComplete(Object oriData, Object param) {
					// Reloads from local data after the fetch fills it. refreshNextPrev runs here
					// because onCreate's refreshData ran while the list was still empty. If the
					// fetch fails, onFail does nothing and the pager stays empty.
					followReads = FollowReadDataMan.getDataMan().loadFollowReads(news.getFromId(), news.getSource());
					viewPageDatas.clear();
					viewPageDatas.addAll(followReads);
					viewPagerAdapter.notifyDataSetChanged();
					setFirstIn();
					refreshNextPrev();
				}
			});
		} else {
			viewPageDatas.clear();
			viewPageDatas.addAll(followReads);
			viewPagerAdapter.notifyDataSetChanged();
			setFirstIn();
		}
	}

	/**
	 * Stops any current clip first so two recordings never overlap.
	 */
	final void playSpeak() {
		AudioMgr.stop();
		AudioMgr.startPlayVoice(news.getSpeakUrl(), new SuccessListener() {
			@Override
			public void success() {
			}

			@Override
			public void playover() {
			}
		});
	}

	/**
	 * Sets the progress text (pageNum + 1 over the page count), starts the current item's audio,
	 * then moves the pager to the starting item.
	 */
	final void setFirstIn() {
		int pageNum = getCurrentPage();
		progressText.setText(pageNum + 1 + "/" + viewPageDatas.size());
		playSpeak();
		mViewPager.setCurrentItem(pageNum);
	}

	final void refreshData() {
		refreshNextPrev();
	}

	/**
	 * Buttons use GONE at either end of the list, so no space is kept for them.
	 */
	public void refreshNextPrev() {
		if (canNext()) {
			nextBtn.setVisibility(View.VISIBLE);
		} else {
			nextBtn.setVisibility(View.GONE);
		}
		if (canPrev()) {
			prevBtn.setVisibility(View.VISIBLE);
		} else {
			prevBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * newsView caches one inflated card per item id. followMap maps an id as a string to that
	 * card's word layout, so answer checks can find the blanks. showTextMap records positions
	 * whose check button was pressed.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private Map newsView = new WeakHashMap();
		private Map<String, FlowLayout> followMap = new HashMap<String, FlowLayout>();
		Map<Integer, Integer> showTextMap = new HashMap<Integer, Integer>();

		/**
		 * Walks the layout's children; each EditText carries its expected word as its tag. A
		 * mismatch turns red and is counted, a match turns dark. Returns the number of wrong
		 * blanks, or 0 when the id has no layout.
		 */
		public int validAnswer(String id) {
			FlowLayout layout = followMap.get(id);
			int count = 0;
			if (layout != null) {
				for (int i = 0; i < layout.getChildCount(); i++) {
					View v = layout.getChildAt(i);
					if (v instanceof EditText) {
						EditText cur = (EditText) v;
						final String tag = (String) cur.getTag();
						boolean match = CourseUtils.matchAnswer(cur.getText().toString(), tag);
						if (!match) {
							cur.setTextColor(Color.RED);
							count++;
						} else {
							cur.setTextColor(0xff191919);
						}
					}
				}
			}
			return count;
		}

		/**
		 * Resets every blank's text to the normal dark color.
		 */
		public boolean clearAnswer(String id) {
			FlowLayout layout = followMap.get(id);
			if (layout != null) {
				for (int i = 0; i < layout.getChildCount(); i++) {
					View v = layout.getChildAt(i);
					if (v instanceof EditText) {
						EditText cur = (EditText) v;
						cur.setTextColor(0xff191919);
					}
				}
				return true;
			}
			return true;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so pages
			// follow the new list; the card views themselves are reused from newsView.
			return PagerAdapter.POSITION_NONE;
		}

		private List<FollowRead> datas = null;

		public ViewPagerAdapter(List<FollowRead> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The bounds check covers positions that no longer exist after the list changes. The
			// card is detached but stays cached in newsView.
			if (position < datas.size() && position >= 0) {
				FollowRead item = datas.get(position);
				container.removeView((View) newsView.get(item.getId()));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the cached card when one exists, but refills its word layout every time;
			// saved answers are restored inside fillFlowLayout.
			final FollowRead read = datas.get(position);
			View v = (View) newsView.get(read.getId());
			if (v == null) {

				v = LayoutInflater.from(CourseListenLinePracticeDetailActivity.this).inflate(R.layout.course_listen_line_practice_card, mViewPager, false);
				newsView.put(read.getId(), v);
			}
			FlowLayout layout = (FlowLayout) v.findViewById(R.id.content);
			ImageView speakBtn = (ImageView) v.findViewById(R.id.readBtn);
			final TextView toggleBtn = (TextView) v.findViewById(R.id.toggleBtn);

			followMap.put(String.valueOf(read.getId()), layout);
			fillFlowLayout(layout, read.getContent(), read.getBlankWords(), String.valueOf(read.getId()));

			speakBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AudioMgr.startPlayVoice(read.getSpeakUrl(), new SuccessListener() {
						@Override
						public void success() {
						}

						@Override
						public void playover() {
						}
					});
				}
			});
			toggleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Counts wrong blanks against the total: 2 wrong of 5 blanks shows "错误个数:2/5",
					// and 0 wrong shows the pass text. total is 0 when the item has no blank list.
					showTextMap.put(position, 1);
					toggleBtn.setText("检查答案");
					int count = validAnswer(String.valueOf(read.getId()));
					int total = read.getBlankWords() == null ? 0 : read.getBlankWords().size();
					scoresText.setVisibility(View.VISIBLE);
					if (count == 0) {
						scoresText.setText("perfect! 通过!");
						scoresText.setBackgroundResource(R.drawable.btn_round_scores);
					} else {
						scoresText.setText("错误个数:" + count + "/" + total);
						scoresText.setBackgroundResource(R.drawable.btn_round_scores_error);
					}
				}
			});
			// A cached card may still be attached, and adding a view that already has a parent
			// throws, so it is removed first.
			container.removeView(v);
			container.addView(v);
			return v;
		}

		private void fillFlowLayout(FlowLayout flowlayout, String content, List<BlankWord> wordList,
				final String followId) {
			LayoutInflater inflater = LayoutInflater.from(CourseListenLinePracticeDetailActivity.this);
			flowlayout.removeAllViews();
			// Keyed by word index. If two blanks share an offset, the later one wins.
			final Map<Integer, BlankWord> map = new HashMap<Integer, BlankWord>();
			if (wordList != null) {
				for (BlankWord bw : wordList) {
					map.put(bw.getOffset(), bw);
				}
			}
			String[] array = content.split(" ");
			for (int i = 0; i < array.length; i++) {
				final int offset = i;
				BlankWord bw = map.get(i);
				if (bw != null) {
					final EditText tv = (EditText) inflater.inflate(
							R.layout.course_listen_line_practice_edittext, flowlayout, false);

					tv.setTag(bw.getContent());
					flowlayout.addView(tv);
					final BlankWord bw2 = bw;
					tv.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// Saves the typed text under the item id and word index before
							// recoloring, so answers outlive the rebuilt layout.
							LazyListenDataMan.getDataMan().putAnswer(followId, offset, tv.getText().toString(),
									bw2.getContent());
							tv.setTextColor(0xff191919);
							String tag = (String) tv.getTag();
							boolean match = CourseUtils.matchAnswer(tv.getText().toString(), tag);
							if (!match) {
								tv.setTextColor(Color.RED);
							} else {
								tv.setTextColor(0xff191919);
							}
						}
					});
					// The watcher is already attached, so restoring the saved answer also runs
					// afterTextChanged, which stores it again and colors it.
					tv.setText(LazyListenDataMan.getDataMan().getAnswer(followId, i));
					map.remove(i);
				} else {
					String text = array[i];
					TextView textV = (TextView) inflater.inflate(
							R.layout.course_listen_line_practice_textview, flowlayout, false);
					if (i != 0) {
						text = text + " ";
					}
					textV.setText(text);
					flowlayout.addView(textV);
				}
			}
		}
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops playback so audio does not go on after the screen closes.
		AudioMgr.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Fixed type string; getStatValue pairs it with the current item's id as text.
	 */
	public String getStatType() {
		return "followread_detail_practice";
	}

	public String getStatValue() {
		return news.getId() + "";
	}
}
