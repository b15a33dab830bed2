/*
 * Backs a list of follow-reads: each row shows the sentence and its show title, and a tap opens
 * the detail screen for that row's item. New items can be put in front of the existing ones, in
 * the order given.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of follow-reads (text and where it comes from); a tap opens the practice screen. */
public class FollowReadIndexAdapter extends ArrayAdapter<FollowRead> {

    public FollowReadIndexAdapter(Context context, List<FollowRead> items) {
        super(context, R.layout.followread_index_item, items);
    }

    /**
     * Inserting each item at index i keeps the given order: with [a, b] added in front of [x], a
     * goes to 0 and then b to 1, giving [a, b, x].
     */
    public void addAllAtHead(List<FollowRead> data) {
        for (int i = 0; i < data.size(); i++) {
            insert(data.get(i), i);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list recycles them, and only a fresh row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.followread_index_item, parent, false);
        }
        final FollowRead item = getItem(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.source)).setText(item.getFromTitle());
        // The listener is set again on every bind so that a recycled row opens its current item,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowReadDetailActivity.open(item, getContext());
            }
        });
        return convertView;
    }
}
