package com.tormevex.listen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.bbc.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.tradio.RadioMgr;

/**
 * The listen player: shows an article, plays its audio through ListenMgr and records it as the
 * last played; the article can be paused, favoured and downloaded. Closing it stops playback when
 * the close-play setting (SuperDataMan.SETTING_PLAY_CLOSE) is off.
 */
public class ListenerBrowserActivity extends ListenerPowerBrowser {

    private ListenActicle acticle;
    private ImageView playBtn, favorBtn, downloadBtn;
    private TextView timeText;
    private final Handler handler = new Handler();
    /**
     * Refreshes the play button, the time and the store buttons every second. show starts it and
     * onDestroy removes it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refreshPlay();
            refreshStore();
            handler.postDelayed(this, 1000);
        }
    };

    public static void open(ListenActicle acticle, Context context) {
        // Rows without an mp3 path (the date headers of the daily list) are not articles.
        if (TextUtils.isEmpty(acticle.getMp3path())) {
            return;
        }
        // The article is passed whole as a serializable extra, so onCreate doesn't need to fetch
        // it.
        Intent intent = new Intent(context, ListenerBrowserActivity.class);
        intent.putExtra("acticle", acticle);
        start(context, intent);
    }

    /** Opens the article of that id, fetched from the server. */
    public static void openById(Long id, Activity activity) {
        openMsgById(id, activity);
    }

    /**
     * No "acticle" extra is set here, so onCreate fetches the article by this id.
     */
    public static void openMsgById(long id, Context context) {
        Intent intent = new Intent(context, ListenerBrowserActivity.class);
        intent.putExtra("id", id);
        start(context, intent);
    }

    /**
     * Starting from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK. The open
     * animation can only be applied to an Activity.
     */
    private static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_browser);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);
        downloadBtn = (ImageView) findViewById(R.id.downloadBtn);
        timeText = (TextView) findViewById(R.id.timeText);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acticle == null) {
                    return;
                }
                // If playing, pause. If this article is loaded but paused, resume. Otherwise start
                // this article from the beginning.
                if (ListenMgr.isPlaying()) {
                    ListenMgr.pause();
                } else if (isCurrent()) {
                    ListenMgr.resume();
                } else {
                    play();
                }
                refreshPlay();
            }
        });
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acticle == null) {
                    return;
                }
                ListenDataMan dataMan = ListenDataMan.getListenDataMan();
                // Toggles the favourite. Only adding shows a toast.
                if (dataMan.isFavor(acticle)) {
                    dataMan.removeFavor(acticle);
                } else {
                    dataMan.addFavor(acticle);
                    ToastUtils.show("已添加到我的收藏");
                }
                refreshStore();
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acticle == null) {
                    return;
                }
                // An existing file is reported before the network setting is checked.
                if (FileDownload.isExistFile(acticle.getMp3path())) {
                    ToastUtils.show("已经下载过了");
                } else if (!DownloadMgr.downloadAllowed(ListenerBrowserActivity.this)) {
                    ToastUtils.show("请在播放设置中打开2G/3G/4G网络下载开关");
                } else {
                    // The article is recorded in the download store before the download starts, so
                    // refreshStore shows it as downloaded straight away.
                    ListenDataMan.getListenDataMan().saveDownloadListen(acticle);
                    DownloadMgr.getDownloadMgr().startListenDownload(ListenerBrowserActivity.this, acticle);
                    ToastUtils.show("已加入我的下载");
                    refreshStore();
                }
            }
        });

        acticle = (ListenActicle) getIntent().getSerializableExtra("acticle");
        if (acticle != null) {
            show();
        } else {
            // With no "id" extra either, id 0 is requested.
            ListenDataMan.getListenDataMan().getListenActicle(getIntent().getLongExtra("id", 0),
                    new HttpModuleHandleListener() {
                        @Override
                        public void onComplete(Object tag, Object result) {
                            if (result != null) {
                                acticle = (ListenActicle) result;
                                show();
                            } else {
                                ToastUtils.show("该节目不存在");
                            }
                        }

                        @Override
                        public void onFail(Object tag, String error) {
                            ToastUtils.show("网络连接失败");
                        }
                    });
        }
    }

    /**
     * Requires acticle to be set.
     */
    private void show() {
        ((TextView) findViewById(R.id.title)).setText(acticle.getTitle());
        ((TextView) findViewById(R.id.desc)).setText(acticle.getTypeName());
        ImageManager.bindImage((ImageView) findViewById(R.id.mainimage), acticle.getImgUrl());
        // An article ListenMgr already holds, for example when this screen is reopened, keeps its
        // position instead of restarting.
        if (!isCurrent()) {
            play();
        }
        refreshStore();
        // Removing before posting keeps a second show from running two tickers.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /**
     * The radio is released first so two streams don't play at once. The article is also recorded
     * as the last played.
     */
    private void play() {
        RadioMgr.release();
        ListenMgr.play(acticle);
        RecentDataMan.getDataMan().saveListen(acticle);
    }

    /** Whether ListenMgr holds this article. */
    private boolean isCurrent() {
        ListenActicle current = ListenMgr.getActicle();
        // Ids are compared by their string form, the same way ListenDataMan does.
        return current != null && String.valueOf(current.getId()).equals(String.valueOf(acticle.getId()));
    }

    private void refreshPlay() {
        playBtn.setImageResource(ListenMgr.isPlaying() ? R.drawable.listening_play_p : R.drawable.play_bar1_btn_play);
        timeText.setText(TimeUtil.getLeftTime(ListenMgr.getCurrentPosition()) + " / "
                + TimeUtil.getLeftTime(ListenMgr.getDuration()));
    }

    private void refreshStore() {
        ListenDataMan dataMan = ListenDataMan.getListenDataMan();
        favorBtn.setImageResource(dataMan.isFavor(acticle) ? R.drawable.listenfavored : R.drawable.listenfavor);
        downloadBtn.setImageResource(dataMan.containDownloadListen(acticle) ? R.drawable.listen_downloaded
                : R.drawable.listen_download);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ticker);
        // isFinishing is false when the activity is only being recreated, so playback is kept
        // then. The setting defaults to true, so playback stops only when the setting is
        // explicitly false.
        if (isFinishing() && !SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true)) {
            ListenMgr.stop();
        }
        super.onDestroy();
    }
}
