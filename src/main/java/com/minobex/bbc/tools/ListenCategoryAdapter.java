/*
 * Category list adapter that shows rows from its own list instead of ArrayAdapter's storage. The
 * count, item lookup, addAll and clear all work on that list. A row whose item has a null category
 * uses the header layout (view type 0); any other row uses the simple layout (type 1). A row can
 * also carry a paired item in right, shown as a second column. Tapping a column title opens the
 * category screen for that title.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenForwardHelper;
import com.minobex.bbc.R;

import java.util.List;

public class ListenCategoryAdapter<T> extends ArrayAdapter<ListenCategoryItem> {

    /**
     * This is kept by reference, not copied, so addAll and clear change the list the caller passed
     * in.
     */
    private List<ListenCategoryItem> items;
    public ListenCategoryAdapter(Context context, List<ListenCategoryItem> objects) {
        // No objects are passed to super, so ArrayAdapter's own storage stays empty and the
        // overridden methods here supply the data.
        super(context,0);
        this.items = objects;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public ListenCategoryItem getItem(int position){
        // Out-of-range positions, such as -1 or getCount(), return null instead of throwing.
        return position>=0 && position<getCount() ? items.get(position):null;
    }

    public View createView(int position, ViewGroup parent){
        ListenCategoryItem item = items.get(position);
        // The layout is chosen with the same null-category test as getItemViewType, so a recycled
        // view always matches its type.
        return item.getCategory() == null ? LayoutInflater.from(getContext()).inflate(R.layout.listen_head_category_row, parent, false) : LayoutInflater.from(getContext()).inflate(R.layout.listen_file_category_simple_row, parent, false);
    }

    @Override
    public int getItemViewType(int position){
        // Returns 0 for header rows and 1 for simple rows, matching the count of 2 below. Returns
        // -1, Adapter.IGNORE_ITEM_VIEW_TYPE, outside the list.
        return position >= 0 && position < getCount() ? (items.get(position).getCategory()==null? 0:1): -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * This replaces the contents rather than appending, then refreshes the list view.
     */
    public void addAll(List<ListenCategoryItem> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, final ViewGroup parent){
        final ListenCategoryItem item = getItem(position);
        // A holder is built only for a newly inflated view. A recycled view keeps its holder in
        // the tag.
        if(convertView == null){
            convertView=createView(position, parent);

            ViewHolder holder = new ViewHolder();

            if(convertView!=null) {
                holder.title = ((TextView)convertView.findViewById(R.id.title));
                holder.title2 = ((TextView)convertView.findViewById(R.id.title2));
                convertView.setTag(holder);
            }
        }

        if(convertView!=null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A field is null when the inflated layout has no view with that id, so each field is
            // checked before use.
            if (holder.title != null) {
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                // The listener is set again on every bind so a recycled view never keeps the
                // previous row's item. It navigates only when the category is non-empty, so
                // tapping a header title does nothing.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = item.getTitle();
                        if (!TextUtils.isEmpty(item.getCategory())) {
                            // The cast requires the adapter to have been built with an Activity as
                            // its context.
                            ListenForwardHelper.toListenCategoryActivity((Activity) getContext(), title);
                        }
                    }
                });
            }

            // When there is no paired item, the second column is hidden and its listener removed
            // so a recycled view drops the old target.
            if (holder.title2 != null && item.right != null) {
                holder.title2.setText(item.right.getTitle());
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = item.right.getTitle();
                        ListenForwardHelper.toListenCategoryActivity((Activity) getContext(), title);
                    }
                });
            } else if (holder.title2 != null){
                holder.title2.setVisibility(View.GONE);
                holder.title2.setOnClickListener(null);
            }
        }

        return convertView;
    }

    @Override
    public void clear() {
        // This only empties the list; it doesn't call notifyDataSetChanged.
        items.clear();
    }

    class ViewHolder {
        TextView title;
        TextView title2;
        View topSeparator;
    }
}
