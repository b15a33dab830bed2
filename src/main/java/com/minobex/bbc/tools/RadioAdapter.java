/*
 * Feeds a list of Radio items through two row layouts: an item with no category is drawn with the
 * header-row layout, any other with the simple file-row layout. getItemViewType and createView
 * make the same category test, and the type count of 2 lets the list keep apart the rows it
 * recycles for each layout. Each row caches its child views in a ViewHolder tag. addAll replaces
 * the whole shared list rather than appending to it.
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

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.Radio;
import com.minobex.bbc.R;

import java.util.List;

public class RadioAdapter<T> extends ArrayAdapter<Radio> {
	/**
	 * Stored by reference, so the caller and this adapter share one list.
	 */
	private List<Radio> items;
	
	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView numText ;
		TextView dateText ;
		ImageView mainimage ;
  		ImageView readedIcon ;
  		View topSeparator ;
	}
	
	public RadioAdapter(Context context, List<Radio> items ) {
		super(context, 0);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Radio getItem(int position) {
		// A position outside the list returns null instead of throwing.
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		}
		return null;
	}

	public View createView(int position, ViewGroup parent) {
		Radio  radio = items.get(position) ;
		View child  = null ;
		if (radio.getCategory() == null) {
			child = LayoutInflater.from(getContext()).inflate(R.layout.radio_head_row, parent, false);
		} else {
			child = LayoutInflater.from(getContext()).inflate(R.layout.radio_file_simple_row, parent, false);
		}
		return child;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < getCount()) {
			Radio radio = items.get(position) ;
			// Must match the test in createView, or a row of one layout could be reused for an
			// item of the other.
			if (radio.getCategory() == null) return 0;
			else return 1;
		} 
		// -1 is the adapter constant for an ignored view type, so a row for such a position is not
		// recycled.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	/**
	 * Clears first, so after the call the list holds exactly the given radios, in their order.
	 */
	public void addAll(List<Radio> radios) {
		this.items.clear();
		this.items.addAll(radios) ;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Radio radio = getItem(position);
		
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder viewHolder = new ViewHolder();
			if (convertView != null) {
				// A view that the inflated layout lacks comes back null; the null checks below
				// skip it, so both layouts can share this holder.
				viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.numText = (TextView) convertView.findViewById(R.id.numText);
				viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				viewHolder.dateText = (TextView) convertView.findViewById(R.id.dateText);
				convertView.setTag(viewHolder);
			}
		}
		if (convertView != null) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder.title != null) viewHolder.title.setText(radio.getName());
			if (viewHolder.subtitle != null){
				viewHolder.subtitle.setText(radio.getRemark());
			}
			if (viewHolder.dateText != null) {
				viewHolder.dateText.setText(TimeUtil.getDateMD(radio.getCreateTime()));
			}
			// With an empty image URL the image is cleared, so a recycled row keeps no earlier
			// image.
			if (viewHolder.mainimage != null &&
					!TextUtils.isEmpty(radio.getImgUrl())) {
				// The circle image is sized at 60 dp, turned into pixels for this screen's
				// density.
				ImageManager.bindCircleImage(viewHolder.mainimage, radio.getImgUrl() , DensityUtil.dip2px(getContext(), 60.0F));
			} else if (viewHolder.mainimage != null) {
				viewHolder.mainimage.setImageDrawable(null);
			}
		}
		return convertView;
	}
	
	/**
	 * Builds a label from the count followed by a fixed suffix.
	 */
	public String getViewTimeStr(int timeSec) {
		return timeSec + "次收听" ; 
	}
	
	/**
	 * Unlike QueryTataMenuAdapter.clear, this one notifies the list itself.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}
}
