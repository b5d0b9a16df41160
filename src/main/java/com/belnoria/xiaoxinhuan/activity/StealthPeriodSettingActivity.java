/*
 * Edits one entry of a device's time-period or reminder settings, then sends the whole list back
 * to the device as a command. onCreate reads the command code, device fields, clickMark and
 * selectPosition from shared preferences. getView binds the views and shows or hides rows by
 * command code, and getData parses the stored comma-separated value for that code into
 * stealthPeriodListModelList, or into remindListModelList for code 2606. Time pickers, the
 * repeat-day popup and the switches write into the entry at selectPosition; Submit checks that
 * entry and starts the nested AsyncTask. The task joins every entry into ParamsStr, sends it, and
 * on success stores ParamsStr under the same preference key and closes the screen.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.RemindListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.StealthPeriodListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 隐身时段设置
 */
public class StealthPeriodSettingActivity extends SwipeBackActivity {

    /**
     * Set to this activity in onCreate, before getView runs, because getView uses it at once to
     * build the loading dialog and read string resources.
     */
    private Context context;
    //打开提示框
    private Dialog progressDialog;
    //退出界面button
    private ImageView BackImageView;
    private TextView TitleText;
    //开始时间选择
    private RelativeLayout StarTime_RelativeLayout;
    //开始时间提示框
    private TextView StarTimeTips_TextView;
    //开始时间段文本显示
    private TextView StarTime_TextView;
    //结束时间选择
    private RelativeLayout EndTime_RelativeLayout;
    //结束时间提示框
    private TextView EndTimeTips_TextView;
    //结束时间段文本显示
    private TextView EndTime_TextView;
    //重复法律
    private RelativeLayout RepeatLaw_RelativeLayout;
    //重复法律文本显示
    private TextView RepeatLaw_TextView;
    /**
     * Holds the popup that SettingPopupWindow rebuilds on each open, so Complete_Button can
     * dismiss whichever popup is showing.
     */
    private PopupWindow SelectWeekPopupWindow;
    /**
     * Views from the week popup layout. They are reassigned each time SettingPopupWindow inflates
     * a new popup, and setWeekdays and setWeekend repaint the Weekdays and Weekend ones.
     */
    private TextView Week1_TextView, Week2_TextView, Week3_TextView, Week4_TextView, Week5_TextView, Week6_TextView, Week7_TextView, Weekdays_TextView, Weekend_TextView;
    /**
     * Nine selection flags for the week popup: indexes 0 to 6 are Monday to Sunday (the order
     * setWeekStr reads them in), 7 is the weekdays shortcut and 8 is the weekend shortcut. Only
     * the first seven go into the stored week value.
     */
    private ArrayList<Boolean> WeekBoolean = new ArrayList<Boolean>();
    //时间间隔
    private RelativeLayout TimeInterval_RelativeLayout;
    private EditText TimeInterval_EditText;
    //提交提醒按钮
    private Button Submit_Button;

    /**
     * Shared preference file "globalvariable" that the screen reads its command code, device
     * fields and stored command values from. On success the new value is written back here under
     * "<CmdCode>CmdValue".
     */
    private SharedPreferences globalVariablesp;
    /**
     * Parsed periods for every command code except 2606. The entry at selectPosition is the one
     * being edited, but the send joins all of them.
     */
    private ArrayList<StealthPeriodListModel> stealthPeriodListModelList;
    /**
     * Parsed reminders, used only when CmdCode is 2606. They take the place of
     * stealthPeriodListModelList for that code.
     */
    private ArrayList<RemindListModel> remindListModelList;
    /**
     * Scratch reference reused while parsing reminders and when appending a blank reminder for
     * clickMark 1.
     */
    private RemindListModel remindListModel;
    /**
     * A fresh task is created on every submit, because an AsyncTask instance can be executed only
     * once.
     */
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private SendCommandDAL sendCommandDAL;
    /**
     * Carries device id, model, token, command code and the joined parameter string to
     * SendCommandDAL.SendCommand. The first three are filled once in onCreate, the last two in
     * doInBackground.
     */
    private SendCommandModel sendCommandModel;
    //备注
    private RelativeLayout RemarkContent_RelativeLayout;
    private EditText RemarkContent_EditText;
    //总开关
    private RelativeLayout Total_Switch;
    private CheckBox Switch_CheckBox;
    //重复开关
    private RelativeLayout Repeat_Switch;
    private CheckBox RepeatSwitch_CheckBox;

    //初始化日期
    private int startHour = 22, startMinute = 0;
    /**
     * Picker seeds used when the time text is still empty: 22:00 for the start and 08:00 for the
     * end. Editing an entry overwrites them in getData, and every pick overwrites them in
     * onTimeSet.
     */
    private int endHour = 8, endMinute = 0;
    /**
     * Rebuilt on every row click so the new dialog is seeded with the current text or the current
     * hour and minute.
     */
    private TimePickerFragment startTimePickerFragment, endTimePickerFragment;
    //开关默认值
    private String Switch_CheckBoxStr;
    /**
     * Starts at "0" so a new reminder is non-repeating unless the repeat box is checked. On submit
     * that "0" makes a new reminder's Interval become seven zeros.
     */
    private String RepeatSwitch_CheckBoxStr = "0";
    /**
     * clickMark 1 appends a blank entry and 2 edits an existing one, as getData's branches show;
     * selectPosition is the list index being edited. Both come from preferences, and for clickMark
     * 1 getData resets selectPosition to the appended entry.
     */
    private int clickMark = -1, selectPosition = -1;
    /**
     * Written in doInBackground and read again in onPostExecute, which saves this exact string as
     * the new stored value when the send succeeds.
     */
    private String ParamsStr = "";
    /**
     * Reset to 0 on each picker open and raised on each rejected pick, so only the first rejection
     * while that picker is open shows a toast.
     */
    private int Frequency = 0;//计次

