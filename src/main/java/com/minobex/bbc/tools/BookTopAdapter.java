/*
 * Adapts a list of article menus for a ListView. Each menu is drawn either as a big card with up
 * to three article slots or as a single row, chosen by isMultiActicle. The two shapes are reported
 * as separate view types, so a recycled view always has the layout its position needs. The adapter
 * reads and changes a list object supplied by the caller instead of ArrayAdapter's own storage,
 * which is why getCount and getItem are overridden; addAll and clear change that shared list and
 * then notify.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.minobex.bbc.R;

import java.util.List;

public class BookTopAdapter<T> extends ArrayAdapter<TataActicleMenu> {

	/**
	 * Caller-owned list; changes made through addAll and clear are also visible to the caller.
	 */
	private List<TataActicleMenu> items;

	public BookTopAdapter(Context context, List<TataActicleMenu> items) {
		// Resource 0 is never used for inflation, because getView inflates its own layouts.
		super(context, 0);
		this.items = items;
	}

	/**
	 * One holder serves both layouts; a view that the inflated layout lacks stays null, which is
	 * why getView checks some fields.
	 */
	class ViewHolder {
		TextView subtitle;
		TextView title;
		TextView category;

		TextView title2;
		TextView title3;

		ImageView mainimage;
		ImageView mainimage2;
		ImageView mainimage3;

		View p1;
		View p2;
		View p3;

	}

	public int getCount() {
		return items.size();
	}

	public TataActicleMenu getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return this.items.get(position);
		} else
			return null;
	}

	/**
	 * The layout chosen here must match the view type that getItemViewType reports for the same
	 * position.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicleMenu item = this.items.get(position);
		if (isMultiActicle(item)) {
			return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_index_discovery_bigcard, parent, false);
		}
		return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_discovery_simple_row, parent, false);
	}

	/**
	 * 0 means big card and 1 means simple row. -1 for an out-of-range position equals
	 * AdapterView.ITEM_VIEW_TYPE_IGNORE.
	 */
	public int getItemViewType(int position) {
		if (position >= 0 && position < getCount()) {
			if (isMultiActicle(items.get(position)))
				return 0;
			return 1;
		}
		return -1;
	}

	private boolean isMultiActicle(TataActicleMenu menu) {
		return menu.getCode() != null && menu.getActicles() != null && menu.getActicles().size() > 1;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public void addAll(List<TataActicleMenu> items) {
		// The backing list is cleared before copying, so the argument must be a different list
		// object or both would end up empty.
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public View getView(int position, View cachedview, ViewGroup parent) {
		TataActicleMenu item = getItem(position);
		View root = null;
		ViewHolder holder = null;
		// A recycled view comes from the same view type, so its holder matches the layout this
		// position needs.
		if (cachedview == null) {
			root = this.createView(position, parent);
			holder = new ViewHolder();
			if (root != null) {
				holder.subtitle = (TextView) root.findViewById(R.id.subtitle);
				holder.title = (TextView) root.findViewById(R.id.title);
				holder.mainimage = (ImageView) root.findViewById(R.id.mainimage);
				holder.category = (TextView) root.findViewById(R.id.category);

				holder.title2 = (TextView) root.findViewById(R.id.title2);
				holder.title3 = (TextView) root.findViewById(R.id.title3);
				holder.mainimage2 = (ImageView) root.findViewById(R.id.mainimage2);
				holder.mainimage3 = (ImageView) root.findViewById(R.id.mainimage3);

				holder.p1 = root.findViewById(R.id.p1);
				holder.p2 = root.findViewById(R.id.p2);
				holder.p3 = root.findViewById(R.id.p3);
				root.setTag(holder);
			}
		} else {
			root = cachedview;

		}

		if (root != null) {
			// The tag is read back in both cases, so freshly built and recycled views go through
			// the same binding code.
			holder = (ViewHolder) root.getTag();
			if (isMultiActicle(item)) {
				if (holder.category != null) {
					holder.category.setText(item.getLabel());
				}
				// Click listeners are set again on every bind, so a recycled card opens the
				// current articles; the cast requires the adapter's context to be an Activity.
				if (item.getActicles().size() > 0) {
					final TataActicle acticle = item.getActicles().get(0);
					holder.p1.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							LazyListenForwardHelper.openTarget(acticle, (Activity) getContext());
						}
					});
					holder.title.setText(acticle.getTitle());
					ImageManager.bindImage(holder.mainimage, acticle.getImgUrl());
				}

				// A card always holds at least two articles, so the first two slots are always
				// filled and only the third can be empty.
				if (item.getActicles().size() > 1) {
					final TataActicle acticle2 = item.getActicles().get(1);
					holder.p2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LazyListenForwardHelper.openTarget(acticle2, (Activity) getContext());
						}
					});
					holder.title2.setText(acticle2.getTitle());
					ImageManager.bindImage(holder.mainimage2, acticle2.getImgUrl());
				}

				// Slots are filled only up to the article count; the third is hidden when the
				// menu has no third article, so a recycled card shows nothing stale there.
				holder.p3.setVisibility(item.getActicles().size() > 2 ? View.VISIBLE : View.INVISIBLE);
				if (item.getActicles().size() > 2) {
					final TataActicle acticle3 = item.getActicles().get(2);
					holder.p3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LazyListenForwardHelper.openTarget(acticle3, (Activity) getContext());
						}
					});
					holder.title3.setText(acticle3.getTitle());
					ImageManager.bindImage(holder.mainimage3, acticle3.getImgUrl());
				}

			} else {
				// A menu without articles shows an empty row.
				TataActicle acticle = item.getActicles() != null && item.getActicles().size() > 0
						? item.getActicles().get(0) : new TataActicle();
				if (holder.title != null) {
					holder.title.setText(acticle.getTitle());
				}
				if (holder.subtitle != null) {
					holder.subtitle.setText(acticle.getSubtitle());
				}

				if (holder.category != null) {
					holder.category.setText(acticle.getTypeName());
				}

				// The image is bound only when the menu actually has an article with a non-empty
				// image URL.
				if (holder.mainimage != null && item.getActicles() != null && item.getActicles().size() > 0
						&& !TextUtils.isEmpty(acticle.getImgUrl())) {
					ImageManager.bindImage(holder.mainimage, acticle.getImgUrl());
				}
			}

		}

		return root;
	}

	public String getViewTimeStr(int viewtimes) {
		// Example: 12 becomes "12" followed by the fixed suffix.
		return new StringBuilder().append(viewtimes).append("次收听").toString();
	}

	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}
}
