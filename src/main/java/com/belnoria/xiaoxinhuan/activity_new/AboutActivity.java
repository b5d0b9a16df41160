/*
 * Shows the About screen: a back icon that closes it, a fixed title and the app's version name.
 * BaseActivity.onCreate calls init before initView, so context is set before the views are filled.
 * processClick stays empty because the back icon has its own listener.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.belnoria.xiaoxinhuan.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView BackImageView;
    private TextView TitleText;
    private TextView version_textview;
    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        context = this;
    }

    @Override
    public void initView() {
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        version_textview = (TextView) findViewById(R.id.version_textview);
        TitleText = (TextView) findViewById(R.id.main_title_textview_mid);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText("关于");

        // The version name is read at runtime from the installed package through AppUtils.
        version_textview.setText(AppUtils.getAppVersionName());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
