/*
 * Hosts a React Native screen in a fragment and decides at create time whether its JS bundle comes
 * from a downloaded file or from the app's assets. onCreate copies the builder arguments and calls
 * initReactNative, which registers for native messages and sets from and path. onCreateView then
 * calls loadApp, which builds a private ReactNativeHost using the application host's packages and
 * developer flag, and starts the root view. The ReactDelegate made there serves the resume, pause,
 * destroy, back, key and activity-result callbacks, so those need onCreateView to have run first.
 */
package com.melrador.saasapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.melrador.container.AJReactRootView;
import com.melrador.db.ModuleManager;
import com.melrador.db.model.ModuleInfo;
import com.melrador.db.model.ModuleStatus;
import com.melrador.db.utils.ModuleUtil;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * react-native fragment 页面支持类
 */
public class ReactNativeFragment extends Fragment {
    private final String TAG = "RNFragment";
    public static final String MODULE_NAME = "moduleName";
    public static final String MODULE_FROM = "moduleFrom";
    public static final String MODULE_PATH = "path";
    public static final String MODULE_LAUNCH_OPTIONS = "options";
    /**
     * Built again on each loadApp call and cleared on destroy; the root view and the delegate
     * share its instance manager.
     */
    ReactNativeHost mReactNativeHost;
    AJReactRootView mReactRootView;
    /**
     * Given to ReactDelegate; initReactNative throws if it is still null. When it comes from the
     * arguments it equals moduleName.
     */
    String mainComponentName = null;
    Bundle launchOptions = null;
    /**
     * Asset name or storage file path of the JS bundle, read together with from.
     */
    String path = null;
    /**
     * Used to look up the downloaded module record and the asset config entry, and started as the
     * app key in the root view.
     */
    String moduleName = null;
    /**
     * Bundle source used when the instance manager is built: 0 treats path as an asset name, 1 as
     * a file path, and any other value sets neither.
     */
    int from = 0;
    /**
     * Assigned only in loadApp, so it stays null until onCreateView runs.
     */
    private ReactDelegate mReactDelegate;
    private OnReactViewDisplayListener mDisplayListener;
    private OnLoadRNErrorListener mErrorListener;

