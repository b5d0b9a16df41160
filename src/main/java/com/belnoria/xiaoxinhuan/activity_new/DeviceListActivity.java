/*
 * Lists a user's devices and stores the one tapped as the current device. A refresh, started from
 * initData or by a swipe, first runs a group-list request. Its onPostExecute settles
 * personDeviceListModel.GroupId, and only then starts the device-list request, whose result
 * replaces deviceListModelList through updateView. Both requests read the token and user ID saved
 * under "globalvariable". Tapping a row writes the chosen device's fields back to those
 * preferences before the screen closes.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.DeviceListAdapter_New;
import com.belnoria.xiaoxinhuan.Adapter.GroupListAdapter;
import com.belnoria.xiaoxinhuan.Logic.PersonDeviceListDAL;
import com.belnoria.xiaoxinhuan.Logic.UserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListRequestModel;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.mylhyl.crlayout.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private SharedPreferences globalVariablesp;
    private GroupListAdapter groupListAdapter;
    private List<GroupListModel> groupListModelList;
    private DeviceListAdapter_New deviceListAdapter;
    /**
     * The adapter is built over this list object, so updateView refills it in place rather than
     * assigning a new list.
     */
    public List<DeviceListModel> deviceListModelList;
    private GroupModel userGroupModel;
    private UserGroupDAL userGroupDAL;
    private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;
    /**
     * Request for the device list; the group-list handler chooses its GroupId before each device
     * request is sent.
     */
    private DeviceListRequestModel personDeviceListModel;
    private AsyncTaskPersonDeviceList asyncTaskPersonDeviceList;
    private PersonDeviceListDAL personDeviceListDAL;

    private ImageView title_imageview_left;
    private SwipeRefreshListView device_list_lv;

    private Boolean isFirst = true;
    private Boolean changeGroup = false;

    private Boolean isOnResume = false;

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void init() {
        context = this;
        // The same "globalvariable" preferences supply the request credentials and receive the
        // selected device.
        globalVariablesp = context.getSharedPreferences("globalvariable",MODE_PRIVATE);
    }

    @Override
    public void initView() {
        device_list_lv = (SwipeRefreshListView) findViewById(R.id.device_list_lv);
        device_list_lv.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);
        device_list_lv.setEnabled(true);

        title_imageview_left = (ImageView) findViewById(R.id.main_title_button_left);
        title_imageview_left.setVisibility(View.VISIBLE);

        //目录名称
        final TextView title_textview = (TextView) findViewById(R.id.main_title_text);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(R.string.kq_devicelist_list);

        // Queued with post so the spinner is turned on after setup; initData has already started a
        // refresh, and the result handlers turn the spinner off.
        device_list_lv.post(new Runnable() {
            @Override
            public void run() {
                device_list_lv.setRefreshing(true);}
        });
    }

    @Override
    public void initListener() {
        title_imageview_left.setOnClickListener(this);
        //设备点击事件
        device_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes deviceListModelList, the list the adapter shows, so the
                // highlighted and saved device is the tapped row.
                deviceListAdapter.setSelectDevice(deviceListModelList.get(position).Id);

                //更新全局字段
                saveDeviceInfo(position);
                finish();
            }
        });
        device_list_lv.setOnRefreshListener(this);
    }

    /**
     * Copies the fields of the device at position into the "globalvariable" preferences under
     * fixed keys, so other screens can read the current device from there. Satellite is turned
     * into a string by appending "". FenceConfig and HealthConfig are dereferenced, so both must
     * be non-null for the tapped device. apply updates the in-memory values at once and writes to
     * disk in the background.
     */
    protected void saveDeviceInfo(int position) {

        globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(position).Id)
                .putInt("Status", deviceListModelList.get(position).Status)
                .putInt("PositionType", deviceListModelList.get(position).PositionType)
                .putString("NickName",deviceListModelList.get(position).NickName)
                .putString("IMEI", deviceListModelList.get(position).SerialNumber)
                .putString("HeadImage", deviceListModelList.get(position).Avatar)
                .putString("Battery", deviceListModelList.get(position).Battery)
                .putString("Signal", deviceListModelList.get(position).Signal)
                .putString("Satellite", deviceListModelList.get(position).Satellite + "")
                .putString("Latitude", deviceListModelList.get(position).Latitude)
                .putString("Longitude", deviceListModelList.get(position).Longitude)
                .putString("OLat", deviceListModelList.get(position).OLat)
                .putString("OLng", deviceListModelList.get(position).OLng)
                .putBoolean("IsShared", deviceListModelList.get(position).IsShared)
                .putInt("UserGroupId",deviceListModelList.get(position).UserGroupId)
                .putInt("NewVoiceCount", deviceListModelList.get(position).NewVoiceCount)
                .putString("TypeValue", deviceListModelList.get(position).TypeValue)
                .putString("HomeFx", deviceListModelList.get(position).HomeFx)
                .putString("DeviceParams", deviceListModelList.get(position).DeviceParams)
                .putString("SIM",deviceListModelList.get(position).Sim)
                .putString("MainPhone",deviceListModelList.get(position).MainPhone)
                .putString("SaleServiceName",deviceListModelList.get(position).SaleServiceName)
                .putString("SaleServiceInfo",deviceListModelList.get(position).SaleServiceInfo)
                .putString("SaleServicePhone",deviceListModelList.get(position).SaleServicePhone)
                .putBoolean("QuickListen",deviceListModelList.get(position).QuickListen)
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
                .apply();
    }

    @Override
    public void initData() {
        //获取群组
        userGroupModel = new GroupModel();
        // Token and user ID fall back to "" and -1 when nothing is stored, and they are sent as
        // they are.
        userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
        userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
        userGroupDAL = new UserGroupDAL();
        asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();

        //设备列表
        groupListModelList = new ArrayList<>();
        deviceListModelList = new ArrayList<>();
        asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
        personDeviceListModel = new DeviceListRequestModel();
        personDeviceListModel.UserId = globalVariablesp.getInt("UserID", -1);
        personDeviceListModel.Token = globalVariablesp.getString("Access_Token", "");
        personDeviceListModel.MapType = Constant.MapType;
        personDeviceListDAL = new PersonDeviceListDAL();

        // Starts the first load. The adapter below is created before either request's
        // onPostExecute can run, because those run later on the main thread, after initData
        // returns.
        onRefresh();

        deviceListAdapter = new DeviceListAdapter_New(context, deviceListModelList);
        device_list_lv.setAdapter(deviceListAdapter);
        // Highlights the device saved by an earlier selection; -1 means none was saved.
        int selectDevice = globalVariablesp.getInt("DeviceID", -1);
        if (selectDevice != -1) {
            deviceListAdapter.setSelectDevice(selectDevice);
        }
    }

    /**
     * Each refresh makes a new group task, since an AsyncTask can be executed only once; this is
     * the start of the group-then-devices chain.
     */
    public void getData() {
        asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
        asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
    }

    class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            userGroupDAL = new UserGroupDAL();
            // Runs on a worker thread. The returned string is only compared with "NetworkError";
            // the state and the groups are read back from the DAL afterwards.
            String resultString = userGroupDAL.UserGroup(userGroupModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // Any state other than State_0 or State_100 ends the refresh without sending a
                // device request.
                if (userGroupDAL.returnState() != Constant.State_0.intValue() && userGroupDAL.returnState() != Constant.State_100.intValue()) {
                    device_list_lv.setRefreshing(false);
                } else {

                    try{
                        if (userGroupDAL.returnGroupListReturnModel() == null) {
                            device_list_lv.setRefreshing(false);
                            return;
                        }else if(userGroupDAL.returnGroupListReturnModel().Items == null){
                            device_list_lv.setRefreshing(false);
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The group list is replaced only when the count changed, so a refresh that
                    // returns the same number of groups keeps the old list and its Selected flags.
                    if (userGroupDAL.returnGroupListReturnModel().Items.size() != groupListModelList.size()) {
                        groupListModelList = userGroupDAL.returnGroupListReturnModel().Items;
                        if (groupListModelList.size() > 0) {
                            // Selects the group whose Id equals the current GroupId, or else the
                            // first group. For groups with Ids 5 and 7, GroupId 7 selects the
                            // second (temp 1). GroupId 9 leaves temp at -1, so the first group is
                            // selected and GroupId becomes 5.
                            int temp = -1;
                            for (int i = 0; i < groupListModelList.size(); i++) {
                                groupListModelList.get(i).Selected = false;
                                if (personDeviceListModel.GroupId == groupListModelList.get(i).Id) {
                                    groupListModelList.get(i).Selected = true;
                                    temp = i;
                                }
                            }
                            if (temp == -1) {
                                groupListModelList.get(0).Selected = true;
                                personDeviceListModel.GroupId = groupListModelList.get(0).Id;
                            }
                        }
                    }
                    // The device request is sent only after GroupId has been settled above, so it
                    // always asks for the selected group.
                    asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
                    asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
                device_list_lv.setRefreshing(false);
            }
        }
    }

    /**
     * Clears and refills the shared list, then notifies the adapter; it must run on the main
     * thread, as both handlers here do.
     */
    public void updateView(List<DeviceListModel> deviceListModelList) {
        this.deviceListModelList.clear();
        this.deviceListModelList.addAll(deviceListModelList);
        deviceListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public void onRefresh() {
        getData();
    }

    class AsyncTaskPersonDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = personDeviceListDAL.PersonDeviceList(personDeviceListModel);
            return result;
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // State_0, State_100 and State_2001 count as success here. Any other state leaves
                // the shown list unchanged unless changeGroup is set, in which case the list is
                // emptied.
                if (personDeviceListDAL.returnState() != Constant.State_0.intValue() && personDeviceListDAL.returnState() != Constant.State_100.intValue() && personDeviceListDAL.returnState() != Constant.State_2001.intValue()) {
                    if (changeGroup == true) {
                        deviceListModelList.clear();
                        updateView(deviceListModelList);
                    }
                } else {
                    isFirst = false;

                    if (personDeviceListDAL.returnDeviceListReturnModel() == null) {
                        device_list_lv.setRefreshing(false);
                        return;
                    }else if(personDeviceListDAL.returnDeviceListReturnModel().Items == null){
                        device_list_lv.setRefreshing(false);
                        return;
                    }

                    // Replaces the shown devices with the returned items.
                    updateView(personDeviceListDAL.returnDeviceListReturnModel().Items);

                    // An empty device list opens the login screen and closes this one; the spinner
                    // is still stopped below.
                    if(personDeviceListDAL.returnDeviceListReturnModel().Items.size() == 0){
                        ToolsClass.startNewAcyivity(context, LoginActivity.class);
                        finish();
                    }


                }
                // changeGroup is reset after any non-network result, whether or not the state was
                // accepted.
                changeGroup = false;
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Stops the spinner after every device result that reaches this point, network errors
            // included.
            device_list_lv.setRefreshing(false);
        }
    }
}
