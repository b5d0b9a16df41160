/*
 * Shows the bundled privacy policy page in a WebView, with a fixed title and a back icon that
 * closes the screen; the listener, click and data hooks are left empty.
 */
package com.belnoria.xiaoxinhuan.activity_new.login

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.belnoria.xiaoxinhuan.R
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity

class PrivacyPolicyActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "隐私政策"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/web/XXHPrivacyPolicy.html")
    }

    override fun initListener() {

    }

    override fun processClick(v: View?) {

    }

    override fun initData() {

    }
}
