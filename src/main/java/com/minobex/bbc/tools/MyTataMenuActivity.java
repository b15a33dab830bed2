/*
 * Screen that lists the user's favorite articles from LazyListenDataMan. It reloads them on every
 * resume and on swipe refresh. A long press opens a dialog with one entry, which removes that
 * favorite by id and reloads. The adapter shares the items list, so each reload refills that list
 * in place and then notifies the adapter.
 */
package com.minobex.bbc.tools;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.ETActivity;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.ebase.data.TataActicle;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class MyTataMenuActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    MyTingshuIndexAdapter mAdapter;
    private TextView desc;
    /**
     * 列表为空时显示的视图
     */
    private View listViewBtn;
    private Long menuId;
    private String menuName;

    private ListView mListView;
    private boolean isFirst = true;

    Handler handler = new Handler();
    SystemBarTintManager tintManager;

    View setHeadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytatamenu_activity);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.topicList);

        // items is already set here because field initializers run before onCreate. Later reloads
        // change this same list and never replace it.
        mAdapter = new MyTingshuIndexAdapter(this, items);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item returns false, so the long press isn't consumed.
                TataActicle tataActicle = mAdapter.getItem(position);
                if (tataActicle == null) {
                    return false;
                }
                // The article id is turned into the string form that removeFavor takes.
                final String code = String.valueOf(tataActicle.getId());

                List<String> list = new ArrayList<String>();
                list.add("删除");
                SwListDialog dialog = new SwListDialog(MyTataMenuActivity.this, list);
                dialog.setItemListener(new SwListDialog.ItemListener() {
                    @Override
                    public void click(int sel, String name) {
                        // Index 0 is the only entry ("删除", delete). onLoad follows the removal so
                        // the row disappears at once.
                        switch (sel) {
                            case 0:
                                LazyListenDataMan.getDataMan().removeFavor(code);
                                onLoad();
                                break;
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });

    }

    private List<TataActicle> items = new ArrayList<TataActicle>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up favorites added or removed on other screens.
        onLoad();
    }

    /**
     * 数据重新载入
     */
    final void onLoad() {
        List<TataActicle> tatas = LazyListenDataMan.getDataMan().listFavors();
        // Empty and null results are handled here rather than in refreshPullData. That method
        // returns early without clearing, which would leave stale rows.
        if (tatas != null && tatas.size() > 0) {
            refreshPullData(tatas);
        } else {
            items.clear();
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 清除数据并通知内容更新
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullData(List<TataActicle> items) {
        if (items == null || items.size() < 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            return;
        }
        // The empty view is hidden only when there is at least one favorite to show.
        listViewBtn.setVisibility(View.GONE);
        this.items.clear();
        this.items.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }
}
