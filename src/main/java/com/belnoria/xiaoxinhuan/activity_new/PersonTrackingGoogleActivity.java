/*
 * Shows the tracked devices on a Google map, each as an avatar marker, with an info window for the
 * selected device and controls for zoom, map type, the phone's own position, navigation and device
 * commands. init reads the session from the "globalvariable" preferences, builds the request
 * models and starts AsyncPersonTracking. That task's result refills deviceListModelList,
 * refreshDevice copies the first device into preferences, and DrawableCarInformation redraws every
 * marker. Drawing the selected marker starts AsyncGoogleAddress, whose reply sets LocationAddress
 * and runs setInfoWindow again. Between onResume and onPause, each TimeIntervalService broadcast
 * repeats the fetch, and command buttons run AsyncSendCommandToDevices_Thinkrace behind a
 * cancellable loading dialog.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belnoria.xiaoxinhuan.Adapter.DeviceListAdapter;
import com.belnoria.xiaoxinhuan.Logic.GoogleAddressDAL;
import com.belnoria.xiaoxinhuan.Logic.PersonTrackingDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListReturnModel;
import com.belnoria.xiaoxinhuan.Model.GoogleAddressModel;
import com.belnoria.xiaoxinhuan.Model.PersonTrackingRequestModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.CaseData;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.MapWrapperLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * 文件功能描述: 
 * 个人追踪
 */
public class PersonTrackingGoogleActivity extends BaseActivity {
	//全局变量
	private Context context;
	/**
	 * The handlers read the user id, token, selected device id, refresh interval, SIM, IsShared
	 * and DeviceParams from here, and refreshDevice writes the selected device's fields back into
	 * it.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Loads device avatars into the marker views; init sets the default head image for both the
	 * loading and the failed state.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Tapping it asks the device for its position through a command, unless the device is shared.
	 */
	private TextView device_instant_location;
	private CheckBox Map_Type_CheckBox;
	private CheckBox Location_Type_CheckBox;
	/**
	 * Holds the battery, signal and satellite icons; setInfoWindow decides from the DeviceParams
	 * preference which of them show.
	 */
	private LinearLayout DeviceParams_LinearLayout;
	private LinearLayout Signal_LinearLayout;
	private LinearLayout navigation_LinearLayout;
	/**
	 * Ties the custom info window view to its marker; initMap sets it up with a 59 dp offset
	 * converted to pixels.
	 */
	private MapWrapperLayout mapWrapperLayout;
	/**
	 * A single inflated view is reused as the info window of the selected marker, and
	 * setInfoWindow rewrites its text views each time.
	 */
	private View CarInformationPopupWindow;
	/**
	 * Holds the latest confirm popup from showDialogPopupWindow, so its buttons dismiss whichever
	 * popup was built last.
	 */
	private PopupWindow DialogPopupWindow;
	/**
	 * View1 and View2 are the dividers between the parameter icons, shown according to how many
	 * DeviceParams entries are read.
	 */
	private View View1;
	private View View2;
	private LocationManager locationManager;
	/**
	 * initMap sets it to the network provider, and the location checkbox reads the last known fix
	 * from it.
	 */
	private String provider;
	/**
	 * Stays null until the location checkbox is checked and the provider has a last known fix;
	 * DrawableCarInformation tests it before drawing the phone marker.
	 */
	private Location mylastknowlocation;
	private Animation hyperspaceJumpAnimation;
	/**
	 * Shown while a command is sent; cancelling it cancels the running command task through the
	 * listener set in init.
	 */
	private Dialog progressDialog;

	//定位
	private TextView LocationTime_TextView,LocationType_TextView,NickName_TextView,LocationAddress_TextView;
	private ImageView Battery_ImageView,Signal_ImageView,Satellite_ImageView,Call_Image,CallOrder_Image;
	private ImageView Map_Enlarge_Image,Map_Narrow_Image,title_imageview;
	public ImageView main_location_navigation;

	//服务器操作类
	private SendCommandDAL sendCommandDAL;
	/**
	 * One model is reused for every command: the click handlers refill its device fields from
	 * preferences, and CmdCode and Params are set on the worker thread.
	 */
	private SendCommandModel sendCommandModel;
	/**
	 * Keeps the latest command task so the dialog's cancel listener can reach it.
	 */
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	//个人追踪
	private PersonTrackingDAL personTrackingDAL;
	/**
	 * Latest device-list task; stopTimeIntervalService cancels it when the activity pauses.
	 */
	private AsyncPersonTracking asyncPersonTracking;
	/**
	 * Filled once in init from preferences, so its DeviceId is the one stored when the activity
	 * started.
	 */
	private PersonTrackingRequestModel personTrackingRequestModel;
	private DeviceListAdapter deviceListAdapter;
	/**
	 * Devices from the last successful response. The list is cleared and refilled in place, so
	 * every drawing method shares the same object, and selectorPosition indexes into it.
	 */
	private List<DeviceListModel> deviceListModelList;

