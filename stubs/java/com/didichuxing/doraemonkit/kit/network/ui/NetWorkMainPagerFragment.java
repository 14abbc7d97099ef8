// Plain stand-in for DoKit's NetWorkMainPagerFragment (com.didichuxing.doraemonkit, not served):
// the debug panel's page of monitored requests. The stand-in monitor records none, so it says so.
package com.didichuxing.doraemonkit.kit.network.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NetWorkMainPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setText("No network requests recorded");
        empty.setGravity(Gravity.CENTER);
        empty.setBackgroundColor(Color.WHITE);
        return empty;
    }
}
