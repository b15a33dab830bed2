/*
 * Player screen for one Radio, which arrives in the intent under "la". It starts the radio's
 * playback service, offers play/pause, favourite and history stepping, and shows the time spent
 * listening. A Timer posts the string "refresh" on EventBus every second, and onEventMainThread
 * handles each post on the main thread to match the button, status text, spinning cover and time
 * counter to RadioMgr. Most controls, the timer and the playback start are set up only when the
 * Vitamio library check passes. The static instance points at the live screen from that setup
 * until onDestroy.
 */
package com.minobex.bbc.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;
import com.tormevex.listen.ListenMgr;
import com.tormevex.tradio.RadioForwardHelper;
import com.tormevex.tradio.RadioMgr;
import com.minobex.bbc.R;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.LibsChecker;

import java.util.Timer;
import java.util.TimerTask;

public class VoaRadioBrowserActivity extends ETActivity {

    public static VoaRadioBrowserActivity instance;
    private ImageView bgImg;
    private TextView titleText, descText, timeText;
    private Timer timer;
    ImageView playBtn, favorBtn;
    private ImageView playImage, pauseImage;
    TextView playStatus;
    Animation operatingAnim;
    private View historyBtn;
    Radio radio;
    /**
     * This is static, so it outlives any one screen and is called from finish by whichever
     * instance closes.
     */
    private static RadioFinishListener finishListener;

    public static void open(Radio radio, Context ctx) {
        // A null radio or context is ignored without any message.
        if (radio != null && ctx != null) {
            openRadio(radio, ctx);
        }
    }

    static void openRadio(Radio radio, Context ctx) {
        // The radio is saved first so that openLast can reopen it later.
        RadioDataMan.getDataMan().saveLastRadio(radio);
        Intent intent = new Intent(ctx, VoaRadioBrowserActivity.class);
        intent.putExtra("la", radio);
        // An Activity caller gets a result and the custom open animation; NEW_TASK is set only so
        // the start also works from a non-Activity context.
        if (ctx instanceof Activity) {
            ((Activity)ctx).startActivityForResult(intent, 0);
            ((Activity)ctx).overridePendingTransition(R.anim.base_open_in_anim,
                    R.anim.base_open_out_anim);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public static void openLast(final Activity ctx) {
        if (ctx != null) {
            final Radio radio = RadioDataMan.getDataMan().getLastRadioActicle();
            if (radio != null) {
                // When the radio library is not set up yet, the screen opens only from the
                // confirmation dialog's OK handler.
                if (!RadioDataMan.getDataMan().isInitRadioLib()) {
                    SwDialog dialog = new SwDialog(ctx, "电台初始化", "初始化电台需要重启下，确定吗？");
                    dialog.setOkListener(new SwDialog.DialogListener() {
                        public void handle() {
                            openRadio(radio, ctx);
                        }
                    });
                    dialog.show();
                } else {
                    openRadio(radio, ctx);
                }
            }
        }
    }

    public void loginBack(View v) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller that used startActivityForResult gets RESULT_OK however the screen closes.
        this.setResult(RESULT_OK);

        try {
            // Window features must be requested before setContentView; a failure here is ignored
            // so the screen still opens.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                    Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        setContentView(R.layout.voa_radionewbrowser);
        timeText = (TextView) this.findViewById(R.id.timeText);

        radio = (Radio) getIntent().getSerializableExtra("la");
        bgImg = (ImageView) this.findViewById(R.id.bgImg);
        playBtn = (ImageView) this.findViewById(R.id.playBtn);
        favorBtn = (ImageView) this.findViewById(R.id.favorBtn);
        titleText = (TextView) this.findViewById(R.id.title);
        descText = (TextView) this.findViewById(R.id.desc);
        playStatus = (TextView) this.findViewById(R.id.playStatus);
        playImage = (ImageView) this.findViewById(R.id.playImage);

        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing releases the player, so the next press calls play with the URL again.
                if (RadioMgr.isPlaying()) {
                    playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
                    playStatus.setText("播放已暂停");
                    RadioMgr.release();
                } else {
                    // While the player is buffering, a press only shows a notice and leaves the
                    // player alone.
                    if (RadioMgr.isPreparing()) {
                        playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
                        ToastUtils.show("正在缓存，请等待");
                        playStatus.setText("正在缓冲");
                    } else {
                        playBtn.setBackgroundResource(R.drawable.listening_play_p);
                        playStatus.setText("播放正在进行");
                        RadioMgr.play(radio.getPlayUrl());
                    }
                }
            }
        });

