/*
 * Shows, edits and saves a list of phone entries for the command named by the stored CmdCode, and
 * pushes the whole list to the device after each change. initData parses the comma-separated value
 * stored under CmdCode + "CmdValue" into phoneBookListModelList, with a field layout that depends
 * on CmdCode. The add icon, a row tap and a long press set clickMark and selectPosition and then
 * open showDialogPopupWindow. Confirm changes the list in memory first and then calls
 * sendCommandToDevices, whose AsyncTask turns the list back into ParamsStr and sends it through
 * SendCommandDAL. On success the string is stored and the list is re-parsed; on failure setFailure
 * undoes the change from the saved snapshot fields.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.PhoneBookListAdapter;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.PhoneBookListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HeadListActivity;
import com.belnoria.xiaoxinhuan.activity.RoleListActivity;
import com.belnoria.xiaoxinhuan.util.CaseData;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import rx.functions.Action1;

/**
 * 亲情号码/通讯录/SOS号码等号码列表的增删改。
 */
public class PhoneBookListActivity extends BaseActivity {

    private Context context;
    /**
     * Holds the keys this screen reads: DeviceID, TypeValue, Access_Token, CommandName, CmdCode,
     * and the per-command list string under CmdCode + "CmdValue", for example "0113CmdValue".
     */
    private SharedPreferences globalVariablesp;//全局参数
    private Dialog progressDialog;
    private ImageView BackImageView;
    private TextView TitleText;
    private ImageView RightImageView;
    private PullToRefreshListView mPullRefreshListView;
    private PhoneBookListAdapter phoneBookListAdapter;
    /**
     * Backing list for the rows. It is handed to the adapter in initView and is never reassigned
     * after init, only cleared and refilled, so each change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<PhoneBookListModel> phoneBookListModelList;
    /**
     * Gate for the SOS checkbox listener. It is set to false while the edit dialog presets the
     * box, so loading a stored value does not run the SOS limit check or show its toast.
     */
    private Boolean isChange = true;
    /**
     * Starts at -1 and is set just before a dialog opens. The confirm handler, the SOS listener
     * and setFailure all read it, so it must still hold the same action when the async result
     * arrives.
     */
    private int clickMark = -1;//1:添加命令项;2:编辑命令项；3:删除命令项
    /**
     * selectNumber to selectSosMark hold the edited entry's old values, copied before an edit
     * overwrites them, so setFailure can put them back if the send fails.
     */
    private String selectNumber = "";
    private String selectName = "";
    private String selectRelationship = "";
    private String selectSosMark = "";
    private String selectHeadImage = "";
    /**
     * List index of the tapped row: the click position minus one, so a tap at position 1 edits
     * index 0. Edit, delete and their undo all index the list with it.
     */
    private int selectPosition = -1;
    /**
     * Serialized list built in doInBackground. onPostExecute writes it to preferences only when
     * the send succeeds, so the stored value matches what the device accepted.
     */
    private String ParamsStr = "";
    /**
     * A new popup is built on every showDialogPopupWindow call. Cancel closes it, and a successful
     * send dismisses it.
     */
    private PopupWindow DialogPopupWindow;
    /**
     * The dialog view fields below are rebound on each dialog open. onActivityResult writes picker
     * results into them, so results land in the dialog opened most recently.
     */
    private EditText Dialog_Number_EditText;
    private RelativeLayout PhoneBookName_Edit_Layout;
    private EditText Dialog_Name_EditText;
    private ImageView PhoneBookName_Image;
    private ImageView PhoneBookNumber_Image;
    private ImageView Dialog_HeadImage;
    private TextView Relationship_TextView;
    private CheckBox SOS_CheckBox;
    private SendCommandDAL sendCommandDAL;
    /**
     * Device id (-1 if missing), model and token are filled once in init. CmdCode and Params are
     * overwritten on each send.
     */
    private SendCommandModel sendCommandModel;
    /**
     * Replaced with a fresh instance before every send, because an AsyncTask instance can only be
     * executed once.
     */
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    /**
     * Head choice for the open dialog, reset to "" on each open. An empty value blocks confirm for
     * 2004 and 2202; other codes store it without checking.
     */
    private String HeadImage = "";
    /**
     * Copy of the entry removed by a delete. setFailure reinserts it at selectPosition.
     */
    private PhoneBookListModel delectPhoneBookListModel;
    /**
     * Numeric relation type used by 2403 and stored there as text (for example 7 becomes "7"). It
     * stays -1 until a role result or an existing entry sets it.
     */
    private int RelationType = -1;
    /**
     * Requests READ_CONTACTS before the contact picker is opened from the dialog.
     */
    private RxPermissions rxPermissions;

    /**
     * Left empty: every click on this screen uses a listener set in initView or in the dialog.
     */
    @Override
    protected void processClick(View v) {

    }

