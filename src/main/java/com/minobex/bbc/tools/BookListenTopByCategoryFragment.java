/*
 * Builds one ranking page for a category code. It shows the daily cache for that code first, then
 * fetches the menus from the server. Both sources pass through refreshData, which flattens the
 * menus into rows for the adapter. Pull-to-refresh repeats the fetch, and each fetch ends by
 * stopping the refresh spinner.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.minobex.bbc.BbcDataMan;
import com.minobex.bbc.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataActicleMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the book tabs, the ranking of one category code as BookListenTopByCategoryActivity
 * shows it: a label row per menu, then its articles three to a row. Shows the cached menus first,
 * then the fetched ones.
 */
public class BookListenTopByCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private List<TataActicle> items = new ArrayList<TataActicle>();
    private BookListenCategoryAdapter<TataActicle> mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private String code;

    /**
     * The framework needs this constructor to recreate the fragment; the code then comes back from
     * the saved arguments.
     */
    public BookListenTopByCategoryFragment() {
    }

    /**
     * Stores the code in the arguments rather than in a field, so it survives recreation through
     * the no-argument constructor.
     */
    public BookListenTopByCategoryFragment(String code) {
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        code = getArguments().getString("code");
        View view = inflater.inflate(R.layout.tingshu_book_category_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.topicList);
        mAdapter = new BookListenCategoryAdapter<TataActicle>(getActivity(), items);
        listView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        // The cache is read only while the list handed to the adapter is empty, so a new view over
        // existing rows skips it. The server fetch below runs every time.
        if (items.isEmpty()) {
            refreshData(BbcDataMan.getDataMan().loadNewDailyCache(code));
        }
        onLoad();
        return view;
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {
        TataDataMan.getDataMan().listTingshuIndexByTab(code, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object caller, String errcode) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object caller, Object content) {
                // The listener hands back untyped content; it is cast to the menu list that
                // refreshData expects.
                refreshData((List<TataActicleMenu>) content);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Flattens the menus into a label row (id -1, code in type) each, followed by rows of up to
     * three articles, the last padded with blanks.
     */
    private void refreshData(List<TataActicleMenu> menus) {
        // A null or empty result leaves the current rows as they are.
        if (menus == null || menus.size() < 1) {
            return;
        }
        List<TataActicle> rows = new ArrayList<TataActicle>();
        for (TataActicleMenu menu : menus) {
            TataActicle label = new TataActicle();
            label.setTitle(menu.getLabel());
            label.setType(menu.getCode());
            // Id -1 marks the row as a menu label instead of an article row.
            label.setId(-1L);
            rows.add(label);
            List<TataActicle> list = menu.getActicles() == null ? new ArrayList<TataActicle>() : menu.getActicles();
            // Steps by three: seven articles give rows of articles 0-2, 3-5, and 6 plus two blank
            // articles, so every row holds exactly three.
            for (int j = 0; j < list.size(); j += 3) {
                TataActicle row = new TataActicle();
                for (int k = j; k < j + 3; k++) {
                    row.acticles.add(k < list.size() ? list.get(k) : new TataActicle());
                }
                rows.add(row);
            }
        }
        mAdapter.addActicles(rows);
    }
}
