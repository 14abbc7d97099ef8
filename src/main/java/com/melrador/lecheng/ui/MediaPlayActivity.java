/*
 * A video page reads the app's Lecheng credentials from manifest meta-data, initialises Business
 * with them, then hosts a MediaPlaySdkFragment built from the launching intent's extras. The
 * fragment reports full-screen changes through onFullScreen, which toggles the title bar, and gets
 * first chance at back presses. A five-minute inactivity timer posted on mHandler finishes the
 * page. Every touch-down restarts it, stopTimer and statTimer pause and resume it, and onDestroy
 * cancels it.
 */
package com.melrador.lecheng.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melrador.R;
import com.melrador.lecheng.ui.base.MediaPlayFragment;
import com.melrador.lecheng.util.Business;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 视频播放页
 */
public class MediaPlayActivity extends FragmentActivity implements MediaPlayFragment.OnFullScreenListener {

    /**
     * Intent extra keys; showFragment copies all extras unchanged into the fragment's arguments,
     * so the fragment reads these same keys.
     */
    public static final String BUNDLE_NAME = "name";
    public static final String BUNDLE_DEVICE_ID = "deviceId";
    public static final String BUNDLE_ABILITY = "ability";
    public static final String BUNDLE_TOKEN = "token";
    public static final String BUNDLE_CHANNEL_ID = "channel_id";
    RelativeLayout vTitle;
    TextView mTitle;
    MediaPlaySdkFragment mediaPlayFragment;

    //直播
    public static final int IS_VIDEO_ONLINE = 1;
    //设备本地录像
    public static final int IS_VIDEO_REMOTE_RECORD = 2;
    //设备云存储录像
    public static final int IS_VIDEO_REMOTE_CLOUD_RECORD = 3;

    private static final String TAG = "MediaPlayActivity";

    // 无操作超时后关闭页面
    private Runnable mTimerRunnable = () -> finish();
    /**
     * Created during construction on the UI thread, so it posts to that thread's looper and
     * finish() runs there.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_video);
        initView();
        initData();
    }

    private void initView() {
        vTitle = findViewById(R.id.v_title);
        mTitle = findViewById(R.id.title_center);
        findViewById(R.id.title_left).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        String name = getIntent().getStringExtra(BUNDLE_NAME);
        mTitle.setText(TextUtils.isEmpty(name) ? "视频" : name);
        mTitle.setVisibility(View.VISIBLE);

    }

    /**
     * Must run before showFragment so Business holds the app id and secret before the fragment is
     * created; a failed package lookup is logged and then turned into IllegalArgumentException.
     */
    private void initData() {
        PackageManager pm = getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null)
            throw new IllegalArgumentException("请配置appid 对应的相关信息");
        Business.getInstance().init(info.metaData.getString("LECHENG_APPID"), info.metaData.getString("LECHENG_APPSECRET"), "openapi.lechange.cn:443");
        showFragment();
    }

    public void showFragment() {
        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        mediaPlayFragment = MediaPlaySdkFragment.newInstance(bundle);
        mediaPlayFragment.setOnFullScreenListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mediaPlayFragment).commitAllowingStateLoss();
        // 300 * 1000 ms is 300000 ms, five minutes without a touch before finish().
        startTimer();
    }

    private void startTimer() {
        if (mHandler != null) {
            mHandler.postDelayed(mTimerRunnable, 300 * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // If the fragment handles back (returns true) the activity stays open; otherwise default
        // back handling runs.
        if (mediaPlayFragment != null && mediaPlayFragment.onBackPressed()) {

        } else {
            Log.d("media", "onBackPressed");
            super.onBackPressed();
        }
    }

    @Override
    public void onFullScreen(boolean is) {
        // The title bar is VISIBLE when the flag is true and GONE when it is false.
        vTitle.setVisibility(is ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN resets the countdown, so one gesture restarts it once; the event is
        // still passed on unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHandler != null) {
                //重置时间
                mHandler.removeCallbacks(mTimerRunnable);
                mHandler.postDelayed(mTimerRunnable, 300 * 1000);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void stopTimer(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
    }

    /**
     * Does not remove a pending callback first, so after stopTimer it restarts a full five-minute
     * countdown.
     */
    public void statTimer(){
        if (mHandler != null) {
            mHandler.postDelayed(mTimerRunnable, 300*1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler turns startTimer, stopTimer, statTimer and the touch reset into
        // no-ops after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape only rotates to portrait and keeps the page; back in portrait finishes
        // it. Either way returning true consumes the key, and other orientations do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //切换竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                getSupportFragmentManager().beginTransaction().remove(mediaPlayFragment);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
