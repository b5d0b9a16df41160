/*
 * Shows a list of relationship names and returns the row the user taps to the calling screen as an
 * activity result. The list depends on the CmdCode string in the "globalvariable" preferences. For
 * "2403", eleven fixed entries are built from string resources. Otherwise the user's groups are
 * fetched in the background, and the sub-groups of the first group are shown. The add button opens
 * a popup for a new name; saving it creates a child of the first fetched group and, on success,
 * fetches the list again. One progress dialog covers both background tasks and is dismissed in
 * their onPostExecute.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.XmfRoleListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SaveUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.UserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.Model.SubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 亲属关系
 */

public class RoleListActivity extends SwipeBackActivity {
    private Context context;                                                                        // 上下文对象
    private SharedPreferences globalVariablesp;                                                     // 共享信息
    private Dialog progressDialog;                                                                  // 进度条对象
    private PullToRefreshListView xmfRoleListView;                                                  // 亲属关系列表
    private ImageView BackImageView;                                                                // 返回
    private TextView TitleText;                                                                     // 标题
    private ImageView TitleRightImage;                                                              // 标题右侧图片
    private PopupWindow DialogPopupWindow;                                                          // 弹出框

    /**
     * Holds the stored token and user id; it is built once in initView and passed to every fetch
     * of the group list.
     */
    private GroupModel userGroupModel;                                                              // 查询家庭成员网络访问Model层
    private UserGroupDAL userGroupDAL;                                                              // 查询家庭成员网络访问logic层
    private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;                                    // 异步访问网络获取家庭群组信息

    private SaveUserGroupDAL saveUserGroupDAL;                                                      // 保存群组Logic
    private GroupListModel AddGroupListModel;                                                       // 新增群组Model
    private AsyncTaskSaveUserGroup asyncTaskSaveUserGroup;                                          // 异步保存群组
    /**
     * Replaced by the fetched Items after a successful fetch. Its first element is the parent of
     * newly saved groups and, outside "2403" mode, the source of the name returned on a tap.
     */
    private List<GroupListModel> groupListModelList;                                                // 群组列表
    /**
     * Filled only in "2403" mode, with the fixed entries whose SubGroupId equals their row index.
     */
    private List<SubGroupModel> subGroupModelList;                                                  // 群组列表
    /**
     * Set from the popup input on the UI thread just before the save task starts; that task's
     * doInBackground then reads it.
     */
    private String SubGroupName = "";                                                               // 要增加的群组名称

    private XmfRoleListAdapter xmfRoleListAdapter;                                                  // 亲属关系列表的适配器


    /**
     * onCreate() - 初始化Activity
     *
     * @param savedInstanceState 保存Activity的状态信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * 初始化Activity
		 */
        setContentView(R.layout.xmf_role_list_layout);
        super.onCreate(savedInstanceState);

