/*
 * Screen where the user enters a security code while adding a device. On creation it loads the
 * device id, model and token from the "globalvariable" preferences and passes command code "0110"
 * to SendCommandDAL on a background task. Submitting the code runs a second task that validates it
 * and, on state 0, closes the screen and calls addDevice. A 60-tick countdown fed by
 * TimeIntervalService broadcasts controls when the countdown label can be tapped to send the
 * command again. The receiver and the service are started together on resume and on resend, and
 * stopped together on pause or at the last tick.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.belnoria.xiaoxinhuan.Logic.ValidateCodeDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.ValidateCodeModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.AddDeviceAndUserGroupUtil;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityCodeActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	private ImageView BackImageView;
	private TextView TitleText;
	private EditText SecurityCode_EditText;
	private TextView Countdown_TextView;
	private Button Submit_Button;
	/**
	 * Holds the most recently created instance; it is assigned in onCreate.
	 */
	public static SecurityCodeActivity instance = null;
	/**
	 * Number of ticks received since the last reset. A resend resets it to 0, and onResume
	 * restarts the timer only while it is at most 60.
	 */
	private int Countdown = 0;
	private Intent TimeIntervalIntent;
	private TimeIntervalReceiver timeIntervalReceiver;
	private IntentFilter intentFilter;

	private ValidateCodeModel validateCodeModel;
	private ValidateCodeDAL validateCodeDAL;
	private AsyncTaskValidateCode asyncTaskValidateCode;

	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	private AddDeviceAndUserGroupUtil addDeviceAndUserGroupUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_code_view);

		instance = SecurityCodeActivity.this;
		context = SecurityCodeActivity.this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		addDeviceAndUserGroupUtil = new AddDeviceAndUserGroupUtil(context);

		asyncTaskValidateCode = new AsyncTaskValidateCode();
		validateCodeModel = new ValidateCodeModel();
		validateCodeDAL = new ValidateCodeDAL();

		intentFilter = new IntentFilter();
		intentFilter.addAction("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context));

		timeIntervalReceiver = new TimeIntervalReceiver();
		TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
		// The receiver counts each broadcast as one tick of the countdown; the interval value
		// reaches the service only through this extra.
		TimeIntervalIntent.putExtra("TimeInterval", 1000);

		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Falls back to -1 when no device id is stored; the model and token fall back to empty
		// strings.
		sendCommandModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("CheckDeviceModel", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		getView();

		// The command goes out as soon as the screen is built, with empty params. The onResume
		// that follows then starts the countdown, because Countdown is still 0.
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		asyncSendCommandToDevices_Thinkrace.execute("0110", "");

	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog cancels both background tasks. Only the send task's cancel
		// is wrapped in a try.
		progressDialog.setOnCancelListener(
		 new DialogInterface.OnCancelListener() {

			 @Override
			 public void onCancel(DialogInterface dialog) {
				 try {
					 asyncSendCommandToDevices_Thinkrace.cancel(true);
				 } catch (Exception e) {
				 }
				 asyncTaskValidateCode.cancel(true);
			 }

		 });
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.SecurityCode_Title));

		SecurityCode_EditText = (EditText) findViewById(R.id.SecurityCode_EditText);

		Countdown_TextView = (TextView) findViewById(R.id.Countdown_TextView);
		// Resend handler. An AsyncTask can run only once, so a new instance is created after
		// cancelling the old one. Resetting Countdown and disabling the label restarts the 60-tick
		// wait.
		Countdown_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					asyncSendCommandToDevices_Thinkrace.cancel(true);
				} catch (Exception e) {
				}
				asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
				asyncSendCommandToDevices_Thinkrace.execute("0110", "");
				Countdown = 0;
				Countdown_TextView.setClickable(false);
				startTimeIntervalService();
			}
		});
		// The label starts unclickable; only the receiver enables it, at tick 60.
		Countdown_TextView.setClickable(false);

		Submit_Button = (Button) findViewById(R.id.Submit_Button);
		Submit_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; whitespace-only input is still sent for
				// validation.
				if (SecurityCode_EditText.getText().toString().equals("")) {
					Toast.makeText(context, context.getString(R.string.SecurityCode_Tips), Toast.LENGTH_SHORT).show();
				} else {
					validateCodeModel.ValidateCode = SecurityCode_EditText.getText().toString();
					validateCodeModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
					validateCodeModel.Token = globalVariablesp.getString("Access_Token", "");

					asyncTaskValidateCode = new AsyncTaskValidateCode();
					// The task runs on its own cached thread pool, so it does not queue behind the
					// send task, which was started with execute().
					asyncTaskValidateCode.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] {});
					progressDialog.show();
				}
			}
		});

	}

	/**
	 * The receiver is registered before the service starts, so no early broadcast is missed.
	 */
	public void startTimeIntervalService() {
		SecurityCodeActivity.this.registerReceiver(timeIntervalReceiver, intentFilter);
		startService(TimeIntervalIntent);
	}

	/**
	 * Any exception is swallowed, for example from unregistering a receiver that is no longer
	 * registered. Stopping after tick 60 and again in onPause therefore does not crash.
	 */
	public void stopTimeIntervalService() {
		try {
			unregisterReceiver(timeIntervalReceiver);
			stopService(TimeIntervalIntent);
		} catch (Exception e) {
		}
	}

	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Reads the validateCodeModel filled in by the submit handler. A result of "NetworkError"
	 * means the request failed; otherwise the outcome comes from validateCodeDAL.returnState().
	 */
	class AsyncTaskValidateCode extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			return validateCodeDAL.ValidateCode(validateCodeModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				// State 0 closes the screen and hands off to addDevice. States 4000 and 1101 get
				// their own messages, and any other state shows a generic failure. The dialog is
				// dismissed in every branch.
				if (validateCodeDAL.returnState() == Constant.State_0) {
					finish();
					addDeviceAndUserGroupUtil.addDevice();
				} else if (validateCodeDAL.returnState() == Constant.State_4000) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_4000), Toast.LENGTH_SHORT).show();
				} else if (validateCodeDAL.returnState() == Constant.State_1101) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1101), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.SecurityCode_Failure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

	}

	/**
	 * Writes the command code and params into the shared sendCommandModel before the request. The
	 * returned string is ignored, because onPostExecute is empty.
	 */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			// Each run uses a fresh DAL instance.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	@Override
	protected void onPause() {
		// Stopping here means no ticks are counted while the screen is paused.
		stopTimeIntervalService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// After tick 60 Countdown becomes 61, so returning to the screen does not restart the
		// timer until a resend resets it.
		if (Countdown <= 60) {
			startTimeIntervalService();
		}
		super.onResume();
	}

	public class TimeIntervalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The label shows 60 minus the ticks counted so far: "(60)" on the first tick, then
			// "(59)", and so on. When Countdown is 60, the "(0)" text is replaced at once by the
			// resend text.
			if (action.equals("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context))) {
				// one tick per interval; after 60 ticks resending is offered again
				Countdown_TextView.setText("(" + (60 - Countdown) + ")" + context.getResources().getString(R.string.SecurityCode_AfterResend));
				if (Countdown == 60) {
					Countdown_TextView.setText(context.getResources().getString(R.string.SecurityCode_Resend));
					Countdown_TextView.setClickable(true);
					stopTimeIntervalService();
				}
				Countdown++;
			}
		}
	}

}
