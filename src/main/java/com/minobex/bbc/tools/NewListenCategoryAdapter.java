/*
 * Grid adapter for listening categories, backed by a caller-owned list with two row types. Items
 * with a null category are headers or blank padding cells from fixListMenu and use the head
 * layout. Items with a category use the normal layout. Tapping a title opens the category screen
 * only for items that have a category.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenForwardHelper;
import com.minobex.bbc.R;

import java.util.List;

public class NewListenCategoryAdapter<T> extends ArrayAdapter<ListenCategoryItem> {

	List<ListenCategoryItem> items;
	public NewListenCategoryAdapter(Context context,List<ListenCategoryItem> items) {
		// No objects go to the base class; count and items come from `items`.
		super(context,0);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	public ListenCategoryItem getItem(int position) {
		return items.get(position);
	}

	public int getItemViewType(int position) {
		ListenCategoryItem item = getItem(position);
		// A header built by fixListMenu has a title but no category, so it gets type 0; a real
		// entry with category "News" gets type 1.
		return item.getCategory() == null ? 0 : 1;
	}
	
	public int getViewTypeCount() {
		return 2;
	}
	
	public View createView(int position, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// With two view types declared, the grid only recycles a view into a position of the same
		// type, so the holder's layout matches the item.
		return getItemViewType(position) == 0?
				inflater.inflate(R.layout.bbc_listen_category_item_head, parent, false):
					inflater.inflate(R.layout.bbc_listen_category_item, parent, false);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view==null) {
			view = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if(view!=null) {
				holder.title =  (TextView) view.findViewById(R.id.title);
				view.setTag(holder);
			}
		}
		final ListenCategoryItem item = getItem(position);

		if(view != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			String titleStr = item.getTitle();
			if(holder.title!=null){
				// Blank padding items have no title; INVISIBLE keeps their cell size so the grid
				// columns stay aligned.
				if (!TextUtils.isEmpty(titleStr)) {
					holder.title.setText(titleStr);
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The item's title, not getCategory, is what the category screen
							// receives.
							String category = item.getTitle();
							// Headers have a title but a null category, so tapping them does
							// nothing.
							if (!TextUtils.isEmpty(item.getCategory())) {
								ListenForwardHelper.toListenCategoryActivity((Activity)
										getContext(), category);
							}
						}});
				} else {
					holder.title.setVisibility(View.INVISIBLE);
					// A recycled view may still hold the listener from an earlier titled item, so
					// it is removed.
					holder.title.setOnClickListener(null);
				}
			}
		}

		return view;
	}

	class ViewHolder {
		TextView title;
	}

}
