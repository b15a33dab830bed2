/*
 * Lists the comments on a follow-read item, one row per Comment. getView inflates
 * followcomment_item once per recycled row and caches its views in a ViewHolder stored as the
 * row's tag. It then rebinds every field from the comment at that position: avatar, nickname,
 * relative time, text, audio player, image, recognised text with score, and the upvote count.
 * setFollowRead must be called before any comment with translated text is shown, because scoring
 * compares that text with followRead's content.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentManager;
import com.tormevex.comment.CommentTextSpans;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FollowReadCommentAdapter extends BaseAdapter {
	private List<Comment> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Source item whose content is the reference text for highlighting and scoring recognised
	 * readings; stays null until setFollowRead is called.
	 */
	private FollowRead followRead;

	/**
	 * Keeps the caller's list by reference, so changes made to it elsewhere show up on the next
	 * getView.
	 */
	public FollowReadCommentAdapter(final Context context, List<Comment> list, Handler handler) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	/**
	 * Caches the row's child views after the first findViewById pass, so recycled rows skip the
	 * lookups.
	 */
	private final class ViewHolder {
		public ImageView commentItemImg;
		public TextView commentNickname;
		public TextView commentItemTime;
		public TextView commentItemContent;
		public ImageView mainimage;
		public PublishAudioPlayer player;
		public ImageView zanImage;
		public TextView zanText;
		public View playContainer;
		public TextView translateText;
		public TextView translateSource;
		public TextView scoresText;
		public ImageView translateBtn;
	}

	public void setFollowRead(FollowRead followRead) {
		this.followRead = followRead;
	}

	/**
	 * Replaces the backing list and asks the attached list view to redraw all rows.
	 */
	public void setList(List<Comment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** The comment at position as a one-item list; empty when position is outside the list. */
	public ArrayList<Comment> getComment(int position) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		if (position >= 0 && position < list.size()) {
			comments.add(list.get(position));
		}
		return comments;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The position comes from the list view and must be below getCount(); otherwise list.get
		// throws.
		final Comment comment = list.get(position);

		// A null convertView means there is no recycled row, so the layout is inflated and the
		// holder is built and attached as the tag. The fonts are applied only here because they
		// stay with the reused views.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.followcomment_item, parent, false);

			holder.commentItemImg = (ImageView) convertView.findViewById(R.id.commentItemImg);
			holder.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
			holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
			holder.commentItemContent = (TextView) convertView.findViewById(R.id.commentItemContent);
			holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
			holder.player = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);

			holder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
			holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
			holder.playContainer = convertView.findViewById(R.id.playContainer);

			holder.translateBtn = (ImageView) convertView.findViewById(R.id.fanyiBtn);
			holder.translateText = (TextView) convertView.findViewById(R.id.translateText);
			holder.translateSource = (TextView) convertView.findViewById(R.id.translateSource);

			holder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);

			FontUtils.populateRobotoLight(holder.commentNickname);
			FontUtils.populateRobotoLight(holder.commentItemContent);
			FontUtils.populateRobotoLight(holder.translateText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 0. 头像
		if (!TextUtils.isEmpty(comment.getAvatarUrl()) && comment.getAvatarUrl().startsWith("http")) {
			ImageManager.bindCircleImage(holder.commentItemImg, comment.getAvatarUrl(), 100);
		} else {
			holder.commentItemImg.setImageBitmap(null);
		}

		// 1. 点击头像或用户名进入用户详情
		GlobalHelper.bindToQuanziIndex(holder.commentNickname, context, comment.getUserId());
		GlobalHelper.bindToQuanziIndex(holder.commentItemImg, context, comment.getUserId());

		// 2. 用户名
		holder.commentNickname.setText(comment.getNickName());

		// 3. 时间
		Date createDate = new Date(comment.getCreateTime());
		Date now = new Date();
		String dateStr = "";
		// For a match with now, the elapsed milliseconds are divided by 3,600,000. For example,
		// 9,000,000 ms gives 2 and shows "2小时前", while anything under an hour gives 0 and shows
		// "刚刚".
		if (TimeUtil.isTheDay(createDate, now)) {
			long sub = now.getTime() - comment.getCreateTime();
			long hours = sub / (1000 * 60 * 60);
			if (hours > 0) {
				dateStr = hours + "小时前";
			} else {
				dateStr = "刚刚";
			}
		} else if (TimeUtil.isTheDay(comment.getCreateTime() + 1000 * 60 * 60 * 24, now)) {
			dateStr = "昨天";
		} else {
			// Older comments show the absolute date, formatted with an English locale so the
			// digits do not depend on the device locale.
			dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(createDate);
		}
		holder.commentItemTime.setText(dateStr);

		// 4. 文本内容
		if (TextUtils.isEmpty(comment.getTitle())) {
			holder.commentItemContent.setVisibility(View.GONE);
		} else {
			holder.commentItemContent.setVisibility(View.VISIBLE);
			holder.commentItemContent.setText(comment.getTitle());
			CommentTextSpans.highlightReplyHeader(holder.commentItemContent, comment.getTitle());
		}

		holder.commentItemContent.setTypeface(ETApplication.getRobotoTypeFace(), 0);

		// 5. 音频播放
		String audioPath = comment.getAudioPath();
		if (!TextUtils.isEmpty(audioPath) && audioPath.startsWith("http")) {
			holder.player.setVisibility(View.VISIBLE);
			holder.playContainer.setVisibility(View.VISIBLE);
			// The stored audio length is divided by 1000 before it is given to the player.
			holder.player.setAudioLength(comment.getAudioLength() / 1000);
			holder.player.load(comment.getAudioPath(), true);
		} else {
			holder.player.setVisibility(View.GONE);
			holder.playContainer.setVisibility(View.GONE);
		}

		// 6. 主图
		if (!TextUtils.isEmpty(comment.getImagePath()) && comment.getImagePath().startsWith("http")) {
			holder.mainimage.setVisibility(View.VISIBLE);
			ImageManager.bindImage(holder.mainimage, comment.getImagePath());
		} else {
			holder.mainimage.setVisibility(View.GONE);
		}

		// Recognised text and score are bound only when the inflated layout contains fanyiBtn.
		if (holder.translateBtn != null) {
			// 7. 跟读识别文本与评分
			if (TextUtils.isEmpty(comment.getTranslatedText())) {
				holder.translateText.setVisibility(View.GONE);
				holder.scoresText.setVisibility(View.GONE);
			} else {
				holder.translateText.setVisibility(View.VISIBLE);
				holder.scoresText.setVisibility(View.VISIBLE);

				holder.translateText.setText(comment.getTranslatedText());
				// Requires followRead to be set; its content is the reference against which the
				// reading is highlighted and scored.
				FollowReadUtils.populateReads(holder.translateText, comment.getTranslatedText(), followRead.getContent());
				holder.scoresText.setText(FollowReadUtils.markReadScores(comment.getTranslatedText(), followRead.getContent()) + "分");
			}
		}

		// 8. 赞逻辑
		holder.zanText.setText(comment.getLevel() + "");
		final TextView zanText = holder.zanText;
		final ImageView zanImage = holder.zanImage;
		// The listener is recreated on each bind, so it always toggles the comment currently in
		// this row. It updates the count and icon locally first, then sends the vote, so the row
		// changes without waiting for the request.
		holder.zanImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommentManager.getInstance().isUpvoted(comment.getCommentId() + "")) {
					zanImage.setImageResource(R.drawable.readfollow_zan_blur);
					zanText.setTextColor(0xffaaaaaa);
					comment.setLevel(comment.getLevel() - 1);
					zanText.setText(comment.getLevel() + "");
					CommentManager.getInstance().sendDownvote(comment.getCommentId() + "");
				} else {
					zanImage.setImageResource(R.drawable.readfollow_zan);
					zanText.setTextColor(0xffbe1029);
					comment.setLevel(comment.getLevel() + 1);
					zanText.setText(comment.getLevel() + "");
					CommentManager.getInstance().sendUpvote(comment.getCommentId() + "");
				}
			}
		});
		// Icon and colour are reset from the upvote state on every bind, because a recycled row
		// may still show another comment's state.
		if (CommentManager.getInstance().isUpvoted(comment.getCommentId() + "")) {
			zanText.setTextColor(0xffbe1029);
			holder.zanImage.setImageResource(R.drawable.readfollow_zan);
		} else {
			holder.zanImage.setImageResource(R.drawable.readfollow_zan_blur);
			zanText.setTextColor(0xffaaaaaa);
		}

		return convertView;
	}
}
