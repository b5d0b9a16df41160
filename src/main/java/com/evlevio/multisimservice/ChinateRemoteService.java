/*
 * Runs a bound service with two binder interfaces: every bind returns the outer one, whose
 * getServiceBinder hands out the multi-SIM interface and which also manages a wear-info callback.
 * The multi-SIM interface lets one client register a callback, ask for the attached device's
 * identity and profile list, and start a profile download. Binder calls start worker threads that
 * show overlay dialogs on their own Looper and post messages to mHandler, which dispatches on
 * `what` to a device read over Ble via LPATe, a download via SmdpServerTe, the wear-info reply, or
 * a dialog. Download results come back through the DownloadProfileCallback methods implemented
 * here and go to whichever callback is currently registered.
 */
package com.evlevio.multisimservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.EditText;

import com.vellenia.lpa.LPATe;
import com.vellenia.lpa.SmdpServerTe;
import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.SmdpLocalCommand;
import com.vellenia.lpa.model.Profile;
import com.vellenia.lpa.net.NetConnCtcc;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.ShareUtils;
import com.vellenia.lpa.utils.Utils;
import com.evlevio.multisimservice.model.IOpenMultiSimCalbcak;
import com.evlevio.multisimservice.model.ISmartWearServiceInfoCallback;
import com.evlevio.multisimservice.model.MultiSimDeviceInfo;
import com.evlevio.multisimservice.model.SimInfo;
import com.evlevio.multisimservice.model.SmartWearServiceInfo;

import java.util.ArrayList;
import java.util.List;

import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

/**
 * 中国电信 端侧
 * 1.调起电信的LPA，对话框二次确认。。。。。
 * 2.远程服务，4个方法接口。。。
 * 3.回调。。。。。。
 *
 * */

public class ChinateRemoteService extends Service implements SmdpServerTe.DownloadProfileCallback {
    private static String TAG = "IRemoteService";
    private String Name;
    public static final String ACTION_CALCUlATE = "action_calculate";
    /**
     * `what` codes for mHandler. ACCEPT and REJECT are not `what` codes but travel in arg1 of an
     * EUICCINFO message, so EUICCINFO and ACCEPT sharing the value 1 does not clash.
     */
    private final int EUICCINFO = 1;
    private final int ACCEPT = 1;
    private final int REJECT = 2;
    private final int START_DOWNLOAD = 3;
    private final int MSG = 4;
    private final int SHOW_DIALOG = 5;
    private final int WearServiceInfo = 6;
    /**
     * Each callback kind has one static slot, so a new registration replaces the previous client,
     * and every result goes to whoever registered last.
     */
    private static IOpenMultiSimCalbcak simCalbcak;
    private static ISmartWearServiceInfoCallback wearsimCalbcak;

