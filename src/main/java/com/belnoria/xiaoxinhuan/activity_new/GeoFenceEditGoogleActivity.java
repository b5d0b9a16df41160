/*
 * Lets the user place and size a circular geofence on a Google map, then create, update or delete
 * it through background server calls. The fence centre follows the map's camera target: each
 * camera move writes the new centre into the shared GeoFenceModel, redraws the circle and starts a
 * reverse-geocode task. The seek bar sets the radius and redraws in the same way. A popup dialog
 * collects the name, alarm type and an optional time window, then starts the create, edit or
 * delete task. Every task works on that one GeoFenceModel and reports through toasts, and a
 * success closes the screen.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.CreateGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.DeleteGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.EditGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.GoogleAddressDAL;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceRequestModel;
import com.belnoria.xiaoxinhuan.Model.GoogleAddressModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 更改Google 地图电子围栏
 */
public class GeoFenceEditGoogleActivity extends FragmentActivity {

	/**
	 * Stays null if the map fragment lookup in getView throws; the map calls in this class sit
	 * inside try blocks that swallow the resulting exception.
	 */
	private GoogleMap googleMap;//声明地图类
	private PopupWindow DialogPopupWindow;//声明弹出框
	private SharedPreferences globalVariablesp;//读取全局变量,全局变量中保存了用户登录信息
	private TimePickerFragment startTimePickerFragment,endTimePickerFragment;//声明时间选择控件
	private GoogleAddressDAL googleAddressDAL;//声明GoogleDAL
	private GoogleAddressModel googleAddressModel;//声明GoogleModel
	private AsyncGoogleAddress asyncGoogleAddress;//声明AsyncTask
	private AsyncTaskDeleteGeofence asyncTaskDeleteGeofence;
	private AsyncTaskEditGeofence asyncTaskEditGeofence;
	private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
	private DeleteGeofenceDAL deleteGeofenceDAL;
	private EditGeofenceDAL editGeofenceDAL;
	private CreateGeofenceDAL createGeofenceDAL;
	/**
	 * Rebuilt on every drawCircle, because that method clears the whole map before adding overlays
	 * again.
	 */
	private Marker carMarker,geoMarker;//声明地图标记
	/**
	 * carLatLng and geoLatLng are fixed in onCreate from preferences and the incoming model;
	 * geoFenceLatLng is the live camera target, updated on every camera change.
	 */
	private LatLng carLatLng,geoFenceLatLng,geoLatLng;//车、地图中心点、电子围栏中心点经纬度
	private ProgressDialog progressDialog;//声明进度条
	
	/**
	 * Updated from each camera change, so a later moveToPoint keeps the zoom the user last chose
	 * instead of falling back to 14.
	 */
	private float zoomlevel = 14; //地图放大级别
	/**
	 * Selects the create or the update task on confirm; equals is called on it directly, so the
	 * intent extra must be present.
	 */
	private String FromMark="";//传入页面类型，（Add，Edit)
	/**
	 * Set just before DialogMenu is opened: "Delete" gives the confirmation form, and an empty
	 * string gives the settings form.
	 */
	private String ClickMark="";//菜单按钮标记，（Delete）
	Context context;
	/**
	 * Stays -1 until a time row is tapped, which parses the shown text or falls back to the
	 * current time.
	 */
	int startHour=-1,startMinute=-1,endHour=-1,endMinute=-1;
	private ImageView BackImageView,SaveImageView,DeleteImageView;
	private TextView TitleText,StarTime_TextView,EndTime_TextView,Address_TextView;
	private SeekBar Radius_SeekBar;
	private TextView CurrentRadiusText;
	private GeoFenceModel geoFenceModel;
	private GeofenceRequestModel geofenceRequestModel;
	
