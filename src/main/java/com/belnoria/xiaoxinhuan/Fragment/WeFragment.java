/*
 * Shows the signed-in user's profile header (avatar, name and login name) and a menu of rows that
 * open other screens. `onRefresh`, called from `initData` and every `onResume`, builds a new
 * request model from the stored token and user id and starts `AsyncTaskUserInfo`. When that task
 * gets state 0, it replaces `userInfoModel` with the server's copy and redraws the header. Logout
 * clears the stored password and login flag, stops push, opens the login screen and finishes the
 * host activity.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.UserInfoDAL;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.bluetooth.BluetoothWriteActivity;
import com.belnoria.xiaoxinhuan.activity_new.AboutActivity;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.ChangePasswordActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.NotificationCenterActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonalCenterActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.PrivacyPolicyActivity;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class WeFragment extends SupperBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SharedPreferences globalVariablesp;
    private UserInfoModel userInfoModel;
    private UserInfoDAL userInfoDAL;
    private FinalBitmap finalBitmap;
    private AsyncTaskUserInfo asyncTaskUserInfo;

    private Context context;
    private SwipeRefreshLayout swipeRefreshListView;

    private TextView setting_user_loginName;
    private CircularImage setting_Head_ImageView;
    private TextView setting_user_name;
    private RelativeLayout setting_info_RelativeLayout;
    private LinearLayout ll_add_device_LinearLayout;
    private LinearLayout ll_change_pwd_LinearLayout;
    private LinearLayout ll_notify_center_LinearLayout;
    private LinearLayout ll_switch_map_LinearLayout;
    private LinearLayout ll_about_LinearLayout;
    private TextView setting_logout_tv;

    /**
     * Single click handler for every row registered in `initListener`, dispatched by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.setting_info_RelativeLayout:
                gotoActivity(context, PersonalCenterActivity.class);
                break;

            case R.id.ll_add_device_LinearLayout:
                // Only logs the stored device count; -1 means none was saved.
                Log.i("DeviceCount", "设备数量=" + globalVariablesp.getInt("DeviceCount", -1));
                // Both marks are written before AddDeviceActivity starts; apply writes them
                // asynchronously.
                globalVariablesp.edit().putString("RoleFormMark", "AddDevice").putString("DeviceInformationFormMark", "AddDevice").apply();
                gotoActivity(context, AddDeviceActivity.class);
                break;
            case R.id.ll_change_pwd_LinearLayout:
                gotoActivity(context, ChangePasswordActivity.class);
                break;

            case R.id.ll_notify_center_LinearLayout:
                gotoActivity(context, NotificationCenterActivity.class);
                break;

            case R.id.ll_about_LinearLayout:
                gotoActivity(context, AboutActivity.class);
                break;

            case R.id.setting_logout_tv:
                //  退出功能：  修改密码标志、登录成功标志。
                globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).apply();
                SysApplication.getInstance().stopJPush();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity keeps Back from returning to it after logout.
                getActivity().finish();
                break;
            case R.id.llOpenWatch:
                Intent i = new Intent(context, BluetoothWriteActivity.class);
                // Passes watchType 2 as an extra for BluetoothWriteActivity.
                i.putExtra("watchType", 2);
                context.startActivity(i);
                break;
            case R.id.llPrivacyPolicy:
                startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
                break;
            default:

                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // The default head image is shown both while the avatar loads and if loading fails.
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
    }

    @Override
    protected void initView() {
        swipeRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshListView);
        // The pull gesture is disabled; the spinner is still shown from code in `initData` and
        // hidden when the task finishes.
        swipeRefreshListView.setEnabled(false);
        // 设置颜色样式
        swipeRefreshListView.setColorSchemeResources(R.color.Color_Blue_Deep);
        setting_Head_ImageView = (CircularImage) findViewById(R.id.setting_Head_ImageView);
        setting_user_name = (TextView) findViewById(R.id.setting_user_name);
        setting_user_loginName = (TextView) findViewById(R.id.setting_user_imei);
        setting_info_RelativeLayout = (RelativeLayout) findViewById(R.id.setting_info_RelativeLayout);
        ll_add_device_LinearLayout = (LinearLayout) findViewById(R.id.ll_add_device_LinearLayout);
        ll_change_pwd_LinearLayout = (LinearLayout) findViewById(R.id.ll_change_pwd_LinearLayout);
        ll_notify_center_LinearLayout = (LinearLayout) findViewById(R.id.ll_notify_center_LinearLayout);
        ll_switch_map_LinearLayout = (LinearLayout) findViewById(R.id.ll_switch_map_LinearLayout);
        ll_about_LinearLayout = (LinearLayout) findViewById(R.id.ll_about_LinearLayout);
        setting_logout_tv = (TextView) findViewById(R.id.setting_logout_tv);
        // The privacy row is hidden for the foreign version; `initListener` likewise shows the
        // open-watch row only for the non-foreign version.
        if (Constant.isForeignVersion) {
            findViewById(R.id.llPrivacyPolicy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llPrivacyPolicy).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

        // Posted so the spinner is set after the layout is attached.
        swipeRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshListView.setRefreshing(true);
            }
        });
        // `onResume` also calls `onRefresh`, so each call starts its own request.
        onRefresh();
    }

    private void getData() {
        // A new task per call, because an AsyncTask instance executes only once.
        asyncTaskUserInfo = new AsyncTaskUserInfo();
        userInfoDAL = new UserInfoDAL();
        // A fresh model replaces the field and carries only Token and UserId as the request.
        userInfoModel = new UserInfoModel();
        userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
        userInfoModel.UserId = globalVariablesp.getInt("UserID", -1);
        // Runs on its own cached pool rather than the shared serial executor.
        asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void updateView() {
        //根据网址到服务器上面拿头像
        finalBitmap.display(setting_Head_ImageView, userInfoModel.Avatar);
        setting_user_name.setText(userInfoModel.Username);
        setting_user_loginName.setText(userInfoModel.LoginName);
    }

    @Override
    protected void initListener() {
        setting_info_RelativeLayout.setOnClickListener(this);
        ll_add_device_LinearLayout.setOnClickListener(this);
        ll_change_pwd_LinearLayout.setOnClickListener(this);
        ll_notify_center_LinearLayout.setOnClickListener(this);
        ll_switch_map_LinearLayout.setOnClickListener(this);
        ll_about_LinearLayout.setOnClickListener(this);
        findViewById(R.id.llPrivacyPolicy).setOnClickListener(this);
        setting_logout_tv.setOnClickListener(this);
        swipeRefreshListView.setOnRefreshListener(this);
        // When this is false, llOpenWatch keeps its layout visibility and gets no click listener.
        if (!Constant.isForeignVersion) {
            findViewById(R.id.llOpenWatch).setVisibility(View.VISIBLE);
            findViewById(R.id.llOpenWatch).setOnClickListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onResume() {
        onRefresh();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        getData();
        // Runs before the task returns, so it displays the request model just built by `getData`;
        // server data is shown again from `onPostExecute`.
        updateView();
    }


    class AsyncTaskUserInfo extends AsyncTask<String, Integer, String> {
        private UserInfoDAL taskUserInfoDAL;

        @Override
        protected String doInBackground(String... params) {
            // onPostExecute reads returnState from this task's own field, so it must be the DAL
            // that made the call.
            taskUserInfoDAL = new UserInfoDAL();
            String resultString = taskUserInfoDAL.UserInfo(userInfoModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // Only state 0 updates the header; other states leave the current view as it is.
                if (taskUserInfoDAL.returnState() == Constant.State_0) {
                    userInfoModel = taskUserInfoDAL.returnUserInfoReturnModel().UserInfo;
                    updateView();
                }
            } else {
                //没有网络，关联手机已登录成功，再弹出Toast
                boolean isLogin = ((MainActivity) context).isLogin();
                if (isLogin) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
                }
            }
            // The spinner is stopped in every outcome.
            swipeRefreshListView.setRefreshing(false);
        }
    }


}
