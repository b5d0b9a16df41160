/*
 * Shows contacts as rows with a name, a phone number and a bracketed type label taken from string
 * resources. Row views are inflated once and reused through an ItemView holder kept in the view
 * tag. updateListView swaps in a new list and redraws it.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.ContactsListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.List;

public class ContactsListAdapter extends BaseAdapter{

	private Context mContext;
	private List<ContactsListModel> list = null;
	private SharedPreferences globalVariablesp;
	private int selectPosition = 0;
	private ProgressDialog mProgressDialog;
	
	private boolean isChange = false;
	
	public ContactsListAdapter(Context context, List<ContactsListModel> list2) {
		mContext = context;
		list = list2;
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener( new  DialogInterface.OnCancelListener() {
           @Override
           public void onCancel(DialogInterface dialog) {
           }
       });
	}
    /**
     * Replaces the list reference rather than copying it, then asks the list view to rebind every
     * visible row.
     */
    public void updateListView(List<ContactsListModel> list) {
    	this.list = list;
    	notifyDataSetChanged();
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
		// The id is the position, so it changes when rows are reordered.
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ItemView itemView = null;
		// The first bind inflates the row and caches its three text views; later binds take them
		// from the tag.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item_view, null);
			itemView.Contacts_Name_textview = (TextView) convertView.findViewById(R.id.Contacts_Name);
			itemView.Contacts_Type_textview = (TextView) convertView.findViewById(R.id.Contacts_Type);
			itemView.Contacts_PhoneNumber_textview = (TextView) convertView.findViewById(R.id.Contacts_PhoneNumber);
			convertView.setTag(itemView);
		}else {
			itemView = (ItemView) convertView.getTag();
		}
		// Any exception while filling the row, such as a null ContactsType making equals throw, is
		// printed and swallowed, so getView still returns the view.
		try {
			itemView.Contacts_Name_textview.setText(list.get(position).ContactsName);	
			itemView.Contacts_PhoneNumber_textview.setText(list.get(position).ContactsPhone);
			// Only types "1", "2" and "3" get a bracketed label. Other values clear the type text.
			if (list.get(position).ContactsType.equals("1")) {
				itemView.Contacts_Type_textview.setText("("+mContext.getResources().getString(R.string.OrderSet_2603_contactsType1)+")");
			}else if (list.get(position).ContactsType.equals("2")) {
				itemView.Contacts_Type_textview.setText("("+mContext.getResources().getString(R.string.OrderSet_2603_contactsType2)+")");
			}else if (list.get(position).ContactsType.equals("3")) {
				itemView.Contacts_Type_textview.setText("("+mContext.getResources().getString(R.string.OrderSet_2603_contactsType3)+")");
			}else {
				// Clearing the text matters on recycled rows, which may still show the label of an
				// earlier contact.
				itemView.Contacts_Type_textview.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Holds one row's text views so the row view's tag can carry them between binds.
	 */
	static final class ItemView { //自定义控件集合
		TextView Contacts_Name_textview;
		TextView Contacts_Type_textview;
		TextView Contacts_PhoneNumber_textview;
	}
}
