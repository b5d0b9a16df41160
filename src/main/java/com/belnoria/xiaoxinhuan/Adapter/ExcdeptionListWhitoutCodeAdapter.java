/*
 * Binds alarm rows for a ListView. Each row's four TextViews are looked up once when the row is
 * inflated and kept in a tag holder, and every bind rewrites all four from the model at that
 * position. CreateDate is converted through ToolsClass before display; the other fields are shown
 * as given.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.List;

/**
 * Alarm messages of every type: device name, message text, local time and address.
 */
public class ExcdeptionListWhitoutCodeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so items the caller adds or removes show up only after
     * notifyDataSetChanged on this adapter.
     */
    private List<ExcdeptionListWhitoutCodeModel> list = null;

    public ExcdeptionListWhitoutCodeAdapter(Context mContext, List<ExcdeptionListWhitoutCodeModel> list) {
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
        // The position doubles as the id, so ids shift when earlier items are removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemView itemView = null;
        // Recycled rows arrive with the holder in their tag; a fresh inflation is needed only when
        // the ListView has no view to reuse.
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_excdeption_list_whitout_code, null);
            itemView.DeviceName_TextView = (TextView) view.findViewById(R.id.DeviceName_TextView);
            itemView.Message_TextView = (TextView) view.findViewById(R.id.Message_TextView);
            itemView.Time_TextView = (TextView) view.findViewById(R.id.Time_TextView);
            itemView.Address_TextView = (TextView) view.findViewById(R.id.Address_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        ExcdeptionListWhitoutCodeModel model = list.get(position);
        // Every field is set on every bind, so a recycled row never keeps text from the item it
        // showed before.
        itemView.DeviceName_TextView.setText(model.DeviceName);
        itemView.Message_TextView.setText(model.Message);
        // CreateDate is UTC and shown in local time.
        itemView.Time_TextView.setText(new ToolsClass().getStringToCal(model.CreateDate));
        itemView.Address_TextView.setText(model.Address);
        return view;
    }

    final static class ItemView {
        TextView DeviceName_TextView;
        TextView Message_TextView;
        TextView Time_TextView;
        TextView Address_TextView;
    }
}
