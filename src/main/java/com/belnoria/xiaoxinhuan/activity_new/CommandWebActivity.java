package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

/**
 * The server's web page for one watch command (the H5 settings of Protocol 0041/0013 watches),
 * built from the extras Code, UserID, DeviceID, Language and Name (the title).
 */
public class CommandWebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.main_title_textview_left)).setText(intent.getStringExtra("Name"));
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Constant.ServerUrl + "Command/Web?code=" + Uri.encode(intent.getStringExtra("Code"))
                + "&userId=" + intent.getIntExtra("UserID", -1)
                + "&deviceId=" + intent.getIntExtra("DeviceID", -1)
                + "&language=" + Uri.encode(intent.getStringExtra("Language")));
    }

    @Override
    public void initListener() {
        performBackBtn();
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_command_web;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
