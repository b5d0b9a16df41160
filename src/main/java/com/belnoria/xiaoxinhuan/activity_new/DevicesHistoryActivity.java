/*
 * Replays a device's location history on a Baidu map between a chosen start and end time. An
 * AsyncHistoryDAL fetch fills GetDeviceHistoryList with one page of up to SelectCount points. A
 * Timer then sends a message every PlaySpeedGreed milliseconds; handler relays it to
 * UIChangedHandler, which draws one point per tick. The playing page is held in
 * CurrentDrawabledeviceHistoryList and appended to AllDeviceHistoryList, and halfway through a
 * full page the next page is fetched from the last point's time. The play checkbox, the speed and
 * settings popups and the time pickers pause, resume or restart this cycle by cancelling the timer
 * and resetting timeCount, pointCount, the lists and the map.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.belnoria.xiaoxinhuan.Logic.HistoryDAL;
import com.belnoria.xiaoxinhuan.Model.HistoryListModel;
import com.belnoria.xiaoxinhuan.Model.HistoryModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHistoryListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.DateTimePickDialogUtil;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity extends BaseActivity
{
	public static final int UPDATE_HANDLER_WHAT = 100; //线程更新界面

	/**
	 * Built in a field initializer, so this Handler is bound to the thread that constructs the
	 * activity. The timer tasks send to it from the Timer's own thread, and it passes each
	 * UPDATE_HANDLER_WHAT tick on to UIChangedHandler, which draws the next point.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == UPDATE_HANDLER_WHAT)
			{
				Message msg1 = UIChangedHandler.obtainMessage();
	        	UIChangedHandler.sendMessage(msg1);
			}
			super.handleMessage(msg);
		}
	};


	protected void processClick(View v)
	{
	}
	/**
	 * Creates the lists, the DAL objects and UIChangedHandler that initView's listeners, the fetch
	 * and the drawing code all use. The LBS and WIFI flags are read from the same preferences that
	 * the settings popup's Confirm writes.
	 */
	public void init()
	{
		globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		context = this;

		ShowLBSCheck = globalVariablesp.getBoolean("ShowLBSCheck", false);//是否允许显示LBS类型的定位点
		ShowWIFICheck = globalVariablesp.getBoolean("ShowWIFICheck", false);//是否允许显示WIFI类型的定位点

		UIChangedHandler = new UIChangedHandler();
		historyDAL = new HistoryDAL();
		asyncHistoryDAL = new AsyncHistoryDAL();
		historyModel = new HistoryModel();
		GetDeviceHistoryList = new ArrayList<HistoryListModel>();
		CurrentDrawabledeviceHistoryList = new ArrayList<HistoryListModel>();
		AllDeviceHistoryList = new ArrayList<HistoryListModel>();
		latLngList = new ArrayList<LatLng>();
	}

	public void initView()
	{
		Resources currentRes = getResources(); 
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, currentRes.getString(R.string.app_Loding));//对话框
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog also cancels the running fetch, so AsyncTask skips
		// onPostExecute for it and no timer is started.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
	    		asyncHistoryDAL.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_text);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.DevicesHistory_Title));

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		main_title_imageview_right1 = (ImageView) findViewById(R.id.main_title_imageview_right1);
		main_title_imageview_right1.setVisibility(View.VISIBLE);
		main_title_imageview_right1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowSpeedPopupWindow(v);
			}
		});

		playCheckBox = (CheckBox)findViewById(R.id.main_title_CheckBox);
		playCheckBox.setVisibility(View.VISIBLE);
		// Every programmatic setChecked elsewhere clears isUserCheck around the call, so this
		// listener only reacts to the user's own taps.
		playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Log.i("playCheckBox", isChecked+"=isChecked,"+isUserCheck+"=isUserCheck");
				if(isUserCheck)//判断是否用户选择
				{
					// Unchecking pauses playback by stopping the timer. If nothing has been drawn
					// yet (timeCount 0), a fresh fetch from the start time runs instead, and its
					// onPostExecute checks the box again and starts the timer.
					if(isChecked == false)
					{
						try
						{
							timer.cancel();
							task.cancel();
						}catch(Exception e){
							e.printStackTrace();
						}
						if(timeCount == 0)
						{
							asyncHistoryDAL = new AsyncHistoryDAL();  //实例化AsyncDAL
							asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
							progressDialog.show();
						}
					}
					else
					{
						// Checking the box after the current batch has played through (timeCount
						// at or past its size) restarts from scratch: the counters, the map, the
						// path points and all three lists are reset before the refetch. Otherwise
						// playback resumes from timeCount.
						if(timeCount >= CurrentDrawabledeviceHistoryList.size())
						{
							timeCount = 0;
							pointCount = 0;
							mBaiduMap.clear();//在路径已经画完，然后重新播放时，要先清掉地图上画的路径
							latLngList.clear();//在路径已经画完，然后重新播放时，要先清掉路径集合里的点
							GetDeviceHistoryList.clear();
							CurrentDrawabledeviceHistoryList.clear();
							AllDeviceHistoryList.clear();
							
							asyncHistoryDAL = new AsyncHistoryDAL();  //实例化AsyncDAL
							asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
							progressDialog.show();
						}
						else
						{
							try
							{
								timer.cancel();
								task.cancel();
							}catch(Exception e){
								e.printStackTrace();
							}
							// A cancelled Timer cannot be scheduled again, so a new Timer and task
							// are created. Delay 0 draws the next point at once, then one point
							// every PlaySpeedGreed ms.
							timer = new Timer();
							task = new PlayTask(DevicesHistoryActivity.this);
							timer.schedule(task, 0, PlaySpeedGreed);
						}
					}
				}
			}
		});

		Setting_Btn = (ImageView) findViewById(R.id.deviceHistorySetting_Btn);
		Setting_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//点设置按钮时，停止播放
				if(playCheckBox.isChecked())
				{
					try
					{
						timer.cancel();
						task.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				SettingPopupWindow();
			}
		});

		startTimeText = (TextView) findViewById(R.id.startTimeText);
		endTimeText = (TextView) findViewById(R.id.endTimeText);
		//参数设置日期框显示当天时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		// The default range runs from today at 00:00 to the current minute. Both use the
		// yyyy-MM-dd HH:mm form that dateTimeSelectListener parses.
		startTimeText.setText(formatter.format(curDate)+" 00:00");     
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
		endTimeText.setText(formatter1.format(curDate));  
		
		startTimeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opening a picker pauses playback. The chosen value comes back through
				// dateTimeSelectListener, registered in onResume, tagged with the mark "Start" or
				// "End".
				try
				{
					timer.cancel();
					task.cancel();
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					new DateTimePickDialogUtil(
							DevicesHistoryActivity.this, startTimeText.getText().toString(),
							"Start");
				}catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		endTimeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					timer.cancel();
					task.cancel();
				}catch(Exception e){
				}
				try{
					new DateTimePickDialogUtil(
							DevicesHistoryActivity.this, endTimeText.getText().toString(),
							"End");
				}catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		mMapView = (MapView)findViewById(R.id.deviceHistoryMapview_baidu);
		mMapView.showZoomControls(false);//是否显示缩放按钮
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);//可以直接加zoom（放大级别）参数
		mBaiduMap.animateMapStatus(u);//将地图设为该放大层数
		
		//位置弹窗
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history, null);
		popHistoryTime = (TextView)mPopupW.findViewById(R.id.history_time);
		popHistorySpeed = (TextView)mPopupW.findViewById(R.id.history_speed);
		
		// Each marker's zIndex is set to pointCount when it is drawn, so the zIndex is that
		// point's index in AllDeviceHistoryList. The popup text is filled for that point, and the
		// info window is raised by the height of the last icon drawable loaded.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() 
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				try{
					setView(marker.getZIndex());
				} catch (Exception e){
					e.printStackTrace();
				}
				LatLng ll = new LatLng(Double.parseDouble(AllDeviceHistoryList.get(marker.getZIndex()).Lat),Double.parseDouble(AllDeviceHistoryList.get(marker.getZIndex()).Lng)); 
				moveToPoint(ll);
				infoWindow = new InfoWindow(mPopupW, ll, -drawable.getIntrinsicHeight());  
				mBaiduMap.showInfoWindow(infoWindow);  
				return false;
			}
		});
	}

	@Override
	public void initListener()
	{
	}

	@Override
	public void initData()
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.devicehistory_view;// 布局ID
	}

	/**
	 * 弹出速度窗口
	 */
	public void ShowSpeedPopupWindow(View v)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); // 获取服务
		View view = layoutInflater.inflate(R.layout.devicehistory_popwindow, null,true);

		RadioGroup Speed_RadioGroup = (RadioGroup) view.findViewById(R.id.rg);//速度选择框
		final RadioButton VerySlow_RadioButton = (RadioButton) view.findViewById(R.id.superslowButton);
		final RadioButton Slow_RadioButton = (RadioButton) view.findViewById(R.id.slowButton);
		final RadioButton Ordinary_RadioButton = (RadioButton) view.findViewById(R.id.normalButton);
		final RadioButton Fast_RadioButton = (RadioButton) view.findViewById(R.id.fastButton);
		final RadioButton VeryFast_RadioButton = (RadioButton) view.findViewById(R.id.superfastButton);

		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();//得到设备的屏幕分辨率
		// The popup is 30% of the screen width, for example 324 px on a 1080 px display. It drops
		// down from the right title icon, shifted 100 px left and 22 px down.
		popWindow = new PopupWindow(view, display.getWidth() * 30 / 100, LayoutParams.WRAP_CONTENT, false);// 宽高
		popWindow.setAnimationStyle(R.anim.anim_pop);// 动画效果
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		popWindow.showAsDropDown(main_title_imageview_right1,-100,22);
		popWindow.update();
		
        // Only these five intervals are preselected; any other PlaySpeedGreed leaves every button
        // unchecked.
        if(PlaySpeedGreed == 1000){ //根据之前选择的设置
        	VerySlow_RadioButton.setChecked(true);
        }else if(PlaySpeedGreed == 800){
        	Slow_RadioButton.setChecked(true);
        }else if(PlaySpeedGreed == 600){
        	Ordinary_RadioButton.setChecked(true);
        }else if(PlaySpeedGreed == 400){
        	Fast_RadioButton.setChecked(true);
        }else if(PlaySpeedGreed == 200){
        	VeryFast_RadioButton.setChecked(true);
        }
		Speed_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Each choice maps to a tick interval in milliseconds, from 1000 for very slow
				// down to 200 for very fast.
				if(checkedId == VerySlow_RadioButton.getId()){
					PlaySpeedGreed = 1000;
					popWindow.dismiss();
				}else if(checkedId == Slow_RadioButton.getId()){
					PlaySpeedGreed = 800;
					popWindow.dismiss();
				}else if(checkedId == Ordinary_RadioButton.getId()){
					PlaySpeedGreed = 600;
					popWindow.dismiss();
				}else if(checkedId == Fast_RadioButton.getId()){
					PlaySpeedGreed = 400;
					popWindow.dismiss();
				}else if(checkedId == VeryFast_RadioButton.getId()){
					PlaySpeedGreed = 200;
					popWindow.dismiss();
				}
				// The new interval takes effect only once the Timer is replaced, so the timer is
				// rebuilt while playing with data loaded. timeCount is left alone, so playback
				// continues from the same point at the new pace.
				if(playCheckBox.isChecked() && AllDeviceHistoryList.size() > 0)
				{
					try
					{
						timer.cancel();
						task.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					timer = new Timer();
					task = new SpeedChangeTask(DevicesHistoryActivity.this);
					Log.i("PlaySpeedGreed","PlaySpeedGreed="+PlaySpeedGreed);
					timer.schedule(task, 0, PlaySpeedGreed);
				}
			}
		});
	}
	
	/**
	 * 弹出设置窗口
	 */
	public void SettingPopupWindow()
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// using the current activity layout
		View menuView = inflater.inflate(R.layout.history_setting_view, null,true);// 得到加载view

		final RadioGroup PlayMode_RadioGroup = (RadioGroup)menuView.findViewById(R.id.PlayMode_RadioGroup);//播放模式选择框
		RadioButton PlayMode_Line_RadioButton = (RadioButton)menuView.findViewById(R.id.PlayMode_Line_RadioButton);
		RadioButton PlayMode_Dot_RadioButton = (RadioButton)menuView.findViewById(R.id.PlayMode_Dot_RadioButton);
		RadioButton PlayMode_DotAndLine_RadioButton = (RadioButton)menuView.findViewById(R.id.PlayMode_DotAndLine_RadioButton);
		// PlayMode is reloaded from its saved value so the dialog opens on the last confirmed
		// choice. 0 draws a line only, 1 markers only, and 2 markers and a line (see
		// UIChangedHandler).
		PlayMode = globalVariablesp.getInt("PlayModeInt", PlayMode);
		switch (globalVariablesp.getInt("PlayModeInt", PlayMode))
		{
		case 0:
			PlayMode_Line_RadioButton.setChecked(true);
			break;
		case 1:
			PlayMode_Dot_RadioButton.setChecked(true);
			break;
		case 2:
			PlayMode_DotAndLine_RadioButton.setChecked(true);
			break;
		}
		// This group and the three switches below only change fields. Confirm writes them to
		// preferences. After Cancel the saved values still win, because drawing and fetching read
		// the preferences first.
		PlayMode_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(checkedId == R.id.PlayMode_Line_RadioButton){
					PlayMode = 0;
				}else if(checkedId == R.id.PlayMode_Dot_RadioButton){
					PlayMode = 1;
				}else if(checkedId == R.id.PlayMode_DotAndLine_RadioButton){
					PlayMode = 2;
				}
			}
		});
		
		CheckBox InfoWindowCheckSwitchButton = (CheckBox)menuView.findViewById(R.id.InfoWindowCheckSwitchButton);
		InfoWindowCheckSwitchButton.setChecked(globalVariablesp.getBoolean("InfoWindowCheck", true));
		InfoWindowCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				InfoWindowCheck = isChecked;
			}
		});
		
		CheckBox ShowLBSCheckSwitchButton = (CheckBox)menuView.findViewById(R.id.ShowLBSCheckSwitchButton);
		ShowLBSCheckSwitchButton.setChecked(globalVariablesp.getBoolean("ShowLBSCheck", false));
		Log.i("ShowLBSCheck","ShowLBSCheck="+globalVariablesp.getBoolean("ShowLBSCheck", false));
		ShowLBSCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				ShowLBSCheck = isChecked;
			}
		});
		
		CheckBox ShowWIFICheckSwitchButton = (CheckBox)menuView.findViewById(R.id.ShowWIFICheckSwitchButton);
		ShowWIFICheckSwitchButton.setChecked(globalVariablesp.getBoolean("ShowWIFICheck", ShowWIFICheck));
		Log.i("ShowWIFICheck","ShowWIFICheck="+globalVariablesp.getBoolean("ShowWIFICheck", false));
		ShowWIFICheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				ShowWIFICheck = isChecked;
			}
		});
		
		TextView Cancel_Text = (TextView) menuView.findViewById(R.id.Cancel_Text);
		Cancel_Text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel resumes the playback that the settings button paused, unless the current
				// batch has already played through.
				SettingPopupWindow.dismiss();
				if(timeCount < CurrentDrawabledeviceHistoryList.size())
				{
					try
					{
						timer.cancel();
						task.cancel();
					}catch(Exception e){}
					timer = new Timer();
					task = new TimerTask()
					{
						//实现TimeTask的run函数，里面写执行的代码
						public void run()
						{
							Message message = new Message();
							message.what = UPDATE_HANDLER_WHAT;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, PlaySpeedGreed);
				}
			}
		});
		TextView Confirm_Text = (TextView) menuView.findViewById(R.id.Confirm_Text);
		Confirm_Text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SettingPopupWindow.dismiss();
				//将参数保存SharedPreferences
				globalVariablesp.edit().putInt("PlayModeInt", PlayMode)
				.putBoolean("InfoWindowCheck", InfoWindowCheck)
				.putBoolean("ShowLBSCheck", ShowLBSCheck)
				.putBoolean("ShowWIFICheck", ShowWIFICheck).commit();
				//参数设置完成，开始播放
				isUserCheck = false;
				// The box is checked with isUserCheck cleared so its listener does not start a
				// second fetch alongside the one below.
				playCheckBox.setChecked(true);
				isUserCheck = true;
				timeCount = 0;
				pointCount = 0;
				mBaiduMap.clear();//每次请求最新数据进行播放时要先清掉地图上画的路径，避免新画的路径和上次画的叠加在一起
				latLngList.clear();//每次请求最新数据进行播放时要先清掉路径集合里的点
				GetDeviceHistoryList.clear();//每次请求最新数据进行播放时要先清掉集合的最新数据
				CurrentDrawabledeviceHistoryList.clear();//每次请求最新数据进行播放时要先清掉正在画路线的数据
				AllDeviceHistoryList.clear();//防止重复播放时，叠加上一次的播放数据
				
				// The fetch starts at the chosen start time, and its onPostExecute starts the
				// timer once points arrive.
				asyncHistoryDAL = new AsyncHistoryDAL();  //实例化AsyncDAL
				asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
				progressDialog.show();
			}
		});
		// The window is created after the listeners above. They read SettingPopupWindow only when
		// tapped, and by then this field holds the window.
		SettingPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		//设置背景
		SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SettingPopupWindow.setFocusable(true);   //设置PopupWindow可获得焦点
		SettingPopupWindow.setTouchable(true);   //设置PopupWindow可触摸
		SettingPopupWindow.setOutsideTouchable(true);  //设置非PopupWindow区域可触摸
		SettingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		SettingPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//显示在指定位置
		SettingPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills the shared info-window view for point indext of AllDeviceHistoryList. An out-of-range
	 * index is caught and the previous text stays.
	 */
	private void setView(int indext){
		try{
			popHistoryTime.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(indext).Time));
			popHistorySpeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed)+AllDeviceHistoryList.get(indext).Speed+getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void moveToPoint(LatLng ll)
	{  
	     MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
	     mBaiduMap.animateMapStatus(u);  
	}
	//画线
	private void drawLine(List<LatLng> points)
	{
		// Adds a 5 px green polyline at alpha 0xAA through every given point. Earlier polylines
		// remain until the map is cleared, so each call draws the whole path so far again.
		OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xAA00FF00).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}
	
	/**
	 * 设备Tips弹出框
	 */
	public void TipsAlertDialog(String TipsString)
	{
		// Shows a non-cancelable dialog with the given message and a single button that closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setCancelable(false);  
		builder.setMessage(TipsString);  
		builder.setTitle(context.getResources().getString(R.string.app_Tips));  
		builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm), new DialogInterface.OnClickListener() 
		{  
		    @Override  
			public void onClick(DialogInterface dialog, int which)
			{  
		    }  
		});  
		builder.create().show();  
		builder.create().dismiss(); 
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// A replay still playing would otherwise keep ticking after the screen is gone.
		if (timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// The picker listener is set through DateTimePickDialogUtil's static setter each time the
		// activity resumes, so picks made on this screen reach dateTimeSelectListener.
		DateTimePickDialogUtil.setonDateTimeSelectListener(dateTimeSelectListener);
		super.onResume();
	}

	class AsyncHistoryDAL extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the main thread and builds the request from preferences and the end time
			// text. params[0] is the start time: either the UTC form of startTimeText or, for a
			// prefetch, the Time of the last point in the playing batch.
			historyDAL = new HistoryDAL();
			int IsShowWifi = 0, IsShowLBS = 0;
			if(globalVariablesp.getBoolean("ShowLBSCheck", ShowLBSCheck) == true)
			{
				IsShowLBS = 1;//是否显示LBS
			}else{
				if(globalVariablesp.getBoolean("ShowWIFICheck", ShowWIFICheck) == true){
					IsShowLBS = 1;//是否显示LBS
				}
				IsShowWifi = 0;//是否显示WIFI
			}
			historyModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);//设备Id
			historyModel.StartTime = params[0];//起始时间
			historyModel.EndTime = new ToolsClass().getStringToUTC(endTimeText.getText().toString().trim());//结束时间
			historyModel.MapType = Constant.MapType;//手机地图类型
			historyModel.ShowLbs = IsShowLBS;//是否显示LBS定位, 0不显示，1显示
			historyModel.ShowWifi = IsShowWifi;//是否显示WIFI定位, 0不显示，1显示
			historyModel.SelectCount = SelectCount;//返回记录条数
			historyModel.Token = globalVariablesp.getString("Access_Token", "");//用户凭证
			// The DAL keeps the parsed response, which onPostExecute reads through
			// returnReturnHistoryListModel. The returned string is only compared with
			// "NetworkError".
			return historyDAL.History(historyModel);
		}
		@Override
		protected void onPostExecute(String result)
		{
			// A network error stops playback without firing the checkbox listener, drops any
			// waiting page and shows a toast.
			if("NetworkError".equals(result))
			{
				isUserCheck = false;
				playCheckBox.setChecked(false);
				isUserCheck = true;
				try{
					GetDeviceHistoryList.clear();
				}catch(Exception e){
					e.printStackTrace();
				}
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			}
			else
			{
				ReturnHistoryListModel returnHistoryListModel = new ReturnHistoryListModel();
				returnHistoryListModel = historyDAL.returnReturnHistoryListModel();
				try
				{
					// Both State_0 and State_100 count as success.
					if(returnHistoryListModel.State == Constant.State_0 || returnHistoryListModel.State == Constant.State_100)
					{
						// The new page replaces GetDeviceHistoryList. During playback (timeCount
						// above 0) it is only stored, and UIChangedHandler swaps it in when the
						// current batch is finished.
						GetDeviceHistoryList = returnHistoryListModel.Items;
						// Only a first fetch (timeCount 0) with points checks the box quietly and
						// starts the ticking timer.
						if(timeCount == 0 && GetDeviceHistoryList.size() > 0)
						{
							isUserCheck = false;
							playCheckBox.setChecked(true);
							isUserCheck = true;
							timer = new Timer();
							task = new TimerTask()
							{
								//实现TimeTask的run函数，里面写执行的代码
								public void run()
								{
									Message message = new Message();
									message.what = UPDATE_HANDLER_WHAT;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, PlaySpeedGreed);
						}
						else if(timeCount == 0 && GetDeviceHistoryList.size() == 0)
						{
							isUserCheck = false;
							playCheckBox.setChecked(false);
							isUserCheck = true;
							GetDeviceHistoryList.clear();//重要
							TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
						}
					}
					else if(AllDeviceHistoryList.size() == 0)
					{
						isUserCheck = false;
						playCheckBox.setChecked(false);
						isUserCheck = true;
						GetDeviceHistoryList.clear();//重要
						TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// The loading dialog is dismissed on every path, including errors and caught
			// exceptions.
			progressDialog.dismiss();
		}
	}

	//更新UI Handler
	private Handler UIChangedHandler;
	/**
	 * Index of the next point in CurrentDrawabledeviceHistoryList; it is reset to 0 whenever a new
	 * batch is swapped in.
	 */
	private int timeCount = 0;
	/**
	 * Running count of drawn points across all batches. It indexes AllDeviceHistoryList and
	 * becomes each marker's zIndex.
	 */
	private int pointCount = 0;

	class UIChangedHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Swaps in the waiting page when nothing is playing yet or the current batch is
				// done. The page is appended to AllDeviceHistoryList so pointCount keeps matching
				// it, copied into the current batch, then cleared so it is not swapped in twice.
				// With no page waiting, the batch becomes empty and the else branch below ends
				// playback.
				if(CurrentDrawabledeviceHistoryList.size() == 0 || timeCount == CurrentDrawabledeviceHistoryList.size())
				{
					AllDeviceHistoryList.addAll(GetDeviceHistoryList);
					CurrentDrawabledeviceHistoryList.clear();
					CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);
					timeCount = 0;
					GetDeviceHistoryList.clear();
				}
				if(timeCount < CurrentDrawabledeviceHistoryList.size())
				{
					HistoryListModel thisHistoryListModel = CurrentDrawabledeviceHistoryList.get(timeCount);
					LatLng latLng;
					// DataType "1", "2" and "3" select the GPS, LBS and WIFI icons. Any other
					// value keeps the previous point's icon and drawable.
					if(thisHistoryListModel.DataType.equals("1"))
					{
						drawable = getResources().getDrawable(R.drawable.device_location_gps);//设置壳位置的图片
						bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_gps);
					}
					else if(thisHistoryListModel.DataType.equals("2"))
					{
						drawable = getResources().getDrawable(R.drawable.device_location_lbs);//设置壳位置的图片
						bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_lbs);
					}
					else if(thisHistoryListModel.DataType.equals("3"))
					{
						drawable = getResources().getDrawable(R.drawable.device_location_wifi);//设置壳位置的图片
						bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_wifi);
					}
					double doubleLat = Double.parseDouble(thisHistoryListModel.Lat);
					double doubleLng = Double.parseDouble(thisHistoryListModel.Lng);
					latLng = new LatLng(doubleLat, doubleLng);
					// Mode 0 clears the map every tick, so only the latest marker and the freshly
					// redrawn path remain. In modes 1 and 2 the markers accumulate.
					if(globalVariablesp.getInt("PlayModeInt", PlayMode) != 1 && globalVariablesp.getInt("PlayModeInt", PlayMode) != 2)
					{
						mBaiduMap.clear();//只显示点的模式以外，每次先清掉地图上的覆盖物
					}
					OverlayOptions markerOverlay = new MarkerOptions().position(latLng).icon(bitmapDescriptor).zIndex(pointCount);  
					mBaiduMap.addOverlay(markerOverlay);

					// The popup is filled before the info window is built. The window is lifted by
					// the icon's height so it sits above the marker.
					setView(pointCount);
					infoWindow = new InfoWindow(mPopupW, latLng, -drawable.getIntrinsicHeight()); 
					if(globalVariablesp.getBoolean("InfoWindowCheck", true) == true)
					{
						mBaiduMap.showInfoWindow(infoWindow);  
					}else{
						mBaiduMap.hideInfoWindow();
					}
					moveToPoint(latLng);
					
					// Modes 0 and 2 add the point to the path and draw once it holds two points.
					// For example, the third tick draws a polyline through points 0, 1 and 2.
					if(globalVariablesp.getInt("PlayModeInt", PlayMode) == 0 || globalVariablesp.getInt("PlayModeInt", PlayMode) == 2)
					{
						latLngList.add(latLng);
						if(latLngList.size() >= 2)
						{
							drawLine(latLngList);  
						}
					}
				}
				else
				{
					// Reached when the batch has finished and no page was waiting, meaning the
					// whole range has played. The checkbox and timer are stopped quietly and the
					// end tip is shown.
					isUserCheck = false;
					playCheckBox.setChecked(false);
					isUserCheck = true;
					try
					{
						timer.cancel();
						task.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					TipsAlertDialog(getResources().getString(R.string.DevicesHistory_PlayEnd));
				}
				//播放到当前这组数据的一半时，预先获取下一组数据
				if(timeCount == (int)Math.ceil(CurrentDrawabledeviceHistoryList.size()/2) && CurrentDrawabledeviceHistoryList.size() > 0 && CurrentDrawabledeviceHistoryList.size() == SelectCount)
				{
					asyncHistoryDAL = new AsyncHistoryDAL();  //实例化AsyncDAL
					asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size()-1).Time);
				}
				// The counters advance even on the end-of-play tick. For example, an empty batch
				// leaves timeCount at 1 with size 0, which the checkbox listener reads as finished
				// and restarts from scratch.
				timeCount++;
				pointCount++;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private HistoryDAL historyDAL;// 实例化HistoryDAL
	private AsyncHistoryDAL asyncHistoryDAL;
	private SharedPreferences globalVariablesp;
	private HistoryModel historyModel;
	private Context context;
	private View mPopupW;
	private List<HistoryListModel> GetDeviceHistoryList;
	private List<HistoryListModel> CurrentDrawabledeviceHistoryList;
	private List<HistoryListModel> AllDeviceHistoryList;
	private List<LatLng> latLngList;  //经纬度集合，用于画线
	private Timer timer;
	private TimerTask task;
	private boolean isUserCheck = true;   //是否为用户点击CheckBox
	private int PlaySpeedGreed = 1000; //每个点播放的时间间隔
	private Boolean ShowLBSCheck;
	private Boolean ShowWIFICheck = true;
	/**
	 * Play mode 0, 1 or 2. When drawing, the saved PlayModeInt preference takes precedence and
	 * this field is only its default.
	 */
	private int PlayMode = 0;
	private Boolean InfoWindowCheck = true;
	private BitmapDescriptor bitmapDescriptor;  
	private int SelectCount = 200;  //返回记录条数
	//时间起点选择框
	private TextView startTimeText;
	private TextView endTimeText;

	private Dialog progressDialog;

	//播放类型复选框
	private CheckBox playCheckBox;
	//设置按钮
	private ImageView Setting_Btn;
	private ImageView main_title_imageview_right1;
	//标题栏
	private ImageView BackImageView;
	private TextView TitleText;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow infoWindow;
	private TextView popHistoryTime;
	private TextView popHistorySpeed;
	private Drawable drawable;
	private PopupWindow SettingPopupWindow;
	private PopupWindow popWindow ; 

	private DateTimePickDialogUtil.DateTimeSelectListener dateTimeSelectListener = new DateTimePickDialogUtil.DateTimeSelectListener() 
	{
		@Override
		public void onDateTimeSelectListener(String DateTimeString ,String mark) {
			// A start time is accepted only if it is not later than the end time. Accepting it
			// does not restart playback.
			if(mark.equals("Start")){
				if(!DateTimeString.equals("")){
					try{
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar selectdate = Calendar.getInstance();// 获得此刻的时间
						Calendar enddate = Calendar.getInstance();// 获得此刻的时间
						try {
							selectdate.setTime(df.parse(DateTimeString));
							enddate.setTime(df.parse(endTimeText.getText().toString()));
						} catch (ParseException e) {}
						int result = selectdate.compareTo(enddate);// 选择的时间与结束时间比较
						if(result<=0){
							startTimeText.setText(DateTimeString);
						}else{
							TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime));
						}
					}catch(Exception e){
					}
				}
			}else{
				if(mark.equals("End")){
					if(!DateTimeString.equals("")){
						try{
							Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
							DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Calendar selectdate = Calendar.getInstance();// 获得此刻的时间
							Calendar startdate = Calendar.getInstance();// 获得此刻的时间
							Calendar currentdate = Calendar.getInstance();// 获得此刻的时间
							try {
								selectdate.setTime(df.parse(DateTimeString));
								startdate.setTime(df.parse(startTimeText.getText().toString()));
								// Formatting now and parsing it back drops the seconds, so picking
								// the current minute still counts as not later than now.
								currentdate.setTime(df.parse(df.format(curDate)));
							} catch (ParseException e) {}
							int result1 = selectdate.compareTo(currentdate);// 选择的时间与当前时间比较
							int result = selectdate.compareTo(startdate);// 选择的时间与开始时间比较
							// An end time after the current minute, or before the start, is
							// rejected with a tip. An accepted end time restarts playback from the
							// start time at once, the same way Confirm does.
							if(result1 > 0)
							{
								TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime));
							}else if(result < 0)
							{
								TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime));
							}else{
								endTimeText.setText(DateTimeString);
								isUserCheck = false;
								playCheckBox.setChecked(true);
								isUserCheck = true;
								timeCount = 0;
								pointCount = 0;
								mBaiduMap.clear();//重新播放时，要先清掉地图上画的路径
								latLngList.clear();//重新播放时，要先清掉路径集合里的点
								GetDeviceHistoryList.clear();
								CurrentDrawabledeviceHistoryList.clear();
								AllDeviceHistoryList.clear();
								
								asyncHistoryDAL = new AsyncHistoryDAL();  //实例化AsyncDAL
								asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
								progressDialog.show();
							}
						}catch(Exception e){
						}
					}
				}
			}
		}
	};
}
