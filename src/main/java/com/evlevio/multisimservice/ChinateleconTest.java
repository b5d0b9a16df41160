/*
 * Hands a bound client a two-level binder for multi-SIM work, and runs consent dialogs and an eSIM
 * profile download around it. onBind gives out an outer binder, and its getServiceBinder returns
 * the inner IOpenMultiSim binder only to one named calling package. That client registers an
 * IOpenMultiSimCalbcak to receive results. Device-info and download requests each show a system
 * overlay dialog from a worker thread, and the answers are posted as messages to mHandler. A
 * download parses the activation code into static settings on SmdpLocalCommand and NetConn, then
 * runs SmdpServerTe's certification process, which reports back through the
 * DownloadProfileCallback methods here.
 */
package com.evlevio.multisimservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.os.Binder;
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
import android.view.WindowManager;
import android.widget.EditText;

import com.vellenia.lpa.SmdpServerTe;
import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.SmdpLocalCommand;
import com.vellenia.lpa.net.NetConn;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.ShareUtils;
import com.evlevio.multisimservice.model.IOpenMultiSimCalbcak;
import com.evlevio.multisimservice.model.ISmartWearServiceInfoCallback;
import com.evlevio.multisimservice.model.MultiSimDeviceInfo;
import com.evlevio.multisimservice.model.SimInfo;
import com.evlevio.multisimservice.model.SmartWearServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ChinateleconTest extends Service implements SmdpServerTe.DownloadProfileCallback {

    /**
     * These are Message.what codes, except ACCEPT and REJECT, which travel in arg1 of an EUICCINFO
     * message; EUICCINFO and ACCEPT are both 1 but sit in different fields, so they never clash.
     */
    private final int EUICCINFO = 1;
    private final int ACCEPT = 1;
    private final int REJECT = 2;
    private final int START_DOWNLOAD = 3;
    private final int MSG = 4;
    private final int SHOW_DIALOG = 5;
    private SmartWearServiceInfo info;
    /**
     * The callbacks and ble are static, so every instance of the service shares them, and a second
     * registration replaces the first.
     */
    @SuppressLint("StaticFieldLeak")
    private static Ble ble;
    private static IOpenMultiSimCalbcak simCalbcak;
    private static ISmartWearServiceInfoCallback wearsimCalbcak;
    private static String TAG = "IRemoteService";
    public static final String ACTION_CALCUlATE = "action_calculate";

    /**
     * A Handler built in a field initializer binds to the looper of the thread that constructs the
     * service, which for a Service is the main thread, so every case below runs there; returning
     * false lets Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EUICCINFO:
                    // A refusal reports result code -1, with no device fields set, directly from
                    // the handler's thread.
                    if (msg.arg1 == REJECT) {
                        MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                        euiccDeviceInfo.setResultCode(-1);
                        try {
                            simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An acceptance builds the reply on a new thread so the outgoing binder
                        // call to the client does not block the handler's thread; the reply
                        // carries result code 1, fixed literal device fields and one active
                        // SimInfo.
                        new Thread() {
                            @Override
                            public void run() {
                                MultiSimDeviceInfo euiccDeviceInfo = new MultiSimDeviceInfo();
                                euiccDeviceInfo.setResultCode(1);
                                euiccDeviceInfo.setDeviceIMEI("imei123+++++++");
                                euiccDeviceInfo.setDeviceSerialNumber("56");
                                euiccDeviceInfo.setEID("eid456");
                                euiccDeviceInfo.setProductName("model789");
                                euiccDeviceInfo.setDeviceType(2);
                                List<SimInfo> euiccInfos = new ArrayList<>();
                                SimInfo euiccInfo = new SimInfo();
                                euiccInfo.setICCID("ICCID2222");
                                euiccInfo.setActive(true);
                                euiccInfo.setIMSI("imei123");
                                euiccInfos.add(euiccInfo);
                                euiccDeviceInfo.setSimInfoList(euiccInfos);
                                try {
                                    simCalbcak.getDeviceMultiSimInfo(euiccDeviceInfo);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                    break;
                case START_DOWNLOAD:
                    new Thread() {
                        @Override
                        public void run() {
                            // The listener is set before certificationProcess starts so that
                            // OnSuccessed and OnFailed reach this service; the process runs off
                            // the handler's thread.
                            SmdpServerTe.getInstance().setOnChinateDownLoadListener(ChinateleconTest.this);
                            SmdpServerTe.getInstance().certificationProcess();
                        }
                    }.start();
                    break;
                // MSG messages are accepted and dropped.
                case MSG:
                    break;
                case SHOW_DIALOG:
                    // Reads the "msg" key that sendMsg puts into the message Bundle.
                    showDialog(msg.getData().getString("msg"));
                    break;
            }
            return false;
        }
    });

    private IBinder iSercieBinder = new IServiceBinder.Stub() {

        @Override
        public IBinder getServiceBinder(String packageName, String versionCode) throws RemoteException {
            L.d(TAG, "getServiceBinder: " + packageName);
            // Both checks must pass: the name must equal the one hard-coded package, and the
            // binder caller's uid must own that package, so passing the name alone is not enough;
            // versionCode is not consulted.
            if ("com.cmcc.moni".equals(packageName) && isCallingPackage(packageName)) {
                return mBinder;
            }
            return null;
        }

        @Override
        public void registCallback(ISmartWearServiceInfoCallback callback) throws RemoteException {
            wearsimCalbcak = callback;
        }

        @Override
        public void unRegistCallback(ISmartWearServiceInfoCallback callback) throws RemoteException {
            // Clears the shared callback whichever callback object is passed in.
            wearsimCalbcak = null;
        }

        @Override
        public void getSmartWearServiceInfo() {
            try {
                if (wearsimCalbcak != null) {
                    // Does nothing when no callback is registered; otherwise sends the info field
                    // as it currently stands.
                    wearsimCalbcak.getSmartWearServiceInfo(info);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    public IBinder mBinder = new IOpenMultiSim.Stub() {

        @Override
        public void registerCallback(IOpenMultiSimCalbcak callback) throws RemoteException {
            simCalbcak = callback;
        }

        @Override
        public void unRegisterCallback(IOpenMultiSimCalbcak callback) throws RemoteException {
            // As with the outer binder, this clears the callback regardless of the argument.
            simCalbcak = null;
        }

        @Override
        public void getAttachedDeviceMultiSimInfo() throws RemoteException {
            // Each request gets its own thread because the dialog needs a Looper of its own and
            // this thread later stays inside Looper.loop.
            new Thread() {
                @Override
                public void run() {
                    // A stored "confirm" of true, saved by an earlier positive answer, skips the
                    // dialog; the default is false.
                    if ((boolean) ShareUtils.getParam(getApplicationContext(), "confirm", false)) {
                        Message message = new Message();
                        message.what = EUICCINFO;
                        message.arg1 = ACCEPT;
                        mHandler.sendMessage(message);
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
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
                            // Saving the flag before posting ACCEPT makes every later request skip
                            // the dialog.
                            ShareUtils.setParam(getApplicationContext(), "confirm", true);
                            Message message = new Message();
                            message.what = EUICCINFO;
                            message.arg1 = ACCEPT;
                            mHandler.sendMessage(message);
                        }
                    });
                    L.d(TAG, "getAttachedDeviceEUICCInfo: 准备弹窗");
                    // prepare must run before create so the dialog's internal handlers attach to
                    // this thread's looper; loop then dispatches its button clicks and keeps the
                    // thread alive.
                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    // An application context has no activity window, so the dialog needs an
                    // overlay window type: TYPE_APPLICATION_OVERLAY from API 26 on,
                    // TYPE_SYSTEM_ALERT before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                    } else {
                        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                    }
                    dialog.show();
                    Looper.loop();
                }
            }.start();
        }

        @Override
        public void downloadESimProfile(final String activationCode) throws RemoteException {
            new Thread() {
                @Override
                public void run() {
                    // The stored "confirm" flag is the consent to share the device's info; each
                    // download still asks.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                    // The negative button does nothing, so a refused download sends nothing back
                    // to the client.
                    builder.setMessage("将要下载profile，是否同意？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // prepareDownload runs on this dialog thread, not on the handler's
                            // thread.
                            prepareDownload(activationCode);
                        }
                    });
                    Looper.prepare();
                    AlertDialog dialog = builder.create();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                    } else {
                        dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                    }
                    dialog.show();
                    Looper.loop();
                }
            }.start();
        }
    };

    private void printLog(String str) {
        L.d(TAG, str);
    }

    private boolean isCallingPackage(String packageName) {
        // Binder.getCallingUid names the remote caller only while an incoming binder call is being
        // handled, so this must be called from within the binder method; a uid shared by several
        // packages returns several names.
        String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (packages == null) {
            return false;
        }
        for (String pkg : packages) {
            if (packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns the outer binder for any intent; the inner binder is reachable only through
        // getServiceBinder.
        return iSercieBinder;
    }


    /**
     * Splits on '$' and takes fields by position, each left empty when missing. For "A$B$C$D$1":
     * smdpAddress is B, activationCode1 is C, adminCode is D and the flag is "1", so the
     * confirmation dialog runs before START_DOWNLOAD. "A$B" gives address B with the rest empty
     * and starts at once. split drops trailing empty strings, so "A$B$$" has length 2. A null
     * activationCode throws at split.
     */
    private void prepareDownload(String activationCode) {
        Log.i("activationCode",activationCode);
        // activation code fields are separated by '$'
        String[] params = activationCode.split("\\$");
        String smdpAddress = "";
        if (params.length > 1) {
            smdpAddress = params[1];
        }

        String activationCode1 = "";
        if (params.length > 2) {
            activationCode1 = params[2];
        }

        String adminCode = "";
        if (params.length > 3) {
            adminCode = params[3];
        }
        String confirmCodeFlag = "";
        if (params.length > 4) {
            confirmCodeFlag = params[4];
        }

        L.d(TAG, "downloadEUICCProfile: confirmCodeFlag " + confirmCodeFlag);

        // These static settings are written before the address check, so an empty address still
        // overwrites the previous values.
        SmdpLocalCommand.setMid(activationCode1);
        NetConn.setSmdpDp(smdpAddress);
        if (smdpAddress.equals("")) {
            L.d(TAG, "下载码错误，无地址");
            return;
        } else {
            // Only an exact "1" asks for a confirmation code; any other value, empty included,
            // posts START_DOWNLOAD directly.
            if (confirmCodeFlag.equals("1")) {
                L.d(TAG, "downloadEUICCProfile: need confirmCode");
                getConfirmCode();
            } else {
                mHandler.sendEmptyMessage(START_DOWNLOAD);
            }
        }
    }

    /**
     * Asks for a confirmation code in an overlay dialog; Cancel ends the flow silently, and OK
     * stores the trimmed text and starts the download.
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
                        // The code is stored before START_DOWNLOAD is posted, so it is in place
                        // when the certification process begins.
                        SmdpLocalCommand.setConfirmCode(editText.getText().toString().trim());
                        mHandler.sendEmptyMessage(START_DOWNLOAD);
                    }
                });
                Looper.prepare();
                AlertDialog dialog = builder.create();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                } else {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                }
                dialog.show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Progress codes are ignored; only the final outcome reaches the client.
     */
    @Override
    public void OnProcessChanged(int code) {

    }

    @Override
    public void OnFailed(String data) {
        // A failure is reported as status 0 and a success as 1 in OnSuccessed; nothing is sent
        // when no callback is registered, and any exception from the call is only printed.
        try {
            if (simCalbcak != null) {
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
                simCalbcak.getProfileDownloadStatus(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows msg with a single OK button, using the same thread, Looper and overlay pattern as the
     * other dialogs.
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
                Looper.prepare();
                AlertDialog dialog = builder.create();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
                } else {
                    dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
                }
                dialog.show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Wraps str under the "msg" key that the handler reads; with code SHOW_DIALOG the text appears
     * in a dialog, and with MSG it is dropped.
     */
    private void sendMsg(String str, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", str);
        Message message = new Message();
        message.what = code;
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}
