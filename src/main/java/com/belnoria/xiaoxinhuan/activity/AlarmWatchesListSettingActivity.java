/*
 * Edits one entry of a device's alarm or reminder list and sends the whole list back to the device
 * as one command. onCreate reads the device id, model, token, command code, clickMark and
 * selectPosition from the "globalvariable" preferences. getData parses the value saved under the
 * command code plus "CmdValue" into alarmWatchesListModelList, then either appends a new entry
 * (clickMark 1) or loads the selected entry into the views (clickMark 2). The view listeners write
 * each change straight into the model being edited, and the week popup keeps nine flags that
 * setWeek turns into a Monday-first day string. On submit, AsyncSendCommandToDevices_Thinkrace
 * serializes every entry in the format getData reads, sends it, and on success saves that string
 * back to preferences and closes the screen.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.AlarmWatchesListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;

/**
 * Which rows are shown, how entries are parsed and how they are serialized all depend on the
 * CmdCode preference, compared as string literals in getView, getData, the submit handler and
 * doInBackground. Supporting another command code therefore needs matching cases in all four
 * places, or its entries will be parsed and sent in the generic Time-Switch-Type format.
 */
public class AlarmWatchesListSettingActivity extends SwipeBackActivity {

    private ImageView BackImageView;
    private Button Submit_Button;
    private TextView TitleText;
    private TextView StarTime_TextView;
    private TextView RepeatLaw_TextView;
    private CheckBox alarmWatchSettingOnceCheck;
    private CheckBox alarmWatchSettingEveryDayCheck;
    private CheckBox alarmWatchSettingCustomCheck;
    private RadioGroup TipsType_RadioGroup;
    private RadioButton TipsType_RadioButton0;
    private RadioButton TipsType_RadioButton1;
    private RadioButton TipsType_RadioButton2;
    private RelativeLayout RepeatLaw_RelativeLayout;
    private RelativeLayout ClockName_RelativeLayout;
    private RelativeLayout ClockVolume_RelativeLayout;
    private RelativeLayout TipsType_RelativeLayout;
    private RelativeLayout AlarmWatchSetting_Once;
    private RelativeLayout AlarmWatchSetting_EveryDay;
    private RelativeLayout WatchRepeat_RelativeLayout;
    private LinearLayout Custom_LinearLayout;
    private TextView CurrentVolumeText;

    private RelativeLayout StarTime_RelativeLayout;
    private EditText Clock_Name;
    private SeekBar Volume_SeekBar;
    /**
     * A new fragment is created on every tap of the start-time row and seeded with the last chosen
     * hour and minute.
     */
    private TimePickerFragment startTimePickerFragment;
    /**
     * Seed for the time picker. getData replaces 22:00 with the current time when adding or with
     * the entry's own time when editing; it stays 22:00 only when clickMark is neither 1 nor 2.
     */
    private int startHour = 22, startMinute = 0;

    /**
     * Replaced with a new instance before every send, because an AsyncTask instance can be
     * executed only once.
     */
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    /**
     * Device id, model and token are filled once in onCreate; CmdCode and Params are set in
     * doInBackground just before each send.
     */
    private SendCommandModel sendCommandModel;
    /**
     * doInBackground replaces this with a fresh instance, and onPostExecute reads returnState from
     * that same instance, so the two must stay paired.
     */
    private SendCommandDAL sendCommandDAL;
    private SharedPreferences globalVariablesp;
    /**
     * Holds every entry of the command. Only the entry at selectPosition is edited, but
     * doInBackground serializes and sends all of them.
     */
    private ArrayList<AlarmWatchesListModel> alarmWatchesListModelList;
    private PopupWindow SelectWeekPopupWindow;
    private Context context;
    private Dialog progressDialog;
    private TextView Weekdays_TextView;
    private TextView Weekend_TextView;
    private TextView Week1_TextView;
    private TextView Week2_TextView;
    private TextView Week3_TextView;
    private TextView Week4_TextView;
    private TextView Week5_TextView;
    private TextView Week6_TextView;
    private TextView Week7_TextView;

