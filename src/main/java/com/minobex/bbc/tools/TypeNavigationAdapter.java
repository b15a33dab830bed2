/*
 * Fills the navigation grid with one cell per NavigationMenu from a list it shares with the
 * caller, so changes to that list or to an item's isSelected flag show after notifyDataSetChanged.
 * Items with a null category get the header layout and the others get the navigation item layout,
 * matching the two view types. Each cell's title color and background follow isSelected.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minobex.bbc.R;

import java.util.List;

/** 
 * 
 * 类型的Adapter
 */
public class TypeNavigationAdapter<T> extends ArrayAdapter<NavigationMenu> {
	List<NavigationMenu> items;
	
	public TypeNavigationAdapter(Context context, List<NavigationMenu> items) {
		// Items are kept in this field rather than ArrayAdapter's storage, which is why getCount
		// and getItem are overridden.
		super(context, 0);
		this.items = items;
	}

	public NavigationMenu getItem(int index){
		// There is no bounds check, so a position outside the list throws.
		return items.get(index);
	}
	
	
	//item的类型，分类为空时是头部，否则是内容
	@Override
	public int getItemViewType(int position) {
		return (getItem(position).getCategory()==null)?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public View createView(int position, ViewGroup parent) {
		View convertView;
		int resId = 0;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if(getItemViewType(position) == 0){
			resId = R.layout.listen_category_item_head;
			convertView = inflater.inflate(resId, parent, false);
		}else {
			resId = R.layout.tingshu_navigation_item;
			convertView = inflater.inflate(resId, parent, false);
		}
		return convertView;
	}
	
	
	class ViewHolder{
		TextView title;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if(convertView!=null){
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
		}
		
		NavigationMenu item = getItem(position);
		
		if (convertView != null) {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			
			String category = item.getCategory();
			if (holder.title != null) {
				if(!TextUtils.isEmpty(category)){
					holder.title.setText(category);
					holder.title.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the cell's space, so an empty category
					// leaves a blank cell.
					holder.title.setVisibility(View.INVISIBLE);
				}
				
				
				// Both branches set background and color, so a recycled cell never keeps another
				// item's selected look.
				if(item.isSelected){
					holder.title.setBackgroundResource(R.drawable.tingshu_navigation_pressed);
					holder.title.setTextColor(0XFFFFFFFF);
				}else{
					holder.title.setBackgroundResource(R.drawable.tingshu_navigation_btn);
					holder.title.setTextColor(0XFF808080);
				}
				
			}

		}
		return convertView;
	}	
	
}
