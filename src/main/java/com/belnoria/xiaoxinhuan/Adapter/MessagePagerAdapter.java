/*
 * Pages through a fixed list of fragments that the caller builds beforehand. A null list gives
 * zero pages, and getItem hands back the stored instance for each position.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MessagePagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private ArrayList<Fragment> mFragments = null;

    public MessagePagerAdapter(Context context, ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages, so getItem is not called.
        if (mFragments != null) {
            return mFragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is attached yet,
        // and it receives the caller's own instance.
        return mFragments.get(position);
    }
}
