/*
 * Backs an expandable list in which each group row shows a name and an arrow, and each group has
 * exactly one child row holding a grid of its subgroups (roles). Tapping a grid cell does one of
 * two things: the last cell opens a popup to name a new role, and any other cell asks the server
 * to attach the current device to that subgroup, sometimes after collecting a phone number or
 * request text. The tap handler stores the chosen subgroup id, group position and name in adapter
 * fields. The popup's confirm handler and the two background tasks read those fields later, so
 * they must be set before either runs. Each task makes its server call off the main thread and
 * then, based on the returned state code, updates the list or finishes activities and opens the
 * next screen, while one shared spinner dialog covers the wait.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.AddDeviceToUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.SaveUserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceToUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.Model.SubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RoleActivity;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.RegisterActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.List;
import java.util.concurrent.Executors;

public class RoleExpandableListAdapter extends BaseExpandableListAdapter {

    public Context context;
    /**
     * Preferences file "globalvariable", read on every tap and task. It supplies the flags
     * RoleFormMark, CheckIMEIState and NeedPhone, the values UserID, Access_Token and AddDeviceID,
     * and the DeviceCount counter.
     */
    private SharedPreferences globalVariablesp;
    public List<GroupListModel> RoleExpandableListViewModelList;
    /**
     * Index of the group whose grid was last tapped, -1 until the first tap; the save task uses it
     * to find the parent group and the list to insert into.
     */
    private int GroupPosition = -1;
    /**
     * Role name typed in AddRole mode. The save task sends it and reuses it for the locally added
     * SubGroupModel.
     */
    private String SubGroupName = "";
    /**
     * Replaced on each showDialogPopupWindow call, so Cancel and both tasks dismiss only the most
     * recently shown popup.
     */
    private PopupWindow DialogPopupWindow;
    private GroupListModel AddGroupListModel;
    private AsyncTaskSaveUserGroup asyncTaskSaveUserGroup;
    private SaveUserGroupDAL saveUserGroupDAL;
    private ProgressDialog progressDialog;
    /**
     * Subgroup id of the last tapped cell, sent as the group id when a Request or NeedPhone popup
     * is confirmed.
     */
    private int SubGroupsID = -1;
    private AddDeviceToUserGroupDAL addDeviceToUserGroupDAL;
    private AddDeviceToUserGroupModel addDeviceToUserGroupModel;
    private AsyncTaskAddDeviceToUserGroup asyncTaskAddDeviceToUserGroup;
    /**
     * RequestStr, RelationName and RelationPhone are copied into every add-device request.
     * RelationName is overwritten on each tap, while the other two change only when a popup that
     * collects them is confirmed, so otherwise they keep earlier values.
     */
    private String RequestStr = "";
    private String RelationName = "";
    private String RelationPhone = "";

    /**
     * Reads the preferences once and builds a cancelable spinner that both tasks show and dismiss.
     */
    public RoleExpandableListAdapter(Context context, List<GroupListModel> RoleExpandableListViewModelList) {
        this.context = context;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        this.RoleExpandableListViewModelList = RoleExpandableListViewModelList;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Back-cancelling the spinner cancels the save-role task, if one was started; the
        // add-device task is not referenced here.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (asyncTaskSaveUserGroup != null) {
                    asyncTaskSaveUserGroup.cancel(true);
                }
            }
        });
    }

    @Override
    public boolean hasStableIds() {
        // Ids come straight from positions (getGroupId and getChildId), which is what this
        // stability flag relies on.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return RoleExpandableListViewModelList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return RoleExpandableListViewModelList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Uses the view-holder pattern: a recycled row carries its GroupView in the tag, so
     * findViewById runs only when a row is first inflated.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupView groupView;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.role_expandablelist_groupview, null);
            groupView = new GroupView();
            groupView.name = (TextView) convertView.findViewById(R.id.name);
            groupView.right_ArrowImage = (ImageView) convertView.findViewById(R.id.right_ArrowImage);
            convertView.setTag(groupView);
        } else {
            groupView = (GroupView) convertView.getTag();
        }
        groupView.name.setText(RoleExpandableListViewModelList.get(groupPosition).GroupName);
        // The arrow reflects expansion state: down when expanded, right when collapsed.
        if (isExpanded) {
            groupView.right_ArrowImage.setImageResource(R.drawable.app_arrow_down);
        } else {
            groupView.right_ArrowImage.setImageResource(R.drawable.app_arrow_right);
        }
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition and returns the whole SubGroups list, matching the single grid
        // child per group.
        return RoleExpandableListViewModelList.get(groupPosition).SubGroups;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child, the grid that shows all of its subgroups.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds the single child row. A new RoleGridViewAdapter and a new click listener are attached
     * on every call, so the listener always captures the groupPosition of the current bind.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildView childView;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.role_expandablelist_childview, null);
            childView = new ChildView();
            childView.ChildGridView = (GridView) convertView.findViewById(R.id.ChildGridView);
            convertView.setTag(childView);
        } else {
            childView = (ChildView) convertView.getTag();
        }
        RoleGridViewAdapter roleGridViewAdapter = new RoleGridViewAdapter(context, RoleExpandableListViewModelList.get(groupPosition).SubGroups);
        childView.ChildGridView.setAdapter(roleGridViewAdapter);
        final ChildView view = childView;
        childView.ChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The id, group position and name are recorded before branching, so the AddRole
                // popup, the Request and NeedPhone popups, and the task all see this cell's
                // values.
                SubGroupsID = RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).SubGroupId;
                GroupPosition = groupPosition;
                RelationName = RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).GroupName;
                // The last cell of the grid adds a new role
                if (RoleExpandableListViewModelList.get(groupPosition).SubGroups.size() - 1 == position) {
                    // For example, with SubGroups of size 4, only position 3 satisfies size() - 1
                    // == position, so that cell opens the AddRole popup even when RoleFormMark is
                    // "AddGroup".
                    showDialogPopupWindow(view.ChildGridView, "AddRole");
                } else if (globalVariablesp.getString("RoleFormMark", "").equals("AddGroup")) {
                    return;
                } else {
                    // CheckIMEIState defaults to -1 when missing. State_0 or State_3900 lets the
                    // device join directly, State_1107 first requires a request message, and any
                    // other value makes the tap do nothing.
                    if (globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_0 || globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_3900) {
                        // When NeedPhone is set, the phone number is collected first and the
                        // NeedPhone confirm starts the same task using SubGroupsID.
                        if (globalVariablesp.getBoolean("NeedPhone", false)) {
                            showDialogPopupWindow(view.ChildGridView, "NeedPhone");
                            Log.i("123", "1");
                        } else {
                            Log.i("123", "2");
                            asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
                            // The subgroup id is passed as the task's only parameter, and each
                            // start creates its own cached thread pool.
                            asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(), RoleExpandableListViewModelList.get(groupPosition).SubGroups.get(position).SubGroupId);
                            progressDialog.show();
                        }
                    } else if (globalVariablesp.getInt("CheckIMEIState", -1) == Constant.State_1107) {
                        showDialogPopupWindow(view.ChildGridView, "Request");
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * The mark ("AddRole", "Request" or "NeedPhone") decides which inputs are visible and how
     * Confirm validates them. In NeedPhone mode the phone number goes into
     * Dialog_Request_EditText, but in Request mode with NeedPhone set it goes into
     * Dialog_Relationship_EditText.
     */
    public void showDialogPopupWindow(GridView ChildGridView, final String mark) {
        View DialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        final EditText Dialog_Relationship_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Relationship_EditText);
        final EditText Dialog_Request_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Request_EditText);
        if (mark.equals("AddRole")) {
            DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RelationshipName));
            Dialog_Relationship_EditText.setVisibility(View.VISIBLE);
            Dialog_Relationship_EditText.setHint(R.string.Role_RelationshipNameHint);
        } else if (mark.equals("Request")) {
            // In Request mode with NeedPhone set, the relationship field is reused for the phone
            // number and shown alongside the request text.
            if (globalVariablesp.getBoolean("NeedPhone", false)) {
                DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RequestInformation));
                Dialog_Relationship_EditText.setVisibility(View.VISIBLE);
                Dialog_Relationship_EditText.setHint(R.string.Role_PhoneNumberHint);
                Dialog_Request_EditText.setVisibility(View.VISIBLE);
                Dialog_Request_EditText.setHint(R.string.Role_RequestInformationHint);
            } else {
                DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_RequestInformation));
                Dialog_Request_EditText.setVisibility(View.VISIBLE);
                Dialog_Request_EditText.setHint(R.string.Role_RequestInformationHint);
            }
        } else if (mark.equals("NeedPhone")) {
            DialogTitle_TextView.setText(context.getResources().getString(R.string.Role_PhoneNumber));
            Dialog_Request_EditText.setVisibility(View.VISIBLE);
            Dialog_Request_EditText.setHint(R.string.Role_PhoneNumberHint);
        }
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the popup; the stored tap fields keep their values.
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mark.equals("AddRole")) {
                    SubGroupName = Dialog_Relationship_EditText.getText().toString();
                    // An empty role name shows the hint as a toast and keeps the popup open;
                    // nothing is trimmed, so whitespace-only names pass.
                    if (SubGroupName.equals("")) {
                        Toast.makeText(context, R.string.Role_RelationshipNameHint, Toast.LENGTH_SHORT).show();
                    } else {
                        // The popup is left open here and is dismissed by the task only when the
                        // server reports State_0.
                        asyncTaskSaveUserGroup = new AsyncTaskSaveUserGroup();
                        asyncTaskSaveUserGroup.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    }
                } else if (mark.equals("Request")) {
                    if (globalVariablesp.getBoolean("NeedPhone", false)) {
                        RelationPhone = Dialog_Relationship_EditText.getText().toString();
                        RequestStr = Dialog_Request_EditText.getText().toString();
                        // The request text is checked before the phone, so when both are empty
                        // only the request hint is shown.
                        if (RequestStr.equals("")) {
                            Toast.makeText(context, R.string.Role_RequestInformationHint, Toast.LENGTH_SHORT).show();
                        } else if (RelationPhone.equals("")) {
                            Toast.makeText(context, R.string.Role_PhoneNumberHint, Toast.LENGTH_SHORT).show();
                        } else {
                            asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
                            // Sends SubGroupsID recorded by the tap, not a value read from the
                            // popup.
                            asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(), SubGroupsID);
                            progressDialog.show();
                        }
                    } else {
                        RequestStr = Dialog_Request_EditText.getText().toString();
                        if (RequestStr.equals("")) {
                            Toast.makeText(context, R.string.Role_RequestInformationHint, Toast.LENGTH_SHORT).show();
                        } else {
                            asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
                            asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(), SubGroupsID);
                            progressDialog.show();
                        }
                    }
                } else if (mark.equals("NeedPhone")) {
                    RelationPhone = Dialog_Request_EditText.getText().toString();
                    // In NeedPhone mode RequestStr is not read, so the request carries whatever
                    // RequestStr last held.
                    if (RelationPhone.equals("")) {
                        Toast.makeText(context, R.string.Role_PhoneNumberHint, Toast.LENGTH_SHORT).show();
                    } else {
                        asyncTaskAddDeviceToUserGroup = new AsyncTaskAddDeviceToUserGroup();
                        asyncTaskAddDeviceToUserGroup.executeOnExecutor(Executors.newCachedThreadPool(), SubGroupsID);
                        progressDialog.show();
                    }
                }
            }
        });
        // The popup is focusable, and the input-method and resize modes let the keyboard appear
        // for the EditTexts and resize the popup around it.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set along with outside-touchable so that touching outside the
        // popup dismisses it.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(ChildGridView, Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    /**
     * Builds a GroupListModel whose parent is the group at GroupPosition, with icon "Default" and
     * the user id and token from preferences. The DAL call runs in the background, and the string
     * it returns decides the main-thread handling; the params argument is not read.
     */
    class AsyncTaskSaveUserGroup extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            saveUserGroupDAL = new SaveUserGroupDAL();
            AddGroupListModel = new GroupListModel();
            AddGroupListModel.GroupName = SubGroupName;
            AddGroupListModel.ParentId = RoleExpandableListViewModelList.get(GroupPosition).Id;
            AddGroupListModel.Icon = "Default";
            AddGroupListModel.UserId = globalVariablesp.getInt("UserID", -1);
            AddGroupListModel.Token = globalVariablesp.getString("Access_Token", "");
            return saveUserGroupDAL.SaveUserGroup(AddGroupListModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "NetworkError" marks a failed call, and any other result means the DAL's
            // state and id can be read.
            if (!result.equals("NetworkError")) {
                // On a non-zero state the popup stays open, and only the spinner closes, with no
                // message.
                if (saveUserGroupDAL.returnState() == Constant.State_0) {
                    DialogPopupWindow.dismiss();
                    SubGroupModel subGroupModel = new SubGroupModel();
                    subGroupModel.SubGroupId = saveUserGroupDAL.returnId();
                    subGroupModel.GroupName = SubGroupName;
                    subGroupModel.Icon = "Default";
                    // The new role is inserted just before the last element so the add cell stays
                    // last. For example, [A, B, Add] has size 3, so the insert index is 2, giving
                    // [A, B, New, Add].
                    RoleExpandableListViewModelList.get(GroupPosition).SubGroups.add(RoleExpandableListViewModelList.get(GroupPosition).SubGroups.size() - 1, subGroupModel);
                    notifyDataSetChanged();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Reached on every path, so the spinner never stays up after the task finishes.
            progressDialog.dismiss();
        }
    }

    /**
     * params[0] is the target subgroup id. The device id comes from AddDeviceID, and the info,
     * relation name and phone fields come from the adapter fields set by the tap and popup.
     */
    class AsyncTaskAddDeviceToUserGroup extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            addDeviceToUserGroupDAL = new AddDeviceToUserGroupDAL();
            addDeviceToUserGroupModel = new AddDeviceToUserGroupModel();
            addDeviceToUserGroupModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
            addDeviceToUserGroupModel.GroupId = params[0];
            addDeviceToUserGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
            addDeviceToUserGroupModel.info = RequestStr;
            addDeviceToUserGroupModel.RelationName = RelationName;
            addDeviceToUserGroupModel.RelationPhone = RelationPhone;
            addDeviceToUserGroupModel.Token = globalVariablesp.getString("Access_Token", "");
            return addDeviceToUserGroupDAL.AddDeviceToUserGroup(addDeviceToUserGroupModel);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                // On success, the screens that led here are finished according to RoleFormMark,
                // through their static instance fields. DeviceCount is then raised, IsShared is
                // cleared, DeviceInformationActivity is opened, and RoleActivity is finished.
                if (addDeviceToUserGroupDAL.returnState() == Constant.State_0) {
                    if (globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")) {
                        AddDeviceActivity.instance.finish();
                    } else if (globalVariablesp.getString("RoleFormMark", "").equals("Register")) {
                        RegisterActivity.instance.finish();
                        AddDeviceActivity.instance.finish();
                    }
                    int DeviceCount = globalVariablesp.getInt("DeviceCount", 0);
                    // apply() writes asynchronously, and the in-memory value is updated at once.
                    // For example, a DeviceCount of 2 becomes 3.
                    globalVariablesp.edit().putBoolean("IsShared", false).putInt("DeviceCount", DeviceCount + 1).apply();
                    ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
                    if (DialogPopupWindow != null && DialogPopupWindow.isShowing()) DialogPopupWindow.dismiss();
                    RoleActivity.instance.finish();
                } else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1101) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1101), 0).show();
                } else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1100) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1100), 0).show();
                } else if (addDeviceToUserGroupDAL.returnState() == Constant.State_1500) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1500), 0).show();
                    if (globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")) {
                        AddDeviceActivity.instance.finish();
                    } else if (globalVariablesp.getString("RoleFormMark", "").equals("Register")) {
                        RegisterActivity.instance.finish();
                        AddDeviceActivity.instance.finish();
                    }
                    // Here DeviceCount defaults to -1, so a missing key, 0 or any negative value
                    // leads to WaitActivity. A positive count with RoleFormMark "Register" also
                    // finishes LoginActivity.
                    if (globalVariablesp.getInt("DeviceCount", -1) > 0) {
                        if (!globalVariablesp.getString("RoleFormMark", "").equals("AddDevice")) {
                            if (globalVariablesp.getString("RoleFormMark", "").equals("Register")) {
                                LoginActivity.instance.finish();
                            }
                        }
                    } else {
                        // commit() writes WaitFormMark synchronously before WaitActivity is
                        // started.
                        globalVariablesp.edit().putString("WaitFormMark", "Role").commit();
                        ToolsClass.startNewAcyivity(context, WaitActivity.class);
                    }
                    if (DialogPopupWindow != null && DialogPopupWindow.isShowing()) DialogPopupWindow.dismiss();
                    RoleActivity.instance.finish();
                } else {
                    // Any other state shows the generic add-device error and keeps the current
                    // screen.
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Error), 0).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), 0).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * View holder stored in each group row's tag so recycled rows skip the lookups.
     */
    static class GroupView {
        TextView name;
        ImageView right_ArrowImage;
    }

    /**
     * View holder for the child row, whose only view is the subgroup grid.
     */
    static class ChildView {
        GridView ChildGridView;
    }
}
