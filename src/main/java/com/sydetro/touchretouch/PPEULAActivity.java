/*
 * Shows a bundled HTML page in a WebView, picked by the integer extra "text_to_display": 0 loads
 * the privacy policy and 1 the user agreement. Tapping the header goes back, and on Android P and
 * later the status and navigation bars take the main color.
 */
package com.sydetro.touchretouch;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sydetro.photoeditor.utils.Device;

public class PPEULAActivity extends TRActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppeula);
        Bundle extras = getIntent().getExtras();
        // With no extras, or any value other than 0 or 1, the WebView stays empty but the header
        // still works.
        if (extras != null) {
            // getInt gives 0 when the key is absent from a non-null bundle, so the privacy policy
            // is the default.
            final int TEXT_TO_DISPLAY = extras.getInt("text_to_display");
            switch(TEXT_TO_DISPLAY) {
                case 0: {
                    WebView webView = (WebView) findViewById(R.id.webView);
                    webView.loadUrl("file:///android_res/raw/privacy_policy.html");
                } break;
                case 1: {
                    WebView webView = (WebView) findViewById(R.id.webView);
                    webView.loadUrl("file:///android_res/raw/user_agreement.html");
                }
            }
        }
        View header = findViewById(R.id.viewHeader);
        header.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Device.setStatusBarColor(this, R.color.main_color);
            Device.setNavigationBarColor(this, R.color.main_color);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.viewHeader) {
            // Uses the superclass back handling, so tapping the header acts like pressing back.
            super.onBackPressed();
        }
    }
}
