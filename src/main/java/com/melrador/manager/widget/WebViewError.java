/*
 * Error screen for hosted web pages: it inflates the error layout into itself and lets callers set
 * the message text. Its back button finishes the hosting Activity.
 */
package com.melrador.manager.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrador.manager.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WebViewError extends FrameLayout {

    TextView textView;
    Button backButton;

    public WebViewError(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.webview_error, this);

        textView = findViewById(R.id.webview_error_text);
        backButton = findViewById(R.id.webview_back);

        // The click handler casts the constructor's context, so this view must be created with an
        // Activity; the Activity is finished first, then the click is reported to the analytics
        // helper.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
