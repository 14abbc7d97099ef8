/*
 * Hosts one React Native module per screen, chosen by the "moduleName" intent extra or by the
 * configured launch module. onCreate requests storage and internet permissions. Only when they are
 * granted does it find the loading view and run initData, which picks the bundle source: a
 * downloaded bundle file whose record is SUCCESS, a wait while a record is in any other status, or
 * else the packaged asset listed in bundle/config.json, retried once after three seconds if
 * absent. The chosen source goes to a new RNFragment placed in frag_layout, and the fragment's
 * display callback hides the loading view. An upgrade broadcast for the same module re-runs
 * initData, and back presses, activity results and permission requests are routed through the
 * current fragment.
 */
package com.melrador.container;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;
import com.melrador.db.utils.ModuleUtil;
import com.melrador.upgrade.model.MessageBody;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the back-button and permission interfaces so that React Native inside the fragment
 * can hand back presses and permission requests to this activity.
 */
public class RNContainerActivity extends AppCompatActivity implements RNFragment.OnReactViewDisplayListener
        , DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private static final String TAG = "RNContainerActivity";

    private View mLoadingView;
    private boolean displaying = false;
    /**
     * The most recently rendered fragment. It is null until initData first renders, and each later
     * render replaces it.
     */
    private RNFragment fragment;
    /**
     * The upgrade receiver reads this to keep only broadcasts meant for this screen's module.
     */
    String moduleName;
    /**
     * Set by the delayed retry and never cleared, so a second miss of the asset shows the error
     * dialog instead of retrying again.
     */
    private boolean isRetry = false;
    /**
     * Created while the activity is constructed on the main thread, so the delayed retry runs
     * there and can touch views.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Holds the React Native listener for the permission request in flight; a new request replaces
     * it.
     */
    private PermissionListener permissionListener;

    /**
     * Copies the caller's bundle into the intent extras, which initData later passes on as the
     * fragment's launch options. Its "moduleName" entry picks the module. With a null context
     * nothing is started.
     */
    public static void launchActivity(Context context, Bundle bundle) {
        Intent webView = new Intent(context, RNContainerActivity.class);
        Bundle bundle1 = bundle;
        webView.putExtras(bundle1);
        if (context != null) {
            context.startActivity(webView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.container);
        Log.d(TAG, "onCreate: ------create--->");
        moduleName = getIntent().getStringExtra("moduleName");
        // A missing or empty extra falls back to the launch module from RNContainerConfig, and
        // getInstance throws if the config was never initialised.
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = RNContainerConfig.getInstance().getLaunchModuleName();
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // Views and data are set up only inside the grant callback, so on denial mLoadingView
        // stays null and no fragment is ever rendered.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
                .subscribe(granted -> {
                    if (granted) {
                        initView();
                        initData();
                    } else {
                        Toast.makeText(RNContainerActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
                    }
                });

        // Registered whatever the permission result is; onDestroy unregisters it.
        registerUpdate();

    }

    public void setTranslate(boolean dark) {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 1.取消状态栏和导航栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 布局延伸到状态栏和导航栏区域
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // 2.添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 3.设置状态栏为透明
            window.setStatusBarColor(Color.TRANSPARENT);

            // The navigation bar stays opaque white while the status bar is transparent.
            getWindow().setNavigationBarColor(
                    ContextCompat.getColor(RNContainerActivity.this, R.color.white));
        }
        // setSystemUiVisibility replaces the whole flag set. On M and later this drops the stable
        // and hide-navigation layout flags set above, keeping only fullscreen layout plus light
        // status and navigation bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Called once from onCreate, and paired with the unregister in onDestroy.
     */
    public void registerUpdate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_bundle_upgrade_installed");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Not final, so that onDestroy can null it after unregistering and skip a second unregister.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that carry no MessageBody under "data", or that name another module, are
            // ignored.
            MessageBody body = intent.getParcelableExtra("data");
            if (body != null && TextUtils.equals(body.getModuleName(), moduleName)) {
                Log.d(TAG, "onReceive: " + body.toString());
                // Reloads when the upgrade sets its flag, or when no fragment has been rendered
                // yet, and only once the permissions were granted (initView has run). Each reload
                // replaces the fragment in frag_layout.
                if (mLoadingView != null && body.getOptions() != null && (body.getOptions().getFlag() || fragment == null)) {
                    initData();
                }
            }
        }
    };

    /**
     * Runs only from the permission grant and before initData; initData and reactViewDisplayed use
     * the view found here.
     */
    private void initView() {
        setTranslate(false);
        mLoadingView = findViewById(R.id.rn_loading);
    }

    /**
     * Checks the module record first and the packaged assets last. Each branch that renders goes
     * through renderFragment, which replaces any earlier fragment. mLoadingView must be set, so
     * this has to run after initView.
     */
    protected void initData() {
        ModuleInfo moduleInfo = ModuleManager.getInstance().queryModuleInfoByName(moduleName);
        // Ready means a record exists with SUCCESS status and its bundle file is present. A
        // SUCCESS record whose file is gone falls through to the asset branch, because the loading
        // check below matches only records that are not SUCCESS.
        if (isJsBundleFileReady(moduleInfo)) {
            mLoadingView.setVisibility(View.VISIBLE);
            Log.d(TAG, "initData: --load jsbundle from file --->" + moduleInfo.toString());
            // 1: 从文件加载
            renderFragment(1, moduleInfo.getBundlePath(), moduleInfo.getModuleName(), getIntent().getExtras());
        } else if (isJsBundleFileLoading(moduleInfo)) {
            // A record that exists but is not SUCCESS only shows the loading view. Nothing renders
            // until the upgrade receiver re-runs initData.
            mLoadingView.setVisibility(View.VISIBLE);
            Log.d(TAG, "initData: ---loading from net --->");
        } else {
            // Developer support skips the asset check, so with it on the asset branch runs even
            // when the asset is absent, and the path may then be empty.
            if (!isJsBundleAssetReady(moduleName) && !getReactNativeHost().getUseDeveloperSupport()) {
                if (isRetry) {
                    Log.d(TAG, "initData: ------- retry nothing ------->");
                    showToast("未找到对应的资源路径");
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    // There is one retry after 3000 ms. For example, a first miss schedules it,
                    // the retry sets isRetry and misses again, and that second call takes the
                    // branch above, which shows the dialog and hides the loading view.
                    retryHandler.postDelayed(() -> {
                        isRetry = true;
                        initData();
                        Log.d(TAG, "initData: ----- retry get --->");
                    }, 3000);
                    Log.d(TAG, "initData: ----- retry start --->");
                }
            } else {
                Log.d(TAG, "initData: ---load from asset --->");
                Log.d(TAG, "module asset path ---> " + getJsBundleFromAsset(moduleName));
                // 0: 从 assets 加载
                renderFragment(0, getJsBundleFromAsset(moduleName), moduleName, getIntent().getExtras());
            }
        }
    }

    /**
     * Shows a modal alert dialog, not a toast, with one dismiss button whose click is also
     * reported to the analytics helper.
     */
    public void showToast(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(message)
                .setNegativeButton("知道了", (dialog1, which) -> {
                    dialog1.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                }).create();
        dialog.show();
    }

    private boolean isJsBundleAssetReady(String moduleName) {
        return ModuleUtil.isBundleExistInAsset(RNContainerActivity.this, moduleName);
    }

    /**
     * Finds the module in the JSON array in assets bundle/config.json and builds the asset path
     * from its versionCode. For example, moduleName "home" with versionCode 12 gives
     * "bundle/home_android_12/home.index.android.bundle". It returns an empty string when no entry
     * matches, when an entry scanned before the match lacks moduleName, when the matching entry
     * lacks versionCode, or when the file cannot be parsed.
     */
    private String getJsBundleFromAsset(String currentModuleName) {
        try {
            ModuleInfo model;
            String json = readAssetsJson(getApplicationContext(), "bundle/config.json");
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new ModuleInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String moduleName = jsonObject.getString("moduleName");
                if (currentModuleName.equals(moduleName)) {
                    model.setModuleName(moduleName);
                    int versionCode = jsonObject.getInt("versionCode");
                    model.setVersionCode(versionCode);
                    String path = String.format(Locale.CHINA, "%s/%s_android_%d/" +
                            "%s.index.android.bundle", "bundle", moduleName, versionCode, moduleName);
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the lines with no separators, which leaves JSON text equivalent since line breaks
     * there are only whitespace. On a read failure it returns whatever was read so far, possibly
     * empty. Try-with-resources closes the reader either way.
     */
    public static String readAssetsJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    private boolean isJsBundleFileReady(ModuleInfo moduleInfo) {
        return moduleInfo != null && moduleInfo.getStatus() == ModuleStatus.SUCCESS
                && ModuleUtil.isBundleExistInSDCard(moduleInfo.getBundlePath());
    }

    private boolean isJsBundleFileLoading(ModuleInfo moduleInfo) {
        return moduleInfo != null && moduleInfo.getStatus() != ModuleStatus.SUCCESS;
    }

    /**
     * The Application must implement ReactApplication or the cast throws; this host is used here
     * only for its developer-support flag.
     */
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    /**
     * Builds a new fragment on every call and replaces whatever sits in frag_layout. The field is
     * updated before the commit executes, so the routing methods already target the new fragment.
     * commitAllowingStateLoss lets a reload that arrives after onSaveInstanceState go through
     * instead of throwing.
     */
    private void renderFragment(int from, String modulePath, String moduleName, Bundle launchOption) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            return;
        }
        fragment = new RNFragment.Builder()
                .setComponentName(moduleName)
                .setFrom(from)
                .setModulePath(modulePath)
                .setLaunchOptions(launchOption)
                .build();


        // The listener is kept on the instance rather than in the arguments, so it has to be set
        // on each new fragment.
        fragment.setReactViewDisplayListener(this);
        transaction
                .replace(R.id.frag_layout, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Fragments从activity接收结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's dev-menu result is ignored, so the key always goes on to the default
        // handling below as well.
        if (fragment != null) {
            fragment.onKeyUp(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The fragment returns true whenever its React instance exists, leaving the press to
        // JavaScript; before that, the activity's own back handling runs.
        boolean result = fragment != null && fragment.onBackPressed();
        if (!result) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            // Detaching the listener means a display report arriving after destroy no longer
            // reaches reactViewDisplayed.
            fragment.setReactViewDisplayListener(null);
        }
        // The retry of a missing asset ends with this activity.
        retryHandler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void reactViewDisplayed() {
        // Called by the fragment on its first draw with content. mLoadingView is already set,
        // because a fragment exists only after initView has run.
        mLoadingView.setVisibility(View.GONE);
        displaying = true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not consume a back press. Calling the
        // superclass directly keeps the press from being routed to the fragment again, which would
        // loop.
        super.onBackPressed();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Nothing happens if no fragment has been rendered yet. The activity asks, so the result comes back to
        // onRequestPermissionsResult under the caller's request code.
        if (fragment != null) {
            permissionListener = listener;
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener says when it has no request left waiting.
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
