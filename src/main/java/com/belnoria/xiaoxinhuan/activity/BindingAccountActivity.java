/*
 * Shows a two-tab screen for binding an account, with a ViewPager that holds two fragments: the
 * old-account fragment at page 0 and the new-account fragment at page 1. onCreate inflates the
 * layout, getView finds and wires the controls, and setTabView(0) then opens the first tab.
 * Tapping a tab header and swiping the pager both go through setTabView. That method moves the
 * pager and restyles both tab headers, so the header look always follows the selected page.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Fragment.BindingNewAccountFragment;
import com.belnoria.xiaoxinhuan.Fragment.BindingOldAccountFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;

/**
 * 描述：绑定账户的Activity
 */
public class BindingAccountActivity extends SwipeBackActivity{
    /**
     * Holds this activity and is used only for looking up resources.
     */
    private Context context;
    private ImageView BackImageView;
    private TextView TitleText;
    private ViewPager AddDevice_ViewPager;
    private RelativeLayout Scan_RelativeLayout;
    private RelativeLayout Input_RelativeLayout;
    private TextView Scan_TextView;
    private TextView Input_TextView;
    private View Scan_View;
    private View Input_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_account_view);
        context = this;
        // getView must run before setTabView, because setTabView uses the pager and tab views that
        // getView assigns. In the other order the first setTabView call would hit null fields.
        getView();
        setTabView(0);

    }
    /**
     * 描述：获取布局中的控件
     */
    public void getView() {
        BackImageView = (ImageView) findViewById(R.id.left_image);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.BindingAccount_Title));
        // 旧用户控件
        Scan_RelativeLayout = (RelativeLayout) findViewById(R.id.Scan_RelativeLayout);
        // The old-user header selects page 0 through setTabView, so the pager and the styles
        // change together.
        Scan_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 旧用户
                setTabView(0);
            }
        });
        Scan_TextView = (TextView) findViewById(R.id.Scan_TextView);
        Scan_View = (View) findViewById(R.id.Scan_View);
        // 新用户控件
        Input_RelativeLayout = (RelativeLayout) findViewById(R.id.Input_RelativeLayout);
        Input_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新用户
                setTabView(1);
            }
        });
        Input_TextView = (TextView) findViewById(R.id.Input_TextView);
        Input_View = (View) findViewById(R.id.Input_View);
        // 切换控件
        AddDevice_ViewPager = (ViewPager) findViewById(R.id.AddDevice_ViewPager);
        // FragmentStatePagerAdapter builds the pages on demand through getItem.
        ScanFragmentPagerAdapter scanFragmentPagerAdapter = new ScanFragmentPagerAdapter(getSupportFragmentManager());
        AddDevice_ViewPager.setAdapter(scanFragmentPagerAdapter);
        // 滑动切换界面时同步Tab样式
        AddDevice_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When a swipe changes the page, the headers are restyled here. A setTabView call
                // that changes the page also ends up here. Its second setCurrentItem call targets
                // the page already shown, so the calls stop after one round.
                setTabView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     *
     * 描述：设置Tab标题样式
     *
     */
    public void setTabView(int position) {
        // The pager moves first. Positions other than 0 and 1 match neither branch, so the header
        // styles are left as they were.
        AddDevice_ViewPager.setCurrentItem(position);
        // The selected tab gets white text and a visible indicator. The other tab gets gray text
        // and an INVISIBLE indicator, which still keeps its layout space.
        if (position == 0) {
            Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
            Scan_View.setVisibility(View.VISIBLE);
            Input_View.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Shallow));
            Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_White));
            Scan_View.setVisibility(View.INVISIBLE);
            Input_View.setVisibility(View.VISIBLE);
        }
    }
    /** 描述：绑定类型的适配器  */
    public class ScanFragmentPagerAdapter extends FragmentStatePagerAdapter{

        public ScanFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 and 1 return null. The count of 2 keeps the ViewPager from
            // asking for any other position.
            Fragment ft = null;
            switch (position) {
                case 0:
                    // 旧用户
                    ft = new BindingOldAccountFragment();
                    break;
                case 1:
                    // 新用户
                    ft = new BindingNewAccountFragment();
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            // This count must match the switch cases in getItem and the two header checks in
            // setTabView.
            return 2;
        }
    }
    /**
     * onPause and onResume only pass the call on to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
