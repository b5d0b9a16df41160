/*
 * Shows the device contact list and lets the user add, edit or delete entries, then pushes the
 * whole list to the device as one command. The list lives in shared preferences under the current
 * command code plus "CmdValue", as comma-separated triples of nickname, phone and type. getData
 * parses that string into contactsListModelList, which the adapter displays. A tap, a long press
 * or the add icon sets clickMark and opens one popup whose Confirm changes the list in memory and
 * starts AsyncSendCommandToDevices_Thinkrace. That task sends the list and, on an accepted reply,
 * stores the sent string before reloading.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.ContactsListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.ContactsListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Parsing, editing and sending all share the same list, clickMark, selectPosition and ContactsType
 * fields, so the popup and the background task act on whatever the most recent click set.
 */
public class ContactsListActivity extends Activity {

    private ImageView BackImageView;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Replaced by a fresh instance before every send, because an AsyncTask can only be executed
     * once.
     */
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private SendCommandModel sendCommandModel;
    private SendCommandDAL sendCommandDAL;
    private ContactsListModel contactsListModel;
    /**
     * The adapter keeps a reference to this list, so it is cleared and refilled in place rather
     * than replaced after getView.
     */
    private ArrayList<ContactsListModel> contactsListModelList = new ArrayList<ContactsListModel>();
    private ContactsListAdapter contactsListAdapter;
    private Context mContext;
    private EditText Contacts_NickName;
    private EditText Contacts_PhoneNumber;
    /**
     * Loading dialog shown while a send is running and dismissed in onPostExecute whatever the
     * result.
     */
    private Dialog progressDialog;
    private ImageView RightImageView;
    private TextView TitleText;
    private SharedPreferences globalVariablesp;
    private PopupWindow DialogPopupWindow;
    /**
     * Type chosen in the popup as "1", "2" or "3". The empty string means no choice yet, and
     * Confirm on add refuses it.
     */
    private String ContactsType = "";
    /**
     * Index into contactsListModelList, not a raw list-view position.
     */
    private int selectPosition = -1;

    /**
     * Comma-joined contact string built in the background and saved to preferences only after the
     * device accepts it.
     */
    private String paramStr = "";

