package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.RemindListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.RemindListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;

/* 提醒信息 */
public class RemindListActivity extends SwipeBackActivity {
    /* 标题栏 */
    private ImageView BackImageView;
    private TextView TitleText;
    private ImageView RightImageView;
    /* UI显示 */
    private PullToRefreshListView mPullRefreshListView;
    private PopupWindow DialogPopupWindow;
    private Context mContext;
    private RemindListAdapter remindListAdapter;
    private Dialog progressDialog;
    private ArrayList<RemindListModel> remindListModelList;
    private RemindListModel remindListModel, deleteRemindListModel;
    private SharedPreferences globalVariablesp;
    /* 手表指令 异步类*/
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private int clickMark = -1;
    private int selectPosition = -1;
    private String ParamsStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
        setContentView(R.layout.remind_list_view);
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        mContext = this;
        remindListModelList = new ArrayList<RemindListModel>();

        deleteRemindListModel = new RemindListModel();

        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // These are read once here, so a later change to the selected device or token is not seen
        // on this screen. Defaults are -1 and empty strings when nothing is stored.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
        // The view must be built first so the adapter is bound to remindListModelList before
        // getData fills it.
        getView();
        getData();
    }

    private void getView() {

        ToolsClass tc = new ToolsClass();

        progressDialog = tc.createLoadingDialog(mContext, (String) mContext.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling only closes the dialog; no task is stopped.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }

        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // This flips the library's current setting rather than setting a fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        mPullRefreshListView
                .setMode(PullToRefreshBase.Mode.DISABLED);
        remindListAdapter = new RemindListAdapter(mContext,
                remindListModelList);
        mPullRefreshListView.setAdapter(remindListAdapter);

    }

    private void getData() {

    }

    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }
}
