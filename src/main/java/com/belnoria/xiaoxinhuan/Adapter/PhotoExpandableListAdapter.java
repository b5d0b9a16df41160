/*
 * Shows photos in an expandable list. Each group header shows the group's Date, and each group has
 * exactly one child, a GridView of that group's Items. Every getChildView call builds a new
 * PhotoGridViewAdapter for the group and attaches a click listener. In edit mode a tap flips the
 * tapped item's IsDelect flag and refreshes that grid. Otherwise the tap collects every FileName
 * in the group and opens ImagePagerActivity at the tapped index. updateListView swaps in new
 * groups and the edit flag, then redraws everything.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.PhotoSubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ImagePagerActivity;

import java.util.List;

/**
 * 相册可折叠的列表适配器
 *
 */
public class PhotoExpandableListAdapter extends BaseExpandableListAdapter {
    public boolean isOnItemLongClick = true;
    /**
     * Read when each child grid is built and inside its click listener, so a change takes effect
     * only after updateListView redraws.
     */
    private boolean isEdit = false;
    public List<PhotoSubGroupModel> photoSubGroupModelList;
	public GetSelectPosion getSelectPosion;
	public Context context;
    private SharedPreferences globalVariablesp;
	/**
	 * Holds whichever grid adapter getChildView built last, so with several groups expanded it
	 * refers to only one of them.
	 */
	public PhotoGridViewAdapter photoGridViewAdapter;

    public PhotoExpandableListAdapter(Context context,List<PhotoSubGroupModel> photoSubGroupModelList) {
        this.context = context;
        this.photoSubGroupModelList = photoSubGroupModelList;
        
		globalVariablesp = this.context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }
    
    //界面自动更新
 	public void updateListView(List<PhotoSubGroupModel> photoSubGroupModelList,boolean isEdit){
 		this.photoSubGroupModelList = photoSubGroupModelList;
 		this.isEdit = isEdit;
 		this.notifyDataSetChanged();
 	}

    @Override
    public int getGroupCount() {
        return this.photoSubGroupModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The single child is the whole photo grid for the group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.photoSubGroupModelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's full Items list whatever childPosition is passed.
        return this.photoSubGroupModelList.get(groupPosition).Items;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
        GroupView groupView = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.photo_expandablelist_groupview, null);
            groupView = new GroupView();
            groupView.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }

        try {
        	// On failure the stack trace is printed and a recycled header keeps its previous text.
        	groupView.name.setText(this.photoSubGroupModelList.get(groupPosition).Date);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	
        ChildView childView = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.photo_expandablelist_childview, null);
            childView = new ChildView();
            childView.ChildGridView = (GridView) convertView.findViewById(R.id.ChildGridView);
            convertView.setTag(childView);
        } else {
            childView = (ChildView) convertView.getTag();
        }
        
        photoGridViewAdapter = new PhotoGridViewAdapter(context, photoSubGroupModelList.get(groupPosition).Items, isEdit,groupPosition);
        // A final copy, so the listener refreshes the grid it was built with even after the field
        // points at a newer adapter.
        final PhotoGridViewAdapter gridAdapter = photoGridViewAdapter;
        childView.ChildGridView.setAdapter(photoGridViewAdapter);
        
        childView.ChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
					int position, long arg3) {
				if(isEdit){
					// The grid adapter was given this same Items list, so flipping the flag here
					// is what its checkbox shows after the refresh.
					photoSubGroupModelList.get(groupPosition).Items.get(position).IsDelect = !photoSubGroupModelList.get(groupPosition).Items.get(position).IsDelect;
					gridAdapter.notifyDataSetChanged();
					Log.i("IsDelect", ""+photoSubGroupModelList.get(groupPosition).Items.get(position).IsDelect);
				}else{
					// The array matches the group's item order, e.g. with five photos, tapping the
					// third opens the viewer at index 2 of five names.
					String[] arr = new String[photoSubGroupModelList.get(groupPosition).Items.size()];
					for (int i = 0; i < photoSubGroupModelList.get(groupPosition).Items.size(); i++) {
						arr[i] = photoSubGroupModelList.get(groupPosition).Items.get(i).FileName;
					}
					Log.i("arr", ""+arr.length);
					imageBrower(position,arr);
				}
			}
		});
        
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    // 打开图片浏览界面
    private void imageBrower(int position, String[] urls2) {
        // The viewer receives the FileName values as "image_urls" and the start position as
        // "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    static class GroupView {
        TextView name;
    }

    static class ChildView {
        GridView ChildGridView;
    }
    
    /**
     * 获取选中位置的回调
     */
    public interface GetSelectPosion {
        void onGetSelectPosionListener(int groupPosition,int childPosition);
    }

    public void setOnGetSelectPosionListener(GetSelectPosion getSelectPosion) {
        this.getSelectPosion = getSelectPosion;
    }

}
