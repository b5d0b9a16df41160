/*
 * Fills a grid cell per SubGroupModel with an image and the GroupName. The image depends only on
 * whether Icon is exactly "Add"; any other value, including null, gives the default head image.
 * Cells are inflated once and their views cached in a tag holder.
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

import java.util.List;

/**
 * Role cells of one group in RoleExpandableListAdapter. The cell whose Icon is "Add" is the
 * add-role cell and shows the add image.
 */
public class RoleGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, held by reference.
     */
    private List<SubGroupModel> list = null;

    public RoleGridViewAdapter(Context mContext, List<SubGroupModel> list) {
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
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_role_grid_view, null);
            itemView.Role_Image = (ImageView) view.findViewById(R.id.Role_Image);
            itemView.Name_TextView = (TextView) view.findViewById(R.id.Name_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        // Calling equals on the literal keeps a null Icon from throwing and sends it to the
        // default image.
        if ("Add".equals(list.get(position).Icon)) {
            itemView.Role_Image.setImageResource(R.drawable.app_add);
        } else {
            // Every other role gets the same default image; its Icon value plays no part in the
            // display.
            itemView.Role_Image.setImageResource(R.drawable.app_defult_headimage);
        }
        // The name is set on every bind, so a reused cell never shows the previous role's name.
        itemView.Name_TextView.setText(list.get(position).GroupName);
        return view;
    }

    final static class ItemView {
        ImageView Role_Image;
        TextView Name_TextView;
    }
}