    public ChinateRemoteService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The multi-SIM interface is only reachable by calling getServiceBinder on this outer
        // binder.
        return iSercieBinder;
    }

    @SuppressLint("StaticFieldLeak")
    private static Ble ble;

    private String version;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the service.
     * Every blocking branch below starts its own thread, so nothing slow runs inside
     * handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case EUICCINFO:
                    // Result codes sent to getDeviceMultiSimInfo: -1 user declined, -2 device not
                    // connected, 0 a required read came back empty or the profile list was null, 1
                    // success.
                    if (msg.arg1 == REJECT) {
                        //无权限
                        MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                        euiccDeviceInfo.setResultCode(-1);
                        IOpenMultiSimCalbcak callback = simCalbcak;
                        try {
                            if (callback != null) {
                                callback.getDeviceMultiSimInfo(euiccDeviceInfo);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                                IOpenMultiSimCalbcak callback = simCalbcak;
                                ble = Ble.getBle();
                                if (ble == null) {
                                    L.d(TAG, "run: ble为null");
                                }
                                // All the LPATe reads go one after another over the same connected
                                // ble link, on this worker thread.
                                if (ble != null && ble.getConnectionState() == BluetoothGatt.STATE_CONNECTED) {
                                        String imsi = LPATe.getInstance().getImsi(ble);
                                        L.d(TAG, "imsi: " + imsi);
                                        String imei = LPATe.getInstance().getImei(ble);
                                        L.d(TAG, "imei: " + imei);
                                        String model = LPATe.getInstance().getModel(ble);
                                        L.d(TAG, "model: " + model);
                                        String eid = LPATe.getInstance().getEid(ble);
                                        L.d(TAG, "EID: " + eid);
                                        List<Profile> profiles = LPATe.getInstance().listProfile(ble);

                                    // imsi is not part of this check, so an empty imsi still gives
                                    // result 1. An empty but non-null profile list also passes and
                                    // yields success with an empty SimInfo list.
                                    if (eid.equals("") || imei.equals("") || model.equals("") || profiles == null) {
                                        euiccDeviceInfo.setResultCode(0);
                                        try {
                                            if (callback != null) {
                                                callback.getDeviceMultiSimInfo(euiccDeviceInfo);
                                            }
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    euiccDeviceInfo.setResultCode(1);
                                    euiccDeviceInfo.setDeviceIMEI(imei);
                                    // Serial number is always reported as empty and the device
                                    // type is fixed at 2.
                                    euiccDeviceInfo.setDeviceSerialNumber("");
                                    euiccDeviceInfo.setEID(eid);
                                    euiccDeviceInfo.setProductName(model);
                                    euiccDeviceInfo.setDeviceType(2);

                                    List<SimInfo> euiccInfos = new ArrayList<>();
                                    for (Profile i : profiles) {
                                        SimInfo euiccInfo = new SimInfo();
                                        euiccInfo.setICCID(i.getICCID());
                                        // Profile state 0 means inactive and any other value
                                        // active. The single imsi read from the device is copied
                                        // only onto active entries; if two profiles were active,
                                        // both would carry the same imsi.
                                        euiccInfo.setActive(i.getState() == 0 ? false : true);
                                        if (euiccInfo.isActive()) {
                                            euiccInfo.setIMSI(imsi);
                                        }
                                        euiccInfos.add(euiccInfo);
                                    }
                                    euiccDeviceInfo.setSimInfoList(euiccInfos);
                                    try {
                                        if (callback != null) {
                                            callback.getDeviceMultiSimInfo(euiccDeviceInfo);
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    //设备未连接
                                    sendMsg("设备未连接，请先连接设备", SHOW_DIALOG);
                                    euiccDeviceInfo.setResultCode(-2);
                                    try {
                                        if (callback != null) {
                                            callback.getDeviceMultiSimInfo(euiccDeviceInfo);
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }

                    break;
                case START_DOWNLOAD:
                    new Thread() {
                        @Override
                        public void run() {
                            // The listener is set before certification starts, so OnFailed and
                            // OnSuccessed on this service receive the outcome of this run.
                            SmdpServerTe.getInstance().setOnChinateDownLoadListener(ChinateRemoteService.this);
                            SmdpServerTe.getInstance().certificationProcessCtcc();
                        }
                    }.start();
                    break;
                case WearServiceInfo:
                    new Thread() {
                        @Override
                        public void run() {
                            L.d(TAG, "getSmartWearServiceInfo: 开始回调");
                            SmartWearServiceInfo wearServiceInfo = new SmartWearServiceInfo();
                            try {
                                if (wearsimCalbcak != null) {
                                    // Package name and version are fixed strings and do not come
                                    // from the installed package.
                                    wearServiceInfo.setPackageName("SmartWearServiceInfo");
                                    wearServiceInfo.setVersionName("1.0");
                                    Log.i("wearServiceInfo", wearServiceInfo.getPackageName() + "   " + wearServiceInfo.getVersionName());
                                    wearsimCalbcak.getSmartWearServiceInfo(wearServiceInfo);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                    }.start();
                    break;
                case SHOW_DIALOG:
                    // The text comes from the "msg" bundle key that sendMsg fills.
                    showDialog(msg.getData().getString("msg"));
                    break;
            }
            // Returning false makes Handler also call its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });


    /**
     * Shows a one-button message dialog from the service. A service context has no activity
     * window, so the window type is set to an overlay or system-alert type, which needs the
     * overlay permission at run time. TYPE_APPLICATION_OVERLAY is used from API 26 (O) on, where
     * TYPE_SYSTEM_ALERT is no longer allowed for ordinary apps.
     */
    private void showDialog(final String msg) {
        new Thread() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // A dialog created on a worker thread needs that thread to have a Looper, so
                // prepare must come before create; Looper.loop then blocks this thread for as long
                // as its looper runs.
                Looper.prepare();
                AlertDialog dialog = builder.create();
                Utils.quitLooperOnDismiss(dialog);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(TYPE_SYSTEM_ALERT);
                }
                dialog.show();

                Looper.loop();
            }
        }.start();

    }

    /**
     * Wraps the text in a Bundle under the key "msg", which the SHOW_DIALOG case reads back.
     */
    private void sendMsg(String msg, int what) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Message message = new Message();
        message.what = what;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }


    @Override
    public void OnFailed(String data) {
        try {
            if (simCalbcak != null) {
                //下载失败
                simCalbcak.getProfileDownloadStatus(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSuccessed() {
        try {
            if (simCalbcak != null) {
                //下载成功
                simCalbcak.getProfileDownloadStatus(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnProcessChanged(int code) {
    }


    private IBinder iSercieBinder = new IServiceBinder.Stub() {


        @Override
        public IBinder getServiceBinder(String packageName, String versionCode) throws RemoteException {
            L.d(TAG, "getServiceBinder: " + packageName);
            if ("com.android.jeep.ferace".equals(packageName)) {
                return mBinder;
            }
            return mBinder;
        }

        @Override
        public void registCallback(ISmartWearServiceInfoCallback callback) throws RemoteException {

            wearsimCalbcak = callback;
        }

        @Override
        public void unRegistCallback(ISmartWearServiceInfoCallback callback) throws RemoteException {

            // Clears the slot whatever callback is passed in.
            wearsimCalbcak = null;
        }

        @Override
        public void getSmartWearServiceInfo() throws RemoteException {

            // Only posts WearServiceInfo; the handler case then starts another thread to make the
            // callback.
            new Thread() {
                @Override
                public void run() {
                    L.d(TAG, "getSmartWearServiceInfo: 进入函数");
                    mHandler.sendEmptyMessage(WearServiceInfo);
                }
            }.start();

        }
    };

    public IBinder mBinder = new IOpenMultiSim.Stub() {
        @Override
        public void registerCallback(IOpenMultiSimCalbcak callback) throws RemoteException {

            // Replaces any earlier callback; download status and device info from earlier requests
            // will go to this one.
            simCalbcak = callback;

        }

        @Override
        public void unRegisterCallback(IOpenMultiSimCalbcak callback) throws RemoteException {
            // Clears the slot whatever callback is passed in, so results still in flight are
            // dropped.
            simCalbcak = null;
        }

        @Override
        public void getAttachedDeviceMultiSimInfo() throws RemoteException {
            //调起电信 弹窗......
            new Thread() {
                @Override
                public void run() {
                    // The stored "confirm" flag defaults to false. Once the user has accepted,
                    // later requests skip the dialog and post ACCEPT directly; declining stores
                    // nothing, so the question comes back on the next request.
                    boolean confirm = (boolean) ShareUtils.getParam(getApplicationContext(), "confirm", false);
                    if (confirm) {
                        Message message = new Message();
                        message.what = EUICCINFO;
                        message.arg1 = ACCEPT;
                        mHandler.sendMessage(message);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                        // The prompt asks consent to send the device IMEI, the downloaded profile
                        // details (ICCID, IMSI, active state) and the device model for platform
                        // verification.
                        builder.setMessage("需要获取eSim设备的imei，imei，已下载profile信息（iccid,imsi,激活状态）及设备型号信息用于平台进行验证，是否同意？");

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Message message = new Message();
                                message.what = EUICCINFO;
                                message.arg1 = REJECT;
                                mHandler.sendMessage(message);
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The consent is saved before ACCEPT is posted, so any later
                                // request already finds it set.
                                ShareUtils.setParam(getApplicationContext(), "confirm", true);
                                Message message = new Message();
                                message.what = EUICCINFO;
                                message.arg1 = ACCEPT;
                                mHandler.sendMessage(message);
                            }
                        });

                        L.d(TAG, "getAttachedDeviceEUICCInfo: 准备弹窗");

                        // Same threading pattern as showDialog: the Looper is prepared before the
                        // builder creates the dialog, and this thread stays in Looper.loop while
                        // its looper runs.
                        Looper.prepare();

                        AlertDialog dialog = builder.create();
                        Utils.quitLooperOnDismiss(dialog);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            dialog.getWindow().setType(TYPE_APPLICATION_OVERLAY);
                        } else {
                            dialog.getWindow().setType(TYPE_SYSTEM_ALERT);
                        }
                        dialog.show();
                        Looper.loop();
                    }
                }
            }.start();
        }

        @Override
        public void downloadESimProfile(final String activationCode) throws RemoteException {
            /**
             * 确认后解析激活码，开始下载。
             */
            new Thread() {
                @Override
                public void run() {
                    // The stored "confirm" flag is the consent to share the device's info; each
                    // download still asks.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                    builder.setMessage("将要下载profile，是否同意？");

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs on this dialog thread; prepareDownload only parses and posts
                            // messages, so it does not block the looper.
                            prepareDownload(activationCode);
                        }
                    });


                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    Utils.quitLooperOnDismiss(dialog);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog.getWindow().setType(TYPE_APPLICATION_OVERLAY);
                    } else {
                        dialog.getWindow().setType(TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();

                    Looper.loop();
                }
            }.start();
        }
    };


    private void printLog(String msg) {
        L.d(TAG, msg);
    }


    /**
     * Splits the activation code on '$', escaped because split takes a regex and '$' is an anchor
     * there. Field 0 is ignored. For "1$host$key$$1" the fields are host, key, "", "1", so a
     * confirmation code is asked for. For "1$host$key", split drops trailing empties, the length
     * is 3, cc and the flag become "", and the download starts at once.
     */
    private void prepareDownload(String activationCode) {

        Log.i("activationCode", activationCode);
        String[] input = activationCode.split("\\$");

        String smdp = input.length > 1 ? input[1] : "";
        String matackey = input.length > 2 ? input[2] : "";
        String cc = input.length > 3 ? input[3] : "";
        String confirmCodeFlag = input.length > 4 ? input[4] : "";// 0 不需要确认码   1 需要
        L.d(TAG, "downloadEUICCProfile: confirmCodeFlag " + confirmCodeFlag);
        // Both values are stored before the empty-address check, so a code without an address
        // still overwrites them with empty strings before returning.
        SmdpLocalCommand.setMid(matackey);
        NetConnCtcc.setSmdpDp(smdp);

        // An empty address only logs and returns; no status is sent to the client.
        if (smdp.equals("")) {
            printLog("下载码错误，无地址");
            return;
        } else {
            // Only the exact string "1" asks for a confirmation code; "0", empty or any other
            // value goes straight to START_DOWNLOAD.
            if (confirmCodeFlag.equals("1")) {
                printLog("downloadEUICCProfile: need confirmCode");
                getConfirmCode();
            } else {
                mHandler.sendEmptyMessage(START_DOWNLOAD);
            }
        }

    }

    /**
     * Asks the user for a confirmation code in a text-field dialog, on its own Looper thread like
     * the other dialogs. Cancel ends the flow without starting a download or reporting a status.
     */
    private void getConfirmCode() {
        new Thread() {
            @Override
            public void run() {
                final EditText editText = new EditText(getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                builder.setView(editText);
                builder.setMessage("请输入验证码");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed code is stored before START_DOWNLOAD is posted, so it is in
                        // place when certification starts.
                        SmdpLocalCommand.setConfirmCode(editText.getText().toString().trim());

                        mHandler.sendEmptyMessage(START_DOWNLOAD);
                    }
                });

                Looper.prepare();
                AlertDialog dialog = builder.create();
                Utils.quitLooperOnDismiss(dialog);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(TYPE_SYSTEM_ALERT);
                }
                dialog.show();

                Looper.loop();
            }
        }.start();

    }


}
