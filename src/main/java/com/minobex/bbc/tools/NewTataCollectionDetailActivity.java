/*
 * Shows the detail page for one collection received through the intent. onCreate inflates a header
 * with the title, cover, counters and buttons, places it above a comment list, and then calls
 * initData to fill that header from the collection. On the first resume and on every swipe
 * refresh, refreshDetailInfo reads cached entries and then requests the collection's entries from
 * TataDataMan, updating the entry-count label and stopping the refresh spinner. The save button
 * toggles favorite status: it restyles itself at once and writes the change on a background
 * thread. The header widgets must exist before initData runs, which onCreate ensures by building
 * the header first.
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.comment.Comment;
import com.tormevex.comment.FollowCommentAdapter;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.tools.imageviewer.ImageViewerLauncher;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class NewTataCollectionDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView mListView;

    private FollowCommentAdapter mAdapter;
    private ImageView mainImage;
    private TextView titleText;
    private TextView downloadText;
    private TextView mainCatagoryText;
    TextView chapterNumText;
    private TextView readBtn;
    private View commentHeader;
    private TextView bookCommentNumText;

    private View detailContainer;

    TextView saveBtn;

    private TextView descText;

    /**
     * Set from the "collection" extra in onCreate. Every method except refreshBookDetailInfo
     * dereferences it directly, so the activity must be started with that extra, as
     * toNewTataCollectionDetailActivity does.
     */
    TataActicle collection;

    /**
     * Makes onResume start the entry load once per activity instance instead of on every return to
     * the foreground.
     */
    private boolean isFirst = true;

    /**
     * Stores the collection under the key that onCreate reads back with getSerializableExtra, so
     * TataActicle must be Serializable. The transition animation is applied right after
     * startActivity.
     */
    public static void toNewTataCollectionDetailActivity(Activity activity, TataActicle collection) {
        Intent intent = new Intent(activity, NewTataCollectionDetailActivity.class);
        intent.putExtra("collection", collection);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    /**
     * Entries of the collection as last loaded. The cache read and the network result each replace
     * it wholesale, and its size drives chapterNumText.
     */
    List<TataActicle> items = new ArrayList<TataActicle>();

    SwipeRefreshLayout mSwipeLayout;

    /**
     * Uses the collection id as a string key for both the cache and the request. The cached
     * entries are applied first so a count shows before the network answers, and the network
     * result then overwrites it. For example, with 3 cached and 5 returned entries, the label
     * first shows 3 and then 5. A null or empty result leaves the previous items and label in
     * place.
     */
    private void refreshDetailInfo() {
        final String typeCode = String.valueOf(collection.getId());
        List<TataActicle> cacheItems = TataDataMan.getDataMan().loadCacheByMenu(typeCode);
        if (cacheItems != null && cacheItems.size() > 0) {
            items.clear();
            items.addAll(cacheItems);
            chapterNumText.setText(cacheItems.size() + "个条目");
        }
        TataDataMan.getDataMan().listTataActicleById(typeCode, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String error) {
                // The spinner is stopped on failure too, so a failed pull does not leave it
                // running.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object sender, Object value) {
                // The listener hands back an untyped value; anything other than a List here throws
                // ClassCastException.
                List<TataActicle> acticles = (List<TataActicle>) value;
                if (acticles != null && acticles.size() > 0) {
                    items.clear();
                    items.addAll(acticles);
                    chapterNumText.setText(acticles.size() + "个条目");
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Inflates against the ListView so layout params are resolved, with attachToRoot false because
     * addHeaderView attaches it. The widgets are cached in fields that initData and
     * refreshBookDetailInfo write to later.
     */
    private View getHeaderView(ViewGroup parent) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.tingshu_tata_menu_detail_head, parent, false);
        mainImage = (ImageView) headerView.findViewById(R.id.mainImage);
        titleText = (TextView) headerView.findViewById(R.id.titleText);
        downloadText = (TextView) headerView.findViewById(R.id.downloadText);
        mainCatagoryText = (TextView) headerView.findViewById(R.id.mainCatagoryText);
        chapterNumText = (TextView) headerView.findViewById(R.id.chapterNumText);
        saveBtn = (TextView) headerView.findViewById(R.id.saveBtn);
        readBtn = (TextView) headerView.findViewById(R.id.readBtn);
        detailContainer = headerView.findViewById(R.id.detailContainer);
        commentHeader = headerView.findViewById(R.id.commentHeader);
        bookCommentNumText = (TextView) headerView.findViewById(R.id.bookCommentNumText);

        // Placeholder count shown until refreshDetailInfo loads entries.
        chapterNumText.setText("0个条目");

        // The read button and the catalog button both open the same list screen with the
        // collection's id and title.
        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String collectionId = String.valueOf(collection.getId());
                LazyListenForwardHelper.toTataCollectionListActivity(NewTataCollectionDetailActivity.this, collectionId, collection.getTitle());
            }
        });

        View catalogBtn = headerView.findViewById(R.id.catalogBtn);
        catalogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String collectionId = String.valueOf(collection.getId());
                LazyListenForwardHelper.toTataCollectionListActivity(NewTataCollectionDetailActivity.this, collectionId, collection.getTitle());
            }
        });
        saveBtn = (TextView) headerView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFavor is read on the main thread, and the button style, text and toast flip
                // immediately. Only the store write runs in the background. Adding also saves the
                // collection under the same code, while removing only drops the favor mark.
                final String code = String.valueOf(collection.getId());
                if (LazyListenDataMan.getDataMan().isFavor(code)) {
                    saveBtn.setBackgroundResource(R.drawable.tingshu_btn_round_bg_tushu_unsave);
                    saveBtn.setTextColor(getResources().getColor(R.color.main_color));
                    ToastUtils.show("已专辑中移除");
                    saveBtn.setText("加入专辑");
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            LazyListenDataMan.getDataMan().removeFavor(code);
                        }
                    });
                } else {
                    saveBtn.setBackgroundResource(R.drawable.tingshu_btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(R.color.white));
                    ToastUtils.show("已添加到专辑");
                    saveBtn.setText("移除专辑");
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            LazyListenDataMan.getDataMan().addFavor(code);
                            LazyListenDataMan.getDataMan().saveTingshuMenu(collection, code);
                        }
                    });
                }
            }
        });
        return headerView;
    }

    /**
     * API 21 and up color the status bar directly. API 19–20 lack that call, so the bars are made
     * translucent and SystemBarTintManager draws a tinted view behind the status bar. Below 19
     * nothing changes.
     */
    @SuppressLint("NewApi")
    @Override
    public void setStatusColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 20) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintManager = new SystemBarTintManager(this);
                tintManager.setTintColor(getResources().getColor(R.color.main_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tingshu_tata_menu_detail);

        // The key must match the one used in toNewTataCollectionDetailActivity.
        collection = (TataActicle) getIntent().getSerializableExtra("collection");

        mListView = (ListView) findViewById(R.id.xListView);
        // The adapter is bound to the comment list, not to items.
        mAdapter = new FollowCommentAdapter(this, list, new Handler());
        View headView = getHeaderView(mListView);

        // Added before setAdapter, since ListView before API 19 rejects headers added after an
        // adapter is set.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.main_color,
                R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        // Found in the activity layout, not the header. It must be assigned before initData,
        // because refreshBookDetailInfo writes to it.
        descText = (TextView) findViewById(R.id.descText);

        initData();
    }

    /**
     * Comments shown by mAdapter. Each change below is followed by notifyDataSetChanged so the
     * list redraws.
     */
    private List<Comment> list = new ArrayList<Comment>();


    public void clearData() {
        list.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Appends the page after the existing comments. Null or empty input returns without notifying.
     */
    public void refreshPullDataAtHead(List<Comment> data) {
        if (data == null || data.size() < 1)
            return;

        list.addAll(data);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Replaces all comments, but a null or empty page leaves the current list in place rather than
     * clearing it.
     */
    public void refreshPullData(List<Comment> data) {
        if (data == null || data.size() < 1)
            return;

        list.clear();

        list.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public String getStatType() {
        return "etingnovel-menu";
    }

    /**
     * Reports the collection id, so collection must be set before this is called.
     */
    @Override
    public String getStatValue() {
        return String.valueOf(collection.getId());
    }

    /**
     * Returns without touching views when the collection or its id is null. A missing title keeps
     * the current text, a missing type name clears the category, and a missing subtitle shows a
     * fixed fallback text.
     */
    public void refreshBookDetailInfo() {
        if (collection == null || collection.getId() == null) return;

        if (!TextUtils.isEmpty(collection.getTitle())) {
            titleText.setText(collection.getTitle());
        }
        downloadText.setText(collection.getViewTimes() + "次下载");

        String category = "";
        if (!TextUtils.isEmpty(collection.getTypeName())) {
            category = collection.getTypeName();
        }

        mainCatagoryText.setText(category);

        String intro = "";
        if (!TextUtils.isEmpty(collection.getSubtitle())) {
            intro = collection.getSubtitle();
        } else {
            intro = "暂无介绍";
        }

        descText.setText(intro);
    }


    /**
     * Called once from onCreate after the header exists. The save-button styling here mirrors the
     * click handler, so the initial look matches the stored favor state.
     */
    public void initData() {

        if (!TextUtils.isEmpty(collection.getTitle())) {
            titleText.setText(collection.getTitle());
        }

        ImageManager.bindImage(mainImage, collection.getImgUrl());

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(collection.getImgUrl()) && collection.getImgUrl().toLowerCase().startsWith("http")) {
                    ImageViewerLauncher.open(NewTataCollectionDetailActivity.this, collection.getImgUrl());
                }
            }
        });

        String code = String.valueOf(collection.getId());
        if (!LazyListenDataMan.getDataMan().isFavor(code)) {
            saveBtn.setBackgroundResource(R.drawable.tingshu_btn_round_bg_tushu_unsave);
            saveBtn.setTextColor(getResources().getColor(R.color.main_color));
            saveBtn.setText("加入专辑");
        } else {
            saveBtn.setBackgroundResource(R.drawable.tingshu_btn_round_bg_tushu);
            saveBtn.setTextColor(getResources().getColor(R.color.white));
            saveBtn.setText("移除专辑");
        }

        refreshBookDetailInfo();

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            // The comment list is cleared after the request is started, not when it returns.
            refreshDetailInfo();
            list.clear();
        }
    }

    /**
     * The spinner is stopped by refreshDetailInfo's callbacks, not here.
     */
    @Override
    public void onRefresh() {
        list.clear();
        refreshDetailInfo();
    }

}
