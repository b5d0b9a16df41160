/*
 * Shows a dashboard for the selected watch. It reads device state from the "globalvariable" shared
 * preferences and fetches health and temperature data with two AsyncTasks on the serial executor.
 * It also turns the last stored coordinates into an address text and routes row taps to detail
 * activities. init must run before initView and getData, because it creates the preferences
 * handle, the request models and the DAL objects they use. onResume, onRefresh and visibility
 * changes all reach getData through initData; results land in healthInfoModle and
 * tiWenPoInfoModel, which the update methods read back.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cmcc.server.IServiceBinder;
import com.belnoria.xiaoxinhuan.Logic.AddressDAL;
import com.belnoria.xiaoxinhuan.Logic.GetTiWenPoDAL;
import com.belnoria.xiaoxinhuan.Logic.GoogleAddressDAL;
import com.belnoria.xiaoxinhuan.Logic.HealthInfoModleDAL;
import com.belnoria.xiaoxinhuan.Model.GetAddressByLatLngRequestModel;
import com.belnoria.xiaoxinhuan.Model.GetTiWenPoRequestModel;
import com.belnoria.xiaoxinhuan.Model.GoogleAddressModel;
import com.belnoria.xiaoxinhuan.Model.HealthInfoModle;
import com.belnoria.xiaoxinhuan.Model.HealthInfoRequestModel;
import com.belnoria.xiaoxinhuan.Model.TiWenPoInfoModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.EventReminderListActivity;
import com.belnoria.xiaoxinhuan.activity.RecordingIntercomActivity;
import com.belnoria.xiaoxinhuan.activity_new.BloodOxygenActivity;
import com.belnoria.xiaoxinhuan.activity_new.BloodPressureActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.HeartrateActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonTrackingActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonTrackingGoogleActivity;
import com.belnoria.xiaoxinhuan.activity_new.SleepActivity;
import com.belnoria.xiaoxinhuan.activity_new.StepActivity;
import com.belnoria.xiaoxinhuan.activity_new.TemperatureActivity;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.GetDeviceInfoUtil;
import com.belnoria.xiaoxinhuan.util.ResolveData;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.math.BigDecimal;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Passes itself as the SwipeRefreshLayout listener in initListener, so a pull gesture calls
 * onRefresh, and as the click listener for every row.
 */
