/*
 * Dashboard page that runs the React Native component and module both named saasDashboard by
 * setting both names before the parent's setup looks up the bundle.
 */
package com.melrador.saasapp.ui.fragment;

import android.os.Bundle;

/**
 * 首页仪表盘
 */
public class DashboardFragment extends ReactNativeFragment {
    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initReactNative() {
        mainComponentName = "saasDashboard";
        moduleName = "saasDashboard";
        super.initReactNative();
    }
}
