/*
 * Workspace page that runs the React Native component and module both named saasWorkspace by
 * setting both names before the parent's setup looks up the bundle.
 */
package com.melrador.saasapp.ui.fragment;

import android.os.Bundle;

/**
 * 工作台
 */
public class WorkspaceFragment extends ReactNativeFragment {
    public static WorkspaceFragment newInstance() {
        WorkspaceFragment fragment = new WorkspaceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initReactNative() {
        mainComponentName = "saasWorkspace";
        moduleName = "saasWorkspace";
        super.initReactNative();
    }
}
