/*
 * Shows the signed-in user's groups as an expandable list and lets the user add a new top-level
 * group from a popup. onCreate builds the views through getView, then starts
 * AsyncTaskGetUserGroupList, whose onPostExecute fills the shared list and refreshes the adapter.
 * The confirm button in the popup starts AsyncTaskSaveUserGroup, which appends the saved group to
 * the same list on success. Both tasks read the user id and token from the "globalvariable"
 * preferences and share one progress dialog. Every group in the list gets an extra "Add" child
 * entry as its last child.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.RoleExpandableListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SaveUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.UserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.Model.SubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 功       能：组别界面
 * 功能描述：主要是对组别分层展示处理
 */
public class RoleActivity extends SwipeBackActivity {
    /**
     * Points at the most recently created instance; it is assigned in onCreate and never cleared
     * in this class.
     */
    public static RoleActivity instance = null;

    private Context context;//上下文
    private SharedPreferences globalVariablesp;//全局变量
    private Dialog progressDialog;//加载框
    private ImageView BackImageView, RightImageView;//上一页、添加图片按钮
    private TextView TitleText;//主标题
    private PopupWindow DialogPopupWindow;//弹出窗体
    private ExpandableListView RoleExpandableListView;//列表内容
    private RoleExpandableListAdapter roleExpandableListAdapter;//列表适配器

    /**
     * A new task object is made before each run, because an AsyncTask instance can be executed
     * only once.
     */
    private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;
    private AsyncTaskSaveUserGroup asyncTaskSaveUserGroup;

    /**
     * Written in the background thread by the list task and not read again here; the DAL it feeds
     * is read later in onPostExecute.
     */
    private GroupModel userGroupModel;//加载用户组别条件model
    private UserGroupDAL userGroupDAL;//加载用户组别逻辑

    /**
     * Built in doInBackground of the save task and read again in its onPostExecute, where it is
     * added to the list on success.
     */
    private GroupListModel AddGroupListModel;//添加组别model
    private SaveUserGroupDAL saveUserGroupDAL;//添加组别逻辑

