/*
 * List adapter that renders each Comment in one row layout and recycles rows through a ViewHolder
 * kept in the view's tag. Each row shows the avatar, nickname, a relative time label and the title
 * text, with optional audio and image. It can also show a translation with a score against
 * ratingSource, plus the upvote count and state. Upvote state comes from CommentManager
 * preferences and is toggled by FollowCommentZanClickListener; ImageClickListener opens images
 * using this adapter's context. The list is held by reference, so callers change it and then
 * notify the adapter.
 */
package com.tormevex.comment;

import android.content.Context;
import android.graphics.Typeface;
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
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FollowCommentAdapter extends BaseAdapter {
    /**
     * Reference text that translations are scored against; when it is empty or null, scoring is
     * off.
     */
    private String ratingSource;
    private List<Comment> comments;
    private LayoutInflater inflater;
    /**
     * Package-visible so ImageClickListener can launch the viewer with it.
     */
    Context context;

    /**
     * Caches a row's child views so a recycled row skips findViewById; one holder is built for
     * each newly inflated row.
     */
    private final class ViewHolder {
        public TextView nickname;
        public ImageView avatar;
        public TextView timeText;
        public TextView contentText;
        public ImageView zanIcon;
        public TextView zanCount;
        public ImageView contentImage;
        public PublishAudioPlayer audioPlayer;
        public ImageView translateButton;
        public TextView translateText;
        public View playContainer;
        public TextView translateSource;
        public TextView scoresText;
    }

    public FollowCommentAdapter(Context context, List<Comment> list, Handler handler) {
        this.comments = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setRatingSource(String ratingSource) {
        this.ratingSource = ratingSource;
    }

    @Override
    public int getCount() {
        return this.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        Comment comment = this.comments.get(position);
        // Only new rows are inflated and looked up. Recycled rows reuse the holder from the tag,
        // so every bind below sets each view's state both ways, or the previous comment's content
        // would stay visible.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.rcomment_followcomment_item, viewGroup, false);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.commentItemImg);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.commentNickname);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.commentItemTime);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.commentItemContent);
            viewHolder.contentImage = (ImageView) convertView.findViewById(R.id.mainimage);
            viewHolder.audioPlayer = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
            viewHolder.zanIcon = (ImageView) convertView.findViewById(R.id.zanimage);
            viewHolder.zanCount = (TextView) convertView.findViewById(R.id.zanText);
            viewHolder.playContainer = convertView.findViewById(R.id.playContainer);
            viewHolder.translateButton = (ImageView) convertView.findViewById(R.id.fanyiBtn);
            viewHolder.translateText = (TextView) convertView.findViewById(R.id.translateText);
            viewHolder.translateSource = (TextView) convertView.findViewById(R.id.translateSource);
            viewHolder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);
            // Fonts are applied once at inflation, since recycled rows keep them.
            FontUtils.populateRobotoLight(viewHolder.nickname);
            FontUtils.populateRobotoLight(viewHolder.contentText);
            FontUtils.populateRobotoLight(viewHolder.translateText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only URLs starting with http are loaded; anything else clears the image so a recycled
        // row does not keep the old avatar.
        if (TextUtils.isEmpty(comment.getAvatarUrl()) || !comment.getAvatarUrl().startsWith("http")) {
            viewHolder.avatar.setImageBitmap(null);
        } else {
            ImageManager.bindCircleImage(viewHolder.avatar, comment.getAvatarUrl(), 100);
        }
        viewHolder.nickname.setText(comment.getNickName());
        GlobalHelper.bindToQuanziIndex(viewHolder.nickname, this.context, comment.getUserId());
        GlobalHelper.bindToQuanziIndex(viewHolder.avatar, this.context, comment.getUserId());
        long createTime = comment.getCreateTime();
        Date date = new Date(createTime);
        Date now = new Date();
        String timeLabel = "";
        // Same day: whole hours elapsed. For example, 2.5 hours ago is 9,000,000 / 3,600,000 = 2,
        // followed by the hours suffix, and under one hour gives the immediate label. If adding
        // one day (86,400,000 ms) to the creation time lands on today, the yesterday label is
        // used. Otherwise a yyyy-MM-dd date is shown.
        if (TimeUtil.isTheDay(date, now)) {
            long time = now.getTime() - comment.getCreateTime();
            timeLabel = time / 3600000 > 0 ? (time / 3600000) + "小时前" : "刚刚";
        } else if (TimeUtil.isTheDay(createTime + 86400000, now)) {
            timeLabel = "昨天";
        } else {
            // Locale.ENGLISH keeps the date digits and format fixed whatever the device locale.
            timeLabel = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        }
        viewHolder.timeText.setText(timeLabel);
        if (TextUtils.isEmpty(comment.getTitle())) {
            viewHolder.contentText.setVisibility(View.GONE);
        } else {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(comment.getTitle());
            // Runs after setText with the same title, so it works on the text already placed in
            // the view.
            CommentTextSpans.highlightReplyBody(viewHolder.contentText, comment.getTitle());
        }
        viewHolder.contentText.setTypeface(ETApplication.getRobotoTypeFace(), Typeface.NORMAL);
        String audioPath = comment.getAudioPath();
        // Same http prefix test as the avatar, and the player and its container are hidden
        // together. setAudioLength receives whole seconds, so 4,500 ms shows as 4.
        if (TextUtils.isEmpty(audioPath) || !audioPath.startsWith("http")) {
            viewHolder.audioPlayer.setVisibility(View.GONE);
            viewHolder.playContainer.setVisibility(View.GONE);
        } else {
            viewHolder.audioPlayer.setVisibility(View.VISIBLE);
            viewHolder.playContainer.setVisibility(View.VISIBLE);
            viewHolder.audioPlayer.setAudioLength(comment.getAudioLength() / 1000);
            viewHolder.audioPlayer.load(comment.getAudioPath(), true);
        }
        // The null check lets this bind work with a layout that lacks the image view.
        if (viewHolder.contentImage != null) {
            if (TextUtils.isEmpty(comment.getImagePath()) || !comment.getImagePath().startsWith("http")) {
                viewHolder.contentImage.setVisibility(View.GONE);
                // Clearing the listener stops a recycled row from opening the previous comment's
                // image.
                viewHolder.contentImage.setOnClickListener(null);
            } else {
                viewHolder.contentImage.setVisibility(View.VISIBLE);
                ImageManager.bindImage(viewHolder.contentImage, comment.getImagePath());
                viewHolder.contentImage.setOnClickListener(new ImageClickListener(this, comment));
            }
        }
        // With no ratingSource, any translation is shown plain and the score stays hidden. With a
        // ratingSource, translation and score appear only when the comment has both a translation
        // and an http audio URL. In that case the translation is marked by CommentTextMatcher
        // against ratingSource, and the score is its matchPercent followed by a suffix. Exceptions
        // in this block are swallowed, leaving whatever visibility was already set.
        try {
            if (TextUtils.isEmpty(this.ratingSource)) {
                viewHolder.translateText.setVisibility(View.GONE);
                viewHolder.scoresText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(comment.getTranslatedText())) {
                    viewHolder.translateText.setText(comment.getTranslatedText());
                    viewHolder.translateText.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.isEmpty(comment.getTranslatedText())) {
                viewHolder.translateText.setVisibility(View.GONE);
                viewHolder.scoresText.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(audioPath) && audioPath.startsWith("http") && !TextUtils.isEmpty(comment.getTranslatedText())) {
                viewHolder.translateText.setVisibility(View.VISIBLE);
                viewHolder.scoresText.setVisibility(View.VISIBLE);
                CommentTextMatcher.highlightMissing(viewHolder.translateText, comment.getTranslatedText(), this.ratingSource);
                viewHolder.scoresText.setText(CommentTextMatcher.matchPercent(comment.getTranslatedText(), this.ratingSource) + "分");
            } else {
                viewHolder.translateText.setVisibility(View.GONE);
                viewHolder.scoresText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // The comment's level is what the row shows as its upvote count.
        viewHolder.zanCount.setText(comment.getLevel() + "");
        // A new listener on each bind carries this row's comment and views, so a recycled row
        // never acts on the old comment.
        viewHolder.zanIcon.setOnClickListener(new FollowCommentZanClickListener(this, comment, viewHolder.zanIcon, viewHolder.zanCount));
        // The icon and color follow the stored preference flag, not the level value.
        if (CommentManager.getInstance().isUpvoted(String.valueOf(comment.getCommentId()))) {
            viewHolder.zanCount.setTextColor(0xffbe1029);
            viewHolder.zanIcon.setImageResource(R.drawable.rcomment_zan);
        } else {
            viewHolder.zanIcon.setImageResource(R.drawable.rcomment_zan_blur);
            viewHolder.zanCount.setTextColor(0xffaaaaaa);
        }
        return convertView;
    }
}