    /**
     * Prepares shared state. The device id, model and token are copied into sendCommandModel only
     * here, and each later send reuses them.
     */
    @Override
    public void init() {
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);//获取SharedPreferences对象
        context = PhoneBookListActivity.this;
        phoneBookListModelList = new ArrayList<>();
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token","");
        delectPhoneBookListModel = new PhoneBookListModel();
        // RxPermissions is bound to this activity so that permission results come back to it.
        rxPermissions = new RxPermissions(PhoneBookListActivity.this);
        rxPermissions.setLogging(true);
    }


    @Override
    public void initView() {
        // This loading dialog is shown by sendCommandToDevices and dismissed at the end of
        // onPostExecute, on both success and failure.
        progressDialog = new ToolsClass().createLoadingDialog(context, this.getResources().getString(R.string.app_Loding));//创建加载对话框
        progressDialog.setCancelable(true);// 是否可以按"后退键"取消
        // The empty cancel listener means Back only hides the loading dialog. The task keeps
        // running, and its result still updates the list and preferences.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Flips the library's scrolling-while-refreshing flag from whatever it currently is.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        // Pull gestures are disabled, so the rows change only through initData, the dialog actions
        // and setFailure.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        phoneBookListAdapter = new PhoneBookListAdapter(context, phoneBookListModelList);
        mPullRefreshListView.setAdapter(phoneBookListAdapter);
        //进入点击事件
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit mode. The title appends the raw click position, so the first row is titled
                // with 1 while it edits index 0.
                selectPosition = position - 1;
                clickMark = 2;
                showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_Number) + position);
            }
        });
        //进入长按事件
        mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Delete mode. Returning true consumes the long press, so the item click listener
                // does not also fire and switch clickMark to 2.
                selectPosition = position - 1;
                clickMark = 3;
                showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1013_DelectTips));
                return true;
            }
        });
        BackImageView = (ImageView) findViewById(R.id.BarBackImage);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without sending. The list on screen is only in memory until a
                // send succeeds.
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.BarTitleText);//标题
        TitleText.setVisibility(View.VISIBLE);
        // The title is the command name stored in preferences.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));
        RightImageView = (ImageView) findViewById(R.id.BarRightImage);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setVisibility(View.VISIBLE);
        // The add icon opens the add dialog only while the list is under a per-CmdCode maximum;
        // otherwise it shows the count toast and leaves clickMark unchanged. For example, CmdCode
        // 1212 with 3 entries gives size() >= 3, so the toast shows and no dialog opens.
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalVariablesp.getString("CmdCode", "").equals("1212")) {//最大3个
                    if (phoneBookListModelList.size() >= 3) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("1101") || globalVariablesp.getString("CmdCode", "").equals("1102")) {//最大5个
                    if (phoneBookListModelList.size() >= 5) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("2004")) {//最大6个
                    if (phoneBookListModelList.size() >= 6) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("0113") ||
                        globalVariablesp.getString("CmdCode", "").equals("1106") ||
                        globalVariablesp.getString("CmdCode", "").equals("1315") ||
                        globalVariablesp.getString("CmdCode", "").equals("1304")) {//最大10个
                    if (phoneBookListModelList.size() >= 10) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("2403")) {//最大11个
                    if (phoneBookListModelList.size() >= 11) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("0128") ||
                        globalVariablesp.getString("CmdCode", "").equals("1701")) {//最大15个
                    if (phoneBookListModelList.size() >= 15) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("0133")) {//最大25个
                    if (phoneBookListModelList.size() >= 25) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("1320")) {//最大50个
                    if (phoneBookListModelList.size() >= 50) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                } else {
                    // Any CmdCode not matched above has a maximum of 26 entries.
                    if (phoneBookListModelList.size() >= 26) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_CountTips),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickMark = 1;
                        showDialogPopupWindow(globalVariablesp.getString("CommandName", ""));
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {

    }


    /**
     * Rebuilds the list from preferences. It runs on every onResume and after each successful
     * send, so the list shown is whatever was last stored, not earlier in-memory edits.
     */
    @Override
    public void initData() {
        try {
            // Cleared in place so the adapter keeps using the same list object.
            phoneBookListModelList.clear();
        } catch (Exception e) {

        }
        // The stored key is CmdCode + "CmdValue". A missing or empty value leaves the list empty,
        // and the adapter is still notified below.
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            // String.split drops trailing empty strings, so "Ann,123,," gives two elements. A
            // group cut short this way is read past the end of the array, and the catch drops that
            // group.
            String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") +
                    "CmdValue", "").split(",");
            if (globalVariablesp.getString("CmdCode", "").equals("2004") ||
                    globalVariablesp.getString("CmdCode", "").equals("2202")) {//姓名、号码、头像为一组
                // Groups of three (name, number, head), matching the 2004/2202 serializer.
                // "Ann,123,2,Bob,456,1" yields two entries. A group whose name or number is empty
                // is skipped.
                for (int i = 0; i < numberStr.length; i++, i++, i++) {
                    try {
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 1])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = numberStr[i];
                            phoneBookListModel.Number = numberStr[i + 1];
                            phoneBookListModel.HeadImage = numberStr[i + 2];
                            phoneBookListModelList.add(phoneBookListModel);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("0142")) {
                // Groups of four (name, relationship, SOS flag, number), in the order the 0142
                // branch of doInBackground writes them. "Ann,Mom,1,123" gives one entry with
                // sosMark "1".
                for (int i = 0; i < numberStr.length; i++, i++, i++, i++) {
                    try {
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 3])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = numberStr[i];
                            phoneBookListModel.relationship = numberStr[i + 1];
                            phoneBookListModel.sosMark = numberStr[i + 2];
                            phoneBookListModel.Number = numberStr[i + 3];
                            phoneBookListModelList.add(phoneBookListModel);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2403")) {
                // Pairs of number and relationship, where the relationship is the relation type
                // number as text. "123,5" gives Number 123 and relationship "5".
                for (int i = 0; i < numberStr.length; i++, i++) {
                    try {
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 1])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Number = numberStr[i];
                            phoneBookListModel.relationship = numberStr[i + 1];
                            phoneBookListModelList.add(phoneBookListModel);
                        }
                    } catch (Exception e) {

                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2603")) {
                // Groups of three (name, number, relationship). Each parsed entry is also logged.
                for (int i = 0; i < numberStr.length; i++, i++, i++) {
                    try {
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 1])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = numberStr[i];
                            phoneBookListModel.Number = numberStr[i + 1];
                            phoneBookListModel.relationship = numberStr[i + 2];
                            phoneBookListModelList.add(phoneBookListModel);
                            Log.i("Contacts","NickName=" + numberStr[i] + "," +
                                    "PhoneNumber=" + numberStr[i + 1] + "," +
                                    "ContactsType=" + numberStr[i + 2]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("1304")) {
                // Each comma item is one entry. Empty items are skipped rather than grouped, so
                // the index advances by one.
                for (int i = 0; i < numberStr.length; i++) {
                    try {
                        if (!"".equals(numberStr[i])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            //每项格式为"姓名:号码"，也可只有姓名或号码
                            String[] nameAndNumber = numberStr[i].split(":");
                            // With a colon present, "Ann:123" gives Name "Ann" and Number "123".
                            // Any text after a second colon is ignored.
                            if(nameAndNumber.length > 1){
                                phoneBookListModel.Name = nameAndNumber[0];//电话名称
                                phoneBookListModel.Number = nameAndNumber[1];//电话号码
                            }else{
                                // A lone part goes to Number when ToolsClass.isAllNumber accepts
                                // it, and otherwise to Name. The other field is set to "" so it is
                                // not null when later formatted.
                                if(ToolsClass.isAllNumber(nameAndNumber[0])){
                                    phoneBookListModel.Name = "";//电话名称
                                    phoneBookListModel.Number = nameAndNumber[0];//电话号码
                                } else {
                                    phoneBookListModel.Name = nameAndNumber[0];//电话名称
                                    phoneBookListModel.Number = "";//电话号码
                                }
                            }
                            phoneBookListModelList.add(phoneBookListModel);
                            Log.i("Contacts","PhoneNumber="+numberStr[i]);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } else {//姓名和电话号码为一组显示的列表
                // Default layout: name and number pairs. "Ann,123,Bob,456" gives two entries, and
                // a trailing odd element throws and is dropped by the catch.
                for (int i = 0; i < numberStr.length; i++, i++) {
                    try {
                        if (!"".equals(numberStr[i]) && !"".equals(numberStr[i + 1])) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = numberStr[i];
                            phoneBookListModel.Number = numberStr[i + 1];
                            phoneBookListModelList.add(phoneBookListModel);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Refreshes the rows for all branches, including when no value was stored.
        phoneBookListAdapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        // The screen layout holds the pull-to-refresh list and the title bar views found in
        // initView.
        return R.layout.phone_book_list_view;
    }


    //设置布局
    public void showDialogPopupWindow(String titleText) {
        // Builds a fresh dialog whose fields depend on CmdCode and clickMark. For edit it preloads
        // values from the entry at selectPosition, and it rebinds the shared view fields that
        // onActivityResult writes to. HeadImage is cleared first so a head picked in an earlier
        // dialog is not saved with this one.
        HeadImage = "";
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//声明一个LayoutInflater
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);//获取对话框布局的视图
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);//对话框的标题
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);
        LinearLayout HeadImage_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.HeadImage_LinearLayout);
        RadioGroup PhoneBook_HeadImage_RadioGroup = (RadioGroup) DialogView.findViewById(R.id.PhoneBook_HeadImage_RadioGroup);
        RadioButton PhoneBook_HeadImage1_RadioButton = (RadioButton) DialogView.findViewById(R.id.PhoneBook_HeadImage1_RadioButton);
        RadioButton PhoneBook_HeadImage2_RadioButton = (RadioButton) DialogView.findViewById(R.id.PhoneBook_HeadImage2_RadioButton);
        RadioButton PhoneBook_HeadImage3_RadioButton = (RadioButton) DialogView.findViewById(R.id.PhoneBook_HeadImage3_RadioButton);
        RadioButton PhoneBook_HeadImage4_RadioButton = (RadioButton) DialogView.findViewById(R.id.PhoneBook_HeadImage4_RadioButton);
        // Maps the four radio buttons to head values "1" to "4". Checking a button in code also
        // runs this listener.
        PhoneBook_HeadImage_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.PhoneBook_HeadImage1_RadioButton) {
                    HeadImage = "1";
                } else if (checkedId == R.id.PhoneBook_HeadImage2_RadioButton) {
                    HeadImage = "2";
                } else if (checkedId == R.id.PhoneBook_HeadImage3_RadioButton) {
                    HeadImage = "3";
                } else if (checkedId == R.id.PhoneBook_HeadImage4_RadioButton) {
                    HeadImage = "4";
                }
            }
        });
        if (globalVariablesp.getString("CmdCode", "").equals("2004")) {//头像单选（4个选项）
            HeadImage_LinearLayout.setVisibility(View.VISIBLE);
            // For an edit, the stored head is preselected. A stored value outside "1" to "4"
            // leaves every button unchecked and HeadImage "", which then blocks confirm.
            if (clickMark == 2) {
                if (phoneBookListModelList.get(selectPosition).HeadImage.equals("1")) {
                    HeadImage = "1";
                    PhoneBook_HeadImage1_RadioButton.setChecked(true);
                } else if (phoneBookListModelList.get(selectPosition).HeadImage.equals("2")) {
                    HeadImage = "2";
                    PhoneBook_HeadImage2_RadioButton.setChecked(true);
                } else if (phoneBookListModelList.get(selectPosition).HeadImage.equals("3")) {
                    HeadImage = "3";
                    PhoneBook_HeadImage3_RadioButton.setChecked(true);
                } else if (phoneBookListModelList.get(selectPosition).HeadImage.equals("4")) {
                    HeadImage = "4";
                    PhoneBook_HeadImage4_RadioButton.setChecked(true);
                }
            }
        }
        Dialog_HeadImage = (ImageView) DialogView.findViewById(R.id.Dialog_HeadImage);
        // 2202 shows a head image picked from HeadListActivity. On edit it starts with the entry's
        // head, and CaseData.returnHeadIconID turns that stored string into a drawable.
        if (globalVariablesp.getString("CmdCode", "").equals("2202")) {//头像从头像列表中选择
            Dialog_HeadImage.setVisibility(View.VISIBLE);
            if (clickMark == 2) {
                HeadImage = phoneBookListModelList.get(selectPosition).HeadImage;
                Dialog_HeadImage.setImageResource(new CaseData().returnHeadIconID(phoneBookListModelList.get(selectPosition).HeadImage));
            }
        }
        // The picker is opened with request code 2, and onActivityResult uses the result code as
        // the new head value.
        Dialog_HeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HeadListActivity.class);
                startActivityForResult(intent, 2);//跳转到下一个activity，startActivityForResult是带有返回值的跳转
            }
        });
        LinearLayout Relationship_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.Relationship_LinearLayout);
        RelativeLayout Relationship_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.Relationship_RelativeLayout);
        // The relationship row opens RoleListActivity with request code 4 for 2402 and 3
        // otherwise. Request 3 reads userGroupName and, if present, SubGroupId; request 4 reads
        // only SubGroupId.
        Relationship_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalVariablesp.getString("CmdCode", "").equals("2402")) {
                    Intent intent = new Intent(context, RoleListActivity.class);
                    startActivityForResult(intent, 4);//跳转到下一个activity，startActivityForResult是带有返回值的跳转
                }else{
                    Intent intent = new Intent(context, RoleListActivity.class);
                    startActivityForResult(intent, 3);//跳转到下一个activity，startActivityForResult是带有返回值的跳转
                }
            }
        });
        RelativeLayout SOS_RelativeLayout = (RelativeLayout) DialogView.findViewById(R.id.SOS_RelativeLayout);
        Relationship_TextView = (TextView) DialogView.findViewById(R.id.Relationship_TextView);
        SOS_CheckBox = (CheckBox) DialogView.findViewById(R.id.SOS_CheckBox);
        // Enforces a maximum of three SOS entries. Setting the box back to false inside this
        // listener runs it again with isChecked false, and that pass is below the limit for an
        // edit.
        SOS_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChange) {
                    // On edit, this entry is counted from the checkbox rather than from the list,
                    // so the count below already includes this change.
                    //获取SOS开关的数量
                    int OpenSize = 0;
                    if (clickMark == 2 && isChecked) {
                        OpenSize += 1;
                    }
                    // The edited row is skipped here so it is not counted twice. For example,
                    // three other rows with sosMark "1" plus this box checked gives 4, which is
                    // over the limit, so the box is unchecked.
                    for (int i = 0; i < phoneBookListModelList.size(); i++) {
                        if (!(clickMark == 2 && i == selectPosition) && phoneBookListModelList.get(i).sosMark.equals("1")) {
                            OpenSize += 1;//SOS开关开启数量
                        }
                    }
                    // An edit may bring the total to 3 because the count includes this entry. An
                    // add rejects at 3 because the new entry is not yet in the list.
                    if(clickMark == 2){//SOS编辑最多3个
                        if (OpenSize > 3) {
                            SOS_CheckBox.setChecked(false);
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_0142_SOSlimit), Toast.LENGTH_SHORT).show();
                        }
                    }else if(clickMark == 1){//SOS添加最多3个
                        if(OpenSize >= 3){
                            SOS_CheckBox.setChecked(false);
                            if (clickMark == 2) {
                                phoneBookListModelList.get(selectPosition).sosMark = "0";
                            }
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_0142_SOSlimit), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The relationship row appears for 0142 and 2403. Its label starts as the "please select"
        // text, and confirm compares the label against that text to tell whether a relationship
        // was chosen.
        if (globalVariablesp.getString("CmdCode", "").equals("0142") ||
                globalVariablesp.getString("CmdCode", "").equals("2403")) {//显示关系选择
            Relationship_LinearLayout.setVisibility(View.VISIBLE);
            Relationship_TextView.setText(getResources().getString(R.string.OrderSet_0142_PleaseSelect));//请选择关系
            if (clickMark == 2) {
                if (phoneBookListModelList.get(selectPosition).relationship.equals("")) {
                    Relationship_TextView.setText(getResources().getString(R.string.OrderSet_0142_PleaseSelect));//请选择关系
                } else if(globalVariablesp.getString("CmdCode", "").equals("2403")){//关系以类型编号保存
                    try {
                        // For 2403 the stored relationship is a type number. Parsing it into
                        // RelationType lets confirm keep the old value when the user does not pick
                        // again. Non-numeric text leaves the label at "please select" and
                        // RelationType unchanged.
                        RelationType = Integer.valueOf(phoneBookListModelList.get(selectPosition).relationship);
                        Relationship_TextView.setText(new CaseData().returnRelationName(Integer.valueOf(
                                phoneBookListModelList.get(selectPosition).relationship)));
                    }catch (Exception e){}
                } else {
                    Relationship_TextView.setText(phoneBookListModelList.get(selectPosition).relationship);
                }
                // The SOS switch is shown only when editing a 0142 entry, and only there does a
                // stored "0" or other value preset it.
                if (globalVariablesp.getString("CmdCode", "").equals("0142")) {
                    SOS_RelativeLayout.setVisibility(View.VISIBLE);
                    if (phoneBookListModelList.get(selectPosition).sosMark.equals("0")) {
                        // The box is preset with the listener disabled, so loading an entry that
                        // already has SOS on is not counted against the limit.
                        isChange = false;
                        SOS_CheckBox.setChecked(false);
                        isChange = true;
                    } else {
                        isChange = false;
                        SOS_CheckBox.setChecked(true);
                        isChange = true;
                    }
                }
            }
        }
        LinearLayout Dialog_PhoneBook_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.Dialog_PhoneBook_LinearLayout);
        Dialog_Number_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Number_EditText);
        PhoneBookName_Edit_Layout = (RelativeLayout) DialogView.findViewById(R.id.PhoneBookName_Edit_Layout);
        Dialog_Name_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Name_EditText);
        PhoneBookName_Image = (ImageView) DialogView.findViewById(R.id.PhoneBookName_Image);
        // Both contact icons open the system contact picker with request code 1, but only after
        // READ_CONTACTS is granted; a denial does nothing. The result fills both the name and
        // number fields.
        PhoneBookName_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions
                        .request(android.Manifest.permission.READ_CONTACTS)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_PICK);
                                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
            }
        });
        PhoneBookNumber_Image = (ImageView) DialogView.findViewById(R.id.PhoneBookNumber_Image);
        PhoneBookNumber_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rxPermissions
                        .request(android.Manifest.permission.READ_CONTACTS)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_PICK);
                                    intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(intent, 1);
                                }
                            }
                        });
            }
        });
        // 2403 entries carry no name, so the name field and its contact icon are hidden and
        // confirm skips the name checks for this code.
        if (globalVariablesp.getString("CmdCode", "").equals("2403")) {//不显示姓名
            Dialog_Name_EditText.setVisibility(View.GONE);
            PhoneBookName_Image.setVisibility(View.GONE);
        }
        // Only add and edit touch the number and name block. For delete this block's visibility is
        // not changed here.
        if (clickMark == 1 || clickMark == 2) {
            Dialog_PhoneBook_LinearLayout.setVisibility(View.VISIBLE);
            if (globalVariablesp.getString("CmdCode", "").equals("1304")) {//显示姓名输入框
                PhoneBookName_Edit_Layout.setVisibility(View.VISIBLE);
            }
            // Edit starts from the entry's current name and number.
            if (clickMark == 2) {
                Dialog_Name_EditText.setText(phoneBookListModelList.get(selectPosition).Name);
                Dialog_Number_EditText.setText(phoneBookListModelList.get(selectPosition).Number);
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
        // Validates the inputs for the current action, changes the list in memory, then sends the
        // whole list. The popup stays open until a send succeeds, so a failed send can be retried
        // from the same dialog.
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickMark == 1) {
                    // The number is required and may be at most 20 characters; these checks run
                    // before any code-specific rule.
                    if (Dialog_Number_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNumberTips), Toast.LENGTH_SHORT).show();
                    } else if (Dialog_Number_EditText.getText().toString().length() > 20) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNumberCountTips), Toast.LENGTH_SHORT).show();
                    } else if (globalVariablesp.getString("CmdCode", "").equals("1304")) {//电话簿
                        // For 1304 the name is trimmed and its commas are removed, because commas
                        // separate entries in the stored string. It must then be 1 to 8
                        // characters.
                        String nameStr = Dialog_Name_EditText.getText().toString().trim().replaceAll(",", "").replaceAll("|", "");
                        if(TextUtils.isEmpty(nameStr)){
                            Toast.makeText(context,context.getResources().getString(R.string.OrderSet_1013_InputNameTips),Toast.LENGTH_SHORT).show();
                        } else if(nameStr.length() > 8){
                            Toast.makeText(context,context.getResources().getString(R.string.OrderSet_1013_InputNameCountTips),Toast.LENGTH_SHORT).show();
                        }else{
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = nameStr;
                            // For 1304 the number is trimmed, and its commas and spaces are
                            // removed, before the entry is appended.
                            phoneBookListModel.Number = Dialog_Number_EditText.getText().toString().trim().replaceAll(",", "").replaceAll("|", "").replaceAll(" ", "");
                            phoneBookListModelList.add(phoneBookListModel);
                            sendCommandToDevices();
                        }
                    } else if (!globalVariablesp.getString("CmdCode", "").equals("2403") &&
                            Dialog_Name_EditText.getText().toString().length() > 8) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNameCountTips), Toast.LENGTH_SHORT).show();
                    } else if (!globalVariablesp.getString("CmdCode", "").equals("2403") &&
                            Dialog_Name_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNameTips), Toast.LENGTH_SHORT).show();
                    } else if ((!globalVariablesp.getString("CmdCode", "").equals("2004") &&
                            !globalVariablesp.getString("CmdCode", "").equals("2202")) || !HeadImage.equals("")) {
                        // 0142 and 2403 need a relationship other than the "please select"
                        // placeholder.
                        if ((!globalVariablesp.getString("CmdCode", "").equals("0142") && !globalVariablesp.getString("CmdCode", "").equals("2403")) ||
                                !Relationship_TextView.getText().toString().equals(getResources().getString(R.string.OrderSet_0142_PleaseSelect))) {
                            PhoneBookListModel phoneBookListModel = new PhoneBookListModel();
                            phoneBookListModel.Name = Dialog_Name_EditText.getText().toString();
                            phoneBookListModel.Number = Dialog_Number_EditText.getText().toString();
                            // 2403 stores the numeric type; other codes store the visible label
                            // text.
                            if (globalVariablesp.getString("CmdCode", "").equals("2403")) {//关系以类型编号保存
                                phoneBookListModel.relationship = "" + RelationType;
                            } else {
                                phoneBookListModel.relationship = Relationship_TextView.getText().toString();
                            }
                            // The SOS flag is taken from the checkbox for every code, including
                            // codes where the SOS row is not shown.
                            if (SOS_CheckBox.isChecked()) {
                                phoneBookListModel.sosMark = "1";
                            } else {
                                phoneBookListModel.sosMark = "0";
                            }
                            phoneBookListModel.HeadImage = HeadImage;
                            // The entry is appended before sending. If the send fails, setFailure
                            // removes the last element, which is this entry.
                            phoneBookListModelList.add(phoneBookListModel);
                            sendCommandToDevices();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2004_HeadImageTips), Toast.LENGTH_SHORT).show();
                    }
                } else if (clickMark == 2) {
                    if (Dialog_Number_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNumberTips), Toast.LENGTH_SHORT).show();
                    } else if (Dialog_Number_EditText.getText().toString().length() > 20) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNumberCountTips), Toast.LENGTH_SHORT).show();
                    } else if (globalVariablesp.getString("CmdCode", "").equals("1304")) {//电话簿
                        // For a 1304 edit all old fields are saved for undo before the number and
                        // the comma-stripped name are overwritten. Relationship, SOS flag and head
                        // are left as they were.
                        selectNumber = phoneBookListModelList.get(selectPosition).Number;
                        selectName = phoneBookListModelList.get(selectPosition).Name;
                        selectHeadImage = phoneBookListModelList.get(selectPosition).HeadImage;
                        selectRelationship = phoneBookListModelList.get(selectPosition).relationship;
                        selectSosMark = phoneBookListModelList.get(selectPosition).sosMark;
                        phoneBookListModelList.get(selectPosition).Number = Dialog_Number_EditText.getText().toString();
                        phoneBookListModelList.get(selectPosition).Name = Dialog_Name_EditText.getText().toString().trim().replaceAll(",", "");
                        sendCommandToDevices();
                    } else if (!globalVariablesp.getString("CmdCode", "").equals("2403") &&
                            Dialog_Name_EditText.getText().toString().length() > 8) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNameCountTips), Toast.LENGTH_SHORT).show();
                    } else if (!globalVariablesp.getString("CmdCode", "").equals("2403") &&
                            Dialog_Name_EditText.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1013_InputNameTips), Toast.LENGTH_SHORT).show();
                    } else if ((!globalVariablesp.getString("CmdCode", "").equals("2004") &&
                            !globalVariablesp.getString("CmdCode", "").equals("2202")) || !HeadImage.equals("")) {
                        // On edit the relationship is required only for 0142. A 2403 edit keeps
                        // RelationType, which was loaded from the entry or set by a role result.
                        if (globalVariablesp.getString("CmdCode", "").equals("0142") &&
                                (Relationship_TextView.getText().toString().equals("") ||
                                Relationship_TextView.getText().toString().equals(getResources().getString(R.string.OrderSet_0142_PleaseSelect)))) {
                            Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        } else {
                            // Saves all five old values before changing the entry, so setFailure
                            // can restore it exactly.
                            selectNumber = phoneBookListModelList.get(selectPosition).Number;
                            selectName = phoneBookListModelList.get(selectPosition).Name;
                            selectHeadImage = phoneBookListModelList.get(selectPosition).HeadImage;
                            selectRelationship = phoneBookListModelList.get(selectPosition).relationship;
                            selectSosMark = phoneBookListModelList.get(selectPosition).sosMark;
                            phoneBookListModelList.get(selectPosition).Number = Dialog_Number_EditText.getText().toString();
                            phoneBookListModelList.get(selectPosition).Name = Dialog_Name_EditText.getText().toString();
                            if (globalVariablesp.getString("CmdCode", "").equals("2403")) {
                                phoneBookListModelList.get(selectPosition).relationship = "" + RelationType;
                            } else {
                                phoneBookListModelList.get(selectPosition).relationship = Relationship_TextView.getText().toString();
                            }
                            if (SOS_CheckBox.isChecked()) {
                                phoneBookListModelList.get(selectPosition).sosMark = "1";
                            } else {
                                phoneBookListModelList.get(selectPosition).sosMark = "0";
                            }
                            phoneBookListModelList.get(selectPosition).HeadImage = HeadImage;
                            sendCommandToDevices();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2004_HeadImageTips), Toast.LENGTH_SHORT).show();
                    }
                } else if (clickMark == 3) {
                    // Copies the entry before removing it so a failed send can reinsert it at the
                    // same index.
                    delectPhoneBookListModel.Name = phoneBookListModelList.get(selectPosition).Name;
                    delectPhoneBookListModel.Number = phoneBookListModelList.get(selectPosition).Number;
                    delectPhoneBookListModel.relationship = phoneBookListModelList.get(selectPosition).relationship;
                    delectPhoneBookListModel.sosMark = phoneBookListModelList.get(selectPosition).sosMark;
                    delectPhoneBookListModel.HeadImage = phoneBookListModelList.get(selectPosition).HeadImage;
                    phoneBookListModelList.remove(selectPosition);
                    sendCommandToDevices();
                }
            }
        });
        // The popup is focusable, so it takes key input for its EditTexts and Back can dismiss it.
        DialogPopupWindow = new PopupWindow(DialogView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);//获取PopupWindow实例
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());//背景不能设置为null，背景可以设置为任意的drawable对象，也可以设置为透明
        DialogPopupWindow.setFocusable(true);//点击PopupWindow以外的区域和back按键是否关闭PopupWindow
        DialogPopupWindow.setTouchable(true);//设置PopupWindow是否能响应点击事件
        DialogPopupWindow.setOutsideTouchable(true);//点击PopupWindow以外的区域时关闭PopupWindow
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centered on the screen, using the title view as the window anchor.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);//在父容器中居中显示
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {//Android 7.0上不调用update
            DialogPopupWindow.update();
        }
    }

    //发送命令（可重复发送命令）
    public void sendCommandToDevices() {
        // A new task is created for every send. The CmdCode is passed as the parameter, and the
        // loading dialog covers the wait.
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""));
        progressDialog.show();
    }

    //设置发送失败
    public void setFailure() {
        // Undoes the in-memory change for the current clickMark: add removes the appended last
        // entry, edit restores the saved fields, and delete reinserts the copy at its old index.
        if (clickMark == 1) {
            phoneBookListModelList.remove(phoneBookListModelList.size() - 1);
        } else if (clickMark == 2) {
            phoneBookListModelList.get(selectPosition).Name = selectName;
            phoneBookListModelList.get(selectPosition).Number = selectNumber;
            phoneBookListModelList.get(selectPosition).HeadImage = selectHeadImage;
            phoneBookListModelList.get(selectPosition).relationship = selectRelationship;
            phoneBookListModelList.get(selectPosition).sosMark = selectSosMark;
        }else if(clickMark == 3){
            phoneBookListModelList.add(selectPosition,delectPhoneBookListModel);
            // The reinserted copy now belongs to the list, so a new object is made. Otherwise the
            // next delete would overwrite the fields of this list entry.
            delectPhoneBookListModel = new PhoneBookListModel();
        }
        phoneBookListAdapter.notifyDataSetChanged();
    }

    /**
     * 处理联系人、头像、关系选择的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the contact picker. Null data, such as when the picker is cancelled,
        // returns without touching the fields.
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String phone = "";
            String name = "";
            // 处理返回的data
            Uri uri = data.getData();
            uri.getLastPathSegment();
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                // Queries the picked contact's row and moves to its first record before reading
                // its id and phone flag.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                try {
                    // A failure while reading leaves phone and name as "". A non-OK result with
                    // data also leaves them "".
                    phone = getContactPhone(cursor);
                    name = getContactName(cursor);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The fields are set even when both values are "", which clears what was typed. Dashes
            // are removed from the number, so "138-0000" becomes "1380000".
            Dialog_Name_EditText.setText(name);
            Dialog_Number_EditText.setText(phone.replace("-", ""));
        } else if (requestCode == 2) {
            try {
                // The picker's result code is used directly as the head value; for example, result
                // code 3 stores "3" and shows CaseData's icon for it.
                HeadImage = "" + resultCode;
                Dialog_HeadImage.setImageResource(new CaseData().returnHeadIconID("" + resultCode));
            } catch (Exception e) {

            }
        } else if (requestCode == 3) {
            // The label is first set from userGroupName. If the result carries SubGroupId (2403),
            // the label is then overwritten with CaseData's name for that type, and RelationType is
            // updated. A null data makes both reads throw, and the catches leave the label unchanged.
            try {
                Relationship_TextView.setText(data.getStringExtra("userGroupName"));
            } catch (Exception e) {

            }
           try {
                if (data.hasExtra("SubGroupId")) {
                    RelationType = data.getIntExtra("SubGroupId",0);
                    Relationship_TextView.setText(new CaseData().returnRelationName(data.getIntExtra("SubGroupId",0)));
                }
            } catch (Exception e) {}
        } else if (requestCode == 4) {
            try {
                // Request 4 reads only SubGroupId, which defaults to 0 when absent. Null data
                // throws here, and the catch leaves the label and RelationType unchanged.
                RelationType = data.getIntExtra("SubGroupId",0);
                Relationship_TextView.setText(new CaseData().returnRelationName(data.getIntExtra("SubGroupId",0)));
            } catch (Exception e) {}
        }
    }

    /**
     * 用来获取联系人电话号码
     */
    private String getContactPhone(Cursor cursor) {
        // Returns a number for the picked contact by querying its phone rows by contact id. If
        // there are several rows, the last one read wins. A null or empty cursor, or a contact
        // with no phone number, gives "".
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String c_phone = "";
                int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                int phoneNum = cursor.getInt(phoneColumn);
                if (phoneNum > 0) {
                    int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    String cid = cursor.getString(idColumn);
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cid, null, null);
                    if (phones.moveToFirst()) {
                        for (; !phones.isAfterLast(); phones.moveToNext()) {
                            int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            phones.getInt(typeindex);
                            String phoneNumber = phones.getString(index);
                            c_phone = phoneNumber;
                        }
                    }
                    // The phone rows cursor is closed here; the contact cursor passed in is left
                    // as it is.
                    if (!phones.isClosed()) {
                        phones.close();
                    }
                }
                return c_phone;
            }
        }
        return "";
    }

    /**
     * 用来获取联系人姓名
     */
    private String getContactName(Cursor cursor) {
        // Same lookup as getContactPhone, but it keeps the DISPLAY_NAME of the last phone row. A
        // contact without a phone number therefore yields "" even if it has a name.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                String c_name = "";
                int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                int phoneNum = cursor.getInt(phoneColumn);
                if (phoneNum > 0) {
                    int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                    String cid = cursor.getString(idColumn);
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + cid, null, null);
                    if (phones.moveToFirst()) {
                        for (; !phones.isAfterLast(); phones.moveToNext()) {
                            //姓名
                            int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            phones.getInt(typeindex);
                            String phoneNumber = phones.getString(index);
                            c_name = phoneNumber;
                        }
                    }
                    if (!phones.isClosed()) {
                        phones.close();
                    }
                }
                return c_name;
            }
        }
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads from preferences before the base class resumes. This also runs when returning
        // from the contact, head or role pickers, which does not affect the open dialog's fields.
        initData();
        super.onResume();
    }

    //发送命令（可重复发送命令）
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        /**
         * Serializes the whole current list in the same field order initData parses for that
         * CmdCode. For example, default entries Ann/123 and Bob/456 give "Ann,123,Bob,456", and an
         * empty list gives "". This runs on a background thread and reads the list already changed
         * by confirm.
         */
        @Override
        protected String doInBackground(String... params) {
            // The command code comes from the task parameter. The format branches below read the
            // same CmdCode from preferences.
            sendCommandModel.CmdCode = params[0];
            ParamsStr = "";
            if (globalVariablesp.getString("CmdCode", "").equals("2004") ||
                    globalVariablesp.getString("CmdCode", "").equals("2202")) {
                for (int i = 0; i < phoneBookListModelList.size(); i++) {
                    if (i == 0) {
                        ParamsStr = phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                        ParamsStr += "," + phoneBookListModelList.get(i).HeadImage;
                    } else {
                        ParamsStr += "," + phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                        ParamsStr += "," + phoneBookListModelList.get(i).HeadImage;
                    }
                }
            } else if(globalVariablesp.getString("CmdCode", "").equals("2403")){
                for (int i = 0; i < phoneBookListModelList.size(); i++) {
                    if (i == 0) {
                        ParamsStr = phoneBookListModelList.get(i).Number;
                        ParamsStr += "," + phoneBookListModelList.get(i).relationship;
                    } else {
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                        ParamsStr += "," + phoneBookListModelList.get(i).relationship;
                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("0142")) {
                for (int i = 0; i < phoneBookListModelList.size(); i++) {
                    if (i == 0) {
                        ParamsStr = phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).relationship;
                        ParamsStr += "," + phoneBookListModelList.get(i).sosMark;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                    } else {
                        ParamsStr += "," + phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).relationship;
                        ParamsStr += "," + phoneBookListModelList.get(i).sosMark;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("1304")) {
                for (int i = 0; i < phoneBookListModelList.size(); i++) {
                    if (i == 0) {
                        // 1304 writes each entry as name:number, so Ann with 123 becomes
                        // "Ann:123", joined by commas.
                        ParamsStr = String.format("%s:%s",phoneBookListModelList.get(i).Name,phoneBookListModelList.get(i).Number);
                    } else {
                        ParamsStr += ","+String.format("%s:%s",phoneBookListModelList.get(i).Name,phoneBookListModelList.get(i).Number);
                    }
                }
            }else {
                for (int i = 0; i < phoneBookListModelList.size(); i++) {
                    if (i == 0) {
                        ParamsStr = phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                    } else {
                        ParamsStr += "," + phoneBookListModelList.get(i).Name;
                        ParamsStr += "," + phoneBookListModelList.get(i).Number;
                    }
                }
            }
            sendCommandModel.Params = ParamsStr;
            // A new DAL per send; onPostExecute asks this same instance for the state of the
            // reply.
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // A "NetworkError" result skips the state check, undoes the change and shows the
            // network toast.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDAL.returnState();
                // State_0 and State_1803 both count as accepted. Each shows its own toast, then
                // stores the sent list and closes the dialog.
                if (state == Constant.State_0 || state == Constant.State_1803) {
                    if (state == Constant.State_0) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    } else if (state == Constant.State_1803) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1803), Toast.LENGTH_LONG).show();
                    }
                    // commit writes synchronously, so the initData call that follows re-parses
                    // exactly the string that was sent.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
                    initData();
                    DialogPopupWindow.dismiss();
                } else {
                    // Any other state shows a state-specific or generic failure toast, and then
                    // undoes the change so the rows match the stored value again.
                    if (state == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_7) {
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                    }
                    setFailure();
                }
            } else {
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is dismissed on success and on both failure paths.
            progressDialog.dismiss();//取消滚动条显示
        }
    }
}
