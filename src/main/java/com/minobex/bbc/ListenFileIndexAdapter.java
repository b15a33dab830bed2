/*
 * Feeds a ListView with article rows from a list the caller supplies, which the adapter holds by
 * reference and serves in place of ArrayAdapter's own storage. Each article picks one of two row
 * layouts: one without a menu id gets the heading-text layout, and the rest get the index-row
 * layout. getItemViewType reports the same split, so a recycled view comes back with the matching
 * layout. getView finds the child views once per new row, keeps them in a tag holder, then fills
 * whichever of them that layout actually has.
 */
package com.minobex.bbc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;
import java.util.WeakHashMap;

public class ListenFileIndexAdapter extends ArrayAdapter<ListenActicle> {
    private List<ListenActicle> items;
    private WeakHashMap<View, ListenActicle> tempNewsMap = new WeakHashMap<View, ListenActicle>();

    /**
     * Passes 0 as the resource id because rows are inflated in createView. values is kept as the
     * backing list, so getCount and getItem read it rather than the superclass's list.
     */
    public ListenFileIndexAdapter(Context context, List<ListenActicle> values) {
        super(context, 0);
        this.items = values;
    }

    class ViewHolder {
        View topSeparator;
        ImageView readedIcon;
        TextView subtitle;
        TextView title;
        ImageView downloadBtn;
        TextView dateText;
        TextView numText;
        TextView category;
        TextView downloadProgress;
        ImageView mainimage;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Returns null for any position outside 0 to getCount()-1 instead of throwing.
     */
    public ListenActicle getItem(int position) {
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

    /**
     * Replaces rather than appends: the held list is cleared before values are copied in, then the
     * ListView is told to redraw.
     */
    public void addAll(List<ListenActicle> values) {
        items.clear();
        items.addAll(values);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        ListenActicle item = items.get(position);
        View view = null;
        if (item.getMenuId() == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.voalisten_head_text_row, parent, false);
        } else
            view = LayoutInflater.from(getContext()).inflate(R.layout.voalisten_index_row, parent, false);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with createView and getViewTypeCount: 0 for a missing menu id, 1 otherwise,
        // and -1 for an out-of-range position.
        return position < 0 || position >= getCount() ? -1 : (items.get(position).getMenuId() == null ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListenActicle rec = getItem(position);
        View view = convertView;
        if (view == null) {
            view = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (view != null) {
                holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.numText = (TextView) view.findViewById(R.id.numText);
                holder.category = (TextView) view.findViewById(R.id.category);
                holder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
                holder.downloadBtn = (ImageView) view.findViewById(R.id.downloadBtn);
                holder.dateText = (TextView) view.findViewById(R.id.dateText);
                holder.numText = (TextView) view.findViewById(R.id.numText);
                holder.downloadProgress = (TextView) view.findViewById(R.id.downloadProgress);
                view.setTag(holder);
            }
        }
        if (view != null) {
            // A holder field is null when the row's layout lacks that id, so every binding below
            // is guarded.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.title != null)
                holder.title.setText(rec.getTitle());

            if (holder.dateText != null) {
                holder.dateText.setText(TimeUtil.getDateMD(rec.getCreateTime()));
            }
            if (holder.numText != null) {
                holder.numText.setText("" + rec.getDownloadCount());
            }

            if (holder.category != null) {
                // Shows the type name and the formatted duration joined by a bullet with two
                // spaces on each side.
                holder.category.setText("" + rec.getTypeName() + "  •  " + TimeUtil.getTimestr(rec.getMp3TimeComsume()));
            }

            if (holder.mainimage != null && !TextUtils.isEmpty(rec.getImgUrl())) {
                ImageManager.bindImage(holder.mainimage, rec.getImgUrl());
            } else if (holder.mainimage != null) {
                // Clearing matters for recycled rows, which would otherwise keep the previous
                // article's picture when this article has no image URL.
                holder.mainimage.setImageBitmap(null);
            }
        }
        return view;
    }

    public void refreshProgress() {
    }
}
