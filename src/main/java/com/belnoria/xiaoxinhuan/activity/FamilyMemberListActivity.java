/*
 * Shows and edits the list of phone numbers for the device command whose code is stored under
 * "CmdCode", loading the rows from a comma-joined string saved under that code plus "CmdValue".
 * Adding, editing or deleting through the popup changes the in-memory list first. An AsyncTask
 * then joins every number with commas and sends them as the command's parameters. On success the
 * string is saved and the list is rebuilt from it; on failure setFailure undoes the change. The
 * fields clickMark, selectPosition and selectNumber carry the pending action from the popup to the
 * task and its rollback.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.FamilyMemberListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.FamilyMemberListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 家庭成员列表
 */
public class FamilyMemberListActivity extends SwipeBackActivity {

    private Context context;//上下文

    private ImageView BackImageView;//头部返回

    private TextView TitleText;//头部标题

    private ImageView RightImageView;//添加

    private ArrayList<FamilyMemberListModel> familyMemberListModelList;//数据集合

    private FamilyMemberListAdapter familyMemberListAdapter;//数据适配器

    /**
     * Also decides whether the popup shows an input row, and which branch the confirm button and
     * setFailure take. It keeps the last action's value until a new action starts.
     */
    private int clickMark = -1;//点击标记，1、添加(白名单)，2、点击修改，3、长按删除

    /**
     * Holds the number from before an edit or delete, so that setFailure can put it back.
     */
    private String selectNumber = "";//修改、删除时记录选中item号码

    /**
     * Index into familyMemberListModelList, already shifted from the list view position. It
     * matters only for edit and delete.
     */
    private int selectPosition = -1;//长按、删除记录选中的位置

    /**
     * A new task is created for every send, because an AsyncTask instance can run only once.
     */
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;//异步请求  命令下发

    /**
     * Device id, model and token are filled once in onCreate; CmdCode and Params are set again by
     * each send.
     */
    private SendCommandModel sendCommandModel;//命令下发入参Model

    /**
     * Replaced in doInBackground. onPostExecute reads the state from that same instance, so the
     * two stay paired.
     */
    private SendCommandDAL sendCommandDAL;//命令下发

    /**
     * Written by the background task and read in onPostExecute, where on success it is saved as
     * the new stored list.
     */
    private String ParamsStr = "";//逗号拼接的号码

    private SharedPreferences globalVariablesp;//全局变量

    private Dialog progressDialog;//加载动画

    private PullToRefreshListView mPullRefreshListView;//列表

    private ImageView PhoneBook_Image;//电话本选择

    /**
     * Points at the input field of the popup shown most recently, which is where onActivityResult
     * writes a picked contact's number.
     */
    private EditText Dialog_OrdinaryNumbers_EditText;//普通号码值

    /**
     * Rebuilt on every showDialogPopupWindow call. It is closed by Cancel or after a successful
     * send, and left open on failure so the entry can be retried.
     */
    private PopupWindow DialogPopupWindow;//自定义弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.family_member_list_view);

