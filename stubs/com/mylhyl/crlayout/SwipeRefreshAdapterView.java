// Stand-in for com.mylhyl.crlayout.SwipeRefreshAdapterView (crlayout), written for this app.
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;

/** A SwipeRefreshLayout around an adapter view that can also load more at its end. */
public abstract class SwipeRefreshAdapterView<T extends AbsListView> extends SwipeRefreshLayout {

    /** Called when the list is scrolled to its last item and more should be loaded. */
    public interface OnListLoadListener {
        void onListLoad();
    }

    private OnRefreshListener onRefreshListener;

    public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /** As in crlayout, turning refreshing on from code also calls the refresh listener. */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing && onRefreshListener != null) onRefreshListener.onRefresh();
    }
}
