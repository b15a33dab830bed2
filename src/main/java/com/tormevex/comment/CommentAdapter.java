/*
 * Binds a list of Comment objects to list rows that all share one layout, keeping a ViewHolder in
 * each row's tag so a recycled row skips its findViewById lookups. getView resets and fills each
 * row in turn: title, audio player, attached image, upvote state, content, main image, avatar,
 * nickname, source label and time. It then attaches fresh click and long-click listeners. Upvote
 * counts live only in zanCounts; ZanClickListener changes them through incrementZan and
 * decrementZan and reads them back through getZanCountText. The list passed to the constructor is
 * kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.tormevex.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {
    /**
     * Read directly by getCount and getComment, so whoever changes this list must call
     * notifyDataSetChanged afterwards.
     */
    final private List<Comment> comments;
    private LayoutInflater inflater;
    Context context;

    /**
     * Upvote counts keyed by String.valueOf(commentId), and a missing key reads as 0. Being
     * private and filled only by the two methods below, it starts empty and holds only the clicks
     * made through this adapter.
     */
    private Map<String, Integer> zanCounts = new HashMap<String, Integer>();

    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentAdapter(Context context, List<Comment> comments) {
        this.comments = comments;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return comments.size();
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    public long getItemId(int position) {
        // Ids are row positions, so they do not follow a comment when the list changes.
        return position;
    }

    /**
     * Every row uses the same layout, so one view type covers the list.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public View createRowView(int position, ViewGroup parent) {
        // Inflated without attaching to parent, because the list view adds the returned row
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.rcomment_quanzimsg_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Comment comment = getComment(position);

        // Only a newly inflated row gets its child views looked up; a recycled convertView already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = createRowView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.userNameText = (TextView) convertView.findViewById(R.id.userName);
                viewHolder.commentTimeText = (TextView) convertView.findViewById(R.id.commentItemTime);

                viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.mainImageContainer = convertView.findViewById(R.id.mainimageContainer);
                viewHolder.tTitleText = (TextView) convertView.findViewById(R.id.tTitle);
                viewHolder.audioPlayer = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
                viewHolder.sourceText = (TextView) convertView.findViewById(R.id.source);

                viewHolder.zanText = (TextView) convertView.findViewById(R.id.zanText);
                viewHolder.zanImage = (ImageView) convertView.findViewById(R.id.zanImage);
                viewHolder.commentImage = (ImageView) convertView.findViewById(R.id.commentImage);
                viewHolder.msgContainer = convertView.findViewById(R.id.msgContainer);
                // Fonts are set once at creation, because recycled views keep them.
                FontUtils.populateRobotoLight(viewHolder.userNameText);
                FontUtils.populateRobotoLight(viewHolder.tTitleText);
                FontUtils.populateRobotoLight(viewHolder.titleText);
                convertView.setTag(viewHolder);
            }

        }
        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            // The title and the audio player are hidden first so a recycled row never shows the
            // previous comment's title or player; each is shown again only if this comment has
            // one.
            if (vh.titleText != null) {
                vh.titleText.setVisibility(View.GONE);
                vh.audioPlayer.setVisibility(View.GONE);

                // An exception here is printed and skipped, so the user, content and time fields
                // below still bind, but the upvote views may keep a recycled row's state.
                try {
                    if (!TextUtils.isEmpty(comment.getTitle())) {
                        vh.titleText.setText(comment.getTitle());
                        vh.titleText.setVisibility(View.VISIBLE);

                    }

                    // A length of zero or less leaves the player hidden by the reset above.
                    // Otherwise the length is divided by 1000 before going to the player, so a
                    // stored 4000 is passed as 4.
                    if (comment.getAudioLength() > 0) {
                        String path = comment.getAudioPath();
                        if (path == null || TextUtils.isEmpty(path) || !path.startsWith("http")) {
                            vh.audioPlayer.setVisibility(View.GONE);
                        } else {
                            vh.audioPlayer.setVisibility(View.VISIBLE);
                            vh.audioPlayer.setAudioLength(comment.getAudioLength() / 1000);
                            vh.audioPlayer.load(comment.getAudioPath(), true);
                        }
                    }
                    // Only an http address is bound. Otherwise the view is hidden and its bitmap
                    // cleared, so a recycled row cannot show the previous image.
                    if (vh.commentImage != null) {
                        if (!TextUtils.isEmpty(comment.getImagePath()) && comment.getImagePath().startsWith("http")) {
                            vh.commentImage.setVisibility(View.VISIBLE);

                            ImageManager.bindCircleImage(vh.commentImage, comment.getImagePath(), 0);
                        } else {
                            vh.commentImage.setVisibility(View.GONE);

                            vh.commentImage.setImageBitmap(null);
                        }
                    }
                    // The liked or unliked icon and colour come from CommentManager's state for
                    // this id as a string. ZanClickListener uses the same pairs when it toggles,
                    // so a rebound row looks the same.
                    if (CommentManager.getInstance().isUpvoted(String.valueOf(comment.getCommentId()))) {
                        vh.zanImage.setImageResource(R.drawable.rcomment_zan);
                        vh.zanText.setTextColor(0xffbe1029);
                    } else {
                        vh.zanImage.setImageResource(R.drawable.rcomment_zan_blur);
                        vh.zanText.setTextColor(0xffaaaaaa);
                    }

                    vh.zanText.setText(getZanCountText(comment.getCommentId()));

                    // A new listener is made on each bind, holding this row's comment and views,
                    // so a tap acts on the comment now shown and not on one from before recycling.
                    vh.zanImage.setOnClickListener(new ZanClickListener(this, comment, vh.zanImage, vh.zanText));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
            GlobalHelper.bindToQuanziIndex(vh.userIcon, context, comment.getUserId());
            GlobalHelper.bindToQuanziIndex(vh.userNameText, context, comment.getUserId());

            // Empty content hides msgContainer rather than clearing tTitleText, so the hidden text
            // may still be a previous comment's.
            if (vh.tTitleText != null && !TextUtils.isEmpty(comment.getContent())) {
                vh.tTitleText.setText(comment.getContent());
                if (vh.msgContainer != null) {
                    vh.msgContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (vh.msgContainer != null) {
                    vh.msgContainer.setVisibility(View.GONE);
                }
            }

            if (vh.mainImage != null) {
                // The remark is treated as the main image address, and only one longer than 4
                // characters is bound: a remark of length 4 hides the container, while length 5
                // binds it. When the container is hidden, mainImage keeps its old bitmap.
                if (!TextUtils.isEmpty(comment.getRemark()) && comment.getRemark().length() > 4) {
                    ImageManager.bindCircleImage(vh.mainImage, comment.getRemark(), 0);
                    if (vh.mainImageContainer != null) {
                        vh.mainImageContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vh.mainImageContainer != null) {
                        vh.mainImageContainer.setVisibility(View.GONE);
                    }
                }
            }

            // With no avatar URL the icon is cleared, so a recycled row never keeps the previous
            // avatar.
            if (vh.userIcon != null && !TextUtils.isEmpty(comment.getAvatarUrl())) {
                ImageManager.bindCircleImage(vh.userIcon, comment.getAvatarUrl(), 100);
            } else if (vh.userIcon != null) {
                vh.userIcon.setImageBitmap(null);
            }

            if (vh.userNameText != null) {
                vh.userNameText.setText(comment.getNickName());
            }
            if (vh.sourceText != null) {
                vh.sourceText.setText(EToolUtils.getTypeLabel(comment.getSource()));
            }
            if (vh.commentTimeText != null) {
                vh.commentTimeText.setText(TimeUtil.getDateStr(comment.getCreateTime()));
            }
            // A row tap opens the comment's target; the long-click listener returns false and
            // leaves the event unconsumed.
            convertView.setOnClickListener(new CommentItemClickListener(this, comment));
            convertView.setOnLongClickListener(new CommentLongClickListener(this));
        }
        return convertView;
    }

    /**
     * An untracked id reads as 0; otherwise the stored count is returned as text, so an id clicked
     * up twice reads "2".
     */
    String getZanCountText(Long commentId) {
        Integer val = zanCounts.get(String.valueOf(commentId));
        if (val == null) {
            val = 0;
        }
        return String.valueOf(val);
    }

    /**
     * A tracked count is lowered by one with no lower bound, so a stored 0 becomes -1.
     */
    final void decrementZan(Long commentId) {
        Integer val = zanCounts.get(String.valueOf(commentId));
        // Only counts already tracked locally are decremented
        if (val == null) {
            val = 0;
        } else {
            zanCounts.put(String.valueOf(commentId), val - 1);
        }
    }

    /**
     * An untracked id starts from 0, so its first increment stores 1.
     */
    final void incrementZan(Long commentId) {
        Integer val = zanCounts.get(String.valueOf(commentId));
        if (val == null) {
            val = 0;
        }
        zanCounts.put(String.valueOf(commentId), val+1);
    }

    /**
     * Caches a row's child views. A field is null when the layout lacks that id, which is why
     * getView null-checks most of them before use.
     */
    class ViewHolder {
        PublishAudioPlayer audioPlayer;
        ImageView userIcon;
        TextView titleText;
        TextView tTitleText;
        TextView userNameText;
        TextView commentTimeText;
        TextView sourceText;
        TextView zanText;
        TextView summaryText;
        TextView dateText;
        ImageView avatarBadge;
        ImageView playIcon;

        ImageView zanImage;
        ImageView commentImage;
        ImageView mainImage;
        View mainImageContainer;
        View footerView;
        View msgContainer;
    }
}
