/*
 * Lets the user choose an alarm's type, time and weekdays, then hands them back to the caller as
 * an activity result. The clickMark extra picks add mode (1, fields start blank) or edit mode (2,
 * fields filled from an AlarmWatchesListModel). Type comes from NameSelectActivity and weekdays
 * from WeekSelectActivity, both through onActivityResult, and time comes from a
 * TimePickerFragment. saveAlarm checks all three and returns them with result code 301.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Model.AlarmWatchesListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.MonthPaurse;

public class AddAlarmActivity extends FragmentActivity implements View.OnClickListener
{
	private static final String TAG="AddAlarmActivity";
	private ImageView main_title_imageview_left;
	private TextView main_title_textview_right,main_title_textview_mid;
	/**
	 * Holds the alarm type index as text, 0 to 5 as mapped by setTypeStr. It is null until the
	 * user picks a type or edit mode loads one.
	 */
	private String TypeSelect;
	private RelativeLayout alarm_type_RelativeLayout,alarm_time_RelativeLayout,alarm_week_RelativeLayout;
	private TextView alarm_type_tv,alarm_time_tv,alarm_week_tv;
	/**
	 * Holds the weekday selection string, which is passed as-is to WeekSelectActivity and to
	 * MonthPaurse for display.
	 */
	private String mWeek;
	private static final int REQUESTWEEK=100;
	private static final int REQUESTTYPE=101;
	private Intent mIntent;
	private Context mContext;
	private SharedPreferences mGlobalVariablesp;
	private AlertDialog.Builder builder;
	private TimePickerFragment startTimePickerFragment;
	/**
	 * Sets the time the picker opens at. It starts at 22:00 and then follows the last time picked.
	 */
	private int startHour = 22;
	private int startMinute = 0;
	private MonthPaurse mMonthPaurse;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addalarm);
		init();
		initView();
		initData();
		initListener();
	}	
	/**
	 * 初始化变量
	 */
	private void init() 
	{
		mIntent=getIntent();
		mGlobalVariablesp=getSharedPreferences("globalvariable", MODE_PRIVATE);
		mContext=this;
		mMonthPaurse=new MonthPaurse();
	}
	/**
	 * 初始化ui
	 */
	private void initView() 
	{
		main_title_imageview_left=(ImageView) findViewById(R.id.main_title_imageview_left);
		main_title_textview_right=(TextView) findViewById(R.id.main_title_textview_right);
		main_title_textview_mid=(TextView) findViewById(R.id.main_title_textview_mid);
		alarm_type_RelativeLayout=(RelativeLayout) findViewById(R.id.alarm_name_RelativeLayout);
		alarm_time_RelativeLayout=(RelativeLayout) findViewById(R.id.alarm_time_RelativeLayout);
		alarm_week_RelativeLayout=(RelativeLayout) findViewById(R.id.alarm_week_RelativeLayout);
		alarm_type_tv=(TextView) findViewById(R.id.alarm_name_tv);
		alarm_time_tv=(TextView) findViewById(R.id.alarm_time_tv);
		alarm_week_tv=(TextView) findViewById(R.id.alarm_week_tv);	
	}
	/**
	 * 初始化数据
	 */
	private void initData() 
	{
		main_title_imageview_left.setVisibility(View.VISIBLE);			
		main_title_textview_mid.setVisibility(View.VISIBLE);
		main_title_textview_right.setVisibility(View.VISIBLE);
		main_title_textview_mid.setText(getString(R.string.OrderSet_Alarm_watch_setting));
		main_title_textview_right.setText(getString(R.string.app_Save));
		// Values other than 1 and 2, including a missing extra, change nothing, the same as add
		// mode.
		int clickMark=mIntent.getIntExtra("clickMark", 0);
		switch (clickMark) 
		{
		case 1:
			enterAddUi();
			break;
		case 2:
			enterEditUi();
			break;
		default:
			break;
		}
	}
	/**
	 * 从修改界面进入
	 */
	private void enterEditUi() 
	{
		AlarmWatchesListModel alarmWatchesListModel=(AlarmWatchesListModel) mIntent.getSerializableExtra("AlarmModel");
		Log.i(TAG,alarmWatchesListModel.toString());
		// Type is stored as a decimal string, so it is parsed before being mapped to a label.
		alarm_type_tv.setText(setTypeStr(Integer.parseInt(alarmWatchesListModel.Type)));
		alarm_time_tv.setText(alarmWatchesListModel.Time);
		alarm_week_tv.setText(mMonthPaurse.setWeekStr(mContext, alarmWatchesListModel.Week));
		// Copying week and type into the fields lets saveAlarm pass its check even if the user
		// changes nothing.
		mWeek=alarmWatchesListModel.Week;
		TypeSelect=alarmWatchesListModel.Type;
		Log.i(TAG,"mWeek="+mWeek);
	}
	/**
	 * 从添加界面进入
	 */
	private void enterAddUi() 
	{
		
	}
	/**
	 * 初始化监听器
	 */
	private void initListener() 
	{
		main_title_imageview_left.setOnClickListener(this);
		main_title_textview_right.setOnClickListener(this);
		alarm_type_RelativeLayout.setOnClickListener(this);
		alarm_time_RelativeLayout.setOnClickListener(this);
		alarm_week_RelativeLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{						
		case R.id.main_title_imageview_left:
			// Returns code 301 with null data. A save uses the same code, but with the filled
			// Intent.
			setResult(301, null);
			finish();
			break;
		case R.id.main_title_textview_right:
			saveAlarm();
			break;
		case R.id.alarm_name_RelativeLayout:			
			Intent intent1=new Intent();
			// Sends the current type along, which is null if none has been chosen yet.
			intent1.putExtra("Type", TypeSelect);
			intent1.setClass(mContext, NameSelectActivity.class);
			startActivityForResult(intent1, REQUESTTYPE);
			break;
		case R.id.alarm_time_RelativeLayout:
			startTimePickerFragment = new TimePickerFragment(startHour, startMinute) ;
			// Both callbacks store into startHour and startMinute, so reopening the picker starts
			// at the last time.
			startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
				@Override
				public void onCreateDialog(int hourOfDay, int minute) {
					startHour = hourOfDay;
					startMinute = minute;
				}

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					startHour = hourOfDay;
					startMinute = minute;
					// Zero-pads to HH:mm, so 9 and 5 give "09:05".
					String strHour = "";
					if(startHour < 10){
						strHour = "0"+startHour;
					}else{
						strHour = startHour+"";
					}
					String strMinute = "";
					if(startMinute < 10){
						strMinute = "0"+startMinute;
					}else{
						strMinute = startMinute+"";
					}
					alarm_time_tv.setText(strHour+":"+strMinute);
				}
			});
			startTimePickerFragment.show(getSupportFragmentManager(),"startTimePickerFragment");
			break;
		case R.id.alarm_week_RelativeLayout:
			Intent intent2=new Intent();
			intent2.putExtra("Week", mWeek);
			intent2.setClass(mContext, WeekSelectActivity.class);
			startActivityForResult(intent2, REQUESTWEEK);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		setResult(301, null);
	}
	/**
	 * 保存闹钟设置
	 */
	private void saveAlarm() 
	{
		String Type=TypeSelect;
		// Time is read back from the label, not from startHour and startMinute.
		String Time=alarm_time_tv.getText().toString().trim();
		String Week=mWeek;
		// Both values are echoed back unchanged, and a missing extra gives -1.
		int clickMark=mIntent.getIntExtra("clickMark",-1);
		int selectPosition=mIntent.getIntExtra("selectPosition", -1);
		Log.i(TAG,Type+"---"+Time+"---"+Week);
		if(Type!=null&&!Type.isEmpty()&&!Time.isEmpty()&&Week!=null&&!Week.isEmpty())
		{
			// The Intent that started this screen is reused as the result, so its original extras
			// travel back too.
			mIntent.putExtra("Type",Type);
			mIntent.putExtra("Time",Time);
			mIntent.putExtra("Week",Week);
			mIntent.putExtra("clickMark",clickMark);
			mIntent.putExtra("selectPosition",selectPosition);
			setResult(301,mIntent);
			finish();
		}
		else
		{
			Toast.makeText(mContext, R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A null data Intent keeps the previous choice.
		if(requestCode==REQUESTWEEK)
		{
			if(data==null)
			{
				return;
			}
			mWeek=data.getStringExtra("week");
			alarm_week_tv.setText(mMonthPaurse.setWeekStr(mContext, mWeek));
			Log.i(TAG,"返回的week="+mWeek);
		}
		else if(requestCode==REQUESTTYPE)
		{
			if(data==null)
			{
				return;
			}
			TypeSelect=data.getStringExtra("TypeSelect");
			alarm_type_tv.setText(setTypeStr(Integer.parseInt(TypeSelect)));
			Log.i(TAG,"TypeSelect="+TypeSelect);
		}
	}
	
	/**
	 * Maps type index 0-5 to the medicine, water, motion and three custom labels. Any other index
	 * gives an empty string.
	 */
	private String setTypeStr(int typeSelect)
	{
		String type="";
		switch (typeSelect) 
		{
		case 0:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_medicine);
			break;
		case 1:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_water);
			break;
		case 2:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_motion);
			break;
		case 3:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_custom1);
			break;
		case 4:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_custom2);
			break;
		case 5:
			type=mContext.getResources().getString(R.string.kq_orderset_2825_custom3);
			break;
		default:
			break;
		}
		return type;
	}

}
