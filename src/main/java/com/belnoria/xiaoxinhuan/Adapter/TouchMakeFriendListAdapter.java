/*
 * Lists the IMEI of each TouchMakeFriendListModel as a single TextView row. A row is inflated only
 * when the ListView gives no view to reuse, and its TextView is cached in a tag holder.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

/**
 * Watches the device made friends with by touch, one IMEI a row.
 */
public class TouchMakeFriendListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list object; changes to it need notifyDataSetChanged.
     */
    private List<TouchMakeFriendListModel> list = null;

    public TouchMakeFriendListAdapter(Context mContext, List<TouchMakeFriendListModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it is not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemView itemView = null;
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_touch_make_friend_list, null);
            itemView.IMEI_TextView = (TextView) view.findViewById(R.id.IMEI_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        // The text is reset on each bind, so a recycled row drops the previous IMEI.
        itemView.IMEI_TextView.setText(list.get(position).IMEI);
        return view;
    }

    /**
     * Tag holder that saves a findViewById on each bind.
     */
    final static class ItemView {
        TextView IMEI_TextView;
    }
}
