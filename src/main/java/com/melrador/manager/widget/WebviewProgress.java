/*
 * Loading indicator view that only inflates the progress layout into itself and has no other
 * behaviour.
 */
package com.melrador.manager.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.melrador.manager.R;

public class WebviewProgress extends FrameLayout {

    public WebviewProgress(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.web_progress,this);
    }
}