    /**
     * Reached only through Builder; the settings are stored as arguments and read again in
     * onCreate.
     */
    private static ReactNativeFragment newInstance(int from, String path, String moduleName, Bundle launchOptions) {
        ReactNativeFragment fragment = new ReactNativeFragment();
        Bundle args = new Bundle();
        args.putBundle(MODULE_LAUNCH_OPTIONS, launchOptions);
        args.putInt(MODULE_FROM, from);
        args.putString(MODULE_PATH, path);
        args.putString(MODULE_NAME, moduleName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments apply only when a module name was supplied; subclasses built without arguments
        // set their names in their initReactNative override instead.
        if (args != null && args.containsKey(MODULE_NAME)) {
            moduleName = mainComponentName = args.getString(MODULE_NAME);
            from = args.getInt(MODULE_FROM, from);
            path = args.getString(MODULE_PATH);
            launchOptions = args.getBundle(MODULE_LAUNCH_OPTIONS);
        }
        initReactNative();
    }

    /**
     * Checks sources in order: a downloaded bundle marked SUCCESS whose file exists, then a
     * download not yet SUCCESS, which keeps the current from and path, then a bundle in assets. A
     * SUCCESS record whose file is gone fails the first two checks and falls to the asset check.
     * With no record and no asset, the values from the arguments stay.
     */
    protected void initReactNative() {
        if (mainComponentName == null)
            throw new IllegalStateException("Cannot loadApp if component name is null");
        // Paired with unregister in onDestroy; this is what lets onEventMessage receive native
        // messages.
        ReactNativeMessageManager.getInstance().resigter(this);

        ModuleInfo moduleInfo = ModuleManager.getInstance().queryModuleInfoByName(moduleName);
        if (isJsBundleFileReady(moduleInfo)) {
            Log.d(TAG, "initData: --load jsbundle from file --->" + moduleInfo.toString());
            from = 1;
            path = moduleInfo.getBundlePath();
        } else if (isJsBundleFileLoading(moduleInfo)) {
            Log.d(TAG, "initData: ---loading from net --->");
        } else if (isJsBundleAssetReady(moduleName)) {
            Log.d(TAG, "initData: ---load from asset --->");
            Log.d(TAG, "module asset path ---> " + getJsBundleFromAsset(moduleName));
            from = 0;
            // Empty when config.json has no entry for the module or cannot be parsed.
            path = getJsBundleFromAsset(moduleName);
        }
    }


    /**
     * The previous root view and host are torn down first, so a recreated view does not leave an
     * older React instance running.
     */
    private void loadApp() {
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactNativeHost != null) {
            mReactNativeHost.clear();
        }
        mReactRootView = new AJReactRootView(getContext());
        // Copies the application host's developer-support flag and package list, so this instance
        // gets the same native modules while loading its own bundle.
        mReactNativeHost = new ReactNativeHost(getActivity().getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return getAppReactNativeHost().getUseDeveloperSupport();
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return ReactNativeFragment.this.getPackages(getAppReactNativeHost());
            }

            @Override
            protected ReactInstanceManager createReactInstanceManager() {
                // The hosting activity must implement DefaultHardwareBackBtnHandler, or the cast
                // fails. Here getPackages() is the host's own override, which calls the fragment's
                // reflective lookup.
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getActivity().getApplication())
                        .setCurrentActivity(getActivity())
                        .setJSMainModulePath("index")
                        .addPackages(getPackages())
                        .setDefaultHardwareBackBtnHandler((DefaultHardwareBackBtnHandler) getActivity())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

                // from and path are read when the instance manager is first requested, not when
                // the host is created.
                if (from == 0) {
                    builder.setBundleAssetName(path);
                } else if (from == 1) {
                    builder.setJSBundleFile(path);
                }
                ReactInstanceManager instanceManager = builder.build();
                instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        Log.e("kf", "-------> onReactContextInitialized");
                    }
                });
                return instanceManager;
            }
        };

        mReactRootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
            @Override
            public void onAttachedToReactInstance(ReactRootView rootView) {
            }
        });
        // Passes the root view's page-displayed signal to the listener set through
        // setReactViewDisplayListener, if one is set.
        mReactRootView.setReactRootViewDisplayCallback(new AJReactRootView.OnReactRootViewDisplayCallback() {
            @Override
            public void reactRootViewPageDisplay() {
                Log.e("kf", "-------> onAttachedToReactInstance");
                if (mDisplayListener != null) {
                    mDisplayListener.reactViewDisplayed();
                }
            }
        });
        mReactRootView.setAllowStatistic(true);
        // The delegate gets the same host, so its lifecycle, back and activity-result calls reach
        // the instance manager that the root view starts on below.
        mReactDelegate = new ReactDelegate(getActivity(), mReactNativeHost, mainComponentName, launchOptions);
        // Requesting the instance manager here builds it through createReactInstanceManager.
        mReactRootView.startReactApplication(mReactNativeHost.getReactInstanceManager(), moduleName, launchOptions);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    /**
     * 判断本地jsbundle是否最新
     */
    private boolean isJsBundleFileReady(ModuleInfo moduleInfo) {
        // True only when the record exists, its status is SUCCESS and the bundle file at its path
        // is present on storage.
        return (moduleInfo != null
                && moduleInfo.getStatus() == ModuleStatus.SUCCESS
                && ModuleUtil.isBundleExistInSDCard(moduleInfo.getBundlePath()));
    }

    /**
     * True for any existing record whose status is not SUCCESS; the file is not checked.
     */
    private boolean isJsBundleFileLoading(ModuleInfo moduleInfo) {
        return (moduleInfo != null
                && moduleInfo.getStatus() != ModuleStatus.SUCCESS);
    }

    /**
     * Finds the matching entry in bundle/config.json, a JSON array of objects with moduleName and
     * versionCode. For saasDashboard with versionCode 12, the result is
     * bundle/saasDashboard_android_12/saasDashboard.index.android.bundle. It returns an empty
     * string when no entry matches or when any read or parse step throws, including an entry
     * missing either key.
     */
    private String getJsBundleFromAsset(String moduleName) {
        try {
            String result = readAssetsJson(getActivity().getApplicationContext(), "bundle/config.json");
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                ModuleInfo info = new ModuleInfo();
                JSONObject jsonObject = array.getJSONObject(i);
                String mn = jsonObject.getString("moduleName");
                if (moduleName.equals(mn)) {
                    info.setModuleName(moduleName);
                    int versionCode = jsonObject.getInt("versionCode");
                    info.setVersionCode(versionCode);
                    return "bundle/" + moduleName + "_android" + "_" + versionCode + "/"
                            + String.format("%s.index.android.bundle", moduleName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the asset's lines with the line breaks dropped. On an IOException it returns whatever
     * was read, possibly an empty string.
     */
    public static String readAssetsJson(Context mContext, String filename) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = mContext.getAssets();
            try (InputStream inputStream = am.open(filename);
                 BufferedReader r = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    private boolean isJsBundleAssetReady(String moduleName) {
        return ModuleUtil.isBundleExistInAsset(getActivity(), moduleName);
    }


    /**
     * The application-wide host, which supplies the package list and the developer-support flag.
     */
    protected ReactNativeHost getAppReactNativeHost() {
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each onCreateView creates a fresh React instance and root view and returns that root
        // view.
        loadApp();
        return mReactRootView;
    }

    /**
     * Delivered in order on the main thread after registration in initReactNative; the message is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMessage(NativeEventMessage message) {
        Log.e("TAG", "---->" + new Gson().toJson(message));
        Log.e("kf", "-------> onReactContextInitialized");
    }

    @Override
    public void onResume() {
        super.onResume();
        mReactDelegate.onHostResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mReactDelegate.onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host is destroyed through the delegate before the root view is unmounted and the
        // host cleared; unregistering matches the registration in initReactNative.
        mReactDelegate.onHostDestroy();
        mReactRootView.unmountReactApplication();
        mReactNativeHost.clear();
        ReactNativeMessageManager.getInstance().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mReactDelegate.onActivityResult(requestCode, resultCode, data, true);
    }


    /**
     * Returns true when the host has a React instance, which then receives the back press; false
     * leaves the back press to the caller.
     */
    public boolean onBackPressed() {
        return mReactDelegate.onBackPressed();
    }

    /**
     * Returns whether the delegate used the key to open the developer menu or to reload.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
    }

    /**
     * Calls the given host's protected getPackages by reflection, and invoke dispatches to the
     * host's own override. If reflection fails or returns null, it uses a fixed-size list holding
     * only MainReactPackage.
     */
    @SuppressWarnings("unchecked")
    public List<ReactPackage> getPackages(ReactNativeHost reactNativeHost) {
        List<ReactPackage> packages = null;
        try {
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            packages = (List<ReactPackage>) getPackages.invoke(reactNativeHost);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packages == null)
            return Arrays.asList(new MainReactPackage());
        return packages;
    }

    public void setReactViewDisplayListener(OnReactViewDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setLoadRNErrorListener(OnLoadRNErrorListener listener) {
        mErrorListener = listener;
    }

    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int code, String msg);
    }

    public interface OnReactViewDisplayListener {
        void reactViewDisplayed();
    }
    /**
     * Acts only when developer support is on, and needs mReactNativeHost from loadApp.
     */
    public void openDevDialog() {
        if (mReactNativeHost.getUseDeveloperSupport() && mReactNativeHost.getReactInstanceManager() != null) {
            mReactNativeHost.getReactInstanceManager().showDevOptionsDialog();
        }
    }

    /**
     * These overrides pass each Fragment callback on to the analytics auto-track helper.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
   /**
    * The component name is stored under MODULE_NAME, so it becomes both component and module name;
    * the bundle lookup in initReactNative may still replace from and path.
    */
   public static class Builder {
        String mComponentName = null;
        int from = 0;
        String modulePath = null;
        Bundle mLaunchOptions = null;


        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public Builder setModulePath(String modulePath) {
            this.modulePath = modulePath;
            return this;
        }

        public Builder setComponentName(String componentName) {
            this.mComponentName = componentName;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            this.mLaunchOptions = launchOptions;
            return this;
        }

        public ReactNativeFragment build() {
            return ReactNativeFragment.newInstance(from, modulePath, mComponentName, mLaunchOptions);
        }

    }

}
