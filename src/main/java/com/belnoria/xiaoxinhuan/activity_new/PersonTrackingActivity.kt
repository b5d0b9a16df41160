/*
 * Shows the user's tracked devices as markers on a Baidu map, with a detail bubble for one
 * selected device, and lets the user send it commands, navigate to it, call its SIM or follow the
 * phone's own position. A broadcast from TimeIntervalService triggers AsyncPersonTracking, which
 * fetches the device list into deviceListModelList. refreshDevice then copies the selected entry
 * into the "globalvariable" preferences and redraws every marker through DrawableCarInformation,
 * which fills the bubble through setInfoWindow and asks for a street address. The selection is
 * kept in selectorPosition, which is also the zIndex of each marker, so clicks, redraws and
 * command handlers agree on which device is meant. init must run before initView, because initView
 * uses the context and preferences that init sets.
 */
package com.belnoria.xiaoxinhuan.activity_new

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ZoomControls
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.navi.BaiduMapNavigation
import com.baidu.mapapi.navi.NaviParaOption
import com.belnoria.xiaoxinhuan.Adapter.DeviceListAdapter
import com.belnoria.xiaoxinhuan.Logic.AddressDAL
import com.belnoria.xiaoxinhuan.Logic.PersonTrackingDAL
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL
import com.belnoria.xiaoxinhuan.Model.DeviceListModel
import com.belnoria.xiaoxinhuan.Model.DeviceListReturnModel
import com.belnoria.xiaoxinhuan.Model.GetAddressByLatLngRequestModel
import com.belnoria.xiaoxinhuan.Model.PersonTrackingRequestModel
import com.belnoria.xiaoxinhuan.Model.SendCommandModel
import com.belnoria.xiaoxinhuan.R
import com.belnoria.xiaoxinhuan.util.CaseData
import com.belnoria.xiaoxinhuan.util.CircularImage
import com.belnoria.xiaoxinhuan.util.Constant
import com.belnoria.xiaoxinhuan.util.ResolveData
import com.belnoria.xiaoxinhuan.util.TimeIntervalService
import com.belnoria.xiaoxinhuan.util.ToolsClass
import java.io.File
import java.util.concurrent.Executors
import net.tsz.afinal.FinalBitmap

class PersonTrackingActivity : BaseActivity() {
    /**
     * Loading animation applied to Refresh_Image on each timed refresh; AsyncTaskRefresh clears it
     * about a second after the fetch returns.
     */
    private var hyperspaceJumpAnimation: Animation? = null
    private lateinit var finalBitmap: FinalBitmap
    private lateinit var globalVariablesp: SharedPreferences

    private var intentFilter: IntentFilter? = null
    /**
     * Holds the most recent list fetch so stopTimeIntervalService can cancel it; each refresh
     * replaces it with a new task.
     */
    private var asyncPersonTracking: AsyncPersonTracking? = null
    private var asyncSendCommandToDevices_Thinkrace: AsyncSendCommandToDevices_Thinkrace? = null

    private var sendCommandDAL: SendCommandDAL? = null
    private var sendCommandModel: SendCommandModel? = null

    private var deviceListAdapter: DeviceListAdapter? = null
    private var personTrackingDAL: PersonTrackingDAL? = null
    private var personTrackingRequestModel: PersonTrackingRequestModel? = null

    /**
     * Points to this activity; set first in init, and every later member that needs a Context
     * reads it from here.
     */
    private lateinit var context: PersonTrackingActivity
    private var timeIntervalReceiver: TimeIntervalReceiver? = null
    private var timeIntervalIntent: Intent? = null

    // 地图相关
    private var mMapView: MapView? = null
    private lateinit var mBaiduMap: BaiduMap
    private var mLocClient: LocationClient? = null
    /**
     * Receives the phone's own location fixes from mLocClient and moves the "my location" layer.
     */
    var myListener: MyLocationListenner = MyLocationListenner()
    /**
     * When true, the next phone fix recenters the map on the phone, and the listener then clears
     * it. The location checkbox sets it to true and onResume sets it to false, so only an explicit
     * switch-on recenters the map.
     */
    var isFirstLoc = true

    // UI相关
    private lateinit var progressDialog: Dialog

    /**
     * Tracks whether the device bubble is currently meant to be open: a map click hides it and
     * clears the flag, a marker click reopens it and sets the flag, and redraws only re-show it
     * while the flag is set.
     */
    var showPopupWindow = true // 信息框对话框显示标志 用于控制popuwindow的消影
    private var Navigation_LinearLayout: LinearLayout? = null
    private lateinit var Position_LinearLayout: LinearLayout
    var Refresh_Image: ImageView? = null
    private var Map_Enlarge_Image: ImageView? = null
    private var Map_Narrow_Image: ImageView? = null
    /**
     * Last zoom read from the map; the zoom buttons reread it before each step, so pinch zooms in
     * between are respected.
     */
    private var zoomlevel = 0f // 地图拉伸系数
    /* 用于显示车辆和联系人信息 */
    private lateinit var CarInformationPopupWindow: View
    private lateinit var NickName_TextView: TextView
    private lateinit var LocationTime_TextView: TextView
    private lateinit var LocationType_TextView: TextView
    private lateinit var LocationAddress_TextView: TextView
    private lateinit var Signal_LinearLayout: LinearLayout
    /* InfoWindow */
    private var CarInfoWindow: InfoWindow? = null

    /* 标注的覆盖物 */
    private var carOverlay: OverlayOptions? = null
    /**
     * Marker added last in DrawableCarInformation; overwritten for every device on each redraw.
     */
    private var carMarker: Marker? = null
    /**
     * Address of the selected device as returned by the reverse lookup; empty hides the address
     * row, and it is cleared when another marker is picked.
     */
    private var LocationAddress = "" // 显示小车定位点位置的地址信息
    /**
     * Map position of the selected device; used as the bubble anchor, the navigation end point and
     * the target when phone following is switched off.
     */
    private var selectorCarLatLng: LatLng? = null // 当前选中的Marker的经纬度
    /**
     * Stays null until the first phone fix, so navigation started before then has no start point.
     */
    private var myLocationLatLng: LatLng? = null // 我的位置的经纬度