        /*
         * 初始化页面控件
		 */
        initView();
    }


    // 初始化页面控件
    private void initView() {
        /*
         * 上下文对象
		 */
        context = this;
		
		/*
         * 共享信息
		 */
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

		/*
         * 进度条对象
		 */
        ToolsClass tc = new ToolsClass();
        // The same dialog instance is shown for both the fetch and the save, so whichever task
        // finishes dismisses it.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog, for example with the back key, cancels the task held in
        // asyncTaskGetUserGroupList at that moment. With cancel(true), a running doInBackground
        // may be interrupted, and onCancelled runs instead of onPostExecute.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncTaskGetUserGroupList.cancel(true);
            }
        });
		
		/*
         * 返回
		 */
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭当前Activity
                finish();
            }
        });
		
		/*
         * 标题
		 */
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Role_Title));

        /*
         * 标题右侧显示图片
		 */
        TitleRightImage = (ImageView) findViewById(R.id.main_title_button_right);
        // The add button is hidden only when CmdCode is "2403". INVISIBLE, unlike GONE, keeps its
        // space in the title bar.
        if (globalVariablesp.getString("CmdCode", "").equals("2403")) {
            TitleRightImage.setVisibility(View.INVISIBLE);
        } else {
            TitleRightImage.setVisibility(View.VISIBLE);
        }
        TitleRightImage.setImageResource(R.drawable.app_add);
        TitleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示弹出框
                showDialogPopupWindow(context.getString(R.string.Role_RelationshipName));
            }
        });

        /*
         * 查询家庭成员网络访问Model层
		 */
        userGroupModel = new GroupModel();
        // Missing keys fall back to an empty token and a user id of -1; these defaults are sent as
        // they are.
        userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
        userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);

        /*
         * 查询家庭成员网络访问logic层
		 */
        userGroupDAL = new UserGroupDAL();

        /*
         * 异步访问网络获取家庭群组信息
		 */
        asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();

        /*
         * 群组列表
		 */
        groupListModelList = new ArrayList<GroupListModel>();
        subGroupModelList = new ArrayList<SubGroupModel>();
        /*
         * 亲属关系列表
		 */
        xmfRoleListView = (PullToRefreshListView) findViewById(R.id.xmf_role_refresh_list);
        // The tapped position is reduced by one before indexing the data, so position 1 selects
        // the first entry.
        xmfRoleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In "2403" mode the result carries an int SubGroupId. Otherwise it carries the
                // string GroupName of the first group's sub-group at that index. Tapping position
                // 3 returns SubGroupId 2 or the third sub-group's name.
                if (globalVariablesp.getString("CmdCode", "").equals("2403")) {
                    // 返回值
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubGroupId", subGroupModelList.get(position - 1).SubGroupId);
                    resultIntent.putExtras(bundle);
                    // 返回关系信息
                    RoleListActivity.this.setResult(position, resultIntent);
                    // 关闭当前Activity
                    finish();
                } else {
                    // 返回值
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userGroupName", groupListModelList.get(0).SubGroups.get(position - 1).GroupName);
                    resultIntent.putExtras(bundle);
                    // 返回关系信息
                    RoleListActivity.this.setResult(position, resultIntent);
                    // 关闭当前Activity
                    finish();
                }

            }
        });
        if (globalVariablesp.getString("CmdCode", "").equals("2403")) {
            // Builds eleven entries with ids 0 to 10 in this fixed order. Because each id equals
            // the loop index, the id returned on a tap equals the row's index.
            for (int i = 0; i < 11; i++) {
                SubGroupModel subGroupModel = new SubGroupModel();
                subGroupModel.SubGroupId = i;
                switch (i) {
                    case 0:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_mom);
                        break;
                    case 1:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_father);
                        break;
                    case 2:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_grandfather);
                        break;
                    case 3:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_grandmother);
                        break;
                    case 4:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_MaternalGrandfather);
                        break;
                    case 5:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_MaternalGrandmother);
                        break;
                    case 6:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_Uncle);
                        break;
                    case 7:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_Aunt);
                        break;
                    case 8:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_Auntie);
                        break;
                    case 9:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_Uncles);
                        break;
                    case 10:
                        subGroupModel.GroupName = getResources().getString(R.string.OrderSet_2403_Family);
                        break;
                }
                subGroupModelList.add(subGroupModel);
            }
            /*
         * 亲属关系适配器
		 */
            xmfRoleListAdapter = new XmfRoleListAdapter(context, subGroupModelList);
            // In this mode the list is filled locally at once, with no network call and no
            // progress dialog.
            xmfRoleListView.setAdapter(xmfRoleListAdapter);
        } else {
            progressDialog.show();
            // A fresh task is created before running because an AsyncTask instance can be executed
            // only once. Each run gets its own newly created cached thread pool.
            asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
            asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * 显示Dialog消息框
     */
    public void showDialogPopupWindow(String titleText) {
        // Each call inflates a new view and replaces DialogPopupWindow, so the cancel and confirm
        // handlers act on the most recently shown popup.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        // Dialog标题
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        // 关系名称输入框
        final EditText Dialog_RelationName_EditText = (EditText) DialogView.findViewById(R.id.Dialog_RelationName_EditText);
        Dialog_RelationName_EditText.setVisibility(View.VISIBLE);
        Dialog_RelationName_EditText.setHint(R.string.Role_RelationshipNameHint);

        // Dialog取消按钮
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });
        // Dialog确定按钮
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string shows a toast and keeps the popup open. Whitespace-only input is
                // not trimmed and passes this check.
                String updateRelationName = Dialog_RelationName_EditText.getText().toString();
                if (updateRelationName.equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.GuardianList_EditRelationNameHint), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name is stored in SubGroupName before the task starts, because
                // doInBackground reads it from the field rather than from params.
                progressDialog.show();
                SubGroupName = updateRelationName;
                asyncTaskSaveUserGroup = new AsyncTaskSaveUserGroup();
                asyncTaskSaveUserGroup.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        // The last constructor argument makes the popup focusable, so the EditText can receive
        // keyboard input.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // The keyboard is requested for the popup, and the window resizes so the keyboard does not
        // cover the input.
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the list only to obtain a window token, and centred on screen with no
        // offset.
        DialogPopupWindow.showAtLocation(xmfRoleListView, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }


    /**
     * Saves the typed name as a new group. Its parent is the Id of the first fetched group, so it
     * relies on groupListModelList having been filled by an earlier successful fetch.
     */
    class AsyncTaskSaveUserGroup extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // A new DAL is created for each save, so returnState reports only this request.
            saveUserGroupDAL = new SaveUserGroupDAL();

            AddGroupListModel = new GroupListModel();
            AddGroupListModel.GroupName = SubGroupName;
            AddGroupListModel.ParentId = groupListModelList.get(0).Id;
            // Every saved group gets the icon value "Default" and the stored user id and token.
            AddGroupListModel.Icon = "Default";
            AddGroupListModel.UserId = globalVariablesp.getInt("UserID", -1);
            AddGroupListModel.Token = globalVariablesp.getString("Access_Token", "");

            return saveUserGroupDAL.SaveUserGroup(AddGroupListModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // A "NetworkError" result shows a toast and leaves the popup open. Any other state
            // than Constant.State_0 also leaves the popup open, without a message.
            if (!resultString.equals("NetworkError")) {
                if (saveUserGroupDAL.returnState() == Constant.State_0) {
                    DialogPopupWindow.dismiss();
                    // After a successful save, the list is fetched again so the new name appears.
                    // The refetch runs without the progress dialog, which this method dismisses at
                    // the end in every case.
                    asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
                    asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool());
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the user's groups and shows the sub-groups of the first returned group.
     */
    class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // A new DAL per run keeps returnState and the returned model tied to this request.
            userGroupDAL = new UserGroupDAL();
            return userGroupDAL.UserGroup(userGroupModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // Both Constant.State_0 and Constant.State_100 count as success. Any other state
                // shows the group-failure toast and leaves the current adapter unchanged.
                if (userGroupDAL.returnState() == Constant.State_0.intValue() || userGroupDAL.returnState() == Constant.State_100.intValue()) {
                    // Replaces the whole list, which also changes the parent used by later saves
                    // and the names returned on a tap.
                    groupListModelList = userGroupDAL.returnGroupListReturnModel().Items;
                    /*
                     * 亲属关系适配器
					 */
                    xmfRoleListAdapter = new XmfRoleListAdapter(context, groupListModelList.get(0).SubGroups);
                    // A new adapter is set rather than notifying the old one, so the list is
                    // rebuilt from the fresh data.
                    xmfRoleListView.setAdapter(xmfRoleListAdapter);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.HomeMainFragment_GetGroupFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Any exception thrown while dismissing the dialog is caught and ignored, so
            // onPostExecute always ends quietly.
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

}
