package com.tormevex.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.List;

/** The menus of one listen category, from the server; a tap opens the menu's articles. */
public class ListenCategoryActivity extends ETActivity {

    private ListenAdapter<ListenMenu> adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_list);
        // The title extra is both the heading and the category passed to listMenu.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title);
        desc = (TextView) findViewById(R.id.desc);
        ListView listView = (ListView) findViewById(R.id.xListView);
        adapter = new ListenAdapter<ListenMenu>(this, new ArrayList<ListenMenu>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem gives null for positions outside the list; those taps do nothing.
                ListenMenu menu = adapter.getItem(position);
                if (menu != null) {
                    ListenForwardHelper.toListenListFileActivity(ListenCategoryActivity.this, menu.getId(),
                            menu.getMenuName(), menu);
                }
            }
        });
        ListenDataMan.getListenDataMan().listMenu(title, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                // The result is taken to be a list of ListenMenu; the cast is unchecked.
                show((List<ListenMenu>) result);
            }

            @Override
            public void onFail(Object tag, String error) {
                // A failure shows the same empty state as an empty result.
                show(new ArrayList<ListenMenu>());
            }
        });
    }

    private void show(List<ListenMenu> menus) {
        adapter.addAll(menus);
        // desc is shown only when there are no menus.
        desc.setVisibility(menus.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
