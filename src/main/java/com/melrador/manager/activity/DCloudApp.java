package com.melrador.manager.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen that hosts a DCloud uni-app page: "uri" names the page, "user_default" carries the
 * user info and environment as JSON, "extras" the page's parameters. The uni-app runtime is the
 * DCloud SDK's and does not run here (see stubs/java/io/dcloud), so the screen shows the page it
 * was asked for.
 */
public class DCloudApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView page = new TextView(this);
        page.setTextColor(Color.parseColor("#333333"));
        page.setBackgroundColor(Color.WHITE);
        page.setText(getIntent().getStringExtra("uri"));
        setContentView(page);
    }
}