    private var title_imageview: ImageView? = null
    /**
     * Device list from the last successful fetch; it is cleared and refilled in place, so indexes,
     * marker zIndex values and selectorPosition all refer to the same order.
     */
    private var deviceListModelList: MutableList<DeviceListModel> = ArrayList() //车辆信息列表
    /**
     * Index of the selected device in deviceListModelList; it starts at 0 and is reset to 0 when a
     * smaller list leaves it out of range.
     */
    private var selectorPosition = 0 //选择当前车辆信息

    /**
     * Confirmation popup shared by the SIM and main-phone prompts; each showDialogPopupWindow call
     * replaces it.
     */
    private var DialogPopupWindow: PopupWindow? = null

    override fun processClick(v: View) {

    }

    /**
     * Reads the user and device ids and the token from preferences into the two request models,
     * starts the first device fetch, and prepares the loading dialog and the timer service intent.
     */
    override fun init() {

        context = this@PersonTrackingActivity
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE)

        finalBitmap = FinalBitmap.create(context)
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage)
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage)

        sendCommandDAL = SendCommandDAL()
        sendCommandModel = SendCommandModel()
        // A missing preference falls back to -1 for ids and an empty token, and the request goes
        // out with those values.
        sendCommandModel!!.UserId = globalVariablesp.getInt("UserID", -1)
        sendCommandModel!!.Token = globalVariablesp.getString("Access_Token", "")

        deviceListModelList = ArrayList()
        personTrackingDAL = PersonTrackingDAL()
        personTrackingRequestModel = PersonTrackingRequestModel()
        personTrackingRequestModel!!.UserId = globalVariablesp.getInt("UserID", -1)
        personTrackingRequestModel!!.DeviceId = globalVariablesp.getInt("DeviceID", -1)
        personTrackingRequestModel!!.Token = globalVariablesp.getString("Access_Token", "")
        personTrackingRequestModel!!.MapType = Constant.MapType
        // Reading this property starts a background fetch; see its getter.
        personTrackingData

        val tc = ToolsClass()
        progressDialog = tc.createLoadingDialog(context, context.resources.getString(R.string.app_Loding))
        progressDialog.setCancelable(true)
        // Backing out of the loading dialog cancels the command task it was shown for.
        progressDialog.setOnCancelListener { asyncSendCommandToDevices_Thinkrace!!.cancel(true) }
        intentFilter = IntentFilter()
        // The action includes the package name, so the receiver only matches broadcasts built the
        // same way by TimeIntervalService for this app.
        intentFilter!!.addAction("TimeIntervalService_Action" + ToolsClass().GetPackageName(context))
        timeIntervalReceiver = TimeIntervalReceiver()
        timeIntervalIntent = Intent(context, TimeIntervalService::class.java)

        //从设置表中读取上次设置的刷新时间
        if ("" != globalVariablesp.getString("RefreshValue", "")) {
            // RefreshValue is stored in seconds and the service is given milliseconds: "30"
            // becomes 30000. With no stored value the interval is 10 * 1000 = 10000 ms.
            val m = Integer.valueOf(globalVariablesp.getString("RefreshValue", ""))
            Log.i("RefreshSetting", "MainDrawValue=$m")
            timeIntervalIntent!!.putExtra("TimeInterval", m * 1000)
        } else {
            timeIntervalIntent!!.putExtra("TimeInterval", 10 * 1000)
        }
    }

    /**
     * Sets up the map, the phone location client, the device bubble view and every button handler;
     * it needs context and globalVariablesp from init.
     */
    override fun initView() {

        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)
        title_imageview = findViewById(R.id.title_imageview)
        title_imageview!!.visibility = View.VISIBLE
        val title_textview = findViewById<TextView>(R.id.title_textview)
        title_textview.visibility = View.VISIBLE
        title_textview.setText(R.string.kq_devicelist_reallocation)

        // 百度地图
        mMapView = findViewById(R.id.bmapView)

        // Hides the map view's second child, but only if it is an ImageView or ZoomControls; any
        // other type is left visible.
        mMapView?.let{
            val child = it.getChildAt(1)
            if (null != child && (child is ImageView || child is ZoomControls)) {
                child.visibility = View.INVISIBLE
            }
        }
        // The built-in zoom buttons are turned off because the zoom is driven by Map_Enlarge_Image
        // and Map_Narrow_Image below.
        mMapView!!.showZoomControls(false)
        mMapView?.let{
            mBaiduMap = it.map
        }

        //构建更新相关设置
        val mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f) //地图设置缩放比例（地图缩小程度）
        mBaiduMap.animateMapStatus(mapStatusUpdate) //设置好之后进行更新

        // Seeds zoomlevel from the map as it stands now; the zoom buttons reread it before each
        // step anyway.
        zoomlevel = mBaiduMap.getMapStatus().zoom // 初始化zoomlevel，放大，缩小时控制放大缩小动作

        /*
         * 当点击地图时 第一：车辆信息popuwindow消失 第二:地图点击事件
         */
        mBaiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {

            override fun onMapPoiClick(arg0: MapPoi) {

            }

            // Any tap on bare map closes an open bubble; when it is already closed the tap only
            // logs.
            override fun onMapClick(arg0: LatLng) {
                if (showPopupWindow) {
                    mBaiduMap.hideInfoWindow()
                    showPopupWindow = !showPopupWindow
                }
                Log.i("mBaiduMap", "onMapClick")
            }
        })

        /*
         * 点击Marker触发事件 第一：选中设备并显示信息框
         */
        mBaiduMap.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {

            // 点击Marker触发
            override fun onMarkerClick(arg0: Marker): Boolean {
                // Reopens the last built bubble first, even if another marker was tapped; the
                // bubble moves to the new device only on the next redraw.
                if (!showPopupWindow) {
                    mBaiduMap.showInfoWindow(CarInfoWindow)
                    showPopupWindow = !showPopupWindow
                }
                Log.i("mBaiduMap", "OnMarkerClick" + arg0.zIndex)
                // The selected marker carries zIndex size + 1 and all others carry their list
                // index, so tapping any other marker makes its index the new selection. The
                // address is cleared so the old one is not shown for it, and the markers are
                // redrawn around it on the next refresh.
                if (arg0.zIndex != deviceListModelList.size + 1) {
                    LocationAddress = ""
                    selectorPosition = arg0.zIndex
                }
                return false
            }
        })

        // 定位初始化
        mLocClient = LocationClient(this)
        // The client is configured here but only started in onResume or when the location checkbox
        // is checked.
        mLocClient!!.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.isOpenGps = true
        option.setCoorType("bd09ll") // 设置坐标类型
        // A phone fix is requested every 3000 ms while the client runs, and each fix goes to
        // MyLocationListenner.
        option.setScanSpan(3000) // 定位间隔时间为3秒
        option.setIsNeedAddress(true) // 设置是否需要地址信息
        option.setNeedDeviceDirect(true)
        mLocClient!!.locOption = option

        // The bubble view is inflated once and reused: each redraw wraps the same view in a new
        // InfoWindow and rewrites its text fields.
        CarInformationPopupWindow = LayoutInflater.from(this@PersonTrackingActivity).inflate(R.layout.car_information_popuwindow_view, null) // 车辆联系人信息
        LocationTime_TextView = CarInformationPopupWindow.findViewById(R.id.LocationTime_TextView) // 定位时间
        LocationType_TextView = CarInformationPopupWindow.findViewById(R.id.LocationType_TextView) // 定位类型
        NickName_TextView = CarInformationPopupWindow.findViewById(R.id.NickName_TextView) // 设备名称
        LocationAddress_TextView = CarInformationPopupWindow.findViewById(R.id.LocationAddress_TextView) // 位置地址

        /* Navigation 按钮点击事件 */
        Navigation_LinearLayout = CarInformationPopupWindow.findViewById(R.id.Navigation_LinearLayout)
        // Builds a route from the phone's last fix to the selected device and hands it to Baidu
        // navigation; any exception from the SDK is caught and the tap does nothing.
        Navigation_LinearLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    val para = NaviParaOption()
                    para.startPoint(myLocationLatLng)
                    para.startName(context.getString(R.string.Navigation_Start))
                    para.endPoint(selectorCarLatLng)
                    para.endName(context.getString(R.string.Navigation_End))

                    // 启动百度地图应用导航
                    if (File("/data/data/com.baidu.BaiduMap").exists()) {
                        // The app route is used when the directory "/data/data/com.baidu.BaiduMap"
                        // exists; otherwise the web navigation is opened.
                        BaiduMapNavigation.openBaiduMapNavi(para, this@PersonTrackingActivity)
                    } else {
                        // 启动百度地图网页应用导航
                        BaiduMapNavigation.openWebBaiduMapNavi(para, this@PersonTrackingActivity)
                    }
                } catch (e: Exception) {
                }
            }
        })

        /* Position 按钮点击事件 */
        Position_LinearLayout = CarInformationPopupWindow.findViewById(R.id.Position_LinearLayout)
        Position_LinearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Shared devices get only a toast, and no command is sent for them.
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show()
                } else {
                    // Device id, model and token are reread from preferences on each tap because
                    // refreshDevice may have switched the selected device since init.
                    sendCommandModel!!.DeviceId = globalVariablesp.getInt("DeviceID", -1)
                    sendCommandModel!!.DeviceModel = globalVariablesp.getString("TypeValue", "")
                    sendCommandModel!!.Token = globalVariablesp.getString("Access_Token", "")
                    asyncSendCommandToDevices_Thinkrace = AsyncSendCommandToDevices_Thinkrace()
                    // Sends command code "0039" with an empty parameter string on a new cached
                    // thread pool; the loading dialog stays up until the task's onPostExecute
                    // dismisses it.
                    asyncSendCommandToDevices_Thinkrace!!.executeOnExecutor(Executors.newCachedThreadPool(), "0039", "")
                    progressDialog.show()
                }
            }
        })
        /* 设备即时定位 */
        val device_instant_location = findViewById<TextView>(R.id.device_instant_location)
        // Has the same effect as the bubble's Position button: the same shared-device check and
        // the same "0039" command.
        device_instant_location.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show()
                } else {
                    sendCommandModel!!.DeviceId = globalVariablesp.getInt("DeviceID", -1)
                    sendCommandModel!!.DeviceModel = globalVariablesp.getString("TypeValue", "")
                    sendCommandModel!!.Token = globalVariablesp.getString("Access_Token", "")
                    asyncSendCommandToDevices_Thinkrace = AsyncSendCommandToDevices_Thinkrace()
                    asyncSendCommandToDevices_Thinkrace!!.executeOnExecutor(Executors.newCachedThreadPool(), "0039", "")
                    progressDialog.show()
                }
            }
        })

        /**
         * 地图放大
         */
        Map_Enlarge_Image = findViewById(R.id.Map_Enlarge_Image)
        Map_Enlarge_Image!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The current zoom is read back first, so a level reached by pinching is the base
                // for the step.
                zoomlevel = mBaiduMap.getMapStatus().zoom
                // The check is exact equality with the maximum, so only a zoom sitting right at
                // the limit shows the toast.
                if (zoomlevel == mBaiduMap.maxZoomLevel) {
                    Toast.makeText(context, context.getString(R.string.app_map_zoom_max), Toast.LENGTH_SHORT).show()
                } else {
                    // Each tap adds one level: 14.0 becomes 15.0.
                    zoomlevel += 1.0f
                    val zoomUpdate = MapStatusUpdateFactory.zoomTo(zoomlevel)
                    mBaiduMap.animateMapStatus(zoomUpdate)
                }
            }
        })
        /**
         * 地图缩小
         */
        Map_Narrow_Image = findViewById(R.id.Map_Narrow_Image)
        // Mirror of the enlarge button: the check is exact equality with the minimum, and each tap
        // takes away one level, so 14.0 becomes 13.0.
        Map_Narrow_Image!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                zoomlevel = mBaiduMap.getMapStatus().zoom
                if (zoomlevel == mBaiduMap.minZoomLevel) {
                    Toast.makeText(context, context.getString(R.string.app_map_zoom_min), Toast.LENGTH_SHORT).show()
                } else {
                    zoomlevel += -1.0f

                    val zoomUpdate = MapStatusUpdateFactory.zoomTo(zoomlevel)
                    mBaiduMap.animateMapStatus(zoomUpdate)
                }
            }
        })

        // 打电话
        val ivCallImage = findViewById<ImageView>(R.id.ivCallImage)
        // Hidden at start-up and nothing shown here makes it visible, so its handler only runs if
        // another part of the code shows the view.
        ivCallImage.visibility = View.GONE
        ivCallImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // An empty SIM opens the confirm popup with mark "SIM", which leads to
                // DeviceInformationActivity.
                if (globalVariablesp.getString("SIM", "") == "") {
                    showDialogPopupWindow(resources.getString(R.string.HomeMainFragment_SIM_Null), "SIM")
                } else {
                    try {
                        // ACTION_CALL dials straight away; an exception while starting the call is
                        // caught and the tap then does nothing.
                        val uri = Uri.parse("tel:" + globalVariablesp.getString("SIM", ""))
                        val intent = Intent(Intent.ACTION_CALL, uri)
                        startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
        })

        //指令
        val CallOrder_Image = findViewById<ImageView>(R.id.CallOrder_Image)
        // Hidden at first; refreshDevice shows it only when the selected device has IsMonitor set.
        CallOrder_Image.visibility = View.GONE
        CallOrder_Image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show()
                } else {
                    // UserId is also refreshed here, unlike the "0039" buttons, before command
                    // "0072" is sent through sendCommandToDevices.
                    sendCommandModel!!.DeviceId = globalVariablesp.getInt("DeviceID", -1)
                    sendCommandModel!!.DeviceModel = globalVariablesp.getString("TypeValue", "")
                    sendCommandModel!!.UserId = globalVariablesp.getInt("UserID", -1)
                    sendCommandToDevices()
                }
            }
        })

        /**
         * 切换地图类型 卫星地图 / 普通地图
         */
        val Map_Type_CheckBox = findViewById<CheckBox>(R.id.Map_Type_CheckBox)
        // Checked gives satellite tiles, unchecked gives normal tiles.
        Map_Type_CheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean,
            ) {
                if (isChecked) {
                    // 卫星地图
                    mBaiduMap.mapType = BaiduMap.MAP_TYPE_SATELLITE
                } else {
                    // 普通地图
                    mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
                }
            }
        })
        /**
         * 全景、精准定位
         */
        val Location_Type_CheckBox = findViewById<CheckBox>(R.id.Location_Type_CheckBox)
        Location_Type_CheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean,
            ) {
                // Checked: phone location is started and followed. Unchecked: it is stopped and
                // the map returns to the selected device, if the list holds any device.
                if (isChecked) {
                    // Set before start so that the first fix after switching on recenters the map
                    // on the phone.
                    isFirstLoc = true
                    mLocClient!!.start()
                    // 开启定位图层
                    mBaiduMap.isMyLocationEnabled = true
                    // 开启定位图层，定位图标+方向（LocationMode.FOLLOWING）
                    val mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING
                    // FOLLOWING mode keeps the map centred on the phone fix and shows direction;
                    // null keeps the SDK's default location icon.
                    val config = MyLocationConfiguration(mCurrentMode, true, null)
                    mBaiduMap.setMyLocationConfigeration(config)
                } else {
                    // Stopping the client and disabling the layer removes the phone marker and
                    // stops the 3-second fixes until the box is checked again.
                    mLocClient!!.stop()
                    mBaiduMap.isMyLocationEnabled = false
                    if (deviceListModelList.size > 0) {
                        moveToPoint(selectorCarLatLng)
                    }
                }
            }
        })

    }

    /*
	 * 刷新设备信息
	 */
    fun refreshDevice() {

        //选中的车辆不在列表中时重置index为0 即 车辆列表第一辆车为默认展示车辆
        if (selectorPosition >= deviceListModelList.size) {
            // The clamp runs before the empty check, so an empty list still resets the selection
            // to 0; a list shrinking from 5 to 3 with index 4 selected also falls back to the
            // first device.
            selectorPosition = 0
        }
        // With no devices nothing is written and the map keeps its old markers.
        if (deviceListModelList.isEmpty()) {
            return
        }

        //修改globalVariablesp文件中当前车辆所有信息
        globalVariablesp.edit().putInt("DeviceID", deviceListModelList[selectorPosition].Id)
            .putInt("Status", deviceListModelList[selectorPosition].Status)
            .putInt("PositionType", deviceListModelList[selectorPosition].PositionType)
            .putString("NickName", deviceListModelList[selectorPosition].NickName)
            .putString("IMEI", deviceListModelList[selectorPosition].SerialNumber)
            .putString("HeadImage", deviceListModelList[selectorPosition].Avatar)
            .putString("Battery", deviceListModelList[selectorPosition].Battery)
            .putString("Signal", deviceListModelList[selectorPosition].Signal)
            .putString("Satellite", "" + deviceListModelList[selectorPosition].Satellite)
            .putString("Latitude", deviceListModelList[selectorPosition].Latitude)
            .putString("Longitude", deviceListModelList[selectorPosition].Longitude)
            .putBoolean("IsShared", deviceListModelList[selectorPosition].IsShared)
            .putInt("UserGroupId", deviceListModelList[selectorPosition].UserGroupId)
            .putInt("NewVoiceCount", deviceListModelList[selectorPosition].NewVoiceCount)
            .putString("TypeValue", deviceListModelList[selectorPosition].TypeValue)
            .putString("HomeFx", deviceListModelList[selectorPosition].HomeFx)
            .putString("DeviceParams", deviceListModelList[selectorPosition].DeviceParams)
            .putString("SIM", deviceListModelList[selectorPosition].Sim)
            .putString("MainPhone", deviceListModelList[selectorPosition].MainPhone)
            .putString("SaleServiceName", deviceListModelList[selectorPosition].SaleServiceName)
            .putString("SaleServiceInfo", deviceListModelList[selectorPosition].SaleServiceInfo)
            .putString("SaleServicePhone", deviceListModelList[selectorPosition].SaleServicePhone)
            .putString("DeviceUtcTime", deviceListModelList[selectorPosition].DeviceUtcTime)
            .putBoolean("QuickListen", deviceListModelList[selectorPosition].QuickListen)
            .putBoolean("Period", deviceListModelList[selectorPosition].FenceConfig.Period)
            .putString("AlarmType", deviceListModelList[selectorPosition].FenceConfig.AlarmType)
            .putInt("Maximum", deviceListModelList[selectorPosition].FenceConfig.Maximum)
            .putBoolean("IsNeedSwitch", deviceListModelList[selectorPosition].FenceConfig.IsNeedSwitch)
            .putBoolean("Step", deviceListModelList[selectorPosition].HealthConfig.Step)
            .putBoolean("Sleep", deviceListModelList[selectorPosition].HealthConfig.Sleep)
            .putBoolean("HeartRate", deviceListModelList[selectorPosition].HealthConfig.HeartRate)
            .putBoolean("BloodPressure", deviceListModelList[selectorPosition].HealthConfig.BloodPressure)
            .putBoolean("BloodSugar", deviceListModelList[selectorPosition].HealthConfig.BloodSugar)
            .putBoolean("IsMonitor", deviceListModelList[selectorPosition].IsMonitor)
            .apply()
        // The selected device's fields are now in preferences, which the command buttons, the SIM
        // call and setInfoWindow's DeviceParams read; they must be written before the redraw
        // below.
        DrawableCarInformation()
        if (deviceListModelList[selectorPosition].IsMonitor) {
            findViewById<ImageView>(R.id.CallOrder_Image).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.CallOrder_Image).visibility = View.INVISIBLE
        }
    }

    /**
     * A property whose getter starts a new AsyncPersonTracking on a new cached thread pool each
     * time it is read. init and TimeIntervalReceiver read it only for that effect, and the Unit
     * value is discarded.
     */
    val personTrackingData: Unit
        get() {
            asyncPersonTracking = AsyncPersonTracking()
            asyncPersonTracking!!.executeOnExecutor(Executors.newCachedThreadPool())
        }

    /**
     * 下发指令
     */
    fun sendCommandToDevices() {
        // Sends command "0072" with empty parameters and shows the loading dialog; the caller must
        // first fill sendCommandModel's device fields.
        asyncSendCommandToDevices_Thinkrace = AsyncSendCommandToDevices_Thinkrace()
        asyncSendCommandToDevices_Thinkrace!!.executeOnExecutor(Executors.newCachedThreadPool(), "0072", "")
        progressDialog.show()
    }

    private fun moveToPoint(ll: LatLng?) {
        // The update is applied only when the factory returns one; the map is animated to the
        // point rather than jumped.
        val u = MapStatusUpdateFactory.newLatLng(ll)
        if (u != null) {
            mBaiduMap.animateMapStatus(u)
        }
    }

    override fun initListener() {

        // Only the title image is routed to processClick, which is empty here, so tapping it has
        // no effect.
        title_imageview!!.setOnClickListener(this)
    }


    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_person_tracking
    }

    //向地图上添加设备覆盖物
    fun DrawableCarInformation() {
        // Clears the map, then draws one marker per device. For the selected device it also
        // updates the bubble, starts an address lookup and may recenter the map.
        mBaiduMap.clear()
        val size = deviceListModelList.size
        for (i in 0 until size) {
            // A missing or non-numeric latitude or longitude throws, is logged and leaves 0.0, so
            // such a device is drawn at 0,0 instead of being skipped.
            var latitude = 0.0
            var longitude = 0.0
            try {
                latitude = deviceListModelList[i].Latitude!!.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                longitude = deviceListModelList[i].Longitude!!.toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val carLatLng = LatLng(latitude, longitude)
            // 设置标注
            val carLocationView = LayoutInflater.from(context).inflate(R.layout.home_location_view, null)
            val location_image_RelativeLayout = carLocationView.findViewById<RelativeLayout>(R.id.location_image_RelativeLayout)
            // The icon is chosen from Status and PositionType: Status 1 or 2 with PositionType 1,
            // 2 or 3 gives the online, LBS or Wi-Fi background; every other combination keeps the
            // offline one.
            var IconId = R.drawable.device_location_offline_bg
            Log.i("PositionType", "PositionType=" + deviceListModelList[i].PositionType)
            if (deviceListModelList[i].Status == 1 || deviceListModelList[i].Status == 2) {
                if (deviceListModelList[i].PositionType == 1) {
                    // 在线定位
                    IconId = R.drawable.device_location_online_bg
                } else if (deviceListModelList[i].PositionType == 2) {
                    // lbs
                    IconId = R.drawable.device_location_lbs_bg
                } else if (deviceListModelList[i].PositionType == 3) {
                    // wifi
                    IconId = R.drawable.device_location_wifi_bg
                } else {
                    IconId = R.drawable.device_location_offline_bg
                }
            }
            location_image_RelativeLayout.setBackgroundResource(IconId)
            val location_image = carLocationView.findViewById<CircularImage>(R.id.location_image)

            // The avatar is requested through FinalBitmap, which shows app_defult_headimage while
            // loading or on failure, as set in init.
            finalBitmap.display(location_image, deviceListModelList[i].Avatar)
            // The marker icon is made from the inflated view as it stands at this point.
            val bdView = BitmapDescriptorFactory.fromView(carLocationView)
            val ooView: OverlayOptions = MarkerOptions().position(carLatLng).icon(bdView)
            carMarker = mBaiduMap.addOverlay(ooView) as Marker // 添加覆盖物，获取到覆盖物保存到Marker对象中
            // zIndex carries the list index so onMarkerClick can map a tapped marker back to its
            // device.
            carMarker!!.zIndex = i
            if (i == selectorPosition) {
                // The selected marker is raised to size + 1, above every other index. For 3
                // devices the zIndex values are 0, 1, 2, and the selected one becomes 4;
                // onMarkerClick treats 4 as "already selected".
                carMarker!!.zIndex = deviceListModelList.size + 1

                //获取当前选择车辆位置地址信息
                val addressDAL = AddressDAL(context)
                val getAddressByLatLngRequestModel = GetAddressByLatLngRequestModel()
                // The lookup uses OLat and OLng, not the Latitude and Longitude strings the marker
                // was placed with.
                getAddressByLatLngRequestModel.Lat = deviceListModelList[selectorPosition].OLat
                getAddressByLatLngRequestModel.Lng = deviceListModelList[selectorPosition].OLng
                getAddressByLatLngRequestModel.Token = globalVariablesp.getString("Access_Token", "")
                getAddressByLatLngRequestModel.Language = ToolsClass.GetLanguage()
                // The device id is captured now so the reply can be matched against the selection
                // when it arrives.
                val requestDeviceId = deviceListModelList[selectorPosition].Id
                addressDAL.getAddress(getAddressByLatLngRequestModel, object : AddressDAL.GetAddressListener {
                    override fun onGetAddressListener(result: String?) {
                        // A reply for a device that is no longer selected is dropped.
                        if (selectorPosition >= deviceListModelList.size
                            || deviceListModelList[selectorPosition].Id != requestDeviceId) {
                            // The check runs against the live list and index, which may have
                            // changed through a marker tap or a refresh while the lookup was
                            // pending.
                            return
                        }
                        // The reply is parsed into the address text and the bubble is rebuilt; an
                        // exception from the rebuild is caught and ignored.
                        LocationAddress = ResolveData().returnAddressString(result)
                        try {
                            setInfoWindow()
                        } catch (e: Exception) {
                        }
                    }
                })
                // The anchor must be set before setInfoWindow and moveToPoint below, which read
                // it.
                selectorCarLatLng = carLatLng
                // Fills the bubble right away with whatever LocationAddress holds, which may be
                // empty; the lookup callback fills it again once the address arrives.
                setInfoWindow()
                val Location_Type_CheckBox = findViewById<CheckBox>(R.id.Location_Type_CheckBox)
                // While the phone is being followed the map is left alone, so device refreshes do
                // not pull it away from the phone.
                if (!Location_Type_CheckBox.isChecked) {
                    moveToPoint(selectorCarLatLng)
                }
                var drawable: Drawable? = null
                try {
                    drawable = resources.getDrawable(R.drawable.device_location_offline_bg)
                } catch (e1: Exception) {
                }
                // The negative height of the offline marker background lifts the bubble above the
                // marker; it assumes every marker background is as tall as that drawable.
                val yOffset = -drawable!!.intrinsicHeight
                CarInfoWindow = InfoWindow(CarInformationPopupWindow, selectorCarLatLng, yOffset)
                // Hide-then-show swaps the open bubble for the new one; while the user has closed
                // it, the new one is only stored.
                if (showPopupWindow) {
                    mBaiduMap.hideInfoWindow()
                    mBaiduMap.showInfoWindow(CarInfoWindow)
                }
            }
        }
    }

    /*
	 * 显示车辆信息
	 */
    fun setInfoWindow() {
        // Fills the bubble and the status icons from the selected device. The converted time keeps
        // only its first 16 characters, so the string must be at least 16 characters long.
        LocationTime_TextView.text = ToolsClass().getStringToCal(deviceListModelList[selectorPosition].DeviceUtcTime).subSequence(0, 16)
        LocationType_TextView.setText(context.getString(CaseData().returnLocationType(deviceListModelList[selectorPosition].PositionType)))
        NickName_TextView.text = deviceListModelList[selectorPosition].NickName

        //电池电量
        val Battery_ImageView = findViewById<ImageView>(R.id.Battery_ImageView)
        Battery_ImageView.setImageResource(CaseData().returnBattryIconID(deviceListModelList[selectorPosition].Battery))

        //信号强弱
        val Signal_ImageView = findViewById<ImageView>(R.id.Signal_ImageView)
        Signal_ImageView.setImageResource(CaseData().returnSinalIconID(deviceListModelList[selectorPosition].Signal))

        //卫星强弱
        val Satellite_ImageView = findViewById<ImageView>(R.id.Satellite_ImageView)
        Satellite_ImageView.setImageResource(CaseData().returnSatelliteIconID(deviceListModelList[selectorPosition].Satellite))
        // An empty address hides the row rather than showing a blank line.
        if (LocationAddress.equals("")) {
            LocationAddress_TextView.visibility = View.GONE
        } else {
            LocationAddress_TextView.visibility = View.VISIBLE
            LocationAddress_TextView.text = LocationAddress
        }
        // DeviceParams is the comma-separated list stored by refreshDevice. For example, "201,203"
        // splits into two entries.
        val DeviceParamsStr = globalVariablesp.getString("DeviceParams", "")
        val DeviceParams = DeviceParamsStr!!.split(",".toRegex()).toTypedArray()

        val DeviceParams_LinearLayout = findViewById<LinearLayout>(R.id.DeviceParams_LinearLayout)
        DeviceParams_LinearLayout.visibility = View.GONE
        Battery_ImageView.visibility = View.GONE
        Signal_ImageView.visibility = View.GONE
        Satellite_ImageView.visibility = View.GONE

        //设置分割线
        val View1 = findViewById<View>(R.id.View1)
        val View2 = findViewById<View>(R.id.View2)
        View1.visibility = View.GONE
        View2.visibility = View.GONE
        // Every icon and divider was hidden above, and only the ones named in DeviceParams come
        // back, so icons from the previous device do not linger.
        if (globalVariablesp.getString("DeviceParams", "") != "") {
            DeviceParams_LinearLayout.visibility = View.VISIBLE
            // At most the first three entries are used; "201,202,203,204" counts as 3.
            val size = if (DeviceParams.size > 3) {
                3
            } else {
                DeviceParams.size
            }
            for (i in 0 until size) {
                // Each entry must parse as an integer. 201 shows battery, 202 signal and 203
                // satellite; any other code takes up a slot without showing an icon.
                val DeviceParam = Integer.valueOf(DeviceParams[i])
                if (DeviceParam == 201) {
                    Battery_ImageView.visibility = View.VISIBLE
                } else if (DeviceParam == 202) {
                    Signal_ImageView.visibility = View.VISIBLE
                } else if (DeviceParam == 203) {
                    Satellite_ImageView.visibility = View.VISIBLE
                }
            }
            // Dividers follow the capped entry count: 2 entries show one divider, 3 or more show
            // both.
            when (size) {
                1 -> {}
                2 ->                             //设置显示第一分割线
                    View1.visibility = View.VISIBLE
                3 -> {
                    View1.visibility = View.VISIBLE
                    View2.visibility = View.VISIBLE
                }
                else -> {}
            }
        } else {
            // The row is made INVISIBLE instead of GONE, so it still takes up its space in the
            // layout.
            DeviceParams_LinearLayout.visibility = View.INVISIBLE
        }
    }

    /*
	 *
	 * 显示Dialog
	 *
	 * 参数 ：titletext=>文本内容,mark=>确定事件的执行标志
	 *
	 * */
    fun showDialogPopupWindow(titleText: String?, mark: String) {
        // Builds a centred confirm popup with the given text. mark picks what Confirm does: "SIM"
        // and "MainPhone" each open a screen and close the popup, while any other mark leaves it
        // open.
        val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true)
        val DialogTitle_TextView = DialogView.findViewById<TextView>(R.id.DialogTitle_TextView)
        DialogTitle_TextView.visibility = View.VISIBLE
        DialogTitle_TextView.text = titleText

        /**
         * 取消
         */
        val Cancel_TextView = DialogView.findViewById<TextView>(R.id.Cancel_TextView)
        Cancel_TextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DialogPopupWindow!!.dismiss()
            }
        })

        /**
         * 确定
         */
        val Confirm_TextView = DialogView.findViewById<TextView>(R.id.Confirm_TextView)
        Confirm_TextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // "SIM" first stores "ProductFunction" under DeviceInformationFormMark, then opens
                // DeviceInformationActivity.
                if (mark == "SIM") {
                    globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply()
                    ToolsClass.startNewAcyivity(context, DeviceInformationActivity::class.java)
                    DialogPopupWindow!!.dismiss()
                } else if (mark == "MainPhone") {
                    ToolsClass.startNewAcyivity(context, CommandListActivity::class.java)
                    DialogPopupWindow!!.dismiss()
                }
            }
        })

        // 设置PopupWindow的属性
        DialogPopupWindow = PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // A background drawable is set on the popup; without one, outside touches do not close it
        // on older Android releases.
        DialogPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
        DialogPopupWindow!!.isFocusable = true
        DialogPopupWindow!!.isTouchable = true
        DialogPopupWindow!!.isOutsideTouchable = true
        DialogPopupWindow!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        DialogPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // CallOrder_Image only gives a window to attach to; with Gravity.CENTER and 0,0 offsets
        // the popup is centred on the screen.
        DialogPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

        //设置Popupwindow显示位置（居中显示）
        DialogPopupWindow!!.showAtLocation(findViewById<View>(R.id.CallOrder_Image), Gravity.CENTER, 0, 0)
    }

    /**
     * startTimeIntervalService 启动定时定位服务
     * void
     */
    fun startTimeIntervalService() {
        // Registering the receiver before the service starts means the first tick cannot be
        // missed; onPause pairs this with stopTimeIntervalService so each register gets an
        // unregister.
        registerReceiver(timeIntervalReceiver, intentFilter)
        startService(timeIntervalIntent)
    }

    /**
     * stopTimeIntervalService 停止定时定位服务
     * void
     */
    fun stopTimeIntervalService() {
        // Unregister, stop and cancel follow the same order as the start; calling this without a
        // prior start throws from unregisterReceiver.
        unregisterReceiver(timeIntervalReceiver)
        stopService(timeIntervalIntent)
        // When no fetch has been created the !! throws and the catch ignores it; an existing fetch
        // is cancelled so it cannot redraw a paused screen.
        try {
            asyncPersonTracking!!.cancel(true)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        // The timer and the phone location client run only while the activity is in the
        // foreground.
        startTimeIntervalService()
        // Cleared so that fixes after resuming do not recenter the map on the phone; only the
        // checkbox sets it to true.
        isFirstLoc = false
        mLocClient!!.start()
        super.onResume()
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        // The timer stops on every pause, so no device refreshes happen while the activity is
        // hidden.
        stopTimeIntervalService()
        mLocClient!!.stop()
        mMapView!!.onPause()
    }

    override fun onDestroy() {
        // 退出时销毁定位
        mLocClient!!.stop()
        // 关闭定位图层
        mBaiduMap.isMyLocationEnabled = false
        mBaiduMap.animateMapStatus(null)
        mMapView!!.onDestroy()
        // Nulling the view is what makes MyLocationListenner drop fixes that arrive after
        // destruction.
        mMapView = null
        super.onDestroy()
    }

    inner class TimeIntervalReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The action is checked again against the package-qualified name built in init.
            if( action.equals("TimeIntervalService_Action" + ToolsClass().GetPackageName(context)) ) {
                // Reading the property starts a new fetch, and the refresh icon spins until
                // AsyncTaskRefresh stops it.
                personTrackingData
                Refresh_Image?.startAnimation(hyperspaceJumpAnimation)
            }
        }
    }

    inner class AsyncPersonTracking : AsyncTask<Int, String, String>() {
        private var trackingDAL: PersonTrackingDAL? = null

        /**
         * The fetch uses personTrackingRequestModel as built in init, with the device id from
         * start-up.
         */
        override fun doInBackground(vararg params: Int?): String {
            /*
			 * 获取人员追踪数据
			 */
            trackingDAL = PersonTrackingDAL()
            // The DAL is created in the background step and kept in a field, so onPostExecute can
            // read its parsed state and model afterwards.
            return trackingDAL!!.PersonDeviceList(personTrackingRequestModel)
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)

            // 请求发生异常时，返回 "NetworkError"
            if (result != "NetworkError") {
                // Only State_0 replaces the list; any other state keeps the old list and markers.
                // A null model leaves the list empty without a redraw.
                if (trackingDAL!!.returnState() == Constant.State_0) {
                    // The list is cleared in place, so deviceListModelList keeps the same object
                    // and the selection index stays valid once it is re-clamped.
                    deviceListModelList.clear()
                    //判断是否为空
                    val returnDeviceListReturnModel: DeviceListReturnModel? = trackingDAL!!.returnDeviceListReturnModel()
                    if (returnDeviceListReturnModel != null) {
                        deviceListModelList.addAll(returnDeviceListReturnModel.Items)
                        refreshDevice()
                    }
                }
            } else {
                Toast.makeText(context, context.resources.getString(R.string.app_NetworkError),
                    Toast.LENGTH_SHORT).show()
            }
            // Runs after every result, success or failure, so the refresh animation is always
            // stopped about a second later.
            AsyncTaskRefresh().executeOnExecutor(Executors.newCachedThreadPool())
            progressDialog.dismiss()
        }
    }

    inner class AsyncTaskRefresh : AsyncTask<String, Int, String>() {

        /**
         * Only waits about 1000 ms off the main thread; an interrupt ends the wait early.
         */
        override fun doInBackground(vararg params: String?): String {
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Clears the spinning animation started by the timed refresh, if Refresh_Image is set.
         */
        override fun onPostExecute(resultString: String) {
            if (Refresh_Image != null) {
                Refresh_Image!!.clearAnimation()
            }
        }
    }

    inner class AsyncSendCommandToDevices_Thinkrace : AsyncTask<String, Int, String>() {

        override fun doInBackground(vararg params: String?): String {
            // params[0] is the command code, such as "0039" or "0072", and params[1] is its
            // parameter string; both are written into the shared sendCommandModel before sending.
            sendCommandModel!!.CmdCode = params[0]
            sendCommandModel!!.Params = params[1]
            sendCommandDAL = SendCommandDAL()
            return sendCommandDAL!!.SendCommand(sendCommandModel)
        }

        /*
		 * 处理返回的命令下发结果
		 */
        override fun onPostExecute(result: String) {
            // "NetworkError" is the DAL's marker for a failed request; any other string means a
            // server state is available from returnState.
            if (result != "NetworkError") {
                // States 0, 1800, 1801 and 1802 each get their own toast, and State_2200 opens the
                // main-phone prompt instead of a toast. Any other state shows the generic failure
                // message.
                if (sendCommandDAL!!.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.resources.getString(R.string.OrderSet_SendSuccess),
                        Toast.LENGTH_LONG).show()
                } else if (sendCommandDAL!!.returnState() == Constant.State_1800) {
                    Toast.makeText(context, context.resources.getString(R.string.app_State_1800),
                        Toast.LENGTH_SHORT).show()
                } else if (sendCommandDAL!!.returnState() == Constant.State_1801) {
                    Toast.makeText(context, context.resources.getString(R.string.app_State_1801),
                        Toast.LENGTH_SHORT).show()
                } else if (sendCommandDAL!!.returnState() == Constant.State_1802) {
                    Toast.makeText(context, context.resources.getString(R.string.app_State_1802),
                        Toast.LENGTH_SHORT).show()
                } else if (sendCommandDAL!!.returnState() == Constant.State_2200) {
                    // The loading dialog is dismissed before the popup opens so both are not on
                    // screen together; the dismiss after the branches then has no effect.
                    progressDialog.dismiss()
                    showDialogPopupWindow(resources.getString(R.string.HomeMainFragment_MainPhone_Null), "MainPhone")
                } else {
                    Toast.makeText(context, context.resources.getString(R.string.OrderSet_SendFailure),
                        Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, context.resources.getString(R.string.app_NetworkError),
                    Toast.LENGTH_SHORT).show()
            }
            // Every path ends here, so the loading dialog shown for the command never stays open.
            progressDialog.dismiss()
        }
    }

    /**
     * Description: 定位SDK监听函数
     */
    inner class MyLocationListenner : BDAbstractLocationListener() {

        /**
         * Feeds each phone fix into the map's location layer and keeps its coordinates for
         * navigation.
         */
        override fun onReceiveLocation(location: BDLocation) {

            // map view 销毁后不再处理新接收的位置
            if (mMapView == null) {
                // Fixes arriving after onDestroy nulled the view are dropped before mBaiduMap is
                // touched.
                return
            }
            // The fix's radius sets the accuracy circle and its direction turns the arrow used by
            // FOLLOWING mode.
            val locData = MyLocationData.Builder().accuracy(location.radius)
                // 方向信息
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            mBaiduMap.setMyLocationData(locData) //设置定位数据

            // Updated on every fix, so navigation always starts from the most recent phone
            // position.
            myLocationLatLng = LatLng(location.latitude, location.longitude)

            // Only the first fix after the location checkbox is switched on recenters the map; the
            // flag is cleared here so later fixes leave the view as it is.
            if (isFirstLoc) {
                isFirstLoc = false

                val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(myLocationLatLng)
                mBaiduMap.animateMapStatus(mapStatusUpdate)
            }
        }
    }
}
