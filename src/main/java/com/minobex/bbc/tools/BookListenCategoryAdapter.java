/*
 * Adapter for a flat list that mixes two kinds of rows: category label rows, marked by an id of
 * -1, and content rows whose nested acticles list fills up to three slots, p1 to p3. createView
 * and getItemViewType branch on the same id test, so the framework only hands back a recycled view
 * of the matching layout. Tapping a label row opens the menu query screen with that row's type and
 * title, and tapping a slot opens its article. As in BookListenAdapter, the caller's list is used
 * directly, and the context must be an Activity for clicks to work.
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
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.List;

public class BookListenCategoryAdapter<T> extends ArrayAdapter<TataActicle> {
    /**
     * The caller's list, held by reference and refilled in place by addActicles.
     */
    List<TataActicle> items;

    public BookListenCategoryAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public View createView(int position, ViewGroup viewGroup) {
        // The layout is chosen from the row at this position. This must match getItemViewType, or
        // a recycled view could arrive with the wrong layout.
        TataActicle acticle = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        
        if( isCategoryLabel(acticle)) {
        	return inflater.inflate(R.layout.tingshu_book_top_category_row, viewGroup, false);
        }else{
        	return inflater.inflate(R.layout.tingshu_index_smallitem, viewGroup, false);
        }
    }

    public int getItemViewType(int position) {
    	
    	if( isCategoryLabel(items.get(position))) {
    		// Label rows are type 0 and content rows type 1, both below the count of 2 returned by
    		// getViewTypeCount.
    		return 0;
    	}
    	return 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    // A category label row carries the id -1
    private boolean isCategoryLabel(TataActicle acticle) {
    	return (acticle.getId() == -1);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;

        if (view == null) {
            view = createView(position, viewGroup);
            ViewHolder holder = new ViewHolder();

            if (view != null) {
            	// findViewById returns null for ids that the inflated layout lacks. The two
            	// layouts have different children, so some holder fields stay null, and the bind
            	// code checks title and the images before using them.
            	TextView title = (TextView) view.findViewById(R.id.title);
                
                ImageView mainimage = (ImageView) view.findViewById(R.id.mainimage);
                
                holder.title2 = (TextView) view.findViewById(R.id.title2);
                holder.mainimage2 = (ImageView) view.findViewById(R.id.mainimage2);
                holder.title3 = (TextView) view.findViewById(R.id.title3);
                holder.mainimage3 = (ImageView) view.findViewById(R.id.mainimage3);

                holder.title = title;
                holder.mainimage = mainimage;
                
                holder.p1 = view.findViewById(R.id.p1);
                holder.p2 = view.findViewById(R.id.p2);
                holder.p3 = view.findViewById(R.id.p3);
                
                holder.item = view.findViewById(R.id.item);
                view.setTag(holder);
            }
        }

        final TataActicle acticle = items.get(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            
            // Positions beyond the nested list's size become null, so a content row with fewer
            // than three entries does not throw. For example, with two entries, acticle3 is null.
            final TataActicle acticle1 = acticle.acticles.size() > 0 ? acticle.acticles.get(0) : null;
            final TataActicle acticle2 = acticle.acticles.size() > 1 ? acticle.acticles.get(1) : null;
            final TataActicle acticle3 = acticle.acticles.size() > 2 ? acticle.acticles.get(2) : null;
            
            
            
            if( isCategoryLabel(acticle)) {
            	if (holder.item != null) {
                    holder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// For label rows, type holds the menu code set by refreshPullMenuData,
                        	// so this opens the same query screen as a row in BookListenAdapter.
                        	LazyListenForwardHelper.toQueryTataMenuActivity((Activity) getContext(), acticle.getType(), acticle.getTitle());
                        }
                    });
                }
            	
            	 if(holder.title != null && acticle.getTitle() != null ){
            		 holder.title.setText(acticle.getTitle());
                 }
            }else{
                if (holder.title != null && acticle1 != null) {
                    holder.title.setText(acticle1.getTitle());
                }
                if (holder.mainimage != null) {
                    // A slot whose article is missing or has no title is set INVISIBLE rather than
                    // GONE. It keeps its space, so the remaining slots stay in their columns.
                    if (acticle1 != null && acticle1.getTitle() != null) {
                        ImageManager.bindImage(holder.mainimage, acticle1.getImgUrl());
                        holder.p1.setVisibility(View.VISIBLE);
                    } else {
                    	holder.p1.setVisibility(View.INVISIBLE);
                    }
                }
                
                if (holder.title2 != null && acticle2 != null) {
                    holder.title2.setText(acticle2.getTitle());
                }
                if (holder.mainimage2 != null) {
                    if (acticle2 != null && acticle2.getTitle() != null) {
                        ImageManager.bindImage(holder.mainimage2, acticle2.getImgUrl());
                        holder.p2.setVisibility(View.VISIBLE);
                    } else {
                    	holder.p2.setVisibility(View.INVISIBLE);
                    }
                }
                
                if (holder.title3 != null && acticle3 != null) {
                    holder.title3.setText(acticle3.getTitle());
                }
                if (holder.mainimage3 != null) {
                    if (acticle3 != null && acticle3.getTitle() != null) {
                        ImageManager.bindImage(holder.mainimage3, acticle3.getImgUrl());
                        holder.p3.setVisibility(View.VISIBLE);
                    } else {
                    	holder.p3.setVisibility(View.INVISIBLE);
                    }
                }
                
                // Listeners are rebound on every bind so a recycled row opens the articles it now
                // shows. The captured article is null for a slot beyond the nested list's size.
                if( holder.p1 != null ){
                	holder.p1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	LazyListenForwardHelper.openTarget(acticle1, (Activity) getContext());
                        }
                    });
                }
                if( holder.p2 != null ){
                	holder.p2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	LazyListenForwardHelper.openTarget(acticle2, (Activity) getContext());
                        }
                    });
                }
                if( holder.p3 != null ){
                	holder.p3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	LazyListenForwardHelper.openTarget(acticle3, (Activity) getContext());
                        }
                    });
                }
            }
        }

        return view;
    }

    /**
     * A null argument empties the list but does not call notifyDataSetChanged. Only a non-null
     * list refreshes the view.
     */
    public void addActicles(List<TataActicle> items) {
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views. Label rows use title and item, while content rows use the three
     * title and image pairs and the slot containers p1 to p3.
     */
    class ViewHolder {
    	TextView title;
        ImageView mainimage;
        
        TextView title2;
        ImageView mainimage2;
        
        TextView title3;
        ImageView mainimage3;
        
        View item;
        
        View p1, p2, p3;
    }

}