        // If the check fails, the remaining buttons stay unwired, no timer runs and playback is
        // not started.
        if (LibsChecker.checkVitamioLibs(this)) {
            historyBtn = findViewById(R.id.historyBtn);
            historyBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioForwardHelper.toRadioHistoryActivity(VoaRadioBrowserActivity.this);
                }
            });

            favorBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The radio is saved before its favourite state is toggled by id.
                    RadioDataMan.getDataMan().saveRadio(radio);
                    String id = String.valueOf(radio.getId());
                    if (RadioDataMan.getDataMan().isFavor(id)) {
                        favorBtn.setBackgroundResource(R.drawable.listenfavor);
                        RadioDataMan.getDataMan().removeFavor(id);
                    } else {
                        favorBtn.setBackgroundResource(R.drawable.listenfavored);
                        RadioDataMan.getDataMan().addFavorRadio(id);
                        ToastUtils.show("已添加到我的电台");
                    }
                }
            });

            findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String id = String.valueOf(radio.getId());
                    // Steps back through the listening history from the current id; when there is
                    // no earlier entry, nothing changes.
                    Radio prev = RadioDataMan.getDataMan().listHistoryPrev(id);
                    if (prev != null) {
                        radio = prev;
                        RadioMgr.startPlayService(VoaRadioBrowserActivity.this, radio);
                        RadioDataMan.getDataMan().saveRadio(radio);
                        refreshFavor();
                        refreshDatas();
                    }
                }
            });
            findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String id = String.valueOf(radio.getId());
                    Radio next = RadioDataMan.getDataMan().listHistoryNext(id);
                    if (next != null) {
                        radio = next;
                        RadioMgr.startPlayService(VoaRadioBrowserActivity.this, radio);
                        RadioDataMan.getDataMan().saveRadio(radio);
                        refreshFavor();
                        refreshDatas();
                    }
                }
            });
            operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            // Registration comes before the timer so that its first "refresh" post, 200 ms later,
            // reaches onEventMainThread.
            EventBus.getDefault().register(this);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    EventBus.getDefault().post("refresh");
                }
            }, 200, 1000);

            // Other ListenMgr playback is stopped before this radio's service is started.
            ListenMgr.stop();
            RadioMgr.startPlayService(this, radio);
            RadioDataMan.getDataMan().saveRadio(radio);
            refreshFavor();
            instance = this;
        }
    }

    final void refreshFavor() {
        // Errors, for example from a null radio, are swallowed and the button stays as it was.
        try {
            String id = String.valueOf(radio.getId());
            if (RadioDataMan.getDataMan().isFavor(id)) {
                favorBtn.setBackgroundResource(R.drawable.listenfavored);
            } else {
                favorBtn.setBackgroundResource(R.drawable.listenfavor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * lastPlayStatus keeps the last state seen (1 playing, 2 buffering, 3 stopped). As a result,
     * the cover animation restarts only on entering the playing state and is cleared only on
     * entering the stopped state, not on every tick.
     */
    public void onEventMainThread(String message) {
        if (RadioMgr.isPlaying()) {
            playStatus.setText("播放正在进行");
            playBtn.setBackgroundResource(R.drawable.listening_play_p);
            if (lastPlayStatus != 1) {
                isAnimateSwitch = true;
            }
            if (operatingAnim != null && isAnimateSwitch) {
                isAnimateSwitch = false;
                playImage.clearAnimation();
                playImage.startAnimation(operatingAnim);
            }
            lastPlayStatus = 1;

            // Playing time adds up from tick to tick. Example: ticks at 1000, 2000 and 3000 ms
            // while playing add nothing on the first (playInterTime was 0) and 1000 on each of the
            // others, so intervalTime becomes 2000. Buffering or stopped ticks reset playInterTime
            // to 0, so those gaps are never counted.
            if (playInterTime != 0)
                intervalTime += (System.currentTimeMillis() - playInterTime);
            playInterTime = System.currentTimeMillis();

        } else if (RadioMgr.isPreparing()) {
            playStatus.setText("正在缓冲...");
            playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
            isAnimateSwitch = false;
            lastPlayStatus = 2;
            playInterTime = 0;
        } else {
            playStatus.setText("播放已暂停");
            playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
            if (lastPlayStatus != 3) {
                isAnimateSwitch = true;
            }
            if (operatingAnim != null && isAnimateSwitch) {
                isAnimateSwitch = false;
                playImage.clearAnimation();
            }
            lastPlayStatus = 3;
            playInterTime = 0;
        }
        timeText.setText(TimeUtil.getLeftTime((int) intervalTime));
    }

    public void playAnimate() {
        // Called from refreshDatas on resume, this restarts the spin that onPause cleared if
        // playback is still running.
        if (operatingAnim != null && RadioMgr.isPlaying()) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
        } else {
            if (operatingAnim != null) {
                playImage.clearAnimation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDatas();
    }

    final void refreshDatas() {
        if (radio != null && !TextUtils.isEmpty(radio.getImgUrl())) {
            ImageManager.bindCircleImage(playImage, radio.getImgUrl(), DensityUtil.dip2px(this, 40));
        }

        playAnimate();
        // Statistics are sent once per screen instance, on the first refresh, and a failure is
        // ignored.
        if (isFirst) {
            isFirst = false;
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(radio.getId()), "radio");
            } catch (Exception e) {
            }
        }
        // radio must be non-null here; unlike the image check above, these lines do not test for
        // it.
        if (!TextUtils.isEmpty(radio.getName())) {
            titleText.setText(radio.getName());
        }
        if (!TextUtils.isEmpty(radio.getRemark())) {
            descText.setText(radio.getRemark());
        }
    }

    /**
     * These are static, so the counted listening time keeps adding up across screen instances
     * within the process.
     */
    public static long playInterTime = 0;
    public static long intervalTime = 0;
    private boolean isAnimateSwitch = true;
    /**
     * 0 means no state has been seen yet, so the first tick always counts as a change of state.
     */
    private int lastPlayStatus = 0;
    private boolean isFirst = true;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        // The pref defaults to true, so by default playback keeps running after the screen is
        // destroyed; the player is released only when the pref is false.
        if (!SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true)) {
            RadioMgr.release();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The listener runs after super.finish on every finish call, including the one from
        // loginBack.
        if (finishListener != null) finishListener.finish(this);
    }

    public interface RadioFinishListener {
        public void finish(Context ctx);
    }

    public static void setFinishListener(RadioFinishListener finishListener) {
        VoaRadioBrowserActivity.finishListener = finishListener;
    }
}
