/*
 * Runs one React Native module inside a fragment, using a ReactNativeHost of its own rather than
 * the application's. The Builder packs the source type, bundle path, module name and launch
 * options into arguments. onCreate reads them back and registers for native event messages, and
 * the first onCreateView builds the root view, private host and delegate, then starts the module.
 * The private host copies its packages and developer-support flag from the application's host and
 * loads the bundle from an asset or a file. The root view's first content draw is passed to the
 * display listener, and lifecycle, result, key and back events go through the delegate or the
 * host.
 */
package com.melrador.container;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.melrador.reactnative.library.api.message.NativeEventMessage;
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by RNContainerActivity, because the instance manager casts the activity to it for
 * back-button handling.
 */
public class RNFragment extends Fragment {


    private final String TAG = "RNFragment";

    /**
     * Argument keys shared by newInstance and onCreate; MODULE_NAME fills both mainComponentName
     * and moduleName.
     */
    public static final String MODULE_LAUNCH_OPTIONS = "options";
    public static final String MODULE_FROM = "moduleFrom";
    public static final String MODULE_PATH = "path";
    public static final String MODULE_NAME = "moduleName";


    private ReactDelegate mReactDelegate;
    private OnReactViewDisplayListener mDisplayListener;
    private OnLoadRNErrorListener mErrorListener;

    /**
     * A host private to this fragment, so each fragment gets its own instance manager and bundle;
     * onDestroy clears it.
     */
    ReactNativeHost mReactNativeHost;
    AJReactRootView mReactRootView;
    String mainComponentName = null;
    Bundle launchOptions = null;
    String path = null;
    String moduleName = null;
    /**
     * 0 loads path as an asset name and 1 as a file path; any other value sets neither.
     */
    int from = 0;
    /**
     * Private, so fragments are created through the Builder. These arguments survive fragment
     * recreation, while the display listener set afterwards does not.
     */
    private static RNFragment newInstance(int from, String path, String moduleName, Bundle launchOptions) {
        RNFragment fragment = new RNFragment();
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
        if (getArguments() != null) {
            mainComponentName = getArguments().getString(MODULE_NAME);
            launchOptions = getArguments().getBundle(MODULE_LAUNCH_OPTIONS);
            path = getArguments().getString(MODULE_PATH);
            Log.d(TAG, "onCreateView: path === " + path);
            moduleName = getArguments().getString(MODULE_NAME);
            Log.d(TAG, "onCreateView: name === " + moduleName);
            from = getArguments().getInt(MODULE_FROM);
        }

        // Both names come from MODULE_NAME, so a Builder with no component name fails here, before
        // any React setup.
        if (mainComponentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }

        // Paired with the unregister in onDestroy; onEventMessage receives the messages.
        ReactNativeMessageManager.getInstance().resigter(this);
    }

    protected ReactNativeHost getAppReactNativeHost() {
        // Requires an attached activity whose Application implements ReactApplication.
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view, host and delegate are built on the first view creation and reused after.
        // Lifecycle methods using mReactDelegate require this to have run.
        if (mReactRootView == null) {
            loadApp();
        }
        return mReactRootView;
    }

