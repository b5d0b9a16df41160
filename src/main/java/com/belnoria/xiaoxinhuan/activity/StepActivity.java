/*
 * Shows the number of steps a device recorded on one day, and fetches it off the UI thread.
 * onCreate fills a shared request model with the device identifier, the access token and the
 * time-zone offset from the "globalvariable" preferences, then starts a fetch for today. The date
 * button's text is the only record of the requested day, because each run of
 * AsyncTaskGetHealthForDay copies it into the model. Picking a date rewrites that text, cancels
 * the running fetch and starts another. A loading dialog is shown at each start and dismissed when
 * a result arrives.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.GetHealthForDayDAL;
import com.belnoria.xiaoxinhuan.Model.GetHealthForDayModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class StepActivity extends SwipeBackActivity {
	private Context context;
	private TextView TitleText;
	private Button Date_Button;
	private ImageView BackImageView;
	private TextView Steps_TextView;
	private Date curDate;
	private GetHealthForDayDAL getHealthForDayDAL;
	private GetHealthForDayModel getHealthForDayModel;
	private AsyncTaskGetHealthForDay asyncTaskGetHealthForDay;
	private Dialog progressDialog;
	/**
	 * Set by onPause only when it actually stopped an unfinished fetch, so onResume repeats the
	 * request only in that case.
	 */
	private boolean reloadOnResume;
	private SharedPreferences globalVariablesp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		asyncTaskGetHealthForDay = new AsyncTaskGetHealthForDay();
		getHealthForDayDAL = new GetHealthForDayDAL();
		getHealthForDayModel = new GetHealthForDayModel();
		// A non-empty "PushIMEI" takes priority over "IMEI", and when both are missing the
		// identifier is the empty string.
		if (globalVariablesp.getString("PushIMEI", "").equals("")) {
			getHealthForDayModel.Imei = globalVariablesp.getString("IMEI", "");
		}
		else {
			getHealthForDayModel.Imei = globalVariablesp.getString("PushIMEI", "");
		}
		getHealthForDayModel.Token = globalVariablesp.getString("Access_Token", "");
		getHealthForDayModel.TimeOffset = new ToolsClass().GetTimeZone();
		// Must run before the task starts, because the task reads the date from Date_Button and
		// the dialog it dismisses is created here.
		getView();
		asyncTaskGetHealthForDay=new AsyncTaskGetHealthForDay();
		asyncTaskGetHealthForDay.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the dialog, for example with the back key, cancels the fetch. A cancelled
		// AsyncTask does not reach onPostExecute, so its result is never shown.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetHealthForDay.cancel(true);
			}
		});
		BackImageView = findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleText = findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Step_Title));
		Steps_TextView = findViewById(R.id.Steps_TextView);
		Date_Button = findViewById(R.id.Date_Button);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		curDate = new Date(System.currentTimeMillis());
		Date_Button.setText(formatter.format(curDate));
		Date_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text is kept in yyyy-MM-dd form, so splitting on "-" yields year,
				// month and day in that order to preset the picker.
				DatePickerFragment datePicker = new DatePickerFragment(Integer.valueOf(Date_Button.getText().toString().split("-")[0]), Integer.valueOf(Date_Button.getText().toString().split("-")[1]), Integer.valueOf(Date_Button.getText().toString().split("-")[2]), false);
				datePicker.setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {
					@Override
					public void selectDate(DatePicker view, int year, int month, int day) {
						String strmonth;
						// The month handed over is zero-based while the day is not, so month 2 and
						// day 5 become "03" and "05". Both are zero-padded to keep the yyyy-MM-dd
						// form that the split above and the request rely on.
						if ((month + 1) < 10) {
							strmonth = "0" + (month + 1);
						} else {
							strmonth = "" + (month + 1);
						}
						String strday;
						if (day < 10) {
							strday = "0" + day;
						} else {
							strday = "" + day;
						}
						Date_Button.setText(year + "-" + strmonth + "-" + strday);
						try {
							// Stops any fetch still running for the previous day so its result
							// cannot overwrite this one. A task that has already finished just
							// returns false here.
							asyncTaskGetHealthForDay.cancel(true);
						}catch (Exception ex){

						}
						asyncTaskGetHealthForDay=new AsyncTaskGetHealthForDay();
						asyncTaskGetHealthForDay.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					}
				});
				datePicker.show(getSupportFragmentManager(), "datePicker");
			}
		});
	}

	@Override
	protected void onPause() {
		try {
			// cancel returns true only for a task that had not finished, so a completed load is
			// not repeated after resuming.
			if (asyncTaskGetHealthForDay.cancel(true)) {
				reloadOnResume = true;
			}
		} catch (Exception ex) {

		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (reloadOnResume) {
			reloadOnResume = false;
			asyncTaskGetHealthForDay=new AsyncTaskGetHealthForDay();
			asyncTaskGetHealthForDay.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.show();
		}
	}

	class AsyncTaskGetHealthForDay extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Read on each run, so the request uses whatever date the button shows when the task
			// starts.
			getHealthForDayModel.Date = Date_Button.getText().toString();
			// The new DAL goes into the shared field, which onPostExecute then queries for this
			// run's state and step count.
			getHealthForDayDAL = new GetHealthForDayDAL();
			return getHealthForDayDAL.GetHealthForDay(getHealthForDayModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is checked first, and only otherwise is the DAL's state consulted.
			// Every branch ends by dismissing the dialog.
			if (!result.equals("NetworkError")) {
				if (getHealthForDayDAL.returnState() == Constant.State_0) {
					Steps_TextView.setText(getHealthForDayDAL.returnStepsCount());
				} else if (getHealthForDayDAL.returnState() == Constant.State_2001) {
					Toast.makeText(context, context.getString(R.string.app_State_2001), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getString(R.string.Step_GetFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
}
