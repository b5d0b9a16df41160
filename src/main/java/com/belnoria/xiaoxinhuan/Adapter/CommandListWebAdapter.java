/*
 * Feeds a ListView with one row per CommandListModel, showing only the item's Name. Each row view
 * is inflated once, and its TextView is cached in a holder stored in the view's tag, so a recycled
 * row only gets new text.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

/**
 * Command names of the web (H5) command list; a tap opens the command's web page.
 */
public class CommandListWebAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private List<CommandListModel> list = null;

    public CommandListWebAdapter(Context mContext, List<CommandListModel> list) {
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
        // The id is just the position, so it does not follow an item when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemView itemView = null;
        // A null view means the ListView has nothing to recycle; otherwise the holder is read back
        // from the tag.
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_command_list_web, null);
            itemView.OrderName = (TextView) view.findViewById(R.id.OrderName);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        itemView.OrderName.setText(list.get(position).Name);
        return view;
    }

    final static class ItemView {
        TextView OrderName;
    }
}