	//地图标注变量
	private GoogleMap mGoogleMap;
	/**
	 * moveToPoint clears it on the first camera move.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Map taps hide the info window and set this false, marker taps show it and set it true, and
	 * setInfoWindow reopens the window only while it is true.
	 */
	boolean isShowPopupWindow = true;//是否显示标注悬浮窗口
	/**
	 * carMarker is the selected device's marker; phoneMarker marks the phone's own position when
	 * the location checkbox is on.
	 */
	private Marker carMarker,phoneMarker;
	/**
	 * MyLocationLatLng and selectorCarLatLng are the start and end points for navigation.
	 */
	private LatLng selectorCarLatLng,MyLocationLatLng;
	/**
	 * Index of the selected device in deviceListModelList; refreshDevice resets it to 0.
	 */
	private Integer selectorPosition=0;
	/**
	 * Last reverse-geocoded address; when it is empty setInfoWindow hides the address line.
	 */
	private String LocationAddress="";
	/**
	 * The camera-change listener keeps this equal to the current zoom, so moveToPoint keeps the
	 * user's zoom across refreshes.
	 */
	private float zoomlevel = 16;//默认地图放大等级

	//定时刷新服务
	private IntentFilter intentFilter;
	private TimeIntervalReceiver timeIntervalReceiver;
	/**
	 * Starts TimeIntervalService with a "TimeInterval" extra in milliseconds.
	 */
	private Intent timeIntervalIntent;

	//地址接口
	private AsyncGoogleAddress asyncGoogleAddress;
	private GoogleAddressDAL googleAddressDAL;
	private GoogleAddressModel googleAddressModel;

	private RxPermissions rxPermissions;
	@Override
	public void init() {
		context=this;
		rxPermissions = new RxPermissions(this);
		// 开启权限请求日志
		rxPermissions.setLogging(true);
		globalVariablesp = context.getSharedPreferences("globalvariable",Context.MODE_PRIVATE);

		initMap();

		//初始化变量
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		asyncGoogleAddress = new AsyncGoogleAddress();
		googleAddressDAL = new GoogleAddressDAL();
		googleAddressModel = new GoogleAddressModel();

		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// -1 and the empty string are the defaults when no user or token is stored.
		sendCommandModel.UserId=globalVariablesp.getInt("UserID", -1);
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");

		//个人追踪变量
		deviceListModelList = new ArrayList<DeviceListModel>();
		personTrackingDAL = new PersonTrackingDAL();
		personTrackingRequestModel = new PersonTrackingRequestModel();
		personTrackingRequestModel.UserId=globalVariablesp.getInt("UserID", -1);
		personTrackingRequestModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		personTrackingRequestModel.Token=globalVariablesp.getString("Access_Token", "");
		// The map type comes from Constant, so the server returns coordinates for that map.
		personTrackingRequestModel.MapType= Constant.MapType;
		getPersonTrackingData();

		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// Back or a tap outside closes the dialog, and the listener below then cancels the command
		// that is still running.
		progressDialog.setCancelable (true);
		progressDialog.setOnCancelListener (new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});

		//定时服务
		intentFilter = new IntentFilter();
		// The action name has the package name appended; TimeIntervalReceiver builds the same
		// string to compare against, so both places must build it the same way.
		intentFilter.addAction("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context));
		timeIntervalReceiver = new TimeIntervalReceiver();
		timeIntervalIntent = new Intent(context, TimeIntervalService.class);
		// RefreshValue holds seconds as an integer string; for example "30" gives a TimeInterval
		// of 30000 ms, and with no stored value the interval is 10 s.
		if(!"".equals(globalVariablesp.getString("RefreshValue", ""))){
			Integer RefreshTime=Integer.valueOf(globalVariablesp.getString("RefreshValue", ""));//刷新频率
			Log.i("RefreshSetting", "MainDrawValue=" + RefreshTime);
			//设置服务时间
			timeIntervalIntent.putExtra("TimeInterval", RefreshTime*1000);
		}else{
			timeIntervalIntent.putExtra("TimeInterval", 10*1000);
		}
	}

	/**
	 * 作用:绑定谷歌地图
	 */
	private void initMap() {
		MapFragment mMapFragment=(MapFragment)getFragmentManager().findFragmentById(R.id.googleMap);
		mapWrapperLayout=(MapWrapperLayout)findViewById(R.id.map_relative_layout);

		// The map must exist here, because every listener and marker call below uses mGoogleMap.
		mGoogleMap = mMapFragment.getMap();
		// The built-in my-location layer is off; the phone's position is drawn with its own
		// phoneMarker instead.
		mGoogleMap.setMyLocationEnabled(false);
		// The built-in zoom buttons are hidden because Map_Enlarge_Image and Map_Narrow_Image
		// replace them.
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		// The offset is 39 + 20 = 59 dp; at a density of 2.0, getPixelsFromDp gives (int)(118 +
		// 0.5) = 118 px.
		mapWrapperLayout.init(mGoogleMap,getPixelsFromDp(context, 39 + 20));
		locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
		// The last known location is always read from the network provider.
		provider = LocationManager.NETWORK_PROVIDER;
	}

