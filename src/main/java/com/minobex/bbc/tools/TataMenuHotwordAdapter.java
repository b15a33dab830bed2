/*
 * Binds a caller-owned list of hotwords to rows that each show one keyword.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minobex.bbc.R;

import java.util.List;

/**
 * The hotword grid of the menu search; reads the caller's list.
 */
public class TataMenuHotwordAdapter<T> extends ArrayAdapter<Hotword> {
    private List<Hotword> items;

    public TataMenuHotwordAdapter(Context context, List<Hotword> items) {
        // No resource or list is passed to ArrayAdapter; getCount and getItem read items instead.
        // The caller therefore changes that list and calls notifyDataSetChanged, rather than using
        // ArrayAdapter's add or clear.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Hotword getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tingshu_news_query_keyword_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getKeyword());
        return convertView;
    }
}
