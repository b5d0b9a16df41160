/*
 * Shows the user's request list in a pull-to-refresh list and lets the user delete an entry with a
 * long press. `init` builds one request model from the stored user id and token. Each `onResume`,
 * and each matching broadcast, reloads the list through `AsyncTaskRequestList`, which refills the
 * shared `requestListModelList` in place for the adapter. A long press records `selectPosition`
 * and opens an action menu, then a confirmation popup. Confirming runs `AsyncTaskProcess`, which
 * removes the item when the server reports success.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.RequestListAdapter;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Logic.RequestListDAL;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.Model.RequestListReturnModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.CustomPopWindow;
import com.mylhyl.crlayout.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SystemMessageFragment extends SupperBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to false after the first load whose state is 0 or 100.
     */
    private boolean IsFirst = true;


    private AsyncTaskRequestList asyncTaskRequestList;
    private Context context;
    private SharedPreferences globalVariablesp;

    private SwipeRefreshListView mPullRefreshListView;
    private RequestListDAL requestListDAL;
    /**
     * The same list instance is handed to the adapter, so both tasks change it in place and then
     * call notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<RequestListModel> requestListModelList;

    private IntentFilter intentFilter;
    private AgreeBroadcastReceiver agreeBroadcastReceiver;
    private RequestListRequestModel requestListRequestModel;
    private RequestListAdapter requestListAdapter;

    /**
     * Holds whichever popup was created last, the action menu or the delete confirmation; each
     * show method overwrites it.
     */
    private CustomPopWindow DialogPopupWindow;
    private AsyncTaskProcess asyncTaskProcess;
    private ProcessDAL processDAL;

    /**
     * Adapter position of the last long-pressed row, -1 until a long press; the Confirm handler
     * reads it to pick the item to delete.
     */
    private int selectPosition = -1;

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void init() {
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // 配置广播机制。
        intentFilter = new IntentFilter();
        // The package name is appended so the action is specific to this app;
        // `AgreeBroadcastReceiver` rebuilds the same string to match it.
        intentFilter.addAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context));
        agreeBroadcastReceiver = new AgreeBroadcastReceiver();
        //任务处理。
        asyncTaskProcess = new AsyncTaskProcess();
        processDAL = new ProcessDAL();
        requestListModelList = new ArrayList<RequestListModel>();
        requestListDAL = new RequestListDAL();
        //请求参数实例化
        requestListRequestModel = new RequestListRequestModel();
        // -1 and "" are the defaults used when no login values have been stored.
        requestListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        requestListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
    }

    @Override
    protected void initView() {
        mPullRefreshListView = (SwipeRefreshListView) findViewById(R.id.pull_refresh_list);
        // 设置颜色样式
        mPullRefreshListView.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);
        // 下拉刷新开关是否开启(true 开启 默认开启)
        mPullRefreshListView.setEnabled(true);
        // 初始化适配器
        requestListAdapter = new RequestListAdapter(context, requestListModelList, mPullRefreshListView);
        // 设置适配器
        mPullRefreshListView.setAdapter(requestListAdapter);


        // Posted so the spinner is turned on after the view is attached; the load itself is
        // started by `onResume`.
        mPullRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        });

        //长点击事件。
        mPullRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                showDialogPopupWindow(view);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mPullRefreshListView.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message;
    }

    public void showDialogPopupWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_custom_popuwindow, null);

        DialogPopupWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(contentView).create();

        // x offset is half the row width; y moves up by the row height plus the popup height so
        // the popup ends at the row's top edge, e.g. a 200px row and 100px popup give y = -300
        // from the row's bottom.
        DialogPopupWindow.showAsDropDown(view, view.getWidth() / 2, -(view.getHeight() + DialogPopupWindow.getHeight()));

        TextView Delete_TextView = (TextView) contentView.findViewById(R.id.Delete_TextView);
        Delete_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before `DialogPopupWindow` is reassigned to the
                // confirmation popup, which the field then holds.
                DialogPopupWindow.dissmiss();
                showDeleteDialogPopupWindow();
            }
        });

        TextView Cancel_TextView = (TextView) contentView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dissmiss();
            }
        });


    }

    public void showDeleteDialogPopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = layoutInflater.inflate(
                R.layout.dialog_popuwindow_view, null, true);
        DialogPopupWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(DialogView).create();
        // Centred over the list, independent of the pressed row.
        DialogPopupWindow.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);

        RelativeLayout SystemMessage_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.SystemMessage_RelativeLayout);
        SystemMessage_RelativeLayout.setVisibility(View.VISIBLE);

        TextView Tips_TextView = (TextView) DialogView.findViewById(R.id.Tips_TextView);
        Tips_TextView.setVisibility(View.VISIBLE);
        Tips_TextView.setText(context.getString(R.string.Messages_DeleteTips));


        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setText(R.string.app_Cancel);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dissmiss();
            }
        });

        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected model itself becomes the request body: token and TypeId 3 are
                // written onto it, and they stay on it even if the delete fails.
                requestListModelList.get(selectPosition).Token = globalVariablesp.getString("Access_Token", "");
                requestListModelList.get(selectPosition).TypeId = 3;
                asyncTaskProcess = new AsyncTaskProcess();
                // A fresh AsyncTask is needed because an instance can run only once; its own
                // cached pool lets it run without waiting on other tasks.
                asyncTaskProcess.executeOnExecutor(Executors.newCachedThreadPool(), requestListModelList.get(selectPosition));
            }
        });

    }


    @Override
    public void onPause() {
        // Cleared here and in `onDestroy`, and set again in `onResume`, so the stored mark names
        // this screen only while it is resumed.
        globalVariablesp.edit().putString("ActivityMark", "").commit();
        // Pairs with the register in `onResume`, so refresh broadcasts are handled only while the
        // fragment is resumed.
        context.unregisterReceiver(agreeBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        globalVariablesp.edit().putString("ActivityMark", "RequestListActivity").commit();
        context.registerReceiver(agreeBroadcastReceiver, intentFilter);
        // Every resume reloads the list from the server.
        onRefresh();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        globalVariablesp.edit().putString("ActivityMark", "").commit();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Each refresh creates a new task, because an AsyncTask instance executes once.
        asyncTaskRequestList = new AsyncTaskRequestList();
        asyncTaskRequestList.executeOnExecutor(Executors.newCachedThreadPool());
    }


    public class AgreeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context))) {
                onRefresh();
            }
        }
    }


    class AsyncTaskRequestList extends AsyncTask<Integer, String, String> {
        private RequestListDAL requestListDAL;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Waits 300 ms before the request; an interrupt only shortens the wait.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            requestListDAL = new RequestListDAL();
            // "NetworkError" marks a failed connection; otherwise the parsed state and model are
            // read later from this same DAL.
            return requestListDAL.RequestList(requestListRequestModel);
        }

        @Override
        protected void onPostExecute(String resultString) {

            //实现下拉刷新数据更新
            if (!resultString.equals("NetworkError")) {
                // States 0 and 100 both replace the list; for any other state the old items stay
                // but the adapter is still notified.
                if (requestListDAL.returnState() == Constant.State_0.intValue() || requestListDAL.returnState() == Constant.State_100.intValue()) {
                    IsFirst = false;
                    // Cleared before refilling, so a null reply or null Items leaves an empty list
                    // rather than stale rows.
                    requestListModelList.clear();
                    RequestListReturnModel requestListReturnModel = requestListDAL.returnRequestListReturnModel();
                    if (requestListReturnModel != null && requestListReturnModel.Items != null) {
                        requestListModelList.addAll(requestListReturnModel.Items);
                    }

                }
                requestListAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();

            }
            // The spinner is stopped in every outcome, including network errors.
            mPullRefreshListView.setRefreshing(false);

        }
    }


    class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
        private ProcessDAL processDAL;
        private RequestListModel requestListModel;

        @Override
        protected String doInBackground(RequestListModel... params) {
            processDAL = new ProcessDAL();
            requestListModel = params[0];
            // The model is also kept in a field so `onPostExecute` can remove that exact object.
            return processDAL.Process(params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                //删除成功
                if (processDAL.returnState() == Constant.State_0) {
                    // Removes by object rather than by index, so it does not depend on
                    // `selectPosition` still being current.
                    requestListModelList.remove(requestListModel);
                    Toast.makeText(context, context.getResources().getString(R.string.Messages_DeleteSuccess), Toast.LENGTH_SHORT).show();
                    // Only on success is the confirmation dismissed; after a failure it stays open
                    // so the user can confirm again or cancel.
                    DialogPopupWindow.dissmiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Messages_DeleteFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            requestListAdapter.notifyDataSetChanged();
        }
    }
}
