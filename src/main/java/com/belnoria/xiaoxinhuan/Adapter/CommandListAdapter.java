/*
 * Binds a list of device commands to rows, where a fixed set of command codes shows a checkbox
 * toggle and code "0009" also shows its stored value as text. When the user flips a toggle, the
 * adapter starts an AsyncSendCommandToDevices_Thinkrace task. The task sends the code and the new
 * value through SendCommandDAL, using a device id, model and token read once from the
 * "globalvariable" preferences. On success the task writes the value back into every list entry
 * with that code. Either way it shows a toast for the returned state, rebinds the list and closes
 * the blocking progress dialog.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class CommandListAdapter extends BaseAdapter{

	/**
	 * Holds the adapter's context and rows; the list is not copied, so the task's writes to
	 * CmdValue change the caller's objects.
	 */
	private Context mContext;
	private List<CommandListModel> list = null;
	private ProgressDialog progressDialog;
	private SharedPreferences globalVariablesp;
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;

	/**
	 * Shared by every row: it is false only while getView sets a checkbox in code, so a listener
	 * left on a recycled row by an earlier binding does not send a command.
	 */
	private Boolean isChange = false;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	public CommandListAdapter(Context context, List<CommandListModel> list2) {
		mContext = context;
		list = list2;
		globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);	
		// A task exists from construction on, so the cancel listener always has an object to
		// cancel.
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// These values are read only here, so a device or token changed later in the preferences
		// is not seen by this adapter; missing keys give -1 and "".
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		// The dialog cannot be dismissed by the user; it closes only when onPostExecute calls
		// dismiss.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener( new  DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
        	  asyncSendCommandToDevices_Thinkrace.cancel(true);
          }
        });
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
		// Item ids are just positions, so they are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ItemView itemView = null;
		// Inflates and caches the child views in an ItemView tag the first time; recycled views
		// reuse the cached references.
		if (convertView == null) {
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.command_list_item_view, null);
			itemView.OrderName = (TextView) convertView.findViewById(R.id.OrderName);	
			itemView.Number_TextView = (TextView) convertView.findViewById(R.id.Number_TextView);	
			itemView.RightArrow_ImageView = (ImageView) convertView.findViewById(R.id.RightArrow_ImageView);	
			itemView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);	
			convertView.setTag(itemView);
		}else {
			itemView = (ItemView) convertView.getTag();
		}
		// 显示电话号码
		if (list.get(position).Code.equals("0009")) {
			// Visibility is set in both branches because a recycled row may come from a row of the
			// other kind.
			itemView.Number_TextView.setVisibility(View.VISIBLE);
			itemView.Number_TextView.setText(list.get(position).CmdValue);
		}
		else {
			itemView.Number_TextView.setVisibility(View.GONE);
		}
		// 设置开关事件
		if (list.get(position).Code.equals("0052")||list.get(position).Code.equals("0056")||list.get(position).Code.equals("0079")
				||list.get(position).Code.equals("0087")||list.get(position).Code.equals("0123")||list.get(position).Code.equals("0115")
				||list.get(position).Code.equals("0108")||list.get(position).Code.equals("1021")||list.get(position).Code.equals("1203")
				||list.get(position).Code.equals("1502")||list.get(position).Code.equals("1802")||list.get(position).Code.equals("1803")
				||list.get(position).Code.equals("1804")||list.get(position).Code.equals("2005")||list.get(position).Code.equals("2006")
				||list.get(position).Code.equals("1605")||list.get(position).Code.equals("1509")||list.get(position).Code.equals("1505")
				||list.get(position).Code.equals("2606")||list.get(position).Code.equals("2817")||list.get(position).Code.equals("2822")
				||list.get(position).Code.equals("2823")||list.get(position).Code.equals("2824")) {
			// The toggle codes show the checkbox and hide the arrow.
			itemView.Switch_CheckBox.setVisibility(View.VISIBLE);
			itemView.RightArrow_ImageView.setVisibility(View.GONE);
			String[] paramStr = list.get(position).CmdValue.split(",");
			Log.i("Contacts","TotalSwitch:"+paramStr[0]);
			if (list.get(position).Code.equals("1203") ||list.get(position).Code.equals("2606") ) {// 这两个命令的参数首位为开关状态，需先拆解
				if (!list.get(position).CmdValue.equals("")) {
					// Only the first character decides the state: for example "1,30" is checked
					// and "0,30" is unchecked.
					if (list.get(position).CmdValue.substring(0,1).equals("1")){
					isChange = false;
					itemView.Switch_CheckBox.setChecked(true);
					isChange = true;
				}else{
					isChange = false;
					itemView.Switch_CheckBox.setChecked(false);
					isChange = true;
				}
				}else{
					isChange = false;
					itemView.Switch_CheckBox.setChecked(false);
					isChange = true;
				}
				// A new listener is set on each bind so it captures this row's position rather
				// than the one the view was last bound to.
				itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChange) {
							String switchStr = list.get(position).CmdValue;
							// The new state replaces the first character and everything after it
							// is kept. An empty CmdValue gives the new state alone.
							try {
								if (isChecked) {
									// For example CmdValue "0,30" switched on sends "1,30" and
									// stores "1" under "TotalSwitch"; a one-character value such
									// as "0" sends just "1".
									switchStr = "1"+(list.get(position).CmdValue.length() > 1 ? list.get(position).CmdValue.substring(1) : "");
									globalVariablesp.edit().putString("TotalSwitch", "1").commit();
								}else {
									switchStr = "0"+(list.get(position).CmdValue.length() > 1 ? list.get(position).CmdValue.substring(1) : "");
									globalVariablesp.edit().putString("TotalSwitch", "0").commit();
								}
							} catch (Exception e) {
							}
							// An AsyncTask instance can run only once, so each toggle needs a new
							// one; keeping it in the field lets the cancel listener reach the
							// latest task.
							asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
							asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),list.get(position).Code,
									switchStr);
							// The modal dialog blocks further toggles until onPostExecute
							// dismisses it.
							progressDialog.show();
						}
					}
				});
			}else {
				Log.e("test","a"+list.get(position).Name);
				// For the other toggle codes the value must be exactly "1" to show as checked; "",
				// "0" or anything else shows as unchecked.
				if (list.get(position).CmdValue.equals("1")) {
					isChange = false;
					itemView.Switch_CheckBox.setChecked(true);
					isChange = true;
				}else{
					isChange = false;
					itemView.Switch_CheckBox.setChecked(false);
					isChange = true;
				}
				itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChange) {
							// Here the whole value is replaced by "0" or "1"; nothing from the old
							// CmdValue is kept.
							String switchStr = "";
							if (isChecked) {
								switchStr = "1";
							}else {
								switchStr = "0";
							}
							asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
							asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),list.get(position).Code,
									switchStr);
							progressDialog.show();
						}
					}
				});
			}
		} else {
			itemView.Switch_CheckBox.setVisibility(View.GONE);
		}
		itemView.OrderName.setText(list.get(position).Name);
		return convertView;
	}
	/********************* 命令发送异步线程 *******************************/
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Code and value are stored on the shared model so that onPostExecute can read them
			// back and find the rows to update.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			// returnState in onPostExecute is read from this same instance, so the state it gives
			// belongs to this send.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the string SendCommand returns for a network failure; any other
			// result is judged by the DAL's state code.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				if (state == Constant.State_0) {
					// Every row with the sent code gets the new value, so the next rebind shows
					// the sent state.
					for (int i = 0; i < list.size(); i++) {
						if (sendCommandModel.CmdCode.equals(list.get(i).Code)) {
							list.get(i).CmdValue = sendCommandModel.Params;
						}
					}
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
				} else if(state == Constant.State_1800){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				} else if(state == Constant.State_1801){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				}  else if(state == Constant.State_1802){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
				} else if(state == Constant.State_7){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.kq_command_deviceoffline_tips), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs for failures too: rows whose CmdValue was not updated are rebound from their
			// old value, so a toggle that failed flips back on screen.
			CommandListAdapter.this.notifyDataSetChanged();
			progressDialog.dismiss();
		}
	}
	/**
	 * View holder kept in each row view's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	static final class ItemView { //自定义控件集合
		TextView OrderName;
		TextView Number_TextView;
		ImageView RightArrow_ImageView;
		CheckBox Switch_CheckBox;
	}
}
