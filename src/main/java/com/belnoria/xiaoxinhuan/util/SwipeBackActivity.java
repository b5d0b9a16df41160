package com.belnoria.xiaoxinhuan.util;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the older screens in activity/. Each screen sets its own content view and title bar in
 * onCreate; closing is by its back button or the Back key (no swipe gesture).
 */
public class SwipeBackActivity extends FragmentActivity {
}
