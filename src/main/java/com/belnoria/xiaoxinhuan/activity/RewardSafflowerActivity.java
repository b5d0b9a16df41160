/*
 * Sends a number the user types to the current watch as the parameter of the command whose code is
 * stored in the pref CmdCode. Device id, model and token are read from the shared prefs into one
 * SendCommandModel in onCreate. Save starts an AsyncTask that fills in the code and value and
 * calls SendCommandDAL off the main thread. Its onPostExecute turns the reply state into a toast.
 * On state 0 or 1803 it also stores the value under CmdCode + "CmdValue", so the field shows it
 * again next time.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Rewards the child with little red flowers (commands 0125, 1809, 2007): the number typed is sent
 * as the command's parameter and kept under "<code>CmdValue".
 */
public class RewardSafflowerActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private EditText Count_EditText;
	/**
	 * Set on each Save click before the task starts, and read again in onPostExecute to store the
	 * value that was sent.
	 */
	private String ParamsStr = "";

	/**
	 * Created in doInBackground and read in onPostExecute through returnState, so the state it
	 * gives is that of the latest send.
	 */
	private SendCommandDAL sendCommandDAL;
	/**
	 * Built once; each send overwrites CmdCode and Params on this same object before the request.
	 */
	private SendCommandModel sendCommandModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_safflower_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		sendCommandModel = new SendCommandModel();
		// -1 when no device id has been stored.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		progressDialog = ToolsClass.createLoadingDialog(context, getResources().getString(R.string.app_Loding));
		ImageView BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		Count_EditText = (EditText) findViewById(R.id.Count_EditText);
		// The key is the command code plus "CmdValue", e.g. code "0125" gives "0125CmdValue"; the
		// field stays empty if no value was ever saved for that code.
		Count_EditText.setText(globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ""));

		Button Save_Button = (Button) findViewById(R.id.Save_Button);
		Save_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParamsStr = Count_EditText.getText().toString().trim();
				// The text is trimmed, so input of only spaces counts as empty; no numeric check
				// is made here.
				if (ParamsStr.equals("")) {
					Toast.makeText(context, R.string.RewardSafflower_Empty, Toast.LENGTH_SHORT).show();
				} else {
					// params[0] is the command code and params[1] the typed value, as
					// doInBackground reads them.
					new AsyncSendCommandToDevices_Thinkrace().executeOnExecutor(Executors.newCachedThreadPool(),
							globalVariablesp.getString("CmdCode", ""), ParamsStr);
					progressDialog.show();
				}
			}
		});
	}

	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the DAL's marker for a failed request; any other result is a reply
			// whose state returnState reads.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				// 1803: the watch is offline and gets the command later, so the value counts as set.
				if (state == Constant.State_0 || state == Constant.State_1803) {
					Toast.makeText(context, state == Constant.State_0 ? R.string.OrderSet_SendSuccess
							: R.string.app_State_1803, Toast.LENGTH_LONG).show();
					// Same key as in onCreate, so the next opening of this screen shows the value
					// just sent.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
				} else if (state == Constant.State_1800) {
					Toast.makeText(context, R.string.app_State_1800, Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(context, R.string.app_State_1801, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.OrderSet_SendFailure, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			// Reached on every path, network error included, so the loading dialog never stays up.
			progressDialog.dismiss();
		}
	}
}
