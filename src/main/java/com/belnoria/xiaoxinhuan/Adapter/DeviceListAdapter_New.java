/*
 * Shows devices as rows with a round avatar, a nickname, a time text made from DeviceUtcTime by
 * ToolsClass.getStringToCal, and a selection mark. The mark appears on the row whose model Id
 * equals SelectDevice, so selection follows a device id rather than a position. Avatars load
 * through FinalBitmap with the default head image used while loading and when loading fails.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DeviceListAdapter_New extends BaseAdapter {

	private Context mContext;
	private FinalBitmap finalBitmap;
	private List<DeviceListModel> mDeviceList;
	/**
	 * Compared with DeviceListModel.Id, not with a position; -1 marks no row unless a device has
	 * that id.
	 */
	private int SelectDevice = -1;
	private final  ToolsClass toolsClass;

	public DeviceListAdapter_New(Context context, List<DeviceListModel>deviceList) {
		mContext = context;
		mDeviceList = deviceList;
		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		//解析设备接收时间
		toolsClass = new ToolsClass();
	}
	public void updateListView(List<DeviceListModel> list) {
    	mDeviceList = list;
    	notifyDataSetChanged();
    }
	/**
	 * Takes a device id and rebinds the rows so only that device shows the mark.
	 */
	public void setSelectDevice(int SelectDevice) {
		this.SelectDevice = SelectDevice;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		GalleryView galleryView = null;
		if (view == null) {
			// Inflated without a parent, so the row uses default layout params instead of the root
			// size in the item layout.
			view = View.inflate(mContext, R.layout.item_device_list, null);
			galleryView = new GalleryView();
			galleryView.item_Head_ImageView = (CircleImageView) view.findViewById(R.id.item_Head_ImageView);
			galleryView.item_device_name = (TextView) view.findViewById(R.id.item_device_name);
			galleryView.item_device_date = (TextView) view.findViewById(R.id.item_device_date);
			galleryView.item_device_selected = (ImageView) view.findViewById(R.id.item_device_selected);
			view.setTag(galleryView);
		} else {
			galleryView = (GalleryView) view.getTag();
		}
		DeviceListModel deviceListModel = mDeviceList.get(position);
		finalBitmap.display(galleryView.item_Head_ImageView, deviceListModel.Avatar);
		galleryView.item_device_name.setText(deviceListModel.NickName);
		// The time text is rebuilt on every bind from the model's DeviceUtcTime value.
		galleryView.item_device_date.setText(toolsClass.getStringToCal(deviceListModel.DeviceUtcTime));

		// Because the check uses Id, the mark stays on the same device after updateListView
		// reorders the list.
		if (SelectDevice == deviceListModel.Id) {
			galleryView.item_device_selected.setVisibility(View.VISIBLE);
		}else {
			galleryView.item_device_selected.setVisibility(View.GONE);
		}

		return view;
	}
	/**
	 * Holds one row's child views so the tag can carry them between binds.
	 */
	static class GalleryView { // 自定义控件集合
		CircleImageView item_Head_ImageView;
		TextView item_device_name;
		TextView item_device_date;
		ImageView item_device_selected;
	}
}
