/*
 * Bridges a bound client app and a BLE-connected eSIM device. A client obtains the working binder
 * through a package check, registers a callback, then either asks for device info (IMEI, EID,
 * model, profiles) or hands over an activation code to start a profile download. Binder calls
 * spawn worker threads that show system-overlay confirmation dialogs, and approvals post messages
 * to a main-thread Handler that starts device reads or the download. Results go back through the
 * one static registered callback, and download outcomes arrive through the SmdpServerTe callback
 * methods at the bottom.
 */
package com.cmcc.server;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.vellenia.lpa.LPATe;
import com.vellenia.lpa.SmdpServerTe;
import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.SmdpLocalCommand;
import com.vellenia.lpa.model.Profile;
import com.vellenia.lpa.net.NetConn;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.ShareUtils;
import com.vellenia.lpa.utils.Utils;
import com.cmcc.server.model.IOpenMultiSimCallback;
import com.cmcc.server.model.MultiSimDeviceInfo;
import com.cmcc.server.model.SimInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the download listener for SmdpServerTe so that download success and failure come back
 * here and are passed on to the client callback.
 */
public class ICMCCRemoteService extends Service implements SmdpServerTe.DownloadProfileCallback {
    private static String TAG = "IRemoteService";
    @SuppressLint("StaticFieldLeak")
    private static Ble ble;

    /**
     * Handler message codes. ACCEPT shares the value 1 with EUICCINFO and is used only as arg1 of
     * an EUICCINFO message, where the handler tests solely for REJECT (2), so any other arg1 goes
     * on to the device read.
     */
    private final int EUICCINFO = 1;
    private final int ACCEPT = EUICCINFO;
    private final int REJECT = 2;
    private final int START_DOWNLOAD = 3;
    private final int MSG = 4;
    private final int SHOW_DIALOG = 5;

    /**
     * Returns only the gatekeeping binder; the binder with the real operations is handed out later
     * by getServiceBinder after the caller's package is checked.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return iSercieBinder;
    }


    /**
     * Built with no Looper argument while the service is created on the main thread, so every
     * message here is handled on the main looper; slow BLE work is moved to new threads so the
     * main thread is not blocked.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EUICCINFO:
                    // Rejection reports result code -1 at once. If no callback is registered, the
                    // exception from the call is caught and printed, so the request ends with no
                    // reply.
                    if (msg.arg1 == REJECT) {
                        MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                        euiccDeviceInfo.setResultCode(-1);
                        try {
                            simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                    // Device reads go over BLE and can block, so they run on a new thread. Result
                    // codes sent back are -2 for no connection, 0 for incomplete data and 1 for a
                    // filled-in result.
                    new Thread() {
                        @Override
                        public void run() {
                            MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                            ble = Ble.getBle();
                            if (ble == null) {
                                L.d(TAG, "run: ble为null");
                            }
                            // connection state 2 means connected
                            if (ble == null || ble.getConnectionState() != 2) {
                                // Routed through the handler as SHOW_DIALOG rather than shown
                                // here, since showDialog builds its own looper thread for the
                                // overlay dialog.
                                sendMsg("设备未连接，请先连接设备", SHOW_DIALOG);
                                euiccDeviceInfo.setResultCode(-2);
                                try {
                                    simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                            // Each value is a separate request to the device in this fixed order.
                            // The IMSI is not part of the completeness check below, so an empty
                            // IMSI still yields result code 1.
                            String imsi = LPATe.getInstance().getImsi(ble);
                            L.d(TAG, "imsi: " + imsi);
                            String imei = LPATe.getInstance().getImei(ble);
                            L.d(TAG, "imei: " + imei);
                            String model = LPATe.getInstance().getModel(ble);
                            L.d(TAG, "model: " + model);
                            String EID = LPATe.getInstance().getEid(ble);
                            L.d(TAG, "EID: " + EID);
                            List<Profile> profiles = LPATe.getInstance().listProfile(ble);
                            // Any empty EID, IMEI or model, or a null profile list, gives result
                            // code 0 and no other fields set.
                            if (EID.equals("") || imei.equals("") || model.equals("") || profiles == null) {
                                euiccDeviceInfo.setResultCode(0);
                                try {
                                    simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            // Serial number is always empty and device type is always 2 in a
                            // successful result.
                            euiccDeviceInfo.setResultCode(1);
                            euiccDeviceInfo.setDeviceIMEI(imei);
                            euiccDeviceInfo.setDeviceSerialNumber("");
                            euiccDeviceInfo.setEID(EID);
                            euiccDeviceInfo.setProductName(model);
                            euiccDeviceInfo.setDeviceType(2);

                            List<SimInfo> euiccInfos = new ArrayList<>();
                            for (Profile profile : profiles) {
                                SimInfo euiccInfo = new SimInfo();
                                euiccInfo.setICCID(profile.getICCID());
                                // Any nonzero profile state counts as active. The single IMSI read
                                // from the device goes only to active entries; inactive ones keep
                                // no IMSI.
                                euiccInfo.setActive(profile.getState() != 0);
                                if (euiccInfo.isActive()) {
                                    euiccInfo.setIMSI(imsi);
                                }
                                euiccInfos.add(euiccInfo);
                            }
                            euiccDeviceInfo.setSimInfoList(euiccInfos);
                            try {
                                simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                // The listener is set before certificationProcess starts, so its outcome reaches
                // OnFailed or OnSuccessed on this service.
                case START_DOWNLOAD:
                    new Thread() {
                        @Override
                        public void run() {
                            SmdpServerTe.getInstance().setOnCmccDownLoadListener(ICMCCRemoteService.this);
                            SmdpServerTe.getInstance().certificationProcess();
                        }
                    }.start();
                    break;
                case MSG:
                    break;
                // The text comes from the "msg" entry of the bundle that sendMsg fills in.
                case SHOW_DIALOG:
                    String message = msg.getData().getString("msg");
                    showDialog(message);
                    break;
            }

            return false;
        }
    });

    /**
     * Hands out the working binder only when the name is one of two allowed package names and that
     * package belongs to the calling UID; every other request gets null.
     */
    private IBinder iSercieBinder = new IServiceBinder.Stub() {
        @Override
        public IBinder getServiceBinder(String s) throws RemoteException {
            L.d(TAG, "getServiceBinder: " + s);
            if (("com.cmcc.numberportable".equals(s) || "com.greenpoint.android.mc10086.activity".equals(s))
                    && isCallingPackage(s)) {
                return mBinder;
            }
            return null;
        }
    };

