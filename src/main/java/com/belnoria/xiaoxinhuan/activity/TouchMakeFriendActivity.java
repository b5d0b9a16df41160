/*
 * Shows a pull-to-refresh list of a device's friends and lets the user delete one by long-pressing
 * it. The device id and token come from the "globalvariable" preferences and go into one shared
 * request model, which both server calls read. Each list load runs an AsyncTaskTouchMakeFriendList
 * that fills the shared item list and refreshes the adapter. Every resume, pull-down and
 * successful delete starts one. A delete first stores the chosen friend's IMEI in the request
 * model, then runs AsyncTaskRemoveDeviceFriends, which reloads the list on success.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.TouchMakeFriendListAdapter;
import com.belnoria.xiaoxinhuan.Logic.DeviceFriendsDAL;
import com.belnoria.xiaoxinhuan.Logic.RemoveDeviceFriendsDAL;
import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListModel;
import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class TouchMakeFriendActivity  extends SwipeBackActivity {

    /**
     * Kept as the activity itself so inner classes and listeners can build toasts, strings and
     * dialogs.
     */
    private Context context;
    private SharedPreferences globalVariablesp;
    private ImageView BackImageView;
    private TextView TitleText;
    private Dialog progressDialog;

    private PopupWindow DialogPopupWindow;

    //碰碰交友列表

    private PullToRefreshListView mPullRefreshListView;

    private TouchMakeFriendListAdapter touchMakeFriendListAdapter;

    /**
     * One list instance backs the adapter for the activity's life; loads clear and refill it
     * instead of replacing it, so the adapter keeps seeing the same object.
     */
    private ArrayList<TouchMakeFriendListModel> touchMakeFriendListModelList;

    private AsyncTaskTouchMakeFriendList asyncTaskTouchMakeFriendList;

    private DeviceFriendsDAL deviceFriendsDAL;

    /**
     * Holds DeviceId, Token and the FriendImei of the last long-pressed row; both tasks read it
     * from the worker thread.
     */
    private TouchMakeFriendListRequestModel touchMakeFriendListRequestModel;

    private RemoveDeviceFriendsDAL removeDeviceFriendsDAL;


    private AsyncTaskRemoveDeviceFriends asyncTaskRemoveDeviceFriends;

    //判断是否是第一次刷新
    private boolean IsFirst=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_make_friend_list_view);

        context = this;
        globalVariablesp = TouchMakeFriendActivity.this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        touchMakeFriendListModelList =new ArrayList<TouchMakeFriendListModel>();


        // Created up front so the cancel listener in getView always has a non-null task to cancel,
        // even before onResume replaces it.
        asyncTaskTouchMakeFriendList=new AsyncTaskTouchMakeFriendList();
        deviceFriendsDAL=new DeviceFriendsDAL();

        touchMakeFriendListRequestModel =new TouchMakeFriendListRequestModel();
        // Falls back to -1 and an empty token when nothing was stored; the request is still sent
        // with those values.
        touchMakeFriendListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        touchMakeFriendListRequestModel.Token=globalVariablesp.getString("Access_Token", "");

        removeDeviceFriendsDAL =new RemoveDeviceFriendsDAL();
        asyncTaskRemoveDeviceFriends=new AsyncTaskRemoveDeviceFriends();


        // Must run before onResume, which shows the progress dialog built here.
        getView();

    }

    public void getView(){

        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);// 点击后退关闭对话框
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling stops the pending task's onPostExecute from running, so the list is
                // left as it was.
                asyncTaskTouchMakeFriendList.cancel(true);
            }
        });

        mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);

        // Inverts whatever the list's current scrolling-while-refreshing setting is rather than
        // setting a fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        touchMakeFriendListAdapter=new TouchMakeFriendListAdapter(context,touchMakeFriendListModelList);
        mPullRefreshListView.setAdapter(touchMakeFriendListAdapter);

        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats positions as one ahead of the item list, so the first friend row
                // at position 1 maps to index 0. Only the IMEI is saved here; the delete is sent
                // when the popup's confirm is tapped.
                touchMakeFriendListRequestModel.FriendImei=touchMakeFriendListModelList.get(position - 1).IMEI;
                showDeleteDialogPopupWindow();
                return true;
            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current moment as an abbreviated date and time for the "last
                // updated" label.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 显示上次刷新的标示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 取消之前任务
                try {
                    // Any earlier load is cancelled so only the newest task updates the list; the
                    // catch swallows any error from that cancel.
                    asyncTaskTouchMakeFriendList.cancel(true);
                } catch (Exception E)
                {

                }
                asyncTaskTouchMakeFriendList=new AsyncTaskTouchMakeFriendList();
                // Each load gets a fresh cached thread pool, so it never waits behind another
                // running task.
                asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());

            }
        });


        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TouchMakeFriendActivity.this.finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(
                R.string.GuardianList_Title));

    }


    //删除好友确认弹窗
    public void showDeleteDialogPopupWindow() {
        // A new popup view and window are built on every long press; the field then points to the
        // latest one, which the two buttons dismiss.
        View DialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView Tips_TextView = (TextView) DialogView.findViewById(R.id.Tips_TextView);
        Tips_TextView.setVisibility(View.VISIBLE);
        Tips_TextView.setText(context.getString(R.string.Touch_Make_Friends_Delect_Tips));


        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setText(R.string.app_Cancel);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogPopupWindow.dismiss();
            }
        });


        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                asyncTaskRemoveDeviceFriends=new AsyncTaskRemoveDeviceFriends();
                // Passes the shared request model, so the IMEI stored by the long press is the one
                // removed.
                asyncTaskRemoveDeviceFriends.executeOnExecutor(Executors.newCachedThreadPool(),touchMakeFriendListRequestModel);
                // The dialog stays up through the follow-up reload on success and is dismissed by
                // whichever task finishes the chain.
                progressDialog.show();
                DialogPopupWindow.dismiss();
            }
        });

        DialogPopupWindow = new PopupWindow(DialogView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable, together with the outside-touchable flag below, lets a tap
        // outside the popup close it.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(
                PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText serves only as the anchor that supplies a window; the popup is centred on
        // screen.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads the list every time the activity comes to the foreground, including the first
        // start.
        asyncTaskTouchMakeFriendList=new AsyncTaskTouchMakeFriendList();
        asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());
        if(IsFirst) {
            progressDialog.show();
        }
        super.onResume();
    }


    //碰碰交友列表异步请求服务器
    class AsyncTaskTouchMakeFriendList extends AsyncTask<Integer, String, String> {
        /**
         * Each run has its own DAL instance.
         */
        private DeviceFriendsDAL taskDeviceFriendsDAL;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Short delay before the request; an interrupt from cancel(true) just ends the
                // wait early.
                Thread.sleep(300);
            }
            catch (InterruptedException e){

            }
            // Each run uses its own DAL instance. onPostExecute publishes that instance to the
            // DAL field on the UI thread and reads the state and items from it.
            taskDeviceFriendsDAL=new DeviceFriendsDAL();
            return taskDeviceFriendsDAL.DeviceFriends(touchMakeFriendListRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            deviceFriendsDAL=taskDeviceFriendsDAL;
            // "NetworkError" is the DAL's string for a failed request; any other result counts as
            // a server reply whose state is checked.
            if (!result.equals("NetworkError")) {
                // Only states 0 and 100 replace the list; for any other state the old items stay
                // and the adapter is still notified.
                if (deviceFriendsDAL.returnState()==Constant.State_0||deviceFriendsDAL.returnState()==Constant.State_100
                        ) {
                    IsFirst=false;
                    touchMakeFriendListModelList.clear();
                    touchMakeFriendListModelList.addAll(deviceFriendsDAL.returnTouchMakeFriendListReturnModel().Items);
                }
                touchMakeFriendListAdapter.notifyDataSetChanged();

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            try {
                // Ends the pull-to-refresh animation whether the load succeeded or not; errors
                // from it are ignored.
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception E) {

            }
            // Always closes the loading dialog, which may have been opened by onResume or by a
            // delete.
            progressDialog.dismiss();
        }
    }


    //删除好友异步请求服务器
    class AsyncTaskRemoveDeviceFriends extends AsyncTask<TouchMakeFriendListRequestModel, String, String> {
        @Override
        protected String doInBackground(TouchMakeFriendListRequestModel... params) {
            // Assigns the activity's field so onPostExecute can read the state of this same call.
            removeDeviceFriendsDAL=new RemoveDeviceFriendsDAL();
            return removeDeviceFriendsDAL.RemoveDeviceFriends(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // Only state 0 counts as a successful removal; the reload started below dismisses
                // the progress dialog when it finishes.
                if (removeDeviceFriendsDAL.returnState()==Constant.State_0) {
                    // 删除成功后重新加载列表
                    asyncTaskTouchMakeFriendList=new AsyncTaskTouchMakeFriendList();
                    asyncTaskTouchMakeFriendList.executeOnExecutor(Executors.newCachedThreadPool());
                }
                else {
                    // On a failed removal the list is not reloaded, so the friend stays visible,
                    // and the dialog is closed here.
                    Toast.makeText(context, context.getResources().getString(R.string.Touch_Make_Friends_Delect_failure), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }


            } else {
                // Network failure leaves the list untouched and closes the dialog opened by the
                // confirm button.
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }


        }
    }
}
