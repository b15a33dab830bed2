/*
 * Renders a collection's articles in three row kinds: category header, baike video with an image,
 * and plain row. It reads from the list handed to its constructor rather than ArrayAdapter's own
 * storage, so getCount, getItem and addAll all work on that shared list. getItemViewType and
 * createView apply the same order of checks, header first and then video, so a recycled view
 * matches its row kind. Each newly inflated view gets a ViewHolder in its tag, which getView fills
 * for each position.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TataActicleMenuAdapter extends ArrayAdapter<TataActicle> {
	private List<TataActicle> items;
	Map<String, String> categoryLabelMap = new HashMap<String, String>();
	/**
	 * 4 dp, converted to pixels in the constructor and used as the corner radius of row images.
	 */
	int corner = 4;

	public TataActicleMenuAdapter(Context context, List<TataActicle> items) {
		// Resource 0 because getView inflates its own layouts; count and items come from the
		// overridden methods.
		super(context, 0);
		this.items = items;

		// Keys are category names carried in a header row's title; getCategoryLabel shows the
		// mapped label, or the raw title when there is none.
		categoryLabelMap.put("listen", "我的听力");
		categoryLabelMap.put("baike", "我的百科");
		categoryLabelMap.put("read", "我的阅读");
		categoryLabelMap.put("radio", "我的电台");
		categoryLabelMap.put("book", "我的图书");
		corner = DensityUtil.dip2px(context, corner);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TataActicle getItem(int position) {
		// Out of range gives null instead of throwing, which the activity's click handler checks.
		return (position >= 0 && position < getCount()) ? items.get(position) : null;
	}

	public void addAll(List<TataActicle> items) {
		// Clearing then adding replaces all rows; the list passed in must not be this.items
		// itself, or clearing would empty it before the copy.
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public View createView(int position, ViewGroup parent) {
		TataActicle acticle = items.get(position);
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Checked in the same order as getItemViewType, so a header that is also a video gets the
		// header layout in both.
		if (isCategoryLabel(acticle)) {
			view = inflater.inflate(R.layout.tingshu_index_category, parent, false);
		} else if (isVideo(acticle)) {
			view = inflater.inflate(R.layout.tingshuindex_img_row, parent, false);
		} else {
			view = inflater.inflate(R.layout.tingshu_index_row, parent, false);
		}
		return view;
	}

	public int getItemViewType(int position) {
		if (position < 0 || position >= getCount()) {
			// -1 equals AdapterView's ignore type, so the list does not recycle such a view.
			return -1;
		}
		TataActicle acticle = items.get(position);
		if (isCategoryLabel(acticle)) {
			return 0;
		}
		if (isVideo(acticle)) {
			return 1;
		}
		return 2;
	}

	private boolean isVideo(TataActicle acticle) {
		// Only baike items can be video; a target map that fails to convert counts as not video.
		if (acticle.isBaike()) {
			try {
				BaikeActicle baike = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map) acticle.getTarget());
				if (baike.isVideoType()) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	// Category header rows carry the id -1
	private boolean isCategoryLabel(TataActicle acticle) {
		return acticle.getId() == -1;
	}

	public int getViewTypeCount() {
		return 3;
	}

	private String getCategoryLabel(String category) {
		String label = categoryLabelMap.get(category);
		return label != null ? label : category;
	}

	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView dateText;
		TextView desc;
		TextView numText;
		TextView category;
		TextView downloadProgress;
		ImageView mainimage;
		ImageView downloadBtn;
		ImageView readedIcon;
		View topSeparator;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rtnView = convertView;
		TataActicle item = getItem(position);
		// Lookups and the typeface run once per inflated view; recycled views reuse the holder
		// from their tag.
		if (rtnView == null) {
			rtnView = createView(position, parent);

			ViewHolder holder = new ViewHolder();
			if (rtnView != null) {
				holder.subtitle = (TextView) rtnView.findViewById(R.id.subtitle);
				holder.title = (TextView) rtnView.findViewById(R.id.title);
				holder.category = (TextView) rtnView.findViewById(R.id.category);
				Typeface typeFace = ETApplication.getTypeFace();
				if (typeFace != null) {
					if (holder.subtitle != null) {
						holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
					}
					holder.title.setTypeface(typeFace, Typeface.NORMAL);
				}

				holder.mainimage = (ImageView) rtnView.findViewById(R.id.mainimage);
				holder.desc = (TextView) rtnView.findViewById(R.id.desc);
				rtnView.setTag(holder);
			}
		}

		if (rtnView != null) {
			ViewHolder holderView = (ViewHolder) rtnView.getTag();
			if (holderView.title != null) {
				if (isCategoryLabel(item)) {
					holderView.title.setText(getCategoryLabel(item.getTitle()));
				} else {
					holderView.title.setText(item.getTitle());
				}
			}
			if (holderView.subtitle != null) {
				// Baike rows have an empty subtitle and a two-line title, others one line; max
				// lines is set both ways because a row may be reused for the other kind.
				if (item.isBaike()) {
					if (holderView.title != null) {
						holderView.title.setMaxLines(2);
					}
					holderView.subtitle.setText("");
				} else {
					holderView.subtitle.setText(item.getSubtitle());

					if (holderView.title != null) {
						holderView.title.setMaxLines(1);
					}
				}
			}
			if (holderView.category != null) {
				holderView.category.setText(item.toTypeStr());
			}
			// Without an image URL the image is cleared, so a recycled row shows no earlier
			// item's picture.
			if (holderView.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
				ImageManager.bindCircleImage(holderView.mainimage, item.getImgUrl(), corner);
			} else if (holderView.mainimage != null) {
				holderView.mainimage.setImageDrawable(null);
			}

			if (holderView.desc != null) {
				// desc shows the item's view-times string, not a description.
				holderView.desc.setText(item.toViewTimesStr());
			}
		}

		return rtnView;
	}

}