public class UserFragment extends SupperBaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private IServiceBinder mService;
    private Context context;
    private static final String TAG = "UserFragment";
    private CircularImage head_ImageView;
    private ImageView watch_online_state, user_callphone_img,NewVoiceCount_ImageView;
    private TextView user_Name_TextView, tv_user_location_time, tv_user_location_info, tv_user_step,
            tv_user_heartrate, tv_user_bloodPressure,
            tv_user_sleep, tv_user_alert, tv_user_adorn_state, tv_user_battery_state,tv_user_temperature_info;
    private LinearLayout ll_name_LinearLayout, ll_Location_LinearLayout, ll_step_LinearLayout,
            ll_heartrate_LinearLayout, ll_bloodPressure_LinearLayout,
            ll_sleep_LinearLayout, ll_alert_LinearLayout,ll_temperature_LinearLayout,llBloodOxygen;
    private RelativeLayout WeChat_RelativeLayout;
    private PopupWindow dialogPopupWindow;
    private FinalBitmap finalBitmap;
    /**
     * Created in init so getDeviceAddress always has a task to cancel; each lookup replaces it
     * with a fresh task, because an AsyncTask instance can execute only once.
     */
    private AsyncGoogleAddress asyncGoogleAddress;
    private GoogleAddressDAL googleAddressDAL;
    private GoogleAddressModel googleAddressModel;
    /**
     * Latest health result, read by updateHealthView and updateBloodOxygen. It is replaced on
     * every health response, with an empty model on failure, so the rows never mix old and new
     * values.
     */
    private HealthInfoModle healthInfoModle;
    private HealthInfoRequestModel healthInfoRequestModel;
    private HealthInfoModleDAL healthInfoModleDAL;
    private SwipeRefreshLayout swipeRefreshListView;
    /**
     * The health task in flight, kept so getData can cancel it before starting a replacement.
     */
    private AsyncTaskHealthInfo asyncTaskHealthInfo;

    private GetTiWenPoRequestModel getTiWenPoRequestModel;
    /**
     * Latest temperature result, read only by updateTiWenPoView and reset to an empty model on
     * failure.
     */
    private TiWenPoInfoModel tiWenPoInfoModel;
    private GetTiWenPoDAL getTiWenPoDAL;
    private AsyncTaskGetTiWenPo asyncTaskGetTiWenPo;

    private GetDeviceInfoUtil getDeviceInfoUtil;
    /**
     * Source of all device state shown here, such as DeviceID, Protocol, SIM and the health
     * feature flags; the code reads it fresh on each update instead of caching the values.
     */
    private SharedPreferences globalVariablesp;
    private ToolsClass toolsClass;
    /**
     * Created in onCreateView and used only for the CALL_PHONE request in onClick.
     */
    private RxPermissions rxPermissions;
    /**
     * Dispatches on the tapped view's id. Most rows open a detail activity, while the alert row
     * and the call icon first check preferences to pick their action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.WeChat_RelativeLayout: {
                Intent intent = new Intent(context, RecordingIntercomActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.llBloodOxygen: {//血氧仪
                gotoActivity(context, BloodOxygenActivity.class);
            }
                break;
            case R.id.ll_Location_LinearLayout://定位
                // Constant.MapType equal to "baidu" selects PersonTrackingActivity; any other
                // value selects the Google variant.
                if (Constant.MapType.equals("baidu"))
                    gotoActivity(context, PersonTrackingActivity.class);
                else
                    gotoActivity(context, PersonTrackingGoogleActivity.class);
                break;
            case R.id.ll_name_LinearLayout:
                gotoActivity(context, DeviceListActivity.class);
                break;
            case R.id.ll_step_LinearLayout://计步
                gotoActivity(context, StepActivity.class);
                break;
            case R.id.ll_heartrate_LinearLayout:
                gotoActivity(context, HeartrateActivity.class);
                break;
            case R.id.ll_bloodPressure_LinearLayout:
                gotoActivity(context, BloodPressureActivity.class);
                break;
            case R.id.ll_sleep_LinearLayout: {
                gotoActivity(context, SleepActivity.class);
            }
            break;
            case R.id.ll_alert_LinearLayout:
                // A shared device gets a toast and no navigation; only a device that is not shared
                // reaches the protocol branches below.
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the protocols "0041", "0038" and "0013" have a target; any other value,
                    // including the empty default, does nothing on tap.
                    String Protocol = globalVariablesp.getString("Protocol", "");
                    if ("0041".equals(Protocol)) {
                        String code = "9002";
                        // The screen title is the note label with its colons removed; a label such
                        // as "Note:" becomes "Note".
                        String name = context.getString(R.string.kq_device_note).replace(":", "");
                        // DeviceID and UserID fall back to -1 when absent, and these values are
                        // passed on unchanged in the extras.
                        int DeviceId = globalVariablesp.getInt("DeviceID", -1);
                        int UserId = globalVariablesp.getInt("UserID", -1);
                        String Language = ToolsClass.GetLanguage();
                        /**
                         * 跳转到命令Activity
                         */
                        Intent intent = new Intent(context, CommandWebActivity.class);
                        intent.putExtra("Code", code);
                        intent.putExtra("UserID", UserId);
                        intent.putExtra("DeviceID", DeviceId);
                        intent.putExtra("Language", Language);
                        intent.putExtra("Name", name);
                        startActivity(intent);
                    } else if ("0038".equals(Protocol)) {
                        Intent intent = new Intent(context, EventReminderListActivity.class);
                        intent.putExtra("CommandValue", "1313");
                        startActivity(intent);
                    } else if ("0013".equals(Protocol)) {
                        String code = "9017";
                        String name = context.getString(R.string.kq_device_note).replace(":", "");
                        int DeviceId = globalVariablesp.getInt("DeviceID", -1);
                        int UserId = globalVariablesp.getInt("UserID", -1);
                        String Language = ToolsClass.GetLanguage();
                        /**
                         * 跳转到命令Activity
                         */
                        Intent intent = new Intent(context, CommandWebActivity.class);
                        intent.putExtra("Code", code);
                        intent.putExtra("UserID", UserId);
                        intent.putExtra("DeviceID", DeviceId);
                        intent.putExtra("Language", Language);
                        intent.putExtra("Name", name);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.ll_temperature_LinearLayout:
                gotoActivity(context, TemperatureActivity.class);
                break;

            case R.id.user_callphone_img:
                // With no SIM number stored, a dialog tagged "SIM" appears, and its confirm button
                // leads to the device information screen where the number can be entered.
                if (globalVariablesp.getString("SIM", "").equals("")) {
                    showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
                } else {
                    // The permission result arrives asynchronously; ACTION_CALL dials the stored
                    // SIM number straight away through a "tel:" URI, so it runs only after the
                    // grant.
                    rxPermissions.request(Manifest.permission.CALL_PHONE)
                            .subscribe(granted -> {
                                if (granted) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + globalVariablesp.getString("SIM", ""));
                                    callIntent.setData(data);
                                    startActivity(callIntent);
                                } else {
                                    ToastUtils.showShort( getString(R.string.no_call_permission));
                                }
                            });


                }
                break;
        }
    }

    /**
     * Creates every collaborator the other methods depend on. context comes from getActivity, so
     * it stays null until this runs, and setUserVisibleHint checks it for that reason.
     */
    @Override
    protected void init() {
        super.init();
        context = getActivity();
        // The file name must match the fallback in getData and every writer of these keys.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        getDeviceInfoUtil = new GetDeviceInfoUtil();
        toolsClass = new ToolsClass();

        finalBitmap = net.tsz.afinal.FinalBitmap.create(context);
        // The default head image serves as both the loading and the failure image, so the avatar
        // never shows an empty view while a URL loads or after it fails.
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

        asyncGoogleAddress = new AsyncGoogleAddress();
        googleAddressDAL = new GoogleAddressDAL();
        googleAddressModel = new GoogleAddressModel();
        healthInfoModle = new HealthInfoModle();
        healthInfoRequestModel = new HealthInfoRequestModel();
        healthInfoModleDAL = new HealthInfoModleDAL();

        getTiWenPoRequestModel = new GetTiWenPoRequestModel();
        tiWenPoInfoModel = new TiWenPoInfoModel();
        getTiWenPoDAL = new GetTiWenPoDAL();
    }

    /**
     * Delegates to the superclass unchanged and returns the same inflater.
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.getLayoutInflater(savedInstanceState);
        return layoutInflater;
    }

    /**
     * Binds every view from fragment_user, applies the protocol-specific visibility and then calls
     * onRefresh. The first load therefore starts as soon as the views exist.
     */
    @Override
    protected void initView() {
        swipeRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setEnabled(true);
        /**
         设置刷新时动画的颜色，可以设置4个
         */
        swipeRefreshListView.setColorSchemeResources(R.color.Color_Blue_Deep);
        // Posted rather than called directly, so the spinner is switched on after the layout has
        // been attached and measured.
        swipeRefreshListView.post(() -> swipeRefreshListView.setRefreshing(true));
        head_ImageView = (CircularImage) findViewById(R.id.Head_ImageView);
        watch_online_state = (ImageView) findViewById(R.id.watch_online_state);
        user_Name_TextView = (TextView) findViewById(R.id.user_Name_TextView);
        ll_Location_LinearLayout = (LinearLayout) findViewById(R.id.ll_Location_LinearLayout);
        ll_name_LinearLayout = (LinearLayout) findViewById(R.id.ll_name_LinearLayout);
        ll_step_LinearLayout = (LinearLayout) findViewById(R.id.ll_step_LinearLayout);
        ll_heartrate_LinearLayout = (LinearLayout) findViewById(R.id.ll_heartrate_LinearLayout);
        ll_bloodPressure_LinearLayout = findViewById(R.id.ll_bloodPressure_LinearLayout);
        ll_sleep_LinearLayout = (LinearLayout) findViewById(R.id.ll_sleep_LinearLayout);
        ll_alert_LinearLayout = (LinearLayout) findViewById(R.id.ll_alert_LinearLayout);
        ll_temperature_LinearLayout = findViewById(R.id.ll_temperature_LinearLayout);
        llBloodOxygen = findViewById(R.id.llBloodOxygen);//血氧
        tv_user_location_time = (TextView) findViewById(R.id.tv_user_location_time);
        tv_user_location_info = (TextView) findViewById(R.id.tv_user_location_info);
        tv_user_step = (TextView) findViewById(R.id.tv_user_step_info);
        tv_user_heartrate = (TextView) findViewById(R.id.tv_user_heartrate_info);
        tv_user_bloodPressure = findViewById(R.id.tv_user_bloodPressure_info);
        tv_user_sleep = (TextView) findViewById(R.id.tv_user_sleep_info);
        tv_user_alert = (TextView) findViewById(R.id.tv_user_alert_info);
        tv_user_temperature_info = findViewById(R.id.tv_user_temperature_info);
        tv_user_adorn_state = (TextView) findViewById(R.id.user_adorn_state);

        tv_user_battery_state = (TextView) findViewById(R.id.user_Battery_state);
        user_callphone_img = (ImageView) findViewById(R.id.user_callphone_img);
        WeChat_RelativeLayout = (RelativeLayout) findViewById(R.id.WeChat_RelativeLayout);
        NewVoiceCount_ImageView = (ImageView) findViewById(R.id.NewVoiceCount_ImageView);

        // Protocol decides whether the wear-state text and the voice-intercom block are visible;
        // unknown protocols keep the layout's defaults. updateDeviceView repeats this block, so
        // any change must be made in both places.
        String Protocol = globalVariablesp.getString("Protocol", "");
        if ("0041".equals(Protocol)) {
            tv_user_adorn_state.setVisibility(View.GONE);
            WeChat_RelativeLayout.setVisibility(View.GONE);
        } else if ("0038".equals(Protocol)) {
            tv_user_adorn_state.setVisibility(View.VISIBLE);
            WeChat_RelativeLayout.setVisibility(View.GONE);
        } else if ("0013".equals(Protocol)) {
            WeChat_RelativeLayout.setVisibility(View.VISIBLE);
            tv_user_adorn_state.setVisibility(View.GONE);
        }

        onRefresh();
    }

    /**
     * Kept as a single entry point so onResume, onRefresh and setUserVisibleHint all trigger the
     * same reload.
     */
    @Override
    protected void initData() {
        getData();
    }

    /**
     * 获取健康与体温数据
     */
    public void getData() {

        // Re-creates the preferences handle if init has not set it yet; requireContext throws when
        // the fragment is not attached.
        if(globalVariablesp==null){
            globalVariablesp = requireContext().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        }
        if(globalVariablesp==null){
            LogUtils.e("globalVariable == null");
            return;
        }
        // Request fields are refilled on every call, so switching the selected device in
        // preferences takes effect on the next refresh.
        healthInfoRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        healthInfoRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthInfoRequestModel.AppId = "75";

        getTiWenPoRequestModel.IMEI = globalVariablesp.getString("IMEI", "");
        // A new ToolsClass supplies the time zone offset, so the temperature request follows the
        // phone's current zone.
        getTiWenPoRequestModel.TimeOffset = new ToolsClass().GetTimeZone();

        // The spinner stays on until the health task's onPostExecute turns it off; the temperature
        // task never touches it.
        swipeRefreshListView.setRefreshing(true);

        // Cancelling with true means the old task's onPostExecute is skipped, so only the newest
        // request updates the views unless the old one had already finished.
        if (asyncTaskHealthInfo != null) {
            asyncTaskHealthInfo.cancel(true);
        }
        asyncTaskHealthInfo = new AsyncTaskHealthInfo();
        /**
         *在串行线程池中依次执行
         */
        asyncTaskHealthInfo.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        if (asyncTaskGetTiWenPo != null) {
            asyncTaskGetTiWenPo.cancel(true);
        }
        asyncTaskGetTiWenPo = new AsyncTaskGetTiWenPo();
        /**
         *在串行线程池中依次执行
         */
        asyncTaskGetTiWenPo.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * 异步获取健康信息接口
     */
    class AsyncTaskHealthInfo extends AsyncTask<Integer, String, String> {

        /**
         * Runs off the main thread. The one-second pause delays the request without blocking the
         * UI, and the returned string is only a status marker, since the DAL keeps the parsed
         * data.
         */
        @Override
        protected String doInBackground(Integer... params) {

            SystemClock.sleep(1000);
            return healthInfoModleDAL.HealthInfo(healthInfoRequestModel);

        }

        /**
         * Back on the main thread, so views can be updated directly. Status 0 or 100 accepts the
         * DAL's model; any other status or a "NetworkError" result installs an empty model, so the
         * rows show its defaults.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!result.equals("NetworkError")) {
                if ((healthInfoModleDAL.returnState() == Constant.State_0.intValue())
                        || (healthInfoModleDAL.returnState() == Constant.State_100.intValue())) {
                    healthInfoModle = healthInfoModleDAL.returnHealthInfoModle();
                } else {
                    healthInfoModle = new HealthInfoModle();
                }
            } else {
                healthInfoModle = new HealthInfoModle();
            }

            // The views are filled before the spinner stops, so the spinner only disappears once
            // new values are on screen.
            updateHealthView();
            // 更新DeviceView
            updateDeviceView();
            updateBloodOxygen();

            // 停止刷新动画
            swipeRefreshListView.setRefreshing(false);
        }

    }

    /**
     * Update DeviceView
     */
    public void updateDeviceView() {

        // Reads only preferences and makes no network call, so the header shows whatever values
        // were last stored under these keys. It runs after each health response and on every
        // onResume.
        boolean Wear = globalVariablesp.getBoolean("Wear", false);
        String Battery = globalVariablesp.getString("Battery", "");
        String headImageUrl = globalVariablesp.getString("HeadImage", "");
        String nickName = globalVariablesp.getString("NickName", "");
        int Status = globalVariablesp.getInt("Status", -1);
        int PositionType = globalVariablesp.getInt("PositionType", -1);

        // The default of -1 and a stored 0 both hide the new-voice badge; only a positive count
        // shows it.
        int NewVoiceCount = globalVariablesp.getInt("NewVoiceCount", -1);
        if (NewVoiceCount > 0) {
            NewVoiceCount_ImageView.setVisibility(View.VISIBLE);
        } else {
            NewVoiceCount_ImageView.setVisibility(View.GONE);
        }

        String Protocol = globalVariablesp.getString("Protocol", "");
        if ("0041".equals(Protocol)) {
            tv_user_adorn_state.setVisibility(View.GONE);
            WeChat_RelativeLayout.setVisibility(View.GONE);
        } else if ("0038".equals(Protocol)) {
            tv_user_adorn_state.setVisibility(View.VISIBLE);
            WeChat_RelativeLayout.setVisibility(View.GONE);
        } else if ("0013".equals(Protocol)) {
            WeChat_RelativeLayout.setVisibility(View.VISIBLE);
            tv_user_adorn_state.setVisibility(View.GONE);
        }

        /**
         * 手表佩戴状态
         */
        if (Wear) {
            // The text is the wear-state label followed by either the "worn" or the "not worn"
            // string.
            tv_user_adorn_state.setText(context.getString(R.string.kq_device_wearstate)
                    + context.getString(R.string.kq_device_alreadywear));
        } else {
            tv_user_adorn_state.setText(context.getString(R.string.kq_device_wearstate)
                    + context.getString(R.string.kq_device_nowear));
        }
        /**
         * 手表电量
         */
        tv_user_battery_state
                .setText(context.getResources().getString(R.string.kq_device_battery) + Battery + "%");
        /**
         * 手表头像
         */
        if ("".equals(headImageUrl)) {
            // An empty URL uses the bundled default image; otherwise FinalBitmap loads the URL
            // into the view asynchronously.
            head_ImageView.setImageResource(R.drawable.app_defult_headimage);
        } else {
            finalBitmap.display(head_ImageView, headImageUrl);
        }
        /**
         * 手表昵称
         */
        user_Name_TextView.setText(nickName);
        /**
         * 手表在线状态
         */
        int drawable_ID = -1;
        // Status 1 or 2 counts as online, and the icon then depends on PositionType; every other
        // Status shows the offline icon.
        if ((Status == 1) || (Status == 2)) {
            switch (PositionType)// 定位类型 1 gps定位, 2 Lbs定位, 3 wifi定位 其他值 未定位
            {
                case 1: // gps定位
                    drawable_ID = R.drawable.watch_online_icon;
                    break;
                case 2: // Lbs定位
                    drawable_ID = R.drawable.watch_lbs_icon;
                    break;
                case 3: // wifi定位
                    drawable_ID = R.drawable.watch_wifi_icon;
                    break;
            }

        } else {
            drawable_ID = R.drawable.watch_offline_icon;
        }
        watch_online_state.setImageResource(drawable_ID);

    }

    /**
     * Update HealthView
     */
    public void updateHealthView() {

        // Logs the four raw feature flags under TAG at info level; the same keys are read again
        // below to set visibility.
        Log.i(TAG, "Step=" + globalVariablesp.getBoolean("Step", false));
        Log.i(TAG, "Sleep=" + globalVariablesp.getBoolean("Sleep", false));
        Log.i(TAG, "HeartRate=" + globalVariablesp.getBoolean("HeartRate", false));
        Log.i(TAG, "BloodPressure=" + globalVariablesp.getBoolean("BloodPressure", false));

        // 计步
        boolean Step = globalVariablesp.getBoolean("Step", false);
        if (Step) {
            ll_step_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            ll_step_LinearLayout.setVisibility(View.GONE);
        }

        //睡眠
        if(new ToolsClass().GetLanguage().contains("pl")||new ToolsClass().GetLanguage().contains("PL")){
            ll_sleep_LinearLayout.setVisibility(View.GONE);
        }else {
            boolean Sleep = globalVariablesp.getBoolean("Sleep", false);
            if (Sleep) {
                ll_sleep_LinearLayout.setVisibility(View.VISIBLE);
            } else {
                ll_sleep_LinearLayout.setVisibility(View.GONE);
            }
        }

        boolean HeartRate = globalVariablesp.getBoolean("HeartRate", false);
        if (HeartRate) {
            ll_heartrate_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            ll_heartrate_LinearLayout.setVisibility(View.GONE);
        }

        boolean BloodPressure = globalVariablesp.getBoolean("BloodPressure", false);
        if (BloodPressure) {
            ll_bloodPressure_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            ll_bloodPressure_LinearLayout.setVisibility(View.GONE);
        }


        // The device time is shown after getStringToCal converts the stored DeviceUtcTime string.
        tv_user_location_time
                .setText(context.getString(R.string.kq_device_time)
                        + toolsClass.getStringToCal(globalVariablesp.getString("DeviceUtcTime", "")));

        // Builds one line from the step count, distance and energy with unit labels; energy is
        // rounded, so 45.6 shows as 46.
        tv_user_step.setText(context.getString(R.string.kq_device_step) + healthInfoModle.Step + " "
                + context.getString(R.string.kq_device_step_unit) + " " + healthInfoModle.Distance + " "
                + context.getString(R.string.kq_device_distance_unit) + Math.round(healthInfoModle.Energy) + " "
                + context.getString(R.string.kq_device_cal_unit));

        // The int cast drops any fraction, so a heart rate of 72.9 shows as 72; the time appended
        // is the model's LastUpdateTime.
        tv_user_heartrate.setText(context.getString(R.string.kq_device_heart) + ": " + (int) healthInfoModle.HeartRate + " "
                + context.getString(R.string.kq_device_time) + healthInfoModle.LastUpdateTime);
        // Both blood pressure values are cast to int and joined with a slash, for example 120/80.
        tv_user_bloodPressure.setText(context.getString(R.string.kq_device_bloodpre) + ": " + (int) healthInfoModle.BloodMax + "/" + (int) healthInfoModle.BloodMin  );
        tv_user_sleep.setText(context.getString(R.string.kq_device_sleep) + ": " + healthInfoModle.SleepAll + " "
                + context.getString(R.string.kq_device_hour) + " " + context.getString(R.string.kq_device_sleepdeep) + ": "
                + healthInfoModle.DeepSleep + " " + context.getString(R.string.kq_device_hour) + " "
                + context.getString(R.string.kq_device_sleeplight) + ": " + healthInfoModle.LightSleep + " "
                + context.getString(R.string.kq_device_hour));

        // An empty Note shows the "no note" string after the label. Note must not be null here,
        // because isEmpty is called on it directly.
        if (healthInfoModle.Note.isEmpty()){
            tv_user_alert.setText(context.getString(R.string.kq_device_note)+
                    context.getResources().getString(R.string.kq_device_havenonote));
        }else {
            tv_user_alert.setText(context.getString(R.string.kq_device_note) + healthInfoModle.Note);
        }

    }

    /**
     * 异步获取体温血氧接口
     */
    class AsyncTaskGetTiWenPo extends AsyncTask<Integer, String, String> {

        /**
         * Same pattern as the health task: a one-second pause off the UI thread, then a status
         * string, with the parsed model kept inside the DAL.
         */
        @Override
        protected String doInBackground(Integer... params) {

            SystemClock.sleep(1000);
            return getTiWenPoDAL.GetTiWenPo(getTiWenPoRequestModel);

        }


        /**
         * Only code 0 is accepted here, unlike the health task, which also accepts 100. Any other
         * code or a "NetworkError" result gives an empty model.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (!result.equals("NetworkError")) {
                if (getTiWenPoDAL.returnCode() == (Constant.State_0.intValue())) {
                    tiWenPoInfoModel = getTiWenPoDAL.returnTiWenPoModel();
                } else {
                    tiWenPoInfoModel = new TiWenPoInfoModel();
                }

            } else {
                tiWenPoInfoModel = new TiWenPoInfoModel();
            }

            updateTiWenPoView();
        }

    }

    /**
     * 体温更新
     */
    private void updateTiWenPoView() {
        // Shows the temperature row on every response, with no feature flag check. TiWen is
        // rounded half-up to one decimal through BigDecimal, so 36.76 shows as 36.8, and the "T"
        // in the time string is replaced with a space.
        ll_temperature_LinearLayout.setVisibility(View.VISIBLE);
        tv_user_temperature_info.setText(context.getString(R.string.kq_device_temperature) +
                ": "+ new BigDecimal(tiWenPoInfoModel.TiWen).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue() + "℃ "+
                context.getString(R.string.kq_device_time) + tiWenPoInfoModel.DeviceUtcTime.replaceAll("T"," "));

    }


    /**
     * Each view listed here must match a case in onClick to do anything. The refresh listener is
     * what connects the pull gesture to onRefresh.
     */
    @Override
    protected void initListener() {
        head_ImageView.setOnClickListener(this);
        ll_name_LinearLayout.setOnClickListener(this);
        ll_Location_LinearLayout.setOnClickListener(this);
        ll_step_LinearLayout.setOnClickListener(this);
        ll_heartrate_LinearLayout.setOnClickListener(this);
        ll_bloodPressure_LinearLayout.setOnClickListener(this);
        ll_sleep_LinearLayout.setOnClickListener(this);
        ll_alert_LinearLayout.setOnClickListener(this);
        ll_temperature_LinearLayout.setOnClickListener(this);
        llBloodOxygen.setOnClickListener(this);
        user_callphone_img.setOnClickListener(this);
        WeChat_RelativeLayout.setOnClickListener(this);
        swipeRefreshListView.setOnRefreshListener(this);

    }

    /**
     * Names the layout whose ids initView and updateBloodOxygen look up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }


    /**
     * Creates RxPermissions from the host activity before the base class builds the view, so it
     * exists before any click can reach onClick.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rxPermissions = new RxPermissions(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Get Address
     */
    public void getDeviceAddress() {
        if (globalVariablesp == null) {
            return;
        }
        if (new ToolsClass().GetLanguage().contains("zh")
                || new ToolsClass().GetLanguage().contains("en-GB")) {
            AddressDAL addressDAL = new AddressDAL(context);
            GetAddressByLatLngRequestModel addressByLatLngRequestModel = new GetAddressByLatLngRequestModel();
            addressByLatLngRequestModel.Lat = globalVariablesp.getString("OLat", "");
            addressByLatLngRequestModel.Lng = globalVariablesp.getString("OLng", "");
            addressByLatLngRequestModel.Token = globalVariablesp.getString("Access_Token", "");
            addressByLatLngRequestModel.Language = new ToolsClass().GetLanguage();
            // The callback sets the location text only when ResolveData returns a non-null
            // address; otherwise the previous text stays.
            addressDAL.getAddress(addressByLatLngRequestModel, new AddressDAL.GetAddressListener() {
                @Override
                public void onGetAddressListener(String AddressJson) {
                    String LocationAddress = null;

                    LocationAddress = new ResolveData().returnAddressString(AddressJson);

                    if (LocationAddress != null) {

                        tv_user_location_info.setText(context.getString(R.string.kq_device_location)
                                + LocationAddress);
                    }

                }
            });

        } else {
            // Cancellation errors are ignored, since the old task may already have finished. Each
            // new task gets its own cached thread pool, so address lookups never wait behind the
            // serial health and temperature tasks.
            try {
                asyncGoogleAddress.cancel(true);
            } catch (Exception ignored) {

            }
            asyncGoogleAddress = new AsyncGoogleAddress();
            asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
        }

    }

    /**
     * 异步获取address接口
     */
    class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {

        /**
         * Reads the same OLat and OLng keys as the AddressDAL path and returns the DAL's state
         * code for onPostExecute to check.
         */
        @Override
        protected Integer doInBackground(Integer... params) {

            googleAddressDAL.GoogleAddress(globalVariablesp.getString("OLat", ""),
                    globalVariablesp.getString("OLng", ""), new ToolsClass().GetLanguage());
            return googleAddressDAL.returnState();

        }

        /**
         * State 0 shows the resolved address, and any exception while reading the model is
         * swallowed so the old text stays. Any other state shows a long toast saying the address
         * is unavailable.
         */
        @Override
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                try {
                    googleAddressModel = googleAddressDAL.returnGoogleAddressModel();

                    tv_user_location_info.setText(context.getString(R.string.kq_device_location)
                            + googleAddressModel.address);
                } catch (Exception ignored) {
                }

            } else {
                Toast.makeText(context,
                        context.getString(R.string.Geofence_AddressNull),
                        Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Always shows the blood-oxygen row, with a value from the health model rounded half-up to one
     * decimal, so 97.46 shows as 97.5. The text view is looked up on every call instead of being
     * held in a field.
     */
    private void updateBloodOxygen() {
        llBloodOxygen.setVisibility(View.VISIBLE);
        TextView tvBloodOxygenInfo = findViewById(R.id.tvBloodOxygenInfo);
        tvBloodOxygenInfo.setText(context.getString(R.string.kq_device_blood_oxygen) +
                ": "+ new BigDecimal(healthInfoModle.BloodOxygen).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue() + "% "
        + context.getString(R.string.kq_device_time) + healthInfoModle.LastUpdateTime);

    }

    /**
     * Set a Dialog pop-up window
     */
    public void showDialogPopupWindow(String title, final String mark) {

        // Each call inflates a new dialog view and replaces the dialogPopupWindow field. Confirm
        // acts by mark: "SIM" opens device information and "MainPhone" opens the command list; any
        // other mark leaves the popup open.
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(title);

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        // The listener reads the field when it is tapped, and the field is assigned below before
        // the popup is shown, so it refers to this popup.
        Cancel_TextView.setOnClickListener((View view) -> dialogPopupWindow.dismiss());

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener((View view) -> {

            if (mark.equals("SIM")) {
                // 跳转设备信息
                globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply();
                ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
                dialogPopupWindow.dismiss();
            } else if (mark.equals("MainPhone")) {
                // 跳转命令
                ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                dialogPopupWindow.dismiss();
            }
        });

        // A focusable popup with a background drawable and outside touches enabled closes when the
        // user taps outside it.
        dialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogPopupWindow.setFocusable(true);
        dialogPopupWindow.setTouchable(true);
        dialogPopupWindow.setOutsideTouchable(true);
        dialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        dialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogPopupWindow.showAtLocation(DialogView, Gravity.CENTER, 0, 0);
    }

    /**
     * Fragment显示或隐藏时会调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        // Maps show and hide transactions onto setUserVisibleHint, so a fragment that is shown
        // again reloads the same way a ViewPager page does.
        if (hidden) {
            setUserVisibleHint(false);
        } else {
            setUserVisibleHint(true);
        }

    }

    /**
     * Ignores calls made before init has set context. When the fragment becomes visible it reloads
     * health data, the address and the device list; the host activity must be a MainActivity for
     * the cast to succeed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (context==null) return;
        if(isVisibleToUser) {           // 切换ViewPager时会调用
            initData();
            getDeviceAddress();
            /*
             *  获取信息
             */
            getDeviceInfoUtil.getDeviceListInfo(context, ((MainActivity) context).isLogin());
        }

    }

    /*fragment界面 跳转返回时，需要重新加载数据*/
    @Override
    public void onResume() {
        // Refreshes the header from stored preferences at once, then starts the network reload, so
        // returning from another screen shows cached values while new data loads.
        super.onResume();
        updateDeviceView();
        initData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Called by initView and by the pull gesture. Like the visible branch of
        // setUserVisibleHint, it reloads health data, the address and the device list.
        initData();
        // 定位
        getDeviceAddress();
        // 获取设备信息
        getDeviceInfoUtil.getDeviceListInfo(context, ((MainActivity) context).isLogin());
    }
}
