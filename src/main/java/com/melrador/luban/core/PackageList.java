/*
 * Builds the list of React Native packages the app registers with its React host. The core
 * MainReactPackage comes first, configured by an optional MainPackageConfig, followed by
 * NavigatorPackage and the native library packages. An instance is built from either a
 * ReactNativeHost or an Application. Each one-argument constructor passes a null config to its
 * two-argument form. getPackages makes new package objects on every call and returns them in a
 * resizable ArrayList, so a caller can add or remove packages before handing the list over.
 */
package com.melrador.luban.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.github.wuxudong.rncharts.MPAndroidChartPackage;
import com.horcrux.svg.SvgPackage;
import com.sylavia.imagepicker.IhomeImagePickerPackage;
import com.melrador.IHomeDesignPackage;
import com.melrador.live.LiveCameraPackage;
import com.melrador.reactnative.media.MediaPackage;
import com.imagepicker.ImagePickerPackage;
import com.kevinresol.react_native_default_preference.RNDefaultPreferencePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.lorravio.BroadcastPackage;
import com.reactlibrary.RNReactNativeDocViewerPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.art.ARTPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.picker.RNCPickerPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.zmxv.RNSound.RNSoundPackage;

import io.sentry.RNSentryPackage;

import java.util.ArrayList;
import java.util.Arrays;

import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;

public class PackageList {
  /**
   * Set only by the Application constructors; the host constructors leave it null.
   */
  private Application application;
  /**
   * Null when built from an Application; getApplication returns the stored application only while
   * this is null.
   */
  private ReactNativeHost reactNativeHost;
  /**
   * Given only to MainReactPackage; null when a one-argument constructor was used.
   */
  private MainPackageConfig mConfig;


  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost, null);
  }

  public PackageList(Application application) {
    this(application, null);
  }

  public PackageList(ReactNativeHost reactNativeHost, MainPackageConfig config) {
    this.reactNativeHost = reactNativeHost;
    mConfig = config;
  }

  public PackageList(Application application, MainPackageConfig config) {
    // The host is cleared so that getApplication takes the branch that returns the stored
    // Application.
    this.reactNativeHost = null;
    this.application = application;
    mConfig = config;
  }

  private ReactNativeHost getReactNativeHost() {
    return this.reactNativeHost;
  }

  /**
   * Resources and the application context both come from getApplication.
   */
  private Resources getResources() {
    return this.getApplication().getResources();
  }

  private Application getApplication() {
    if (this.reactNativeHost == null) return this.application;
    return this.getApplication();
  }

  private Context getApplicationContext() {
    return this.getApplication().getApplicationContext();
  }

  public ArrayList<ReactPackage> getPackages() {
    // MainReactPackage is the only entry that receives mConfig; every other package is built with
    // no arguments. Arrays.asList is wrapped in a new ArrayList because the list it returns has a
    // fixed size.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(mConfig),
      new NavigatorPackage(),
            new RNCameraPackage(),
            new RNFetchBlobPackage(),
            new IHomeDesignPackage(),
            new AsyncStoragePackage(),
            new NetInfoPackage(),
            new RNSoundPackage(),
            new RNFSPackage(),
            new RNCWebViewPackage(),
            new LinearGradientPackage(),
            new LottiePackage(),
            new ReactVideoPackage(),
            new VectorIconsPackage(),
            new MediaPackage(),
            new ARTPackage(),
            new RNSentryPackage(),
            new MPAndroidChartPackage(),
            new ReanimatedPackage(),
            new SvgPackage(),
            new RNDeviceInfo(),
            new CameraRollPackage(),
            new IhomeImagePickerPackage(),
            new RNCPickerPackage(),
            new RNCViewPagerPackage(),
            new RNGestureHandlerPackage(),
            new ImagePickerPackage(),
            new ReactNativeExceptionHandlerPackage(),
            new FastImageViewPackage(),
            new RNDefaultPreferencePackage(),
            new PickerViewPackage(),
            new BroadcastPackage(),
            new LiveCameraPackage(),
            new RNReactNativeDocViewerPackage(),
            new RNScreensPackage(),
            new RNCMaskedViewPackage(),
            new PickerPackage(),
            new SafeAreaContextPackage()
    ));
  }
}
