package com.belnoria.xiaoxinhuan.activity_new;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.CommandListAdapter;
import com.belnoria.xiaoxinhuan.Logic.CommandListDAL;
import com.belnoria.xiaoxinhuan.Logic.GetDeviceDetailDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandNewDAL;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.CommandListRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceDetailInfoModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandNewModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 指令列表
 */
public class CommandListActivity extends BaseActivity {
    private Context context;

    private Dialog progressDialog; //等待进度条
    private SharedPreferences globalVariablesp;

    private List<CommandListModel> orderSetModelList; //命令列表
    private CommandListAdapter orderSetListAdapter; //命令列表适配器
    private CommandListRequestModel commandListRequestModel; //请求命令列表的入参
    private AsyncCommandList asyncCommandList; //命令列表
    private CommandListDAL commandListDAL;

    private PullToRefreshListView mPullRefreshListView;

    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private SendCommandNewDAL sendCommandNewDAL;
    private SendCommandNewModel sendCommandNewModel;
    private DeviceDetailInfoModel deviceInfoModel; // 设备详细信息
    private GetDeviceDetailDAL getDeviceDetailDAL;

    private PopupWindow DialogPopupWindow;
    private String CommandCode = ""; //命令code


    /**
     * Texts up to 70 characters go out as one message. Longer ones are split by divideMessage and
     * each part is sent as its own message. Every part shares the same sentPI, built with request
     * code 0 and flags 0, so all sends report to one SENT_SMS_ACTION broadcast.
     */
    private void sendSMS(String num, String text) {

        Log.i("HttpURLConnection", "SMS_Content=" + text);

        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                sentIntent, 0);
        SmsManager smsManager = SmsManager.getDefault();
        if (text.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(text);
            for (String msg : msgs) {
                smsManager.sendTextMessage(num, null, msg, sentPI, null);
            }
        } else {
            smsManager.sendTextMessage(num, null, text, sentPI, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The list reloads on every resume, not only on first start. It runs on its own cached
        // pool, so it does not queue behind other AsyncTasks on the default serial executor.
        asyncCommandList = new AsyncCommandList();
        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
        super.onResume();
    }

    /**
     * 获取设备详细信息
     */
    class AsyncTaskGetDeviceDetail extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The DAL is kept in a field so onPostExecute reads the state from the same instance
            // that made the request. A missing DeviceID is sent as -1.
            getDeviceDetailDAL = new GetDeviceDetailDAL();
            return getDeviceDetailDAL.returnGetDeviceDetail(globalVariablesp.getInt("DeviceID", -1));
        }

        @Override
        protected void onPostExecute(String result) {
            // The result must be non-null; only the exact string "NetworkError" counts as a
            // connection failure.
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                if (getDeviceDetailDAL.returnstate() == Constant.State_0) {
                    deviceInfoModel = getDeviceDetailDAL.returnDeviceInfoModel();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // The progress dialog closes on every outcome, including network errors.
            progressDialog.dismiss();
        }
    }

    /**
     * 获取支持命令
     */
    class AsyncCommandList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // This delay is applied before each fetch. An interruption is ignored and the
                // fetch still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            commandListDAL = new CommandListDAL();
            return commandListDAL.CommandList(commandListRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                // Both State_0 and State_100 count as a loaded list.
                if (commandListDAL.returnState() == Constant.State_0 || commandListDAL.returnState() == Constant.State_100) {
                    orderSetModelList.clear();
                    // If the items cannot be added, the exception is swallowed and the list stays
                    // empty after the clear, so the empty-list toast below is shown.
                    try {
                        orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
                    } catch (Exception e) {
                    }

                    if (orderSetModelList.size() == 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty),
                                Toast.LENGTH_SHORT).show();
                    }
                    orderSetListAdapter.notifyDataSetChanged();

