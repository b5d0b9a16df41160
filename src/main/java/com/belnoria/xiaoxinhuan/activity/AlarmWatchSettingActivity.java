/*
 * Lets the user edit one alarm entry of a device and send the edited set of alarms to it as a
 * command. onCreate loads the device id, model and token from the "globalvariable" preferences
 * into a SendCommandModel. initViews wires the widgets and then calls getDate, which parses the
 * incoming "cmdvalue" extra into the time label, the mode check boxes and the seven day toggles.
 * The confirm button rebuilds the entry from that state, merges it with the device's other alarm
 * entries in setValue, and sends it through AsyncSetAlarmWatch. On state 0 it hands the alarm
 * index and the new entry back to the caller and finishes.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.Calendar;

/**
 * 闹钟设置
 */
public class AlarmWatchSettingActivity extends SwipeBackActivity{
	
	private TextView textview_title;
	private ImageView button_Back; 
	private Context context; 
	private Calendar calendar;
	private Dialog progressDialog;	
	private SharedPreferences globalVariablesp;	
	private TextView alarmWatchSettingTime;
	private Button alarmWatchSettingConfigBut;
	private RelativeLayout AlarmWatchSetting_Once;
	private RelativeLayout AlarmWatchSetting_EveryDay;
	private CheckBox alarmWatchSettingOnceCheck;
	private CheckBox alarmWatchSettingEveryDayCheck;
	private CheckBox alarmWatchSettingCustomCheck;
	private ImageView alarmWatchSettingSundayCheck;
	private ImageView alarmWatchSettingMondayCheck;
	private ImageView alarmWatchSettingTuesdayCheck;
	private ImageView alarmWatchSettingWednesdayCheck;
	private ImageView alarmWatchSettingThirsdayCheck;
	private ImageView alarmWatchSettingFridayCheck;
	private ImageView alarmWatchSettingSaturdayCheck;
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	private AsyncSetAlarmWatch asyncSetAlarmWatch;
	/**
	 * The day flags are inverted: true means the day is not selected and false means it is
	 * selected; all start unselected.
	 */
	private boolean isSundayCheck = true;
	private boolean isMondayCheck = true;
	private boolean isTuesdayCheck = true;
	private boolean isWednesdayCheck = true;
	private boolean isThirsdayCheck = true;
	private boolean isFridayCheck = true;
	private boolean isSaturdayCheck = true;
	/**
	 * Hour and minute of the alarm; they seed the time picker and are overwritten by a parsed
	 * incoming value or by the picker.
	 */
	private int mHour; 
	private int mMinute;
	/**
	 * Alarm time as "HH:mm"; stays empty if no valid incoming value was parsed and no time was
	 * picked.
	 */
	private String pickTime ="";	
	private String content = "";
	/**
	 * Entry built for the alarm being edited, such as "07:30-1-3-0100010"; also returned to the
	 * caller on success.
	 */
	String contentValue = "";
	/**
	 * Mode suffix appended to the entry: "-1" once, "-2" every day, or "-3-" followed by a
	 * seven-digit day mask.
	 */
	private String AralmWatchValue="";
	private String whichAlarmWatch = "";
	/**
	 * Comma-separated entries of the device's other alarms; setValue splices the edited entry into
	 * it.
	 */
	private String othercmdValue = "";
	private String cmdvalue = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before super.onCreate and setContentView, or the
		// platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		setContentView(R.layout.alarm_watch_setting_layout);
		asyncSetAlarmWatch = new AsyncSetAlarmWatch();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Defaults of -1 and "" are what gets sent if nothing was stored.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		
		// initViews has to run before initTitleMenu because it assigns context, which
		// initTitleMenu reads.
		initViews();
		initTitleMenu();
	}
		
	/**
	 * 接收传入的数据
	 */
	private void getDate(){
		Intent intent = getIntent();			
		try {
			// Any missing extra or malformed value lands in the empty catch, so the screen keeps
			// the current time and the default unselected state.
			cmdvalue = intent.getExtras().getString("cmdvalue");
			whichAlarmWatch = intent.getExtras().getString("whichAlarmWatch");			
			othercmdValue= intent.getExtras().getString("otherValue");					
			System.out.println("----cmdvalue  "+cmdvalue);
			// Expected layout is "time-x-mode[-days]". For example, "07:30-1-3-0100010" gives time
			// "07:30", hour 7, minute 30, mode 3 and a day mask that selects Monday and Friday.
			String[] cmdParts = cmdvalue.split("-");			
			pickTime = cmdParts[0];
			String s1=cmdParts[1];
			// If the time has no colon or is not numeric, parsing throws here, and neither the
			// mode nor the label below is applied.
			mHour = Integer.parseInt(pickTime.split(":")[0]);
			mMinute =Integer.parseInt(pickTime.split(":")[1]);
			String AlarmWatchNum = cmdParts[2];			
			setAlarmWatchState(cmdParts);			
			if(!pickTime.equals("")){
				alarmWatchSettingTime.setText(pickTime);
			}	
		} catch (Exception e) {
		}
			
	}
	/**
	 * 设置：闹钟选择的状态
	 * @param cmdParts
	 */
	private void setAlarmWatchState(String[] cmdParts){
		
		// Calling setChecked(true) also fires onCheckChangeListener, which unchecks the other
		// modes and resets or enables the day toggles as usual.
		String AlarmWatchNum =cmdParts[2];
		if(AlarmWatchNum.equals("1")){
			alarmWatchSettingOnceCheck.setChecked(true);
		}else if(AlarmWatchNum.equals("2")){
			alarmWatchSettingEveryDayCheck.setChecked(true);
		}else if(AlarmWatchNum.equals("3")){
			alarmWatchSettingCustomCheck.setChecked(true);
			// The mask is read from Sunday through Saturday, one character per day; fewer than
			// seven characters makes substring throw, which getDate catches.
			String repeatNum =cmdParts[3];
			System.out.println("---"+repeatNum);
			// Enabling the toggles is done explicitly here as well as by the listener, so the days
			// stay editable however the listener responded.
			setAlarmCustomCanClick();
			if(repeatNum.substring(0, 1).equals("1")){
				alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box_y);
				// A '1' in the mask marks the day selected, which these flags store as false.
				isSundayCheck = false;
			}
			if(repeatNum.substring(1, 2).equals("1")){
				alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box_y);
				isMondayCheck = false;
			}
			if(repeatNum.substring(2, 3).equals("1")){
				alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isTuesdayCheck = false;
			}
			if(repeatNum.substring(3, 4).equals("1")){
				alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isWednesdayCheck = false;
			}
			if(repeatNum.substring(4, 5).equals("1")){
				alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isThirsdayCheck = false;
			}
			if(repeatNum.substring(5, 6).equals("1")){
				alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box_y);
				isFridayCheck = false;
			}			
			if(repeatNum.substring(6, 7).equals("1")){
				alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isSaturdayCheck = false;
			}
		}
	}
	/**
	 * 页面初始化
	 */
	private void initViews(){
		context = this;
		// The progress dialog reads its text through context, so context must be assigned before
		// this call.
		initProgressDialog();
		alarmWatchSettingTime = (TextView)findViewById(R.id.AlarmWatchSetting_time);
		alarmWatchSettingConfigBut = (Button)findViewById(R.id.AlarmWatchSetting_But);
		calendar = Calendar.getInstance();
		// The current time is the fallback when no incoming alarm value parses.
		mHour  = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		AlarmWatchSetting_Once = (RelativeLayout)findViewById(R.id.AlarmWatchSetting_Once);
		AlarmWatchSetting_EveryDay = (RelativeLayout)findViewById(R.id.AlarmWatchSetting_EveryDay);
		// With command code "1011" the once and every-day rows are hidden, so only the custom mode
		// is visible.
		if(globalVariablesp.getString("CmdCode", "").equals("1011")){
			AlarmWatchSetting_Once.setVisibility(View.GONE);
			AlarmWatchSetting_EveryDay.setVisibility(View.GONE);
		}
		alarmWatchSettingOnceCheck = (CheckBox)findViewById(R.id.AlarmWatchSetting_Once_Checked);
		alarmWatchSettingEveryDayCheck = (CheckBox)findViewById(R.id.AlarmWatchSetting_EveryDay_Checked);
		alarmWatchSettingCustomCheck = (CheckBox)findViewById(R.id.AlarmWatchSetting_Custom_Checked);
		alarmWatchSettingSundayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_sunday_Checked);
		alarmWatchSettingMondayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_monday_Checked);
		alarmWatchSettingTuesdayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_tuesday_Checked);
		alarmWatchSettingWednesdayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_wednesday_Checked);
		alarmWatchSettingThirsdayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_thirsday_Checked);
		alarmWatchSettingFridayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_friday_Checked);
		alarmWatchSettingSaturdayCheck = (ImageView)findViewById(R.id.AlarmWatchSetting_saturday_Checked);
		
		alarmWatchSettingOnceCheck.setOnCheckedChangeListener(onCheckChangeListener);
		alarmWatchSettingEveryDayCheck.setOnCheckedChangeListener(onCheckChangeListener);
		alarmWatchSettingCustomCheck.setOnCheckedChangeListener(onCheckChangeListener);
		
		alarmWatchSettingConfigBut.setOnClickListener(onClickListener);
		alarmWatchSettingTime.setOnClickListener(onClickListener);
		alarmWatchSettingSundayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingMondayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingTuesdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingWednesdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingThirsdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingFridayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingSaturdayCheck.setOnClickListener(onClickListener);
		
		// Resetting the days before getDate lets a parsed custom mask override the defaults
		// instead of being wiped out afterwards.
		setAlarmWatchNormalChooseState();
		getDate();

	}
	/**
	 * 添加：CheckBox选择事件监听器
	 */
	private CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Keeps the three mode check boxes mutually exclusive. Unchecking once or every day
			// changes nothing else, so all three can end up unchecked.
			switch (buttonView.getId()) {
			case R.id.AlarmWatchSetting_Once_Checked:
				if (isChecked) {
					// Unchecking custom here fires its else branch, which resets the day toggles;
					// the next call resets them again.
					alarmWatchSettingEveryDayCheck.setChecked(false);
					alarmWatchSettingCustomCheck.setChecked(false);
					setAlarmWatchNormalChooseState();
				}
				break;
			case R.id.AlarmWatchSetting_EveryDay_Checked:
				if (isChecked) {
					alarmWatchSettingOnceCheck.setChecked(false);
					alarmWatchSettingCustomCheck.setChecked(false);
					setAlarmWatchNormalChooseState();
				}
				break;
			case R.id.AlarmWatchSetting_Custom_Checked:
				if (isChecked) {
					alarmWatchSettingOnceCheck.setChecked(false);
					alarmWatchSettingEveryDayCheck.setChecked(false);
					// Turning on custom only makes the days clickable; it keeps whatever selection
					// they already show.
					setAlarmCustomCanClick();
				}else{
					// Leaving custom clears every day selection and makes the toggles unclickable
					// again.
					setAlarmWatchNormalChooseState();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 闹钟设置：正常选择前的状态
	 */
	private void setAlarmWatchNormalChooseState(){
		// Resets each day to the unselected drawable, blocks clicks and sets its flag back to true
		// (unselected).
		alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingSundayCheck.setClickable(false);
		isSundayCheck = true;
		alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingMondayCheck.setClickable(false);
		isMondayCheck = true;
		alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingTuesdayCheck.setClickable(false);
		isTuesdayCheck = true;
		alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingWednesdayCheck.setClickable(false);
		isWednesdayCheck = true;
		alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingThirsdayCheck.setClickable(false);
		isThirsdayCheck = true;
		alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingFridayCheck.setClickable(false);
		isFridayCheck = true;
		alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingSaturdayCheck.setClickable(false);
		isSaturdayCheck = true;
	}
	/**
	 * 闹钟设置：当选择CheckBox 自定义时，前的状态
	 */
	private void setAlarmCustomCanClick(){		
		// Changes only clickability; the drawables and flags are left as they are.
		alarmWatchSettingSundayCheck.setClickable(true);
		alarmWatchSettingMondayCheck.setClickable(true);
		alarmWatchSettingTuesdayCheck.setClickable(true);
		alarmWatchSettingWednesdayCheck.setClickable(true);
		alarmWatchSettingThirsdayCheck.setClickable(true);
		alarmWatchSettingFridayCheck.setClickable(true);
		alarmWatchSettingSaturdayCheck.setClickable(true);
	}
	
	/**
	 * 添加：点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.AlarmWatchSetting_But:
				// setCheckValue must run first so AralmWatchValue reflects the current mode. If no
				// mode is checked, the previous suffix (initially "") is kept.
				setCheckValue();
				progressDialog.show();	
				// For example, time "07:30" with custom Monday and Friday gives
				// "07:30-1-3-0100010".
				contentValue = pickTime+"-1"+AralmWatchValue;
				content = setValue(whichAlarmWatch,contentValue);
				System.out.println("-----"+content+"  "+contentValue);
				// A fresh task is created for each send because an AsyncTask instance can only be
				// executed once; replacing the field also lets the dialog's cancel listener reach
				// the running task.
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				asyncSetAlarmWatch.execute(0);
				break;
			case R.id.AlarmWatchSetting_time:
				showTimeDialog();
				break;
			case R.id.AlarmWatchSetting_sunday_Checked:
				// Each day case flips its flag and swaps the drawable: true (unselected) becomes
				// the selected look and false, and the other way round.
				if (isSundayCheck) {
					alarmWatchSettingSundayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isSundayCheck = false;
				} else {
					alarmWatchSettingSundayCheck
							.setBackgroundResource(R.drawable.check_box);
					isSundayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_monday_Checked:
				if (isMondayCheck) {
					alarmWatchSettingMondayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isMondayCheck = false;
				} else {
					alarmWatchSettingMondayCheck
							.setBackgroundResource(R.drawable.check_box);
					isMondayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_tuesday_Checked:
				if (isTuesdayCheck) {
					alarmWatchSettingTuesdayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isTuesdayCheck = false;
				} else {
					alarmWatchSettingTuesdayCheck
							.setBackgroundResource(R.drawable.check_box);
					isTuesdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_wednesday_Checked:
				if (isWednesdayCheck) {
					alarmWatchSettingWednesdayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isWednesdayCheck = false;
				} else {
					alarmWatchSettingWednesdayCheck
							.setBackgroundResource(R.drawable.check_box);
					isWednesdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_thirsday_Checked:
				if (isThirsdayCheck) {
					alarmWatchSettingThirsdayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isThirsdayCheck = false;
				} else {
					alarmWatchSettingThirsdayCheck
							.setBackgroundResource(R.drawable.check_box);
					isThirsdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_friday_Checked:
				if (isFridayCheck) {
					alarmWatchSettingFridayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isFridayCheck = false;
				} else {
					alarmWatchSettingFridayCheck
							.setBackgroundResource(R.drawable.check_box);
					isFridayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_saturday_Checked:
				if (isSaturdayCheck) {
					alarmWatchSettingSaturdayCheck
							.setBackgroundResource(R.drawable.check_box_y);
					isSaturdayCheck = false;
				} else {
					alarmWatchSettingSaturdayCheck
							.setBackgroundResource(R.drawable.check_box);
					isSaturdayCheck = true;
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 发送闹钟设置指令
	 */
	private class AsyncSetAlarmWatch extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {	
			// The command code is read from preferences at send time, so it reflects whatever is
			// stored at that moment.
			sendCommandModel.CmdCode =  globalVariablesp.getString("CmdCode", "");
			sendCommandModel.Params=content;
			// The DAL field is replaced with the instance that sends, so onPostExecute reads
			// returnState from that same instance.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);	
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the result used to signal a failed request; any other string
			// counts as a server reply whose state is read next.
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				// Only state 0 counts as success; 1800, 1801 and 1802 get their own messages, and
				// any other state gets the generic failure message.
				if (state == Constant.State_0) {				
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
									Toast.LENGTH_SHORT).show();
					//传回 返回的页面
					Intent resultIntent=new Intent();					
					Bundle bundle=new Bundle();					
					// The caller receives the alarm index under "backWhichAralmWatch" and the new
					// entry under "cmdvalue1".
					bundle.putString("backWhichAralmWatch", whichAlarmWatch);
					bundle.putString("cmdvalue1", contentValue);					
					resultIntent.putExtras(bundle);				
					AlarmWatchSettingActivity.this.setResult(RESULT_OK,	resultIntent);
					AlarmWatchSettingActivity.this.finish();
				}else if(state == Constant.State_1800){
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
				}else if(state == Constant.State_1801){
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
				}else if(state == Constant.State_1802){
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),Toast.LENGTH_SHORT).show();
				} else {					
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendFailure),
									Toast.LENGTH_SHORT).show();
				}
			} else {				
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Every reply path ends by dismissing the dialog.
			progressDialog.dismiss();
		}
	}
	/**
	 * 设置：改变后 闹钟的值
	 */
	private void setCheckValue(){
		// Checked in the order once, every day, custom; the first checked box decides the suffix.
		if(alarmWatchSettingOnceCheck.isChecked()){
			AralmWatchValue = "-1";
		}else if(alarmWatchSettingEveryDayCheck.isChecked()){
			AralmWatchValue = "-2";
		}else if(alarmWatchSettingCustomCheck.isChecked()){
			setCustomChooseValue();
		}
	}
	/**
	 * 设置：自定义重复日期的值（周日到周六，选中为1）
	 */
	private void setCustomChooseValue(){
		// Builds a seven-character mask from Sunday to Saturday, where '1' marks a selected day
		// (flag false). For example, with only Monday and Friday selected the result is
		// "-3-0100010".
		String sundayValue = "";
		String mondayValue = "";
		String tuesdayValue = "";
		String wednesdayayValue = "";
		String thirsdayValue = "";
		String fridayValue = "";
		String saturdayValue = "";
		if(isSundayCheck){
			sundayValue = "0";
		}else{
			sundayValue = "1";
		}
		if(isMondayCheck){
			mondayValue = "0";
		}else{
			mondayValue = "1";
		}
		if(isTuesdayCheck){
			tuesdayValue = "0";
		}else{
			tuesdayValue = "1";
		}
		if(isWednesdayCheck){
			wednesdayayValue = "0";
		}else{
			wednesdayayValue = "1";
		}
		if(isThirsdayCheck){
			thirsdayValue = "0";
		}else{
			thirsdayValue = "1";
		}
		if(isFridayCheck){
			fridayValue = "0";
		}else{
			fridayValue = "1";
		}
		if(isSaturdayCheck){
			saturdayValue = "0";
		}else{
			saturdayValue = "1";
		}
		
		AralmWatchValue = "-3-"+sundayValue+mondayValue+tuesdayValue+wednesdayayValue+thirsdayValue+fridayValue+saturdayValue;
		
	}
	/**
	 * 设置：发送指令的值
	 * @param whichAlarm
	 * @param contentValue
	 * @return
	 */
	private String setValue(String whichAlarm,String contentValue){
		// For "1" the edited entry goes first: "07:30-1-1" with others "08:00-1-2,09:00-1-3" gives
		// "07:30-1-1,08:00-1-2,09:00-1-3".
		if(whichAlarm.equals("1")){
			return contentValue+","+othercmdValue;
		}else if(whichAlarm.equals("2")){
			// For "2" the entry goes between the first two comma-separated parts of othercmdValue,
			// so that string needs at least two parts or the index throws.
			return othercmdValue.split(",")[0]+","+contentValue+","+othercmdValue.split(",")[1];
		}else{
			// Any other index appends the entry after all the other alarms.
			return othercmdValue+","+contentValue;
		}
	}
	/**
	 * 标题栏 设置
	 */
	private void initTitleMenu() {
		textview_title = (TextView)findViewById(R.id.main_title_textview_left);
			// context was already set by initViews, which onCreate calls before this method.
			textview_title.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting)); 
			textview_title.setVisibility(View.VISIBLE);		
		button_Back =  (ImageView)findViewById(R.id.main_title_imageview_back);
		button_Back.setImageResource(R.drawable.app_back);
		button_Back.setVisibility(View.VISIBLE);
		
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmWatchSettingActivity.this.finish();
			}
		});	

	}
	/**
	 * 设置提示框：提示
	 */
	private void initProgressDialog() {
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(AlarmWatchSettingActivity.this,	context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the loading dialog cancels whichever send task is stored in the
				// field.
				asyncSetAlarmWatch.cancel(true);
			}
		});
	}
	/**
	 * 时间控制框
	 */
	private void showTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View textEntryView = inflater.inflate(R.layout.time_dialog, null);
		final TimePicker timePicker = (TimePicker) textEntryView.findViewById(R.id.time_picker);
		// Only the hour and minute written here are read back to seed the picker.
		calendar.set(1, 2, 5, mHour, mMinute);
		// In 24-hour mode the picker returns hours 0 to 23, which matches the "HH:mm" form the
		// entry uses.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		builder.setView(textEntryView);
		builder.setTitle(context.getString(R.string.OrderSet_Alarm_watch_setting_chose_time));
		builder.setPositiveButton(context.getString(R.string.app_Confirm),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHour = timePicker.getCurrentHour();
				mMinute = timePicker.getCurrentMinute();
				
				// Pads single digits to two, so 7 hours and 5 minutes become "07:05".
				pickTime =""+(mHour<10?("0"+mHour):mHour)+":"+(mMinute<10?("0"+mMinute):mMinute);
				
				alarmWatchSettingTime.setText(pickTime);
				// Only the label and the time fields change here; nothing is sent until the
				// confirm button is pressed.
				dialog.cancel();
			}
		});		
		builder.setNegativeButton(context.getString(R.string.app_Cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();

	}
	@Override 
	protected void onPause() { 
		super.onPause(); 
	} 
	@Override 
	protected void onResume() { 
		super.onResume(); 
	} 
		
}
