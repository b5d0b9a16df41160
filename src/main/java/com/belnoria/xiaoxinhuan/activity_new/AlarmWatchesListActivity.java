/*
 * Shows a device's alarm list, kept as one comma-separated string in the globalvariable
 * preferences under the current CmdCode plus "CmdValue", and sends the whole list back to the
 * device after each add, edit or delete. initData parses that string into AlarmWatchesListModel
 * entries, using a format picked by CmdCode, and AsyncSendCommandToDevices_Thinkrace writes the
 * entries back in the same format. A successful send overwrites the cached string with what was
 * sent. A failed send leaves it unchanged, and both outcomes reparse, so a rejected change drops
 * off the screen. For command value 2825, AsyncGetCommandValue first fetches the cached string
 * from the server.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.AlarmWatchesListAdapter;
import com.belnoria.xiaoxinhuan.Logic.CommandValueDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.AlarmWatchesListModel;
import com.belnoria.xiaoxinhuan.Model.CommandValueModel;
import com.belnoria.xiaoxinhuan.Model.CommandValueRequestModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.AlarmWatchesListSettingActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AlarmWatchesListActivity extends BaseActivity {
    private static final String TAG = "AlarmWatchesListModel";
    private PullToRefreshListView AlarmWatchesPullRefreshListView = null;//闹钟列表
    /**
     * Parsed alarms in display order. The adapter is built over this same list object, and the
     * send task and the delete popup read or change it by index.
     */
    private ArrayList<AlarmWatchesListModel> alarmWatchesListModelList;//闹钟数据
    private AlarmWatchesListAdapter alarmWatchesListAdapter;//适配器

    private TextView TitleText = null;
    private ImageView BackImageView = null;//返回
    private ImageView RightImageView = null;//添加

    /**
     * 1 for add, 2 for edit, 3 for a long-press delete. onActivityResult overwrites it from the
     * returned Intent.
     */
    private int clickMark = -1;//点击标识
    /**
     * Index into alarmWatchesListModelList, already shifted past the list's header row. It stays
     * -1 until an item is touched.
     */
    private int selectPosition = -1;//点击位置

    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;//发送指令
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    /**
     * A field rather than a local, so that onPostExecute can cache the exact string that was sent.
     */
    private String ParamsStr = "";

    private CommandValueDAL commandValueDAL;
    private CommandValueModel commandValueModel;
    private CommandValueRequestModel commandValueRequestModel;

    private SharedPreferences globalVariablesp;

    private Context context;

    private PopupWindow DialogPopupWindow = null;
    private Dialog progressDialog;

    private AlarmWatchesListModel delectAlarmWatchesListModel;
    /**
     * True from an add or edit result until the next onPause. It keeps onResume from reparsing the
     * cached string, which would drop the new or changed entry before it is sent.
     */
    private boolean isAddOrUpDate;

    /**
     * initView reads context, globalVariablesp and alarmWatchesListModelList, which init assigns,
     * so init must have run first.
     */
    @Override
    public void initView() {
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Cancelling only hides the dialog. The empty listener leaves any running send task
        // untouched.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlarmWatchesPullRefreshListView = (PullToRefreshListView) findViewById(R.id.newpull_refresh_list);
        // Flips scrolling-while-refreshing to the opposite of its current setting.
        AlarmWatchesPullRefreshListView.setScrollingWhileRefreshingEnabled(!AlarmWatchesPullRefreshListView.isScrollingWhileRefreshingEnabled());
        //设置刷新模式
        AlarmWatchesPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        //设置数据适配器
        alarmWatchesListAdapter = new AlarmWatchesListAdapter(context, alarmWatchesListModelList);
        AlarmWatchesPullRefreshListView.setAdapter(alarmWatchesListAdapter);

        //listview点击监听器
        AlarmWatchesPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list counts its header row, so position 1 maps to index 0 of
                // alarmWatchesListModelList.
                selectPosition = position - 1;
                clickMark = 2;
                Log.i("123", "week" + alarmWatchesListModelList.get(selectPosition).Week);
                // For command 2825 the alarm is edited in AddAlarmActivity, which receives the
                // model and index and is expected to return them to onActivityResult. Other codes
                // hand the index to AlarmWatchesListSettingActivity through preferences and get no
                // result back here.
                if (globalVariablesp.getString("CmdCode", "").equals("2825")) {
                    Intent intent = new Intent();
                    intent.putExtra("clickMark", 2);
                    intent.putExtra("selectPosition", selectPosition);
                    intent.putExtra("AlarmModel", alarmWatchesListModelList.get(selectPosition));
                    intent.setClass(context, AddAlarmActivity.class);
                    startActivityForResult(intent, 300);
                } else {
                    globalVariablesp.edit().putInt("clickMark", 2).putInt("selectPosition", selectPosition).apply();
                    ToolsClass.startNewAcyivity(context, AlarmWatchesListSettingActivity.class);
                }

            }
        });

        AlarmWatchesPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as a tap. The index is kept for the popup's confirm button,
                // which removes that entry.
                selectPosition = position - 1;
                clickMark = 3;
                showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_delectTips));
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        BackImageView = (ImageView) findViewById(R.id.back_ImageView);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.title_TextView);
        TitleText.setVisibility(View.VISIBLE);
        // The title comes from CommandName in preferences. AsyncGetCommandValue sets it again once
        // it has fetched a fresh name.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));

        RightImageView = (ImageView) findViewById(R.id.more_ImageView);
        RightImageView.setImageResource(R.drawable.app_add);
        RightImageView.setVisibility(View.VISIBLE);
        // AddAlarmActivity opens empty in its add mode; its result appends the alarm and sends the list
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddAlarmActivity.class);
                intent.putExtra("clickMark", 1);
                startActivityForResult(intent, 300);
            }
        });

    }

    /**
     * Sets up the state the other methods share: preferences, context, an empty alarm list, and a
     * SendCommandModel filled once with user, device, model type and token. Each send reuses that
     * model and replaces only CmdCode and Params.
     */
    @Override
    public void init() {
        //获取sharedPreferences
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        //设置上下文
        context = this;
        //初始化数据源
        alarmWatchesListModelList = new ArrayList<AlarmWatchesListModel>();
        //初始化异步Task
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();

        sendCommandModel = new SendCommandModel();
        sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        delectAlarmWatchesListModel = new AlarmWatchesListModel();

        //获取上一级传过来的CommandValue
        String commandValue = getIntent().getStringExtra("CommandValue");
        commandValueDAL = new CommandValueDAL();
        commandValueRequestModel = new CommandValueRequestModel();
        commandValueModel = new CommandValueModel();

        // Only the value 2825 triggers a fetch from the server. Otherwise the list is built from
        // whatever string is already cached in preferences.
        if ("2825".equals(commandValue)) {
            commandValueRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
            commandValueRequestModel.CommandCode = commandValue;
            AsyncGetCommandValue asyncGetCommandValue = new AsyncGetCommandValue();
            // Running on its own pool means the fetch does not wait behind other AsyncTasks on the
            // default serial executor.
            asyncGetCommandValue.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.alarm_watches_list_view;
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initListener() {

    }

    /**
     * Rebuilds alarmWatchesListModelList from the cached string and refreshes the adapter. It is
     * called on resume, after each send, after a failure and after a fetch, so after each of these
     * the screen mirrors the cache rather than in-memory edits.
     */
    @Override
    public void initData() {
        // 初始化数据
        try {
            alarmWatchesListModelList.clear();
        } catch (Exception ex) {

        }
        // An empty or missing cache value leaves the list empty.
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            String[] numberStr;
            // Codes 1807 and 1504 store flat Time,Switch pairs. For example, "07:00,1,08:00,0"
            // gives two entries: 07:00 with Switch 1 and 08:00 with Switch 0.
            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "") .split(",");
                try {
                    // An odd field count puts numberStr[i+1] out of range. The catch then ends
                    // parsing, and the entries already added are kept.
                    for (int i = 0; i < numberStr.length; i=i+2) {
                        AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
                        // An empty time field skips its pair without adding an entry.
                        if (!numberStr[i].equals("")) {
                            alarmWatchesListModel.Time = numberStr[i];
                            alarmWatchesListModel.Switch = numberStr[i+1];
                            alarmWatchesListModelList.add(alarmWatchesListModel);
                        }
                    }
                } catch (Exception ex) {

                }
            } else  if (globalVariablesp.getString("CmdCode", "").equals("2825")) {
                numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                try {
                    // Code 2825 stores groups of four fields: Type, Switch, HHMM, Week. For
                    // example, "1,1,0730,1111100" gives Type 1, Switch 1, Time "07:30" and Week
                    // "1111100".
                    for (int i = 0; i < numberStr.length; i=i+4) {
                        AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
                        if (!numberStr[i].equals("")) {
                            alarmWatchesListModel.Type = numberStr[i];
                            alarmWatchesListModel.Switch = numberStr[i + 1];
                            // Time needs at least four characters. A shorter value throws, and the
                            // catch stops parsing.
                            alarmWatchesListModel.Time = numberStr[i + 2].substring(0, 2) + ":" + numberStr[i + 2].substring(2, 4);
                            alarmWatchesListModel.Week = numberStr[i + 3];
                            alarmWatchesListModelList.add(alarmWatchesListModel);
                        }
                    }
                } catch (Exception ex) {

                }
            } else {
                // Other codes store one comma-separated record per entry, with fields joined by
                // dashes. The order is Time, Switch, a TipsType for 1307, Type, a week string when
                // Type is 3, and Name and volume for 2201.
                numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                try {
                    for (int i = 0; i < numberStr.length; i++) {
                        AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
                        if (!numberStr[i].equals("")) {
                            String[] contentStr = numberStr[i].split("-");
                            alarmWatchesListModel.Time = contentStr[0];
                            alarmWatchesListModel.Switch = contentStr[1];
                            if(globalVariablesp.getString("CmdCode", "").equals("1307")){
                                alarmWatchesListModel.TipsType = contentStr[2];
                                alarmWatchesListModel.Type = contentStr[3];
                                // The stored week string is rotated: its first character moves to
                                // the end, so "0111110" becomes "1111100". The send task applies
                                // the reverse rotation.
                                if (alarmWatchesListModel.Type.equals("3")) {
                                    //0-1-2-3-4-5-6
                                    String temp = "";
                                    for (int k = 1; k < contentStr[4].length(); k++) {
                                        temp = temp + contentStr[4].substring(k, k + 1);
                                    }
                                    temp = temp + contentStr[4].substring(0, 1);
                                    //1-2-3-4-5-6-0
                                    alarmWatchesListModel.Week = temp;
                                }
                            }else {
                                // Without 1307 there is no TipsType, so Type and the week string
                                // sit one field earlier, at 2 and 3.
                                alarmWatchesListModel.Type = contentStr[2];
                                if (alarmWatchesListModel.Type.equals("3")) {
                                    //0-1-2-3-4-5-6
                                    String temp = "";
                                    for (int k = 1; k < contentStr[3].length(); k++) {
                                        temp = temp + contentStr[3].substring(k, k + 1);
                                    }
                                    temp = temp + contentStr[3].substring(0, 1);
                                    //1-2-3-4-5-6-0
                                    alarmWatchesListModel.Week = temp;
                                }
                                // Name and volume are read at the fixed indexes 4 and 5, whatever
                                // the Type.
                                if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
                                    alarmWatchesListModel.Name = contentStr[4];
                                    alarmWatchesListModel.volume = contentStr[5];
                                }
                            }
                            alarmWatchesListModelList.add(alarmWatchesListModel);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
        //通知数据源改变
        Log.i(TAG, "getData=" + alarmWatchesListModelList.size());
        // The adapter was built over this same list object, so a notify is enough after clearing
        // and refilling it in place.
        alarmWatchesListAdapter.notifyDataSetChanged();
    }

    //闹钟添加或修改后返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Add and edit both use request code 300. A null Intent changes nothing.
        if (requestCode == 300 && data != null) {

            clickMark = data.getIntExtra("clickMark", -1);


            // isAddOrUpDate is set here because onActivityResult runs before onResume. This keeps
            // the pending entry from being wiped by a reparse of the still-unchanged cache.
            if (clickMark==1||clickMark==2) {
                isAddOrUpDate = true;
                addOrUpDateItem(data);
            }

        }
    }

    /**
     * Applies the returned Type, Time and Week to the list, shows the result, then sends the whole
     * list under the current CmdCode. The cache only takes the new list if the device accepts it.
     * An added entry is given no Switch here; an edited entry keeps its Switch and other fields.
     */
    private void addOrUpDateItem(Intent data) {
        String Type = data.getStringExtra("Type");
        String Time = data.getStringExtra("Time");
        String Week = data.getStringExtra("Week");

        // The index comes back from AddAlarmActivity, which received it in the edit Intent. On add
        // it stays -1 and is not used.
        selectPosition = data.getIntExtra("selectPosition", -1);

        AlarmWatchesListModel addAlarmWatchesListModel = new AlarmWatchesListModel();
        if (clickMark == 1) {
            addAlarmWatchesListModel.Type = Type;
            addAlarmWatchesListModel.Time = Time;
            addAlarmWatchesListModel.Week = Week;
            alarmWatchesListModelList.add(addAlarmWatchesListModel);

        } else if (clickMark == 2) {
            alarmWatchesListModelList.get(selectPosition).Type = Type;
            alarmWatchesListModelList.get(selectPosition).Time = Time;
            alarmWatchesListModelList.get(selectPosition).Week = Week;
        }

        // 更新数据源
        alarmWatchesListAdapter.updateListView(alarmWatchesListModelList);

        // A fresh task is needed each time, since an AsyncTask instance can be executed only once.
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
        // onPostExecute dismisses this dialog whatever the outcome.
        progressDialog.show();
    }

    //异步发送指令
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
        /**
         * Serializes alarmWatchesListModelList in the format initData parses for the current
         * CmdCode. It then sends the string with sendCommandModel and returns the DAL's raw result
         * string.
         */
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the CmdCode read when the task was started. The branches below read it
            // again from preferences.
            sendCommandModel.CmdCode = params[0];
            // Reset so that an empty list yields an empty string before padding.
            ParamsStr = "";

            // For 1807 and 1504, two entries become "07:00,1,08:00,0", the same pairs initData
            // reads.
            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
                    if (ParamsStr.equals("")) {
                        ParamsStr = alarmWatchesListModelList.get(i).Time + "," +  alarmWatchesListModelList.get(i).Switch;
                    } else {
                        ParamsStr = ParamsStr + "," + alarmWatchesListModelList.get(i).Time + "," +  alarmWatchesListModelList.get(i).Switch;
                    }
                }

            } else if (globalVariablesp.getString("CmdCode", "").equals("2825")){
                for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
                    // Drops the colon initData inserted, so "07:30" goes out as "0730".
                    String time = alarmWatchesListModelList.get(i).Time.replace(":","");
                    if (i==0) {
                        ParamsStr = alarmWatchesListModelList.get(i).Type + "," + alarmWatchesListModelList.get(i).Switch + "," + time + "," + alarmWatchesListModelList.get(i).Week;
                    } else {
                        ParamsStr = ParamsStr + "," + alarmWatchesListModelList.get(i).Type + "," + alarmWatchesListModelList.get(i).Switch + "," + time + "," + alarmWatchesListModelList.get(i).Week;
                    }
                }
            } else {
                // One dash-joined record per entry, with a comma inserted before every record
                // after the first.
                for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
                    if (!ParamsStr.equals("")) {
                        ParamsStr = ParamsStr + ",";
                    }
                    ParamsStr = ParamsStr + alarmWatchesListModelList.get(i).Time;
                    ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Switch;
                    if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
                        ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).TipsType;
                    }
                    ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Type;
                    // Reverses the parse rotation, so "1111100" is sent as "0111110". When Type is
                    // 3, Week must hold at least seven characters.
                    if (alarmWatchesListModelList.get(i).Type.equals("3")) {
                        //1-2-3-4-5-6-0
                        ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Week.substring(6, 7) + alarmWatchesListModelList.get(i).Week.substring(0, 6);
                        //0-1-2-3-4-5-6
                    }
                    if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
                        ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Name + "-" + alarmWatchesListModelList.get(i).volume;
                    }
                }
            }
            //这些指令的参数需补足逗号分隔的空位
            if (globalVariablesp.getString("CmdCode","").equals("1011") || globalVariablesp.getString("CmdCode","").equals("0057") || globalVariablesp.getString("CmdCode","").equals("2002")) {
                // Pads the value to three comma-separated slots. Two entries get one trailing
                // comma, one entry gets two, and an empty list becomes ",,". Three or more entries
                // are sent unchanged.
                switch (alarmWatchesListModelList.size()) {
                    case 2:
                        ParamsStr = ParamsStr + ",";
                        break;
                    case 1:
                        ParamsStr = ParamsStr + ",,";
                        break;
                    case 0:
                        ParamsStr = ",,";
                        break;
                }
            }

            sendCommandModel.Params = ParamsStr;
            // A new DAL per send. onPostExecute reads the state from this same instance through
            // returnState.
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // "NetworkError" marks a failed request. Any other string means the server answered,
            // and returnState holds its code.
            if (!resultStr.equals("NetworkError")) {
                int State = sendCommandDAL.returnState();
                // States 0 and 1803 both count as accepted. Each shows its own toast, and both
                // then cache ParamsStr as the new value.
                if (State == Constant.State_0.intValue() || State == Constant.State_1803.intValue()) {
                    if (State == Constant.State_0.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    } else if (State == Constant.State_1803.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1803), Toast.LENGTH_SHORT).show();
                    }
                    // Caching what was sent and then reparsing in initData rebuilds the list in
                    // the stored format. For example, 2825 times come back with their colon
                    // reinserted.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).apply();

                    //更新数据源
                    initData();
                } else {
                    if (State == Constant.State_1800.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1801.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_1802.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else if (State == Constant.State_7.intValue()) {
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();

                    }
                    // Reparsing the unchanged cache drops the rejected add, edit or delete from
                    // the screen.
                    setFailure();
                }
            } else {
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Closes the delete popup if one has been created. It stays open while the send runs.
            if (DialogPopupWindow != null) {
                DialogPopupWindow.dismiss();
            }
            progressDialog.dismiss();
        }
    }

    //显示弹窗
    public void showDialogPopupWindow(String titleText) {

        //加载弹窗布局对象
        LayoutInflater DialogLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new popup is built on each call and replaces DialogPopupWindow.
        View DialogView = DialogLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        //显示标题
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titleText);

        //配置取消按钮
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);

        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup. The list and selectPosition are left as they are.
                DialogPopupWindow.dismiss();
            }
        });

        //配置确定按钮
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);

        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry at selectPosition from the in-memory list before sending. If
                // the send fails, initData restores it from the cache.
                delectAlarmWatchesListModel = alarmWatchesListModelList.get(selectPosition);
                alarmWatchesListModelList.remove(selectPosition);

                asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                progressDialog.show();
            }
        });


        //配置PopupWindow
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable together with outside-touchable lets a tap outside the popup
        // close it.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // TitleText only supplies the window to attach to. The popup is centred on screen.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);

    }

    /**
     * Reparses the cached string. It is used after a failed send or fetch, when the cache still
     * holds the last accepted value.
     */
    public void setFailure() {
        //刷新数据
        initData();
    }

    /**
     * Fetches the command value for commandValueRequestModel. init fills that model with DeviceId
     * and CommandCode 2825 before starting this task.
     */
    private class AsyncGetCommandValue extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            return commandValueDAL.CommandValue(commandValueRequestModel);
        }

        @Override
        protected void onPostExecute(String resultStr) {
            // Only state 0 updates anything. Any other state leaves the screen unchanged and shows
            // no message.
            if (!resultStr.equals("NetworkError")) {
                if (commandValueDAL.returnState() == Constant.State_0.intValue()) {
                    //获取到拉取的CommandValue数据
                    CommandValueModel commandValueModel = commandValueDAL.returnCommandValueMedel();
                    // Stores the value under the returned Code plus "CmdValue" and makes that Code
                    // the current CmdCode, so initData and later sends use it.
                    globalVariablesp.edit().putString(commandValueModel.Code + "CmdValue", commandValueModel.CmdValue).putString("CmdCode", commandValueModel.Code).putString("CommandName", commandValueModel.Name).apply();
                    TitleText.setText(globalVariablesp.getString("CommandName", ""));
                    initData();

                }
            } else {
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared on pause so that the resume after any later trip away reparses as usual.
        isAddOrUpDate = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Skipped only on the resume right after an add or edit result, whose entry is not cached
        // yet.
        if(!isAddOrUpDate){
            initData();
        }
        super.onResume();
    }

}