    /*
     * clickMark：OnClick点击标记
     * 1.添加联系人号码
     * 2.编辑联系人号码
     * 3.删除联系人号码
     * */
    private int clickMark = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(R.layout.contacts_list_view);
        mContext = ContactsListActivity.this;
        globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
        // Must run before getView so the adapter is built on this same list instance.
        contactsListModelList = new ArrayList<>();
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // The device id, model and token read here are sent with every command. A missing id falls
        // back to -1 and missing strings fall back to empty.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
        // getView must come first because getData ends with notifyDataSetChanged on the adapter
        // created there.
        getView();
        getData();
    }

    /**
     * 初始化控件
     */
    public void getView() {
        /**
         * 正在加载进度条
         */
        progressDialog = new ToolsClass().createLoadingDialog(mContext, mContext.getResources().getString(R.string.app_Loding));
        // Cancelling only hides the dialog. The empty listener does not stop the running task, and
        // its result is still handled.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Flips the library's scrolling-while-refreshing flag to the opposite of its current
        // value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        // Pull-to-refresh is turned off, so the list changes only through getData calls.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        contactsListAdapter = new ContactsListAdapter(mContext, contactsListModelList);
        mPullRefreshListView.setAdapter(contactsListAdapter);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List-view positions run one ahead of the data list here, so position 1 maps to
                // index 0.
                selectPosition = position - 1;
                clickMark = 2;
                // clickMark is set before the popup opens because showDialogPopupWindow reads it
                // to prefill the fields.
                showDialogPopupWindow(contactsListModelList.get(position - 1).ContactsName);
            }
        });
        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //删除提示框
                selectPosition = position - 1;
                clickMark = 3;
                // In delete mode the popup title is the confirmation prompt, and the input fields
                // are hidden.
                showDialogPopupWindow(mContext.getResources().getString(R.string.OrderSet_1013_DelectTips));
                return true;
            }
        });
        BackImageView = (ImageView) findViewById(R.id.Title_BackImageView);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        //返回键
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.Title_textview);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(globalVariablesp.getString("CommandName", ""));
        RightImageView = (ImageView) findViewById(R.id.Title_RightImageView);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setVisibility(View.VISIBLE);
        //添加联系人
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is only allowed for command code 2603. For any other code the icon does
                // nothing.
                if (globalVariablesp.getString("CmdCode", "").equals("2603")) {
                    // At most 100 contacts are allowed. At 100 or more a toast is shown and no
                    // popup opens.
                    if (contactsListModelList.size() >= 100) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_1013_CountTips), Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        // Clearing the type forces the user to pick a radio button before an add
                        // can pass validation.
                        ContactsType = "";
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list from the stored string, so it also undoes any in-memory change that was
     * never saved.
     */
    public void getData() {
        //加载数据之前先把列表清空
        try {
            // Cleared even when nothing is stored, so an empty value leaves an empty list.
            contactsListModelList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!"".equals(globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ""))) {
            // For example, "Mom,123,1,Dad,456,2" splits into six items and gives two contacts.
            String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
            Log.i("Contacts", "initData=" + globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ""));
            if (globalVariablesp.getString("CmdCode", "").equals("2603")) {
                // 每个联系人占三项：昵称、号码、类型
                for (int i = 0; i < numberStr.length; i = i + 3) {
                    try {
                        // Triples with an empty nickname or phone are skipped. An empty type is
                        // still accepted.
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 1])) {
                            contactsListModel = new ContactsListModel();
                            contactsListModel.ContactsName = numberStr[i];
                            contactsListModel.ContactsPhone = numberStr[i + 1];
                            contactsListModel.ContactsType = numberStr[i + 2];
                            contactsListModelList.add(contactsListModel);
                            Log.i("Contacts", "NickName=" + numberStr[i] + ",PhoneNumber=" + numberStr[i + 1] + ",ContactsType=" + numberStr[i + 2]);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        contactsListAdapter.notifyDataSetChanged();
    }

    /**
     * 显示调整弹窗
     */
    public void showDialogPopupWindow(String titleText) {
        // Each call inflates a new view and PopupWindow, so the EditText fields always point at
        // the popup currently showing.
        final View DialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwiindow_view_fornewcmd, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        LinearLayout Dialog_Contacts_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.Dialog_Contacts_LinearLayout);
        Contacts_NickName = (EditText) DialogView.findViewById(R.id.Contacts_NickName);
        Contacts_PhoneNumber = (EditText) DialogView.findViewById(R.id.ContactsList_PhoneNumber);
        RadioGroup ContactsList_RadioGroup = (RadioGroup) DialogView.findViewById(R.id.ContactsList_RadioGroup);
        RadioButton ContactsType_1 = (RadioButton) DialogView.findViewById(R.id.ContactsType_1);
        RadioButton ContactsType_2 = (RadioButton) DialogView.findViewById(R.id.ContactsType_2);
        RadioButton ContactsType_3 = (RadioButton) DialogView.findViewById(R.id.ContactsType_3);
        //联系人类型回调函数
        ContactsList_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.ContactsType_1) {
                    ContactsType = "1";
                } else if (checkedId == R.id.ContactsType_2) {
                    ContactsType = "2";
                } else if (checkedId == R.id.ContactsType_3) {
                    ContactsType = "3";
                }
            }
        });
        // In add mode (1) the fields start blank. Edit (2) prefills the selected contact, and
        // delete (3) hides every input so only the title and buttons remain.
        if (clickMark != 1) {
            if (clickMark == 2) {
                Contacts_NickName.setText(contactsListModelList.get(selectPosition).ContactsName);
                Contacts_PhoneNumber.setText(contactsListModelList.get(selectPosition).ContactsPhone);
                // A stored type other than 1, 2 or 3 checks no button, so ContactsType keeps
                // whatever value it held before.
                if (contactsListModelList.get(selectPosition).ContactsType.equals("1")) {
                    ContactsType_1.setChecked(true);
                } else if (contactsListModelList.get(selectPosition).ContactsType.equals("2")) {
                    ContactsType_2.setChecked(true);
                } else if (contactsListModelList.get(selectPosition).ContactsType.equals("3")) {
                    ContactsType_3.setChecked(true);
                }
            } else if (clickMark == 3) {
                Dialog_Contacts_LinearLayout.setVisibility(View.GONE);
                ContactsList_RadioGroup.setVisibility(View.GONE);
            }
        }

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        // Every branch changes contactsListModelList first and then sends the whole list. If the
        // send fails, getData in onPostExecute reloads the stored string and so undoes the change.
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加
                if (clickMark == 1) {
                    // A missing nickname and a missing phone show the same prompt text.
                    if ("".equals(Contacts_NickName.getText().toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_1013_InputNumberTips), Toast.LENGTH_SHORT).show();
                    } else if ("".equals(Contacts_PhoneNumber.getText().toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_1013_InputNumberTips), Toast.LENGTH_SHORT).show();
                    } else if ("".equals(ContactsType)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                    } else {
                        contactsListModel = new ContactsListModel();
                        contactsListModel.ContactsName = Contacts_NickName.getText().toString();
                        contactsListModel.ContactsPhone = Contacts_PhoneNumber.getText().toString();
                        contactsListModel.ContactsType = ContactsType;
                        contactsListModelList.add(contactsListModel);
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        // Passes the command code as params[0]. Each send gets its own new cached
                        // thread pool.
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();
                    }
                }
                //编辑
                else if (clickMark == 2) {
                    // Edit does no empty-field checks, so blank values are written into the
                    // contact and sent.
                    contactsListModelList.get(selectPosition).ContactsName = Contacts_NickName.getText().toString();
                    contactsListModelList.get(selectPosition).ContactsPhone = Contacts_PhoneNumber.getText().toString();
                    contactsListModelList.get(selectPosition).ContactsType = ContactsType;
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                    progressDialog.show();
                }
                //删除
                else if (clickMark == 3) {
                    // A copy of the contact is made before removal, so contactsListModel still
                    // holds the deleted entry afterwards.
                    contactsListModel = new ContactsListModel();
                    contactsListModel.ContactsName = contactsListModelList.get(selectPosition).ContactsName;
                    contactsListModel.ContactsPhone = contactsListModelList.get(selectPosition).ContactsPhone;
                    contactsListModel.ContactsType = contactsListModelList.get(selectPosition).ContactsType;
                    contactsListModelList.remove(selectPosition);
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                    progressDialog.show();
                }
            }
        });
        DialogPopupWindow = new PopupWindow(DialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the outside-touch setting can dismiss the popup on older
        // Android versions.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centered over the window, using the title view only as the anchor for its window token.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        // Android 7.0 (API 24) 上不调用 update
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    /**
     * 发送参数至设备
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the command code passed by Confirm.
            sendCommandModel.CmdCode = params[0];
            paramStr = "";
            // For any command code other than 2603, paramStr stays empty and an empty parameter
            // string is sent.
            if (globalVariablesp.getString("CmdCode", "").equals("2603")) {
                for (int i = 0; i < contactsListModelList.size(); i++) {
                    // The first contact adds no leading comma. Two contacts (A,1,1) and (B,2,2)
                    // give "A,1,1,B,2,2", the same layout getData parses.
                    if (i == 0) {
                        paramStr = contactsListModelList.get(i).ContactsName;
                        paramStr = paramStr + "," + contactsListModelList.get(i).ContactsPhone;
                        paramStr = paramStr + "," + contactsListModelList.get(i).ContactsType;
                    } else {
                        paramStr = paramStr + "," + contactsListModelList.get(i).ContactsName;
                        paramStr = paramStr + "," + contactsListModelList.get(i).ContactsPhone;
                        paramStr = paramStr + "," + contactsListModelList.get(i).ContactsType;
                    }
                    Log.i("Contacts", "paramStr:" + contactsListModelList.get(i).ContactsName + "," + contactsListModelList.get(i).ContactsPhone + "," + contactsListModelList.get(i).ContactsType);
                }
            }
            Log.i("Contacts", "paramStr=" + paramStr);
            sendCommandModel.Params = paramStr;
            // A new DAL is created for each send, and onPostExecute reads returnState from this
            // same instance, so the state belongs to this reply.
            sendCommandDAL = new SendCommandDAL();
            String BackValue = sendCommandDAL.SendCommand(sendCommandModel);
            return BackValue;
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the DAL's marker for a failed request. Any other result is judged
            // by the state code.
            if (!result.equals("NetworkError")) {
                int State = sendCommandDAL.returnState();
                // States 0 and 1803 both count as accepted. Only then is paramStr saved and the
                // popup closed. Every other state keeps the popup open so the user can retry.
                if (State == Constant.State_0.intValue() || State == Constant.State_1803.intValue()) {
                    if (State == Constant.State_0.intValue()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    } else if (State == Constant.State_1803.intValue()) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1803), Toast.LENGTH_LONG).show();
                    }
                    //发送成功后，将指令参数值更新
                    globalVariablesp.edit()
                            .putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", paramStr)
                            .commit();
                    // Reloads from the value just saved, so the list shows exactly what was sent.
                    getData();
                    DialogPopupWindow.dismiss();
                } else if (State == Constant.State_1800.intValue()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                } else if (State == Constant.State_1801.intValue()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                } else if (State == Constant.State_1802.intValue()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome. After a failure it restores the last saved list over the
            // in-memory change.
            getData();
            progressDialog.dismiss();
        }

    }

}
