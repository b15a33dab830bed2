package com.tormevex.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.minobex.bbc.ListenFileIndexAdapter;
import com.minobex.bbc.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.data.ListenActicle;

import java.util.ArrayList;
import java.util.List;

/** A list of listen articles: a menu's from the server, or the user's favourites or downloads. */
public class ListenListFileActivity extends ETActivity {

    /**
     * Values of the "type" extra. When the extra is missing the list is treated as TYPE_MENU.
     */
    static final int TYPE_MENU = 0;
    static final int TYPE_FAVOR = 1;
    static final int TYPE_DOWNLOAD = 2;

    private int type;
    private ListView listView;
    private ListenFileIndexAdapter adapter;
    private TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_list);
        type = getIntent().getIntExtra("type", TYPE_MENU);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        desc = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.xListView);
        adapter = new ListenFileIndexAdapter(this, new ArrayList<ListenActicle>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenActicle acticle = adapter.getItem(position);
                if (acticle != null) {
                    ListenerBrowserActivity.open(acticle, ListenListFileActivity.this);
                }
            }
        });
        // Menu lists come from the server. A failure shows an empty list, so the empty-state text
        // appears.
        if (type == TYPE_MENU) {
            ListenDataMan.getListenDataMan().listListenByMenu(getIntent().getStringExtra("menuId"),
                    new HttpModuleHandleListener() {
                        @Override
                        public void onComplete(Object tag, Object result) {
                            // ListConvert always gives a List and never null.
                            show((List<ListenActicle>) result);
                        }

                        @Override
                        public void onFail(Object tag, String error) {
                            show(new ArrayList<ListenActicle>());
                        }
                    });
        } else {
            // Stored lists are read synchronously, so the saved scroll position can be applied
            // straight after them.
            show(stored());
            listView.setSelection(getIntent().getIntExtra("position", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored lists are read again on every resume. Menu lists are not fetched again.
        if (type != TYPE_MENU) {
            show(stored());
        }
    }

    /**
     * Any type other than TYPE_FAVOR reads the downloads.
     */
    private List<ListenActicle> stored() {
        return type == TYPE_FAVOR ? ListenDataMan.getListenDataMan().listFavors()
                : ListenDataMan.getListenDataMan().listDownloadListens();
    }

    private void show(List<ListenActicle> list) {
        adapter.addAll(list);
        // desc is the empty-state text. It is shown only when list has no articles.
        desc.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
