/*
 * Lists groups with a name and a selection icon; the icon shows the checked image when the model's
 * Selected flag is true. Rows are recycled through a view holder kept in the view tag. The
 * constructor also sets up a FinalBitmap loader with the default head image for both the loading
 * and the failed state.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * GroupListAdapter
 * （群组列表，选择需要查看群组内所有设备的列表）
 *
 */
public class GroupListAdapter extends BaseAdapter {
    private List<GroupListModel> groupListModelList;
    private Context mContext;
    private FinalBitmap finalBitmap;

    public GroupListAdapter(Context context, List<GroupListModel> list) {
        this.mContext = context;
        this.groupListModelList = list;
        // Both placeholders use the same default head image, so a loading image and a failed one
        // look the same.
        finalBitmap = FinalBitmap.create(mContext);
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
    }

    @Override
    public int getCount() {
        return groupListModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, boxed, rather than the group model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryView gallery;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the view; ListView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item_view, parent,
                    false);
            gallery = new GalleryView();
            gallery.Selected_ImageView = (ImageView) convertView.findViewById(R.id.Selected_ImageView);
            gallery.Group_NameTextView = (TextView) convertView.findViewById(R.id.Group_NameTextView);
            convertView.setTag(gallery);
        } else {
            gallery = (GalleryView) convertView.getTag();
        }

        gallery.Group_NameTextView.setText(groupListModelList.get(position).GroupName);
        // Both branches set an image, so a recycled row never keeps the icon of its earlier group.
        if (groupListModelList.get(position).Selected) {
            gallery.Selected_ImageView.setImageResource(R.drawable.device_list_img_checked);
        } else {
            gallery.Selected_ImageView.setImageResource(R.drawable.device_list_img);
        }

        return convertView;
    }

    /**
     * Holds the two child views so recycled rows skip findViewById.
     */
    static class GalleryView {
        ImageView Selected_ImageView;
        TextView Group_NameTextView;
    }
}