    private void loadApp() {
        mReactRootView = new AJReactRootView(getContext());

        // getReactInstanceManager on this host calls createReactInstanceManager on first use,
        // which happens in the startReactApplication call at the end of loadApp.
        mReactNativeHost = new ReactNativeHost(getActivity().getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                return RNFragment.this.getAppReactNativeHost().getUseDeveloperSupport();
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return RNFragment.this.getPackages(RNFragment.this.getAppReactNativeHost());
            }

            @Override
            protected ReactInstanceManager createReactInstanceManager() {
                // The instance starts in BEFORE_CREATE; the delegate's onHostResume in onResume
                // later moves it into the resumed state.
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(RNFragment.this.getActivity().getApplication())
                        .setCurrentActivity(RNFragment.this.getActivity())
                        .setJSMainModulePath("index")
                        .addPackages(getPackages())
                        .setDefaultHardwareBackBtnHandler((RNContainerActivity) RNFragment.this.getActivity())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

                // 0: 从 assets 加载，1: 从文件加载
                if (RNFragment.this.from == 0) {
                    // For example, from 0 with path
                    // "bundle/home_android_12/home.index.android.bundle" loads that bundle from
                    // the APK assets.
                    builder.setBundleAssetName(RNFragment.this.path);
                } else if (RNFragment.this.from == 1) {
                    builder.setJSBundleFile(RNFragment.this.path);
                }
                ReactInstanceManager manager = builder.build();
                manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                    @Override
                    public void onReactContextInitialized(ReactContext context) {
                        Log.e("kf","-------> onReactContextInitialized");
                    }
                });
                return manager;
            }
        };

        mReactRootView.setEventListener(new ReactRootView.ReactRootViewEventListener() {
            @Override
            public void onAttachedToReactInstance(ReactRootView reactRootView) {
            }
        });

        // Fires only on the first draw with children after startReactApplication, because the root
        // view disarms itself after reporting.
        mReactRootView.setReactRootViewDisplayCallback(new AJReactRootView.OnReactRootViewDisplayCallback() {

            @Override
            public void reactRootViewPageDisplay() {
                Log.e("kf","-------> onAttachedToReactInstance");
                if (mDisplayListener != null) {
                    mDisplayListener.reactViewDisplayed();
                }
            }
        });

        // Arms the one-time first-draw report.
        mReactRootView.setAllowStatistic(true);

        // The delegate shares the private host, so its lifecycle calls drive the same instance
        // manager that renders into mReactRootView. The view returned to the fragment is the one
        // started below.
        mReactDelegate = new ReactDelegate(getActivity(), mReactNativeHost, mainComponentName, launchOptions);
        // moduleName and mainComponentName both come from MODULE_NAME, so this starts the
        // component that onCreate checked.
        mReactRootView.startReactApplication(
                    mReactNativeHost.getReactInstanceManager(),
                    moduleName,
                    launchOptions
                );

    }

    /**
     * Messages are delivered on the main thread in posting order and are only logged as JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMessage(NativeEventMessage event) {
        Log.e("TAG", "---->" + new Gson().toJson(event));
        Log.e("kf","-------> onReactContextInitialized");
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
        // Teardown order: the delegate tells the instance the host is gone, the root view is
        // unmounted, and then clear destroys the private instance manager. The message
        // registration from onCreate is removed last.
        super.onDestroy();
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

    public boolean onBackPressed() {
        // hasInstance stays false until the instance manager exists. Returning true hands the
        // press to the instance manager, which lets JavaScript handle it or calls the activity's
        // invokeDefaultOnBackPressed.
        if (mReactNativeHost != null && mReactNativeHost.hasInstance()) {
            Log.e("RNFragment", "onBackPressed ---> ReactNativeHost hasInstance true");
            mReactNativeHost.getReactInstanceManager().onBackPressed();
            return true;
        } else {
            Log.e("RNFragment", "onBackPressed ---> ReactNativeHost hasInstance false");
            return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true when the key opened the dev menu or triggered a reload, which happens only
        // with developer support on.
        return mReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
    }

    /**
     * Calls the application host's protected getPackages through reflection: the lookup finds the
     * declaration on ReactNativeHost, and invoke dispatches to the application host's override.
     * Any failure or null result falls back to a fixed-size list holding a single
     * MainReactPackage.
     */
    public List<ReactPackage> getPackages(ReactNativeHost host) {
        List<ReactPackage> list = null;
        try {
            Method m = ReactNativeHost.class.getDeclaredMethod("getPackages");
            m.setAccessible(true);
            list = (List<ReactPackage>) m.invoke(host);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = Arrays.asList(new MainReactPackage());
        }


        return list;
    }

    public void setReactViewDisplayListener(OnReactViewDisplayListener displayListener) {
        mDisplayListener = displayListener;
    }

    public void setLoadRNErrorListener(OnLoadRNErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * 打开开发者菜单
     */
    public void openDevDialog() {
        // Needs loadApp to have run, since mReactNativeHost is null before the first onCreateView.
        if (mReactNativeHost.getUseDeveloperSupport()
                && mReactNativeHost.getReactInstanceManager() != null) {
            mReactNativeHost.getReactInstanceManager().showDevOptionsDialog();
        }
    }

    public ReactDelegate getReactDelegate() {
        return mReactDelegate;
    }


    /**
     * Defaults are source 0 (asset) with a null path, name and options; a null name makes the
     * built fragment throw in onCreate.
     */
    public static class Builder {
        String mComponentName = null;
        Bundle mLaunchOptions = null;
        int from = 0;
        String modulePath = null;

        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }
        public Builder setModulePath(String path) {
            this.modulePath = path;
            return this;
        }
        public Builder setComponentName(String componentName) {
            mComponentName = componentName;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            mLaunchOptions = launchOptions;
            return this;
        }

        public RNFragment build() {
            return RNFragment.newInstance(from, modulePath, mComponentName, mLaunchOptions);
        }
    }

    /**
     *
     * RN 视图展示回调
     */
    public interface OnReactViewDisplayListener {
        void reactViewDisplayed();
    }


    /**
     *
     * RN View展示错误回调
     */
    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int funcType, String content);
    }


    /**
     * This override and the two below only forward visibility and view-creation events to the
     * analytics helper.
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




}
