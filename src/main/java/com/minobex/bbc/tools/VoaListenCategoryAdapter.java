/*
 * Renders each header item as a titled row whose FlowLayout holds one small tile per child in the
 * header's datas list. It reads the list given to its constructor directly, so the owner's edits
 * to that list appear after notifyDataSetChanged.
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
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenForwardHelper;
import com.minobex.bbc.R;

import java.util.List;

public class VoaListenCategoryAdapter<T> extends ArrayAdapter<ListenCategoryItem> {

    List<ListenCategoryItem> items = null;

    public VoaListenCategoryAdapter(Context context, List<ListenCategoryItem> items) {
        // The superclass gets no items; getCount and getItem are overridden to read the shared
        // list instead.
        super(context, 0);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its views are cached in a ViewHolder tag, which recycled
        // rows reuse.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.itemContainer = (FlowLayout) convertView
                        .findViewById(R.id.itemContainer);
                convertView.setTag(holder);
            }
        }

        final ListenCategoryItem vo = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(vo.getTitle());
            addItems(vo.getTitle(), vo.datas, vo.getCategory(), holder.itemContainer);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The count comes from the shared list, so it follows the owner's clear and addAll
        // directly.
        return items.size();
    }

    @Override
    public ListenCategoryItem getItem(int pos) {
        return items.get(pos);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.voa_category_big_row, parent, false);
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        FlowLayout itemContainer;
    }

    public void addItems(final String title, List<ListenCategoryItem> items,final String category, FlowLayout itemContainer) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A recycled row still holds the tiles of its previous header, so they are removed before
        // the new children are added.
        itemContainer.removeAllViews();
        for (final ListenCategoryItem item : items) {
            View view = inflater.inflate(R.layout.voa_listen_category_small_row, itemContainer, false);
            TextView txtTitle = (TextView) view.findViewById(R.id.title);
            ImageView mainimage = (ImageView) view.findViewById(R.id.mainimage);
            txtTitle.setText(item.getTitle());
            String imgUrl = item.getImgUrl();
            // A null or empty image URL falls back to a fixed default icon.
            if (TextUtils.isEmpty(imgUrl)) imgUrl = "http://cdn.example/img/tingshu.png";
            ImageManager.bindCircleImage(mainimage, imgUrl, DensityUtil.dip2px(getContext(), 4));
            itemContainer.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String title = item.getTitle();
                    // Only a tile whose item has a non-empty category opens the category screen,
                    // and the item's title is what gets passed.
                    if (!TextUtils.isEmpty(item.getCategory())) {
                        ListenForwardHelper.toListenCategoryActivity((Activity) getContext(), title);
                    }
                }
            });
        }
    }
}
