/*
 * Shows history keywords as one text row each, taken from the list given to the constructor. The
 * base adapter is created with no items, so the count and item lookups are overridden to read that
 * list directly.
 */
package com.minobex.bbc.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.bbc.R;

import java.util.List;

public class HistoryWordAdapter<T> extends ArrayAdapter<String> {
    /**
     * The caller's list is read on every call, so its current contents decide the rows.
     */
    private List<String> items;

    public HistoryWordAdapter(Context context, List<String> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.tingshu_news_query_history_row, parent, false);
    }

    class ViewHolder {
        ImageView mainimage;
        TextView title;
        TextView label1;
        TextView label2;
        ImageView operateIcon;
        View bgPanel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its title view cached in a tag holder only when no recycled row is
        // passed in. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }
        }

        String keyword = getItem(position);
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.title.setText(keyword);

        }
        return convertView;
    }
}
