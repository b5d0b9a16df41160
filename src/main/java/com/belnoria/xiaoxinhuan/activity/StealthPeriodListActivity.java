/*
 * Shows and edits a list of time periods or reminders for the command code stored under "CmdCode"
 * in the "globalvariable" preferences. The command's current value is a comma-separated string
 * stored under the key CmdCode + "CmdValue". getData parses that string into one of two model
 * lists, and the matching adapter displays it. Tapping a row or the add button writes "clickMark"
 * (and "selectPosition" for edits) to preferences, then opens StealthPeriodSettingActivity. A long
 * press deletes a row after confirmation: the remaining list is serialized and sent to the device,
 * the string is saved on success, and the row is put back on failure.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.RemindListAdapter;
import com.belnoria.xiaoxinhuan.Adapter.StealthPeriodAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.RemindListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.StealthPeriodListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * getData runs again in onResume, so the list is rebuilt from preferences each time this screen
 * returns to the foreground.
 */
public class StealthPeriodListActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	/**
	 * Only one of the two lists is used at a time: the remind list for CmdCode "2606" and the
	 * period list for every other code.
	 */
	private ArrayList<StealthPeriodListModel> stealthPeriodListModelList;
	private ArrayList<RemindListModel> remindListModelList;
	private StealthPeriodAdapter stealthPeriodAdapter;
	private RemindListAdapter remindListAdapter;
	/**
	 * Holds the row removed by a pending delete, so setFailure can reinsert it if the send fails.
	 */
	private StealthPeriodListModel delectStealthPeriodListModel;
	private RemindListModel deleteRemindListModel;
	
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Index into the active backing list, set by a click or long press; it stays -1 until a row is
	 * chosen.
	 */
	private int selectPosition = -1;
	/**
	 * 1 means add, 2 means edit and 3 means delete; only 1 and 2 are written to preferences for
	 * the settings screen.
	 */
	private int clickMark = -1;
	private ImageView BackImageView;
	private ImageView RightImageView;
	private TextView TitleText;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private PopupWindow DialogPopupWindow;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	/**
	 * Written by doInBackground and read by onPostExecute, which saves exactly the string that was
	 * sent.
	 */
	private String ParamsStr = "";
	//设置ListItem数据
	private RemindListModel  remindListModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth_period_list_view);
		globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		stealthPeriodListModelList = new ArrayList<StealthPeriodListModel>();
		remindListModelList= new ArrayList<RemindListModel>();
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// The device id, model and token are read once here and reused for every delete command
		// this screen sends.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		delectStealthPeriodListModel = new StealthPeriodListModel();
		deleteRemindListModel=new RemindListModel();
		getView();
		getData();
	}
	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context,
				context.getResources()
						.getString(R.string.app_Loding));
		// Cancelling only hides the dialog; a running send task still completes and updates the
		// list.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inverts whatever the library's current setting is instead of setting a fixed value.
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled());
		// Pull gestures are disabled, so the widget works as a plain list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		stealthPeriodAdapter = new StealthPeriodAdapter(
				this.context, stealthPeriodListModelList);
		remindListAdapter=new RemindListAdapter(
				this.context, remindListModelList);
		
		//判断是否为闹钟设置
		if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
			//渲染闹钟列表
			mPullRefreshListView
			.setAdapter(remindListAdapter);
		}else{
			mPullRefreshListView
			.setAdapter(stealthPeriodAdapter);
		}
		
		// 点击事件
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The refreshable list reports positions one higher than the adapter
						// index, so the first data row becomes 0.
						selectPosition = position - 1;
						clickMark = 2;
						// commit() writes synchronously, so the settings activity started next can
						// already read both values.
						globalVariablesp.edit()
								.putInt("clickMark", clickMark)
								.putInt("selectPosition", selectPosition)
								.commit();
						ToolsClass.startNewAcyivity(
								StealthPeriodListActivity.this.context,
								StealthPeriodSettingActivity.class);
					}
				});
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Rows cannot be deleted for code "1203"; the event is still consumed.
						if (!globalVariablesp.getString("CmdCode", "").equals(
								"1203")) {
							selectPosition = position - 1;
							clickMark = 3;
							if (globalVariablesp.getString("CmdCode", "")
									.equals("1209")) {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_1209_DelectTips));
							} else if (globalVariablesp.getString("CmdCode", "")
									.equals("0127")) {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_0127_DelectTips));
							} else if (globalVariablesp.getString("CmdCode", "")
									.equals("1107")) {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_1107_DelectTips));
							} else if (globalVariablesp.getString("CmdCode", "")
									.equals("1808")) {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_1808_DelectTips));
							}
							else if (globalVariablesp.getString("CmdCode", "")
									.equals("2606")) {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_2606_DelectTips));
							} else {
								showDialogPopupWindow(context.getResources()
										.getString(
												R.string.OrderSet_1006_DelectTips));
							}
						}
						// Returning true consumes the long press, so the item click listener does
						// not fire as well.
						return true;
					}
				});

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StealthPeriodListActivity.this.finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		// For code "1203" the add button is hidden, so that list cannot grow from this screen.
		if (globalVariablesp.getString("CmdCode", "").equals(
				"1203")) {
			RightImageView.setVisibility(View.GONE);
		}
		RightImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each group of codes has its own maximum number of entries; codes not listed in
				// any group have no limit.
				if (globalVariablesp.getString("CmdCode", "").equals("1006")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1107")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"0121")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"1209")) {
					// Codes "1006", "1107", "0121" and "1209" allow four entries; a fifth add
					// shows a toast that starts with the command name.
					if (stealthPeriodListModelList.size() >= 4) {
						Toast.makeText(
								context,
								globalVariablesp.getString("CommandName", "")
										+ context
												.getResources()
												.getString(
														R.string.OrderSet_1006_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1;
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								StealthPeriodSettingActivity.class);
					}
				} else if (globalVariablesp.getString("CmdCode", "").equals(
						"0129")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"0127")
						|| globalVariablesp.getString("CmdCode", "").equals(
								"0117")) {
					// Codes "0129", "0127" and "0117" allow five period entries.
					if (stealthPeriodListModelList.size() >= 5) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1006_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1;
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								StealthPeriodSettingActivity.class);
					}
				}
				else if (globalVariablesp.getString("CmdCode", "").equals("1203")
						||globalVariablesp.getString("CmdCode", "").equals("1808") ||globalVariablesp.getString("CmdCode", "").equals("2406")) {
					// Codes "1203", "1808" and "2406" allow three entries.
					if (stealthPeriodListModelList.size() >= 3) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1006_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1;
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								StealthPeriodSettingActivity.class);
					}
				}
				else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
					// Reminders are counted from the remind list, not the period list.
					if (remindListModelList.size() >= 5) {
						Toast.makeText(
								context,
								context.getResources()
										.getString(
												R.string.OrderSet_1006_CountTips),
								Toast.LENGTH_SHORT).show();
					} else {
						clickMark = 1;
						globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								StealthPeriodSettingActivity.class);
					}
				}else{
					// Any other code opens the settings screen without checking a count.
					clickMark = 1;
					globalVariablesp.edit().putInt("clickMark", clickMark)
								.commit();
						ToolsClass.startNewAcyivity(context,
								StealthPeriodSettingActivity.class);
				}
			}
		});
	}
	/**
	 * Rebuilds the active list from the stored string, whose record layout depends on the code.
	 * "1808" uses bare triples. "2606" has a leading total switch followed by groups of five. All
	 * other codes have a leading flag followed by groups of four, or five for "1209". Field 0 is
	 * skipped wherever it holds the leading value.
	 */
	public void getData() {
		try {
			stealthPeriodListModelList.clear();
			remindListModelList.clear();
		} catch (Exception e) {
		}
		Log.i("RemindListItem", "CmdValue="+
				globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ""));
		// An empty or missing stored value leaves the list empty.
		if (!globalVariablesp.getString(
				globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
				.equals("")) {
			// String.split drops trailing empty fields. As a result, the comma padding added for
			// "1006" produces no entries; "1,,,," splits to just ["1"].
			String numberStr[] = globalVariablesp.getString(
					globalVariablesp.getString("CmdCode", "") + "CmdValue", "")
					.split(",");
			if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
				try {
					// The update clause adds 3 per pass. "08:00,09:00,1,10:00,11:00,0" reads
					// records at i=0 and i=3.
					for (int i = 0; i < numberStr.length; i = i + 2, i++) {
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						if (!numberStr[i].equals("")) {
							stealthPeriodListModel.StarTime = numberStr[i];
							stealthPeriodListModel.EndTime = numberStr[i + 1];
							// An incomplete last triple throws; the outer catch ends the loop,
							// keeping the records already added.
							stealthPeriodListModel.Switch = numberStr[i + 2];
							stealthPeriodListModelList.add(stealthPeriodListModel);
						}
					}
				} catch (Exception e) {
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2606"))
			{
				//处理闹钟设置指令获取数据
				try {
					// Starts at 1 to skip the total switch, and advances by 5 per reminder.
					// "1,07:30,10,1,0,x" yields one reminder at i=1.
					for (int i = 1; i <numberStr.length ; i = i + 4,i++) {
						Log.i("RemindListItem", "CmdValue="+numberStr[i]);
						remindListModel= new RemindListModel();
						if (!numberStr[i].equals("")) {
							remindListModel.RemindTime = numberStr[i];
							remindListModel.Interval = numberStr[i + 1];
							remindListModel.Switch = numberStr[i + 2];
							remindListModel.RepeatSwitch = numberStr[i + 3];
							try {
								// The fifth field is optional; if it is missing, RemindMark keeps
								// its default and the reminder is still added.
								remindListModel.RemindMark=numberStr[i+4];
							} catch (Exception e) {
							}
							remindListModelList.add(remindListModel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					for (int i = 0; i < numberStr.length; i++) {
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						// Index 0 is the leading flag. An empty field advances by only one, so
						// scanning moves to the next field.
						if (i > 0 && !numberStr[i].equals("")) {
							stealthPeriodListModel.StarTime = numberStr[i];
							stealthPeriodListModel.EndTime = numberStr[i + 1];
							stealthPeriodListModel.Week = numberStr[i + 2];
							stealthPeriodListModel.Switch = numberStr[i + 3];
							if (globalVariablesp.getString("CmdCode", "").equals(
									"1209")) {
								try {
									stealthPeriodListModel.Interval = numberStr[i + 4];
								} catch (Exception e) {
								}
								// Together with the loop's i++, this steps 5 fields for "1209" and
								// 4 fields otherwise. "1,08:00,09:00,1111100,1" gives one record
								// and then i=5 ends the loop.
								i=i+4;
							} else {
								i=i+3;	
							}
							stealthPeriodListModelList.add(stealthPeriodListModel);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// Refresh whichever adapter getView attached for this code.
		if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
			remindListAdapter.notifyDataSetChanged();
		}
		else
		{
			stealthPeriodAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows a centred confirmation popup; pressing Confirm performs the delete for the row at
	 * selectPosition.
	 */
	public void showDialogPopupWindow(String titleText) {
		View DialogView = ((LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
				.inflate(R.layout.dialog_popuwindow_view, null, true);
		TextView DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否为闹钟设置
				if(globalVariablesp.getString("CmdCode", "").equals("2606"))
				{
					// The row is removed from the list before sending, so the command carries only
					// the remaining entries.
					deleteRemindListModel = remindListModelList.get(selectPosition);
					remindListModelList.remove(selectPosition);
				}
				else{
					delectStealthPeriodListModel = stealthPeriodListModelList.get(selectPosition);
					stealthPeriodListModelList.remove(selectPosition);
				}
				
				// A new task instance is needed because an AsyncTask can run only once. Each
				// delete also creates its own cached thread pool.
				asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
				asyncSendCommandToDevices_Thinkrace.executeOnExecutor(
						Executors.newCachedThreadPool(),
						globalVariablesp.getString("CmdCode", ""));
				progressDialog.show();
			}
		});
		DialogPopupWindow = new PopupWindow(DialogView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the popup close on outside touches, as setOutsideTouchable
		// expects.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}
	/**
	 * Serializes the active list into the command's parameter string, sends it through
	 * SendCommandDAL, and reports the outcome on the UI thread. It reads the shared lists and
	 * preferences directly rather than taking copies.
	 */
	class AsyncSendCommandToDevices_Thinkrace extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			// "1808" has no leading flag: start,end,switch per record, with the first value added
			// without a comma.
			if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
				ParamsStr = "";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++) {
					if (ParamsStr.equals("")) {
						ParamsStr = ParamsStr
								+ stealthPeriodListModelList.get(i).StarTime;
					} else {
						ParamsStr = ParamsStr + ","
								+ stealthPeriodListModelList.get(i).StarTime;
					}
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).EndTime;
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).Switch;
				}
			}
			//判断是否为闹钟设置，获取发送指令数据
			else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
				// The stored total switch is placed first, followed by five fields per reminder,
				// mirroring the layout getData parses.
				ParamsStr =globalVariablesp.getString("TotalSwitch", "");
				for (int i=0;i<remindListModelList.size();i++)
				{
					ParamsStr = ParamsStr
							+ "," + remindListModelList.get(i).RemindTime;
					ParamsStr=ParamsStr+","+		
					remindListModelList.get(i).Interval;
					ParamsStr = ParamsStr
							+ "," +remindListModelList.get(i).Switch;
					ParamsStr = ParamsStr
						+ "," +remindListModelList.get(i).RepeatSwitch;
					ParamsStr = ParamsStr
					+ "," +remindListModelList.get(i).RemindMark;					
				}
				Log.i("HttpURLConnection", "ParamsStr="+ParamsStr);				
			}
			
			
			else {
				// The leading "1" matches field 0, which getData skips.
				ParamsStr = "1";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++) {
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).StarTime;
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).EndTime;
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).Week;
					ParamsStr = ParamsStr + ","
							+ stealthPeriodListModelList.get(i).Switch;
					if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
						try {
							ParamsStr = ParamsStr + ","
									+ stealthPeriodListModelList.get(i).Interval;
						} catch (Exception e) {
						}
					}
				}
			}
			// For "1006", four empty fields are appended per missing record, up to four records.
			// One record gives "1,s,e,w,sw" plus twelve commas. Four records get no padding.
			if (globalVariablesp.getString("CmdCode", "").equals("1006")) {
				switch (stealthPeriodListModelList.size()) {
				case 0:
					ParamsStr = "1,,,,,,,,,,,,,,,,";
					break;
				case 1:
					ParamsStr = ParamsStr + ",,,,,,,,,,,,";
					break;
				case 2:
					ParamsStr = ParamsStr + ",,,,,,,,";
					break;
				case 3:
					ParamsStr = ParamsStr + ",,,,";
					break;
				}
			}
			// ParamsStr is also used by onPostExecute, which saves it as the new stored value.
			sendCommandModel.Params = ParamsStr;
			sendCommandDAL = new SendCommandDAL();
			// The field is replaced before sending, so returnState in onPostExecute reads the
			// state from this same call.
			String Result = sendCommandDAL.SendCommand(sendCommandModel);
			return Result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The DAL returns "NetworkError" when it fails to reach the server; any other result
			// is judged by returnState.
			if (!result.equals("NetworkError")) {
				int State = sendCommandDAL.returnState();
				if (State == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
					// On success, the sent string becomes the stored value. getData then re-parses
					// it, so the list matches what the device received.
					globalVariablesp
							.edit()
							.putString(
									globalVariablesp
											.getString("CmdCode", "")
											+ "CmdValue", ParamsStr).commit();
					getData();
					DialogPopupWindow.dismiss();
				} else {
					if (State == Constant.State_1800) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1800),
								Toast.LENGTH_SHORT).show();
					} else if (State == Constant.State_1801) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1801),
								Toast.LENGTH_SHORT).show();
					} else if (State == Constant.State_1802) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1802),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_SendFailure),
								Toast.LENGTH_SHORT).show();
					}
					// The popup is not dismissed on a failed state; only the removed row is
					// restored.
					setFailure();
				}
			} else {
				setFailure();
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
	/**
	 * Reinserts the deleted model at its original index, restoring the list's previous order and
	 * contents.
	 */
	public void setFailure() {
		if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
			remindListModelList.add(selectPosition, deleteRemindListModel);
			remindListAdapter.notifyDataSetChanged();
		} else {
			stealthPeriodListModelList.add(selectPosition,
					delectStealthPeriodListModel);
			stealthPeriodAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Reloading before super.onResume also runs on first launch, so getData runs twice at
		// startup.
		getData();
		super.onResume();
	}
}
