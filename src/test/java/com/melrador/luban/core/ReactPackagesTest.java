package com.melrador.luban.core;

import static org.junit.Assert.assertTrue;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.shell.MainReactPackage;
import com.github.wuxudong.rncharts.MPAndroidChartPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.kevinresol.react_native_default_preference.RNDefaultPreferencePackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lorravio.BroadcastPackage;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerPackage;
import com.melrador.IHomeDesignPackage;
import com.melrador.reactnative.media.MediaPackage;
import com.oblador.vectoricons.VectorIconsPackage;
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
import com.sylavia.imagepicker.IhomeImagePickerPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.zmxv.RNSound.RNSoundPackage;

import io.sentry.RNSentryPackage;

import org.junit.Test;
import stubs.StubTls;
import org.junit.runner.RunWith;
import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The React Native host's packages, as PackageList lists them (less NavigatorPackage and
 * LiveCameraPackage, whose modules are not in the build yet), create their native modules with a
 * ReactApplicationContext, and React Native's own registry accepts them: it refuses a module name
 * registered twice. The bridge's native maps can't load on the JVM: Arguments hands out its
 * Java-only ones here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReactPackagesTest.JavaOnlyArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class ReactPackagesTest {

    @Implements(Arguments.class)
    public static class JavaOnlyArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    @Test
    public void everyPackageCreatesItsModulesUnderItsOwnName() throws Exception {
        StubTls.serverContext(); // writes the trust store that the JVM's TLS setting names (OkHttp reads it)
        List<ReactPackage> packages = Arrays.asList(new MainReactPackage(null), new RNCameraPackage(),
                new RNFetchBlobPackage(), new IHomeDesignPackage(), new AsyncStoragePackage(), new NetInfoPackage(),
                new RNSoundPackage(), new RNFSPackage(), new RNCWebViewPackage(), new LinearGradientPackage(),
                new LottiePackage(), new ReactVideoPackage(), new VectorIconsPackage(), new MediaPackage(),
                new ARTPackage(), new RNSentryPackage(), new MPAndroidChartPackage(), new ReanimatedPackage(),
                new SvgPackage(), new RNDeviceInfo(), new CameraRollPackage(), new IhomeImagePickerPackage(),
                new RNCPickerPackage(), new RNCViewPagerPackage(), new RNGestureHandlerPackage(),
                new ImagePickerPackage(), new ReactNativeExceptionHandlerPackage(), new FastImageViewPackage(),
                new RNDefaultPreferencePackage(), new PickerViewPackage(), new BroadcastPackage(),
                new RNReactNativeDocViewerPackage(), new RNScreensPackage(), new RNCMaskedViewPackage(),
                new PickerPackage(), new SafeAreaContextPackage());
        ReactChoreographer.initialize(); // as ReactInstanceManager does when the host builds it
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(context, null);
        for (ReactPackage reactPackage : packages) {
            registry.processPackage(reactPackage);
        }
        List<NativeModule> modules = registry.build().getAllModules();
        Set<String> names = new HashSet<>();
        for (NativeModule module : modules) {
            assertTrue("two modules named " + module.getName(), names.add(module.getName()));
        }
        assertTrue(names.containsAll(Arrays.asList("Broadcast", "RNC_AsyncSQLiteDBStorage", "RNCNetInfo", "RNFSManager")));
    }
}
