/*
 * Fills one group's photo grid. Each cell loads its image through FinalBitmap from the "FileUrl"
 * preference with the item's FileName appended. In edit mode it also shows a checkbox that mirrors
 * the item's IsDelect flag.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belnoria.xiaoxinhuan.Model.PhotoGroupListModel;
import com.belnoria.xiaoxinhuan.Model.PhotoListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 相册列表适配器
 */
public class PhotoGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoListModel> list = null;
	private PhotoGroupListModel photoGroupListModel;
	private SharedPreferences globalVariablesp;
	private FinalBitmap finalBitmap;
	private boolean IsEdit = false;
	private int groupPosition;
	
	/**
	 * Leaves the context, list and FinalBitmap null, so counting or building cells needs the other
	 * constructor.
	 */
	public PhotoGridViewAdapter(){
		
	}
	
	public PhotoGridViewAdapter(Context st, List<PhotoListModel>list,boolean IsEdit,int groupPosition){
		this.mContext = st;
		this.list = list;
		this.photoGroupListModel = photoGroupListModel;
		this.IsEdit = IsEdit;
		this.groupPosition = groupPosition;
		globalVariablesp = st.getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		// Each adapter makes its own FinalBitmap, and getChildView in the expandable adapter
		// builds a new one on every child bind.
		finalBitmap = FinalBitmap.create(st);
		try {
			// The same drawable is used while loading and after a failed load; a configuration
			// error is ignored and the defaults remain.
			finalBitmap.configLoadingImage(R.drawable.photo_loadfailed);
			finalBitmap.configLoadfailImage(R.drawable.photo_loadfailed);
		} catch (Exception e) {
		}
		
		// list must not be null here, since its size is read at once.
		Log.i("PhotoGridViewAdapter", ""+list.size());
	}
	
	//界面自动更新
	public void updateListView(List<PhotoListModel>list,boolean isEdit){
		this.list = list;
		this.IsEdit = isEdit;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item=null;
		if(convertView==null){
			item=new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_gridview_item_view, null);
			item.Role_Image=(ImageView)convertView.findViewById(R.id.Role_Image);
			item.Role_CheckBox=(CheckBox)convertView.findViewById(R.id.Role_CheckBox);
			convertView.setTag(item);
		}else{
			item=(ItemView)convertView.getTag();
		}
		
		Log.i("IsOnItemLongClick",""+globalVariablesp.getBoolean("IsOnItemLongClick", false));
		
		// GONE takes the checkbox out of the layout entirely outside edit mode.
		if(IsEdit){
			item.Role_CheckBox.setVisibility(View.VISIBLE);
		}else{
			item.Role_CheckBox.setVisibility(View.GONE);
		}

		try {
			finalBitmap.clearDiskCache();
			// An empty FileUrl preference leaves just the file name as the address; any loading
			// error is printed and the cell keeps its old image.
			finalBitmap.display(item.Role_Image, globalVariablesp.getString("FileUrl", "")+list.get(position).FileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The checked state is set even while the box is hidden, so entering edit mode shows
			// the marks already made.
			item.Role_CheckBox.setChecked(list.get(position).IsDelect);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	static final class ItemView{
		ImageView Role_Image;
		CheckBox Role_CheckBox;
	}

}
