/*
 * Stand-in for the native-ad service SDK (com.tormevex.sdk.nativeads), which can't be had here. A plain ad
 * service that serves no ads: TataAdAdapter passes the wrapped rows through unchanged and maps positions 1:1.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/** Wraps a list adapter to place ads at the positioning's slots; this stand-in serves none, so rows pass through. */
public class TataAdAdapter extends BaseAdapter {

    private final ListAdapter originalAdapter;

    public TataAdAdapter(Context context, ListAdapter originalAdapter,
            TataNativeAdPositioning.TataClientPositioning positioning) {
        this.originalAdapter = originalAdapter;
        originalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
    }

    /** Ad impressions and clicks would go to this listener; with no ads there are none. */
    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
    }

    /** Asks the ad service for ads of this unit; the stand-in has none to give, so no row changes. */
    public void loadAds(String adUnitId) {
    }

    /** The wrapped adapter's position of a list position: 1:1, as no ad rows are placed. */
    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return originalAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return originalAdapter.isEnabled(getOriginalPosition(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return originalAdapter.areAllItemsEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return originalAdapter.getView(getOriginalPosition(position), convertView, parent);
    }
}
