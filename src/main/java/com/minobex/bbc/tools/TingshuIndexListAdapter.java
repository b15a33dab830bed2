/*
 * Supplies list rows for TataActicle items in three layouts: category headings, baike articles
 * whose target describes a video, and ordinary articles. getItemViewType, createView and
 * getViewTypeCount must agree on these three types so recycled views get the layout they expect.
 * The adapter keeps its own list instead of ArrayAdapter's storage, so getCount, getItem and
 * addAll all work on that list. getView creates a ViewHolder once per inflated row and then fills
 * whichever fields that layout has.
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
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TingshuIndexListAdapter extends ArrayAdapter<TataActicle> {
	private List<TataActicle> items;
	
	/**
	 * Maps category codes to display labels for heading rows. getCategoryLabel shows codes missing
	 * from the map unchanged.
	 */
	Map<String, String> categoryLabelMap = new HashMap<String, String>();

	public TingshuIndexListAdapter(Context context, List<TataActicle> items) {
		// Resource id 0 and no list are passed up because rows are inflated by hand and the items
		// live in the field below.
		super(context, 0);
		this.items = items;
		
		categoryLabelMap.put("listen", "我的听力");
		categoryLabelMap.put("baike", "我的百科");
		categoryLabelMap.put("read", "我的阅读");
		categoryLabelMap.put("radio", "我的电台");
		categoryLabelMap.put("book", "我的图书");
	}

	@Override
	public int getCount() {
		return items.size();
	}	
	@Override
	public TataActicle getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return (position >= 0 && position < getCount()) ? items.get(position) : null;
	}
	
	public void addAll(List<TataActicle> list){
		// Clears and refills the list given to the constructor, so a caller holding that list sees
		// the change too.
		this.items.clear();
		this.items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 根据类型加载不同的页面，主要对视频类型的文章单独做处理
	 * @param position
	 * @param parent
	 * @return
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle item = items.get(position);
		View convertView;
		int resId = 0;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The heading check comes first, so a heading row never gets the video layout even if it
		// is a baike item.
		if(isCategoryLabel(item)){
			resId = R.layout.tingshu_index_category;
			convertView = inflater.inflate(resId, parent, false);
		} else if(isVideo(item)){
			resId = R.layout.tingshuindex_img_row;
			convertView = inflater.inflate(resId, parent, false);
		}else {
			resId = R.layout.tingshu_index_row;
			convertView = inflater.inflate(resId, parent, false);
		}
		
		return convertView;
	}	
	
	
	public int getItemViewType(int position) {
		if (position < 0 || position >= getCount())
			return -1;
		
		TataActicle item = items.get(position);
		
		if(isCategoryLabel(item)){
			return 0;
		} else {		
			if(isVideo(item)){
				return 1;
			}else{
				return 2;
			}
		}
	}
	
	/**
	 * 判断是否为视频类型的文章
	 * @param item
	 * @return
	 */
	private boolean isVideo(TataActicle item){
		if(item.isBaike()){
			// Rebuilds a BaikeActicle from the target map on every call. Any failure, such as a
			// target that is not a Map, counts as not a video.
			try {
				Map jsonParam = (Map) item.getTarget();
				BaikeActicle baike = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, jsonParam);
				if(baike.isVideoType()){
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否属于分类标题
	 * @param item
	 * @return
	 */
	private boolean isCategoryLabel(TataActicle item){
		// An id of -1 marks a heading row whose title holds a category code such as "listen".
		if(item.getId() == -1){
			return true;
		}
		return false;
	}
	public int getViewTypeCount() {
		return 3;
	}
	
	private String getCategoryLabel(String labelCode){
		String label = categoryLabelMap.get(labelCode);
		if(label != null){
			return label;
		}
		
		return labelCode;
	}
	
	class ViewHolder{
		TextView subtitle,title,category;
		TextView dateText;
		TextView downloadProgress;
		ImageView downloadBtn;
		TextView numText;
		View topSeparator;
		ImageView readedIcon;
		ImageView mainimage;
		TextView desc;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		TataActicle item = getItem(position);
		// Only freshly inflated rows get a holder and the typeface; recycled rows of the same type
		// reuse them.
		if(convertView == null){
			
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
		
			if(convertView!=null){
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView.findViewById(R.id.category);
				Typeface typeFace = ETApplication.getTypeFace(); 
				
				if(typeFace!=null){
					if(holder.subtitle!=null){
						holder.subtitle.setTypeface(typeFace, Typeface.NORMAL);
					}
					holder.title.setTypeface(typeFace, Typeface.NORMAL);
				}
				
				
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				
				convertView.setTag(holder);
			}
		}
		
		
		
		if (convertView != null) {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			
			
			// Fields absent from a given layout stay null in the holder, hence these checks.
			if(holder.title!=null){
				if(isCategoryLabel(item)){
					holder.title.setText(getCategoryLabel(item.getTitle()));
				}else{
					holder.title.setText(item.getTitle());
				}
			}
			
			if(holder.subtitle!=null){

				// Both branches set max lines and subtitle text, so a recycled row never keeps the
				// previous item's settings. Non-baike items show a subtitle with a one-line title,
				// and baike items show a blank subtitle and up to two title lines.
				if(!item.isBaike()){
					holder.subtitle.setText(item.getSubtitle());
					//subtitle可见的时候，title最多只能显示一行
					if(holder.title!=null){
						holder.title.setMaxLines(1);
					}
				}else{
					if(holder.title!=null){
						holder.title.setMaxLines(2);
					}
					holder.subtitle.setText("");
				}
				
			}
			
			if(holder.category!=null){
				holder.category.setText(item.toTypeStr());
			}
			
			// With an empty image URL the image is cleared, so a recycled view keeps no previous image.
			if(holder.mainimage!=null && !TextUtils.isEmpty(item.getImgUrl())){
				ImageManager.bindCircleImage(holder.mainimage, item.getImgUrl(), 20);
			}else if(holder.mainimage!=null){
				holder.mainimage.setImageDrawable(null);
			}
			
			if(holder.desc!=null){
				holder.desc.setText(item.toViewTimesStr());
			}
			
		}
		
		return convertView;
	}
	
	
}
