/*
 * Shows devices as rows with a round avatar and a nickname, loading each avatar from its Avatar
 * value through FinalBitmap, which uses the default head image while loading and when loading
 * fails. Status 1 or 2 shows the avatar in one image view; any other status shows it in a second
 * image view with a cover view on top. The row at SelectPosition gets larger images, and
 * setSelectPosition moves that highlight and rebinds the rows.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.view.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DeviceListAdapter extends BaseAdapter {

	private Context mContext;
	private FinalBitmap finalBitmap;
	private List<DeviceListModel> mDeviceList;
	/**
	 * -1 matches no position, so at first no row is enlarged.
	 */
	private int SelectPosition = -1;

	public DeviceListAdapter(Context context, List<DeviceListModel>deviceList) {
		mContext = context;
		mDeviceList = deviceList;
		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
	}
	public void updateListView(List<DeviceListModel> list) {
    	mDeviceList = list;
    	notifyDataSetChanged();
    }
	/**
	 * Redraws right away so the old selection shrinks and the new one grows.
	 */
	public void setSelectPosition(int SelectPosition) {
		this.SelectPosition = SelectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DeviceListModel, so callers must look the model up
		// in their own list.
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
			// parent绑定，相当于绑定父布局
			view = LayoutInflater.from(mContext).inflate(R.layout.device_list_item_view, parent, false);
			// The holder caches the three image views and the name view for reuse through the tag.
			galleryView = new GalleryView();
			galleryView.Device_OnlineHeadImageView = (CircleImageView) view.findViewById(R.id.Device_OnlineHeadImageView);
			galleryView.Device_NameTextView = (TextView) view.findViewById(R.id.Device_NameTextView);
			galleryView.Device_OfflineHeadImageView = (CircleImageView) view.findViewById(R.id.Device_OfflineHeadImageView);
			galleryView.Device_CoverImageView = (ImageView) view.findViewById(R.id.Device_CoverImageView);
			view.setTag(galleryView);
		} else {
			galleryView = (GalleryView) view.getTag();
		}

		if (SelectPosition == position) {// item被选中时图标变大
			// The selected row's size is a fifth of the screen width: on a 1080-pixel-wide screen
			// that gives 216 by 216 pixels. One params object is given to all three image views,
			// so they always have the same size.
			ViewGroup.LayoutParams para = galleryView.Device_OnlineHeadImageView.getLayoutParams();
			para.height = mContext.getResources().getDisplayMetrics().widthPixels / 5;
			para.width = mContext.getResources().getDisplayMetrics().widthPixels / 5;
			galleryView.Device_OnlineHeadImageView.setLayoutParams(para);
			galleryView.Device_OfflineHeadImageView.setLayoutParams(para);
			galleryView.Device_CoverImageView.setLayoutParams(para);
		} else {
			// Other rows get two thirds of that size, computed left to right in integers: 1080 / 5
			// = 216, * 2 = 432, / 3 = 144 pixels. The size is set on every bind because a recycled
			// view may keep the selected size.
			ViewGroup.LayoutParams para = galleryView.Device_OnlineHeadImageView.getLayoutParams();
			para.height = mContext.getResources().getDisplayMetrics().widthPixels / 5 * 2 / 3;
			para.width = mContext.getResources().getDisplayMetrics().widthPixels / 5 * 2 / 3;
			galleryView.Device_OnlineHeadImageView.setLayoutParams(para);
			galleryView.Device_OfflineHeadImageView.setLayoutParams(para);
			galleryView.Device_CoverImageView.setLayoutParams(para);
		}
		galleryView.Device_NameTextView.setText(mDeviceList.get(position).NickName);
		// Only one of the two avatar views is visible at a time, and the cover appears only
		// alongside the second one.
		if (mDeviceList.get(position).Status == 1 || mDeviceList.get(position).Status == 2) {
			galleryView.Device_OnlineHeadImageView.setVisibility(View.VISIBLE);
			finalBitmap.display(galleryView.Device_OnlineHeadImageView, mDeviceList.get(position).Avatar);
			galleryView.Device_OfflineHeadImageView.setVisibility(View.GONE);
			galleryView.Device_CoverImageView.setVisibility(View.GONE);
		}else {
			galleryView.Device_OfflineHeadImageView.setVisibility(View.VISIBLE);
			finalBitmap.display(galleryView.Device_OfflineHeadImageView, mDeviceList.get(position).Avatar);
			galleryView.Device_OnlineHeadImageView.setVisibility(View.GONE);
			galleryView.Device_CoverImageView.setVisibility(View.VISIBLE);
		}
		return view;
	}
	/**
	 * Holds one row's child views so the tag can carry them between binds.
	 */
	static class GalleryView { // 自定义控件集合
		TextView Device_NameTextView;
		CircleImageView Device_OfflineHeadImageView;
		CircleImageView Device_OnlineHeadImageView;
		ImageView Device_CoverImageView;
	}
}
