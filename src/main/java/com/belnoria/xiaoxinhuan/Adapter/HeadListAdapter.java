/*
 * Lists identity choices in a ListView. Each row binds a SubGroupModel's GroupName as text and
 * turns its Icon into a drawable id through CaseData.returnHeadIconID. Row views are inflated once
 * and their two child views kept in a tag holder.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.SubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.CaseData;

import java.util.List;

/**
 * Identity choices of HeadListActivity; each row shows a head image and the role name.
 */
public class HeadListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The same list object the caller passed; it is not copied.
     */
    private List<SubGroupModel> list = null;

    public HeadListAdapter(Context mContext, List<SubGroupModel> list) {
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemView itemView = null;
        // Inflation and view lookups happen only when no recycled view is given; reused rows read
        // their holder back from the tag.
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_head_list, null);
            itemView.Name_TextView = (TextView) view.findViewById(R.id.Name_TextView);
            itemView.Head_ImageView = (ImageView) view.findViewById(R.id.Head_ImageView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        // Text and image are both reset on every bind, so a recycled row cannot keep the previous
        // head.
        itemView.Name_TextView.setText(list.get(position).GroupName);
        // Icon is the head's index, "0" to "5"
        itemView.Head_ImageView.setImageResource(new CaseData().returnHeadIconID(list.get(position).Icon));
        return view;
    }

    /**
     * Holds the two child views, saved with setTag so that findViewById is skipped when rows are
     * reused.
     */
    final static class ItemView {
        TextView Name_TextView;
        ImageView Head_ImageView;
    }
}
