/*
 * Plays a camera's live stream and lets the user steer, screenshot and talk to the camera. On
 * create, initView wires the player and all controls to this activity's listeners. initData then
 * asks the Mokan API to start streaming and fetches an HLS address, which liveStart hands to the
 * player. Touch and click handlers send pan/tilt commands through MokanLiveViewModel, switch
 * between portrait and full-screen layouts, and drive a hold-to-talk recorder. While recording, a
 * Timer thread and UI events share mRecorder and mTimer, guarded by locks on the activity.
 */
package com.melrador.mokan;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.melrador.R;
import com.melrador.lecheng.util.StringUtil;
import com.melrador.mokan.model.HttpApiFactory;
import com.melrador.utils.BitmapUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own touch and click listener, so onTouch and onClick both dispatch on the id
 * of the view that fired.
 */
public class MokanLiveActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Playback surface; onBackPressed sets it to null before finishing, so the handlers that may
     * run after that check it first.
     */
    PLVideoTextureView mVideoView;
    private ImageView mViewBg;
    private View layoutRoot;
    private FrameLayout vPlayer, vController;//直播流，控制界面
    private RelativeLayout layoutTitle;
    private View layoutUse, layoutController;
    private ImageView imgScale, imgPtz;

    private int screenWidth;
    private int screenHeight;

    /**
     * Last address given to liveStart, kept so the error listener can replay the same stream.
     */
    private String mLiveUrl;
    /**
     * Set once the error listener has retried; nothing shown clears it, so a stream is retried at
     * most once.
     */
    private boolean mReconnect = false;
    private int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 竖屏

    /**
     * Fallback in pixels, replaced in initData by the platform's status_bar_height dimension when
     * that resource exists.
     */
    private int statusBarHeight = 60;

    private String mSN = "";
    private String mToken = "";

    /**
     * True while the pan/tilt panel is shown; the live_ptz click flips it after swapping the two
     * panels.
     */
    private boolean isPtz = true;

    /**
     * Countdown for a voice message, in timer ticks; set to 21 on press and decremented once a
     * second by the recording timer.
     */
    private int mSeconds = 20;
    private String mMessage = "";
    /**
     * Set by an upward drag during recording; when the recording stops it decides whether the clip
     * is uploaded.
     */
    private boolean mSendCancel = false;       //是否取消发送

    /**
     * Recorder for the current voice message, or null; released and cleared under a lock on the
     * activity by the UI thread or the timer thread, whichever stops first.
     */
    private MediaRecorder mRecorder;
    /**
     * Shared between the keep-play timer and the recording countdown; each assignment replaces the
     * other, and cancelPlayTimer cancels whichever is current.
     */
    private Timer mTimer;
    private ProgressDialog mProgressDialog;
    private MokanLiveViewModel mMokanLiveViewModel;
    protected Context mContext;

    /**
     * Starts the activity with the camera serial and API token as extras, which initData reads
     * back under the keys "sn" and "token"; a null context does nothing.
     */
    public static void lunchActivity(Context context, String sn, String token) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, MokanLiveActivity.class)
                .putExtra("sn", sn).putExtra("token", token));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mokan_live);
        mContext = this;
        initView();
        initData();
    }

    /**
     * Configures the player, builds the progress dialog and binds every control; it must run
     * before initData, whose callbacks start the player.
     */
    protected void initView() {

        mVideoView = findViewById(R.id.video_view);
        // 播放器参数
        AVOptions options = new AVOptions();
        // Hardware decoding with both cache limits at 1000 ms keeps playback close to live.
        options.setInteger(AVOptions.KEY_MEDIACODEC, 1);// 解码方式:0-软解；1－硬解
        options.setInteger(AVOptions.KEY_CACHE_BUFFER_DURATION, 1000);
        options.setInteger(AVOptions.KEY_MAX_CACHE_BUFFER_DURATION, 1000);
        options.setInteger(AVOptions.KEY_LOG_LEVEL, 3);
        mVideoView.setAVOptions(options);
        // Portrait layout fills the parent; onChangeScreenOrientation switches between this and
        // fit-parent.
        mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int value) {
                System.out.println("" + value);
            }
        });

        mVideoView.setOnImageCapturedListener(onImageCapturedListener);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("播放准备中...");
        // Back while the dialog is showing finishes the activity; returning false leaves the key
        // to the dialog's default handling as well.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });

        // 控件相关初始化
        imgScale = findViewById(R.id.live_scale);
        imgScale.setOnClickListener(this);

        layoutRoot = findViewById(R.id.preview_root);
        vPlayer = findViewById(R.id.layout_player);
        vController = findViewById(R.id.layout_controller);

        // 云台相关
        findViewById(R.id.tv_up).setOnTouchListener(this);
        findViewById(R.id.tv_down).setOnTouchListener(this);
        findViewById(R.id.tv_left).setOnTouchListener(this);
        findViewById(R.id.tv_right).setOnTouchListener(this);
        // Direction arrows get both listeners: onTouch only swaps the highlight image and returns
        // false, so the click still reaches onClick, which sends the command.
        findViewById(R.id.tv_up).setOnClickListener(this);
        findViewById(R.id.tv_down).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_up).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_down).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        layoutTitle = findViewById(R.id.layout_title);
        imgPtz = findViewById(R.id.live_ptz);
        imgPtz.setOnClickListener(this);
        layoutUse = findViewById(R.id.live_use_layout);
        layoutController = findViewById(R.id.live_control_layout);

        findViewById(R.id.live_talk).setOnTouchListener(this);
        findViewById(R.id.live_screenshot).setOnClickListener(this);

        mViewBg = (ImageView) findViewById(R.id.iv_bg);
    }

    /**
     * Reads the layout size and status bar height, then starts the stream in two chained requests:
     * a camera message to begin streaming, then a live query for the playback address.
     */
    protected void initData() {
        mMokanLiveViewModel = ViewModelProviders.of(this).get(MokanLiveViewModel.class);
        // The root has no size until layout, so the size is captured just before the first draw,
        // and the listener removes itself so later redraws do not overwrite it.
        layoutRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layoutRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                screenWidth = layoutRoot.getWidth();
                screenHeight = layoutRoot.getHeight();
                return true;
            }
        });
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        mToken = getIntent().getStringExtra("token");
        mSN = getIntent().getStringExtra("sn");

        // One API client, built with the token, serves both chained requests.
        final HttpMokanApi api = HttpApiFactory.createMokanApi(mToken);

        // The second request is sent whenever the first gets any HTTP response, even an error
        // status; only a network failure stops the chain with a toast.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), "start_streaming");
        api.cameraMessage(mSN, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mSN);
                api.live(body).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // Expects a JSON object keyed by the serial with an "hls" field,
                                // for example {"SN1":{"hls":"..."}}; a missing key or unreadable
                                // body throws and is only logged, so the player never starts.
                                String prx = new JSONObject(response.body().string()).getJSONObject(mSN).getString("hls");
                                liveStart(prx);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        StringUtil.showToast(MokanLiveActivity.this, "直播流异常，请稍后再试");
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                StringUtil.showToast(MokanLiveActivity.this, "直播流异常，请稍后再试");
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer first so no tick can reach the recorder while it is released here.
        cancelPlayTimer();
        // Same lock as the timer tick and touch handlers, so the recorder is released exactly
        // once.
        synchronized (this) {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    /**
     * Sends one pan/tilt command per click for both the portrait (tv_*) and full-screen (btn_*)
     * arrows, and handles the layout, back, screenshot and panel toggles.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_scale) {
            onChangeScreenOrientation();
        } else if (id == R.id.tv_up || id == R.id.btn_up) {
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_up");
        } else if (id == R.id.tv_down || id == R.id.btn_down) {
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_down");
        } else if (id == R.id.tv_left || id == R.id.btn_left) {
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_left");
        } else if (id == R.id.tv_right || id == R.id.btn_right) {
            mMokanLiveViewModel.ptz(mSN, mToken, "cloud_deck_right");
        } else if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.live_screenshot) {
            // Copies the current frame from the texture view; no toast is shown when the texture
            // has no frame yet.
            Bitmap btp = mVideoView.getTextureView().getBitmap();
            if (btp != null) {
                BitmapUtil.saveBitmapAlbum(mContext, btp, System.currentTimeMillis() + ".jpg");
                StringUtil.showToast(this, "图片保存成功");
            }
        } else if (id == R.id.live_ptz) {
            // Shows the other panel (live_use_layout or the pan/tilt controls) and sets the icon
            // to match, then flips the flag.
            if (isPtz) {
                layoutUse.setVisibility(View.VISIBLE);
                layoutController.setVisibility(View.GONE);
                imgPtz.setImageResource(R.drawable.live_btn_ptz_off);
            } else {
                layoutUse.setVisibility(View.GONE);
                layoutController.setVisibility(View.VISIBLE);
                imgPtz.setImageResource(R.drawable.live_btn_ptz_on);
            }
            isPtz = !isPtz;
        }

        // Reports every click to the analytics helper, whatever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        if (mVideoView == null) {
            finish();
            return;
        }
        // A display orientation of 0 means the portrait layout is showing, so back stops playback
        // and finishes; otherwise back only returns to portrait.
        if (mVideoView.getDisplayOrientation() == 0) {
            cancelPlayTimer();
            mVideoView.stopPlayback();
            // Cleared so later calls take the early finish branch above.
            mVideoView = null;
            mProgressDialog.cancel();
            finish();
        } else {
            onChangeScreenOrientation();
        }
    }

    // 直播界面横竖屏切换
    public void onChangeScreenOrientation() {
        ViewGroup.LayoutParams layoutParams;
        if (mVideoView.getDisplayOrientation() == 0) {
            mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_FIT_PARENT);
            layoutParams = mVideoView.getLayoutParams();
            // screenHeight comes from the pre-draw listener in initData; the player and its
            // container both take the full root height.
            layoutParams.height = screenHeight;
            mVideoView.setLayoutParams(layoutParams);
            layoutParams = vPlayer.getLayoutParams();
            layoutParams.height = screenHeight;
            vPlayer.setLayoutParams(layoutParams);
            layoutTitle.setVisibility(View.GONE);
            vController.setVisibility(View.GONE);
            layoutController.setVisibility(View.GONE);
            imgScale.setImageResource(R.drawable.live_btn_smallscreen);
            findViewById(R.id.layout_large_controller).setVisibility(View.VISIBLE);
            // The video is rotated 90 degrees inside the view rather than rotating the activity,
            // so the same layout serves both modes.
            mVideoView.setDisplayOrientation(90);

            layoutUse.setVisibility(View.GONE);
            // Both branches hide live_use_layout and reset the icon without changing isPtz, so the
            // next live_ptz click acts on the last value of isPtz.
            imgPtz.setImageResource(R.drawable.live_btn_ptz_on);
        } else {
            layoutParams = mVideoView.getLayoutParams();
            // Portrait player height is fixed at 220 dp, converted to pixels by dp2px.
            layoutParams.height = dp2px(220);
            mVideoView.setLayoutParams(layoutParams);
            layoutParams = vPlayer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vPlayer.setLayoutParams(layoutParams);
            mVideoView.setDisplayAspectRatio(PLVideoTextureView.ASPECT_RATIO_PAVED_PARENT);
            layoutTitle.setVisibility(View.VISIBLE);
            vController.setVisibility(View.VISIBLE);
            layoutController.setVisibility(View.VISIBLE);
            imgScale.setImageResource(R.drawable.live_btn_fullscreen);
            findViewById(R.id.layout_large_controller).setVisibility(View.GONE);
            mVideoView.setDisplayOrientation(0);

            layoutUse.setVisibility(View.GONE);
            imgPtz.setImageResource(R.drawable.live_btn_ptz_on);
        }
    }

    /**
     * Multiplies by screen density and truncates: at density 2.75, 220 dp gives 605 px, and at
     * 1.5, 15 dp gives 22 px.
     */
    private int dp2px(int dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Only the first rendered video frame matters here; it hides the loading spinner and the
     * progress dialog, and other events are ignored.
     */
    private PLOnInfoListener mOnInfoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                    break;
                case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
                case PLOnInfoListener.MEDIA_INFO_AUDIO_RENDERING_START:
                    break;
                case MEDIA_INFO_VIDEO_RENDERING_START:
                    findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    mProgressDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Calls keepPlay immediately and then every 5000 ms on the timer's background thread, storing
     * the timer in the shared mTimer field.
     */
    private void initPlayTimer() {
        mTimer = new Timer();
        // 每隔5秒播放一次
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                keepPlay();
            }
        }, 0, 5000);
    }

    /**
     * Repeats the live query with the same serial body so the camera keeps streaming; a reply is
     * ignored, and only a network failure shows a toast.
     */
    public void keepPlay() {
        HttpMokanApi api = HttpApiFactory.createMokanApi(mToken);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mSN);
        api.live(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                StringUtil.showToast(MokanLiveActivity.this.mContext, "直播流异常，请稍后再试");
            }
        });
    }

    /**
     * Cancels whichever timer mTimer holds; cancelling twice is harmless.
     */
    public void cancelPlayTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Only ERROR_CODE_OPEN_FAILED leaves ret true; every other code skips the retry.
     */
    private PLOnErrorListener mOnErrorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            boolean ret = true;
            switch (errorCode) {
                case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                    break;
                case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                    ret = false;
                    break;
                case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                    ret = false;
                    break;
                default:
                    ret = false;
                    break;
            }

            // Replays mLiveUrl once; a second open failure is not retried because mReconnect stays
            // true.
            if (ret && !mReconnect) {
                mReconnect = true;
                liveStart(mLiveUrl);
            }

            // Returns true for every code, so the player treats each error as handled.
            return true;
        }
    };

    /**
     * Reads a whole file into one buffer and returns it Base64-encoded with line breaks, or null
     * when the file is absent or reading throws.
     */
    public String file2Base64(String path) {
        File file = new File(path);
        if (file.exists() == false) {
            return null;
        }
        FileInputStream inFile = null;
        byte buffer[] = null;
        try {
            inFile = new FileInputStream(file);
            // The length is cast to int, so the buffer is sized from the file length at open time.
            int size = (int) file.length();
            int curSize = 0;
            buffer = new byte[size];

            while (true) {
                // read may return fewer bytes than asked, so the loop advances curSize until the
                // buffer is full, when the requested length becomes 0 and read returns 0, or until
                // end of stream returns -1.
                int resultNumber = inFile.read(buffer, curSize, (size - curSize));
                if (resultNumber <= 0)
                    break;
                curSize += resultNumber;
            }
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inFile != null) {
                    inFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores null or empty addresses, so a missing address leaves the player idle instead of
     * failing.
     */
    public void liveStart(String url) {
        if (!TextUtils.isEmpty(url)) {
            mLiveUrl = url;
            mVideoView.setVideoPath(url);
            mVideoView.start();
        }
    }

    /**
     * Posts the toast to the UI thread, because the recording timer calls this from its own
     * thread.
     */
    public void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringUtil.showToast(MokanLiveActivity.this.mContext, text);
            }
        });
    }

    /**
     * Returns what onVoiceTouchAction returns for the talk button, false for the four arrows so
     * their clicks still fire, and true for any other view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 语音对讲等
        int id = v.getId();
        if (id == R.id.live_talk) {
            return onVoiceTouchAction(event);
        } else if (id == R.id.tv_left) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.left_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        } else if (id == R.id.tv_up) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.up_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        } else if (id == R.id.tv_right) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.right_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        } else if (id == R.id.tv_down) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.down_control));
                    break;
                case MotionEvent.ACTION_UP:
                    mViewBg.setImageDrawable(getResources().getDrawable(R.drawable.bg_control));
                    break;
            }
            return false;
        }
        return true;
    }

    // 获取图片
    private PLOnImageCapturedListener onImageCapturedListener = (data) -> {
        if (data != null) {
            Bitmap btp = BitmapFactory.decodeByteArray(data, 0, data.length);
            BitmapUtil.saveBitmapAlbum(mContext, btp, System.currentTimeMillis() + ".jpg");
            StringUtil.showToast(mContext, "图片保存成功");
        }
    };

    // 语音对讲
    private boolean onVoiceTouchAction(MotionEvent event) {
        // Without microphone permission it asks for it and returns false; the press that asked
        // records nothing, so the user must press again after granting.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(MokanLiveActivity.this, Manifest.permission.RECORD_AUDIO)) {
            new RxPermissions(MokanLiveActivity.this)
                    .request(Manifest.permission.RECORD_AUDIO)
                    .subscribe(granted -> {
                        if (!granted) {
                            toast("需要开启麦克风权限才能使用该功能");
                        }
                    });
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mVideoView != null) {
                    // Mutes the stream so its sound is not picked up by the microphone.
                    mVideoView.setVolume(0, 0);
                }
                mSeconds = 21;
                File file = new File(getCacheDir(), "msg.amr");
                if (file.exists()) {
                    // If the old clip cannot be deleted, no recording starts, yet the event is
                    // still consumed by the return true below.
                    if (!file.delete()) {
                        break;
                    }
                }

                // MediaRecorder needs this order: source, format, encoder, output file, then
                // prepare and start; AMR narrow-band output goes to the cache file.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(file.getAbsolutePath());

                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed prepare releases the recorder at once, so the release and stop
                    // paths find null and skip it.
                    mRecorder.release();
                    mRecorder = null;
                    return false;
                }

                mRecorder.start();

                mProgressDialog.show();

                // Replaces mTimer with a one-second countdown, so ACTION_UP and ACTION_CANCEL
                // cancel this timer.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mMessage = "正在录音，松开发送... " + mSeconds + "\n(手指上滑，取消发送)";
                                mProgressDialog.setMessage(mMessage);
                            }
                        });
                        mSeconds--;
                        // Starting from 21 and ticking at 0 s, 1 s, 2 s and so on, the count
                        // reaches 0 on the 21st tick, about 20 seconds after the press, and the
                        // timer stops and sends the clip itself.
                        if (mSeconds == 0) {
                            mTimer.cancel();
                            mTimer.purge();
                            // Locks the activity, as the UI-thread paths do, so only one side
                            // stops and releases the recorder; the other then finds it null.
                            synchronized (MokanLiveActivity.this) {
                            if (mRecorder != null) {
                                try {
                                    mRecorder.setOnErrorListener(null);
                                    mRecorder.setOnInfoListener(null);
                                    mRecorder.setPreviewDisplay(null);
                                    mRecorder.stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mRecorder.release();
                                mRecorder = null;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog.hide();
                                    }
                                });
                                // A drag that marked the clip cancelled prevents the upload even
                                // when time runs out.
                                if (!mSendCancel) {
                                    toast("语音发送中...");
                                    String result = file2Base64(getCacheDir().getAbsolutePath() + "/msg.amr");
                                    mMokanLiveViewModel.sendAudio(mSN, mToken, result);
                                }
                            }
                            }
                        }
                    }
                }, 0, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the talk button, so a finger more than 200 px above its top
                // edge marks the clip cancelled, and moving back below clears the mark.
                if (-event.getY() > 200) {
                    mSendCancel = true;
                    mMessage = "松开手指, 取消发送... " + mSeconds;
                } else {
                    mSendCancel = false;
                    mMessage = "正在录音，松开发送... " + mSeconds + "\n(手指上滑，取消发送)";
                }
                mProgressDialog.setMessage(mMessage);
                break;
            case MotionEvent.ACTION_UP:
                // Release stops the countdown before taking the lock, so no further tick changes
                // mSeconds after this point.
                mTimer.cancel();
                mTimer.purge();
                synchronized (this) {
                if (mRecorder != null) {
                    try {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder.release();
                    mRecorder = null;
                    mProgressDialog.hide();
                    // The first tick leaves 20 and the second, one second in, leaves 19, so a
                    // release before the second tick is rejected as too short and nothing is sent.
                    if (mSeconds > 19) {
                        toast("录音时间太短");
                    } else if (!mSendCancel) {
                        toast("语音发送中...");
                        String result = file2Base64(getCacheDir().getAbsolutePath() + "/msg.amr");
                        mMokanLiveViewModel.sendAudio(mSN, mToken, result);
                    }
                }
                }
                break;
            // A cancelled gesture stops and releases the recorder but never uploads the clip.
            case MotionEvent.ACTION_CANCEL:
                mTimer.cancel();
                mTimer.purge();
                synchronized (this) {
                if (mRecorder != null) {
                    try {
                        mRecorder.setOnErrorListener(null);
                        mRecorder.setOnInfoListener(null);
                        mRecorder.setPreviewDisplay(null);
                        mRecorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mRecorder.release();
                    mRecorder = null;
                    mProgressDialog.hide();
                }
                }
                break;
            default:
                break;
        }
        // Every action is consumed once permission is granted, so the button keeps receiving the
        // move and release events of the same press.
        return true;
    }
}
