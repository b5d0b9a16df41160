package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.CommandListAdapter;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lists the commands for the current device. Results of commands sent by SMS are reported through
 * a broadcast receiver.
 */
public class CommandListActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private TextView TitleText;
	private ImageView BackBtn;

	private Dialog progressDialog;
	private PopupWindow DialogPopupWindow;

	private CommandListDAL commandListDAL;
	private AsyncCommandList asyncCommandList;
	private CommandListRequestModel commandListRequestModel;

	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	private SendCommandNewDAL sendCommandNewDAL;
	private SendCommandNewModel sendCommandNewModel;
	private AsyncSendCommandToDevicesNew asyncSendCommandToDevicesNew;

	private RadioButton[] radioButtons;
	private String content;
	private String phone;
	private Map<Integer, RadioButton> radioButtonsMap;
	private CommandListAdapter orderSetListAdapter;

	private DeviceDetailInfoModel deviceInfoModel;
	private GetDeviceDetailDAL getDeviceDetailDAL;

	private String CommandCode = "";
	private String SMSContent = "";

	/**
	 * Option selections are kept as strings. Most start at "-1", while a few start at "0" or "1".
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

	private List<CommandListModel> orderSetModelList;
	private Context context;
	private SharedPreferences globalVariablesp;

	private Boolean checkChange = true;

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void init() {
		super.init();
		context = this;
		// All device and session values come from the private "globalvariable" preferences file.
		// Every request model below is filled from it once, here in init.
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// Clear the stored value of the last selected command
		globalVariablesp
				.edit()
				.putString(
						globalVariablesp.getString("CmdCode", "") + "CmdValue",
						"").apply();
		// Listens for the "SENT_SMS_ACTION" broadcast. It is registered here and unregistered in
		// onDestroy, so the two calls must stay paired. Removing either one breaks that pairing.
		this.registerReceiver(this.sendMessage, new IntentFilter(
				"SENT_SMS_ACTION"));

		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// When no "DeviceID" is stored, the device id falls back to -1.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue",
				"");
		// The access token is copied into each model once, here. A token saved later is not picked
		// up by this screen.
		sendCommandModel.Token = globalVariablesp
				.getString("Access_Token", "");

		asyncSendCommandToDevicesNew = new AsyncSendCommandToDevicesNew();
		sendCommandNewDAL = new SendCommandNewDAL();
		sendCommandNewModel = new SendCommandNewModel();
		// The newer send path addresses the device by the stored "IMEI" string, not by its numeric
		// id.
		sendCommandNewModel.Imei = globalVariablesp.getString("IMEI", "");

		commandListDAL = new CommandListDAL();
		asyncCommandList = new AsyncCommandList();
		commandListRequestModel = new CommandListRequestModel();
		// This reads the same "DeviceID" key as the send-command model, so the list request and
		// the send request target one device.
		commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",
				-1);
		commandListRequestModel.Token = globalVariablesp
				.getString("Access_Token", "");

		orderSetModelList = new LinkedList<CommandListModel>();

		getDeviceDetailDAL = new GetDeviceDetailDAL();
		deviceInfoModel = new DeviceDetailInfoModel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(sendMessage);
	}

	// Reports the result of a command sent by SMS
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getResultCode is the code set by whoever sent the broadcast, and only RESULT_OK
			// counts as sent. On any other code the popup stays open and only the failure toast is
			// shown.
			if (getResultCode() != Activity.RESULT_OK) {
				Toast.makeText(context, R.string.SendFailed, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The popup is closed only on success.
				DialogPopupWindow.dismiss();
				Toast.makeText(context, R.string.SendSuccess, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