    /**
     * Reads device and edit state from preferences, then builds the views and loads the data, in
     * that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stealth_period_setting_view);

        // Every later lookup of "CmdCode" and of the stored values goes through this one
        // preference object.
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;

        stealthPeriodListModelList = new ArrayList<StealthPeriodListModel>();
        remindListModelList = new ArrayList<RemindListModel>();
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        // Missing values fall back to -1 for the device id and to empty strings for the model and
        // token; the command code and parameters are added per send.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        // Both values are read before getData, which branches on clickMark and indexes the lists
        // with selectPosition.
        clickMark = globalVariablesp.getInt("clickMark", -1);
        selectPosition = globalVariablesp.getInt("selectPosition", -1);

        // getView must run first, because getData writes into StarTime_TextView, EndTime_TextView,
        // the check boxes and the other views that getView looks up.
        getView();
        getData();
    }

    /**
     * Looks up every view, shows or hides rows for the current command code, and attaches the
     * picker, switch and submit listeners. It changes no list data by itself; the listeners do
     * that later.
     */
    private void getView() {
        ToolsClass tc = new ToolsClass();
        // Loading dialog is shown while a send runs and dismissed in onPostExecute. Making it
        // non-cancelable keeps the user from reaching the form again until the result arrives.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));//展示一个加载提示框
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        // Uses the command name stored in preferences as the screen title; if none is stored the
        // title is empty.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));
        //开始时间选择
        StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
        // Opens a start-time picker and, once the time is accepted, writes it to the label and to
        // the entry being edited. The value's format depends on CmdCode.
        StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text already shown, the picker is seeded from that text; with empty text it
                // falls back to startHour and startMinute.
                if (!StarTime_TextView.getText().toString().equals("")) {
                    Frequency = 0;
                    // The label always holds "HH:mm" once set, so splitting on ":" gives hour and
                    // minute; for example "07:05" becomes 7 and 5.
                    String[] timeStr = StarTime_TextView.getText().toString().split(":");
                    Log.i("RemindListItem", "timeStr:" + timeStr[0] + "," + timeStr[1]);
                    startTimePickerFragment = new TimePickerFragment(Integer.valueOf(timeStr[0]), Integer.valueOf(timeStr[1]));
                    startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            startHour = hourOfDay;
                            startMinute = minute;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Both fields are updated before validation, so a rejected pick still
                            // becomes the seed for the next picker opened from an empty label.
                            startHour = hourOfDay;
                            startMinute = minute;

                            // Pads to two digits; for example 7:05 gives "07" and "05", shown as
                            // "07:05".
                            String strHour, strMinute;
                            if (startHour < 10) {
                                strHour = "0" + startHour;
                            } else {
                                strHour = startHour + "";
                            }
                            if (startMinute < 10) {
                                strMinute = "0" + startMinute;
                            } else {
                                strMinute = startMinute + "";
                            }
                            // For codes 1203 and 1209 the start is checked against the current end
                            // before it is accepted. Other codes accept any time.
                            if (globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("1209")) {
                                try {
                                    // The check runs only once an end time is shown. A true result
                                    // from ToolsClass.TimeCompare for (new start, current end)
                                    // rejects the pick and leaves both label and model unchanged.
                                    if (!EndTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(strHour + ":" + strMinute, EndTime_TextView.getText().toString())) {
                                        // Counts rejections while this picker is open, so a second
                                        // rejection in a row shows no further toast.
                                        if (Frequency == 0) {
                                            Toast.makeText(context, context.getResources().getString(R.string.app_StarTimeCompareTips), Toast.LENGTH_SHORT).show();
                                        }
                                        Frequency++;
                                    } else {
                                        // On acceptance the label shows "HH:mm" while the model
                                        // stores "HHmm", for example "0705".
                                        StarTime_TextView.setText(strHour + ":" + strMinute);
                                        // For clickMark 1, getData already set selectPosition to
                                        // the last index, so both branches write to the same entry
                                        // unless the list has changed since.
                                        if (clickMark == 2) {
                                            stealthPeriodListModelList.get(selectPosition).StarTime = strHour + strMinute;
                                        } else if (clickMark == 1) {
                                            stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + strMinute;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).StarTime = strHour + ":" + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + ":" + strMinute;
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    remindListModelList.get(selectPosition).RemindTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    remindListModelList.get(remindListModelList.size() - 1).RemindTime = strHour + strMinute;
                                }
                                Log.i("HttpURLConnection", "TimeStr=" + remindListModelList.get(selectPosition).RemindTime);
                            } else {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).StarTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + strMinute;
                                }
                            }
                        }
                    });
                    startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                } else {
                    // Same handler as above, but the picker opens at startHour and startMinute
                    // (22:00 unless changed) because no start time is shown yet.
                    Frequency = 0;
                    startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                    startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            startHour = hourOfDay;
                            startMinute = minute;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            startHour = hourOfDay;
                            startMinute = minute;

                            String strHour, strMinute;
                            if (startHour < 10) {
                                strHour = "0" + startHour;
                            } else {
                                strHour = startHour + "";
                            }
                            if (startMinute < 10) {
                                strMinute = "0" + startMinute;
                            } else {
                                strMinute = startMinute + "";
                            }
                            if (globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("1209")) {
                                try {
                                    if (!EndTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(strHour + ":" + strMinute, EndTime_TextView.getText().toString())) {
                                        if (Frequency == 0) {
                                            Toast.makeText(context, context.getResources().getString(R.string.app_StarTimeCompareTips), Toast.LENGTH_SHORT).show();
                                        }
                                        Frequency++;
                                    } else {
                                        StarTime_TextView.setText(strHour + ":" + strMinute);
                                        if (clickMark == 2) {
                                            stealthPeriodListModelList.get(selectPosition).StarTime = strHour + strMinute;
                                        } else if (clickMark == 1) {
                                            stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + strMinute;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).StarTime = strHour + ":" + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + ":" + strMinute;
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    remindListModelList.get(selectPosition).RemindTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    remindListModelList.get(remindListModelList.size() - 1).RemindTime = strHour + strMinute;
                                }
                                Log.i("HttpURLConnection", "TimeStr=" + remindListModelList.get(selectPosition).RemindTime);
                            } else {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).StarTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).StarTime = strHour + strMinute;
                                }
                            }
                        }
                    });
                    startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                }
            }
        });
        //结束时间选择
        EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.EndTime_RelativeLayout);
        // Reminders (code 2606) have only one time, so the end-time row is hidden for that code.
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            EndTime_RelativeLayout.setVisibility(View.GONE);
        } else {
            EndTime_RelativeLayout.setVisibility(View.VISIBLE);
        }
        EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-time picker for the end time: it is seeded from the label when
                // text is present and from endHour and endMinute (08:00 by default) otherwise.
                if (!EndTime_TextView.getText().toString().equals("")) {
                    Frequency = 0;
                    // Reads hour and minute by position from "HH:mm"; this depends on the label
                    // always holding the zero-padded form that onTimeSet writes.
                    endTimePickerFragment = new TimePickerFragment(Integer.valueOf(EndTime_TextView.getText().toString().subSequence(0, 2).toString()), Integer.valueOf(EndTime_TextView.getText().toString().subSequence(3, 5).toString()));
                    endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            endHour = hourOfDay;
                            endMinute = minute;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            endHour = hourOfDay;
                            endMinute = minute;

                            String strHour, strMinute;
                            if (endHour < 10) {
                                strHour = "0" + endHour;
                            } else {
                                strHour = endHour + "";
                            }
                            if (endMinute < 10) {
                                strMinute = "0" + endMinute;
                            } else {
                                strMinute = endMinute + "";
                            }
                            if (globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("1209")) {
                                try {
                                    // Same TimeCompare call as for the start, with the current
                                    // start first and the new end second; a true result rejects
                                    // the new end.
                                    if (!StarTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(StarTime_TextView.getText().toString(), strHour + ":" + strMinute)) {
                                        if (Frequency == 0) {
                                            Toast.makeText(context, context.getResources().getString(R.string.app_EndTimeCompareTips), Toast.LENGTH_SHORT).show();
                                        }
                                        Frequency++;
                                    } else {
                                        EndTime_TextView.setText(strHour + ":" + strMinute);
                                        if (clickMark == 2) {
                                            stealthPeriodListModelList.get(selectPosition).EndTime = strHour + strMinute;
                                        } else if (clickMark == 1) {
                                            stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + strMinute;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).EndTime = strHour + ":" + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + ":" + strMinute;
                                }
                            } else {
                                // Codes other than 1203, 1209 and 1808 store the end as "HHmm"
                                // with no comparison.
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).EndTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + strMinute;
                                }
                            }
                        }
                    });
                    endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
                } else {
                    Frequency = 0;
                    endTimePickerFragment = new TimePickerFragment(endHour, endMinute);
                    endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                        @Override
                        public void onCreateDialog(int hourOfDay, int minute) {
                            endHour = hourOfDay;
                            endMinute = minute;
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            endHour = hourOfDay;
                            endMinute = minute;

                            String strHour, strMinute;
                            if (endHour < 10) {
                                strHour = "0" + endHour;
                            } else {
                                strHour = endHour + "";
                            }
                            if (endMinute < 10) {
                                strMinute = "0" + endMinute;
                            } else {
                                strMinute = endMinute + "";
                            }
                            if (globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("1209")) {
                                try {
                                    if (!StarTime_TextView.getText().toString().equals("") && new ToolsClass().TimeCompare(StarTime_TextView.getText().toString(), strHour + ":" + strMinute)) {
                                        if (Frequency == 0) {
                                            Toast.makeText(context, context.getResources().getString(R.string.app_EndTimeCompareTips), Toast.LENGTH_SHORT).show();
                                        }
                                        Frequency++;
                                    } else {
                                        EndTime_TextView.setText(strHour + ":" + strMinute);
                                        if (clickMark == 2) {
                                            stealthPeriodListModelList.get(selectPosition).EndTime = strHour + strMinute;
                                        } else if (clickMark == 1) {
                                            stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + strMinute;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).EndTime = strHour + ":" + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + ":" + strMinute;
                                }
                            } else {
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                                if (clickMark == 2) {
                                    stealthPeriodListModelList.get(selectPosition).EndTime = strHour + strMinute;
                                } else if (clickMark == 1) {
                                    stealthPeriodListModelList.get(stealthPeriodListModelList.size() - 1).EndTime = strHour + strMinute;
                                }
                            }
                        }
                    });
                    endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
                }
            }
        });

        RepeatLaw_RelativeLayout = (RelativeLayout) findViewById(R.id.RepeatLaw_RelativeLayout);
        // These six codes carry no repeat days in their edit screen, so the repeat row is hidden
        // and gets no click listener. For all other codes it opens the week popup.
        if (globalVariablesp.getString("CmdCode", "").equals("1107") || globalVariablesp.getString("CmdCode", "").equals("1209") || globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("0121") || globalVariablesp.getString("CmdCode", "").equals("0127") || globalVariablesp.getString("CmdCode", "").equals("1808")) {
            RepeatLaw_RelativeLayout.setVisibility(View.GONE);
        } else {
            RepeatLaw_RelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingPopupWindow();
                }
            });
        }

        TimeInterval_RelativeLayout = (RelativeLayout) findViewById(R.id.TimeInterval_RelativeLayout);
        // The interval row is shown only for 1209, the one code whose submit checks and sends an
        // interval.
        if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
            TimeInterval_RelativeLayout.setVisibility(View.VISIBLE);
        }

        //备注
        RemarkContent_RelativeLayout = (RelativeLayout) findViewById(R.id.RemarkContent_RelativeLayout);
        // The remark, master switch and repeat switch rows are shown only for reminders (code
        // 2606).
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            RemarkContent_RelativeLayout.setVisibility(View.VISIBLE);
        }
        //总开关
        Total_Switch = (RelativeLayout) findViewById(R.id.Total_Switch);
        Switch_CheckBox = (CheckBox) findViewById(R.id.Switch_CheckBox);
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            Total_Switch.setVisibility(View.VISIBLE);
        }
        // Mirrors the check state into Switch_CheckBoxStr as "1" or "0". Submit reads
        // Switch_CheckBox.isChecked() directly when it builds the reminder.
        Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Switch_CheckBoxStr = "1";
                } else {
                    Switch_CheckBoxStr = "0";
                }
            }
        });
        //重复开关
        Repeat_Switch = (RelativeLayout) findViewById(R.id.Repeat_Switch);
        RepeatSwitch_CheckBox = (CheckBox) findViewById(R.id.RepeatSwitch_CheckBox);
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            Repeat_Switch.setVisibility(View.VISIBLE);
        }
        // Besides recording "1" or "0", this turns the repeat-day row's clickability on and off,
        // so repeat days can only be chosen while repeating is enabled.
        RepeatSwitch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RepeatSwitch_CheckBoxStr = "1";
                    RepeatLaw_RelativeLayout.setClickable(true);
                } else {
                    RepeatSwitch_CheckBoxStr = "0";
                    RepeatLaw_RelativeLayout.setClickable(false);
                }
            }
        });


        StarTimeTips_TextView = (TextView) findViewById(R.id.StarTimeTips_TextView);
        // For reminders the start-time caption gets different text, because that row holds the one
        // reminder time.
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            StarTimeTips_TextView.setText(R.string.OrderSet_260606_SelectTime);
        }
        StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);
        EndTimeTips_TextView = (TextView) findViewById(R.id.EndTimeTips_TextView);
        EndTime_TextView = (TextView) findViewById(R.id.EndTime_TextView);
        RepeatLaw_TextView = (TextView) findViewById(R.id.RepeatLaw_TextView);
        TimeInterval_EditText = (EditText) findViewById(R.id.TimeInterval_EditText);
        RemarkContent_EditText = (EditText) findViewById(R.id.RemarkContent_EditText);

        // Checks the entry at selectPosition for the current code and, if it passes, starts a send
        // on a new cached thread pool and shows the loading dialog.
        Submit_Button = (Button) findViewById(R.id.Submit_Button);
        Submit_Button.setText(context.getResources().getString(R.string.app_Confirm));
        Submit_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These codes need only a start and an end.
                if (globalVariablesp.getString("CmdCode", "").equals("1107") || globalVariablesp.getString("CmdCode", "").equals("1209") || globalVariablesp.getString("CmdCode", "").equals("1203") || globalVariablesp.getString("CmdCode", "").equals("0121") || globalVariablesp.getString("CmdCode", "").equals("0127") || globalVariablesp.getString("CmdCode", "").equals("1808")) {
                    // Both times must be non-empty; they start empty on a new entry until a picker
                    // is accepted.
                    if (!stealthPeriodListModelList.get(selectPosition).EndTime.equals("") && !stealthPeriodListModelList.get(selectPosition).StarTime.equals("")) {
                        // Code 1209 also needs an interval: an empty field is refused first.
                        if (globalVariablesp.getString("CmdCode", "").equals("1209") && "".equals(TimeInterval_EditText.getText().toString())) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1209_TimeIntervalNull), Toast.LENGTH_SHORT).show();
                        } else if (globalVariablesp.getString("CmdCode", "").equals("1209") && (ToolsClass.parseNumber(TimeInterval_EditText.getText().toString()) > 60 || ToolsClass.parseNumber(TimeInterval_EditText.getText().toString()) < 1)) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1209_TimeIntervalTips), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is shown right after the task is queued and is dismissed
                            // in onPostExecute whatever the outcome.
                            asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                            asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                            progressDialog.show();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                    // A reminder needs its time label set; the end time is not checked because its
                    // row is hidden for this code.
                    if (StarTime_TextView.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2606_EmptyStartTimeTips), Toast.LENGTH_SHORT).show();
                    } else {
                        // With repeating enabled, at least one day must be chosen, which shows up
                        // as non-empty repeat text. Both empty cases reuse the same toast string.
                        if (RepeatSwitch_CheckBoxStr.equals("1") && RepeatLaw_TextView.getText().toString().equals("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2606_EmptyStartTimeTips), Toast.LENGTH_SHORT).show();
                        } else {
                            if (clickMark == 1) {
                                // Commas are swapped for the full-width "，" because the stored
                                // value is comma-joined and re-split in getData. A plain comma in
                                // a remark would shift every later field by one.
                                remindListModelList.get(remindListModelList.size() - 1).RemindMark = RemarkContent_EditText.getText().toString().replace(",", "，");
                                remindListModelList.get(remindListModelList.size() - 1).RepeatSwitch = RepeatSwitch_CheckBoxStr;
                                // A new non-repeating reminder gets seven zeros, one flag per
                                // weekday, so setWeekStr and the device get a full seven-character
                                // interval. Edited reminders keep their existing interval.
                                if (RepeatSwitch_CheckBoxStr.equals("0")) {
                                    remindListModelList.get(remindListModelList.size() - 1).Interval = "0000000";
                                }
                                remindListModelList.get(remindListModelList.size() - 1).Switch = Switch_CheckBox.isChecked() ? "1" : "0";
                            } else if (clickMark == 2) {
                                remindListModelList.get(selectPosition).RemindMark = RemarkContent_EditText.getText().toString().replace(",", "，");
                                remindListModelList.get(selectPosition).RepeatSwitch = RepeatSwitch_CheckBoxStr;
                                remindListModelList.get(selectPosition).Switch = Switch_CheckBox.isChecked() ? "1" : "0";
                            }
                            // The label text, "HH:mm", replaces whatever the picker stored
                            // ("HHmm"), so a reminder is always sent with the colon.
                            remindListModelList.get(selectPosition).RemindTime = StarTime_TextView.getText().toString();
                            asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                            asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));

                            progressDialog.show();
                        }
                    }

                } else {
                    // All remaining codes also need a repeat-day value, which setWeek fills once
                    // at least one day is chosen in the popup.
                    if (!stealthPeriodListModelList.get(selectPosition).EndTime.equals("") && !stealthPeriodListModelList.get(selectPosition).StarTime.equals("") && !stealthPeriodListModelList.get(selectPosition).Week.equals("")) {
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the list for the current CmdCode from the value stored under "<CmdCode>CmdValue",
     * then either appends a blank entry (clickMark 1) or loads the selected entry into the views
     * (clickMark 2).
     */
    public void getData() {
        // If nothing is stored for the code, the lists are left as they are, so a first add starts
        // from an empty list.
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            // Every code stores its entries as one comma-joined string, so a single split gives
            // the flat field array that each branch walks.
            String[] numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
            stealthPeriodListModelList.clear();
            remindListModelList.clear();
            // Any index error while parsing is caught here, which stops the loop and keeps the
            // entries already added.
            if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                try {
                    //每段：开始时间,结束时间,开关
                    for (int i = 0; i < numberStr.length; i += 3) {
                        StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
                        // A triple whose start field is empty is skipped and no entry is added for
                        // it.
                        if (!numberStr[i].equals("")) {
                            stealthPeriodListModel.StarTime = numberStr[i];
                            stealthPeriodListModel.EndTime = numberStr[i + 1];
                            stealthPeriodListModel.Switch = numberStr[i + 2];
                            stealthPeriodListModelList.add(stealthPeriodListModel);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                try {
                    //首项为总开关，之后每段：提醒时间,重复,开关,重复开关,备注
                    for (int i = 1; i < numberStr.length; i += 5) {
                        remindListModel = new RemindListModel();
                        if (!numberStr[i].equals("")) {
                            remindListModel.RemindTime = numberStr[i];
                            remindListModel.Interval = numberStr[i + 1];
                            remindListModel.Switch = numberStr[i + 2];
                            remindListModel.RepeatSwitch = numberStr[i + 3];
                            // Only the remark is read inside its own try, so a missing final
                            // remark keeps the model's initial value and the reminder is still
                            // added.
                            try {
                                remindListModel.RemindMark = numberStr[i + 4];
                            } catch (Exception e) {
                            }
                            remindListModelList.add(remindListModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Index 0 holds the leading "1" that doInBackground writes, so entries start
                    // at 1. Each period takes four fields, or five for 1209; the extra step inside
                    // the loop plus the loop's i++ moves past the whole group.
                    for (int i = 0; i < numberStr.length; i++) {
                        StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
                        if (i > 0) {
                            // Empty fields are skipped one index at a time, so the empty padding
                            // added for 1006 produces no entries. For example
                            // "1,2200,0800,12345,1,,,," yields a single period.
                            if (!numberStr[i].equals("")) {
                                stealthPeriodListModel.StarTime = numberStr[i];
                                stealthPeriodListModel.EndTime = numberStr[i + 1];
                                stealthPeriodListModel.Week = numberStr[i + 2];
                                stealthPeriodListModel.Switch = numberStr[i + 3];
                                if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
                                    try {
                                        stealthPeriodListModel.Interval = numberStr[i + 4];
                                    } catch (Exception e) {
                                    }
                                    // For 1209 the interval is read in its own try, so a missing
                                    // last interval still leaves the period with its other four
                                    // fields.
                                    i = i + 4;
                                } else {
                                    i = i + 3;
                                }
                                stealthPeriodListModelList.add(stealthPeriodListModel);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Appends a blank model and points selectPosition at it, so the pickers, popup and submit
        // all work on the new entry.
        if (clickMark == 1) {//添加执行
            if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                remindListModel = new RemindListModel();
                remindListModelList.add(remindListModel);
                selectPosition = remindListModelList.size() - 1;
            } else {
                StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
                stealthPeriodListModelList.add(stealthPeriodListModel);
                selectPosition = stealthPeriodListModelList.size() - 1;
            }
        } else if (clickMark == 2) {//编辑执行
            // Editing a period sets its Switch to "1", so the period is sent as on after any edit.
            // Reminders keep their stored switch.
            if (!globalVariablesp.getString("CmdCode", "").equals("2606")) {
                stealthPeriodListModelList.get(selectPosition).Switch = "1";
            }
            if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                // Code 1808 stores "HH:mm", so hour and minute sit at positions 0–2 and 3–5, and
                // the text is shown unchanged.
                StarTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).StarTime);
                startHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(0, 2).toString());
                startMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(3, 5).toString());
                EndTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).EndTime);
                endHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(0, 2).toString());
                endMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(3, 5).toString());
            } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                // Loads the reminder's two switches into the check boxes; the repeat box also sets
                // whether the repeat-day row can be clicked.
                if (remindListModelList.get(selectPosition).Switch.equals("1")) {
                    Switch_CheckBox.setChecked(true);
                } else {
                    Switch_CheckBox.setChecked(false);
                }
                if (remindListModelList.get(selectPosition).RepeatSwitch.equals("1")) {
                    RepeatSwitch_CheckBox.setChecked(true);
                    RepeatLaw_RelativeLayout.setClickable(true);
                } else {
                    RepeatSwitch_CheckBox.setChecked(false);
                    RepeatLaw_RelativeLayout.setClickable(false);
                }
                // The reminder's stored time goes straight to the label; startHour and startMinute
                // are not changed here, and the picker later seeds from this label.
                StarTime_TextView.setText(remindListModelList.get(selectPosition).RemindTime);
                Log.i("HttpURLConnection", "startHour=" + startHour + ",startMinute=" + startMinute);
                RemarkContent_EditText.setText(remindListModelList.get(selectPosition).RemindMark);
            } else {
                // Other codes store "HHmm", so a colon is inserted for display; for example "0705"
                // shows as "07:05" and seeds hour 7, minute 5.
                StarTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(0, 2) + ":" + stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(2, 4));
                startHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(0, 2).toString());
                startMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).StarTime.subSequence(2, 4).toString());
                EndTime_TextView.setText(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(0, 2) + ":" + stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(2, 4));
                endHour = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(0, 2).toString());
                endMinute = Integer.valueOf(stealthPeriodListModelList.get(selectPosition).EndTime.subSequence(2, 4).toString());
            }
            // Reminders keep repeat days as a seven-flag string in Interval, and periods keep day
            // digits in Week. setWeekStr reads either form by CmdCode.
            if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                RepeatLaw_TextView.setText(setWeekStr(remindListModelList.get(selectPosition).Interval));
            } else {
                RepeatLaw_TextView.setText(setWeekStr(stealthPeriodListModelList.get(selectPosition).Week));
            }

            // Reminders leave stealthPeriodListModelList empty, so this get can throw for code
            // 2606; the catch keeps that from ending getData.
            try {
                TimeInterval_EditText.setText(stealthPeriodListModelList.get(selectPosition).Interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and shows a new week popup. Every day and shortcut starts unselected, so the first
     * toggle writes a week value made only from what is picked in this popup.
     */
    public void SettingPopupWindow() {
        // All nine flags start false on each open, whatever the entry's current days are.
        WeekBoolean = new ArrayList<Boolean>();
        for (int i = 0; i < 9; i++) {
            WeekBoolean.add(false);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on each open, and the Week*_TextView fields are reassigned to it.
        View view = inflater.inflate(R.layout.select_week_popview, null, true);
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
        // Each day button flips its own flag and background, then recomputes both shortcut states
        // and rewrites the entry's week value.
        Week1_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeekBoolean.get(0)) {
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(0, false);
                } else {
                    Week1_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
                    WeekBoolean.set(0, true);
                }
                // The shortcuts are updated before setWeek, but setWeek reads only flags 0 to 6,
                // so the stored value does not depend on this order.
                setWeekdays();
                setWeekend();
                setWeek();
            }
        });
        Week2_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeekBoolean.get(1)) {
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
            public void onClick(View v) {
                if (WeekBoolean.get(2)) {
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
            public void onClick(View v) {
                if (WeekBoolean.get(3)) {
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
            public void onClick(View v) {
                if (WeekBoolean.get(4)) {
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
            public void onClick(View v) {
                if (WeekBoolean.get(5)) {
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
            public void onClick(View v) {
                if (WeekBoolean.get(6)) {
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
            public void onClick(View v) {
                // Selecting "weekdays" turns on Monday to Friday and turns off Saturday, Sunday
                // and the weekend shortcut, since the two shortcuts exclude each other.
                // Deselecting it clears only Monday to Friday.
                if (WeekBoolean.get(7)) {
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
                setWeek();
            }
        });
        Weekend_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the weekdays shortcut: selecting it sets only Saturday and Sunday and
                // clears Monday to Friday and the weekdays shortcut.
                if (WeekBoolean.get(8)) {
                    Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    WeekBoolean.set(8, false);
                    for (int i = 5; i < 7; i++) {
                        WeekBoolean.set(i, false);
                    }
                    Week6_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                    Week7_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
                } else {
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

        // Only closes the popup; the chosen days were already written by setWeek on each tap.
        Complete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWeekPopupWindow.dismiss();
            }
        });

        // Full width and wrapped height, shown at the bottom of the screen. The background
        // drawable, focusable and outside-touchable settings let a touch outside the popup dismiss
        // it.
        SelectWeekPopupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        SelectWeekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectWeekPopupWindow.setFocusable(true);
        SelectWeekPopupWindow.setTouchable(true);
        SelectWeekPopupWindow.setOutsideTouchable(true);
        SelectWeekPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
        SelectWeekPopupWindow.update();
    }

    //设置周一至周五按钮
    public void setWeekdays() {
        // The weekdays shortcut is highlighted only when Monday to Friday are all chosen and
        // neither weekend day is. For example, adding Saturday to a full weekday set turns the
        // shortcut off.
        Boolean isWeekdays = true;
        for (int i = 0; i < 5; i++) {
            if (!WeekBoolean.get(i)) {
                isWeekdays = false;
            }
        }

        // Counts unselected weekend days, so a value of 2 means Saturday and Sunday are both off.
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

    //设置周六与周日按钮
    public void setWeekend() {
        // Counts unselected weekdays; a value of 5 means none of Monday to Friday is chosen.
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
            Log.i("RemindListItem", "setWeekend:weekends=" + WeekBoolean.get(i));
        }
        // The weekend shortcut is highlighted only for exactly Saturday plus Sunday with no
        // weekday chosen.
        if (isWeekend && WeekdaysNumber == 5) {
            Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_press));
            WeekBoolean.set(8, true);
        } else {
            Weekend_TextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_week_default));
            WeekBoolean.set(8, false);
        }
    }

    //存储每周重复法律
    public void setWeek() {
        // Turns flags 0 to 6 into the entry's stored week value and refreshes the repeat text.
        // Reminders get a seven-character 0/1 string; other codes get the digits of the chosen
        // days.
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            String week = "";
            // The size minus 2 leaves out the two shortcut flags, so only the seven day flags are
            // read.
            for (int i = 0; i < WeekBoolean.size() - 2; i++) {
                if (WeekBoolean.get(i).equals(true)) {
                    String weekStr = "1";
                    week = week + weekStr;
                } else {
                    String weekStr = "0";
                    week = week + weekStr;
                }
            }
            Log.i("RemindListItem", "week=" + week);
            // For example, Monday and Wednesday give "1010000", which is stored as the reminder's
            // Interval.
            remindListModelList.get(selectPosition).Interval = week;
            RepeatLaw_TextView.setText(setWeekStr(week));
        } else {
            String week = "";
            // For example, Monday and Wednesday give "13": day indexes 0 and 2 plus one.
            for (int i = 0; i < WeekBoolean.size() - 2; i++) {
                if (WeekBoolean.get(i)) {
                    week = week + (i + 1);
                }
            }

            stealthPeriodListModelList.get(selectPosition).Week = week;
            RepeatLaw_TextView.setText(setWeekStr(week));
        }
    }

    //转换为星期文本，比如：星期一，星期二
    public String setWeekStr(String week) {
        // Turns a stored week value into a comma-separated list of day names, always from Monday
        // to Sunday.
        String WeekStr = "";
        if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
            // Reminder values are read position by position and need at least seven characters;
            // "1010000" gives Monday,Wednesday.
            if (week.substring(0, 1).equals("1")) {
                WeekStr = WeekStr + context.getResources().getString(R.string.OrderSet_1006_Monday);
            }
            if (week.substring(1, 2).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                }
            }
            if (week.substring(2, 3).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                }
            }
            if (week.substring(3, 4).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
                }
            }
            if (week.substring(4, 5).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
                }
            }
            if (week.substring(5, 6).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
                }
            }
            if (week.substring(6, 7).equals("1")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
                }
            }
        } else {
            // Other codes are read by digit presence, so order does not matter; "31" and "13" both
            // give Monday,Wednesday, and an empty value gives empty text.
            if (week.contains("1")) {
                WeekStr = WeekStr + context.getResources().getString(R.string.OrderSet_1006_Monday);
            }

            if (week.contains("2")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                }
            }

            if (week.contains("3")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                }
            }

            if (week.contains("4")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
                }
            }

            if (week.contains("5")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
                }
            }

            if (week.contains("6")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
                }
            }

            if (week.contains("7")) {
                if (WeekStr.equals("")) {
                    WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
                } else {
                    WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
                }
            }
        }
        // The result is only shown in RepeatLaw_TextView; the stored value stays in its raw form.
        return WeekStr;
    }

    /**
     * Runs one send: doInBackground builds the full parameter string from the current lists and
     * calls SendCommandDAL, and onPostExecute reports the outcome on the UI thread and, on
     * success, saves the string and closes the screen.
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The code passed to execute is always the stored "CmdCode", so this matches the code
            // the branches below check.
            sendCommandModel.CmdCode = params[0];
            // Code 1808 joins start, end and switch for every period, with no leading field; for
            // example "22:00,08:00,1,12:00,13:00,1".
            if (globalVariablesp.getString("CmdCode", "").equals("1808")) {
                ParamsStr = "";
                for (int i = 0; i < stealthPeriodListModelList.size(); i++) {
                    if (ParamsStr.equals("")) {
                        ParamsStr = ParamsStr + stealthPeriodListModelList.get(i).StarTime;
                    } else {
                        ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).StarTime;
                    }
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).EndTime;
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Switch;
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
                // Reminders start with the "TotalSwitch" preference, then add five fields per
                // reminder. This matches getData, which skips index 0 and reads groups of five.
                ParamsStr = globalVariablesp.getString("TotalSwitch", "");
                for (int i = 0; i < remindListModelList.size(); i++) {
                    ParamsStr = ParamsStr + "," + remindListModelList.get(i).RemindTime;
                    ParamsStr = ParamsStr + "," + remindListModelList.get(i).Interval;
                    ParamsStr = ParamsStr + "," + remindListModelList.get(i).Switch;
                    ParamsStr = ParamsStr + "," + remindListModelList.get(i).RepeatSwitch;
                    ParamsStr = ParamsStr + "," + remindListModelList.get(i).RemindMark;
                }
                Log.i("HttpURLConnection", "ParamsStr=" + ParamsStr);
            } else {
                // Other codes start with "1", then add start, end, week and switch for each
                // period. For example one period gives "1,2200,0800,12345,1".
                ParamsStr = "1";
                for (int i = 0; i < stealthPeriodListModelList.size(); i++) {
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).StarTime;
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).EndTime;
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Week;
                    ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Switch;
                    // For 1209 the same interval from the field is written into every period and
                    // appended as a fifth field.
                    if (globalVariablesp.getString("CmdCode", "").equals("1209")) {
                        stealthPeriodListModelList.get(i).Interval = TimeInterval_EditText.getText().toString().trim();
                        try {
                            ParamsStr = ParamsStr + "," + stealthPeriodListModelList.get(i).Interval;
                        } catch (Exception e) {
                        }
                    }
                }
            }

            //1006 固定为四段，不足部分补空
            if (globalVariablesp.getString("CmdCode", "").equals("1006")) {
                // Code 1006 is padded to four periods of four fields each. With no periods the
                // string is "1" plus sixteen commas; with one period, twelve commas (three empty
                // periods) are added. Four or more periods get no padding.
                switch (stealthPeriodListModelList.size()) {
                    case 0:
                        ParamsStr = "1,,,,,,,,,,,,,,,,";
                        break;
                    case 1:
                        ParamsStr = ParamsStr + ",,,,,,,,,,,,";
                        break;
                    case 2:
                        ParamsStr = ParamsStr + ",,,,,,,,";
                        break;
                    case 3:
                        ParamsStr = ParamsStr + ",,,,";
                        break;
                }
            }

            // The same string is kept in ParamsStr so onPostExecute can save it unchanged.
            sendCommandModel.Params = ParamsStr;
            sendCommandDAL = new SendCommandDAL();
            // The result string is checked against "NetworkError" in onPostExecute; the state code
            // is then read from this same DAL instance.
            String result = sendCommandDAL.SendCommand(sendCommandModel);
            return result;
        }

        /**
         * Maps the send outcome to a toast. Only state 0 saves the new value, re-parses it and
         * closes the screen, while the other outcomes keep the form open so the user can retry.
         */
        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" skips the state lookup and shows the network toast.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDAL.returnState();
                if (state == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    // Saving under "<CmdCode>CmdValue" makes the sent string the new stored value,
                    // which getData parses the next time this screen or code is opened.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
                    // Rebuilds the lists from the just-saved string before the activity finishes.
                    getData();
                    finish();
                } else if (state == Constant.State_1800) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_1801) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                } else if (state == Constant.State_1802) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome, so the loading dialog never stays up after a send.
            progressDialog.dismiss();
        }
    }
}