    /**
     * clickMark is 1 for adding and 2 for editing, as the branch comments in getData mark, and -1
     * when the preference is missing. selectPosition is the index being edited; in add mode
     * getData overwrites it with the index of the appended entry.
     */
    private int clickMark = -1, selectPosition = -1;
    /**
     * Built on the background thread in doInBackground and read again in onPostExecute, which
     * stores it as the new saved value.
     */
    private String ParamsStr = "";
    /**
     * When false, the checkbox listeners ignore changes, so code can set or clear boxes without
     * writing Type or starting the mutual-clearing chain.
     */
    private Boolean ischeckChange = true;
    /**
     * Nine flags rebuilt on each popup open: indexes 0 to 6 are the day cells Week1 to Week7
     * (Monday to Sunday in setWeekStr), 7 is the weekdays shortcut and 8 is the weekend shortcut.
     */
    private ArrayList<Boolean> WeekBoolean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it sits ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_watches_listsetting_view);
        // Preferences are opened first because getView already reads CmdCode and CommandName from
        // them.
        globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
        context = this;
        alarmWatchesListModelList = new ArrayList<>();
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // Missing keys fall back to -1 and empty strings, which go to the device in the command as
        // they are.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
        clickMark = globalVariablesp.getInt("clickMark", -1);
        selectPosition = globalVariablesp.getInt("selectPosition", -1);
        // getView must come before getData. getData writes into the views and checks boxes, and
        // those boxes' listeners are installed in getView.
        getView();
        getData();
    }

    /**
     * Finds the views, hides or shows rows by command code, and installs listeners. Every listener
     * indexes alarmWatchesListModelList when it fires, not when it is created, so it sees the
     * selectPosition that getData sets later.
     */
    private void getView() {
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // The loading dialog cannot be cancelled by the user; onPostExecute dismisses it on every
        // result path.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
        BackImageView = (ImageView) findViewById(R.id.main_title_imageview_left);//返回按钮
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        // Leaving with back sends nothing. Edits live only in memory and are lost, because
        // preferences are written only after a successful send.
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);//标题
        TitleText.setVisibility(View.VISIBLE);
        // The title is the command name stored by the calling screen.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));
        WatchRepeat_RelativeLayout = (RelativeLayout) findViewById(R.id.WatchRepeat_RelativeLayout);
        Custom_LinearLayout = (LinearLayout) findViewById(R.id.Custom_LinearLayout);
        ClockName_RelativeLayout = (RelativeLayout) findViewById(R.id.ClockName_RelativeLayout);
        Clock_Name = (EditText) findViewById(R.id.Clock_Name);
        ClockVolume_RelativeLayout = (RelativeLayout) findViewById(R.id.ClockVolume_RelativeLayout);
        CurrentVolumeText = (TextView) findViewById(R.id.CurrentVolumeText);
        Volume_SeekBar = (SeekBar) findViewById(R.id.Volume_SeekBar);
        Volume_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Stores the progress as a string in the edited entry's volume. Calling
                // setProgress from getData fires this too and writes the same value back.
                CurrentVolumeText.setText(progress + "");
                alarmWatchesListModelList.get(selectPosition).volume = progress + "";
            }
        });
        // Only command 2201 shows the name row. The volume row is hidden in both branches, so
        // volume changes only through getData's setProgress.
        if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
            ClockName_RelativeLayout.setVisibility(View.VISIBLE);
            ClockVolume_RelativeLayout.setVisibility(View.GONE);
        } else {
            ClockName_RelativeLayout.setVisibility(View.GONE);
            ClockVolume_RelativeLayout.setVisibility(View.GONE);
        }
        AlarmWatchSetting_Once = (RelativeLayout) findViewById(R.id.AlarmWatchSetting_Once);
        AlarmWatchSetting_EveryDay = (RelativeLayout) findViewById(R.id.AlarmWatchSetting_EveryDay);
        // These codes hide the once and every-day rows, leaving the custom repeat row as the only
        // choice.
        if (globalVariablesp.getString("CmdCode", "").equals("0116") || globalVariablesp.getString("CmdCode", "").equals("1011")
                || globalVariablesp.getString("CmdCode", "").equals("0126") || globalVariablesp.getString("CmdCode", "").equals("2201")
                || globalVariablesp.getString("CmdCode", "").equals("2405")) {
            AlarmWatchSetting_Once.setVisibility(View.GONE);
            AlarmWatchSetting_EveryDay.setVisibility(View.GONE);
        }
        // Commands 1807 and 1504 carry only time and switch pairs, so every repeat control is
        // hidden and only the time is edited.
        if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
            AlarmWatchSetting_Once.setVisibility(View.GONE);
            AlarmWatchSetting_EveryDay.setVisibility(View.GONE);
            WatchRepeat_RelativeLayout.setVisibility(View.GONE);
            Custom_LinearLayout.setVisibility(View.GONE);
        }
        TipsType_RelativeLayout = (RelativeLayout) findViewById(R.id.TipsType_RelativeLayout);
        // Only command 1307 shows the tip-type choice, whose value doInBackground serializes after
        // the switch field.
        if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
            TipsType_RelativeLayout.setVisibility(View.VISIBLE);
        }
        TipsType_RadioGroup = (RadioGroup) findViewById(R.id.TipsType_RadioGroup);
        TipsType_RadioButton0 = (RadioButton) findViewById(R.id.TipsType_RadioButton0);
        TipsType_RadioButton1 = (RadioButton) findViewById(R.id.TipsType_RadioButton1);
        TipsType_RadioButton2 = (RadioButton) findViewById(R.id.TipsType_RadioButton2);
        TipsType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to TipsType "0", "1" or "2"; the submit check for 1307
                // rejects an empty TipsType.
                if (checkedId == R.id.TipsType_RadioButton0) {
                    alarmWatchesListModelList.get(selectPosition).TipsType = "0";
                } else if (checkedId == R.id.TipsType_RadioButton1) {
                    alarmWatchesListModelList.get(selectPosition).TipsType = "1";
                } else if (checkedId == R.id.TipsType_RadioButton2) {
                    alarmWatchesListModelList.get(selectPosition).TipsType = "2";
                }
            }
        });
        alarmWatchSettingOnceCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_Once_Checked);
        alarmWatchSettingOnceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // A check stores Type "1" and clears the other two boxes with the guard off, so
                // their listeners do nothing. An uncheck is reversed at once by rechecking, which
                // fires this listener again as a check. Once any box is checked, one box therefore
                // stays checked.
                if (ischeckChange) {
                    if (isChecked == true) {
                        // In edit mode the selected entry is written. In add mode the last entry
                        // is written, which is the one getData appended. With any other clickMark
                        // nothing is stored.
                        if (clickMark == 2) {
                            alarmWatchesListModelList.get(selectPosition).Type = "1";
                        } else if (clickMark == 1) {
                            alarmWatchesListModelList.get(alarmWatchesListModelList.size() - 1).Type = "1";
                        }
                        ischeckChange = false;
                        alarmWatchSettingEveryDayCheck.setChecked(false);
                        alarmWatchSettingCustomCheck.setChecked(false);
                        ischeckChange = true;
                    } else {
                        alarmWatchSettingOnceCheck.setChecked(true);
                    }
                }
            }
        });
        alarmWatchSettingEveryDayCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_EveryDay_Checked);
        alarmWatchSettingEveryDayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same radio-like handling as the once box, storing Type "2" for repeat every day.
                if (ischeckChange) {
                    if (isChecked == true) {
                        if (clickMark == 2) {
                            alarmWatchesListModelList.get(selectPosition).Type = "2";
                        } else if (clickMark == 1) {
                            alarmWatchesListModelList.get(alarmWatchesListModelList.size() - 1).Type = "2";
                        }
                        ischeckChange = false;
                        alarmWatchSettingOnceCheck.setChecked(false);
                        alarmWatchSettingCustomCheck.setChecked(false);
                        ischeckChange = true;
                    } else {
                        alarmWatchSettingEveryDayCheck.setChecked(true);
                    }
                }
            }
        });
        alarmWatchSettingCustomCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_Custom_Checked);
        alarmWatchSettingCustomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Same radio-like handling, storing Type "3". This type makes submit require a
                // non-empty Week and makes doInBackground append a day string.
                if (ischeckChange) {
                    if (isChecked == true) {
                        if (clickMark == 2) {
                            alarmWatchesListModelList.get(selectPosition).Type = "3";
                        } else if (clickMark == 1) {
                            alarmWatchesListModelList.get(alarmWatchesListModelList.size() - 1).Type = "3";
                        }
                        ischeckChange = false;
                        alarmWatchSettingOnceCheck.setChecked(false);
                        alarmWatchSettingEveryDayCheck.setChecked(false);
                        ischeckChange = true;
                    } else {
                        alarmWatchSettingCustomCheck.setChecked(true);
                    }
                }
            }
        });
        StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
        StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment starts at the current startHour and startMinute, so reopening the
                // picker shows the last chosen time.
                startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        // Keeps the seed fields in step with the hour and minute the fragment
                        // reports when it builds its dialog.
                        startHour = hour;
                        startMinute = minute;
                    }

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        startHour = hourOfDay;
                        startMinute = minute;
                        String strHour, strMinute;
                        // Both parts are zero-padded to two digits, for example 7:05 becomes
                        // "07:05". getData relies on this "HH:mm" shape when it reads the hour
                        // with substring(0, 2) and the minute with substring(3, 5).
                        if (startHour < 10)
                            strHour = "0" + startHour;
                        else
                            strHour = "" + startHour;
                        if (startMinute < 10)
                            strMinute = "0" + startMinute;
                        else
                            strMinute = "" + startMinute;
                        StarTime_TextView.setText(strHour + ":" + strMinute);
                        // As with the checkboxes, add mode writes to the last entry and edit mode
                        // to selectPosition.
                        if (clickMark == 2) {
                            alarmWatchesListModelList.get(selectPosition).Time = strHour + ":" + strMinute;
                        } else if (clickMark == 1) {
                            alarmWatchesListModelList.get(alarmWatchesListModelList.size() - 1).Time = strHour + ":" + strMinute;
                        }
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(),
                        "startTimePickerFragment");
            }
        });
        RepeatLaw_RelativeLayout = (RelativeLayout) findViewById(R.id.RepeatLaw_RelativeLayout);
        RepeatLaw_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day popup opens only while the custom repeat box is checked; taps in other
                // modes are ignored.
                if (alarmWatchSettingCustomCheck.isChecked()) {
                    SettingPopupWindow();
                }
            }
        });
        // These two views are looked up after the listeners that use them were created. That works
        // because no listener can run before getView returns.
        StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);//提醒设置中启动时间的时间控件
        RepeatLaw_TextView = (TextView) findViewById(R.id.RepeatLaw_TextView);//提醒设置中重复周期为自定义时的周期控件
        Submit_Button = (Button) findViewById(R.id.Submit_Button);
        Submit_Button.setText(context.getResources().getString(R.string.OrderSet_1006_Submit));
        Submit_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is copied for every command code, even where the name row is hidden, so
                // those entries carry whatever text the hidden field holds.
                alarmWatchesListModelList.get(selectPosition).Name = Clock_Name.getText().toString();
                if (!globalVariablesp.getString("CmdCode", "").equals("1807") && !globalVariablesp.getString("CmdCode", "").equals("1504")) {
                    // For list-style commands an entry needs a time, a repeat type, and a day
                    // string when the type is custom ("3"). Otherwise a toast is shown and nothing
                    // is sent.
                    if (alarmWatchesListModelList.get(selectPosition).Time.length() == 0
                            || alarmWatchesListModelList.get(selectPosition).Type.length() == 0
                            || (alarmWatchesListModelList.get(selectPosition).Type.equals("3") && alarmWatchesListModelList.get(selectPosition).Week.length() == 0))
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                    else {
                        // Command 1307 also needs a tip type and command 2201 a name. Both checks
                        // come after the generic ones, so the first missing field produces the
                        // single toast.
                        if (globalVariablesp.getString("CmdCode", "").equals("1307") && alarmWatchesListModelList.get(selectPosition).TipsType.equals(""))
                            Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        else if (globalVariablesp.getString("CmdCode", "").equals("2201") && alarmWatchesListModelList.get(selectPosition).Name.equals(""))
                            Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                        else {
                            try {
                                // A failure to show the dialog is swallowed so the send still goes
                                // ahead.
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            // A new task and a new cached thread pool are created for each submit;
                            // the command code is the task's only parameter.
                            asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                            asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        }
                    }
                } else {
                    // Pair-style commands 1807 and 1504 need only a time before sending.
                    if (alarmWatchesListModelList.get(selectPosition).Time.length() == 0)
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                    else {
                        try {
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds alarmWatchesListModelList from the value saved under CmdCode plus "CmdValue" and
     * prepares the selected entry. When nothing is saved, the list stays empty apart from the
     * entry that add mode appends.
     */
    public void getData() {
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                // Splits the saved value on commas; for example "08:00,1,12:30,0" gives two
                // entries, 08:00 on and 12:30 off.
                String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                try {
                    // values come in time,switch pairs
                    for (int i = 0; i < numberStr.length; i += 2) {
                        AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
                        // An empty time leaves that entry's fields unset, but the entry is still
                        // added to keep the pairs aligned.
                        if (!numberStr[i].equals("")) {
                            alarmWatchesListModel.Time = numberStr[i];
                            alarmWatchesListModel.Switch = numberStr[i + 1];
                        }
                        alarmWatchesListModelList.add(alarmWatchesListModel);
                    }
                } catch (Exception ex) {
                }
            } else {
                // Entries are comma-separated and their fields dash-separated, for example
                // "07:30-1-3-0111110,12:00-0-2": time, switch, type, then a day string only for
                // type 3.
                String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                try {
                    // Cleared first so that the call from onPostExecute rebuilds the list rather
                    // than appending to it.
                    alarmWatchesListModelList.clear();
                    for (int i = 0; i < numberStr.length; i++) {
                        AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
                        // An empty entry, such as the one between two adjacent commas, is skipped.
                        if (!numberStr[i].equals("")) {
                            String[] contentStr = numberStr[i].split("-");
                            alarmWatchesListModel.Time = contentStr[0];
                            alarmWatchesListModel.Switch = contentStr[1];
                            // For 1307 the tip type sits at index 2, so type and days move to
                            // indexes 3 and 4.
                            if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
                                alarmWatchesListModel.TipsType = contentStr[2];
                                alarmWatchesListModel.Type = contentStr[3];
                                if (alarmWatchesListModel.Type.equals("3")) {
                                    String week = "";
                                    // The saved day string starts with Sunday and is rotated to
                                    // start with Monday: characters 1 to the end, then character
                                    // 0. For example "0111110" becomes "1111100", Monday to
                                    // Friday.
                                    for (int j = 1; j < contentStr[4].length(); j++) {
                                        week = week + contentStr[4].substring(j, j + 1);
                                    }
                                    week = week + contentStr[4].substring(0, 1);
                                    alarmWatchesListModel.Week = week;
                                }
                            } else {
                                alarmWatchesListModel.Type = contentStr[2];
                                if (alarmWatchesListModel.Type.equals("3")) {
                                    String week = "";
                                    for (int j = 1; j < contentStr[3].length(); j++) {
                                        week = week + contentStr[3].substring(j, j + 1);
                                    }
                                    week = week + contentStr[3].substring(0, 1);
                                    alarmWatchesListModel.Week = week;
                                }
                                // For 2201 the name and volume follow the day string at indexes 4
                                // and 5. An entry with fewer fields throws here and ends parsing.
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
        // Add mode appends an enabled blank entry and makes it the selected one, overriding the
        // selectPosition read from preferences.
        if (clickMark == 1)//新增
        {
            AlarmWatchesListModel alarmWatchesListModel = new AlarmWatchesListModel();
            alarmWatchesListModel.Switch = "1";
            alarmWatchesListModelList.add(alarmWatchesListModel);
            selectPosition = alarmWatchesListModelList.size() - 1;
            // The current time only seeds the picker; the entry's Time is written only when the
            // user confirms a time.
            Calendar calendar = Calendar.getInstance();
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            // For these codes only the custom row is visible, so custom is preselected. setChecked
            // runs with the guard on, so the custom listener stores Type "3" again and clears the
            // other two boxes.
            if (globalVariablesp.getString("CmdCode", "").equals("0116") || globalVariablesp.getString("CmdCode", "").equals("1011")
                    || globalVariablesp.getString("CmdCode", "").equals("0126") || globalVariablesp.getString("CmdCode", "").equals("2201")) {
                alarmWatchesListModelList.get(selectPosition).Type = "3";
                alarmWatchSettingCustomCheck.setChecked(true);
            }
        } else if (clickMark == 2)//编辑
        {
            // Editing an entry always switches it on, even if it was saved as off.
            alarmWatchesListModelList.get(selectPosition).Switch = "1";
            StarTime_TextView.setText(alarmWatchesListModelList.get(selectPosition).Time);
            // Time must be "HH:mm": "07:30" gives hour 7 and minute 30. A shorter or non-numeric
            // value throws here.
            startHour = Integer.valueOf(alarmWatchesListModelList.get(selectPosition).Time.subSequence(0, 2).toString());
            startMinute = Integer.valueOf(alarmWatchesListModelList.get(selectPosition).Time.subSequence(3, 5).toString());
            if (alarmWatchesListModelList.get(selectPosition).Type.equals("1")) {
                // The guard is turned off so loading the saved type neither rewrites Type nor runs
                // the clearing chain.
                ischeckChange = false;
                alarmWatchSettingOnceCheck.setChecked(true);
                ischeckChange = true;
            } else if (alarmWatchesListModelList.get(selectPosition).Type.equals("2")) {
                ischeckChange = false;
                alarmWatchSettingEveryDayCheck.setChecked(true);
                ischeckChange = true;
            } else if (alarmWatchesListModelList.get(selectPosition).Type.equals("3")) {
                ischeckChange = false;
                alarmWatchSettingCustomCheck.setChecked(true);
                ischeckChange = true;
                // Shows the saved Monday-first days as names. The popup itself does not reflect
                // them; see SettingPopupWindow.
                RepeatLaw_TextView.setText(setWeekStr(alarmWatchesListModelList.get(selectPosition).Week));
            }
            if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
                // Checking a radio button fires the group listener, which writes the same TipsType
                // back to the entry.
                if (alarmWatchesListModelList.get(selectPosition).TipsType.equals("0")) {
                    TipsType_RadioButton0.setChecked(true);
                } else if (alarmWatchesListModelList.get(selectPosition).TipsType.equals("1")) {
                    TipsType_RadioButton1.setChecked(true);
                } else if (alarmWatchesListModelList.get(selectPosition).TipsType.equals("2")) {
                    TipsType_RadioButton2.setChecked(true);
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
                Clock_Name.setText(alarmWatchesListModelList.get(selectPosition).Name);
                CurrentVolumeText.setText(alarmWatchesListModelList.get(selectPosition).volume);
                // Volume must be an integer string; setProgress fires the seek listener, which
                // updates the label and model with the same value.
                Volume_SeekBar.setProgress(Integer.valueOf(alarmWatchesListModelList.get(selectPosition).volume));
            }
        }
    }

    /**
     * Opens a bottom popup for choosing days. The flags are reset on every open, so no day starts
     * highlighted whatever the entry's Week holds. The first tap calls setWeek, which replaces
     * Week with only the days picked in this popup.
     */
    public void SettingPopupWindow() {
        WeekBoolean = new ArrayList<>();
        // Nine flags: seven days plus the weekdays and weekend shortcuts.
        for (int i = 0; i < 9; i++) {
            WeekBoolean.add(false);
        }
        LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = minflater.inflate(R.layout.select_week_popview, null, true);
        Button Complete_Button = (Button) view.findViewById(R.id.Complete_Button);
        Week1_TextView = (TextView) view.findViewById(R.id.Week1_TextView);
        Week2_TextView = (TextView) view.findViewById(R.id.Week2_TextView);
        Week3_TextView = (TextView) view.findViewById(R.id.Week3_TextView);
        Week4_TextView = (TextView) view.findViewById(R.id.Week4_TextView);
        Week5_TextView = (TextView) view.findViewById(R.id.Week5_TextView);
        Week6_TextView = (TextView) view.findViewById(R.id.Week6_TextView);
        Week7_TextView = (TextView) view.findViewById(R.id.Week7_TextView);
        Weekdays_TextView = (TextView) view.findViewById(R.id.Weekdays_TextView);
        Weekend_TextView = (TextView) view.findViewById(R.id.Weekend_TextView);
        // Each day cell toggles its own flag and highlight, then recomputes both shortcut flags
        // and writes the day string. Week1 to Week7 use flags 0 to 6.
        Week1_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(0) == true) {
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(0, false);
                } else {
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(0, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week2_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(1) == true) {
                    Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(1, false);
                } else {
                    Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(1, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week3_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(2) == true) {
                    Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(2, false);
                } else {
                    Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(2, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week4_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(3) == true) {
                    Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(3, false);
                } else {
                    Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(3, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week5_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(4) == true) {
                    Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(4, false);
                } else {
                    Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(4, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week6_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(5) == true) {
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(5, false);
                } else {
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(5, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week7_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WeekBoolean.get(6) == true) {
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(6, false);
                } else {
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(6, true);
                }
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Weekdays_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an active weekdays shortcut clears Monday to Friday but leaves the
                // weekend untouched.
                if (WeekBoolean.get(7) == true) {
                    Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(7, false);
                    for (int i = 0; i < 5; i++) {
                        WeekBoolean.set(i, false);
                    }
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                } else {
                    // Activating weekdays selects Monday to Friday and clears Saturday, Sunday and
                    // the weekend shortcut, so at most one shortcut is lit. Both shortcut flags
                    // are set here directly, so setWeekdays and setWeekend are not called.
                    Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(7, true);
                    for (int i = 0; i < 5; i++) {
                        WeekBoolean.set(i, true);
                    }
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    for (int i = 5; i < 7; i++) {
                        WeekBoolean.set(i, false);
                    }
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(8, false);
                }
                // Writes the new selection to the entry and the repeat label.
                setWeek();
            }
        });
        Weekend_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an active weekend shortcut clears Saturday and Sunday but leaves the
                // weekdays untouched.
                if (WeekBoolean.get(8) == true) {
                    Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(8, false);
                    for (int i = 5; i < 7; i++) {
                        WeekBoolean.set(i, false);
                    }
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                } else {
                    // Activating weekend selects Saturday and Sunday and clears Monday to Friday
                    // and the weekdays shortcut, the mirror of the weekdays case.
                    Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(8, true);
                    for (int i = 5; i < 7; i++) {
                        WeekBoolean.set(i, true);
                    }
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    for (int i = 0; i < 5; i++) {
                        WeekBoolean.set(i, false);
                    }
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week2_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week3_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week4_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week5_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(7, false);
                }
                setWeek();
            }
        });
        Complete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completing only closes the popup, because each tap has already written the day
                // string to the entry.
                SelectWeekPopupWindow.dismiss();
            }
        });
        // The popup fills the width and takes focus, so taps go to it while it is open.
        SelectWeekPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with outside-touchable, touching outside
        // dismisses the popup.
        SelectWeekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectWeekPopupWindow.setFocusable(true);
        SelectWeekPopupWindow.setTouchable(true);
        SelectWeekPopupWindow.setOutsideTouchable(true);
        // The title view only provides the window to attach to; the popup is placed at the bottom
        // of the screen.
        SelectWeekPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
        SelectWeekPopupWindow.update();
    }

    /**
     * Lights the weekdays shortcut only when Monday to Friday are all selected and both weekend
     * days are not. For example, Monday to Friday plus Saturday leaves WeekendNumber at 1, so the
     * shortcut turns off.
     */
    public void setWeekdays() {
        Boolean isWeekdays = true;
        for (int i = 0; i < 5; i++) {
            if (!WeekBoolean.get(i)) {
                isWeekdays = false;
            }
        }
        int WeekendNumber = 0;
        for (int i = 5; i < 7; i++) {
            if (!WeekBoolean.get(i)) {
                WeekendNumber++;
            }
        }
        if (isWeekdays && WeekendNumber == 2) {
            Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
            WeekBoolean.set(7, true);
        } else {
            Weekdays_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
            WeekBoolean.set(7, false);
        }
    }

    /**
     * Lights the weekend shortcut only when Saturday and Sunday are selected and none of Monday to
     * Friday is; WeekdaysNumber counts the unselected weekdays and must reach 5.
     */
    public void setWeekend() {
        int WeekdaysNumber = 0;
        for (int i = 0; i < 5; i++) {
            if (!WeekBoolean.get(i)) {
                WeekdaysNumber++;
            }
        }
        Boolean isWeekend = true;
        for (int i = 5; i < 7; i++) {
            if (!WeekBoolean.get(i)) {
                isWeekend = false;
            }
        }
        if (isWeekend && WeekdaysNumber == 5) {
            Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
            WeekBoolean.set(8, true);
        } else {
            Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
            WeekBoolean.set(8, false);
        }
    }

    /**
     * Converts flags 0 to 6 into a seven-character Monday-first string; size - 2 excludes the two
     * shortcut flags. Monday, Wednesday and Sunday selected give "1010001".
     */
    public void setWeek() {
        String week = "";
        for (int i = 0; i < WeekBoolean.size() - 2; i++) {
            if (WeekBoolean.get(i)) {
                week = week + "1";
            } else {
                week = week + "0";
            }
        }
        // Always writes to selectPosition, which in add mode getData set to the appended entry.
        alarmWatchesListModelList.get(selectPosition).Week = week;
        RepeatLaw_TextView.setText(setWeekStr(week));
    }

    /**
     * Reads a Monday-first string and joins the names of the days marked "1" with commas.
     * "1010001" gives Monday, Wednesday and Sunday; "0000000" gives an empty string; characters
     * after the seventh are ignored. Monday never needs a leading comma because it is always
     * first.
     */
    public String setWeekStr(String Weekly) {
        String WeekStr = "";
        for (int i = 0; i < Weekly.length(); i++) {
            switch (i) {
                case 0:
                    if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + context.getResources().getString(R.string.OrderSet_1006_Monday);
                    }
                    break;
                case 1:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                    }
                    break;
                case 2:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                    }
                    break;
                case 3:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
                    }
                    break;
                case 4:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
                    }
                    break;
                case 5:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
                    }
                    break;
                case 6:
                    if (WeekStr.equals("")) {
                        if (Weekly.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
                        }
                    } else if (Weekly.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
                    }
                    break;
            }
        }
        return WeekStr;
    }

    //按钮外发指令执行
    class AsyncSendCommandToDevices_Thinkrace extends
            AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The command code arrives as the task parameter and is stored on the shared send
            // model.
            sendCommandModel.CmdCode = params[0];
            ParamsStr = "";
            // Pair-style commands are sent as a flat list, for example "08:00,1,12:30,0", the same
            // shape getData splits.
            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
                    if (ParamsStr.equals("")) {
                        ParamsStr = alarmWatchesListModelList.get(i).Time + "," + alarmWatchesListModelList.get(i).Switch;
                    } else {
                        ParamsStr = ParamsStr + "," + alarmWatchesListModelList.get(i).Time + "," + alarmWatchesListModelList.get(i).Switch;
                    }
                }
            } else {
                for (int i = 0; i < alarmWatchesListModelList.size(); i++) {
                    // The list-style format is time-switch[-tip]-type[-days][-name-volume], with a
                    // comma before every entry after the first.
                    if (!ParamsStr.equals(""))
                        ParamsStr = ParamsStr + ",";
                    ParamsStr = ParamsStr + alarmWatchesListModelList.get(i).Time;
                    ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Switch;
                    // The tip type goes between switch and type only for 1307, matching the index
                    // shift in getData.
                    if (globalVariablesp.getString("CmdCode", "").equals("1307"))
                        ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).TipsType;
                    ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Type;
                    if (alarmWatchesListModelList.get(i).Type.equals("3")) {
                        // Only the item being edited, and only while a day is selected in the
                        // popup on this visit, takes its days from WeekBoolean. Otherwise every
                        // item uses its Week.
                        if (i == selectPosition && WeekBoolean.contains(true)) {
                            String week = "";
                            // size - 3 covers flags 0 to 5, Monday to Saturday. Sunday, flag 6, is
                            // then put in front, giving the Sunday-first order used when sending.
                            // Monday, Wednesday and Sunday give "101000" and then "1101000".
                            for (int j = 0; j < WeekBoolean.size() - 3; j++) {
                                if (WeekBoolean.get(j) == true) {
                                    week = week + "1";
                                } else {
                                    week = week + "0";
                                }
                            }
                            try {
                                if (WeekBoolean.get(6) == true) {
                                    week = "1" + week;
                                } else {
                                    week = "0" + week;
                                }
                            } catch (Exception ex) {
                                week = alarmWatchesListModelList.get(i).Week;
                            }
                            ParamsStr = ParamsStr + "-" + week;
                        } else {
                            // Rotates the stored Monday-first Week into Sunday-first order: the
                            // first six characters, preceded by the seventh. "1111100" becomes
                            // "0111110". The string needs at least seven characters for
                            // substring(6, 7).
                            String week = "";
                            for (int j = 0; j < alarmWatchesListModelList.get(i).Week.length() - 1; j++) {
                                week = week + alarmWatchesListModelList.get(i).Week.substring(j, j + 1);
                            }
                            week = alarmWatchesListModelList.get(i).Week.substring(6, 7) + week;
                            ParamsStr = ParamsStr + "-" + week;
                        }
                    }
                    // The name is written without '-' or ',', so it does not split into extra
                    // fields when read back.
                    if (globalVariablesp.getString("CmdCode", "").equals("2201"))
                        ParamsStr = ParamsStr + "-" + alarmWatchesListModelList.get(i).Name.replaceAll("[-,]", "") + "-" + alarmWatchesListModelList.get(i).volume;
                }
            }
            // For these three codes the list is padded to three comma-separated slots: no entries
            // give ",,", one entry "A,,", two entries "A,B,". Three or more are sent unchanged.
            if (globalVariablesp.getString("CmdCode", "").equals("1011") || globalVariablesp.getString("CmdCode", "").equals("0057")
                    || globalVariablesp.getString("CmdCode", "").equals("2002")) {
                switch (alarmWatchesListModelList.size()) {
                    case 0:
                        ParamsStr = ",,";
                        break;
                    case 1:
                        ParamsStr = ParamsStr + ",,";
                        break;
                    case 2:
                        ParamsStr = ParamsStr + ",";
                        break;
                }
            }
            sendCommandModel.Params = ParamsStr;
            // A fresh DAL instance sends the command. onPostExecute reads the result state from
            // this same instance.
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // SendCommand reports a network failure with the literal "NetworkError"; any other
            // result means a reply arrived and its state decides the outcome.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDAL.returnState();
                // States 0 and 1803 both count as accepted; each shows its own toast before the
                // list is saved.
                if (state == Constant.State_0.intValue()
                        || state == Constant.State_1803.intValue()) {
                    if (state == Constant.State_0.intValue()) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.OrderSet_SendSuccess),
                                Toast.LENGTH_LONG).show();
                    } else if (state == Constant.State_1803.intValue()) {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.app_State_1803),
                                Toast.LENGTH_SHORT).show();
                    }
                    // The sent string is saved with commit, which writes synchronously. It is in
                    // the format getData parses, so the list screen and the next visit see the
                    // list as sent.
                    globalVariablesp.edit()
                            .putString(
                                    globalVariablesp.getString("CmdCode", "")
                                            + "CmdValue", ParamsStr)
                            .commit();
                    // The list is rebuilt from the saved value before the screen closes.
                    getData();
                    finish();
                } else if (state == Constant.State_1800.intValue()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1800),
                            Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_1801.intValue()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1801),
                            Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_1802.intValue()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1802),
                            Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_1803.intValue()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1803),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Any other state shows a generic send failure and leaves the edits in memory.
                    Toast.makeText(context,
                            context.getResources().getString(R.string.OrderSet_SendFailure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is dismissed on every path, including failures and network
            // errors.
            progressDialog.dismiss();
        }

    }
}
