/*
 * Feeds the header category grid, drawing each category with one row layout: its category text as
 * the title and its image bound as a circle. The adapter reads the caller's list directly, so the
 * fragment refreshes the grid by changing that list in place and then calling
 * notifyDataSetChanged.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.minobex.bbc.R;

import java.util.List;

public class BookTopCategoryAdapter extends ArrayAdapter<NavigationMenu> {

	List<NavigationMenu> items;

	public BookTopCategoryAdapter(Context context, List<NavigationMenu> items) {
		super(context, 0);
		this.items = items;
	}

	class ViewHolder {
		TextView title;
		ImageView mainimage;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.radio_top_category_row, parent, false);
	}

	public int getCount() {
		return this.items.size();
	}

	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Returns null outside 0 to getCount() - 1.
	 */
	public NavigationMenu getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return this.items.get(position);
		} else
			return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public View getView(int position, View cached, ViewGroup parent) {

		ViewHolder holder;
		View itemview = cached;
		if (itemview == null) {
			itemview = this.createView(position, parent);
			holder = new ViewHolder();
			if (itemview != null) {
				holder.title = (TextView) itemview.findViewById(R.id.title);
				holder.mainimage = (ImageView) itemview.findViewById(R.id.mainimage);
				itemview.setTag(holder);
			}
		} else {
			holder = (ViewHolder) itemview.getTag();
		}
		final NavigationMenu menu = this.getItem(position);

		if (itemview != null) {
			holder = (ViewHolder) itemview.getTag();
			// The grid asks only for positions below getCount, so menu is non-null here.
			holder.title.setText(menu.getCategory());
			if (holder.mainimage != null) {
				ImageManager.bindCircleImage(holder.mainimage, menu.getImgUrl(),20);
			}
		}
		return itemview;
	}

}