                    // Each listed code's cached value is reset to "". For example, code "0048"
                    // clears key "0048CmdValue".
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        globalVariablesp.edit().putString(orderSetModelList.get(i).Code + "CmdValue", "")
                                .commit();
                    }

                    // The raw response is cached per device. For example, DeviceID 12 stores it
                    // under "12CommandListString", and a missing ID uses "-1CommandListString".
                    globalVariablesp
                            .edit()
                            .putString(
                                    globalVariablesp.getInt("DeviceID", -1) + "CommandListString",
                                    commandListDAL.returnGettingString()).commit();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }

            try {
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {
            }

            // This filter runs after the empty check, the adapter notify and the preference reset,
            // so these codes still count toward the empty check and have their CmdValue keys
            // cleared. It also runs on failure paths, over whatever the list already held.
            String[] removeEvent = {"9006", "9002", "2826", "2828", "2829", "2820", "2818", "2825", "1617", "1092"};

            List<String> removeCodeList = new LinkedList<String>();
            Collections.addAll(removeCodeList, removeEvent);

            removeEventsByIterator(orderSetModelList, removeCodeList);

            progressDialog.dismiss();
        }
    }

    /**
     * 发送命令到设备
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        /**
         * params[0] is the command code and params[1] its parameters; at least two arguments are
         * required. Both are written into the shared sendCommandModel field.
         */
        @Override
        protected String doInBackground(String... params) {
            sendCommandModel.CmdCode = params[0];
            sendCommandModel.Params = params[1];
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                int sendCommandState = sendCommandDAL.returnState();
                // State_1803 is handled as a send that went through, like State_0.
                if (sendCommandState == Constant.State_0 || sendCommandState == Constant.State_1803) {
                    // There is no break, so every item with a matching code gets the new value.
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        if (sendCommandModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
                            orderSetModelList.get(i).CmdValue = sendCommandModel.Params;
                            Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandModel.Params);
                        }
                    }

                    // Command "0048" shows the generic "sent" message in place of the success
                    // text. The check uses the CommandCode field, not the code just sent.
                    if (CommandCode.equals("0048"))
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (sendCommandState == Constant.State_0) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess),
                                    Toast.LENGTH_LONG).show();
                        } else if (sendCommandState == Constant.State_1803) {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1803),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    orderSetListAdapter.notifyDataSetChanged();

                    DialogPopupWindow.dismiss();
                } else {
                    if (sendCommandState == Constant.State_5) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_5),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_6) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_6),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_7) {
                        // State_7 means the device is offline. The command list is then reloaded.
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips),
                                Toast.LENGTH_SHORT).show();
                        asyncCommandList = new AsyncCommandList();
                        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
                    } else if (sendCommandState == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_1801) {
                        // For "0048", State_1801 is also reported as sent and closes the popup.
                        if (CommandCode.equals("0048"))
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                    Toast.LENGTH_LONG).show();
                            DialogPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (sendCommandState == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // This runs on every outcome, so the popup also closes after failures and network
            // errors.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * 发送命令到设备
     */
    class AsyncSendCommandToDevicesNew extends AsyncTask<String, Integer, String> {

        /**
         * This mirrors AsyncSendCommandToDevices_Thinkrace but goes through SendCommandNewDAL and
         * sendCommandNewModel. Keep the state handling of both tasks in step. params[0] is the
         * code and params[1] the parameters.
         */
        @Override
        protected String doInBackground(String... params) {
            sendCommandNewModel.CmdCode = params[0];
            sendCommandNewModel.Params = params[1];
            sendCommandNewDAL = new SendCommandNewDAL();
            return sendCommandNewDAL.SendCommand(sendCommandNewModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) { // 判断网络是否连接异常
                int sendCommandState = sendCommandNewDAL.returnState();
                // State_1803 is handled as a send that went through, like State_0.
                if (sendCommandState == Constant.State_0 || sendCommandState == Constant.State_1803) {
                    // There is no break, so every item with a matching code gets the new value.
                    for (int i = 0; i < orderSetModelList.size(); i++) {
                        if (sendCommandNewModel.CmdCode.equals(orderSetModelList.get(i).Code)) {
                            orderSetModelList.get(i).CmdValue = sendCommandNewModel.Params;
                            Log.i("Select", "i=" + i + ",CmdValue=" + sendCommandNewModel.Params);
                        }
                    }

                    // Command "0048" shows the generic "sent" message in place of the success
                    // text. The check uses the CommandCode field, not the code just sent.
                    if (CommandCode.equals("0048"))
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (sendCommandState == Constant.State_0) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess),
                                    Toast.LENGTH_LONG).show();
                        } else if (sendCommandState == Constant.State_1803) {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1803),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    orderSetListAdapter.notifyDataSetChanged();

                    DialogPopupWindow.dismiss();
                } else {
                    if (sendCommandState == Constant.State_5) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_5),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_6) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_6),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_7) {
                        // State_7 means the device is offline. The command list is then reloaded.
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips),
                                Toast.LENGTH_SHORT).show();
                        asyncCommandList = new AsyncCommandList();
                        asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
                    } else if (sendCommandState == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
                                Toast.LENGTH_SHORT).show();
                    } else if (sendCommandState == Constant.State_1801) {
                        // For "0048", State_1801 is also reported as sent and closes the popup.
                        if (CommandCode.equals("0048"))
                        {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_Send),
                                    Toast.LENGTH_LONG).show();
                            DialogPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (sendCommandState == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // This runs on every outcome, so the popup also closes after failures and network
            // errors.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();
        }

    }
}
