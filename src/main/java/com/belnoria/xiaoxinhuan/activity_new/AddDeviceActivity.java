/*
 * Hosts two ViewPager pages, ScanImieFragment and InputImeiFragment, each selected by a tab above
 * them. setTabView keeps the pager and the tab styling in step. Tapping a tab and swiping a page
 * both go through it, and initData opens on the first page. A static instance field lets other
 * code reach the live screen, and init also registers the screen in BaseActivity's shared
 * activityList.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Fragment.InputImeiFragment;
import com.belnoria.xiaoxinhuan.Fragment.ScanImieFragment;
import com.belnoria.xiaoxinhuan.R;

public class AddDeviceActivity extends BaseActivity {
    /**
     * Set in init so other classes can reach the live screen. Cleared in onDestroy.
     */
    public static AddDeviceActivity instance = null;
    private Context context;
    private ImageView BackImageView;
    private TextView TitleText;
    private RelativeLayout Scan_RelativeLayout;
    private TextView Scan_TextView;
    private View Scan_View;
    private RelativeLayout Input_RelativeLayout;
    private TextView Input_TextView;
    private View Input_View;
    private ViewPager AddDevice_ViewPager;
    /**
     * Moves the pager, then marks the chosen tab with deep blue text and a visible underline view
     * and greys the other tab. Positions other than 0 and 1 only move the pager.
     */
    public void setTabView(int position){
        AddDevice_ViewPager.setCurrentItem(position);
        switch (position){
            case 0:
                Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
                Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Deep));
                Scan_View.setVisibility(View.VISIBLE);
                Input_View.setVisibility(View.INVISIBLE);
                break;
            case 1:
                Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Deep));
                Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
                Scan_View.setVisibility(View.INVISIBLE);
                Input_View.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points here, so destroying an older screen after a
        // newer one exists leaves the newer one reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        super.init();
        // Runs from BaseActivity.onCreate before initView, so context is set before initView and
        // setTabView use it.
        instance = this;
        context = this;
        activityList.add(AddDeviceActivity.this);
    }

    /**
     * Builds a new fragment for each request: page 0 is the scan fragment and page 1 the input
     * fragment. getCount must match the cases in getItem, or getItem returns null.
     */
    public class ScanFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public ScanFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;
            switch (position) {
                case 0:
                    ft = new ScanImieFragment();
                    break;

                case 1:
                    ft = new InputImeiFragment();
                    break;
            }
            return ft;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
    @Override
    public void initView() {
        BackImageView = (ImageView) findViewById(R.id.main_title_imageview_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDeviceActivity.this.finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_textview_mid);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.AddDevice_Title));

        Scan_RelativeLayout = (RelativeLayout)findViewById(R.id.Scan_RelativeLayout);
        Scan_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabView(0);
            }
        });
        Scan_TextView = (TextView)findViewById(R.id.Scan_TextView);
        Scan_View = findViewById(R.id.Scan_View);
        Input_RelativeLayout = (RelativeLayout)findViewById(R.id.Input_RelativeLayout);
        Input_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabView(1);
            }
        });
        Input_TextView = (TextView)findViewById(R.id.Input_TextView);
        Input_View = findViewById(R.id.Input_View);
        AddDevice_ViewPager = (ViewPager)findViewById(R.id.AddDevice_ViewPager);
        ScanFragmentPagerAdapter scanFragmentPagerAdapter = new ScanFragmentPagerAdapter(getSupportFragmentManager());
        AddDevice_ViewPager.setAdapter(scanFragmentPagerAdapter);
        AddDevice_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Runs after initView, so the views exist. It opens on page 0 with its tab highlighted.
        setTabView(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_device_view;
    }
}
