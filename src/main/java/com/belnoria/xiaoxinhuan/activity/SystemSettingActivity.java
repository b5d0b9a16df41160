/*
 * Settings screen with a row that opens the notification center, a version row and a
 * refresh-interval setting. The interval is kept as a string of seconds under "RefreshValue" in
 * the "globalvariable" preferences and is shown with an "S" suffix. Tapping its row opens a popup
 * editor. Confirming a value of at least 10 saves it, redraws the label through getView and starts
 * TimeIntervalService with the interval in milliseconds. getView runs on create, on every resume
 * and after each save.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.NotificationCenterActivity;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class SystemSettingActivity extends SwipeBackActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private RelativeLayout RefreshSetting_LinearLayout;
	private TextView RefreshValue_TextView;
	private LinearLayout Version_Checking_LinearLayout;
	private LinearLayout Notification_Center_LinearLayout;
	/**
	 * Recreated on each AlertDialog call, and the Cancel and Confirm listeners dismiss whichever
	 * window this field holds at that moment.
	 */
	private PopupWindow DialogPopupWindow;
	private Intent TimeIntervalIntent;
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting_view);
		context = this;
		globalVariablesp = context.getSharedPreferences("globalvariable", MODE_PRIVATE);
		getView();
	}

	/**
	 * Each call looks the views up again, reattaches every listener and rereads the refresh value,
	 * so it can be repeated to bring the label up to date.
	 */
	private void getView() {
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
		TitleText.setText(context.getResources().getString(R.string.SystemSettingActivity_Title));

		Notification_Center_LinearLayout = findViewById(R.id.Notification_Center_LinearLayout);
		Notification_Center_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, NotificationCenterActivity.class);
			}
		});
		Version_Checking_LinearLayout = findViewById(R.id.Version_Checking_LinearLayout);
		Version_Checking_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		RefreshSetting_LinearLayout = findViewById(R.id.RefreshSetting_LinearLayout);
		RefreshSetting_LinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("RefreshSetting", "value=" + globalVariablesp.getString("RefreshValue", ""));
				AlertDialog();
			}
		});
		RefreshValue_TextView = findViewById(R.id.RefreshValue_TextView);
		// When nothing is stored the label shows the default "10S". Otherwise the stored string
		// gets an "S" suffix, so "30" shows as "30S".
		if (globalVariablesp.getString("RefreshValue", "").equals("")) {
			RefreshValue_TextView.setText("10S");
		} else {
			RefreshValue_TextView.setText(globalVariablesp.getString("RefreshValue", "") + "S");
		}
	}

	private void AlertDialog() {
		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);   //获取系统的填充服务(LayoutInflater)
		View view = factory.inflate(R.layout.dialog_popuwindow_view, null);
		TextView DialogTitle_TextView = view.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(TextView.VISIBLE);
		DialogTitle_TextView.setText(context.getResources().getString(R.string.SystemSettingActivity_RefreshSetting));
		RelativeLayout Refresh_EditLinearLayout = view.findViewById(R.id.Refresh_EditLinearLayout);
		Refresh_EditLinearLayout.setVisibility(View.VISIBLE);
		final EditText Refresh_EditText = view.findViewById(R.id.Refresh_EditText);
		// The editor is prefilled only when a value is stored, and otherwise starts with the
		// layout's own content.
		if (!"".equals(globalVariablesp.getString("RefreshValue", ""))) {
			Refresh_EditText.setText(globalVariablesp.getString("RefreshValue", ""));
		}
		TextView Cancel_TextView = view.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = view.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String refreshStr = Refresh_EditText.getText().toString();
				// An empty field and a value below 10 show the same tip and leave the popup open,
				// so the stored value stays unchanged.
				if ("".equals(refreshStr)) {
					Toast.makeText(context, R.string.UserInfoVC_alert_mapFrequencyTips, Toast.LENGTH_SHORT).show();
				} else {
					if (ToolsClass.parseNumber(refreshStr) < 10) {
						Toast.makeText(context, R.string.UserInfoVC_alert_mapFrequencyTips, Toast.LENGTH_SHORT).show();
					} else {
						// commit writes synchronously, so the getView call below already reads the
						// new value for the label.
						globalVariablesp.edit().putString("RefreshValue", refreshStr).commit();
						Log.i("RefreshSetting", "value=" + globalVariablesp.getString("RefreshValue", refreshStr));
						getView();
						TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
						// The interval is stored in seconds but sent to the service in
						// milliseconds, so "15" is sent as 15000.
						TimeIntervalIntent.putExtra("TimeInterval", Integer.valueOf(globalVariablesp.getString("RefreshValue", refreshStr)) * 1000);
						startService(TimeIntervalIntent);
						DialogPopupWindow.dismiss();
					}
				}
			}
		});
		// The last argument makes the window focusable, which the EditText needs in order to
		// receive typed input.
		DialogPopupWindow = new PopupWindow(view,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable()); //这样才能点外面取消
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		// Lets the soft keyboard open for the popup and resizes the layout around it, so the input
		// field stays reachable.
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// TitleText only supplies the window to attach to, and the popup is centred in it with no
		// offset.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	/**
	 * Returns this app's versionName from the package manager. NameNotFoundException from the
	 * lookup is passed to the caller.
	 */
	public String getVersion() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionName;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Rerunning getView here shows the stored refresh value again when the user comes back
		// from another screen.
		super.onResume();
		getView();
	}
}
