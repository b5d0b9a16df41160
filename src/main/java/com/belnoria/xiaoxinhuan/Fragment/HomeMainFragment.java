/*
 * Shows the user's tracked devices on a map, with one marker per device, a swipeable strip for
 * picking the selected device, and a bubble showing that device's time, location type, name and
 * looked-up address. A device is selected either from the strip or by tapping its marker.
 * Selecting one writes all its fields into the "globalvariable" shared preferences, redraws every
 * marker and refreshes the bubble, and other code reads the current device back from those
 * preferences. The device list is the host activity's own list object, and refreshDeviceList
 * rebuilds the strip from it. Side controls zoom the map, switch the map type, follow the phone's
 * position, dial the device's SIM, trigger a refresh broadcast, and send a device command in a
 * background task whose outcome is shown as a toast or a dialog.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.belnoria.xiaoxinhuan.Adapter.DeviceListAdapter;
import com.belnoria.xiaoxinhuan.Logic.AddressDAL;
import com.belnoria.xiaoxinhuan.Logic.AddressDAL.GetAddressListener;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.Model.GetAddressByLatLngRequestModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.MainDrawerLayoutActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.util.CaseData;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ResolveData;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class HomeMainFragment extends Fragment{

	/**
	 * Refresh button. A click broadcasts the refresh action and asks the host activity to start
	 * its interval service.
	 */
	public ImageView Refresh_Image;
	private ImageView Map_Enlarge_Image,Map_Narrow_Image,Call_Image,CallOrder_Image,
	Battery_ImageView,Signal_ImageView,Satellite_ImageView;
	private LinearLayout DeviceParams_LinearLayout,Navigation_LinearLayout;
	private Gallery Device_Gallery;
	private CheckBox Map_Type_CheckBox, Location_Type_CheckBox;
	private TextView LocationAddress_TextView,LocationType_TextView,LocationTime_TextView,NickName_TextView;
	/**
	 * CarInformationPopupWindow is the single inflated bubble layout reused by every InfoWindow.
	 * View1 and View2 are shown when two or three device parameters are listed.
	 */
	private View CarInformationPopupWindow,View1,View2;
	private PopupWindow DialogPopupWindow;
	private Context context;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	/**
	 * A new instance is made before each send because an AsyncTask can be executed only once. The
	 * dialog's cancel listener always cancels whichever instance this field holds at that moment.
	 */
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	/**
	 * Holds the login's UserID and Access_Token and every field of the selected device. Other
	 * screens read the current device from here.
	 */
	private SharedPreferences globalVariablesp;
	
	//获取地图控件引用
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private IntentFilter intentFilter;
    private Intent TimeIntervalIntent;
    private OverlayOptions carOverlay;
    private Marker carMarker;
    /**
     * Rebuilt by setInfoWindow on every refresh. The marker click listener reshows whatever
     * instance was built last.
     */
    private InfoWindow CarInfoWindow;
    private Dialog progressDialog;
    private DeviceListAdapter deviceListAdapter;
    public MyLocationListenner myListener = new MyLocationListenner();
    private FinalBitmap finalBitmap;
    private LocationClient mLocClient;
    private List<DeviceListModel> deviceListModelList;
    /**
     * Refreshed from the live map status before each zoom step, so pinch zooming between clicks is
     * taken into account.
     */
    private float zoomlevel;
    private LatLng myLocationLatLng,selectorCarLatLng;
    /**
     * When true, the next location fix recenters the map on the phone. It is set when follow mode
     * is switched on, and cleared by that first fix and by onResume.
     */
    boolean isFirstLoc = true;
    /**
     * Tracks whether the bubble should be visible. A map tap hides the bubble and clears this
     * flag, and a marker tap shows it and sets the flag. setInfoWindow only puts up a new bubble
     * while the flag is true.
     */
    boolean showPopupWindow = true;
    /**
     * Looked-up address of the selected device. It is emptied whenever the selection changes, so
     * the bubble hides the old address until the new lookup answers.
     */
    private String LocationAddress = "";
    /**
     * Index of the selected device in deviceListModelList. It is also how markers are told apart,
     * because each marker's z-index is its list index.
     */
    private Integer selectorPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// context must be set first, because the preferences, the image loader and the loading
		// dialog are all built from it.
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();

		// If no login has been stored, the request starts with UserId -1 and an empty token.
		sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

		progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog cancels the running command task. A cancelled AsyncTask
		// skips onPostExecute, so no result toast follows.
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSendCommandToDevices_Thinkrace.cancel(true);
			}
		});

		// Keeps a reference to the activity's list object, not a copy, so changes the activity
		// makes to that list are seen here.
		deviceListModelList = ((MainDrawerLayoutActivity) getActivity()).deviceListModelList;

		super.onCreate(savedInstanceState);
		
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_main_fragment_view, null);
		// Read again so the view is built against the list object the activity holds at that
		// moment.
		deviceListModelList = ((MainDrawerLayoutActivity) getActivity()).deviceListModelList;
		GetView(view);
		return view;
	}

	public void GetView(View view){
		
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		
		// Starts at zoom level 14. The cast to int drops any fraction, so a status zoom of 14.6
		// would be stored as 14.0.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.animateMapStatus(u);
		zoomlevel = (int) mBaiduMap.getMapStatus().zoom;
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapPoiClick(MapPoi mapPoi) {
				
			}
			
			@Override
			public void onMapClick(LatLng latLng) {
				// Only hides the bubble when it is currently meant to be visible, so repeated taps
				// leave the flag consistent.
				if(showPopupWindow){
					mBaiduMap.hideInfoWindow();
					showPopupWindow=!showPopupWindow;
				}
				Log.i("mBaiduMap", "onMapClick");
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Tapping any marker brings back a bubble that was hidden by a map tap.
				if(!showPopupWindow){
					mBaiduMap.showInfoWindow(CarInfoWindow);
					showPopupWindow=!showPopupWindow;
				}
				Log.i("mBaiduMap", "OnMarkerClick"+marker.getZIndex());
				// The selected marker has z-index size()+1 and every other marker has its list
				// index. Tapping the selected marker therefore keeps the current selection and its
				// address. Example: with 3 devices and device 1 selected, the markers carry 0, 4
				// and 2, and tapping the one with 2 selects device 2 and clears the address.
				if(marker.getZIndex()!=deviceListModelList.size()+1){
					LocationAddress = "";
					selectorPosition = marker.getZIndex();
				}
				// Moves the strip to the tapped device. When the position changes, the strip's
				// selection listener performs the actual switch.
				Device_Gallery.setSelection(selectorPosition);
				return false;
			}
		});
		//实例化定位服务
		mLocClient = new LocationClient(getActivity());
		//注册监听
		mLocClient.registerLocationListener(myListener);
		// The client is only configured here. Location updates begin when onResume runs or when
		// the follow-location box is checked.
		LocationClientOption option = new LocationClientOption();
		//平常使用和设置精度有关，精度越高，GPS耗电越严重，越不稳定
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//设置true就一直打开着GPS
		option.setOpenGps(true);
		//设置百度坐标系
		option.setCoorType("bd09ll");
		//设置扫描时间
		option.setScanSpan(2000);
		//要获取位置信息，此处一定要设置true，否则获取不了位置信息
		option.setIsNeedAddress(true);
		//需要获取手机方向信息
		option.setNeedDeviceDirect(true);
        //把option中的属性设置到mLocClient中
		mLocClient.setLocOption(option);
		
		//设置气泡
		CarInformationPopupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.car_information_popuwindow_view, null);
		LocationTime_TextView = (TextView) CarInformationPopupWindow.findViewById(R.id.LocationTime_TextView);
		LocationType_TextView = (TextView) CarInformationPopupWindow.findViewById(R.id.LocationType_TextView);
		NickName_TextView = (TextView) CarInformationPopupWindow.findViewById(R.id.NickName_TextView);
		LocationAddress_TextView = (TextView) CarInformationPopupWindow.findViewById(R.id.LocationAddress_TextView);
		Navigation_LinearLayout = (LinearLayout) CarInformationPopupWindow.findViewById(R.id.Navigation_LinearLayout);
		Navigation_LinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a route from the phone's last fix to the selected device. If the map
				// app's data directory exists on this phone, the native navigation is opened,
				// otherwise the web version. Any exception is caught and ignored, so a failed
				// launch leaves the screen unchanged.
				try {    
					  NaviParaOption para = new NaviParaOption();    
					  para.startPoint(myLocationLatLng);    
					  para.startName(context.getString(R.string.Navigation_Start));    
					  para.endPoint(selectorCarLatLng);    
					  para.endName(context.getString(R.string.Navigation_End));    
					  if(new File("/data/data/com.baidu.BaiduMap").exists()){
						  
						  BaiduMapNavigation.openBaiduMapNavi(para, getActivity());  
					  }	else{
						  BaiduMapNavigation.openWebBaiduMapNavi(para, getActivity());  
					  }				  
				} catch (Exception e) {  
					  
				}  
			}
		});
		// These status icons sit in the fragment's main layout, not in the bubble, but
		// setInfoWindow updates them together with the bubble.
		DeviceParams_LinearLayout = (LinearLayout) view.findViewById(R.id.DeviceParams_LinearLayout);
		Battery_ImageView = (ImageView) view.findViewById(R.id.Battery_ImageView);
		Signal_ImageView = (ImageView) view.findViewById(R.id.Signal_ImageView);
		Satellite_ImageView = (ImageView) view.findViewById(R.id.Satellite_ImageView);
		
		View1 = view.findViewById(R.id.View1);
		View2 = view.findViewById(R.id.View2);
		Device_Gallery = (Gallery) view.findViewById(R.id.Device_Gallery);
		// With this off, a fling reports a selection only when it stops. Otherwise every device
		// passed during the fling would rewrite the preferences and redraw the map.
		Device_Gallery.setCallbackDuringFling(false);
		deviceListAdapter =new DeviceListAdapter(context, deviceListModelList);
		Device_Gallery.setAdapter(deviceListAdapter);
		Device_Gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// This is the main selection path. It pushes the device's unread voice count to
				// the activity, stores every field of the device, and then redraws the markers.
				deviceListAdapter.setSelectPosition(position);
				// Compares with the previous selection before it is overwritten, so the address is
				// only cleared when the device actually changes.
				if (selectorPosition != position) {
					LocationAddress = "";
				}
				MainDrawerLayoutActivity drawerLayoutActivity = (MainDrawerLayoutActivity) getActivity();
				drawerLayoutActivity.setNewVoiceCount(deviceListModelList.get(position).NewVoiceCount);
				selectorPosition=position;
				// commit() writes synchronously. That matters because setInfoWindow, reached
				// through DrawableCarInformation just below, reads DeviceParams back from these
				// preferences.
				globalVariablesp.edit()
				.putInt("DeviceID", deviceListModelList.get(position).Id)
				.putInt("Status", deviceListModelList.get(position).Status)
				.putInt("PositionType", deviceListModelList.get(position).PositionType)
				.putString("NickName", deviceListModelList.get(position).NickName)
				.putString("IMEI", deviceListModelList.get(position).SerialNumber)
				.putString("HeadImage", deviceListModelList.get(position).Avatar)
				.putString("Battery", deviceListModelList.get(position).Battery)
				.putString("Signal", deviceListModelList.get(position).Signal)
				.putString("Satellite", deviceListModelList.get(position).Satellite+"")
				.putString("Latitude", deviceListModelList.get(position).Latitude)
				.putString("Longitude", deviceListModelList.get(position).Longitude)
				.putBoolean("IsShared", deviceListModelList.get(position).IsShared)
				.putInt("UserGroupId", deviceListModelList.get(position).UserGroupId)
				.putInt("NewVoiceCount", deviceListModelList.get(position).NewVoiceCount)
				.putString("TypeValue", deviceListModelList.get(position).TypeValue)
				.putString("HomeFx", deviceListModelList.get(position).HomeFx)
				.putString("DeviceParams", deviceListModelList.get(position).DeviceParams)
				.putString("SIM", deviceListModelList.get(position).Sim)
				.putString("MainPhone", deviceListModelList.get(position).MainPhone)
				.putString("SaleServiceName", deviceListModelList.get(position).SaleServiceName)
				.putString("SaleServiceInfo", deviceListModelList.get(position).SaleServiceInfo)
				.putString("SaleServicePhone", deviceListModelList.get(position).SaleServicePhone)
				.putBoolean("QuickListen", deviceListModelList.get(position).QuickListen)
				
				.putBoolean("Period", deviceListModelList.get(position).FenceConfig.Period)
				.putString("AlarmType", deviceListModelList.get(position).FenceConfig.AlarmType)
				.putInt("Maximum", deviceListModelList.get(position).FenceConfig.Maximum)
				.putBoolean("IsNeedSwitch", deviceListModelList.get(position).FenceConfig.IsNeedSwitch)
				
				.putBoolean("Step", deviceListModelList.get(position).HealthConfig.Step)
				.putBoolean("Sleep", deviceListModelList.get(position).HealthConfig.Sleep)
				.putBoolean("HeartRate", deviceListModelList.get(position).HealthConfig.HeartRate)
				.putBoolean("BloodPressure", deviceListModelList.get(position).HealthConfig.BloodPressure)
				.putBoolean("BloodSugar", deviceListModelList.get(position).HealthConfig.BloodSugar)
				.putBoolean("IsMonitor", deviceListModelList.get(position).IsMonitor)
				.commit();
				// Must run after the commit so the bubble and status strip see the new device's
				// stored parameters.
				DrawableCarInformation();
				// The call-order button is offered only for devices flagged IsMonitor. INVISIBLE
				// keeps its space in the layout.
				if(deviceListModelList.get(selectorPosition).IsMonitor){					
					CallOrder_Image.setVisibility(View.VISIBLE);
				}else{
					CallOrder_Image.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		Map_Enlarge_Image = (ImageView) view.findViewById(R.id.Map_Enlarge_Image);
		Map_Enlarge_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes the live zoom because gestures also change it. At the maximum level a
				// toast replaces the step. Otherwise the zoom rises by one, for example 15.4
				// becomes 16.4.
				zoomlevel = mBaiduMap.getMapStatus().zoom;
				if(zoomlevel==mBaiduMap.getMaxZoomLevel()){
					Toast.makeText(getActivity(), getActivity().getString(R.string.app_map_zoom_max), Toast.LENGTH_SHORT).show();
				}else{
				zoomlevel++;
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomlevel);
				mBaiduMap.animateMapStatus(u);
				}
			}
		});
		Map_Narrow_Image = (ImageView) view.findViewById(R.id.Map_Narrow_Image);
		Map_Narrow_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of zoom-in: reads the live zoom, shows a toast at the minimum level, and
				// otherwise lowers the zoom by one level.
				zoomlevel = mBaiduMap.getMapStatus().zoom;
				if(zoomlevel==mBaiduMap.getMinZoomLevel()){
					Toast.makeText(getActivity(), getActivity().getString(R.string.app_map_zoom_min), Toast.LENGTH_SHORT).show();
				}else{
				zoomlevel--;
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomlevel);
				mBaiduMap.animateMapStatus(u);
				}
			}
		});
		Call_Image = (ImageView) view.findViewById(R.id.Call_Image);
		Call_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored SIM opens the confirm dialog that leads to device information
				// instead of dialing. Otherwise ACTION_CALL dials the SIM directly, and any
				// exception from starting the call is ignored.
				if(globalVariablesp.getString("SIM", "").equals("")){
					showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
				}else {
					try {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
								+ globalVariablesp.getString("SIM", "")));
						startActivity(intent);
					} catch (Exception e) {
						
					}
				}
			}
		});
		CallOrder_Image = (ImageView) view.findViewById(R.id.CallOrder_Image);
		CallOrder_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Shared devices only get a toast. For other devices the request is filled from
				// the selected device's stored fields, and a new task sends command code "0072"
				// with an empty parameter. The loading dialog stays up until the task reports
				// back.
				if(globalVariablesp.getBoolean("IsShared", false)){
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				}else{
					sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
					sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{"0072",""});
					progressDialog.show();
				}
			}
		});
		
		Refresh_Image = (ImageView) view.findViewById(R.id.Refresh_Image);
		Refresh_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(); 
				// The action name ends with the package name, so the broadcast only reaches
				// receivers registered under that same suffixed name.
				intent.setAction("TimeIntervalService_Action"+new ToolsClass().GetPackageName(context)); 
				getActivity().sendBroadcast(intent);
				((MainDrawerLayoutActivity) getActivity()).startTimeIntervalService();
			}
		});
		
		Map_Type_CheckBox = (CheckBox) view.findViewById(R.id.Map_Type_CheckBox);
		Map_Type_CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows satellite imagery; unchecked returns to the normal map.
				if(isChecked){
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				}else{
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
		Location_Type_CheckBox = (CheckBox) view.findViewById(R.id.Location_Type_CheckBox);
		Location_Type_CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking starts location updates and follow mode, with isFirstLoc set so the
				// first fix recenters on the phone. Unchecking stops updates and, if any device
				// exists, pans back to the selected device.
				if(isChecked){
					isFirstLoc = true;
					mLocClient.start();
					mBaiduMap.setMyLocationEnabled(true);
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.FOLLOWING,true,null/*null是默认图标*/));
				}else{
					mLocClient.stop();
					mBaiduMap.setMyLocationEnabled(false);
					if(deviceListModelList.size()>0){
						moveToPoint(selectorCarLatLng);
					}
				}
			}
		});
	}

	/**
	 * Called after the shared device list changes. It rebuilds the strip adapter and reselects the
	 * stored device, and it falls back to index 0 when that device is gone.
	 */
	public void refreshDeviceList() {
		if (deviceListModelList.size() > 0) {
			deviceListAdapter = new DeviceListAdapter(context,
					deviceListModelList);
			Device_Gallery.setAdapter(deviceListAdapter);
			deviceListAdapter.updateListView(deviceListModelList);

			// Looks for the device whose Id matches the stored DeviceID. For example, if stored
			// DeviceID 57 is at index 2, the selection becomes 2; if no Id matches, it becomes 0.
			int exist = -1;
			for (int i = 0; i < deviceListModelList.size(); i++) {
				if (deviceListModelList.get(i).Id == globalVariablesp.getInt(
						"DeviceID", -1)) {
					exist = i;
					break;
				}
			}
			if (exist == -1) {
				selectorPosition = 0;
				Device_Gallery.setSelection(0);
			} else {
				selectorPosition = exist;
				Device_Gallery.setSelection(exist);
			}

		} else {

			// With no devices left, the map is cleared and every stored device field is reset to a
			// default, such as DeviceID -1, coordinates "0.0" and IsShared true, so later reads
			// find no usable device.
			mBaiduMap.clear();
			globalVariablesp
					.edit()
					.putInt("DeviceID", -1)
					.putInt("Status", -1)
					.putInt("PositionType", -1)
					.putString("NickName", "")
					.putString("IMEI", "")
					.putString("HeadImage", "")
					.putString("Battery", "")
					.putString("Signal", "")
					.putString("Satellite", "")
					.putString("Latitude", "0.0")
					.putString("Longitude", "0.0")
					.putBoolean("IsShared", true)
					.putInt("UserGroupId", -1).putInt("NewVoiceCount", 0)
					.putString("TypeValue", "").putString("HomeFx", "")
					.putString("SIM", "").putString("DeviceParams", "")
					.putString("MainPhone", "").putString("SaleServiceName", "")
					.putString("SaleServiceInfo", "")
					.putString("SaleServicePhone", "")
					.putBoolean("QuickListen", false)

					.putBoolean("Period", false).putString("AlarmType", "")
					.putInt("Maximum", 0).putBoolean("IsNeedSwitch", true)

					.putBoolean("Step", false).putBoolean("Sleep", false)
					.putBoolean("HeartRate", false)
					.putBoolean("BloodPressure", false)
					.putBoolean("BloodSugar", false)
					.putBoolean("IsMonitor", false)

					.commit();

			LocationAddress = "";
			// Also zeroes the unread voice count shown by the activity.
			MainDrawerLayoutActivity drawerLayoutActivity = (MainDrawerLayoutActivity) getActivity();
			drawerLayoutActivity.setNewVoiceCount(0);
		}

	}

	/**
	 * Clears the map and adds one marker per device. Each marker is drawn from an inflated layout
	 * whose background reflects the device's state and whose round image shows the avatar. The
	 * marker at selectorPosition also triggers the address lookup, the bubble refresh and the pan.
	 */
	public void DrawableCarInformation() {
		mBaiduMap.clear();
		for(int i=0;i<deviceListModelList.size();i++){
			double latitude = 0.0;
			double longitude = 0.0;

			// A latitude or longitude that fails to parse, including a null one, stays 0.0, so
			// that marker is placed at 0,0 and the loop carries on.
			try {
				latitude = Double
						.parseDouble(deviceListModelList.get(i).Latitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				longitude = Double
						.parseDouble(deviceListModelList.get(i).Longitude);
			} catch (Exception e) {
				e.printStackTrace();
			}
			LatLng carLatLng = new LatLng(latitude, longitude);
			View carLocationView = LayoutInflater.from(context).inflate(
					R.layout.home_location_view, null);
			RelativeLayout location_image_RelativeLayout = (RelativeLayout) carLocationView
					.findViewById(R.id.location_image_RelativeLayout);
			Log.i("PositionType", "PositionType="
					+ deviceListModelList.get(i).PositionType);
			// Status 1 or 2 picks the background by PositionType: 1 gives the online drawable, 2
			// the lbs one, 3 the wifi one, and anything else offline. Any other Status always
			// shows offline.
			int IconId = R.drawable.device_location_offline_bg;
			if (deviceListModelList.get(i).Status == 1
					|| deviceListModelList.get(i).Status == 2) {
				if (deviceListModelList.get(i).PositionType == 1) {
					IconId = R.drawable.device_location_online_bg;
				} else if (deviceListModelList.get(i).PositionType == 2) {
					IconId = R.drawable.device_location_lbs_bg;
				} else if (deviceListModelList.get(i).PositionType == 3) {
					IconId = R.drawable.device_location_wifi_bg;
				} else {
					IconId = R.drawable.device_location_offline_bg;
				}
			}
			location_image_RelativeLayout.setBackgroundResource(IconId);
			ImageView location_image = (CircularImage) carLocationView
					.findViewById(R.id.location_image);
			finalBitmap.display(location_image,
					deviceListModelList.get(i).Avatar);
			BitmapDescriptor bdView = BitmapDescriptorFactory
					.fromView(carLocationView);
			OverlayOptions ooView = new MarkerOptions().position(carLatLng)
					.icon(bdView);
			carMarker = (Marker) mBaiduMap.addOverlay(ooView);
			
			// The z-index stores the list index, and the selected marker is lifted to size()+1 so
			// it draws above the others. The marker click listener decodes selection from this
			// value.
			carMarker.setZIndex(i);
			if(i==selectorPosition){
				carMarker.setZIndex(deviceListModelList.size()+1);
				// The address is requested with the device's OLat/OLng fields rather than the
				// parsed marker coordinates.
				AddressDAL addressDAL = new AddressDAL(context);
				GetAddressByLatLngRequestModel getAddressByLatLngRequestModel = new GetAddressByLatLngRequestModel();
				getAddressByLatLngRequestModel.Lat = deviceListModelList.get(selectorPosition).OLat;
				getAddressByLatLngRequestModel.Lng = deviceListModelList.get(selectorPosition).OLng;
				getAddressByLatLngRequestModel.Token = globalVariablesp.getString("Access_Token", "");
				getAddressByLatLngRequestModel.Language = new ToolsClass().GetLanguage();
				final int requestDeviceId = deviceListModelList.get(selectorPosition).Id;
				addressDAL.getAddress(getAddressByLatLngRequestModel, new GetAddressListener() {
					
					@Override
					public void onGetAddressListener(String result) {
						// A slow answer is dropped if the selection has since moved to another
						// device or past the end of a shrunken list, so it cannot overwrite the
						// bubble with the wrong address.
						if (selectorPosition >= deviceListModelList.size()
								|| deviceListModelList.get(selectorPosition).Id != requestDeviceId) {
							return;
						}
						LocationAddress = new ResolveData().returnAddressString(result);
						try {
							setInfoWindow();
						} catch (Exception e) {
						}
					}
				});
				// The bubble is shown at once with the current address, which is empty after a
				// switch, and again when the lookup answers. The map pans to the device only when
				// it is not following the phone.
				selectorCarLatLng = carLatLng;
				setInfoWindow();
				if(!Location_Type_CheckBox.isChecked()){
					moveToPoint(selectorCarLatLng);
				}
			}
		}
	}
	
	private void moveToPoint(LatLng ll){
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
  	    mBaiduMap.animateMapStatus(u);
	}
	
	/**
	 * Fills the bubble and the status strip from the selected device. The time text keeps only the
	 * first 16 characters of the string getStringToCal returns.
	 */
	public void setInfoWindow(){
		LocationTime_TextView.setText(new ToolsClass().getStringToCal(deviceListModelList.get(selectorPosition).DeviceUtcTime).subSequence(0, 16));
		LocationType_TextView.setText(context.getString(new CaseData().returnLocationType(deviceListModelList.get(selectorPosition).PositionType)));
		NickName_TextView.setText(deviceListModelList.get(selectorPosition).NickName);
		Battery_ImageView.setImageResource(new CaseData().returnBattryIconID(deviceListModelList.get(selectorPosition).Battery));
		Signal_ImageView.setImageResource(new CaseData().returnSinalIconID(deviceListModelList.get(selectorPosition).Signal));
		Satellite_ImageView.setImageResource(new CaseData().returnSatelliteIconID(deviceListModelList.get(selectorPosition).Satellite));
		// An empty address hides the address line instead of showing a blank row.
		if(LocationAddress.equals("")){
			LocationAddress_TextView.setVisibility(View.GONE);
		}else {
			LocationAddress_TextView.setVisibility(View.VISIBLE);
			LocationAddress_TextView.setText(LocationAddress);
		}
		// DeviceParams is a comma-separated list of codes. Only the first three entries are read:
		// 201 shows battery, 202 signal and 203 satellite, and other codes show nothing.
		String [] string = globalVariablesp.getString("DeviceParams", "").split(",");
		
		// Everything is hidden first, so icons left over from the previous device disappear when
		// the new one lists fewer codes.
		DeviceParams_LinearLayout.setVisibility(View.GONE);
		Battery_ImageView.setVisibility(View.GONE);
		Signal_ImageView.setVisibility(View.GONE);
		Satellite_ImageView.setVisibility(View.GONE);
		View1.setVisibility(View.GONE);
		View2.setVisibility(View.GONE);
		if(!globalVariablesp.getString("DeviceParams", "").equals("")){
			DeviceParams_LinearLayout.setVisibility(View.VISIBLE);
			int i;
			if(string.length>3){
				i=3;
			}else {
				i=string.length;
			}
			for (int j = 0; j < i; j++) {
				switch (Integer.valueOf(string[j])) {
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
			// The separators follow the number of entries read, not the number of icons shown. For
			// example, "201,203" gives i=2, which shows the battery and satellite icons plus
			// View1.
			switch (i) {
			case 2:{
				View1.setVisibility(View.VISIBLE);
			}
				break;
			case 3:{
				View1.setVisibility(View.VISIBLE);
				View2.setVisibility(View.VISIBLE);
			}
			default:
				break;
			}
		}else{
			// With no parameters stored, the strip becomes INVISIBLE and keeps its layout space.
			DeviceParams_LinearLayout.setVisibility(View.INVISIBLE);
		}
        //准备 InfoWindow 显示的 view,初始化成自定义的气泡
        Drawable d = null;
        try {  
         d = getResources().getDrawable(R.drawable.device_location_offline_bg);
        } catch(Exception e) {

        }
        // Anchors the bubble at the selected device and lifts it by the intrinsic height of the
        // offline marker drawable, so it sits above the marker.
        CarInfoWindow = new InfoWindow(CarInformationPopupWindow, selectorCarLatLng, -d.getIntrinsicHeight());
        // The old bubble is replaced only while it is meant to be visible. Otherwise the new
        // InfoWindow waits until a marker tap shows it.
        if(showPopupWindow){
        	mBaiduMap.hideInfoWindow();
        	mBaiduMap.showInfoWindow(CarInfoWindow);
        }
	}
	
	/**
	 * Shows a confirm dialog; on confirm, "SIM" opens the device information page
	 * and "MainPhone" opens the command list.
	 * @param titleText dialog title
	 * @param mark which action the confirm button triggers
	 */
	public void showDialogPopupWindow(String titleText,final String mark) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null,
				true);
		TextView DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any mark other than "SIM" or "MainPhone" leaves the dialog open on confirm.
				if (mark.equals("SIM")) {
					// Stores which entry point opened the device information page before starting
					// it.
					globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").commit();
					ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
					DialogPopupWindow.dismiss();
				}else if (mark.equals("MainPhone")) {
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
					DialogPopupWindow.dismiss();
				}
			}
		});
		DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets a tap outside the popup, or
		// the back key, dismiss it.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// showAtLocation only uses the call-order button for its window. Gravity.CENTER places the
		// popup in the middle of that window.
		DialogPopupWindow.showAtLocation(CallOrder_Image, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	//定制监听器
	public class MyLocationListenner extends BDAbstractLocationListener {
		/**
		 * Runs on every fix while the client is started. The drawn heading is fixed at 100
		 * whatever the phone's direction. The fix is kept in myLocationLatLng as the start point
		 * for navigation.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			//map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			//此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			myLocationLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
			if (isFirstLoc) {
				isFirstLoc = false;
				// 定位的时候改变地图中心点为定位点
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLocationLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
    
	//开启发送命令线程
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// Writes the code and parameter into the shared request model. Its other fields were
			// filled by the click handler before the task was executed.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);

		}

		@Override
		protected void onPostExecute(String result) {

			// A result equal to "NetworkError" is reported as a connection failure. Any other
			// result is judged by the state the same DAL instance parsed from the reply.
			if (!result.equals("NetworkError")) {

				int state = sendCommandDAL.returnState();

				if (state == Constant.State_0) {

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
					
				} else if (state == Constant.State_1800) {

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();

				} else if (state == Constant.State_1801) {

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();

				} else if (state == Constant.State_2200) {

					// State 2200 closes the loading dialog and opens the confirm dialog that leads
					// to the command list.
					progressDialog.dismiss();
					showDialogPopupWindow(getResources().getString(
							R.string.HomeMainFragment_MainPhone_Null),"MainPhone");
				}else {

					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();

				}

			} else {

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();

			}
			// Closes the loading dialog on every non-cancelled outcome.
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		// Cleared so that coming back to this screen does not jump the map to the phone. Updates
		// restart even if follow mode is unchecked, which keeps the navigation start point
		// current.
		isFirstLoc = false;
		mLocClient.start();
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping here means no location updates run while the fragment is paused.
		mLocClient.stop();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the map view makes the location listener ignore any fix that arrives after
		// destruction.
		mMapView = null;
		super.onDestroy();
	}
}