	/**
	 * 作用:把dp值转化成像素值
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 59 dp at a density of 1.5
		// gives 88.5 + 0.5 = 89 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 地图显示到指定的地址
	 *
	 * @param ll
	 */
	private void moveToPoint(LatLng ll) {
		// The first move zooms to 16, and later moves use zoomlevel, which by then follows the
		// user's zoom.
		if (isFirstLoc) {
			isFirstLoc = false;
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));
		} else {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, zoomlevel));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_person_google_tracking;
	}

	@Override
	public void initView() {
		// The animation is loaded here; AsyncTaskRefresh clears any animation on the navigation
		// button one second after each fetch.
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,R.anim.loading_animation);
		title_imageview=(ImageView)findViewById(R.id.title_imageview);
		title_imageview.setVisibility(View.VISIBLE);
		TextView title_textview=(TextView)findViewById(R.id.title_textview);
		title_textview.setVisibility(View.VISIBLE);
		title_textview.setText(R.string.kq_devicelist_reallocation);

		//地图监听
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// A tap hides the window only while it is open and a selected marker exists, and
				// the flag flips so the next marker tap can reopen it.
				if(isShowPopupWindow){
					if(carMarker!=null){
						carMarker.hideInfoWindow();
						isShowPopupWindow=!isShowPopupWindow;
					}
				}
				Log.i("mBaiduMap", "onMapClick");
			}
		});

		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if(!isShowPopupWindow){
					marker.showInfoWindow();
					isShowPopupWindow=!isShowPopupWindow;
				}
				Log.i("mBaiduMap", "OnMarkerClick"+marker.getTitle());
				// Returning false keeps the map's default marker behaviour, which also centres the
				// camera on the marker.
				return false;
			}
		});

		mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// Registers the marker and view with the wrapper so that touches on the popup
				// reach the view; the whole view is returned as the window, so getInfoContents is
				// not used.
				mapWrapperLayout.setMarkerWithInfoWindow(marker, CarInformationPopupWindow);
				return CarInformationPopupWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		//地图监听
		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				// Keeps zoomlevel in step with every camera move, including the ones made by the
				// zoom buttons and by moveToPoint.
				zoomlevel=cameraPosition.zoom;
				Log.i("zoomlevel", "zoomlevel="+zoomlevel);
			}
		});

		//初始化地图上标注信息弹窗数据
		CarInformationPopupWindow=LayoutInflater.from(this).inflate(R.layout.car_information_google_popuwindow_view,null);
		LocationTime_TextView=(TextView)CarInformationPopupWindow.findViewById(R.id.LocationTime_TextView);
		LocationType_TextView=(TextView)CarInformationPopupWindow.findViewById(R.id.LocationType_TextView);
		NickName_TextView=(TextView)CarInformationPopupWindow.findViewById(R.id.NickName_TextView);
		LocationAddress_TextView=(TextView)CarInformationPopupWindow.findViewById(R.id.LocationAddress_TextView);
		//即时定位
		device_instant_location=(TextView)findViewById(R.id.device_instant_location);
		device_instant_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A device shared with this user cannot take commands, so only a toast is shown.
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				}else{
					// Device id, model and token are read again because refreshDevice may have
					// changed the selected device since init.
					sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue","");
					sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					// Each send gets its own cached thread pool, so it starts at once whatever
					// other tasks are running.
					asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),"0039","");//下发命令
					progressDialog.show();
				}
			}
		});
		//电量、信号、卫星数据
		DeviceParams_LinearLayout=(LinearLayout)findViewById(R.id.DeviceParams_LinearLayout);
		Battery_ImageView=(ImageView)findViewById(R.id.Battery_ImageView);
		Signal_ImageView=(ImageView)findViewById(R.id.Signal_ImageView);
		Satellite_ImageView=(ImageView)findViewById(R.id.Satellite_ImageView);
		//参数竖线
		View1=findViewById(R.id.view1);
		View2=findViewById(R.id.view2);

		//放大地图等级监听
		Map_Enlarge_Image=(ImageView)findViewById(R.id.Map_Enlarge_Image);
		Map_Enlarge_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button refuses only when zoomlevel equals the map's maximum; otherwise it
				// adds one locally, and the camera listener overwrites the value after the move.
				if(zoomlevel==mGoogleMap.getMaxZoomLevel()){
					Toast.makeText(PersonTrackingGoogleActivity.this,getString(R.string.app_map_zoom_max), Toast.LENGTH_SHORT).show();
				}else{
					zoomlevel=zoomlevel+1;
					if (!checkReady()) {
						return;
					}
					changeCamera(CameraUpdateFactory.zoomIn());
				}
			}
		});
		//缩小地图等级监听
		Map_Narrow_Image =(ImageView)findViewById(R.id.Map_Narrow_Image);
		Map_Narrow_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the zoom-in button: it refuses only at the minimum zoom and otherwise
				// steps down one level.
				if(zoomlevel==mGoogleMap.getMinZoomLevel()){
					Toast.makeText(PersonTrackingGoogleActivity.this,getString(R.string.app_map_zoom_min), Toast.LENGTH_SHORT).show();
				}else{
					zoomlevel=zoomlevel-1;
					if (!checkReady()) {
						return;
					}
					changeCamera(CameraUpdateFactory.zoomOut());
				}
			}
		});
		//打电话给SIM卡
		Call_Image=(ImageView)findViewById(R.id.Call_Image);
		// The call buttons start hidden, and nothing shown here makes them visible again.
		Call_Image.setVisibility(View.GONE);
		Call_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no SIM stored, a popup offers to open the device information screen;
				// otherwise the number is dialled directly, and any exception from startActivity
				// is swallowed.
				if(globalVariablesp.getString("SIM","").equals("")){
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null),"SIM");
				}else{
					try {
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:"+globalVariablesp.getString("SIM","")));

						startActivity(intent);
					} catch (Exception e) {

					}
				}
			}
		});

		CallOrder_Image=(ImageView)findViewById(R.id.CallOrder_Image);
		CallOrder_Image.setVisibility(View.GONE);
		// Sends the command through sendCommandToDevices; if the server replies with State_2200,
		// the MainPhone popup is shown instead of a toast.
		CallOrder_Image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				}else{
					sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue","");
					sendCommandModel.UserId=globalVariablesp.getInt("UserID", -1);
					sendCommandToDevices();
				}
			}
		});

		main_location_navigation =(ImageView)findViewById(R.id.main_location_navigation);
		main_location_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Both points must be set first; with a null start point the call throws
					// inside startGoogleMapNavigation, and this catch swallows it, so nothing
					// opens.
					startGoogleMapNavigation(MyLocationLatLng,selectorCarLatLng);
				}catch (Exception e){

				}
			}
		});

		//地图切换监听
		Map_Type_CheckBox=(CheckBox)findViewById(R.id.Map_Type_CheckBox);
		Map_Type_CheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows satellite imagery, unchecked the normal map.
				if(isChecked){
					mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				}else{
					mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});

		//我的位置切换监听
		Location_Type_CheckBox=(CheckBox)findViewById(R.id.Location_Type_CheckBox);
		Location_Type_CheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// RxPermissions emits a single value for the request, true only when both
					// location permissions are granted.
					rxPermissions
							.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
							.subscribe(granted -> {
								if (granted) {
									// A repeated platform check; it returns only when neither the
									// fine nor the coarse permission is held.
									if (ActivityCompat.checkSelfPermission(PersonTrackingGoogleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PersonTrackingGoogleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
										return;
									}
									//定位获取当前位置经纬度
									mylastknowlocation=locationManager.getLastKnownLocation(provider);
									if(mylastknowlocation!=null){
										MyLocationLatLng=new LatLng(mylastknowlocation.getLatitude(),mylastknowlocation.getLongitude());
										if(mylastknowlocation==null){
											mylastknowlocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
										}
										// The phone marker uses the device count as its title and
										// is anchored at its centre.
										phoneMarker=mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mylastknowlocation.getLatitude(),mylastknowlocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.myeyeslocation)).title(deviceListModelList.size()+"").anchor(0.5f, 0.5f));
										moveToPoint(MyLocationLatLng);
									}
								}
							});
				}else{
					// Unchecking moves the camera back to the selected device, but only when there
					// are devices.
					if(deviceListModelList.size()>0){
						moveToPoint(selectorCarLatLng);
					}
				}
			}
		});
	}

	/**
	 * Copies the first device into preferences and resets the selection to it; an empty list
	 * changes nothing. The device's FenceConfig and HealthConfig must be non-null. apply()
	 * updates the in-memory values at once, so DrawableCarInformation and setInfoWindow, which
	 * read DeviceParams, already see this device.
	 */
	public void refreshDevice(){
		if (deviceListModelList.isEmpty()) {
			return;
		}
		// clear removes every marker, including phoneMarker; DrawableCarInformation redraws them
		// below.
		mGoogleMap.clear();
		selectorPosition=0;
		globalVariablesp.edit()
				.putInt("DeviceID",deviceListModelList.get(0).Id)
				.putInt("Status", deviceListModelList.get(0).Status)
				.putInt("PositionType", deviceListModelList.get(0).PositionType)
				.putString("NickName",deviceListModelList.get(0).NickName)
				.putString("IMEI",deviceListModelList.get(0).SerialNumber)
				.putString("HeadImage",deviceListModelList.get(0).Avatar)
				.putString("Battery",deviceListModelList.get(0).Battery)
				.putString("Signal",deviceListModelList.get(0).Signal)
				.putString("Satellite", deviceListModelList.get(0).Satellite + "")
				.putString("Latitude",deviceListModelList.get(0).Latitude)
				.putString("Longitude",deviceListModelList.get(0).Longitude)
				.putBoolean("IsShared",deviceListModelList.get(0).IsShared)
				.putInt("UserGroupId",deviceListModelList.get(0).UserGroupId)
				.putInt("NewVoiceCount",deviceListModelList.get(0).NewVoiceCount)
				.putString("TypeValue",deviceListModelList.get(0).TypeValue)
				.putString("HomeFx",deviceListModelList.get(0).HomeFx)
				.putString("DeviceParams",deviceListModelList.get(0).DeviceParams)
				.putString("SIM",deviceListModelList.get(0).Sim)
				.putString("MainPhone",deviceListModelList.get(0).MainPhone)
				.putString("SaleServiceName",deviceListModelList.get(0).SaleServiceName)
				.putString("SaleServiceInfo",deviceListModelList.get(0).SaleServiceInfo)
				.putString("SaleServicePhone",deviceListModelList.get(0).SaleServicePhone)
				.putString("DeviceUtcTime",deviceListModelList.get(0).DeviceUtcTime)
				.putBoolean("QuickListen", deviceListModelList.get(0).QuickListen)

				.putBoolean("Period", deviceListModelList.get(0).FenceConfig.Period)
				.putString("AlarmType",deviceListModelList.get(0).FenceConfig.AlarmType)
				.putInt("Maximum",deviceListModelList.get(0).FenceConfig.Maximum)

				.putBoolean("IsNeedSwitch",deviceListModelList.get(0).FenceConfig.IsNeedSwitch)
				.putBoolean("Step", deviceListModelList.get(0).HealthConfig.Step)
				.putBoolean("Sleep", deviceListModelList.get(0).HealthConfig.Sleep)
				.putBoolean("HeartRate", deviceListModelList.get(0).HealthConfig.HeartRate)
				.putBoolean("BloodPressure", deviceListModelList.get(0).HealthConfig.BloodPressure)
				.putBoolean("BloodSugar", deviceListModelList.get(0).HealthConfig.BloodSugar)
				.putBoolean("IsMonitor",deviceListModelList.get(0).IsMonitor)
				.apply();

		DrawableCarInformation();
	}
	/**
	 * 作用:获取个人追踪的设备数据。
	 */
	public void getPersonTrackingData(){
		// A new task is needed for each fetch; the field keeps the latest one so
		// stopTimeIntervalService can cancel it.
		asyncPersonTracking = new AsyncPersonTracking();
		asyncPersonTracking.executeOnExecutor(Executors.newCachedThreadPool());
	}
	/**
	 * 作用:向设备发送命令。
	 */
	public void sendCommandToDevices(){
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		// The loading dialog is shown after the task starts, and onPostExecute dismisses it on
		// every path.
		asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),"0072","");
		progressDialog.show();
	}
	@Override
	protected void processClick(View view) {

	}

	@Override
	public void initListener() {
		title_imageview.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}
	/**
	 * Builds a directions URL from the start and end coordinates and the app language, and opens
	 * it with ACTION_VIEW. When the Maps app's data directory exists, the intent is aimed at its
	 * MapsActivity; otherwise any handler for the URL opens it.
	 */
	private void startGoogleMapNavigation(LatLng startll,LatLng endll) {
		double olatitude = startll.latitude;
		double olongitude = startll.longitude;
		double dlatitude = endll.latitude;
		double dlongitude = endll.longitude;
		new ToolsClass();
		Uri uri = Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
				+ "&saddr=" + olatitude + "," + olongitude + "&daddr=" + dlatitude + ","
				+ dlongitude + "&hl=" + ToolsClass.GetLanguage());

		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		File isGoogleMapFile = new File("/data/data/com.google.android.apps.maps");
		if (isGoogleMapFile.exists()) {
			i.addFlags(0);
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		}
		startActivity(i);
	}

	/**
	 * 作用:绘制地图上标注显示的信息及设备车标
	 */
	public void DrawableCarInformation(){
		//清除覆盖物
		mGoogleMap.clear();
		// Every device gets its own marker. carMarker holds the selected device's marker, so
		// setInfoWindow, also when the address arrives after the loop, opens the window on it.
		for(int i=0;i<deviceListModelList.size();i++){
			//绘制地图上的标注
			double IocnLatitude=0;//设备纬度
			double IocnLongitude=0;//设备经度
			// If a coordinate string fails to parse, it stays 0, so a device with an empty
			// Latitude is drawn at latitude 0.
			try {
				IocnLatitude=Double.parseDouble(deviceListModelList.get(i).Latitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				IocnLongitude=Double.parseDouble(deviceListModelList.get(i).Longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LatLng carLatLng=new LatLng(IocnLatitude,IocnLongitude);

			// Each device gets a freshly inflated view, so the background and avatar of one device
			// never carry over to the next.
			View carLocationView = LayoutInflater.from(context).inflate(R.layout.home_location_view, null);
			RelativeLayout location_image_RelativeLayout=(RelativeLayout)carLocationView.findViewById(R.id.location_image_RelativeLayout);

			//车图标
			int IconId;
			Log.i("PositionType", "PositionType="+deviceListModelList.get(i).PositionType);
			// Only Status 1 or 2 counts as online; then PositionType 1, 2 or 3 picks the online,
			// lbs or wifi background. For example, Status 2 with PositionType 3 gives the wifi
			// background, and Status 0 gives the offline one whatever the position type.
			if(!(deviceListModelList.get(i).Status==1||deviceListModelList.get(i).Status==2)){
				IconId=R.drawable.device_location_offline_bg;
			}else if(deviceListModelList.get(i).PositionType==1){
				IconId=R.drawable.device_location_online_bg;
			}else if(deviceListModelList.get(i).PositionType==2){
				IconId=R.drawable.device_location_lbs_bg;
			}else if(deviceListModelList.get(i).PositionType==3){
				IconId=R.drawable.device_location_wifi_bg;
			}else{
				IconId=R.drawable.device_location_offline_bg;
			}
			location_image_RelativeLayout.setBackgroundResource(IconId);

			CircularImage location_image=(CircularImage) carLocationView.findViewById(R.id.location_image);
			finalBitmap.display(location_image, deviceListModelList.get(i).Avatar);
			
			// Marker icons must be bitmaps, so the view is rendered to one and is not kept.
			Bitmap bm = ToolsClass.getBitmapFromView(carLocationView);
			BitmapDescriptor bdView = BitmapDescriptorFactory.fromBitmap(bm);
			//设置标注数据
			Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(carLatLng).icon(bdView));
			//设置车标悬浮窗口
			if(i==selectorPosition){
				carMarker = marker;
				// The lookup starts before setInfoWindow, so the window first shows the previous
				// LocationAddress and is redrawn when the reply arrives.
				getDeviceAddress();
				selectorCarLatLng=carLatLng;
				setInfoWindow();
				// The camera centres on the device unless the location checkbox is on and a phone
				// fix exists. In that case the phone marker, removed by clear, is redrawn and the
				// camera follows the phone.
				if(!Location_Type_CheckBox.isChecked() || mylastknowlocation==null){
					moveToPoint(selectorCarLatLng);
				}else{
					phoneMarker=mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(mylastknowlocation.getLatitude(),mylastknowlocation.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.myeyeslocation)).title(deviceListModelList.size()+"").anchor(0.5f, 0.5f));
					moveToPoint(MyLocationLatLng);
				}
			}
		}
	}
	
	/**
	 * 作用:设备切换时，获取设备的地址信息。
	 */
	public void getDeviceAddress(){
		// Guards a call made before init has loaded the preferences.
		if (globalVariablesp == null) {
			return;
		}
		AsyncGoogleAddress asyncGoogleAddress = new AsyncGoogleAddress();
		asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * 作用:设置窗口信息
	 */
	public void setInfoWindow(){
		// getStringToCal's result is cut to its first 16 characters, so it must be at least 16
		// characters long or subSequence throws.
		LocationTime_TextView.setText(new ToolsClass().getStringToCal(deviceListModelList.get(selectorPosition).DeviceUtcTime).subSequence(0,16));
		// CaseData maps the position type to a string resource id, which is then resolved to text.
		LocationType_TextView.setText(
				context.getString(new CaseData().returnLocationType(deviceListModelList.get(selectorPosition).PositionType)));
		NickName_TextView.setText(deviceListModelList.get(selectorPosition).NickName);
		
			Battery_ImageView.setImageResource(
					new CaseData().returnBattryIconID(deviceListModelList.get(selectorPosition).Battery));
		Signal_ImageView.setImageResource(
				new CaseData().returnSinalIconID(deviceListModelList.get(selectorPosition).Signal));
		Satellite_ImageView.setImageResource(
				new CaseData().returnSatelliteIconID(deviceListModelList.get(selectorPosition).Satellite));
		
		// An empty address hides the line, so no blank row is shown while the lookup is pending or
		// after it fails.
		if(LocationAddress.equals("")){
			LocationAddress_TextView.setVisibility(View.GONE);
		}else{
			LocationAddress_TextView.setVisibility(View.VISIBLE);
			LocationAddress_TextView.setText(LocationAddress);
		}
		
		// DeviceParams is a comma-separated list of codes; for example "201,203" shows the battery
		// and satellite icons and gives Length 2.
		String[] DeviceParams = globalVariablesp.getString("DeviceParams","").split(",");
		
		int Length;
		// Everything is hidden first so that icons of the previously selected device do not
		// remain.
		DeviceParams_LinearLayout.setVisibility(View.GONE);
		Battery_ImageView.setVisibility(View.GONE);
		Signal_ImageView.setVisibility(View.GONE);
		Satellite_ImageView.setVisibility(View.GONE);
		View1.setVisibility(View.GONE);
		View2.setVisibility(View.GONE);
		if(!globalVariablesp.getString("DeviceParams","").equals("")){
			DeviceParams_LinearLayout.setVisibility(View.VISIBLE);
			// Only the first three entries are read; "201,202,203,204" splits into 4 parts, Length
			// becomes 3, and 204 is ignored.
			if(DeviceParams.length>3){
				Length=3;
			}else{
				Length=DeviceParams.length;
			}
			for (int i = 0; i < Length; i++) {
				// Each entry must be an integer string or Integer.valueOf throws; unknown codes
				// leave every icon hidden.
				switch (Integer.valueOf(DeviceParams[i])) {
				case 201:
					Battery_ImageView.setVisibility(View.VISIBLE);
					break;
				case 202:
					Signal_ImageView.setVisibility(View.VISIBLE);
					break;
				case 203:
					Satellite_ImageView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			// Dividers follow the capped entry count rather than the visible icons. Two entries
			// show view1, three or more show both.
			switch (Length) {
			case 2:
				View1.setVisibility(View.VISIBLE);
				break;
			case 3:
				View1.setVisibility(View.VISIBLE);
				View2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}else{
			// With no parameters the row becomes INVISIBLE, keeping its space, rather than the
			// GONE set above.
			DeviceParams_LinearLayout.setVisibility(View.INVISIBLE);
		}
		try {
			getResources().getDrawable(R.drawable.device_location_offline_bg);
		} catch (Exception e) {

		}

		// The window is reopened only if the user has not closed it by tapping the map.
		if(isShowPopupWindow){
			carMarker.showInfoWindow();
		}
	}

	private void changeCamera(CameraUpdate update) {
		// The camera moves at once, without animation.
		changeCamera(update, null);
	}

	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {

		// moveCamera applies the update immediately; the camera listener then records the new
		// zoom.
		mGoogleMap.moveCamera(update);
	}

	private boolean checkReady() {
		// Zoom clicks do nothing once onDestroy has set mGoogleMap to null.
		if (mGoogleMap == null) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Shows a centred confirm popup. Confirm with mark "SIM" stores DeviceInformationFormMark and
	 * opens DeviceInformationActivity, "MainPhone" opens CommandListActivity, and any other mark
	 * makes confirm do nothing.
	 */
	public void showDialogPopupWindow(String title,final String mark){
		View DialogView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);
		TextView DialogTitle_TextView=(TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(title);

		TextView Cancel_TextView=(TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});

		TextView Confirm_TextView=(TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mark.equals("SIM")){
					globalVariablesp.edit().putString("DeviceInformationFormMark","ProductFunction").apply();
					ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
					DialogPopupWindow.dismiss();
				}else if(mark.equals("MainPhone")){
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
					DialogPopupWindow.dismiss();
				}
			}
		});
		DialogPopupWindow = new PopupWindow(DialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		//解决弹出SoftInputMode窗口被输入法挡住部分的问题
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		//解决弹出SoftInputMode窗口按钮和输入法重叠的问题
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// CallOrder_Image serves only as the anchor for the window; the popup is centred on the
		// screen.
		DialogPopupWindow.showAtLocation(CallOrder_Image, Gravity.CENTER, 0, 0);
	}

	/**
	 * 开启服务
	 */
	public void startTimeIntervalService(){
		// The receiver is registered before the service starts, so the first broadcast is not
		// missed.
		registerReceiver(timeIntervalReceiver, intentFilter);
		startService(timeIntervalIntent);
	}
	/**
	 * 停止服务
	 */
	public void stopTimeIntervalService(){
		// unregisterReceiver throws if the receiver is not registered, so start and stop must stay
		// paired, as onResume and onPause pair them.
		unregisterReceiver(timeIntervalReceiver);
		stopService(timeIntervalIntent);
		try {
			// The catch also covers the case where no fetch task exists yet.
			asyncPersonTracking.cancel(true);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 用于在地图上显示当前地址的异步线程类。
	 */
	class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {
		public AsyncGoogleAddress() {
			super();
		}

		@Override
		protected Integer doInBackground(Integer... pargam) {
			// The coordinates come from the OLat and OLng preference keys, not from the selected
			// device's list entry.
			googleAddressDAL.GoogleAddress(globalVariablesp.getString("OLat","")
					,globalVariablesp.getString("OLng",""), ToolsClass.GetLanguage());//获取逆地址信息。
			return googleAddressDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// State 0 means success; the address is then stored and the window redrawn, and any
			// exception there is swallowed.
			if (result == 0) {
				try {
					googleAddressModel = googleAddressDAL.returnGoogleAddressModel();
					LocationAddress=googleAddressModel.address;
					setInfoWindow();
					Log.i("Address","googleAddressModel="+googleAddressModel.address
							+"geoFenceModel="+LocationAddress);
				} catch (Exception e) {

				}
			}else{
				Toast.makeText(context,context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 异步发送命令类
	 * @ClassName: AsyncSendCommandToDevices_Thinkrace
	 */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the command code and params[1] its parameters, so callers must pass
			// both values.
			sendCommandModel.CmdCode=params[0];
			sendCommandModel.Params=params[1];
			// The field is replaced before the send, so onPostExecute reads the state of this
			// send.
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the result used to signal a failed request; any other result is
			// judged by the DAL's state.
			if(!result.equals("NetworkError")){
				int State=sendCommandDAL.returnState();
				if(State==Constant.State_0){
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendSuccess),Toast.LENGTH_LONG).show();
				}else if(State==Constant.State_1800){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
				}else if(State==Constant.State_1801){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
				}else if(State==Constant.State_1802){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1802),Toast.LENGTH_SHORT).show();
				}else if(State==Constant.State_2200){
					// The dialog is closed before the MainPhone popup opens.
					progressDialog.dismiss();
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_MainPhone_Null),"MainPhone");
				}else{
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendFailure),Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on every path, including after the popup.
			progressDialog.dismiss();
		}

	}
	
	@Override
	public void onResume() {
		// The listener is registered on every resume, and the interval service is started with it.
		mGoogleMap.setOnMyLocationChangeListener(myLocationChangeListener);
		startTimeIntervalService();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the interval refresh and cancels any running fetch while the activity is not
		// visible.
		stopTimeIntervalService();
	}

	@Override
	public void onDestroy() {
		// Both references are dropped, so nothing can use the map after the activity is destroyed.
		myLocationChangeListener = null;
		mGoogleMap =null;
		super.onDestroy();
	}
	/**
	 * Updates MyLocationLatLng on each fix; while the location checkbox is checked it moves
	 * phoneMarker and the camera to the new position.
	 */
	GoogleMap.OnMyLocationChangeListener  myLocationChangeListener=new GoogleMap.OnMyLocationChangeListener() {
		@Override
		public void onMyLocationChange(Location location) {
			if (location != null) {
				 MyLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				Log.i("maplovation", "最新的定位坐标为：" + location.getLatitude() + "  " + location.getLongitude());
				if(Location_Type_CheckBox.isChecked()){
					// Relies on phoneMarker having been added by the checkbox handler or by
					// DrawableCarInformation.
					phoneMarker.setPosition(new LatLng(MyLocationLatLng.latitude, MyLocationLatLng.longitude));
					moveToPoint(MyLocationLatLng);
				}
			}
		}
	};
	//获取设备所有数据
	class AsyncPersonTracking extends AsyncTask<Integer, String, String>{
		/**
		 * Each task has its own DAL, so overlapping refreshes do not share response state.
		 */
		private PersonTrackingDAL trackingDAL;
		@Override
		protected String doInBackground(Integer... params) {
			trackingDAL = new PersonTrackingDAL();
			return trackingDAL.PersonDeviceList(personTrackingRequestModel);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!result.equals("NetworkError")){
				// Only State_0 replaces the list; a null return model leaves the list empty and
				// the map as it was.
				if(trackingDAL.returnState()==Constant.State_0){
					deviceListModelList.clear();
					DeviceListReturnModel mDeviceListReturnModel=trackingDAL.returnDeviceListReturnModel();
					if (mDeviceListReturnModel != null) {
						deviceListModelList.addAll(mDeviceListReturnModel.Items);
						// refreshDevice selects the first device, stores it and redraws all
						// markers.
						refreshDevice();
					}
				}
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Started after every response, success or failure, to clear the navigation button's
			// animation one second later.
			AsyncTaskRefresh asyncTaskRefresh = new AsyncTaskRefresh();
			asyncTaskRefresh.executeOnExecutor(Executors.newCachedThreadPool());
			progressDialog.dismiss();
		}
	}
	/**
	 * 详细描述：等待一秒后清除导航按钮的动画
	 * @ClassName: AsyncTaskRefresh
	 */
	class AsyncTaskRefresh extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			
			try {
				// The wait runs off the UI thread; onPostExecute then runs on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}
		@Override
		protected void onPostExecute(String resultString) {
			//清除导航按钮动画
			if(main_location_navigation!=null)
				main_location_navigation.clearAnimation();
		}
	}
	/**
	 * 时间间隔刷新广播
	 * @ClassName: TimeIntervalReceiver
	 */
	public class TimeIntervalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//从Intent中获取设置的动作
			String action = intent.getAction();
			// Ignores broadcasts whose action does not match the string registered in init.
			if (action.equals("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context))) {
				getPersonTrackingData();//获取设备数据
			}
		}
	}
}
