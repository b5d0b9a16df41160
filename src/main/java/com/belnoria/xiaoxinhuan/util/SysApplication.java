/*
 * Application subclass that sets up the map SDK, the push service, a shared preferences store and
 * logging at startup, and exposes itself through a static instance. Push aliases are built from
 * the stored login type and ID. DialogPopupWindow takes a push status and either broadcasts to the
 * current screen or shows a system-level dialog. On a request dialog, Agree or Refuse starts an
 * AsyncTaskProcess that submits the request and reports the outcome by toast and a refresh
 * broadcast. The dialog, the request model and the process mark are instance fields shared by
 * these steps.
 */
package com.belnoria.xiaoxinhuan.util;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.cmcc.server.model.MultiSimDeviceInfo;
import com.belnoria.xiaoxinhuan.BuildConfig;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.concurrent.Executors;

public class SysApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static SysApplication mInstance = null;
    private ProcessDAL processDAL;
    private RequestListModel requestListModel;
    private AsyncTaskProcess asyncTaskProcess;
    /**
     * Holds "Agree" or "Refuse" for the last clicked button; each AsyncTaskProcess copies it when
     * constructed, so it has to be assigned before the task is created.
     */
    private String ProcessMark = "";

    /**
     * The "globalvariable" preferences read for login type, IDs, token and the current activity
     * mark; opened once in onCreate.
     */
    private SharedPreferences globalVariablesp;
    /**
     * 当前设备移动网络信息
     */
    public static MultiSimDeviceInfo mMultiSimDeviceInfo;

    public static SysApplication getInstance() {
        return mInstance;
    }

    private AlertDialog alertDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of setup; the preferences line below reads through mInstance.
        mInstance = this;

        //初始化百度api
        SDKInitializer.initialize(this);
        //-----------------------推送服务----------------------
        JPushInterface.setDebugMode(BuildConfig.DEBUG);    //设置开启日志,发布应用时必须关闭调试模式！
        JPushInterface.init(this);               //初始化 JPush


        globalVariablesp = mInstance.getSharedPreferences("globalvariable", MODE_PRIVATE);

        Utils.init(this);//工具类初始化

        //设置日志打印
        LogUtils.getConfig()
                .setGlobalTag("XXH");
    }


    public SharedPreferences getGlobalVariablesp() {
        return globalVariablesp;
    }

    /**
     * Resumes a stopped push service, installs the notification style, then registers the given
     * alias. Failures while resuming or styling are swallowed so the alias is still set, but
     * setAlias itself is not guarded.
     */
    public void initJPush(String Alias) {
        try {
            if (JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.resumePush(getApplicationContext());
            }
        } catch (Exception e) {
        }
        try {
            setJpushNotification();
        } catch (Exception e) {
        }
        JPushInterface.setAlias(getApplicationContext(), Alias, null);//极光推送
        Log.i("JPush", "Alias=" + Alias);
    }

    /**
     * Notifications show the app logo, vibrate, light the indicator and clear when tapped; the
     * same builder becomes both the default and the one for builder ID 1.
     */
    public void setJpushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.app_logo;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为震动与指示灯
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setPushNotificationBuilder(1,builder);
    }

    /**
     * The alias is cleared with an empty string before the service is stopped; any exception from
     * either call is ignored.
     */
    public void stopJPush() {
        try {
            JPushInterface.setAlias(getApplicationContext(), "", null);
            JPushInterface.stopPush(getApplicationContext());
            Log.v("JPush", "onTerminate()停止极光推送");
        } catch (Exception e) {

        }
    }

    /**
     * The alias is the prefix plus the stored ID: user login with UserID 42 gives "U42", device
     * login with DeviceID 7 gives "D7". A missing ID yields "U0" or "D0"; any other login type
     * registers no alias.
     */
    public void setPush() {
        if (globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_User) {

            try {
                getInstance().initJPush("U" + globalVariablesp.getInt("UserID", 0));//用户登录：“U 用户ID”
            } catch (Exception e) {
            }

        } else if (globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_Device) {
            try {
                getInstance().initJPush("D" + globalVariablesp.getInt("DeviceID", 0));//设备登录：“D 设备ID”
            } catch (Exception e) {
            }
        }
    }

    //*******************************模态的弹出窗口*******************************
    public void DialogPopupWindow(int status, int RequestId, String Message) {
        // A fresh model, DAL and task for each push, so AlertDialog fills a new RequestListModel
        // rather than the previous one.
        asyncTaskProcess = new AsyncTaskProcess();
        processDAL = new ProcessDAL();
        requestListModel = new RequestListModel();

        // Closes the dialog from an earlier push; on the first call alertDialog is still null and
        // the resulting exception is swallowed.
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
        }

        // Status 1 and 3 always show the dialog; status 2 goes to the waiting screen by broadcast
        // when that screen is marked current, and is shown as a dialog otherwise. Any other status
        // only dismisses the previous dialog.
        switch (status) {
            case 1:
                // ActivityMark is the screen name stored in preferences; the action string is the
                // fixed name plus the package name, which receivers must build the same way.
                if (globalVariablesp.getString("ActivityMark", "").equals("RequestListActivity")) {
                    //如果在请求列表页面，刷新数据
                    Intent intent = new Intent();
                    intent.setAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
                    sendBroadcast(intent);
                }
                AlertDialog(status, RequestId, Message);
                break;
            case 2:
                if (globalVariablesp.getString("ActivityMark", "").equals("WaitActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("AuthShare_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
                    intent.putExtra("Message", Message);
                    sendBroadcast(intent);
                } else {
                    AlertDialog(status, RequestId, Message);
                }

                break;
            case 3:
                AlertDialog(status, RequestId, Message);
                break;
        }
    }

    //******************************Dialog****************************************
    public void AlertDialog(final int status, final int RequestId, String Message) {

        // Relies on requestListModel created by DialogPopupWindow; the token comes from
        // preferences and may be empty.
        requestListModel.RequestId = RequestId;
        requestListModel.Token = globalVariablesp.getString("Access_Token", "");

        // Built with the application context, not an activity, which is why the window type is set
        // to a system alert before showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        builder.setView(DialogView);
        RelativeLayout PushInfor_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.PushInfor_RelativeLayout);
        PushInfor_RelativeLayout.setVisibility(View.VISIBLE);
        TextView PushInfo_TextView = (TextView) DialogView.findViewById(R.id.PushInfo_TextView);
        PushInfo_TextView.setText(Message);

        ImageView PushClose_ImageView = (ImageView) DialogView.findViewById(R.id.PushClose_ImageView);
        PushClose_ImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setText(R.string.app_Cancel);
        // For status 1 the left button reads Agree and the right Refuse; for other statuses they
        // read Cancel and Confirm and only close the dialog.
        if (status == 1) {
            Cancel_TextView.setText(R.string.Messages_Agree);
        }
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (status == 1) {
                    // Mark and TypeId (1 agree, 2 refuse) are set before the task is built,
                    // because the task captures ProcessMark and alertDialog in its field
                    // initializers.
                    ProcessMark = "Agree";
                    requestListModel.TypeId = 1;
                    asyncTaskProcess = new AsyncTaskProcess();
                    // The model is passed so the task sends this dialog's request.
                    // Each click creates a new cached pool.
                    asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), requestListModel);
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                }

            }
        });

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setText(R.string.app_Confirm);
        if (status == 1) {
            Confirm_TextView.setText(R.string.Messages_Refuse);
        }

        Confirm_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (status == 1) {
                    // Same flow as Agree, with TypeId 2 and mark "Refuse".
                    ProcessMark = "Refuse";
                    requestListModel.TypeId = 2;
                    asyncTaskProcess = new AsyncTaskProcess();
                    asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), requestListModel);
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                }

            }
        });

        alertDialog = builder.create();
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Only the close icon or the two buttons dismiss it; touches outside are ignored.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Sends the model passed to execute. Each task keeps its own ProcessDAL, mark and dialog so
     * onPostExecute reads the state of this request.
     */
    class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
        private ProcessDAL taskDAL;
        /**
         * Copied at construction, so later clicks or pushes that replace ProcessMark or
         * alertDialog do not change what this task reports or dismisses.
         */
        private final String mark = ProcessMark;
        private final AlertDialog dialog = alertDialog;

        @Override
        protected String doInBackground(RequestListModel... requestListModel) {
            taskDAL = new ProcessDAL();
            // Only the first model is used; the DAL is kept in a field so onPostExecute can read
            // its returnState.
            return taskDAL.Process(requestListModel[0]);
        }

        @Override
        protected void onPostExecute(String requestState) {
            // A "NetworkError" result skips the state check. Otherwise State_0 means success and
            // shows the agreed or rejected text by mark, 5001 means the request was already
            // processed, and any other state is reported as a failure.
            if (requestState.equals("NetworkError")) {
                Toast(getResources().getString(R.string.app_NetworkError));
            } else {
                if (taskDAL.returnState() == Constant.State_0) {
                    if (mark.equals("Agree")) {
                        Toast(getResources().getString(R.string.Messages_Agreed));
                    } else if (mark.equals("Refuse")) {
                        Toast(getResources().getString(R.string.Messages_Rejected));
                    }
                    dialog.dismiss();
                } else if (taskDAL.returnState() == 5001) {
                    Toast(getResources().getString(R.string.Messages_Processed));
                } else {
                    Toast(getResources().getString(R.string.app_OperationFailed));
                }
            }
            // Sent after every outcome, including network errors, so a request list can reload.
            Intent intent = new Intent();
            intent.setAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(getApplicationContext()));
            sendBroadcast(intent);
        }

    }

    //弹出警告Toast
    public void Toast(String toastStr) {
        // Uses the application context so it can be called without an activity.
        Toast toast = Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests garbage collection when the system reports low memory.
        System.gc();
    }

}
