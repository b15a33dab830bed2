package com.tormevex.listen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.ebase.data.ListenMenu;

import java.util.List;

/** Rows of listen menus: name and picture. */
public class ListenAdapter<T> extends ArrayAdapter<ListenMenu> {

    private final List<ListenMenu> items;

    public ListenAdapter(Context context, List<ListenMenu> items) {
        // The rows live in items, not in ArrayAdapter's own store, so getCount and getItem are
        // overridden to read items.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** The menu at position, or null outside the list. */
    @Override
    public ListenMenu getItem(int position) {
        // Positions outside the list give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Replaces the contents. */
    public void addAll(List<ListenMenu> menus) {
        // Replaces the rows, unlike ArrayAdapter.addAll, which appends. The given menus are copied
        // into items.
        items.clear();
        items.addAll(menus);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listen_file_simple_row, parent, false);
        }
        ListenMenu menu = items.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(menu.getMenuName());
        ImageView image = (ImageView) convertView.findViewById(R.id.mainimage);
        // A menu with no image URL leaves the image view as it was.
        if (!TextUtils.isEmpty(menu.getImgUrl())) {
            ImageManager.bindImage(image, menu.getImgUrl());
        }
        return convertView;
    }
}
