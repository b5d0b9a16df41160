/*
 * Shows each time-zone name as one text row in a ListView, storing each row's TextView in the
 * view's tag so recycled rows are not looked up again.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.TimeZoneModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter{
	
	private List<TimeZoneModel> list;
	private Context mContext;
    private SharedPreferences globalVariablesp;
	public TimeZoneAdapter(Context context,List<TimeZoneModel> list)
	{
		this.mContext=context;
		 globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates and tags a new row only when no recycled view is given; otherwise it takes the
		// holder from the tag.
		ChildView Member = null;
		 if (convertView == null) {
			 LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.languagean_item_view, null);
			 Member = new ChildView();
			 Member.Languagean_TextView=(TextView) convertView.findViewById(R.id.Languagean_TextView);
			 convertView.setTag(Member);
		 }
		 else
		 {
			 Member = (ChildView)convertView.getTag();	
		 }	 
		// Logs each name as it is bound, then sets it on the row's text view.
		Log.i("RemindListItem", "TimeZone="+list.get(position).TimeZoneName);
		 Member.Languagean_TextView.setText(list.get(position).TimeZoneName);
	   
		return convertView;
	}
	
	/**
	 * Row holder kept in the view tag; it holds only the single name TextView.
	 */
	static class ChildView
	{
		TextView Languagean_TextView;	
	}
}
