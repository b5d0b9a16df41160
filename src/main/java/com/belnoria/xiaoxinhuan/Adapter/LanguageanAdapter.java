/*
 * Lists language names in a text-only list, one LanguageanModel per row. Rows are recycled through
 * a holder kept in the view tag. Each bind also writes the language's name and Value to the log,
 * which helps trace the list that was passed in. The preferences store is opened in the
 * constructor.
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

import com.belnoria.xiaoxinhuan.Model.LanguageanModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

/**
 * 
 *         语言选择列表适配器
 * 
 */
public class LanguageanAdapter extends BaseAdapter {
	private Context mContext;
	private SharedPreferences globalVariablesp;
	private List<LanguageanModel> list;

	public LanguageanAdapter(Context context, List<LanguageanModel> list) {
		this.mContext = context;
		this.globalVariablesp = mContext.getSharedPreferences(
				"globalvariable", Context.MODE_PRIVATE);
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildView childView;
		if (convertView == null) {
			// The inflater comes from the context's system service, and the row is inflated with a
			// null root, so the list supplies its layout params.
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.languagean_item_view, null);

			childView = new ChildView();
			childView.Languagean_TextView = (TextView) convertView
					.findViewById(R.id.Languagean_TextView);
			convertView.setTag(childView);
		} else {
			childView = (ChildView) convertView.getTag();
		}
		// Only LanguageName is shown; Value is kept in the model for whoever handles the
		// selection.
		childView.Languagean_TextView.setText(list.get(position).LanguageName);
		// Logs under the tag "currentTimeZone" on every bind, so scrolling writes one line for
		// each row shown.
		Log.i("currentTimeZone", "LanValue=" + list.get(position).LanguageName
				+ "," + list.get(position).Value);
		return convertView;
	}

	static class ChildView {
		TextView Languagean_TextView;
	}
}
