// Stand-in for com.mylhyl.crlayout.SwipeRefreshListView (crlayout), written for this app.
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mylhyl.crlayout.internal.LoadConfig;

/**
 * Pull to refresh (the inherited SwipeRefreshLayout) around a ListView, plus load-more: once an
 * OnListLoadListener is set, stopping a scroll on the last item shows the footer and calls it.
 */
public class SwipeRefreshListView extends SwipeRefreshAdapterView<ListView> {
    private final ListView listView;
    private final LoadConfig loadConfig = new LoadConfig();
    private LinearLayout footer;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean loadAnimator;
    private boolean loading;
    private boolean loadCompleted;
    private OnListLoadListener onListLoadListener;

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    // The tests read the rows the list shows through this.
    public ListView getScrollView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return this;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void addHeaderView(View v) {
        listView.addHeaderView(v);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    /** Whether the footer shows a spinner beside its text while loading. */
    public void setLoadAnimator(boolean animator) {
        loadAnimator = animator;
        if (footer != null) updateFooter();
    }

    public LoadConfig getLoadConfig() {
        ensureFooter();
        return loadConfig;
    }

    public void setOnListLoadListener(OnListLoadListener listener) {
        onListLoadListener = listener;
        ensureFooter();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        updateFooter();
    }

    /** While completed, the footer shows the completed text and no more loads are started. */
    public void setLoadCompleted(boolean completed) {
        loadCompleted = completed;
        updateFooter();
    }

    /** As in crlayout, setting the refreshing state clears the load-completed state. */
    @Override
    public void setRefreshing(boolean refreshing) {
        setLoadCompleted(false);
        super.setRefreshing(refreshing);
    }

    private void loadMore() {
        if (onListLoadListener == null || loading || loadCompleted) return;
        setLoading(true);
        onListLoadListener.onListLoad();
    }

    private void ensureFooter() {
        if (footer != null) return;
        footer = new LinearLayout(getContext());
        footer.setGravity(android.view.Gravity.CENTER);
        footerProgress = new ProgressBar(getContext());
        footerText = new TextView(getContext());
        footer.addView(footerProgress);
        footer.addView(footerText);
        listView.addFooterView(footer, null, false);
        updateFooter();
    }

    private void updateFooter() {
        if (footer == null) return;
        footerProgress.setVisibility(loading && loadAnimator && !loadCompleted ? VISIBLE : GONE);
        footerText.setVisibility(loading || loadCompleted ? VISIBLE : GONE);
        footerText.setText(loadCompleted ? loadConfig.getLoadCompletedText() : loadConfig.getLoadText());
        footerText.setTextColor(loadConfig.getLoadTextColor());
    }
}
