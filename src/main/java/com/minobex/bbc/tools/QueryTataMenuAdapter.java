/*
 * Feeds a list view with the article results of a keyword search, held in a list supplied by the
 * caller that this adapter changes in place. The base ArrayAdapter is built with no items, so
 * getCount and getItem are overridden to read that list instead. Pages are appended at the tail or
 * inserted at the head, each followed by a change notification so the list redraws. Each row is
 * inflated once and then recycled, with its child views cached in a ViewHolder tag.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.List;

public class QueryTataMenuAdapter extends ArrayAdapter<TataActicle>  {
	
	/**
	 * The constructor stores the caller's reference, so the caller and this adapter share one list
	 * and any change by either shows in the rows.
	 */
	List<TataActicle> items ;
	public String keyword; 
	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView author ;
		ImageView mainimage ;
		ImageView saveBtn ;
	}

	public QueryTataMenuAdapter(Context context,  List<TataActicle> items ) {
		// No objects go to super, so the base adapter's own storage stays empty and the rows come
		// only from items.
		super(context, 0);
		this.items = items;
	}

	@Override
	public TataActicle getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_tata_menu_query_row, parent, false);
	}

	/**
	 * Appends a page at the end and notifies even when the argument is null, so the list redraws
	 * either way.
	 */
	public void updateTailNews( List<TataActicle> newNewses ) {
		if (newNewses != null) items.addAll(newNewses) ;
		this.notifyDataSetChanged();
	}


	public void addNews(List<TataActicle> newNewses) {
		if (newNewses != null) {
			items.addAll(0 , newNewses);
			this.notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder viewHolder = new ViewHolder();
			if (convertView != null) {
				viewHolder.author = (TextView) convertView.findViewById(R.id.author);
				viewHolder.title =  (TextView) convertView.findViewById(R.id.title);
				viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				viewHolder.saveBtn = (ImageView) convertView.findViewById(R.id.saveBtn);
				convertView.setTag(viewHolder);
			}
		}
		TataActicle menu = items.get(position);
		if (convertView != null) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			String title = menu.getTitle();
			if (viewHolder.author != null) {
				String typeName = "";
				// A null or empty type name shows as an empty string, so a recycled row never
				// keeps the previous row's text.
				if (!TextUtils.isEmpty(menu.getTypeName())) typeName = menu.getTypeName();
				viewHolder.author.setText(typeName);
			}
			if (viewHolder.title != null) viewHolder.title.setText(title);
			if (viewHolder.subtitle != null) viewHolder.subtitle.setText(menu.getNum() + "章节");
			if (viewHolder.mainimage != null) ImageManager.bindImage(viewHolder.mainimage, menu.getImgUrl());
		}
		return convertView;
	}
	
	/**
	 * Unlike updateTailNews, this does not notify; callers follow it with notifyDataSetChanged.
	 */
	public void clear()
	{
		items.clear();
	}

}
