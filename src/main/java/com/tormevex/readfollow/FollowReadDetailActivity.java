/*
 * Shows one follow-read item passed as the "news" extra and lets the user step to the previous or
 * next item in a list loaded for the same fromId and source. onCreate wires the buttons, loads
 * that list and calls refreshData. refreshData rebinds the text, the speaking view, the comment
 * count and the visibility of the prev and next buttons. next and prev replace the shared
 * followRead field and call refreshData again, so that field always holds the item on screen. The
 * auto-share checkbox mirrors a flag kept in FollowReadDataMan and is re-synced on every resume.
 */
package com.tormevex.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.tormevex.base.ETActivity;
import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FontUtils;
import com.tormevex.comment.Callback;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentListActivity;
import com.tormevex.comment.CommentManager;
import com.tormevex.comment.CommentSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowReadDetailActivity extends ETActivity {

	private ImageView mainImageView;
	TextView commentBtn;
	private TextView contentText;
	private TextView cnContentText;
	private TextView scoresText;

	private FollowKouyuView kouyuBtn = null;
	private List<Comment> list = new ArrayList<Comment>();

	FollowRead followRead;

	private CheckBox autoShareBox;

	private View prevBtn;
	private View nextBtn;

	/**
	 * Fetches the item by id in the background and opens the screen only if the loader returns
	 * non-null data.
	 */
	public static void open(String followreadId, Context context) {
		FollowReadDataMan.getDataMan().detailFollowRead(followreadId, new FollowReadDataMan.FollowReadLoader() {
			@Override
			public void onSuccess(FollowRead data) {
				if (data != null)
					FollowReadDetailActivity.open(data, context);
			}
		});
	}

	/**
	 * A null item or context opens nothing.
	 */
	public static void open(FollowRead followRead, Context context) {
		if (followRead == null || context == null)
			return;
		Intent intent = new Intent(context, FollowReadDetailActivity.class);
		intent.putExtra("news", followRead);
		// From an Activity the screen is started for a result with the open transition; NEW_TASK
		// is added only for a non-Activity context, which needs it to start.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
			((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 equals Activity.RESULT_OK, so a caller that started this screen for a result gets OK
		// however the screen closes.
		this.setResult(-1);
		// requestFeature must run before setContentView. Any exception from it is swallowed, so
		// the screen still opens without the progress feature.
		try {
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		} catch (Exception e) {

		}
		// The item travels as a Serializable extra under the key "news", as written by open.
		followRead = (FollowRead) getIntent().getSerializableExtra("news");
		setContentView(R.layout.followread_detail_new);
		contentText = (TextView) findViewById(R.id.content);
		cnContentText = (TextView) findViewById(R.id.cnContent);
		scoresText = (TextView) findViewById(R.id.scoresText);
		FontUtils.populateRobotoLight(contentText);
		FontUtils.populateRobotoLight(cnContentText);
		kouyuBtn = (FollowKouyuView) findViewById(R.id.kouyuBtn);
		mainImageView = (ImageView) findViewById(R.id.mainimage);

		prevBtn = findViewById(R.id.prevBtn);
		nextBtn = findViewById(R.id.nextBtn);
		
		
		findViewById(R.id.totargetBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMsg.makeText(FollowReadDetailActivity.this, "请选择打卡计划", AppMsg.STYLE_INFO).show();
			}
		});

		commentBtn = (TextView) findViewById(R.id.commentBtn);
		View commentPanel = findViewById(R.id.commentPanel);
		commentPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentListActivity.openCommentActivity(FollowReadDetailActivity.this, followRead.getId(), "followread", followRead.getId());
			}
		});

		// next scans followReads for the current id. On success the shared followRead is replaced
		// before refreshData, which reads that field.
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载下一条
				FollowRead item = next();
				if (item != null) {
					followRead = item;
					refreshData();
				} else {
					AppMsg.makeText(FollowReadDetailActivity.this, "没有获取到下一条！", AppMsg.STYLE_INFO).show();
				}
			}
		});
		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载上一条
				FollowRead item = prev();
				if (item != null) {
					followRead = item;
					refreshData();
				} else {
					AppMsg.makeText(FollowReadDetailActivity.this, "没有获取到上一条！", AppMsg.STYLE_INFO).show();
				}
			}
		});

		autoShareBox = (CheckBox) findViewById(R.id.autoShareBox);

		// Writes the checkbox state straight through to the stored auto-share flag.
		autoShareBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					FollowReadDataMan.getDataMan().setAutoShareVoice(true);
				} else {
					FollowReadDataMan.getDataMan().setAutoShareVoice(false);
				}
			}
		});

		// 不支持用户功能时隐藏自动分享和评论入口
		if (!ReadFollowConfig.SUPPORT_USER) {
			autoShareBox.setVisibility(View.GONE);
			commentPanel.setVisibility(View.GONE);
		}

		initMenuFollowRead();

		refreshData();
	}

	/**
	 * Linear scan for the entry whose id equals the current item's id; entries with null ids are
	 * skipped. For ids [5, 7, 9] and current 7, this returns true, and for current 9 it returns
	 * false.
	 */
	final boolean canNext() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				Long id = followReads.get(i).getId();
				if (id != null) {
					if (id.equals(followRead.getId())) {
						if (i + 1 < followReads.size()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Same scan as canNext, returning the following entry: for ids [5, 7, 9] and current 7, this
	 * returns the item with id 9. It returns null when the current id is last, absent or the list
	 * is null.
	 */
	final FollowRead next() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				Long id = followReads.get(i).getId();
				if (id != null) {
					if (id.equals(followRead.getId())) {
						if (i + 1 < followReads.size()) {
							return followReads.get(i + 1);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the entry before the match: for ids [5, 7, 9] and current 7, this returns 5. It
	 * returns null for the first entry, an absent id or a null list.
	 */
	final FollowRead prev() {
		if (followReads != null) {
			for (int i = 0; i < followReads.size(); i++) {
				Long id = followReads.get(i).getId();
				if (id != null) {
					if (id.equals(followRead.getId())) {
						if (i - 1 >= 0) {
							return followReads.get(i - 1);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only compares with the first entry's id. The button therefore shows whenever that id differs
	 * from the current one, even if the current id is not in the list; prev then returns null and
	 * the "没有获取到上一条" message appears.
	 */
	final boolean canPrev() {
		if (followReads != null && followReads.size() > 0) {
			Long currentId = followRead.getId();
			Long firstId = followReads.get(0).getId();
			if (firstId != null && !firstId.equals(currentId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * May become null after loadFollowReads; every reader checks for null first.
	 */
	List<FollowRead> followReads = new ArrayList<FollowRead>();

	private void initMenuFollowRead() {
		// The list of neighbours comes from data stored locally for this item's fromId and source,
		// fetched when none is stored; next and prev only move within it.
		followReads = FollowReadDataMan.getDataMan().loadFollowReads(followRead.getFromId(), followRead.getSource());
		if (followReads == null || followReads.size() < 1) {
			// The callback replaces the list and refreshes only the button visibility; the
			// displayed item is unchanged.
			FollowReadDataMan.getDataMan().listFollowReads(followRead.getFromId(), followRead.getSource(), new FollowReadListLoaded() {
				public void onSuccess(List<FollowRead> followReads) {
					FollowReadDetailActivity.this.followReads = followReads;
					refreshNextPrev();
				}
			});
		}
	}

	private boolean isFirst = true;

	private void checkShare() {
		if (FollowReadDataMan.getDataMan().isAutoShareVoice()) {
			autoShareBox.setChecked(true);
		} else {
			autoShareBox.setChecked(false);
		}
	}

	/**
	 * Called again after every next or prev move, so every view here must be set from followRead each
	 * time, not only once.
	 */
	final void refreshData() {
		EToolUtils.getTypeLabel(followRead.getSource());

		if (!TextUtils.isEmpty(followRead.getContent())) {
			contentText.setText(followRead.getContent());
		}

		if (!TextUtils.isEmpty(followRead.getCnContent())) {
			cnContentText.setText(followRead.getCnContent());
		}

		// Hands the current item's audio, reference text and id to the speaking view on every
		// refresh. The content type joins the id and "#followread".
		kouyuBtn.setSpeakTime(followRead.getSpeakTime());
		kouyuBtn.setSpeakUrl(followRead.getSpeakUrl());
		kouyuBtn.setSpeakText(followRead.getContent());
		kouyuBtn.setContentType(followRead.getId() + "#followread");
		kouyuBtn.setFollowRead(followRead);
		kouyuBtn.setCompareTextView(contentText);
		kouyuBtn.compareText();
		kouyuBtn.setScoresText(scoresText);
		// The score view is hidden on each refresh, so a score from the previous item is not
		// shown.
		scoresText.setVisibility(View.GONE);

		refreshCommentNum();
		refreshNextPrev();
	}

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

	private void refreshCommentNum() {
		CommentManager.getInstance().queryCommentSummary(followRead.getId(), "followread", new Callback() {
			@Override
			public void onSuccess(boolean success, Map data) {
				// The count falls back to 0 when the query fails or returns no summary for this
				// id. The summary map is keyed by the id as a string, and the label then reads
				// "0评论".
				Integer num = 0;
				if (success) {
					CommentSummary summary = (CommentSummary) data.get(followRead.getId() + "");
					if (summary != null)
						num = summary.getNum();
				}
				commentBtn.setText(num + "评论");
			}
		});
	}

	@Override
	public void loginBack(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		}
		// Re-syncs the checkbox from the stored flag on every resume. If the box changes, its
		// listener writes the same value back.
		checkShare();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public String getStatType() {
		return "followread_detail";
	}

	@Override
	public String getStatValue() {
		// String concatenation turns a null id into "null" rather than throwing.
		return "" + followRead.getId();
	}

}