        // Besides the device keys below, this store supplies "CommandName", "CmdCode" and the
        // saved number list under the code plus "CmdValue".
        globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);//全局变量

        context = this;

        familyMemberListModelList = new ArrayList<>();

        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();//命令下发

        sendCommandDAL = new SendCommandDAL();//发送请求SendCommand

        sendCommandModel = new SendCommandModel();//发送请求SendCommand

        // Missing keys fall back to -1 and empty strings instead of stopping the screen.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);//设备ID

        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");//设备模型

        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");//token

        // getView must run before getData, because getData ends by calling notifyDataSetChanged on
        // the adapter that getView creates.
        getView();//初始化view

        getData();//数据初始化

    }

    /**
     * 初始化view
     */
    public void getView() {

        ToolsClass tc = new ToolsClass();
        // One loading dialog is reused for every send; it is shown when a command goes out and
        // dismissed in onPostExecute.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // 设置返回监听
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Flips whatever the current scrolling-while-refreshing setting is, rather than setting a
        // fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        // Pull gestures are off, so the list changes only through the add, edit and delete
        // actions.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//关闭下啦、上滑

        // The adapter holds the same list object that getData refills in place, so
        // notifyDataSetChanged is enough to redraw it.
        familyMemberListAdapter = new FamilyMemberListAdapter(context, familyMemberListModelList);
        mPullRefreshListView.setAdapter(familyMemberListAdapter);

        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list view position is one higher than the model index, so tapping position 1
                // selects element 0.
                selectPosition = position - 1;
                clickMark = 2;
                // Edit popup: the row's name serves as both title and hint, and the row's current
                // number is prefilled.
                showDialogPopupWindow(familyMemberListModelList.get(position - 1).Name);
            }
        });
        //长按点击事件,删除alertDialogShow
        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {
                // Uses the same position offset as the tap handler. The popup shows a delete
                // prompt with no input row.
                selectPosition = position - 1;
                clickMark = 3;
                showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1010_DelectTips));
                return true;
            }
        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyMemberListActivity.this.finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        // The title is the command name stored before this screen opened.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));

        RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setVisibility(View.VISIBLE);
        // Each command code caps the list size: 1812 allows 10 entries, 1813 allows 4, and every
        // other code 26. The fixed default rows count toward the cap. Whitelist titles number the
        // new entry, so with 3 entries the popup title ends in 4.
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据命令码处理不同添加情况
                if (globalVariablesp.getString("CmdCode", "").equals("1812")) {//白名单
                    //最多10个
                    if (familyMemberListModelList.size() >= 10) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        // clickMark is set before the popup is built, because
                        // showDialogPopupWindow reads it to decide whether to show the input row.
                        clickMark = 1;
                        showDialogPopupWindow(getResources().getString(R.string.OrderSet_1010_White_list) + (familyMemberListModelList.size() + 1));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("1813")) {//白名单
                    //最多4个
                    if (familyMemberListModelList.size() >= 4) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(getResources().getString(R.string.OrderSet_1010_White_list) + (familyMemberListModelList.size() + 1));
                    }
                } else {
                    //最多26个
                    if (familyMemberListModelList.size() >= 26) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        // All non-whitelist additions share the ordinary-number label.
                        showDialogPopupWindow(getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers));
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void getData() {
        // Clearing first lets getData run again after a successful send without duplicating rows.
        try {
            familyMemberListModelList.clear();
        } catch (Exception e) {
        }
        //判读是否其中一种情况，如果是则单独处理
        if (globalVariablesp.getString("CmdCode", "").equals("1812") || globalVariablesp.getString("CmdCode", "").equals("1813")) {
            //白名单
            //判读SharePrefences里面是否有本地保存数据，否则列表为空
            if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
                // Whitelist codes keep one row per stored number, named by position. For example,
                // "x,y" becomes the whitelist label plus 1 with x, and the label plus 2 with y.
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                for (int i = 0; i < str.length; i++) {
                    FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_White_list) + (i + 1);
                    familyMemberListModel.Number = str[i];
                    familyMemberListModelList.add(familyMemberListModel);
                } // end for
            }
        } else {

            // Other codes start with fixed rows that exist even when nothing is stored. Code 1030
            // has two (administrator and shortcut) and the rest have three (administrator and two
            // shortcuts).
            int Count = 3;

            if (globalVariablesp.getString("CmdCode", "").equals("1030")) {
                Count = 2;
            } else {
                Count = 3;
            }
            //先取默认的列表
            for (int i = 0; i < Count; i++) {//只添加默认的名称
                FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                if (i == 0) {
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_Administrator);
                } else if (i == 1) {
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_ShortcutNumber);
                } else if (i == 2) {
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_ShortcutNumber);
                } else {
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
                }
                familyMemberListModelList.add(familyMemberListModel);
            }

            //如果有本地保存的话，添加号码后面的数据，并且添加其余的名称
            if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
                // Stored numbers fill the fixed rows in order, and any extra numbers become
                // ordinary rows. For 1030, "a,b,c" puts a and b into the two fixed rows and
                // appends c. String.split drops trailing empty parts, so a stored "a,," yields
                // only a, and the later fixed rows keep their default number.
                String str[] = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                if (globalVariablesp.getString("CmdCode", "").equals("1030")) {//只有两个默认项
                    for (int i = 0; i < str.length; i++) {
                        if (i == 0) {
                            familyMemberListModelList.get(i).Number = str[i];
                        } else if (i == 1) {
                            familyMemberListModelList.get(i).Number = str[i];
                        } else {
                            FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                            familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
                            familyMemberListModel.Number = str[i];
                            familyMemberListModelList.add(familyMemberListModel);
                        }
                    }
                } else {
                    // With three fixed rows, "a,b,c,d" fills the first three rows and appends d as
                    // an ordinary row.
                    for (int i = 0; i < str.length; i++) {
                        if (i == 0) {
                            familyMemberListModelList.get(i).Number = str[i];
                        } else if (i == 1) {
                            familyMemberListModelList.get(i).Number = str[i];
                        } else if (i == 2) {
                            familyMemberListModelList.get(i).Number = str[i];
                        } else {
                            FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                            familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
                            familyMemberListModel.Number = str[i];
                            familyMemberListModelList.add(familyMemberListModel);
                        }
                    }
                }
            }
        }
        //刷新数据
        familyMemberListAdapter.notifyDataSetChanged();
    }

    /**
     * 弹出窗口
     */
    public void showDialogPopupWindow(String Title) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view and popup are built on each call, so the listeners below capture this
        // call's input field.
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        //左边标题
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(Title);

        //手动输入号码
        Dialog_OrdinaryNumbers_EditText = (EditText) DialogView.findViewById(R.id.Dialog_OrdinaryNumbers_EditText);
        RelativeLayout Dialog_OrdinaryNumbers_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.Dialog_OrdinaryNumbers_RelativeLayout);
        //电话本选择
        PhoneBook_Image = (ImageView) DialogView.findViewById(R.id.PhoneBook_Image);
        // Request code 1 ties the contacts picker result to onActivityResult, which writes the
        // chosen number into this popup's input field.
        PhoneBook_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调取电话簿
                Intent intent = new Intent();
                // 设置Intent对象的action属性为Intent.ACTION_PICK
                intent.setAction(Intent.ACTION_PICK);
                // 设置Intent对象的data属性
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                // 启动Activity组件
                startActivityForResult(intent, 1);
            }
        });

        // The input row appears only for add and edit. Its hint repeats the title, and the
        // empty-input toast for add reuses that hint.
        if (clickMark == 1 || clickMark == 2) {
            //输入号码
            Dialog_OrdinaryNumbers_RelativeLayout.setVisibility(View.VISIBLE);
            Dialog_OrdinaryNumbers_EditText.setHint(Title);
            if (clickMark == 2) {
                // selectPosition must already be set, as the item tap handler does before calling
                // here.
                Dialog_OrdinaryNumbers_EditText.setText(familyMemberListModelList.get(selectPosition).Number);
            }
        }

        //取消按钮
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();

            }
        });
        //确定按钮
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        // Each branch changes the list before sending, because the task sends the whole list
        // rather than one entry. The data needed for rollback is kept so setFailure can undo the
        // change.
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据情况选择命令，以及回调数据
                if (clickMark == 1) {//添加(白名单)
                    // An empty field is rejected with a toast, and nothing is sent.
                    if (Dialog_OrdinaryNumbers_EditText.getText().toString().equals("")) {
                        //新增项尚不在列表中，用输入框提示的名称
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_InputTips)
                                + Dialog_OrdinaryNumbers_EditText.getHint(), Toast.LENGTH_SHORT).show();
                    } else {
                        //临时保存下，如果失败就删除
                        FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                        if (globalVariablesp.getString("CmdCode", "").equals("1812") || globalVariablesp.getString("CmdCode", "").equals("1813")) {
                            // The new whitelist entry is numbered one past the current size,
                            // matching the title shown when the popup opened.
                            familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_White_list) + (familyMemberListModelList.size() + 1);
                        } else {
                            familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
                        }
                        familyMemberListModel.Number = Dialog_OrdinaryNumbers_EditText.getText().toString();
                        // The entry is appended last, which is how setFailure case 1 finds and
                        // removes it.
                        familyMemberListModelList.add(familyMemberListModel);
                        //下发命令
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        // A new cached thread pool is made for each send. The command code is the
                        // only argument; the task reads the list itself.
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();
                    }
                } else if (clickMark == 2) {//点击修改
                    if (Dialog_OrdinaryNumbers_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1010_InputTips)
                                + familyMemberListModelList.get(selectPosition).Name, Toast.LENGTH_SHORT).show();
                    } else {
                        //保留原始临时数据在selectNumber里面，如果修改失败，则退回原来的数字
                        selectNumber = familyMemberListModelList.get(selectPosition).Number;
                        familyMemberListModelList.get(selectPosition).Number = Dialog_OrdinaryNumbers_EditText.getText().toString();
                        //下发命令
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();
                    }
                } else if (clickMark == 3) {//长按删除
                    //备份原始数据，如果删除失败则显示原始数据
                    selectNumber = familyMemberListModelList.get(selectPosition).Number;
                    //根据情况
                    if (globalVariablesp.getString("CmdCode", "").equals("1812") || globalVariablesp.getString("CmdCode", "").equals("1813")) {//白名单直接删除
                        // Whitelist rows are removed outright. The remaining rows keep their old
                        // names until a successful send rebuilds them through getData.
                        familyMemberListModelList.remove(selectPosition);
                    } else {//家庭
                        // Fixed rows (the first two for 1030, the first three otherwise) are kept
                        // with an empty number, so their slot stays in the joined string; later
                        // rows are removed. Deleting row 0 from a, b, c under 1030 sends ",b,c".
                        if (globalVariablesp.getString("CmdCode", "").equals("1030")) {
                            if (selectPosition == 0) {
                                familyMemberListModelList.get(selectPosition).Number = "";
                            } else if (selectPosition == 1) {
                                familyMemberListModelList.get(selectPosition).Number = "";
                            } else {
                                familyMemberListModelList.remove(selectPosition);
                            }
                        } else {
                            if (selectPosition == 0) {
                                familyMemberListModelList.get(selectPosition).Number = "";
                            } else if (selectPosition == 1) {
                                familyMemberListModelList.get(selectPosition).Number = "";
                            } else if (selectPosition == 2) {
                                familyMemberListModelList.get(selectPosition).Number = "";
                            } else {
                                familyMemberListModelList.remove(selectPosition);
                            }
                        }
                    }
                    //下发命令
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                    progressDialog.show();
                }
            }
        });
        //创建弹出框
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击空白消失popupwindow
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // The popup resizes for the soft keyboard, so the input field stays visible.
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The title view serves only as the anchor for the window; the popup is centered on
        // screen.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * 下发命令失败时，修改数据
     */
    public void setFailure() {
        // Undoes the change the confirm handler made, chosen by clickMark. It relies on
        // selectPosition and selectNumber still holding the values from that action.
        switch (clickMark) {
            case 1://添加(白名单)
                //移除最后一个元素
                familyMemberListModelList.remove(familyMemberListModelList.size() - 1);
                break;
            case 2://点击修改，恢复原号码
                familyMemberListModelList.get(selectPosition).Number = selectNumber;
                break;
            case 3://删除
                // A deleted whitelist number is put back at the end, not at its old place. With 3
                // rows, deleting row 0 and failing leaves the old rows 1 and 2, then the restored
                // number named with 3.
                if (globalVariablesp.getString("CmdCode", "").equals("1812") || globalVariablesp.getString("CmdCode", "").equals("1813")) {//白名单恢复到末尾
                    FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                    familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_White_list) + (familyMemberListModelList.size() + 1);
                    familyMemberListModel.Number = selectNumber;
                    familyMemberListModelList.add(familyMemberListModel);
                } else {//家庭
                    // Fixed rows were only cleared, so their number is written back in place; row
                    // 2 counts as fixed except under 1030. A removed ordinary row is re-added at
                    // the end with the ordinary label.
                    if (selectPosition == 0) {
                        familyMemberListModelList.get(selectPosition).Number = selectNumber;
                    } else if (selectPosition == 1) {
                        familyMemberListModelList.get(selectPosition).Number = selectNumber;
                    } else if (selectPosition == 2 && !globalVariablesp.getString("CmdCode", "").equals("1030")) {
                        familyMemberListModelList.get(selectPosition).Number = selectNumber;
                    } else {
                        FamilyMemberListModel familyMemberListModel = new FamilyMemberListModel();
                        familyMemberListModel.Name = context.getResources().getString(R.string.OrderSet_1010_OrdinaryNumbers);
                        familyMemberListModel.Number = selectNumber;
                        familyMemberListModelList.add(familyMemberListModel);
                    }
                }
                break;
        }
        familyMemberListAdapter.notifyDataSetChanged();
    }

    /**
     * 选择联系人返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contacts picker request is handled, and a null intent leaves the input field
        // unchanged.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            //解析返回来的结果，此处返回的应该是一个uri
            Uri uri = data.getData();
            //取得联系人的ID
            String uriString = uri.getLastPathSegment();
            String PhoneNum = "";
            // If the result is not OK, PhoneNum stays empty and the input field is cleared.
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                // The cursor is moved to its first row, the picked contact, before the helpers
                // read its columns.
                Cursor c = this.managedQuery(contactData, null, null, null, null);
                c.moveToFirst();
                //取得电话号码、名字
                PhoneNum = getContactPhone(c);
                getContactName(c);
            }
            // Dashes are stripped, so "555-0100" becomes "5550100".
            Dialog_OrdinaryNumbers_EditText.setText(PhoneNum.replace("-", ""));
        }

    }

    /**
     * 获取号码
     */
    private String getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER gates the lookup; a contact without numbers returns an empty string.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            /** 获得联系人的ID号 */
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            /** 获得联系人电话的cursor */
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (phone.moveToFirst()) {
                // The result is overwritten on each row, so a contact with several numbers yields
                // the last row's number.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                }
            }
            // Only the phone cursor opened here is closed; the contact cursor passed in is left to
            // the caller.
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return result;
    }

    /**
     * 获取联系人姓名
     */
    private String getContactName(Cursor cursor) {
        // Same lookup as getContactPhone but reads DISPLAY_NAME. It again keeps the last row's
        // value and returns an empty string when the contact has no phone number.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            /** 获得联系人的ID号 */
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            /** 获得联系人电话的cursor */
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                }
            }
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 异步请求  命令下发
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {
            // The command code passed to execute becomes the model's CmdCode.
            sendCommandModel.CmdCode = params[0];

            //把列表中的号码按，隔开组装成字符串
            ParamsStr = "";
            // Numbers are joined in list order with commas, empty ones included, so each slot
            // keeps its position. For example, a, an empty number and c give "a,,c".
            for (int i = 0; i < familyMemberListModelList.size(); i++) {
                if (i == 0) {
                    ParamsStr = familyMemberListModelList.get(i).Number;
                } else {
                    ParamsStr += "," + familyMemberListModelList.get(i).Number;
                }
            }

            sendCommandModel.Params = ParamsStr;

            sendCommandDAL = new SendCommandDAL();

            // Runs on a worker thread; the returned string is handed to onPostExecute on the UI
            // thread.
            return sendCommandDAL.SendCommand(sendCommandModel);
        }


        @Override
        protected void onPostExecute(String result) {

            // The string "NetworkError" marks a failed request. Otherwise the state code is read
            // from the SendCommandDAL used in doInBackground.
            if (!result.equals("NetworkError")) {
                int State = sendCommandDAL.returnState();

                if (State == Constant.State_0) {//0	成功


                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();

                    //存到本地SharedPreferences，
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();

                    // Rebuilding also renames whitelist rows to their new positions after a
                    // delete.
                    getData();
                    familyMemberListAdapter.notifyDataSetChanged();
                    DialogPopupWindow.dismiss();
                } else {//失败
                    //修改数据，重新显示数据
                    setFailure();
                    // States 1800 to 1803 each get their own message; any other nonzero state gets
                    // the generic send-failure text.
                    if (State == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1803) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1803), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                //修改数据，重新显示数据
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // Dismissed on every path, whether the send succeeded or failed.
            progressDialog.dismiss();
        }
    }
}
