/*
 * Feeds the main tab pager from a list of SupperBaseFragment instances, returning each stored
 * fragment by position and a count of zero when no list is given.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belnoria.xiaoxinhuan.Fragment.SupperBaseFragment;
import com.belnoria.xiaoxinhuan.view.MyFragmentPagerAdapter;

import java.util.List;

public class MainTabAdapter extends MyFragmentPagerAdapter {
    List<SupperBaseFragment> mContentList;

    public MainTabAdapter(FragmentManager fm, List<SupperBaseFragment> list) {
        super(fm);
        mContentList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception here.
        if (mContentList != null) {
            return mContentList.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {

        // Returns the stored instance itself, so a fragment must not be listed twice.
        return mContentList.get(position);
    }

}
