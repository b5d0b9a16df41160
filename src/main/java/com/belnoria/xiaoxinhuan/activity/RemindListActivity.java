/*
 * Shows the reminders stored for the current command and lets the user delete one with a
 * long-press. getData splits the stored value into a total switch plus groups of reminder fields
 * and fills remindListModelList, which is the same list object the adapter displays. Confirming a
 * deletion removes the item first. AsyncSendCommandToDevices_Thinkrace then rebuilds the comma
 * string from the remaining items and sends it through SendCommandDAL with the device id, model
 * and token read in onCreate. On success the new string replaces the stored value; otherwise the
 * removed item is put back where it was.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.RemindListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.RemindListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/* 提醒信息 */
public class RemindListActivity extends SwipeBackActivity {
    /* 标题栏 */
    private ImageView BackImageView;
    private TextView TitleText;
    private ImageView RightImageView;
    /* UI显示 */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Kept as a field so the send task can dismiss the confirm popup once the result arrives.
     */
    private PopupWindow DialogPopupWindow;
    private Context mContext;
    private RemindListAdapter remindListAdapter;
    private Dialog progressDialog;
    private ArrayList<RemindListModel> remindListModelList;
    /**
     * remindListModel is scratch space for getData; deleteRemindListModel holds the removed item
     * so a failed send can restore it.
     */
    private RemindListModel remindListModel, deleteRemindListModel;
    private SharedPreferences globalVariablesp;
    /* 手表指令 异步类*/
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private int clickMark = -1;
    /**
     * Index into remindListModelList, set by the long-press and used both to remove the item and
     * to reinsert it after a failed send.
     */
    private int selectPosition = -1;
    /**
     * The string last sent; it is built on the worker thread and saved on the UI thread only when
     * the send succeeds.
     */
    private String ParamsStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
        setContentView(R.layout.remind_list_view);
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        mContext = this;
        remindListModelList = new ArrayList<RemindListModel>();

        deleteRemindListModel = new RemindListModel();

        // This unstarted task has status PENDING, so the Confirm button's RUNNING check passes
        // before the first send.
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // Missing preferences give -1 and "", which are sent as they are.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
        getView();
        getData();
    }

    private void getView() {

        ToolsClass tc = new ToolsClass();

        progressDialog = tc.createLoadingDialog(mContext, mContext.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }

        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // This flips the library's current setting instead of setting a fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView
                .setMode(PullToRefreshBase.Mode.DISABLED);
        remindListAdapter = new RemindListAdapter(mContext,
                remindListModelList);
        mPullRefreshListView.setAdapter(remindListAdapter);
        // A long-press asks, then sends the list without the pressed reminder (position 0 is the header)
        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position - 1;
                showDialogPopupWindow(getResources().getString(R.string.OrderSet_2606_DelectTips));
                return true;
            }
        });
    }

    /**
     * The value StealthPeriodListActivity lists for 2606: the total switch, then time, weekdays,
     * switch, repeat switch and mark of each reminder.
     */
    private void getData() {
        remindListModelList.clear();
        // The key is CmdCode plus "CmdValue", e.g. "2606CmdValue". A value "1,08:00,1111100,1,0,a"
        // gives a total switch of "1" and one reminder with fields 08:00, 1111100, 1, 0 and mark
        // a. An empty value splits to [""], giving an empty total switch and no reminders.
        String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
        // The total switch is saved on its own so the send task can put it first when it rebuilds
        // the value.
        globalVariablesp.edit().putString("TotalSwitch", numberStr[0]).apply();
        // A group needs only four fields. With ten elements, the second group starts at 6 and has
        // no fifth field, so its RemindMark keeps the model's default.
        for (int i = 1; i + 3 < numberStr.length; i = i + 5) {
            remindListModel = new RemindListModel();
            remindListModel.RemindTime = numberStr[i];
            remindListModel.Interval = numberStr[i + 1];
            remindListModel.Switch = numberStr[i + 2];
            remindListModel.RepeatSwitch = numberStr[i + 3];
            if (i + 4 < numberStr.length) {
                remindListModel.RemindMark = numberStr[i + 4];
            }
            remindListModelList.add(remindListModel);
        }
        remindListAdapter.notifyDataSetChanged();
    }

    private void showDialogPopupWindow(String titleText) {
        View DialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        DialogView.findViewById(R.id.Cancel_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        DialogView.findViewById(R.id.Confirm_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a send is running is ignored and the popup stays open.
                if (asyncSendCommandToDevices_Thinkrace.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                // The item is removed before the send, so the task builds its parameters without
                // it.
                deleteRemindListModel = remindListModelList.remove(selectPosition);
                asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),
                        globalVariablesp.getString("CmdCode", ""));
                progressDialog.show();
            }
        });
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);
    }

    /** Sends the whole list in the value getData reads; a refused or lost send puts the reminder back. */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            sendCommandModel.CmdCode = params[0];
            ParamsStr = globalVariablesp.getString("TotalSwitch", "");
            for (RemindListModel r : remindListModelList) {
                // Appends five fields per remaining reminder after the total switch. For example,
                // "1" plus 08:00, 1111100, 1, 0, a gives "1,08:00,1111100,1,0,a", the format
                // getData reads back.
                ParamsStr = ParamsStr + "," + r.RemindTime + "," + r.Interval + "," + r.Switch + "," + r.RepeatSwitch + "," + r.RemindMark;
            }
            sendCommandModel.Params = ParamsStr;
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // -1 stands for a network failure, so the toast choice below can treat it like any
            // other state.
            int state = result.equals("NetworkError") ? -1 : sendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext, R.string.OrderSet_SendSuccess, Toast.LENGTH_LONG).show();
                // Replacing the stored value means getData shows the shortened list the next time
                // the screen opens.
                globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).apply();
            } else {
                Toast.makeText(mContext, state == -1 ? R.string.app_NetworkError : state == Constant.State_1800 ? R.string.app_State_1800
                        : state == Constant.State_1801 ? R.string.app_State_1801 : state == Constant.State_1802 ? R.string.app_State_1802
                        : R.string.OrderSet_SendFailure, Toast.LENGTH_SHORT).show();
                // selectPosition is unchanged during the send, so the item returns to its old
                // index.
                remindListModelList.add(selectPosition, deleteRemindListModel);
            }
            remindListAdapter.notifyDataSetChanged();
            // Both the popup and the loading dialog close whatever the outcome.
            DialogPopupWindow.dismiss();
            progressDialog.dismiss();
        }
    }
}
