/*
 * Shows one device's command list and turns each tapped row into a screen, a send dialog or a
 * toast, depending on its SMSType and code. The list is parsed from a per-device cached server
 * response and fetched again on every resume. Network commands go through one of two AsyncTask
 * senders, and SMS commands are texted by sendSMS. The shared preferences "globalvariable" supply
 * the device id, token, IMEI and SIM number. The code writes back to them the last tapped command
 * and the parameters typed into the dialogs. Only one popup is tracked at a time, in
 * DialogPopupWindow, and the cancel buttons, both send tasks and the SMS receiver all dismiss
 * whatever it currently holds.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.CommandListAdapter;
import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.CommandListDAL;
import com.belnoria.xiaoxinhuan.Logic.GetDeviceDetailDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandNewDAL;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.CommandListRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceDetailInfoModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandNewModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ContactsListActivity;
import com.belnoria.xiaoxinhuan.activity.EventReminderListActivity;
import com.belnoria.xiaoxinhuan.activity.LanguageAndTimeZoneActivity;
import com.belnoria.xiaoxinhuan.activity.PositionRegularlyActivity;
import com.belnoria.xiaoxinhuan.activity.RewardSafflowerActivity;
import com.belnoria.xiaoxinhuan.activity.RingtoneActivity;
import com.belnoria.xiaoxinhuan.activity.SOS_Family_NumberActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 指令设置
 * 指令列表
 * Lists the commands a device supports. Pull-to-refresh reloads the list. A click either opens the
 * screen for that command, shows the send dialog, or explains why the command can't be used here.
 * Results of commands sent by SMS are reported through a broadcast receiver.
 */
