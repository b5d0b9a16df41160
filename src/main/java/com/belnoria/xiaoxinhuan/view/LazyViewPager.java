package com.belnoria.xiaoxinhuan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager type. The pages (MainActivity's tab fragments) load their data when they
 * become visible (setUserVisibleHint), not when the pager creates them.
 */
public class LazyViewPager extends ViewPager {

    /** Page-change callbacks of this pager. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