    /**
     * Must run inside a binder call, as Binder.getCallingUid then gives the remote caller's UID.
     * Several packages can share one UID, so all of them are checked; a null array means no match.
     */
    private boolean isCallingPackage(String packageName) {
        String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null) {
            return false;
        }
        for (String p : packages) {
            if (packageName.equals(p)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Operations offered to a verified client. Each one returns at once and does its work on a new
     * thread.
     */
    private IBinder mBinder = new IOpenMultiSim.Stub() {
        @Override
        public void registerCallback(IOpenMultiSimCallback iOpenMultiSimCallback) throws RemoteException {
            // The callback is kept in a static field, so the last registration replaces any
            // earlier one across instances.
            simCalbcak = iOpenMultiSimCallback;
        }

        @Override
        public void unRegisterCallback(IOpenMultiSimCallback iOpenMultiSimCallback) throws RemoteException {
            // The argument is not compared; any unregister call clears whatever callback is
            // stored.
            simCalbcak = null;
        }

        @Override
        public void getAttachedDeviceMultiSimInfo() throws RemoteException {
            new Thread() {
                @Override
                public void run() {
                    // Once the user approves here, the stored "confirm" flag skips this prompt on
                    // later calls.
                    boolean confirm = (boolean) ShareUtils.getParam(getApplicationContext(), "confirm", false);
                    // With consent stored, the same ACCEPT message goes straight to the handler
                    // and no dialog is shown.
                    if (confirm) {
                        Message message = new Message();
                        message.what = EUICCINFO;
                        message.arg1 = ACCEPT;
                        mHandler.sendMessage(message);
                        return;
                    }
                    // An application context has no activity window, so the dialog needs the
                    // overlay window type set below.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                    builder.setMessage("需要获取eSim设备的imei，imei，已下载profile信息（iccid,imsi,激活状态）及设备型号信息用于平台进行验证，是否同意？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Message message = new Message();
                            message.what = EUICCINFO;
                            message.arg1 = REJECT;
                            mHandler.sendMessage(message);
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Consent is stored before the message is sent, so later calls take
                            // the early return above.
                            ShareUtils.setParam(getApplicationContext(),"confirm",true);
                            Message message = new Message();
                            message.what = EUICCINFO;
                            message.arg1 = ACCEPT;
                            mHandler.sendMessage(message);
                        }
                    });
                    L.d(TAG, "getAttachedDeviceEUICCInfo: 准备弹窗");
                    // Dialogs need a Looper on the thread that builds them; this worker thread
                    // gets its own, and loop() below keeps it running until that looper is quit.
                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    Utils.quitLooperOnDismiss(dialog);
                    // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlay windows;
                    // older releases use TYPE_SYSTEM_ALERT.
                    if (Build.VERSION.SDK_INT >= 26){
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();
                    Looper.loop();
                }
            }.start();
        }

        @Override
        public void downloadEsimProfile(final String s) throws RemoteException {
            new Thread() {
                @Override
                public void run() {
                    // The stored "confirm" flag is the consent to share the device's info; each
                    // download still asks.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                    builder.setMessage("将要下载profile，是否同意？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The click handler runs on this worker thread's looper, so parsing
                            // and any confirmation-code dialog start from here.
                            prepareDownload(s);
                        }
                    });
                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    Utils.quitLooperOnDismiss(dialog);
                    if (Build.VERSION.SDK_INT >= 26){
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();
                    Looper.loop();
                }
            }.start();
        }

        // Splits the activation code on '$' into fields. Index 0 is skipped; 1 is the server
        // address, 2 is passed to setMid, 3 goes into cid and 4 is the confirmation-code flag.
        // Example: "1$host$m1$c1$1" gives smdpAddr "host", mac "m1", cid "c1" and flag "1".
        private void prepareDownload(String s) {
            String activationCode = s;
            Log.i("activationCode", "length " + s.length());
            // activation code fields are separated by '$'
            String[] items = activationCode.split("\\$");
            String smdpAddr = "";
            String mac = "";
            String confirmCodeFlag = "";
            String cid = "";
            // Each field is read only if the split produced it; missing fields stay empty, so
            // "1$host" gives an address and empty values for the rest.
            if (items.length > 1) {
                smdpAddr = items[1];
            }
            if (items.length > 2) {
                mac = items[2];
            }
            if (items.length > 3) {
                cid = items[3];
            }
            if (items.length > 4) {
                confirmCodeFlag = items[4];
            }
            L.d(TAG, "downloadEUICCProfile: confirmCodeFlag " + confirmCodeFlag);

            // Both values are stored before the empty-address check, so a code without an address
            // still overwrites them before returning.
            SmdpLocalCommand.setMid(mac);
            NetConn.setSmdpDp(smdpAddr);
            // An empty string splits into one empty item, so it also ends here with only a log
            // line.
            if (smdpAddr.equals("")) {
                L.d(TAG, "下载码错误，无地址");
                return;
            }
            // Only the exact flag "1" asks the user for a confirmation code first; any other value
            // starts the download at once.
            if (confirmCodeFlag.equals("1")) {
                L.d(TAG, "downloadEUICCProfile: need confirmCode");
                getConfirmCode();
            } else {
                mHandler.sendEmptyMessage(START_DOWNLOAD);
            }
        }

        // Cancelling this dialog leaves the download unstarted and sends no status to the client.
        private void getConfirmCode() {
            new Thread() {
                @Override
                public void run() {
                    EditText editText = new EditText(getApplicationContext());
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                    builder.setView(editText);
                    builder.setMessage("请输入验证码");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The entered code is trimmed and stored before START_DOWNLOAD is
                            // posted, so it is in place when the download runs.
                            SmdpLocalCommand.setConfirmCode(editText.getText().toString().trim());
                            mHandler.sendEmptyMessage(START_DOWNLOAD);
                        }
                    });
                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    Utils.quitLooperOnDismiss(dialog);
                    if (Build.VERSION.SDK_INT >= 26){
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    }else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    dialog.show();
                    Looper.loop();
                }
            }.start();
        }
    };
    /**
     * Shared by every path that reports to the client. Each use is wrapped in a catch-all, so a
     * missing callback or a failed remote call is only printed.
     */
    private static IOpenMultiSimCallback simCalbcak;

    /**
     * Shows a message with a single OK button on its own looper thread, using the same overlay
     * window type selection as the other dialogs.
     */
    private void showDialog(final String msg) {
        new Thread() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                Looper.prepare();
                AlertDialog dialog = builder.create();
                Utils.quitLooperOnDismiss(dialog);
                if (Build.VERSION.SDK_INT >= 26){
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Wraps the text in a bundle under "msg", the key the SHOW_DIALOG case reads back.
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
    public void OnProcessChanged(int i) {

    }

    @Override
    public void OnFailed(String s) {
        try {
            simCalbcak.getProfileDownloadStatus(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSuccessed() {
        try {
            simCalbcak.getProfileDownloadStatus(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