	/**
	 * Holds the latest reverse-geocoded address and is copied into geoFenceModel.Address when a
	 * lookup succeeds.
	 */
	private String LocationAddress="";//位置描述
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.geofence_edit_google_view);
		// Shared preferences from login supply device id, token, last device position, status,
		// position type and feature flags.
		globalVariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE); //实例化全局变量
		asyncGoogleAddress=new AsyncGoogleAddress();
		googleAddressDAL=new GoogleAddressDAL();
		googleAddressModel=new GoogleAddressModel();
		asyncTaskDeleteGeofence=new AsyncTaskDeleteGeofence();
		deleteGeofenceDAL=new DeleteGeofenceDAL();
		asyncTaskEditGeofence=new AsyncTaskEditGeofence();
		editGeofenceDAL=new EditGeofenceDAL();
		asyncTaskCreateGeofence=new AsyncTaskCreateGeofence();
		createGeofenceDAL=new CreateGeofenceDAL();
		geofenceRequestModel=new GeofenceRequestModel();
		
		context=this;
		
		// The incoming model must hold parsable Latitude and Longitude even in Add mode, because
		// geoLatLng is parsed from them before the Add branch overwrites them.
		FromMark=getIntent().getStringExtra("FromMark");//获取传入页面类型（Add,Edit)
		geoFenceModel=(GeoFenceModel)getIntent().getSerializableExtra("GeoFenceModel");//获取传入Model
		// Device id and token always come from preferences, replacing whatever the caller's model
		// carried; -1 and an empty string are used when they are missing.
		geoFenceModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		geoFenceModel.Token=globalVariablesp.getString("Access_Token","");
		Log.i("geoFenceModel", "Latitude="+geoFenceModel.Latitude+","
				+ "Longitude="+geoFenceModel.Longitude+","
				+ "Radius="+geoFenceModel.Radius
				);
		getView();//获取控件
		// Preference coordinates are stored as strings, and parseDouble throws if a stored value
		// is not numeric; the default "0.0" applies only when the key is absent.
		carLatLng=new LatLng(Double.parseDouble(globalVariablesp.getString("Latitude","0.0")),Double.parseDouble(globalVariablesp.getString("Longitude","0.0")));
		geoLatLng=new LatLng(Double.parseDouble(geoFenceModel.Latitude),Double.parseDouble(geoFenceModel.Longitude));
		// getView must run first so the camera listener exists, because moveToPoint fires
		// onCameraChange, and that reads carLatLng and geoLatLng set just above.
		if(FromMark.equals("Add")){//页面为Add页面时，设置默认中心点为车经纬度
			geoFenceModel.Latitude=globalVariablesp.getString("Latitude","0.0");
			geoFenceModel.Longitude=globalVariablesp.getString("Longitude","0.0");
			DeleteImageView.setVisibility(View.GONE);//隐藏
			// Add starts the fence centred on the device position, and the camera change that
			// follows copies that point back into the model.
			moveToPoint(carLatLng);
		}else if(FromMark.equals("Edit")){//页面为Edit页面时，设置初始经纬度为传入经纬度
			// Replaces the generic title that getView set, so this line must run after getView.
			TitleText.setText(geoFenceModel.FenceName);
			moveToPoint(new LatLng(Double.parseDouble(geoFenceModel.Latitude), Double.parseDouble(geoFenceModel.Longitude)));
		}
	}
	
	/*
	 * 获取控件
	 */
	public void getView(){
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
		progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));// 设置ProgressDialog 提示信息
		progressDialog.setCancelable(true);// 设置ProgressDialog 是否可以按退回按键取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// All three fields are cancelled because only one task is running at a time; the
				// confirm handler reassigns the field just before it executes, so cancel reaches
				// the current task.
				asyncTaskCreateGeofence.cancel(true);// 设置取消的监听事件，用于监听用户按下取消按钮。
				asyncTaskDeleteGeofence.cancel(true);
				asyncTaskEditGeofence.cancel(true);
			}
		});
		CurrentRadiusText=(TextView)findViewById(R.id.CurrentRadiusText);
		Address_TextView=(TextView)findViewById(R.id.Address_TextView);
		//获取地图控件
		try {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.gmapView)).getMap();
			//添加地图移动监听,当地图中心点改变时
			googleMap.setOnCameraChangeListener(new OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition position) {
					// Stored as strings, e.g. latitude 22.5 becomes "22.5"; the fence centre is
					// always the map centre, not a tapped point.
					geoFenceModel.Latitude=position.target.latitude+"";
					geoFenceModel.Longitude=position.target.longitude+"";
					geoFenceLatLng=position.target;
					zoomlevel=position.zoom;
					Log.i("CameraChange", "geoFenceLatLng="+geoFenceLatLng+","+"半径="+geoFenceModel.Radius);
					// Each camera move redraws the circle and starts a new address lookup.
					drawCircle(geoFenceLatLng,geoFenceModel.Radius);//画圆代替
					getDeviceAddress();
				}
			});
		} catch (Exception e1) {
		}
		
		Radius_SeekBar=(SeekBar)findViewById(R.id.Radius_SeekBar);
		Radius_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Log.i("metersToRadius", "onProgressChanged");
				// Progress below 10 is snapped back to 10, which gives a minimum radius of 100 m;
				// the setProgress call fires this listener again with 10.
				if(progress<10){
					Radius_SeekBar.setProgress(10);
					geoFenceModel.Radius=100;
				}else{
					// Each step is 10 m, e.g. progress 25 gives a radius of 250 m.
					geoFenceModel.Radius=progress*10;
				}
				// The radius is shown in whole metres followed by the localized unit string.
				CurrentRadiusText.setText((int)(geoFenceModel.Radius*1)+getResources().getString(R.string.Geofence_Meter));
				Log.i("Radius_SeekBar", "geoFenceLatLng="+geoFenceLatLng+","+"半径="+geoFenceModel.Radius);
				drawCircle(geoFenceLatLng,geoFenceModel.Radius);//画圆代替
			}
		});
		
		BackImageView=(ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleText=(TextView)findViewById(R.id.main_title_tv);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
		SaveImageView=(ImageView)findViewById(R.id.main_title_button_right);
		SaveImageView.setImageResource(R.drawable.app_tick);
		SaveImageView.setVisibility(View.VISIBLE);
		SaveImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so DialogMenu shows the name, alarm and time form rather than the delete
				// prompt.
				ClickMark="";
				DialogMenu();
			}
		});
		DeleteImageView=(ImageView)findViewById(R.id.main_title_button_right1);
		DeleteImageView.setImageResource(R.drawable.app_delete);
		DeleteImageView.setVisibility(View.VISIBLE);
		DeleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes DialogMenu show the delete confirmation text instead of the settings form.
				ClickMark="Delete";
				DialogMenu();
			}
		});
	}
	
	/*
	 * 在地图上被点击位置画圆
	 */
	public void drawCircle(LatLng center,double radius) {
		try {
			// clear removes the markers as well as the old circle, so both markers are added again
			// below on each redraw.
			googleMap.clear();//清除地图所有图层，重置地图
			int IconId;
			// Status 1 or 2 picks an online icon chosen by PositionType (2 and 3 get their own
			// icons, any other value the GPS icon); any other status shows the offline icon.
			if(globalVariablesp.getInt("Status",-1)==1||globalVariablesp.getInt("Status",-1)==2){
				if(globalVariablesp.getInt("PositionType",-1)==2){
					IconId=R.drawable.device_location_lbs;
				}else if(globalVariablesp.getInt("PositionType",-1)==3){
					IconId=R.drawable.device_location_wifi;
				}else{
					IconId=R.drawable.device_location_gps;
				}
			}else{
				IconId=R.drawable.device_location_offline;//离线图标
			}
			
			BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(IconId);
			BitmapDescriptor mBitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.geofence_mark);
			// The fence marker stays at geoLatLng, fixed when the screen opens, while the circle
			// below uses the centre passed in.
			try {
				//在车中心点位置加载标记
				carMarker=googleMap.addMarker(new MarkerOptions().position(carLatLng).icon(bitmapDescriptor));
				//在电子围栏中心点位置加载标记
				geoMarker=googleMap.addMarker(new MarkerOptions().position(geoLatLng).icon(mBitmapDescriptor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Alpha 50 of 255 gives a translucent grey fill, and the zero stroke width hides
				// the outline.
				googleMap.addCircle(new CircleOptions()
				.center(center)
				.radius(radius)
				.fillColor(Color.argb(50,53,53,53))
				.strokeColor(Color.argb(50,53,53,53))
				.strokeWidth(0f));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 将纬度转换为像素Y
	 */
	public static int latToPixel(double lat, int zoom) {
		// Spherical Mercator projection: y is the log of (1+sin)/(1-sin) for the latitude, so it
		// is defined only strictly between -90 and 90 degrees.
		double siny = Math.sin(Math.PI * lat / 180);
		double y = Math.log((siny + 1) / (1 - siny));
		// The world is 256 pixels wide at zoom 0 and doubles per level; d is half that width. As
		// an int shift it stays positive only up to zoom 23.
		double d = 128 << zoom;
		// Worked example: lat 0 at zoom 0 gives siny 0, y 0, d 128, result 128, which is the
		// vertical middle of the 256-pixel world.
		return (int) (d * (1 - y / (2 * Math.PI)));
	}
	
	/*
	 * 移动地图中心点
	 */
	private void moveToPoint(LatLng latLng) {
		try {
			//一组经纬度和相机角度的集合。
			CameraPosition cameraPosition=new CameraPosition.Builder()
			.target(latLng)//经伟度
			.zoom(zoomlevel)//放大等级3~21
			.build();//构建成CameraPosition对象
			// moveCamera jumps without animation, and it still fires the camera change listener
			// that redraws the fence.
			CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(cameraPosition);//创建地图描述对象
			googleMap.moveCamera(cameraUpdate);//移动地图
		} catch (Exception e) {
		}
	}
	
	/*
	 * 获取反编码地址
	 */
	public void getDeviceAddress(){
		// Each call builds a new task on a new cached thread pool, so rapid camera moves can leave
		// several lookups running, and whichever finishes last sets the address.
		if(globalVariablesp==null){
			return;
		}else{
			AsyncGoogleAddress task=new AsyncGoogleAddress();
			task.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	//菜单
	@SuppressLint("InflateParams")
	public void DialogMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = layoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);//引入弹窗布局
		TextView DialogTitle_TextView=(TextView)DialogView.findViewById(R.id.DialogTitle_TextView);
		LinearLayout GeofenceSetting_LinearLayout=(LinearLayout)DialogView.findViewById(R.id.GeofenceSetting_LinearLayout);
		EditText GeofenceName_EditText=(EditText)DialogView.findViewById(R.id.GeofenceName_EditText);
		RadioGroup AlarmType_RadioGroup=(RadioGroup)DialogView.findViewById(R.id.AlarmType_RadioGroup);
		RadioButton AlarmTypeIn_RadioButton=(RadioButton)DialogView.findViewById(R.id.AlarmTypeIn_RadioButton);
		RadioButton AlarmTypeOut_RadioButton=(RadioButton)DialogView.findViewById(R.id.AlarmTypeOut_RadioButton);
		RadioButton AlarmTypeInOut_RadioButton=(RadioButton)DialogView.findViewById(R.id.AlarmTypeInOut_RadioButton);
		RelativeLayout StarTime_RelativeLayout=(RelativeLayout)DialogView.findViewById(R.id.StarTime_RelativeLayout);
		RelativeLayout EndTime_RelativeLayout=(RelativeLayout)DialogView.findViewById(R.id.EndTime_RelativeLayout);
		StarTime_TextView=(TextView)DialogView.findViewById(R.id.StarTime_TextView);
		EndTime_TextView=(TextView)DialogView.findViewById(R.id.EndTime_TextView);
		// The time rows appear only when the "Period" preference flag is true, and then their text
		// is filled from the model further down.
		if(globalVariablesp.getBoolean("Period",false)){
				StarTime_RelativeLayout.setVisibility(View.VISIBLE);
				EndTime_RelativeLayout.setVisibility(View.VISIBLE);
				//开始时间
				StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Expects "HH:mm", e.g. "08:30" gives hour 8 and minute 30; empty or
							// short text throws and falls back to the current time.
							startHour=Integer.valueOf(StarTime_TextView.getText().toString().substring(0,2));
							startMinute=Integer.valueOf(StarTime_TextView.getText().toString().substring(3,5));
						} catch (Exception e) {
							Calendar calendar1=Calendar.getInstance();
							startHour=calendar1.get(Calendar.HOUR_OF_DAY);
							startMinute=calendar1.get(Calendar.MINUTE);
						}
						// The picker opens on the parsed time, and the callbacks write the picked
						// hour and minute back into the shared fields.
						startTimePickerFragment=new TimePickerFragment(startHour,startMinute);
						startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
							
							@Override
							public void onCreateDialog(int hour, int minute) {
								startHour=hour;
								startMinute=minute;
							}
							
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
									int minute) {
								startHour=hourOfDay;
								startMinute=minute;
								String strHour = "";
								String strMinute = "";
								// Values below 10 are zero-padded, e.g. 7 becomes "07", so the
								// text stays in the fixed "HH:mm" layout that the substring
								// parsing above relies on.
								if (startHour < 10) {
									strHour = "0" + startHour;
								} else {
									strHour = startHour + "";
								}
								if (startMinute < 10) {
									strMinute = "0" + startMinute;
								} else {
									strMinute = startMinute + "";
								}
								try {
									// When the end text is set and ToolsClass.TimeCompare returns
									// true for the new start against it, the start is rejected
									// with a toast and the old text stays.
									if (!EndTime_TextView.getText().toString().equals("")
									&&new ToolsClass().TimeCompare(strHour+":"+strMinute,EndTime_TextView.getText().toString())) {
										Toast.makeText(context,context.getResources().getString(R.string.app_StarTimeCompareTips), 
												Toast.LENGTH_SHORT).show();
									} else {
										StarTime_TextView.setText(strHour+":"+strMinute);
									}
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
					}
				});
				
				//结束时间
				EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try {
							// Same "HH:mm" parsing as the start row, with the current time used
							// when the text cannot be parsed.
							endHour=Integer.valueOf(EndTime_TextView.getText().toString().substring(0,2));
							endMinute=Integer.valueOf(EndTime_TextView.getText().toString().substring(3,5));
						} catch (Exception e) {
							Calendar calendar1=Calendar.getInstance();
							endHour=calendar1.get(Calendar.HOUR_OF_DAY);
							endMinute=calendar1.get(Calendar.MINUTE);
						}
						endTimePickerFragment=new TimePickerFragment(endHour,endMinute);
						endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
							@Override
							public void onCreateDialog(int hour, int minute) {
								endHour=hour;
								endMinute=minute;
							}	
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								endHour=hourOfDay;
								endMinute=minute;
								String strHour = "";
								String strMinute = "";
								if (endHour < 10) {
									strHour = "0" + endHour;
								} else {
									strHour = endHour + "";
								}
								if (endMinute < 10) {
									strMinute = "0" + endMinute;
								} else {
									strMinute = endMinute + "";
								}
								try {
									// Mirrors the start check: the new end is compared against the
									// current start text, and on rejection the old end text stays.
									if (!StarTime_TextView.getText().toString().equals("")
									&&new ToolsClass().TimeCompare(StarTime_TextView.getText().toString(),strHour+":"+strMinute)) {
										Toast.makeText(context,context.getResources().getString(R.string.app_EndTimeCompareTips),
												Toast.LENGTH_SHORT).show();
									} else {
										EndTime_TextView.setText(strHour+":"+strMinute);
									}
								} catch (Resources.NotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
					}
				});
			
			try {
				// Model times carry seconds, e.g. "08:30:00" shows as "08:30"; a null or short
				// value throws and both rows fall back to the current time.
				StarTime_TextView.setText(geoFenceModel.StartTime.substring(0, 5));
				EndTime_TextView.setText(geoFenceModel.EndTime.substring(0, 5));
			} catch (Exception e) {
				Calendar calendar=Calendar.getInstance();
				// The fallback text is zero-padded to "HH:mm", e.g. 9:05 shows as "09:05".
				StarTime_TextView.setText(String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
				EndTime_TextView.setText(String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
			}
		}
		
		//判断是否有内进内出特权
		if(!globalVariablesp.getString("AlarmType","").contains("3")){
			// The in-and-out option stays visible only when the "AlarmType" preference string
			// contains "3".
			AlarmTypeInOut_RadioButton.setVisibility(View.GONE);
		}
		GeofenceName_EditText.setText(geoFenceModel.FenceName);
		// The initial radio button is checked before the change listener is attached, so opening
		// the dialog does not rewrite the model's alarm type; any other value leaves all three
		// unchecked.
		switch (geoFenceModel.AlarmType) {
		case 1:
			geoFenceModel.AlarmType=1;
			AlarmTypeIn_RadioButton.setChecked(true);
			break;
		case 2:
			geoFenceModel.AlarmType=2;
			AlarmTypeOut_RadioButton.setChecked(true);
			break;
		case 3:
			geoFenceModel.AlarmType=3;
			AlarmTypeInOut_RadioButton.setChecked(true);
			break;

		default:
			break;
		}
		// From here on, each selection writes the alarm type straight into the shared model: 1 in,
		// 2 out, 3 in and out.
		AlarmType_RadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.AlarmTypeIn_RadioButton://进入
					geoFenceModel.AlarmType=1;
					break;
				case R.id.AlarmTypeOut_RadioButton://出
					geoFenceModel.AlarmType=2;
					break;
				case R.id.AlarmTypeInOut_RadioButton://内进内出
					geoFenceModel.AlarmType=3;
					break;
				default:
					break;
				}
			}
		});
		
		// The dialog layout holds both forms, and only one of them is made visible here.
		if(ClickMark.equals("Delete")){
			DialogTitle_TextView.setVisibility(View.VISIBLE);
			DialogTitle_TextView.setText(context.getString(R.string.Geofence_DeleteGeofence_Tips));
		}else{
			GeofenceSetting_LinearLayout.setVisibility(View.VISIBLE);
		}
		
		TextView Cancel_TextView=(TextView)DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView=(TextView)DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Delete needs no input from the form and sends the current model as it is.
				if(ClickMark.equals("Delete")){
					asyncTaskDeleteGeofence=new AsyncTaskDeleteGeofence();
					asyncTaskDeleteGeofence.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}else{
					// An empty name stops the save here, with a toast, before anything in the
					// model changes.
					if(GeofenceName_EditText.getText().toString().equals("")){
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
					}else{
						geoFenceModel.FenceName=GeofenceName_EditText.getText().toString();
						// Seconds are appended for the server format, e.g. "08:30" becomes
						// "08:30:00". This happens before the time checks below, so a rejected
						// attempt still leaves these fields changed in the model.
						geoFenceModel.StartTime=StarTime_TextView.getText().toString()+":00";
						geoFenceModel.EndTime=EndTime_TextView.getText().toString()+":00";
						// With the period flag on, both times must be filled before a request is
						// sent.
						if(globalVariablesp.getBoolean("Period",false)
						&&(StarTime_TextView.getText().toString().equals("")||EndTime_TextView.getText().toString().equals(""))){
							Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
						}else if(globalVariablesp.getBoolean("Period",false)
						&& geoFenceModel.AlarmType==3){
							// With the period flag on, alarm type 3 is refused with the same
							// toast, and no request is sent.
							Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
						}else{
							// A FromMark that is neither "Add" nor "Edit" passes validation but
							// starts no task.
							if(FromMark.equals("Add")){
								asyncTaskCreateGeofence=new AsyncTaskCreateGeofence();
								asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
								progressDialog.show();
							}else if(FromMark.equals("Edit")){
								asyncTaskEditGeofence=new AsyncTaskEditGeofence();
								asyncTaskEditGeofence.executeOnExecutor(Executors.newCachedThreadPool());
								progressDialog.show();
							}
						}
					}
				}
			}
		});
		
		// A new popup is built on every call and the field is overwritten; the task callbacks
		// dismiss whichever popup the field holds.
		DialogPopupWindow =new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with outside-touchable, a touch outside
		// or the back key can dismiss the popup.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER,0,0);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * 延时加载标记和地址
	 */
	@Override
	protected void onResume() {
		// The 800 ms delay in the task gives the map fragment time to get ready before the seek
		// bar, address and markers are set.
		AsyncTaskCircle asyncTaskCircle=new AsyncTaskCircle();
		asyncTaskCircle.executeOnExecutor(Executors.newCachedThreadPool());
		super.onResume();
	}
	
	/*
	 * 线程画圆获取反编码地址
	 */
	class AsyncTaskCircle extends AsyncTask<Integer, String, String> {
		//第一步 执行此方法
		@Override
		protected String doInBackground(Integer... params) {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return "";
		}

		//第二步 后台程序执行完毕执行此方法
		@Override
		protected void onPostExecute(String resultString) {
			// 给UI赋值
			try {
				// The cast applies to Radius before the division, so 500 m gives progress 50;
				// setting it fires onProgressChanged, which redraws the circle.
				Radius_SeekBar.setProgress((int)geoFenceModel.Radius/10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty address passed in triggers a lookup; equals is called on Address directly,
			// so it must not be null.
			if(geoFenceModel.Address.equals("")){
				getDeviceAddress();
			}else{
				Address_TextView.setText(geoFenceModel.Address);//获取页面传递过来的反编码地址
			}
			
			int IconId;
			// Same icon choice as in drawCircle, which needs to stay in step with this one.
			if(globalVariablesp.getInt("Status",-1)==1||globalVariablesp.getInt("Status",-1)==2){
				if(globalVariablesp.getInt("PositionType",-1)==2){
					IconId=R.drawable.device_location_lbs;
				}else if(globalVariablesp.getInt("PositionType",-1)==3){
					IconId=R.drawable.device_location_wifi;
				}else{
					IconId=R.drawable.device_location_gps;
				}
			}else{
				IconId=R.drawable.device_location_offline;//离线图标
			}
			
			try {
				BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromResource(IconId);
				//在车中心点位置加载标记
				carMarker=googleMap.addMarker(new MarkerOptions().position(carLatLng).icon(bitmapDescriptor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//FromMark为Edit，到这设置电子围栏中心点标记
			if(FromMark.equals("Edit")){
				// The Edit marker goes at the model's current coordinates; the handle is stored in
				// carMarker, so the device marker's handle is replaced.
				geoLatLng=new LatLng(Double.parseDouble(geoFenceModel.Latitude),Double.parseDouble(geoFenceModel.Longitude));
				BitmapDescriptor mBitmapDescriptor=BitmapDescriptorFactory.fromResource(R.drawable.geofence_mark);
				carMarker=googleMap.addMarker(new MarkerOptions().position(geoLatLng).icon(mBitmapDescriptor));
			}
			
		}

	};
	
	/*
	 * 线程删除电子围栏
	 */
	class AsyncTaskDeleteGeofence extends AsyncTask<Integer, String, String> {
		//第一步 执行此方法
		@Override
		protected String doInBackground(Integer... params) {
			deleteGeofenceDAL=new DeleteGeofenceDAL();
			// Returns the string "NetworkError" when the request fails; any other result is
			// checked against the DAL's own state code.
			return deleteGeofenceDAL.DeleteGeofence(geoFenceModel);
		}

		//第二步 后台程序执行完毕执行此方法
		@Override
		protected void onPostExecute(String resultString) {
			// 给UI赋值
			if (!resultString.equals("NetworkError")) {
				// Constant.State_0 means success: the popup is dismissed, its exception ignored,
				// and the screen closes.
				if (deleteGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context,context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess),Toast.LENGTH_SHORT).show();
					try {
						DialogPopupWindow.dismiss();
					} catch (Exception e) {
					}
					finish();//结束页面
				} else {
					Toast.makeText(context,context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Runs on every outcome, so the spinner never stays open after the task returns.
			progressDialog.dismiss();
		}
	};
	
	/*
	 * 线程修改电子围栏
	 */
	class AsyncTaskEditGeofence extends AsyncTask<Integer, String, String> {
		//第一步 执行此方法
		@Override
		protected String doInBackground(Integer... params) {
			// The token is read from preferences again at send time, and the whole shared model,
			// with the map centre, radius, name, alarm type and times, becomes the request item.
			geofenceRequestModel.Token=globalVariablesp.getString("Access_Token","");
			geofenceRequestModel.Item=geoFenceModel;
			editGeofenceDAL=new EditGeofenceDAL();
			// Same contract as delete: "NetworkError" for a failed request, otherwise the state
			// code is read from this DAL.
			return editGeofenceDAL.EditGeofence(geofenceRequestModel);
		}

		//第二步 后台程序执行完毕执行此方法
		@Override
		protected void onPostExecute(String resultString) {
			// 给UI赋值
			if (!resultString.equals("NetworkError")) {
				// On success the popup is dismissed and the screen closes; on failure the popup
				// stays open so the user can retry.
				if (editGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context,context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess),Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();//结束页面
				} else {
					Toast.makeText(context,context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// The spinner is dismissed on success, server failure and network error alike.
			progressDialog.dismiss();
		}
	};
	
	/*
	 * 线程添加电子围栏
	 */
	class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String> {
		//第一步 执行此方法
		@Override
		protected String doInBackground(Integer... params) {
			// Builds the same request as the edit task; which one runs depends only on FromMark.
			geofenceRequestModel.Token=globalVariablesp.getString("Access_Token","");
			geofenceRequestModel.Item=geoFenceModel;
			createGeofenceDAL=new CreateGeofenceDAL();
			return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
		}

		//第二步 后台程序执行完毕执行此方法
		@Override
		protected void onPostExecute(String resultString) {
			// 给UI赋值
			if (!resultString.equals("NetworkError")) {
				// State_0 closes the popup and the screen; any other state leaves the dialog open
				// for another try.
				if (createGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The spinner is dismissed whatever the result.
			progressDialog.dismiss();
		}
	};
 	
	/*
	 * 线程反编码获取地址
	 */
	class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {
		//第一步 执行此方法
		@Override
		protected Integer doInBackground(Integer... params) {
			//获取地址
			googleAddressDAL.GoogleAddress(globalVariablesp.getString("OLat",""),globalVariablesp.getString("OLng",""),new ToolsClass().GetLanguage());
			// The lookup uses the "OLat" and "OLng" preference values and the app language, not
			// the camera target, and returns the DAL state, where 0 means success.
			return googleAddressDAL.returnState();
		}

		//第二步 后台程序执行完毕执行此方法
		@Override
		protected void onPostExecute(Integer resultInteger) {
			// 给UI赋值
			if (resultInteger==0) {
				// Exceptions here, such as a null model from the DAL, are swallowed, leaving the
				// old address shown.
				try {
					googleAddressModel=googleAddressDAL.returnGoogleAddressModel();
					LocationAddress=googleAddressModel.address;
					geoFenceModel.Address=LocationAddress;
					Address_TextView.setText(LocationAddress);
					Log.i("Address", "googleAddressModel="+googleAddressModel.address+"geoFenceModel="+LocationAddress);
				} catch (Exception e) {
				}
			}else {
				// Any non-zero state shows a long toast and leaves the current address text and
				// model address unchanged.
				Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
			}
		}
	};
	
}
