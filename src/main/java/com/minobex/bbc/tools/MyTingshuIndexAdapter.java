/*
 * Adapter for the favourites list that serves rows from a caller-owned list instead of
 * ArrayAdapter's own storage. getView inflates one row layout, keeps its child views in a
 * ViewHolder, binds title, subtitle and image, and sends a tap to openTarget. openTarget picks a
 * destination screen from the item's kind. updateTailNews and addNews append or prepend, and clear
 * empties the shared list without notifying.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenerBrowserActivity;
import com.minobex.bbc.R;

import java.util.List;
import java.util.Map;

public class MyTingshuIndexAdapter extends ArrayAdapter<TataActicle> {

	public String keyword;

	List<TataActicle> items;
	public MyTingshuIndexAdapter(Context context,List<TataActicle> items) {
		// Passing no objects leaves the base class storage empty, which is why getItem, getCount
		// and clear are overridden to use `items`.
		super(context,0);
		this.items = items;
	}
	
	/**
	 * One row type, matching the single layout that createView inflates.
	 */
	public int getItemViewType(int position) {
		return 0;
	}
	
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public TataActicle getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public View createView(int position, ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_favor_progress_row, parent, false);
	}
	
	public void updateTailNews(List<TataActicle> tailNews) {
		if(tailNews!=null) {
			items.addAll(tailNews);
		}
		// This notifies even when `tailNews` is null, unlike addNews.
		notifyDataSetChanged();
	}

	public void addNews(List<TataActicle> realNews) {
		if(realNews!=null) {
			// Insertion at index 0 keeps the given order: adding [a, b] to [c] gives [a, b, c].
			items.addAll(0, realNews);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a new view is inflated and gets a holder; a recycled view already carries its
		// holder in its tag.
		if(view==null) {
			view = createView(position, parent);
			ViewHolder holder = new ViewHolder();

			if(view!=null) {
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
				holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
				holder.saveBtn = (ImageView) view.findViewById(R.id.saveBtn);
				view.setTag(holder);
			}
		}
		final TataActicle acticle = items.get(position);
		
		if(view != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			String titleStr = acticle.getTitle();
			if(holder.title!=null){
				holder.title.setText(titleStr);
			}
			if(holder.subtitle!=null){
				holder.subtitle.setText(acticle.getSubtitle());;
			}
			if(holder.mainimage!=null) {
				ImageManager.bindImage(holder.mainimage, acticle.getImgUrl());
			}

			// The listeners are set again on every bind, so a recycled row opens the item now at
			// this position, not the one it first showed.
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openTarget(acticle);
				}});

			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
		}

		return view;
	}

	/**
	 * Listen items and tata menus form an if/else-if chain, but the listen-menu check is a
	 * separate if, so it runs whatever the first two checks decided.
	 */
	final void openTarget(final TataActicle acticle) {
		if (acticle != null) {
			if(acticle.isListen()) {
				try {
					// The catch opens the same screen by id, so a target that cannot be read as a
					// map still leads to the listen page.
					ListenActicle listenActicle= (ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map) acticle.getTarget());
					ListenerBrowserActivity.openById(acticle.getId(), (Activity)getContext());
				}catch(Exception e) {
					ListenerBrowserActivity.openById(acticle.getId(), (Activity)getContext());
				}
				
			} else if(acticle.isTataMenu()) {
				try {
					// The target must be a String id here; if the cast or save throws, nothing
					// opens.
					String id = (String)acticle.getTarget();
					LazyListenDataMan.getDataMan().saveTingshuMenu(acticle, id);
					NewTataCollectionDetailActivity.toNewTataCollectionDetailActivity((Activity)getContext(), acticle);
				}catch(Exception e) {
					
				}
				
			}
			if (acticle.isListenMenu()) {
				try {
					// The target map is filled into a ListenMenu whose id and name drive
					// navigation; any exception leaves the user on this list.
					ListenMenu listenMenu = (ListenMenu) ReflectionUtil.fillObjectByReflect(
							ListenMenu.class, (Map) acticle.getTarget());
					ListenForwardHelper.toListenListFileActivity((Activity) getContext(),
							listenMenu.getId(), listenMenu.getMenuName(), listenMenu);
				} catch (Exception e) {

				}
			}

		}
	}

	@Override
	public void clear() {
		// This empties the list the fragment owns too, and does not notify; the caller must call
		// notifyDataSetChanged, as clearData does.
		items.clear();
	}
	
	class ViewHolder {
		TextView title;
		TextView subtitle;
		ImageView mainimage;
		ImageView saveBtn;
	}

}
