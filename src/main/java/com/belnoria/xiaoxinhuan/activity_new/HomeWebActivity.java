/*
 * Loads the page given in extra "url" into an in-app WebView with JavaScript on. The title comes
 * from extra typeId, and back walks the page history before closing the screen.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;

/**
 * A web page from the home tab (news, shop, entertainment, about): extra "url", titled by extra
 * "typeId" 1 to 4.
 */
public class HomeWebActivity extends BaseActivity {
    private static final int[] TITLES = {R.string.kq_home_message, R.string.kq_home_shopping,
            R.string.kq_home_entertainment, R.string.HomeWeb_About};
    private WebView webView;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initView() {
        int typeId = getIntent().getIntExtra("typeId", 0);
        // typeId 1 to 4 picks TITLES[typeId - 1], e.g. 2 gives the shopping title; 0 (extra
        // missing) or any other value leaves the layout's own title.
        if (typeId >= 1 && typeId <= TITLES.length) {
            ((TextView) findViewById(R.id.main_title_textview_left)).setText(TITLES[typeId - 1]);
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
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
        return R.layout.activity_home_web;
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back returns to the previous page; only with none left
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
