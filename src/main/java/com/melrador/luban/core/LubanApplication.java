package com.melrador.luban.core;

import android.app.Application;

import com.facebook.react.ReactApplication;

/**
 * The React Native application base: the app's Application extends it and gives React Native its
 * ReactNativeHost (BetaClient.betaInit reads the host's ReactInstanceManager through it).
 */
public abstract class LubanApplication extends Application implements ReactApplication {
}
