/*
 * Hosts a two-page pager of message lists, the user-message page and the system-message page, and
 * keeps two radio buttons in step with it. A radio click moves the pager, and every page change,
 * from a swipe or a click, runs onPageSelected, which checks the matching button. Selecting page 0
 * also writes "UserMessage" under the ExcdeptionListWhitoutCodeFromMark preference.
 * AlertMessageFragment.init reads that preference to choose its request's Id and TypeID.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.belnoria.xiaoxinhuan.Adapter.MessagePagerAdapter;
import com.belnoria.xiaoxinhuan.R;

import java.util.ArrayList;

public class AlertFragment extends SupperBaseFragment implements ViewPager.OnPageChangeListener {


    private RadioButton mRadioBtn_dl;
    private RadioButton mRadioBtn_cityList;

    public ViewPager mViewpager;


    private Context context;
    private SharedPreferences globalVariablesp;

    private ArrayList<Fragment> fragments;



    @Override
    public void onClick(View view) {
        // Each button id maps to a page index, 0 or 1. setCurrentItem then reaches onPageSelected
        // through the page-change listener set in initListener.
        switch (view.getId()){
            case R.id.radiobtn_dl_manerger :
                mViewpager.setCurrentItem(0);
                break;
            case R.id.radiobtn_citylist_manerger :
                mViewpager.setCurrentItem(1);
                break;

        }
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", context.MODE_PRIVATE);

    }

    @Override
    protected void initView() {
        mRadioBtn_dl = (RadioButton) findViewById(R.id.radiobtn_dl_manerger);
        mRadioBtn_cityList = (RadioButton) findViewById(R.id.radiobtn_citylist_manerger);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    protected void initData() {

            // Needs initView to have run first, since it uses mViewpager. The list order fixes the
            // page indexes: AlertMessageFragment is at 0 and SystemMessageFragment at 1.
            fragments = new ArrayList<Fragment>();
            AlertMessageFragment userMessageFragment = new AlertMessageFragment();
            SystemMessageFragment systemMessageFragment = new SystemMessageFragment();
        fragments.add(userMessageFragment);
        fragments.add(systemMessageFragment);
            MessagePagerAdapter adapter = new MessagePagerAdapter(getActivity(),fragments,getActivity().getSupportFragmentManager());
            mViewpager.setAdapter(adapter);
            // Called directly so the buttons and the stored mark match page 0 at start, before the
            // pager reports any page change.
            onPageSelected(0);

    }

    @Override
    protected void initListener() {

        mRadioBtn_dl.setOnClickListener(this);
        mRadioBtn_cityList.setOnClickListener(this);

        mViewpager.setOnPageChangeListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alert;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {

        if(i == 0){
            mRadioBtn_dl.setChecked(true);
            mRadioBtn_cityList.setChecked(false);
            // apply updates the in-memory preference at once and writes to disk later. Selecting
            // page 1 leaves the stored mark as it was.
            globalVariablesp.edit().putString("ExcdeptionListWhitoutCodeFromMark","UserMessage").apply();
        }else{
            mRadioBtn_dl.setChecked(false);
            mRadioBtn_cityList.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
