/*
 * Adapter that renders each TataActicleMenu as one list row, with the menu label as its title and
 * its articles as tiles inside a FlowLayout. It reads from the list handed to the constructor
 * rather than ArrayAdapter's own storage, so getCount and getItem are overridden to use it, and
 * addActicles refills that list in place. Clicking a row opens the menu query screen for the
 * menu's code and label, and clicking a tile opens that article. Both click handlers cast the
 * adapter's context to Activity, so the adapter must be created with an Activity.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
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
import com.tormevex.base.view.FlowLayout;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;
import com.minobex.bbc.R;

import java.util.List;

public class BookListenAdapter<T> extends ArrayAdapter<TataActicleMenu> {
    /**
     * Held by reference, not copied, so addActicles changes the caller's list too. It must be
     * non-null because getCount dereferences it.
     */
    List<TataActicleMenu> items;

    public BookListenAdapter(Context context, List<TataActicleMenu> items) {
        // No items are given to ArrayAdapter, so its internal storage stays empty and every read
        // goes through items.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TataActicleMenu getItem(int pos) {
        // Out-of-range positions return null instead of throwing.
        if (pos >= 0 && pos < getCount()) {
            return items.get(pos);
        } else {
            return null;
        }
    }

    public View createView(int position, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        return inflater.inflate(R.layout.tingshu_index_smallitem, viewGroup, false);
    }

    public int getItemViewType(int position) {
        return 1;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;

        // Inflation and view lookups happen only for a fresh view. A recycled convertView reuses
        // the holder stored in its tag.
        if (view == null) {
            view = createView(position, viewGroup);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.title = (TextView) view
                        .findViewById(R.id.title);
                holder.mainimage = (ImageView) view
                        .findViewById(R.id.mainimage);

                holder.flowlayout = (FlowLayout) view
                        .findViewById(R.id.itemContainer);

                holder.item = view.findViewById(R.id.item);
                view.setTag(holder);
            }
        }

        final TataActicleMenu item = getItem(position);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if( holder.flowlayout != null ){
                // The tiles are rebuilt on every bind, because a recycled row may still show
                // another menu's articles.
                addItems(item, holder.flowlayout);
            }

            if (holder.title != null) {
                holder.title.setText(item.getLabel());
            }

            if (holder.item != null) {
                // The listener is replaced on each bind, so a recycled row opens the menu it
                // currently shows.
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	LazyListenForwardHelper.toQueryTataMenuActivity((Activity) getContext(), item.getCode(), item.getLabel());
                    }
                });
            }
        }

        return view;
    }

    public void addItems(TataActicleMenu item, FlowLayout flowLayout) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Without this, the tiles of a recycled row would pile up on top of the previous menu's
        // tiles.
        flowLayout.removeAllViews();
        
        for(int i = 0 ; i < item.getActicles().size(); i++ ){
        	final TataActicle acticle = item.getActicles().get(i);
        
            View child = inflater.inflate(R.layout.book_top_small_row, flowLayout, false);
            
            TextView tv = (TextView)child.findViewById(R.id.title);
            ImageView iv = (ImageView)child.findViewById(R.id.mainimage);

            tv.setText(acticle.getTitle());
            
            // The image source falls back from the big image URL to the normal image URL, and then
            // to a fixed default when both are empty or null.
            String url = acticle.getBigImgUrl();
            if( TextUtils.isEmpty(url) ){
            	url = acticle.getImgUrl();
            }
            if( TextUtils.isEmpty(url) ){
            	url = "http://ads.tatatimes.com/test/shaoer.jpg";
            }
            // The 4dp value is converted to pixels for the screen density before it is passed on.
            // The 1.66f is passed through unchanged.
            ImageManager.bindCircleImageCenterCrop(iv, url, DensityUtil.dip2px(getContext(), 4.0f), 1.66f);
            
            flowLayout.addView(child);
            
            // Because acticle is final per iteration, each tile's listener keeps its own article.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	LazyListenForwardHelper.openTarget(acticle, (Activity) getContext());
                }
            });
        }
    }

    public void addActicles(List<TataActicleMenu> items) {
        // Clears even when the argument is null, and notifies the list either way.
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views. This adapter fills only title, mainimage, flowlayout and item.
     */
    class ViewHolder {
    	TextView title;
        ImageView mainimage;
        
        TextView title2;
        ImageView mainimage2;
        
        TextView title3;
        ImageView mainimage3;
        
        FlowLayout flowlayout;

        View item;
        
        View p1, p2, p3;
    }

}