    /**
     * This same list object is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<GroupListModel> roleExpandableListViewModelList;//列表的getchild、getgroup所使用内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.role_view));

        // The static reference is replaced each time an instance of this activity is created.
        instance = this;

        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);//获取全局变量存放位置

        context = RoleActivity.this;

        userGroupModel = new GroupModel();
        userGroupDAL = new UserGroupDAL();
        asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
        roleExpandableListViewModelList = new ArrayList<GroupListModel>();

        asyncTaskSaveUserGroup = new AsyncTaskSaveUserGroup();
        saveUserGroupDAL = new SaveUserGroupDAL();

        // Must run before the task starts and before progressDialog.show(), because getView is
        // where progressDialog is created.
        getView();//加载控件及数据

        // Replaces the task made a few lines above; the cancel listener reads this field when it
        // fires, so it cancels the task that is actually running.
        asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
        // A new cached thread pool is used instead of the default serial executor, so this task
        // does not wait behind other AsyncTasks.
        asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    /**
     * 功        能：获取控件、初始化控件数据
     * 功能描述：获取控件、初始化控件数据，并且设置监听事件处理内容
     */
    public void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Cancelling with the back key dismisses the dialog and calls cancel(true) on the list
        // task only; a save in progress is not cancelled.
        progressDialog.setCancelable(true);// 可以用"返回键"取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancelled AsyncTask does not call onPostExecute, so the list keeps whatever it
                // held before.
                asyncTaskGetUserGroupList.cancel(true);
            }
        });

        BackImageView = this.findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = this.findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Role_Title));

        RightImageView = this.findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogPopupWindow();
            }
        });

        RoleExpandableListView = findViewById(R.id.Group_ExpandableListView);

        // The footer is inflated with no parent; its Next button opens DeviceInformationActivity.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.next_button_foot_view, null);

        Button FootText = linearLayout.findViewById(R.id.Next_Button);
        FootText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下一步
                ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
            }
        });

        // The adapter starts with the empty list and shows entries only after a task fills it.
        roleExpandableListAdapter = new RoleExpandableListAdapter(context, roleExpandableListViewModelList);
        RoleExpandableListView.setAdapter(roleExpandableListAdapter);
    }

    /**
     * 功        能：弹出添加组别窗口
     * 功能描述：弹出输入组别名称的窗口，确认后异步保存
     */
    public void showDialogPopupWindow() {
        LayoutInflater layoutInflater;
        View DialogView;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Because the root is null, the attach flag has no effect and the view is returned
        // unattached.
        DialogView = layoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_GroupName));

        final EditText Dialog_GroupName_EditText = DialogView.findViewById(R.id.Dialog_GroupName_EditText);
        Dialog_GroupName_EditText.setVisibility(View.VISIBLE);

        TextView Cancel_TextView = DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });

        TextView Confirm_TextView = DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new save task is made for each confirm tap; the text is passed as typed, even
                // if it is empty.
                asyncTaskSaveUserGroup = new AsyncTaskSaveUserGroup();
                asyncTaskSaveUserGroup.executeOnExecutor(Executors.newCachedThreadPool(), Dialog_GroupName_EditText.getText().toString());
                progressDialog.show();
            }
        });

        // The popup wraps its content and is focusable from the start, so the EditText can take
        // input.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background drawable is set so that the outside-touch setting below can dismiss the
        // popup.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // The input method is required so the soft keyboard can appear for the group name field,
        // and resize mode lets the popup move above it.
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // TitleText serves only as the anchor that supplies the window; the popup is centred with
        // no offset.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);

        if (Build.VERSION.SDK_INT != 24) {// 判断版本号，防止版本异常的问题
            DialogPopupWindow.update();
        }
    }

    /**
     * 功        能：异步保存添加组别信息
     * 功能描述：异步保存添加组别信息
     */
    class AsyncTaskSaveUserGroup extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; missing preferences give UserId -1 and an empty token.
            saveUserGroupDAL = new SaveUserGroupDAL();


            AddGroupListModel = new GroupListModel();
            AddGroupListModel.GroupName = params[0];
            // New groups are always sent with ParentId 0.
            AddGroupListModel.ParentId = 0;
            AddGroupListModel.UserId = globalVariablesp.getInt("UserID", -1);
            AddGroupListModel.Token = globalVariablesp.getString("Access_Token", "");

            return saveUserGroupDAL.SaveUserGroup(AddGroupListModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Runs on the UI thread. The literal "NetworkError" is the only failure string checked
            // here; any other string is treated as a reply and its state is checked next.
            if (!resultString.equals("NetworkError")) {
                //不为网络异常
                if (saveUserGroupDAL.returnState() == Constant.State_0) {
                    //成功
                    DialogPopupWindow.dismiss();
                    // The Id comes from the DAL after the save, so the added model matches the
                    // saved record.
                    AddGroupListModel.Id = saveUserGroupDAL.returnId();

                    roleExpandableListViewModelList.add(AddGroupListModel);

                    SubGroupModel subGroupModel = new SubGroupModel();
                    subGroupModel.GroupName = context.getResources().getString(R.string.Role_Add);
                    subGroupModel.Icon = "Add";
                    // size() - 1 is the group just appended; for example, a list holding one group
                    // grows to two and the "Add" child goes on index 1.
                    roleExpandableListViewModelList.get(roleExpandableListViewModelList.size() - 1).SubGroups.add(subGroupModel);


                    roleExpandableListAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed in every branch, whether the save succeeded, failed
            // or returned "NetworkError".
            progressDialog.dismiss();
        }
    }

    /**
     * 功        能：异步获取用户组
     * 功能描述：异步获取用户组
     */
    class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Builds the request model on the background thread from the stored token and user id,
            // with the same -1 and empty defaults.
            userGroupModel = new GroupModel();
            userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
            userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);

            userGroupDAL = new UserGroupDAL();
            return userGroupDAL.UserGroup(userGroupModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                //不为网络异常
                if (userGroupDAL.returnState() == Constant.State_0 || userGroupDAL.returnState() == Constant.State_100) {
                    //状态为0或100时加载数据
                    roleExpandableListViewModelList.clear();
                    // The list is cleared and refilled with only the first entry of Items, so
                    // Items must hold at least one element here or get(0) throws.
                    roleExpandableListViewModelList.add(userGroupDAL.returnGroupListReturnModel().Items.get(0));

                    // Each group in the list gets one "Add" child as its last child; with the
                    // single group added above, this loop runs once.
                    for (int index = 0; index < roleExpandableListViewModelList.size(); index++) {
                        SubGroupModel subGroupModel = new SubGroupModel();
                        subGroupModel.GroupName = context.getResources().getString(R.string.Role_Add);
                        subGroupModel.Icon = "Add";
                        roleExpandableListViewModelList.get(index).SubGroups.add(subGroupModel);
                    }

                    roleExpandableListAdapter.notifyDataSetChanged();
                    //展开数据
                    RoleExpandableListView.expandGroup(0);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The progress dialog is dismissed whatever the outcome, including the "NetworkError"
            // case.
            progressDialog.dismiss();
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only calls the superclass; the list is not reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
