package com.belnoria.xiaoxinhuan.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Fragment adapter of the app's pagers; subclasses give getCount and getItem.
 */
public abstract class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Keeps a page's fragment and its views: the tab fragments set up their views only once (HomeFragment's carousel). */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
