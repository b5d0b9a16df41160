/*
 * Lists the current watch's functions from the comma-separated "HomeFx" pref and, on a tap, opens
 * the matching screen or sends the locate command. CODES and NAMES are matched by index to build
 * the row titles, and codeList keeps the code behind each row so a tap position maps back to its
 * code. openFunction checks the shared-device flag first. Only code 100 stays on this screen: it
 * runs a background send whose result is shown as a toast.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryActivity;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.StepActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Every function of the current watch (pref "HomeFx", e.g. "100,104,105"), where the drawer's
 * function menu shows only the first three. Each row does what the menu's item does.
 */
public class ProductFunctionActivity extends SwipeBackActivity {
	/** HomeFx codes with a screen or command; 103 (health) has none in the menu either. */
	private static final List<String> CODES = Arrays.asList("100", "101", "102", "104", "105", "106", "107");
	/**
	 * Must stay the same length and order as CODES: NAMES[i] is the title for CODES.get(i).
	 */
	private static final int[] NAMES = {R.string.kq_devicelist_reallocation, R.string.Step_Title,
			R.string.Message_SoundRecordings, R.string.DevicesHistory_Title, R.string.Geofence_Title,
			R.string.OrderSet_Title, R.string.PhotoList_Title};

	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	/**
	 * In the same order as the adapter's names, so a row position indexes both.
	 */
	private List<String> codeList = new ArrayList<String>();
	private SendCommandDAL sendCommandDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_function_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		progressDialog = ToolsClass.createLoadingDialog(context, getResources().getString(R.string.app_Loding));

		ImageView BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setText(R.string.kq_main_functiontitle);

		List<String> names = new ArrayList<String>();
		// Worked example: "100, 103,105" gives codes "100" and "105" after trimming, while 103 and
		// any unknown code are skipped. An empty pref splits to one blank item, which matches
		// nothing, so the empty view shows.
		for (String code : globalVariablesp.getString("HomeFx", "").split(",")) {
			int index = CODES.indexOf(code.trim());
			if (index >= 0) {
				codeList.add(code.trim());
				names.add(getString(NAMES[index]));
			}
		}
		ListView Function_ListView = (ListView) findViewById(R.id.Function_ListView);
		// Shown instead of the list when no code matched.
		Function_ListView.setEmptyView(findViewById(R.id.Empty_TextView));
		Function_ListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		Function_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFunction(codeList.get(position));
			}
		});
	}

	private void openFunction(String code) {
		// When IsShared is true, codes 100, 105 and 106 only show a toast; 101, 102, 104 and 107
		// still open for shared users.
		boolean shared = globalVariablesp.getBoolean("IsShared", false);
		// Locating, geofences and settings are for the device's administrator only.
		if (shared && (code.equals("100") || code.equals("105") || code.equals("106"))) {
			Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
		} else if (code.equals("100")) {
			// Code 100 has no screen: the locate command runs at once, and the dialog stays up
			// until its reply.
			new AsyncSendCommandToDevices_Thinkrace().executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.show();
		} else if (code.equals("101")) {
			// Blanked before 101, 102 and 107 open their screens; 104 and 105 leave it as it is.
			globalVariablesp.edit().putString("PushIMEI", "").commit();
			ToolsClass.startNewAcyivity(context, StepActivity.class);
		} else if (code.equals("102")) {
			globalVariablesp.edit().putString("PushIMEI", "").commit();
			ToolsClass.startNewAcyivity(context, RecordingIntercomActivity.class);
		} else if (code.equals("104")) {
			ToolsClass.startNewAcyivity(context, DevicesHistoryActivity.class);
		} else if (code.equals("105")) {
			ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
		} else if (code.equals("106")) {
			// The key is built from the device id, e.g. "12CommandListString" for device 12, and
			// is blanked before the command list opens.
			globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "").commit();
			ToolsClass.startNewAcyivity(context, CommandListActivity.class);
		} else if (code.equals("107")) {
			globalVariablesp.edit().putString("PushIMEI", "").commit();
			ToolsClass.startNewAcyivity(context, PhotoListActivity.class);
		}
	}

	/** Asks the watch to locate itself now (command 0039). */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// A fresh model is built from the stored device id, model type and token; Params is
			// not set here.
			SendCommandModel sendCommandModel = new SendCommandModel();
			sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
			sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
			sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
			sendCommandModel.CmdCode = "0039";
			sendCommandDAL = new SendCommandDAL();
			// The DAL is kept in the activity field so onPostExecute reads this reply's state.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// Here 1802 has its own message, and 1803 falls to the generic failure toast.
			if (!resultString.equals("NetworkError")) {
				int State = sendCommandDAL.returnState();
				if (State == Constant.State_0) {
					Toast.makeText(context, R.string.OrderSet_SendSuccess, Toast.LENGTH_LONG).show();
				} else if (State == Constant.State_1800) {
					Toast.makeText(context, R.string.app_State_1800, Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1801) {
					Toast.makeText(context, R.string.app_State_1801, Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1802) {
					Toast.makeText(context, R.string.app_State_1802, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.OrderSet_SendFailure, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every path, including a network error.
			progressDialog.dismiss();
		}
	}
}
