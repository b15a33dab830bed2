/*
 * Runs the app's home screen: a two-page pager with a matching tab bar, a side drawer of
 * shortcuts, a button that reopens the most recent item, and an app-update prompt. onCreate wires
 * the views and fragments and then calls initDrawer, which starts a one-second Timer that is
 * cancelled in onDestroy. onResume checks for updates once per activity life and refreshes the
 * play button every time. The update check stores its result in appUpdate, which checkUpdate and
 * downloadApp read later. The static instance field lets code outside this activity find a live
 * Tabhome.
 */
package com.minobex.bbc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.market.AppMarketHelper;
import com.tormevex.ebase.basic.SystemSettingDataMan;
import com.tormevex.ebase.basic.TimerSettingUtils;
import com.tormevex.etool.tips.TipUtils;
import com.tormevex.listen.AppDData;
import com.tormevex.listen.AppDownload;
import com.tormevex.listen.ListenForwardHelper;
import com.tormevex.listen.ListenMgr;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.listen.ListenerPowerBrowser;
import com.tormevex.listen.RecentDataMan;
import com.tormevex.rwordbook.WordBookForwardHelper;
import com.tormevex.settings.SettingsForwardHelper;
import com.tormevex.tradio.RadioMgr;
import com.minobex.bbc.tools.VoaRadioBrowserActivity;
import com.minobex.bbc.tools.LazyListenForwardHelper;
import com.minobex.bbc.tools.RadioSimpleListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Tabhome extends ETNoBackFragmentActivity {
    private View index_tab1, index_tab2;
    private ImageView mTab1, mTab2;
    private TextView tView1, tView2;
    private HomeViewPager mTabPager;

    private int zero = 0;
    private int currIndex = 0;// 当前页卡编号
    private int one;
    private int two;

    /**
     * Switches the pager without a smooth scroll; the page-change listener then restyles the tab
     * bar.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            mTabPager.setCurrentItem(index, false);
        }

    }

    /**
     * 为选项卡绑定监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Resets both tabs to their dimmed icon and colour, then highlights only the selected one.
         * An index other than 0 or 1 leaves both tabs dimmed, but currIndex still records it.
         */
        @Override
        public void onPageSelected(int index) {
            mTab1.setImageDrawable(getResources().getDrawable(R.drawable.zhuye_blur));
            mTab2.setImageDrawable(getResources().getDrawable(R.drawable.fenlei_blur));
            tView1.setTextColor(getResources().getColor(R.color.main_color_disabled));
            tView2.setTextColor(getResources().getColor(R.color.main_color_disabled));

            switch (index) {
            case 0:
                mTab1.setImageDrawable(getResources().getDrawable(R.drawable.zhuye));
                tView1.setTextColor(getResources().getColor(R.color.main_color));

                break;
            case 1:
                mTab2.setImageDrawable(getResources().getDrawable(R.drawable.fenlei));
                tView2.setTextColor(getResources().getColor(R.color.main_color));

                break;
            }
            currIndex = index;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //判断是否按两次返回 退出程序
    private long firstTime = 0;

    /**
     * Makes onResume run updateAppVersion only the first time it is called after creation.
     */
    private boolean isFirstIn = true;
    /**
     * Holds the most recently created Tabhome; it is set in onCreate and cleared in onDestroy, so
     * it can be null.
     */
    public static Tabhome instance = null;


    /**
     * Must run before the window content is set up, which is why onCreate calls it before
     * super.onCreate. Below API 19 it does nothing.
     */
    @SuppressLint("NewApi") private void setStatus() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // API 21 and above can colour the status bar directly. On 19 and 20 the bars are made
            // translucent, and SystemBarTintManager draws a tinted view behind the status bar
            // instead.
            if (android.os.Build.VERSION.SDK_INT > 20) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_statusbar_color));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setTintColor(getResources().getColor(R.color.main_statusbar_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }

    }

    @Override public void onCreate(Bundle savedInstanceState) {
        setStatus();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhome);
        // Keeps the soft keyboard hidden when this screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Publishes this activity before the finish listener below can read it through
        // getInstance.
        instance = this;

        mTabPager = (HomeViewPager) findViewById(R.id.tabhomepager);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());

        mTab1 = (ImageView) findViewById(R.id.index_tab1_img);
        mTab2 = (ImageView) findViewById(R.id.index_tab2_img);

        index_tab1 = findViewById(R.id.index_tab1);
        index_tab2 = findViewById(R.id.index_tab2);

        index_tab1.setOnClickListener(new MyOnClickListener(0));
        index_tab2.setOnClickListener(new MyOnClickListener(1));

        tView1 = (TextView) findViewById(R.id.index_tab1_text);
        tView2 = (TextView) findViewById(R.id.index_tab2_text);

        one = getWindowManager().getDefaultDisplay().getWidth() / 2;
        two = one * 2;

        // The list order fixes the page indexes: page 0 is IndexTabFragment and page 1 is
        // RadioSimpleListFragment, matching the click listeners registered with 0 and 1 above.
        List<Fragment> fragmentsList = new ArrayList<Fragment>(2);//保存全部Fragment信息
        fragmentsList.add(new IndexTabFragment());
        fragmentsList.add(new RadioSimpleListFragment());

        FragmentManager fm = getSupportFragmentManager();
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(fm, fragmentsList);
        mTabPager.setAdapter(mainPagerAdapter);
        // A limit above the page count keeps both fragments alive while they are off screen,
        // instead of recreating them on each swipe.
        mTabPager.setOffscreenPageLimit(3);

        // When a ListenerPowerBrowser finishes and no live Tabhome exists, it opens the main
        // screen from the browser's own context, so closing the player does not leave the app
        // without a home screen. The context is cast to Activity.
        ListenerPowerBrowser.setFinishListener(new ListenerPowerBrowser.ListenFinishListener() {
            @Override public void finish(Context context) {
                Tabhome instance = getInstance();
                if (instance == null || instance.isFinishing()) { //退出的时候
                    ForwardHelper.toMain((Activity) context);
                }
            }
        });

        findViewById(R.id.playingBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RecentDataMan.Recent recent = RecentDataMan.getDataMan().getLastActicle();
                if (recent == null) {
                    TipUtils.showToast("您还未听过任何节目");
                } else {
                    // isListenFirst selects which browser reopens the last item: the listening
                    // article or the radio entry. When there is no history, only a toast is shown.
                    if (recent.isListenFirst()) {
                        ListenerBrowserActivity.open(recent.listenActicle, Tabhome.this);
                    } else {
                        VoaRadioBrowserActivity.open(recent.radio, Tabhome.this);
                    }
                }
            }
        });

        playImage = (ImageView) findViewById(R.id.playImage);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
        // A linear interpolator keeps the rotation at a constant speed, with no easing at the
        // start or end of each loop.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        initDrawer();
    }

    /**
     * Tracks whether the drawer is open. The drawer listener updates it, and so do openDrawer,
     * headBtn and the back key; onKeyDown reads it to decide whether back should close the drawer.
     */
    boolean isDrawLayout = false;

    private TextView timerText;
    private Timer timer;

    DrawerLayout drawer_layout;

    /**
     * Binds every drawer button to its destination screen and starts the countdown label refresh.
     * It is called from onCreate after playImage is set, and it relies on the handler field, which
     * field initialisation has already created.
     */
    private void initDrawer() {
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override public void onDrawerOpened(View drawerView) {
                isDrawLayout = true;
            }

            @Override public void onDrawerClosed(View drawerView) {
                isDrawLayout = false;
            }

            @Override public void onDrawerStateChanged(int newState) {

            }
        });

        findViewById(R.id.aboutBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SettingsForwardHelper.toAboutActivity(Tabhome.this);
            }
        });

        findViewById(R.id.appUpdateBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkUpdate();
            }
        });

        findViewById(R.id.wordbookBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WordBookForwardHelper.toWordBookTabActivity(Tabhome.this);
            }
        });

        findViewById(R.id.listenBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ListenForwardHelper.toListenFavorListActivity(Tabhome.this);
            }
        });

        findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ListenForwardHelper.toListenDownloadListActivity(Tabhome.this, 0, "");
            }
        });

        findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                com.minobex.bbc.tools.LazyListenForwardHelper.toMyTataMenuActivity(Tabhome.this);
            }
        });

        findViewById(R.id.marketBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppMarketHelper.toAppMarket(Tabhome.this);
            }
        });

        findViewById(R.id.feedBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SettingsForwardHelper.toFeedbackActivity(Tabhome.this);
            }
        });

        findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                com.tormevex.base.ForwardHelper.toWebActivity(Tabhome.this, "http://terms.example/user-agreement.html", "用户协议");
            }
        });

        // Clears the flag at once instead of waiting for onDrawerClosed, so a back press during
        // the closing animation goes to the exit logic.
        findViewById(R.id.headBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isDrawLayout = false;
                drawer_layout.closeDrawers();
            }
        });

        findViewById(R.id.playSettingBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                com.minobex.bbc.ForwardHelper.toSettingActivity(Tabhome.this);
            }
        });

        findViewById(R.id.timerBtn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TimerSettingUtils.showTimerSettingDialog(Tabhome.this);
            }
        });
        // The timer label is refreshed every second because the close time it shows can change
        // while the drawer is visible.
        timerText = (TextView) findViewById(R.id.timerText);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so the label update is posted to the
                // main-thread handler before it touches the view.
                handler.post(new Runnable() {
                    public void run() {
                        refreshTimerSetting();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Shows the configured close time when one is set. When the setting returns null, it shows the
     * default label "定时关闭".
     */
    final void refreshTimerSetting() {
        String time = SystemSettingDataMan.getDataMan().getSettingCloseTime();
        if (time != null) {
            timerText.setText(time);
        } else {
            timerText.setText("定时关闭");
        }
    }

    /**
     * Sets the flag before the open animation finishes and unlocks the start drawer so it can also
     * be swiped shut.
     */
    public void openDrawer() {
        isDrawLayout = true;
        drawer_layout.openDrawer(Gravity.START);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);//开启抽屉
    }

    /**
     * Created on the main thread during field initialisation, so every Runnable posted to it,
     * whether from the timer or ThreadHelper, runs on the UI thread.
     */
    Handler handler = new Handler();
    AppUpdate appUpdate;

    /**
     * This is the manual check from the drawer. It does nothing while appUpdate is still null,
     * meaning updateAppVersion has not completed. When a newer version code exists, it shows the
     * dialog and marks it as shown today, which stops updateApp from showing it again that day.
     */
    public void checkUpdate() {
        if (appUpdate != null) {
            if (AndroidUtils.isUpdate(appUpdate.getVerCode(), Tabhome.this)) {
                showUpdateNormalDia(appUpdate);
                AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
            } else {
                TipUtils.showToast("已经是最新版了");
            }
        }
    }

    /**
     * Clearing first makes the rotation restart from the beginning each time. The icon spins while
     * either the listening player or the radio is playing and stops otherwise. Nothing happens
     * before operatingAnim is loaded.
     */
    public void playAnimate() {
        if (operatingAnim != null && (ListenMgr.isPlaying() || RadioMgr.isPlaying())) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
        } else if (operatingAnim != null) {
            playImage.clearAnimation();

        }
    }

    private Handler playAnimateHandler = new Handler();

    @Override public void onPause() {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from other screens, skip the network update query.
        if (isFirstIn) {
            isFirstIn = false;
            updateAppVersion();
        }

        refreshPlayBar();
    }

    /**
     * getInput supplies the most recent item, and onResult receives it together with the main
     * handler. For a non-null item, it loads the item's image as a circle 45 dp wide, converted to
     * pixels, and then syncs the spin state. A null result leaves the play button unchanged.
     */
    private void refreshPlayBar() {
        ThreadHelper.run(new ThreadHelper.ThreadListener() {
            @Override public void onResult(Object result) {
                if (result != null) {
                    RecentDataMan.Recent recent = (RecentDataMan.Recent) result;
                    ImageManager.bindCircleImageCenterCrop(playImage, recent.getImgUrl(), DensityUtil.dip2px(Tabhome.this, 45),
                            1f);
                    playAnimate();
                }
            }

            @Override public Object getInput() {
                return RecentDataMan.getDataMan().getLastActicle();
            }
        }, handler, 200);

    }

    /**
     * Calls setCurrentItem first and then sets tab 1's icon and text colour directly, so these are
     * the values left on screen.
     */
    public void toIndex() {
        mTabPager.setCurrentItem(0, false);
        mTab1.setImageDrawable(getResources().getDrawable(R.drawable.tingshu_liebiao));
        tView1.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", requestCode + " ： " + resultCode);
        switch (requestCode) {
        // Only the login request code sends the user back to the first page. Every result is
        // logged.
        case Consts.USER_TYPE_LOGIN_CODE:
            toIndex();
            break;

        }

    }

    @Override public void finish() {

        super.finish();
    }

    /**
     * Cancelling the timer stops further ticks from posting label updates after destruction. The
     * instance is cleared only while it still refers to this object, so a newer Tabhome stored
     * there is kept.
     */
    @Override public void onDestroy() {
        timer.cancel();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    private AppDData appData;

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the drawer is open, back only closes it. Returning before super.onKeyDown skips
            // the default back handling.
            if (isDrawLayout) {
                isDrawLayout = false;
                drawer_layout.closeDrawers();
                return false;
            } else {
                long secondTime = System.currentTimeMillis();
                // firstTime holds the time of the last press that showed the exit toast, and it
                // starts at 0 so the first press always shows it. For example, a press at 5000 ms
                // shows the toast and stores 5000. A press at 6500 ms gives a difference of 1500,
                // which is not above 2000, so it falls through to exit.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", 1000).show();
                    firstTime = secondTime;
                    return false;
                }
            }

        }

        // On the exiting press, if the play-in-background setting is off (the default is false),
        // ListenMgr.stop is called before the activity handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK && !SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, false) && ListenMgr.mp != null &&
                ListenMgr.mp.isPlaying()) {
            ListenMgr.stop();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Allows only one download at a time: while the previous AppDData reports it is downloading,
     * it shows a toast. Otherwise it starts a new download from appUpdate's URL under the app
     * name, using the application context.
     */
    public void downloadApp(String title) {
        if (appData != null && appData.isDownloading()) {
            TipUtils.showToast(this, "已在下载了，请稍后!");
        } else {
            appData = new AppDData(appUpdate.getUrl(), UserConfig.APP_NAME);
            new AppDownload(getApplicationContext(), appData).startDownload();
        }
    }

    /**
     * On failure appUpdate keeps its value. On completion the result replaces the field and
     * immediately runs the automatic prompt.
     */
    public void updateAppVersion() {
        AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new HttpModuleHandleListener() {
            @Override public void onFail(Object data, String error) {

            }

            @Override public void onComplete(Object data, Object result) {
                appUpdate = (AppUpdate) result;
                updateApp(appUpdate);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. The prompt runs only when the fetched
     * version code is newer than the installed one.
     */
    public void updateApp(AppUpdate appUpdate) {
        if (appUpdate != null) {
            if (AndroidUtils.isUpdate(appUpdate.getVerCode(), Tabhome.this)) {
                // The automatic path shows the in-app dialog at most once a day. If it has already
                // been shown today, the user is sent to the market's update page instead.
                if (!AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday()) {
                    // 今天只升级一次
                    showUpdateNormalDia(appUpdate);
                    AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
                } else {
                    AppMarketHelper.toMarketUpdate(Tabhome.this);
                }
            }
        }
    }

    /**
     * The title combines the update's title and version code, and the body shows its remark. Only
     * the confirm button gets a handler, and it starts downloadApp.
     */
    private void showUpdateNormalDia(final AppUpdate appUpdate) {
        DialogUtils.showConfirmNormalDia("发现新版本：" + appUpdate.getTitle() + " " + appUpdate.getVerCode(), appUpdate.getRemark(),
                "升级", "取消", Tabhome.this, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        downloadApp(appUpdate.getTitle() + " " + appUpdate.getVerCode());
                    }
                });

    }

    private Animation operatingAnim;
    ImageView playImage;

    /**
     * Returns null before any Tabhome is created and after the current one is destroyed, so
     * callers such as the finish listener check for null and for isFinishing.
     */
    public static Tabhome getInstance() {
        return instance;
    }
}