public class CommandListActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private TextView TitleText;
	private ImageView BackBtn;

	private Dialog progressDialog; //等待进度条
	/**
	 * Holds only the most recently created popup, whichever of the three dialog builders made it.
	 * Cancel buttons, the SMS receiver and both send tasks call dismiss on whatever this field
	 * holds when they run, so opening the SIM prompt over the SMS dialog repoints all of them at
	 * the prompt.
	 */
	private PopupWindow DialogPopupWindow;

	/**
	 * Used only by initData to parse the cached response string; each AsyncCommandList creates and
	 * reads its own instance instead.
	 */
	private CommandListDAL commandListDAL;
	private AsyncCommandList asyncCommandList; //命令列表
	/**
	 * Built once in init with the device id and token and reused unchanged by every list fetch.
	 */
	private CommandListRequestModel commandListRequestModel; //请求命令列表的入参

	/**
	 * Replaced with a new instance inside each Thinkrace doInBackground; onPostExecute reads the
	 * result state from whatever this field holds when it runs.
	 */
	private SendCommandDAL sendCommandDAL;
	/**
	 * Shared across sends: device id, model and token are set once in init, while CmdCode and
	 * Params are overwritten by each send and read back by onPostExecute to update the matching
	 * row.
	 */
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	/**
	 * Same pattern as the three fields above, but used only for codes 1090 and 1091; its model
	 * carries the IMEI instead of device id and token.
	 */
	private SendCommandNewDAL sendCommandNewDAL;
	private SendCommandNewModel sendCommandNewModel;
	private AsyncSendCommandToDevicesNew asyncSendCommandToDevicesNew;

	private RadioButton[] radioButtons;
	private String content;
	private String phone;
	private Map<Integer, RadioButton> radioButtonsMap;
	private CommandListAdapter orderSetListAdapter; //命令列表适配器

	/**
	 * Starts as an empty model and is replaced whenever a device detail fetch returns state 0; its
	 * deviceSIM decides whether codes 8001 to 8008 may be sent and is the number AlertDialog texts
	 * them to.
	 */
	private DeviceDetailInfoModel deviceInfoModel; // 设备详细信息
	private GetDeviceDetailDAL getDeviceDetailDAL;

	/**
	 * Set from the tapped row before any dialog opens; SMSAlertDialog branches on it, and both
	 * send tasks compare it with "0048" to choose their toast, even though the sent code travels
	 * separately in the send models.
	 */
	private String CommandCode = ""; //命令code
	/**
	 * Holds the SMS text of the last row clicked; it stays empty until the first click.
	 * SMSAlertDialog reads CommandCode and SMSContent, so both must be set before it is called.
	 */
	private String SMSContent = "";

	/**
	 * Option selections are kept as strings. Most start at "-1", while a few start at "0" or "1".
	 * "-1" means no choice is made yet.
	 */
	private String OrderSet_1012_RadioGroupType = "-1";
	private String OrderSet_1008_RadioGroupType = "-1";
	private String OrderSet_0040_RadioGroupType = "-1";
	private String OrderSet_0042_WorkType = "-1";
	private String OrderSet_0043_ModeType = "-1";
	private String OrderSet_0043_Vibrationalarmswitch = "1";
	private String OrderSet_0044_RatingType = "-1";
	private String OrderSet_0046_MessageWarm = "-1";
	private String OrderSet_0049_CutOil = "-1";
	private String OrderSet_0052_switchType = "-1";
	private String OrderSet_0055_switchType = "-1";
	private String OrderSet_0056_switchType = "-1";
	private String OrderSet_0062_VibrationAlarm = "-1";
	private String OrderSet_0063_PowerFailureAlarm = "-1";
	private String OrderSet_0078_GPSType = "-1";
	private String OrderSet_0120_WorkType = "-1";
	private String OrderSet_0136_WorkType = "-1";
	private String OrderSet_1208_LowBatteryType = "0";
	private String OrderSet_1208_OffType = "0";
	private String OrderSet_1208_BluetoothType = "0";
	private String OrderSet_1503_WorkType = "-1";
	private String OrderSet_1515_WorkType = "-1";
	private String OrderSet_1601_WorkType = "-1";
	private String OrderSet_1705_WorkType = "-1";
	private String OrderSet_2008_switchType = "-1";
	private String OrderSet_1806_switchType = "0";
	private String OrderSet_8001_switchType = "-1";
	private String OrderSet_8005_switchType = "-1";
	private String OrderSet_8006_switchType = "-1";
	private String OrderSet_1116_WorkingMode = "-1";
	private String OrderSet_2605_GPSSwitch = "-1";

	private int lingShengInt = -1;

	/**
	 * Period times for 8014; the confirm handler reads their text and treats an empty text as not
	 * chosen.
	 */
	//8014
	private TextView Period1StarTime_TextView;
	private TextView Period1EndTime_TextView;
	private TextView Period2StarTime_TextView;
	private TextView Period2EndTime_TextView;

	private boolean txtFlag1 = false;
	private boolean txtFlag2 = false;
	private boolean txtFlag3 = false;
	private boolean txtFlag4 = false;

	private boolean IsCheck = true;

	private String OrderSet_2402_WorkType = "1";

	/**
	 * The adapter is built with this same list object in initView, so the code only clears,
	 * refills and removes from it, and calls notifyDataSetChanged after each change, rather than
	 * assigning a new list.
	 */
	private List<CommandListModel> orderSetModelList; //命令列表
	private Context context;
	/**
	 * Keys read and written here include DeviceID, TypeValue, Access_Token, IMEI, SIM, CmdCode,
	 * CommandName and DeviceInformationFormMark. Composite keys are built by concatenation: code +
	 * "CmdValue", device id + "CommandListString" and device id + code, for example 42 and "8013"
	 * give "428013".
	 */
	private SharedPreferences globalVariablesp;

	private Boolean checkChange = true;

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void init() {
		super.init();
		// Kept as a field so listeners and the inner AsyncTask classes can reach the activity as a
		// Context.
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// Clear the stored value of the last selected command
		globalVariablesp
				.edit()
				.putString(
						globalVariablesp.getString("CmdCode", "") + "CmdValue",
						"").apply();
		// The action string must equal the one sendSMS puts in its PendingIntent, or send results
		// never arrive; onDestroy unregisters this receiver.
		this.registerReceiver(this.sendMessage, new IntentFilter(
				"SENT_SMS_ACTION"));

		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// A missing DeviceID yields -1, which is then sent as is; CmdCode and Params stay unset
		// until a Thinkrace send fills them.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue",
				"");
		sendCommandModel.Token = globalVariablesp
				.getString("Access_Token", "");

		asyncSendCommandToDevicesNew = new AsyncSendCommandToDevicesNew();
		sendCommandNewDAL = new SendCommandNewDAL();
		sendCommandNewModel = new SendCommandNewModel();
		// Only the IMEI is fixed here; code and parameters are filled in per send by
		// AsyncSendCommandToDevicesNew.
		sendCommandNewModel.Imei = globalVariablesp.getString("IMEI", "");

		commandListDAL = new CommandListDAL();
		asyncCommandList = new AsyncCommandList();
		commandListRequestModel = new CommandListRequestModel();
		// The same -1 default applies when no device id is stored.
		commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		commandListRequestModel.Token = globalVariablesp
				.getString("Access_Token", "");

		// Starts empty; initData or the first finished fetch fills it.
		orderSetModelList = new LinkedList<CommandListModel>();

		getDeviceDetailDAL = new GetDeviceDetailDAL();
		deviceInfoModel = new DeviceDetailInfoModel();
	}

	@Override
	public void initView() {
		// Cancelable, and cancelling stops the list fetch and the Thinkrace send; the detail fetch
		// and the 1090/1091 sender are not cancelled by it.
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the list,
				// popup and this dialog's owners are left as they were.
				asyncCommandList.cancel(true);
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_text);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.OrderSet_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Inverts whatever the library's current setting is rather than setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		orderSetListAdapter = new CommandListAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the refresh moment as an abbreviated date and time under the pull header.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				try {
					// Cancelling a finished task has no effect; the try only guards the call, and
					// the new instance is needed because an AsyncTask instance can execute once
					// only.
					asyncCommandList.cancel(true);
				} catch (Exception e) {
				}
				asyncCommandList = new AsyncCommandList();
				// A fresh cached thread pool per fetch keeps this task from queuing behind others
				// on the default serial executor.
				asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表头部占用第一个位置
				position = position - 1;
				// After the header shift, the first visible row (position 1) maps to index 0 of
				// the list.
				CommandCode = orderSetModelList.get(position).Code;
				SMSContent = orderSetModelList.get(position).SMSContent;

				String CmdValue = "";
				// A non-empty stored value for this code wins over the row's own CmdValue. For
				// example, a row value "5" with stored "" stores "5", while stored "8" keeps "8".
				// A list reload clears the stored values again.
				if (globalVariablesp.getString(CommandCode + "CmdValue", "").equals("")) {
					CmdValue = orderSetModelList.get(position).CmdValue;
				} else {
					CmdValue = globalVariablesp.getString(CommandCode + "CmdValue", "");
				}
				// These writes happen before any branch, so whichever path follows, the
				// preferences describe the row just tapped.
				globalVariablesp.edit().putString(CommandCode + "CmdValue", CmdValue)
						.putString("CmdCode", orderSetModelList.get(position).Code)
						.putString("CommandName", orderSetModelList.get(position).Name).apply();

				// SMSType "0" holds network commands, "2" SMS commands and "1" a third kind that
				// only shows a toast; any other SMSType does nothing.
				if (orderSetModelList.get(position).SMSType.equals("0")) {
					Log.i("orderset", "指令" + orderSetModelList.get(position).Code);
					// 不在已知指令列表中的指令只给出提示
					if (!(orderSetModelList.get(position).Code.equals("0001") ||
							orderSetModelList.get(position).Code.equals("0002") ||
							orderSetModelList.get(position).Code.equals("0003") ||
							orderSetModelList.get(position).Code.equals("0004") ||
							orderSetModelList.get(position).Code.equals("0006") ||
							orderSetModelList.get(position).Code.equals("0009") ||
							orderSetModelList.get(position).Code.equals("0010") ||
							orderSetModelList.get(position).Code.equals("0011") ||
							orderSetModelList.get(position).Code.equals("0015") ||
							orderSetModelList.get(position).Code.equals("0021") ||
							orderSetModelList.get(position).Code.equals("0022") ||
							orderSetModelList.get(position).Code.equals("0024") ||
							orderSetModelList.get(position).Code.equals("0031") ||
							orderSetModelList.get(position).Code.equals("0038") ||
							orderSetModelList.get(position).Code.equals("0039") ||
							orderSetModelList.get(position).Code.equals("3010") ||
							orderSetModelList.get(position).Code.equals("0040") ||
							orderSetModelList.get(position).Code.equals("0041") ||
							orderSetModelList.get(position).Code.equals("0042") ||
							orderSetModelList.get(position).Code.equals("0043") ||
							orderSetModelList.get(position).Code.equals("0044") ||
							orderSetModelList.get(position).Code.equals("0045") ||
							orderSetModelList.get(position).Code.equals("0046") ||
							orderSetModelList.get(position).Code.equals("0047") ||
							orderSetModelList.get(position).Code.equals("0048") ||
							orderSetModelList.get(position).Code.equals("0049") ||
							orderSetModelList.get(position).Code.equals("0050") ||
							orderSetModelList.get(position).Code.equals("0051") ||
							orderSetModelList.get(position).Code.equals("0052") ||
							orderSetModelList.get(position).Code.equals("0053") ||
							orderSetModelList.get(position).Code.equals("0054") ||
							orderSetModelList.get(position).Code.equals("0055") ||
							orderSetModelList.get(position).Code.equals("0056") ||
							orderSetModelList.get(position).Code.equals("0057") ||
							orderSetModelList.get(position).Code.equals("0062") ||
							orderSetModelList.get(position).Code.equals("0063") ||
							orderSetModelList.get(position).Code.equals("0066") ||
							orderSetModelList.get(position).Code.equals("0071") ||
							orderSetModelList.get(position).Code.equals("0072") ||
							orderSetModelList.get(position).Code.equals("0078") ||
							orderSetModelList.get(position).Code.equals("0079") ||
							orderSetModelList.get(position).Code.equals("0080") ||
							orderSetModelList.get(position).Code.equals("0081") ||
							orderSetModelList.get(position).Code.equals("0084") ||
							orderSetModelList.get(position).Code.equals("0087") ||
							orderSetModelList.get(position).Code.equals("0090") ||
							orderSetModelList.get(position).Code.equals("0108") ||
							orderSetModelList.get(position).Code.equals("0112") ||
							orderSetModelList.get(position).Code.equals("0113") ||
							orderSetModelList.get(position).Code.equals("0114") ||
							orderSetModelList.get(position).Code.equals("0115") ||
							orderSetModelList.get(position).Code.equals("0116") ||
							orderSetModelList.get(position).Code.equals("0117") ||
							orderSetModelList.get(position).Code.equals("0120") ||
							orderSetModelList.get(position).Code.equals("0121") ||
							orderSetModelList.get(position).Code.equals("0123") ||
							orderSetModelList.get(position).Code.equals("0124") ||
							orderSetModelList.get(position).Code.equals("0125") ||
							orderSetModelList.get(position).Code.equals("0126") ||
							orderSetModelList.get(position).Code.equals("0127") ||
							orderSetModelList.get(position).Code.equals("0128") ||
							orderSetModelList.get(position).Code.equals("0129") ||
							orderSetModelList.get(position).Code.equals("0133") ||
							orderSetModelList.get(position).Code.equals("0136") ||
							orderSetModelList.get(position).Code.equals("0139") ||
							orderSetModelList.get(position).Code.equals("0140") ||
							orderSetModelList.get(position).Code.equals("0142") ||
							orderSetModelList.get(position).Code.equals("1002") ||
							orderSetModelList.get(position).Code.equals("1006") ||
							orderSetModelList.get(position).Code.equals("1008") ||
							orderSetModelList.get(position).Code.equals("1010") ||
							orderSetModelList.get(position).Code.equals("1011") ||
							orderSetModelList.get(position).Code.equals("1012") ||
							orderSetModelList.get(position).Code.equals("1013") ||
							orderSetModelList.get(position).Code.equals("1015") ||
							orderSetModelList.get(position).Code.equals("1021") ||
							orderSetModelList.get(position).Code.equals("1022") ||
							orderSetModelList.get(position).Code.equals("1030") ||
							orderSetModelList.get(position).Code.equals("1090") ||
							orderSetModelList.get(position).Code.equals("1091") ||
							orderSetModelList.get(position).Code.equals("1101") ||
							orderSetModelList.get(position).Code.equals("1102") ||
							orderSetModelList.get(position).Code.equals("1106") ||
							orderSetModelList.get(position).Code.equals("1107") ||
							orderSetModelList.get(position).Code.equals("1110") ||
							orderSetModelList.get(position).Code.equals("1111") ||
							orderSetModelList.get(position).Code.equals("1112") ||
							orderSetModelList.get(position).Code.equals("1203") ||
							orderSetModelList.get(position).Code.equals("1204") ||
							orderSetModelList.get(position).Code.equals("1205") ||
							orderSetModelList.get(position).Code.equals("1207") ||
							orderSetModelList.get(position).Code.equals("1208") ||
							orderSetModelList.get(position).Code.equals("1209") ||
							orderSetModelList.get(position).Code.equals("1210") ||
							orderSetModelList.get(position).Code.equals("1212") ||
							orderSetModelList.get(position).Code.equals("1307") ||
							orderSetModelList.get(position).Code.equals("1308") ||
							orderSetModelList.get(position).Code.equals("1309") ||
							orderSetModelList.get(position).Code.equals("1310") ||
							orderSetModelList.get(position).Code.equals("1311") ||
							orderSetModelList.get(position).Code.equals("1312") ||
							orderSetModelList.get(position).Code.equals("1313") ||
							orderSetModelList.get(position).Code.equals("1315") ||
							orderSetModelList.get(position).Code.equals("1318") ||
							orderSetModelList.get(position).Code.equals("1319") ||
							orderSetModelList.get(position).Code.equals("1320") ||
							orderSetModelList.get(position).Code.equals("1501") ||
							orderSetModelList.get(position).Code.equals("1502") ||
							orderSetModelList.get(position).Code.equals("1503") ||
							orderSetModelList.get(position).Code.equals("1504") ||
							orderSetModelList.get(position).Code.equals("1505") ||
							orderSetModelList.get(position).Code.equals("1508") ||
							orderSetModelList.get(position).Code.equals("1509") ||
							orderSetModelList.get(position).Code.equals("1510") ||
							orderSetModelList.get(position).Code.equals("1511") ||
							orderSetModelList.get(position).Code.equals("1512") ||
							orderSetModelList.get(position).Code.equals("1515") ||
							orderSetModelList.get(position).Code.equals("1516") ||
							orderSetModelList.get(position).Code.equals("1601") ||
							orderSetModelList.get(position).Code.equals("1605") ||
							orderSetModelList.get(position).Code.equals("1701") ||
							orderSetModelList.get(position).Code.equals("1702") ||
							orderSetModelList.get(position).Code.equals("1703") ||
							orderSetModelList.get(position).Code.equals("1704") ||
							orderSetModelList.get(position).Code.equals("1705") ||
							orderSetModelList.get(position).Code.equals("1706") ||
							orderSetModelList.get(position).Code.equals("1801") ||
							orderSetModelList.get(position).Code.equals("1802") ||
							orderSetModelList.get(position).Code.equals("1803") ||
							orderSetModelList.get(position).Code.equals("1804") ||
							orderSetModelList.get(position).Code.equals("1805") ||
							orderSetModelList.get(position).Code.equals("1806") ||
							orderSetModelList.get(position).Code.equals("1807") ||
							orderSetModelList.get(position).Code.equals("1808") ||
							orderSetModelList.get(position).Code.equals("1809") ||
							orderSetModelList.get(position).Code.equals("1812") ||
							orderSetModelList.get(position).Code.equals("1813") ||
							orderSetModelList.get(position).Code.equals("2001") ||
							orderSetModelList.get(position).Code.equals("2002") ||
							orderSetModelList.get(position).Code.equals("2003") ||
							orderSetModelList.get(position).Code.equals("2004") ||
							orderSetModelList.get(position).Code.equals("2005") ||
							orderSetModelList.get(position).Code.equals("2006") ||
							orderSetModelList.get(position).Code.equals("2007") ||
							orderSetModelList.get(position).Code.equals("2008") ||
							orderSetModelList.get(position).Code.equals("2201") ||
							orderSetModelList.get(position).Code.equals("2202") ||
							orderSetModelList.get(position).Code.equals("2203") ||
							orderSetModelList.get(position).Code.equals("2401") ||
							orderSetModelList.get(position).Code.equals("2402") ||
							orderSetModelList.get(position).Code.equals("2403") ||
							orderSetModelList.get(position).Code.equals("2405") ||
							orderSetModelList.get(position).Code.equals("2406") ||
							orderSetModelList.get(position).Code.equals("1116") ||
							orderSetModelList.get(position).Code.equals("1406") ||
							orderSetModelList.get(position).Code.equals("2404") ||
							orderSetModelList.get(position).Code.equals("2607") ||
							orderSetModelList.get(position).Code.equals("2605") ||
							orderSetModelList.get(position).Code.equals("2603") ||
							orderSetModelList.get(position).Code.equals("2606") ||
							orderSetModelList.get(position).Code.equals("2601") ||
							orderSetModelList.get(position).Code.equals("1304") ||
							orderSetModelList.get(position).Code.equals("2815") ||
							orderSetModelList.get(position).Code.equals("2819") ||
							orderSetModelList.get(position).Code.equals("2816") ||
							orderSetModelList.get(position).Code.equals("2820") ||
							orderSetModelList.get(position).Code.equals("2821") ||
							orderSetModelList.get(position).Code.equals("2825") ||
							orderSetModelList.get(position).Code.equals("2817") ||
							orderSetModelList.get(position).Code.equals("2818") ||
							orderSetModelList.get(position).Code.equals("2822") ||
							orderSetModelList.get(position).Code.equals("2823") ||
							orderSetModelList.get(position).Code.equals("2824") ||
							orderSetModelList.get(position).Code.equals("3011"))) {
						// A code outside the long known list only gets this toast; the branches
						// below test known codes one group at a time in order.
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderWriteIntegrated),
								Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("0114") ||
							orderSetModelList.get(position).Code.equals("0124") ||
							orderSetModelList.get(position).Code.equals("1002")) {
						// Each screen branch passes no extras; the preferences written just above
						// are the only row data stored before the screen starts.
						ToolsClass.startNewAcyivity(context, LanguageAndTimeZoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1704")) {
						ToolsClass.startNewAcyivity(context, RingtoneActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1313")) {
						ToolsClass.startNewAcyivity(context, EventReminderListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1501") ||
							orderSetModelList.get(position).Code.equals("1309") ||
							orderSetModelList.get(position).Code.equals("1312") ||
							orderSetModelList.get(position).Code.equals("1110") ||
							orderSetModelList.get(position).Code.equals("1319")) {
						ToolsClass.startNewAcyivity(context, SOS_Family_NumberActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1706")) {
						ToolsClass.startNewAcyivity(context, PositionRegularlyActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0125") ||
							orderSetModelList.get(position).Code.equals("1809") ||
							orderSetModelList.get(position).Code.equals("2007")) {
						ToolsClass.startNewAcyivity(context, RewardSafflowerActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("0116") ||
							orderSetModelList.get(position).Code.equals("0057") ||
							orderSetModelList.get(position).Code.equals("2002") ||
							orderSetModelList.get(position).Code.equals("1011") ||
							orderSetModelList.get(position).Code.equals("0126") ||
							orderSetModelList.get(position).Code.equals("1307") ||
							orderSetModelList.get(position).Code.equals("1310") ||
							orderSetModelList.get(position).Code.equals("1807") ||
							orderSetModelList.get(position).Code.equals("1504") ||
							orderSetModelList.get(position).Code.equals("2201") ||
							orderSetModelList.get(position).Code.equals("2825") ||
							orderSetModelList.get(position).Code.equals("2405")) {
						ToolsClass.startNewAcyivity(context, AlarmWatchesListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1013") ||
							orderSetModelList.get(position).Code.equals("1022") ||
							orderSetModelList.get(position).Code.equals("1101") ||
							orderSetModelList.get(position).Code.equals("1102") ||
							orderSetModelList.get(position).Code.equals("0113") ||
							orderSetModelList.get(position).Code.equals("1106") ||
							orderSetModelList.get(position).Code.equals("1315") ||
							orderSetModelList.get(position).Code.equals("0128") ||
							orderSetModelList.get(position).Code.equals("1212") ||
							orderSetModelList.get(position).Code.equals("0133") ||
							orderSetModelList.get(position).Code.equals("2004") ||
							orderSetModelList.get(position).Code.equals("1701") ||
							orderSetModelList.get(position).Code.equals("1320") ||
							orderSetModelList.get(position).Code.equals("2202") ||
							orderSetModelList.get(position).Code.equals("0142") ||
							orderSetModelList.get(position).Code.equals("2403") ||
							orderSetModelList.get(position).Code.equals("1304")) {
						ToolsClass.startNewAcyivity(context, PhoneBookListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("2603")) {
						ToolsClass.startNewAcyivity(context, ContactsListActivity.class);
					} else if (orderSetModelList.get(position).Code.equals("1205") ||
							orderSetModelList.get(position).Code.equals("1805") ||
							orderSetModelList.get(position).Code.equals("2001") ||


							orderSetModelList.get(position).Code.equals("1511") ||
							orderSetModelList.get(position).Code.equals("2607") ||
							orderSetModelList.get(position).Code.equals("2816") ||
							orderSetModelList.get(position).Code.equals("2820") ||
							orderSetModelList.get(position).Code.equals("2821")) {
						ToolsClass.startNewAcyivity(context, TimerSwitchActivity.class);
					} else if (!(orderSetModelList.get(position).Code.equals("0052") ||
							orderSetModelList.get(position).Code.equals("0056") ||
							orderSetModelList.get(position).Code.equals("0079") ||
							orderSetModelList.get(position).Code.equals("0087") ||
							orderSetModelList.get(position).Code.equals("0123") ||
							orderSetModelList.get(position).Code.equals("0115") ||
							orderSetModelList.get(position).Code.equals("0108") ||
							orderSetModelList.get(position).Code.equals("1021") ||
							orderSetModelList.get(position).Code.equals("1203") ||
							orderSetModelList.get(position).Code.equals("1502") ||
							orderSetModelList.get(position).Code.equals("1802") ||
							orderSetModelList.get(position).Code.equals("1803") ||
							orderSetModelList.get(position).Code.equals("1804") ||
							orderSetModelList.get(position).Code.equals("2005") ||
							orderSetModelList.get(position).Code.equals("2006") ||


							orderSetModelList.get(position).Code.equals("1605") ||


							orderSetModelList.get(position).Code.equals("1509") ||
							orderSetModelList.get(position).Code.equals("1505") ||
							orderSetModelList.get(position).Code.equals("2817") ||
							orderSetModelList.get(position).Code.equals("2822") ||
							orderSetModelList.get(position).Code.equals("2823") ||
							orderSetModelList.get(position).Code.equals("2824"))) {
						// Reached only by known codes that match no screen branch and are not in
						// the list just above; codes in that list get no action from this handler.
						AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(position).Code,
								orderSetModelList.get(position).CmdValue);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("2")) {
					// Any SMS code outside 8001 to 8018 only shows this toast.
					if (!(orderSetModelList.get(position).Code.equals("8001") ||
							orderSetModelList.get(position).Code.equals("8002") ||
							orderSetModelList.get(position).Code.equals("8003") ||
							orderSetModelList.get(position).Code.equals("8004") ||
							orderSetModelList.get(position).Code.equals("8005") ||
							orderSetModelList.get(position).Code.equals("8006") ||
							orderSetModelList.get(position).Code.equals("8007") ||
							orderSetModelList.get(position).Code.equals("8008") ||
							orderSetModelList.get(position).Code.equals("8009") ||
							orderSetModelList.get(position).Code.equals("8010") ||
							orderSetModelList.get(position).Code.equals("8011") ||
							orderSetModelList.get(position).Code.equals("8012") ||
							orderSetModelList.get(position).Code.equals("8013") ||
							orderSetModelList.get(position).Code.equals("8014") ||
							orderSetModelList.get(position).Code.equals("8015") ||
							orderSetModelList.get(position).Code.equals("8016") ||
							orderSetModelList.get(position).Code.equals("8017") ||
							orderSetModelList.get(position).Code.equals("8018"))) {
						Toast.makeText(context,
								context.getResources().getString(R.string.OrderSet_SMSOrderWriteIntegrated),
								Toast.LENGTH_SHORT).show();
					} else if (orderSetModelList.get(position).Code.equals("8001") ||
							orderSetModelList.get(position).Code.equals("8002") ||
							orderSetModelList.get(position).Code.equals("8003") ||
							orderSetModelList.get(position).Code.equals("8004") ||
							orderSetModelList.get(position).Code.equals("8005") ||
							orderSetModelList.get(position).Code.equals("8006") ||
							orderSetModelList.get(position).Code.equals("8007") ||
							orderSetModelList.get(position).Code.equals("8008")) {
						// 需要设备SIM卡号才能发送
						if (!"".equals(deviceInfoModel.deviceSIM)) {
							// deviceSIM comes from the detail fetch started in onResume, and
							// AlertDialog texts codes 8001 to 8008 to that number rather than to
							// the "SIM" preference.
							AlertDialog(orderSetModelList.get(position).Name, orderSetModelList.get(position).Code,
									orderSetModelList.get(position).CmdValue);
						} else {
							// With no SIM number known for the device, the only way forward is
							// this prompt, whose single button opens the device information
							// screen.
							new AlertDialog.Builder(context).setTitle(R.string.app_Tips).setMessage(R.string.DialogMessage)
									.setPositiveButton(R.string.app_Confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(context, DeviceInformationActivity.class);
											// The device id extra falls back to 0 here, unlike the
											// -1 used elsewhere.
											intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", 0));
											globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply();
											startActivity(intent);
										}
									}).show();
						}
					} else {
						// Only codes 8009 to 8018 reach here; SMSAlertDialog reads the CommandCode
						// and SMSContent set at the top of this handler.
						SMSAlertDialog(orderSetModelList.get(position).Name);
					}
				} else if (orderSetModelList.get(position).SMSType.equals("1")) {
					// Commands of SMSType "1" cannot be set from this list.
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_NetSMSOrderWriteIntegrated),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // With no cached response for this device a fetch starts behind the loading dialog;
        // otherwise the cached rows show at once, and onResume still starts a fetch that replaces
        // them.
        if (globalVariablesp.getString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "").equals("")) {
            asyncCommandList = new AsyncCommandList();
            asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();
        } else {
            try {
                // A missing or unparsable cache throws inside this try and leaves the list as it
                // was, which leads to the empty toast below.
                orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel(globalVariablesp
                        .getString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "")).Items);
            } catch (Exception e) {
            }

            if (orderSetModelList.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty), Toast.LENGTH_SHORT).show();
            }
            orderSetListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.command_list_view;
    }

    /**
     * 发送短信提示框
     */
    private void SMSAlertDialog(String TitleText_value) {
        // Reset on every open so code 8015 starts with no interval chosen until a button is
        // checked, either by the user or by restoring a saved value.
        OrderSet_1012_RadioGroupType = "-1";
        // Loads the parameters last confirmed for this device and code, for example key "428013"
        // for device 42; empty means nothing saved yet.
        String OrderString = globalVariablesp.getString(globalVariablesp.getInt("DeviceID", -1) + CommandCode, "");
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each code below reveals its own section of this shared layout; a code without one shows
        // just the title and the buttons.
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(TitleText_value);

        //8012
        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.OrderSet_0002_LinearLayout);
        // Code 8012 uses the first two fields; the third is hidden below.
        EditText QinQingone = (EditText) DialogView.findViewById(R.id.QinQingone);
        EditText QinQingTwo = (EditText) DialogView.findViewById(R.id.QinQingTwo);
        EditText QinQingThree = (EditText) DialogView.findViewById(R.id.QinQingThree);

        //8013
        LinearLayout OrderSet_8013_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.OrderSet_8013_LinearLayout);
        // Twenty fields for 8013, each holding one entry of the saved and sent parameter list, in
        // order.
        EditText OrderSet_8013_Number1 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number1);
        EditText OrderSet_8013_Number2 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number2);
        EditText OrderSet_8013_Number3 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number3);
        EditText OrderSet_8013_Number4 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number4);
        EditText OrderSet_8013_Number5 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number5);
        EditText OrderSet_8013_Number6 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number6);
        EditText OrderSet_8013_Number7 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number7);
        EditText OrderSet_8013_Number8 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number8);
        EditText OrderSet_8013_Number9 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number9);
        EditText OrderSet_8013_Number10 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number10);
        EditText OrderSet_8013_Number11 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number11);
        EditText OrderSet_8013_Number12 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number12);
        EditText OrderSet_8013_Number13 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number13);
        EditText OrderSet_8013_Number14 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number14);
        EditText OrderSet_8013_Number15 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number15);
        EditText OrderSet_8013_Number16 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number16);
        EditText OrderSet_8013_Number17 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number17);
        EditText OrderSet_8013_Number18 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number18);
        EditText OrderSet_8013_Number19 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number19);
        EditText OrderSet_8013_Number20 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number20);

        // Codes 8012 to 8015 show and prefill their inputs; other codes show just the title.
        if ("8012".equals(CommandCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            QinQingThree.setVisibility(View.GONE);
            if (!OrderString.equals("")) {
                // 保留末尾的空项，保证下标与输入框一一对应
                String OrderString_split[] = OrderString.split(",", -1);
                // A non-empty string always splits into at least one part, so index 0 is present.
                QinQingone.setText(OrderString_split[0]);
                try {
                    // A saved string without a comma gives one part; the index error is swallowed
                    // and the second field stays blank.
                    QinQingTwo.setText(OrderString_split[1]);
                } catch (Exception e) {

                }
            }
        } else if ("8013".equals(CommandCode)) {
            OrderSet_8013_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                // 保留末尾的空项，保证下标与输入框一一对应
                String OrderString_split[] = OrderString.split(",", -1);
                // Needs at least twenty parts, which the confirm handler's nineteen commas
                // provide. Twenty empty fields save ",,,…" with nineteen commas, which split with
                // limit -1 into twenty empty strings, whereas a plain split would return an empty
                // array.
                OrderSet_8013_Number1.setText(OrderString_split[0]);
                OrderSet_8013_Number2.setText(OrderString_split[1]);
                OrderSet_8013_Number3.setText(OrderString_split[2]);
                OrderSet_8013_Number4.setText(OrderString_split[3]);
                OrderSet_8013_Number5.setText(OrderString_split[4]);
                OrderSet_8013_Number6.setText(OrderString_split[5]);
                OrderSet_8013_Number7.setText(OrderString_split[6]);
                OrderSet_8013_Number8.setText(OrderString_split[7]);
                OrderSet_8013_Number9.setText(OrderString_split[8]);
                OrderSet_8013_Number10.setText(OrderString_split[9]);
                OrderSet_8013_Number11.setText(OrderString_split[10]);
                OrderSet_8013_Number12.setText(OrderString_split[11]);
                OrderSet_8013_Number13.setText(OrderString_split[12]);
                OrderSet_8013_Number14.setText(OrderString_split[13]);
                OrderSet_8013_Number15.setText(OrderString_split[14]);
                OrderSet_8013_Number16.setText(OrderString_split[15]);
                OrderSet_8013_Number17.setText(OrderString_split[16]);
                OrderSet_8013_Number18.setText(OrderString_split[17]);
                OrderSet_8013_Number19.setText(OrderString_split[18]);
                OrderSet_8013_Number20.setText(OrderString_split[19]);
            }
        } else if ("8014".equals(CommandCode)) {
            // Two periods "start,end,start,end", each time chosen with the time picker.
            DialogView.findViewById(R.id.OrderSet_8014_LinearLayout).setVisibility(View.VISIBLE);
            // Stored in fields rather than locals because the confirm handler, built further down,
            // reads their text.
            Period1StarTime_TextView = (TextView) DialogView.findViewById(R.id.Period1StarTime_TextView);
            Period1EndTime_TextView = (TextView) DialogView.findViewById(R.id.Period1EndTime_TextView);
            Period2StarTime_TextView = (TextView) DialogView.findViewById(R.id.Period2StarTime_TextView);
            Period2EndTime_TextView = (TextView) DialogView.findViewById(R.id.Period2EndTime_TextView);
            TextView[] periods = {Period1StarTime_TextView, Period1EndTime_TextView, Period2StarTime_TextView, Period2EndTime_TextView};
            String OrderString_split[] = OrderString.split(",", -1);
            for (int i = 0; i < periods.length; i++) {
                final TextView period = periods[i];
                // Prefill happens only with exactly four parts; an empty saved string splits into
                // one empty part, so all four fields start blank.
                if (OrderString_split.length == periods.length) {
                    period.setText(OrderString_split[i]);
                }
                // The picker is seeded with the field's current text, so a saved time reopens at
                // that time and a blank field at the current time.
                period.setOnClickListener(v -> showTimePickerFragment(period.getText().toString(), period));
            }
        } else if ("8015".equals(CommandCode)) {
            // Upload interval in seconds: 1, 5, 10 or 30 minutes.
            DialogView.findViewById(R.id.OrderSet_1314_LinearLayout).setVisibility(View.VISIBLE);
            int[] buttons = {R.id.OrderSet_1314_RadioButton1, R.id.OrderSet_1314_RadioButton2, R.id.OrderSet_1314_RadioButton3, R.id.OrderSet_1314_RadioButton4};
            int[] labels = {R.string.jimigpstiminglocationsetting_radioButton1, R.string.jimigpstiminglocationsetting_radioButton5,
                    R.string.jimigpstiminglocationsetting_radioButton10, R.string.jimigpstiminglocationsetting_radioButton30};
            // Each button's value is its interval in seconds: 60, 300, 600 and 1800 match the 1,
            // 5, 10 and 30 minute labels by index.
            String[] seconds = {"60", "300", "600", "1800"};
            for (int i = 0; i < buttons.length; i++) {
                final String interval = seconds[i];
                RadioButton button = (RadioButton) DialogView.findViewById(buttons[i]);
                button.setText(labels[i]);
                // Only a button turning on writes the choice, so the last button checked decides
                // the value.
                button.setOnCheckedChangeListener((v, isChecked) -> {
                    if (isChecked) {
                        OrderSet_1012_RadioGroupType = interval;
                    }
                });
                // Set after the listener is attached, so restoring a saved "600" also sets the
                // choice to "600"; a saved value matching no button leaves all four unchecked.
                button.setChecked(interval.equals(OrderString));
            }
        }

        //确定发送短信
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every SMS code first needs a SIM number in the "SIM" preference; without it the
                // prompt opens and nothing is saved or sent.
                if (globalVariablesp.getString("SIM", "").equals("")) {
                    showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
                } else if ("8012".equals(CommandCode)) {
                    // Saved with commit, which writes synchronously, while the other codes use
                    // apply.
                    globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                            QinQingone.getText().toString() + "," + QinQingTwo.getText().toString()).commit();
                    // The field texts fill SMSContent's format placeholders in order; extra
                    // arguments are ignored, and String.format throws if SMSContent has more
                    // placeholders than arguments given.
                    String CuttentSMSContent = String.format(SMSContent, QinQingone.getText().toString(), QinQingTwo.getText().toString());
                    sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                } else if ("8013".equals(CommandCode)) {
                    // Nineteen commas join all twenty fields, empty ones included, which keeps the
                    // part count at twenty for the prefill above.
                    globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                            OrderSet_8013_Number1.getText().toString() + "," + OrderSet_8013_Number2.getText().toString()
                                    + "," + OrderSet_8013_Number3.getText().toString() + "," + OrderSet_8013_Number4.getText().toString()
                                    + "," + OrderSet_8013_Number5.getText().toString() + "," + OrderSet_8013_Number6.getText().toString()
                                    + "," + OrderSet_8013_Number7.getText().toString() + "," + OrderSet_8013_Number8.getText().toString()
                                    + "," + OrderSet_8013_Number9.getText().toString() + "," + OrderSet_8013_Number10.getText().toString()
                                    + "," + OrderSet_8013_Number11.getText().toString() + "," + OrderSet_8013_Number12.getText().toString()
                                    + "," + OrderSet_8013_Number13.getText().toString() + "," + OrderSet_8013_Number14.getText().toString()
                                    + "," + OrderSet_8013_Number15.getText().toString() + "," + OrderSet_8013_Number16.getText().toString()
                                    + "," + OrderSet_8013_Number17.getText().toString() + "," + OrderSet_8013_Number18.getText().toString()
                                    + "," + OrderSet_8013_Number19.getText().toString() + "," + OrderSet_8013_Number20.getText().toString()).apply();
                    String CuttentSMSContent = String.format(SMSContent, OrderSet_8013_Number1.getText().toString(), OrderSet_8013_Number2.getText().toString(),
                            OrderSet_8013_Number3.getText().toString(), OrderSet_8013_Number4.getText().toString(), OrderSet_8013_Number5.getText().toString(),
                            OrderSet_8013_Number6.getText().toString(), OrderSet_8013_Number7.getText().toString(), OrderSet_8013_Number8.getText().toString(),
                            OrderSet_8013_Number9.getText().toString(), OrderSet_8013_Number10.getText().toString(), OrderSet_8013_Number11.getText().toString(),
                            OrderSet_8013_Number12.getText().toString(), OrderSet_8013_Number13.getText().toString(), OrderSet_8013_Number14.getText().toString(),
                            OrderSet_8013_Number15.getText().toString(), OrderSet_8013_Number16.getText().toString(), OrderSet_8013_Number17.getText().toString(),
                            OrderSet_8013_Number18.getText().toString(), OrderSet_8013_Number19.getText().toString(), OrderSet_8013_Number20.getText().toString());
                    sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                } else if ("8014".equals(CommandCode)) {
                    // All four times must be chosen; any blank one shows a hint and nothing is
                    // saved or sent.
                    if (!Period1StarTime_TextView.getText().toString().equals("") && !Period1EndTime_TextView.getText().toString().equals("")
                            && !Period2StarTime_TextView.getText().toString().equals("") && !Period2EndTime_TextView.getText().toString().equals("")) {
                        globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                                Period1StarTime_TextView.getText().toString() + "," + Period1EndTime_TextView.getText().toString()
                                        + "," + Period2StarTime_TextView.getText().toString() + "," + Period2EndTime_TextView.getText().toString()).apply();
                        String CuttentSMSContent = String.format(SMSContent, Period1StarTime_TextView.getText().toString(), Period1EndTime_TextView.getText().toString(),
                                Period2StarTime_TextView.getText().toString(), Period2EndTime_TextView.getText().toString());
                        sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                    } else {
                        Toast.makeText(context, R.string.OrderSet_8014_PeriodTips, Toast.LENGTH_SHORT).show();
                    }
                } else if ("8015".equals(CommandCode)) {
                    // "-1" means no interval button was checked in this dialog.
                    if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode, OrderSet_1012_RadioGroupType).apply();
                        // The saved value stays in seconds while the SMS gets minutes, for example
                        // "1800" / 60 gives "30".
                        String CuttentSMSContent = String.format(SMSContent, (Integer.valueOf(OrderSet_1012_RadioGroupType).intValue() / 60) + "");
                        sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                    }
                } else {
                    // Codes 8009 to 8018 without inputs here send the row's SMS text unchanged.
                    sendSMS(globalVariablesp.getString("SIM", ""), SMSContent);
                }
            }
        });

        //取消发送短信
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whatever DialogPopupWindow holds at click time.
                DialogPopupWindow.dismiss();
            }
        });

        // Focusable so the edit fields can take input; the soft input mode resizes the window so
        // the keyboard does not cover them.
        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 控制popupwindow点击屏幕其他地方消失
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The title view is used only for its window token; Gravity.CENTER with offsets 0,0 places
        // the popup in the middle of the screen.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    /**
     * 显示时间选择器
     */
    public void showTimePickerFragment(String TimeString, TextView timetextview) {
        // An empty field starts the picker at the current local hour and minute.
        if (TimeString.equals("")) {
            Time t = new Time();
            t.setToNow(); // 取得系统时间。
            int hour = t.hour;
            int minute = t.minute;

            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, timetextview);
            timePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
        } else {

            // Expects "H:mm"-style text with a colon, for example "07:30" gives hour 7 and minute
            // 30; text without a colon or with non-numbers throws here.
            int hour = Integer.valueOf(TimeString.split(":")[0]);
            int minute = Integer.valueOf(TimeString.split(":")[1]);
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, timetextview);
            timePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
        }

    }

    /**
     * 输入手机需提示框
     *
     * @param titletext （标题）
     * @param mark      （标记）
     */
    public void showDialogPopupWindow(String titletext, String mark) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titletext);

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });

        //去设置电话页面
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mark "SIM" opens the device information screen, tagged with form mark
                // "ProductFunction". Mark "MainPhone" opens this list again. Any other mark makes
                // confirm do nothing.
                if (mark.equals("SIM")) {
                    globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply();
                    ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
                    DialogPopupWindow.dismiss();
                } else if (mark.equals("MainPhone")) {
                    ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                    DialogPopupWindow.dismiss();
                }
            }
        });

        // Assigning here replaces the popup reference even while an SMS dialog is still showing,
        // so later dismiss calls act on this prompt.
        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 控制popupwindow点击屏幕其他地方消失
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 居中显示
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    public int getPosition(List<CommandListModel> list, String code) {
        // Counts rows before the first match; for codes [A, B, C], "B" gives 1, and a code not
        // found gives the list size, 3.
        int Tip = 0;
        for (CommandListModel string : list) {
            if (string.Code.equals(code)) {
                break;
            } else {
                Tip = Tip + 1;
            }
        }
        return Tip;
    }

    /**
     * Removes through the iterator so the list can change while it is walked without a
     * ConcurrentModificationException; a null list or code list leaves everything unchanged.
     */
    private void removeEventsByIterator(List<CommandListModel> list, List<String> codeList) {
        if (list == null || codeList == null) {
            return;
        }
        Iterator<CommandListModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            CommandListModel commandList = iterator.next();
            if (codeList.contains(commandList.Code)) {
                iterator.remove();
            }
        }
    }

    /**
     * 指令参数提示框: the on/off commands that keep a switch field get two radio choices, every
     * other command one text box holding its current value (comma-separated parameters).
     * SMS commands 8001–8008 go to the watch's SIM, 1090/1091 (body temperature, read through
     * Open/*) to Open/SendCommand by IMEI, the rest to Command/SendCommand.
     */
    private void AlertDialog(String TitleText_value, final String code, String value) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(TitleText_value);

        // These seven codes get on/off radio buttons whose values are "1" and "0"; every other
        // code gets one free text field with its current value.
        final boolean isSwitch = Arrays.asList("0055", "1806", "2008", "8001", "8005", "8006", "2605").contains(code);
        final EditText Params_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Request_EditText);
        // Borrows the first two buttons of the 8015 interval section for on and off and hides the
        // other two below.
        final RadioButton On_RadioButton = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton1);
        final RadioButton Off_RadioButton = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton2);
        if (isSwitch) {
            DialogView.findViewById(R.id.OrderSet_1314_LinearLayout).setVisibility(View.VISIBLE);
            DialogView.findViewById(R.id.OrderSet_1314_RadioButton3).setVisibility(View.GONE);
            DialogView.findViewById(R.id.OrderSet_1314_RadioButton4).setVisibility(View.GONE);
            On_RadioButton.setText(R.string.OrderSet_SwitchOn);
            Off_RadioButton.setText(R.string.OrderSet_SwitchOff);
            // With no value yet ("") neither is checked, so a choice must be made.
            On_RadioButton.setChecked("1".equals(value));
            Off_RadioButton.setChecked("0".equals(value));
        } else {
            Params_EditText.setVisibility(View.VISIBLE);
            // A multi-parameter value such as "5,10" appears and is sent exactly as written.
            Params_EditText.setText(value);
        }

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For switch codes the hidden text field is ignored: on gives "1", off gives "0"
                // and no choice gives "", which then fails the empty check.
                String params = Params_EditText.getText().toString();
                if (isSwitch) {
                    params = On_RadioButton.isChecked() ? "1" : Off_RadioButton.isChecked() ? "0" : "";
                }
                if (params.equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                } else if (code.startsWith("80")) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + code, params).apply();
                    // SMSContent is the tapped row's text with params in its first placeholder,
                    // sent to the number from the device detail fetch.
                    sendSMS(deviceInfoModel.deviceSIM, String.format(SMSContent, params));
                } else if (code.equals("1090") || code.equals("1091")) {
                    // Each send gets a new task because a task instance can run once; its popup
                    // closes in onPostExecute, not here.
                    asyncSendCommandToDevicesNew = new AsyncSendCommandToDevicesNew();
                    asyncSendCommandToDevicesNew.executeOnExecutor(Executors.newCachedThreadPool(), code, params);
                    progressDialog.show();
                } else {
                    // Codes 1090 and 1091 use the IMEI-based sender above; every other network
                    // code goes through this one.
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), code, params);
                    progressDialog.show();
                }
            }
        });

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });

        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }


    private void sendSMS(String num, String text) {

        Log.i("HttpURLConnection", "SMS_Content=" + text);

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 and flags 0 make every call reuse one PendingIntent for this action, so
        // all results reach the same receiver.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                sentIntent, 0);
        SmsManager smsManager = SmsManager.getDefault();
        // 70 characters is the single-part limit for UCS-2 encoded text; longer text is split by
        // divideMessage, and each part is sent as its own message with the same sentPI, so the
        // receiver may run once per part.
        if (text.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(text);
            for (String msg : msgs) {
                smsManager.sendTextMessage(num, null, msg, sentPI, null);
            }
        } else {
            smsManager.sendTextMessage(num, null, text, sentPI, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so cached rows from initData are replaced by
        // the server's list and stored CmdValues are cleared again.
        asyncCommandList = new AsyncCommandList();
        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
        // The watch's SIM number, which the SMS commands 8001–8008 are texted to, fetched again
        // on every return, so a SIM saved from the prompt's profile screen is used at once
        new AsyncTaskGetDeviceDetail().executeOnExecutor(Executors.newCachedThreadPool());
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		this.unregisterReceiver(sendMessage);
	}

	// Reports the result of a command sent by SMS
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result code other than RESULT_OK, such as one of the SmsManager error codes,
			// shows the failure toast and leaves the popup open.
			if (getResultCode() != Activity.RESULT_OK) {
				Toast.makeText(context, R.string.SendFailed, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Dismisses whichever popup DialogPopupWindow holds when the result arrives.
				DialogPopupWindow.dismiss();
				Toast.makeText(context, R.string.SendSuccess, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

    /**
     * 获取设备详细信息
     */
    class AsyncTaskGetDeviceDetail extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            getDeviceDetailDAL = new GetDeviceDetailDAL();
            // A missing device id is sent as -1.
            return getDeviceDetailDAL.returnGetDeviceDetail(globalVariablesp.getInt("DeviceID", -1));
        }

        @Override
        protected void onPostExecute(String result) {
            // On success with state 0 the whole model is replaced; other states keep the previous
            // model, and with it the previous deviceSIM.
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                if (getDeviceDetailDAL.returnstate() == Constant.State_0) {
                    deviceInfoModel = getDeviceDetailDAL.returnDeviceInfoModel();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // Closes the shared loading dialog whatever the outcome, even if another task showed
            // it.
            progressDialog.dismiss();
        }
    }

    /**
     * 获取支持命令
     */
    class AsyncCommandList extends AsyncTask<String, Integer, String> {

        // Each task keeps its own DAL, so onPostExecute reads the state of its own request.
        private CommandListDAL commandListDAL;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits 300 ms before the request; an interrupt from cancel(true) only ends the
                // wait early, and the request still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            commandListDAL = new CommandListDAL();
            return commandListDAL.CommandList(commandListRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                // States 0 and 100 are both taken as success; any other state leaves the current
                // list untouched and shows the failure toast.
                if (commandListDAL.returnState() == Constant.State_0 || commandListDAL.returnState() == Constant.State_100) {
                    // Cleared before refilling so a reload never duplicates rows; a response
                    // without items leaves the list empty.
                    orderSetModelList.clear();
                    try {
                        orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
                    } catch (Exception e) {
                    }

                    if (orderSetModelList.size() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty),
                                Toast.LENGTH_SHORT).show();
                    }
                    orderSetListAdapter.notifyDataSetChanged();

                    // One commit per row, written synchronously on the main thread; afterwards
                    // every listed code's stored value is empty, so the click handler falls back
                    // to the row's own CmdValue.
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        globalVariablesp.edit().putString(orderSetModelList.get(i).Code + "CmdValue", "")
                                .commit();
                    }

                    // The raw response string is cached as returned, before the code filter below,
                    // and initData reads it back on the next start.
                    globalVariablesp
                            .edit()
                            .putString(
                                    globalVariablesp.getInt("DeviceID", -1) + "CommandListString",
                                    commandListDAL.returnGettingString()).commit();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }

            try {
                // Ends the pull-to-refresh animation; guarded because the library may throw if no
                // refresh is in progress.
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {
            }

            // These codes are removed after every fetch outcome, so even on a network error they
            // are filtered from whatever rows the list already holds.
            String[] removeEvent = {"9006", "9002", "2826", "2828", "2829", "2820", "2818", "2825", "1617", "1092"};

            List<String> removeCodeList = new LinkedList<String>();
            Collections.addAll(removeCodeList, removeEvent);

            removeEventsByIterator(orderSetModelList, removeCodeList);
            orderSetListAdapter.notifyDataSetChanged();

            // Closes the loading dialog on every outcome, matching the show in initData.
            progressDialog.dismiss();
        }
    }

    /**
     * 发送命令到设备
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Writes the request into the activity's shared model; onPostExecute reads the same
            // fields back to find the row to update.
            sendCommandModel.CmdCode = params[0];
            sendCommandModel.Params = params[1];
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                // The state comes from the DAL instance created in doInBackground.
                int sendCommandState = sendCommandDAL.returnState();
                // States 0 and 1803 both count as accepted; the row's value is updated and the
                // popup closed, with a different toast for each.
                if (sendCommandState == Constant.State_0 || sendCommandState == Constant.State_1803) {
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        // Every row with the sent code gets the sent parameters as its value, so
                        // reopening its dialog shows them.
                        if (sendCommandModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
                            orderSetModelList.get(i).CmdValue = sendCommandModel.Params;
                            Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandModel.Params);
                        }
                    }

                    // For code 0048, judged by the last tapped row rather than the sent code, one
                    // message replaces both acceptance toasts.
                    if (CommandCode.equals("0048"))
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (sendCommandState == Constant.State_0) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess),
                                    Toast.LENGTH_LONG).show();
                        } else if (sendCommandState == Constant.State_1803) {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1803),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    orderSetListAdapter.notifyDataSetChanged();

                    DialogPopupWindow.dismiss();
                } else {
                    // Each known failure state has its own message; the popup stays open in these
                    // branches until the shared dismiss after them.
                    if (sendCommandState == Constant.State_5) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_5),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_6) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_6),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_7) {
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips),
                                Toast.LENGTH_SHORT).show();
                        // State 7 also reloads the command list, replacing rows and clearing
                        // stored CmdValues.
                        asyncCommandList = new AsyncCommandList();
                        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
                    } else if (sendCommandState == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_1801) {
                        // For 0048 state 1801 gets the same message as an accepted send, and the
                        // popup is closed.
                        if (CommandCode.equals("0048"))
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                    Toast.LENGTH_LONG).show();
                            DialogPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (sendCommandState == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // Closes the popup on every outcome, failures and network errors included, after the
            // branch-specific dismisses above.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * 发送命令到设备
     */
    class AsyncSendCommandToDevicesNew extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Same flow as the Thinkrace sender, but its model identifies the device by IMEI alone
            // and is also shared with onPostExecute.
            sendCommandNewModel.CmdCode = params[0];
            sendCommandNewModel.Params = params[1];
            sendCommandNewDAL = new SendCommandNewDAL();
            return sendCommandNewDAL.SendCommand(sendCommandNewModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                // State handling below matches the Thinkrace sender branch for branch, including
                // the 0048 messages and the reload on state 7.
                int sendCommandState = sendCommandNewDAL.returnState();
                if (sendCommandState == Constant.State_0 || sendCommandState == Constant.State_1803) {
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        if (sendCommandNewModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
                            // Updates every row with the sent code, as the other sender does.
                            orderSetModelList.get(i).CmdValue = sendCommandNewModel.Params;
                            Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandNewModel.Params);
                        }
                    }

                    if (CommandCode.equals("0048"))
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (sendCommandState == Constant.State_0) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess),
                                    Toast.LENGTH_LONG).show();
                        } else if (sendCommandState == Constant.State_1803) {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1803),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    orderSetListAdapter.notifyDataSetChanged();

                    DialogPopupWindow.dismiss();
                } else {
                    if (sendCommandState == Constant.State_5) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_5),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_6) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_6),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_7) {
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips),
                                Toast.LENGTH_SHORT).show();
                        // A list reload here also clears every stored CmdValue for the listed
                        // codes.
                        asyncCommandList = new AsyncCommandList();
                        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
                    } else if (sendCommandState == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_1801) {
                        if (CommandCode.equals("0048"))
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                    Toast.LENGTH_LONG).show();
                            DialogPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (sendCommandState == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // As in the other sender, the popup closes on every outcome and the loading dialog is
            // dismissed last.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();
        }

    }
}
