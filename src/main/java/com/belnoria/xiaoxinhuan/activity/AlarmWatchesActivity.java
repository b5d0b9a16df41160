/*
 * Shows and edits three device alarms, each held as a dash-separated string of time, on/off state
 * and repeat mode, with an optional seven-digit weekday mask. On create it reads the three strings
 * from the "globalvariable" preferences under the current CmdCode plus "CmdValue", splits them on
 * commas, and paints each row's time, switch and repeat text. Flipping a switch builds a
 * comma-joined command in which only that alarm's state is changed, and sends it on a background
 * task. The stored strings are updated only when the reply state is success; other replies repaint
 * the switch from the unchanged string. Tapping a row opens the settings screen for that alarm,
 * and its result replaces and saves that alarm's string.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * The check boxes are repainted from cmdvalue1..3 by setAlarmWatchState. Those strings change only
 * on load, on a success reply to a switch flip, or on a settings result.
 */
public class AlarmWatchesActivity extends SwipeBackActivity {

    /**
     * Holds the device id, model and token, the current CmdCode and the saved alarm strings; it is
     * read in onCreate and again on every send.
     */
    private SharedPreferences globalVariablesp;
    private Context context;
    private Dialog progressDialog;

    private TextView AlarmWatchTime1, AlarmWatchTime2, AlarmWatchTime3, AlarmWatchNum1, AlarmWatchNum2, AlarmWatchNum3;
    private CheckBox AlarmWatch_CheckSwitchButton1, AlarmWatch_CheckSwitchButton2, AlarmWatch_CheckSwitchButton3;
    private ImageView button_Back;
    private TextView textview_title;


    private RelativeLayout alarmWatchRelative1, alarmWatchRelative2, alarmWatchRelative3;


    /**
     * Default for each alarm when nothing is saved: time 00:00, state 0 (switch off) and repeat
     * mode 1 (shown as once).
     */
    private String cmdvalue1 = "00:00-0-1";
    private String cmdvalue2 = "00:00-0-1";
    private String cmdvalue3 = "00:00-0-1";

    /**
     * Replaced with a fresh task before each send because an AsyncTask instance can run only once;
     * the dialog's cancel listener cancels whichever instance is current.
     */
    private AsyncSetAlarmWatch asyncSetAlarmWatch;

    private SendCommandModel sendCommandModel;
    private SendCommandDAL sendCommandDAL;

    /**
     * Command parameters for the pending send: all three alarm strings joined by commas, built by
     * the switch listener and read in doInBackground.
     */
    private String content;
    /**
     * Which alarm ("1", "2" or "3") the last switch flip targeted; onPostExecute and
     * OrderSetFailure use it to pick the string to update or repaint. It is empty until the first
     * flip.
     */
    private String whichCheckChange = "";


    //是否是进入activity监听后回调的
    private boolean ischeckchange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_watches_layout);
        globalVariablesp = this.getSharedPreferences("globalvariable",
                Context.MODE_PRIVATE);
        context = this;
        asyncSetAlarmWatch = new AsyncSetAlarmWatch();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();

        // DeviceID falls back to -1 and the strings fall back to empty when nothing is saved yet.
        // These three fields stay fixed, while CmdCode and Params are filled in on each send.
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        // initViews must run first: initAlarmWatch paints into the views it looks up, and the
        // check box listener is already attached by then, so the ischeckchange guard is what keeps
        // that painting from sending.
        initViews();
        initAlarmWatch();
    }

    private void initViews() {
        textview_title = (TextView) findViewById(R.id.main_title_textview_left);
        textview_title.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch));
        textview_title.setVisibility(View.VISIBLE);

        button_Back = (ImageView) findViewById(R.id.main_title_imageview_back);
        button_Back.setImageResource(R.drawable.app_back);
        button_Back.setVisibility(View.VISIBLE);
        button_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmWatchesActivity.this.finish();
            }
        });


        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Backing out of the loading dialog cancels the running send; a cancelled AsyncTask skips
        // onPostExecute, so the stored strings stay as they were.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncSetAlarmWatch.cancel(true);
            }
        });

        alarmWatchRelative1 = (RelativeLayout) findViewById(R.id.AlarmWatch_RelativeLayout1);
        alarmWatchRelative2 = (RelativeLayout) findViewById(R.id.AlarmWatch_RelativeLayout2);
        alarmWatchRelative3 = (RelativeLayout) findViewById(R.id.AlarmWatch_RelativeLayout3);

        AlarmWatch_CheckSwitchButton1 = (CheckBox) findViewById(R.id.AlarmWatch_CheckSwitchButton1);
        AlarmWatchTime1 = (TextView) findViewById(R.id.AlarmWatch_time1);
        AlarmWatchNum1 = (TextView) findViewById(R.id.AlarmWatch_num1);

        //初始化闹钟二
        AlarmWatch_CheckSwitchButton2 = (CheckBox) findViewById(R.id.AlarmWatch_CheckSwitchButton2);
        AlarmWatchTime2 = (TextView) findViewById(R.id.AlarmWatch_time2);
        AlarmWatchNum2 = (TextView) findViewById(R.id.AlarmWatch_num2);

        //初始化闹钟三
        AlarmWatch_CheckSwitchButton3 = (CheckBox) findViewById(R.id.AlarmWatch_CheckSwitchButton3);
        AlarmWatchTime3 = (TextView) findViewById(R.id.AlarmWatch_time3);
        AlarmWatchNum3 = (TextView) findViewById(R.id.AlarmWatch_num3);

        // One shared listener serves all three switches and one serves all three rows; each
        // dispatches on the view id.
        AlarmWatch_CheckSwitchButton1.setOnCheckedChangeListener(onCheckedChangeListener);
        AlarmWatch_CheckSwitchButton2.setOnCheckedChangeListener(onCheckedChangeListener);
        AlarmWatch_CheckSwitchButton3.setOnCheckedChangeListener(onCheckedChangeListener);


        alarmWatchRelative1.setOnClickListener(onClickListener);
        alarmWatchRelative2.setOnClickListener(onClickListener);
        alarmWatchRelative3.setOnClickListener(onClickListener);
    }


    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This is false only while setRepeatNum sets a box in code, so repainting does not
            // trigger a send; user taps arrive with it true.
            if (ischeckchange) {
                switch (buttonView.getId()) {
                    case R.id.AlarmWatch_CheckSwitchButton1:
                        // Each branch shows the dialog, records the alarm number and builds
                        // content from the stored strings with just one state field swapped.
                        // Example: checking box 1 with cmdvalue1 "07:30-0-2" and the other two at
                        // their defaults gives "07:30-1-2,00:00-0-1,00:00-0-1".
                        asyncSetAlarmWatch = new AsyncSetAlarmWatch();
                        progressDialog.show();
                        // 不能改变原来的值，因为如果发生特殊情况的话，还能去更改
                        whichCheckChange = "1";
                        if (isChecked) {
                            content = getOpenString(cmdvalue1) + "," + cmdvalue2 + "," + cmdvalue3;
                            // Each send gets its own new cached thread pool, so a second flip does
                            // not wait behind a running send.
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        } else {
                            content = getCloseString(cmdvalue1) + "," + cmdvalue2 + "," + cmdvalue3;
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        }
                        break;
                    case R.id.AlarmWatch_CheckSwitchButton2:
                        asyncSetAlarmWatch = new AsyncSetAlarmWatch();
                        progressDialog.show();
                        // 不能改变原来的值，因为如果发生特殊情况的话，还能去更改
                        whichCheckChange = "2";
                        if (isChecked) {
                            content = cmdvalue1 + "," + getOpenString(cmdvalue2) + "," + cmdvalue3;
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        } else {
                            content = cmdvalue1 + "," + getCloseString(cmdvalue2) + "," + cmdvalue3;
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        }
                        break;
                    case R.id.AlarmWatch_CheckSwitchButton3:
                        asyncSetAlarmWatch = new AsyncSetAlarmWatch();
                        progressDialog.show();
                        // 不能改变原来的值，因为如果发生特殊情况的话，还能去更改
                        whichCheckChange = "3";
                        if (isChecked) {
                            content = cmdvalue1 + "," + cmdvalue2 + "," + getOpenString(cmdvalue3);
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        } else {
                            content = cmdvalue1 + "," + cmdvalue2 + "," + getCloseString(cmdvalue3);
                            asyncSetAlarmWatch.executeOnExecutor(Executors.newCachedThreadPool());
                        }
                        break;
                }
            }
        }
    };

    /**
     * 改变开关的文本状态
     */
    private String getCloseString(String cmdS) {
        // Splits on "-" into time, state, repeat mode and, for repeat mode 3, the weekday mask.
        // The time part must contain no dash, as in "00:00", or the fields shift.
        String[] CmdCodeValue = cmdS.split("-");
        // State 1 is rebuilt with 0 in its place, and the mask is kept when present. Example:
        // "07:30-1-3-0111110" becomes "07:30-0-3-0111110", and "07:30-1-1" becomes "07:30-0-1".
        if (CmdCodeValue[1].equals("1")) {
            String str = "";
            try {
                // A string with no fourth field throws here, and the empty catch turns that into
                // no suffix.
                if (!CmdCodeValue[3].equals("")) {
                    str = "-" + CmdCodeValue[3];
                }
            } catch (Exception e) {
            }
            return CmdCodeValue[0] + "-0-" + CmdCodeValue[2] + str;
        } else if (CmdCodeValue[1].equals("0")) {
            return cmdS;
        }
        // A state other than 0 or 1 yields an empty string, which then goes into the command as an
        // empty slot between commas.
        return "";

    }

    /**
     * Mirror of getCloseString: state 0 becomes 1 with the time, repeat mode and any mask kept,
     * state 1 is returned as is, and anything else yields an empty string. Example: "06:00-0-2"
     * gives "06:00-1-2".
     */
    private String getOpenString(String cmdS) {
        String[] CmdCodeValue = cmdS.split("-");
        if (CmdCodeValue[1].equals("0")) {
            String str = "";
            try {
                if (!CmdCodeValue[3].equals("")) {
                    str = "-" + CmdCodeValue[3];
                }
            } catch (Exception e) {
            }
            return CmdCodeValue[0] + "-1-" + CmdCodeValue[2] + str;
        } else if (CmdCodeValue[1].equals("1")) {
            return cmdS;
        }
        return "";
    }

    /**
     * Opens the settings screen for the tapped alarm, passing its own string as "cmdvalue", the
     * other two comma-joined as "otherValue" and its number as "whichAlarmWatch". All three rows
     * share request code 200, and onActivityResult tells them apart by the number returned.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.AlarmWatch_RelativeLayout1:
                    Intent intent = new Intent(context, AlarmWatchSettingActivity.class);
                    intent.putExtra("cmdvalue", cmdvalue1);
                    System.out.println("--->" + cmdvalue1);
                    intent.putExtra("otherValue", cmdvalue2 + "," + cmdvalue3);
                    intent.putExtra("whichAlarmWatch", "1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 200);
                    break;
                case R.id.AlarmWatch_RelativeLayout2:
                    Intent intent2 = new Intent(context, AlarmWatchSettingActivity.class);
                    intent2.putExtra("cmdvalue", cmdvalue2);
                    intent2.putExtra("otherValue", cmdvalue1 + "," + cmdvalue3);
                    intent2.putExtra("whichAlarmWatch", "2");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent2, 200);
                    break;
                case R.id.AlarmWatch_RelativeLayout3:
                    Intent intent3 = new Intent(context, AlarmWatchSettingActivity.class);
                    intent3.putExtra("cmdvalue", cmdvalue3);
                    intent3.putExtra("otherValue", cmdvalue1 + "," + cmdvalue2);
                    intent3.putExtra("whichAlarmWatch", "3");
                    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent3, 200);
                    break;
            }
        }
    };

    /**
     * 初始化显示闹钟
     */
    public void initAlarmWatch() {
        // The key is the saved CmdCode with "CmdValue" appended, so each command code keeps its
        // own triple of alarm strings.
        String[] CmdCodeValue = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
        try {
            // An empty part skips just that alarm. A short saved value makes a later index throw
            // into the empty catch, so that alarm and the ones after it keep their defaults and
            // their rows stay unpainted.
            if (!CmdCodeValue[0].equals("")) {
                cmdvalue1 = CmdCodeValue[0];
                setAlarmWatchState("1", cmdvalue1);
            }
            if (!CmdCodeValue[1].equals("")) {
                cmdvalue2 = CmdCodeValue[1];
                setAlarmWatchState("2", cmdvalue2);
            }
            if (!CmdCodeValue[2].equals("")) {
                cmdvalue3 = CmdCodeValue[2];
                setAlarmWatchState("3", cmdvalue3);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 200) {
                // Expects "backWhichAralmWatch" and the new string under "cmdvalue1", whichever
                // alarm was edited. A missing intent or extra throws into the empty catch and
                // skips the update; unlike a switch flip, this result is repainted and saved with
                // no send from this screen.
                String backWhichAralmWatch = data.getExtras().getString("backWhichAralmWatch");
                String cmdcodevalue = data.getExtras().getString("cmdvalue1");
                if (backWhichAralmWatch.equals("1")) {
                    cmdvalue1 = cmdcodevalue;
                } else if (backWhichAralmWatch.equals("2")) {
                    cmdvalue2 = cmdcodevalue;
                } else if (backWhichAralmWatch.equals("3")) {
                    cmdvalue3 = cmdcodevalue;
                }
                System.out.println("----backWhichAralmWatch" + backWhichAralmWatch);
                setAlarmWatchState(backWhichAralmWatch, cmdcodevalue);
                // Saves the full triple at once, so the next initAlarmWatch sees the edited alarm.
                globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", cmdvalue1 + "," + cmdvalue2 + "," + cmdvalue3).commit();
            }
            progressDialog.dismiss();
        } catch (Exception e) {
        }

    }


    /**
     * 更改修改界面
     *
     * @param whichAralmWatch
     * @param cmdvalue
     */
    private void setAlarmWatchState(String whichAralmWatch, String cmdvalue) {
        // The string must have at least three dash-separated parts. They are pulled out here only
        // for logging, and setRepeatNum reads them again from the array; an alarm number other
        // than 1 to 3 paints nothing.
        String[] alarmWatchstr = cmdvalue.split("-");
        String AlarmTimeNum = alarmWatchstr[0];
        String AlarmState = alarmWatchstr[1];
        String AlarmRepeatNum = alarmWatchstr[2];
        System.out.println("------" + AlarmTimeNum + " " + AlarmState + "  " + AlarmRepeatNum);
        System.out.println("----backWhichAralmWatch  " + whichAralmWatch);
        if (whichAralmWatch.equals("1")) {
            setRepeatNum(alarmWatchstr, AlarmWatchTime1, AlarmWatchNum1, AlarmWatch_CheckSwitchButton1);
        } else if (whichAralmWatch.equals("2")) {
            setRepeatNum(alarmWatchstr, AlarmWatchTime2, AlarmWatchNum2, AlarmWatch_CheckSwitchButton2);
        } else if (whichAralmWatch.equals("3")) {
            setRepeatNum(alarmWatchstr, AlarmWatchTime3, AlarmWatchNum3, AlarmWatch_CheckSwitchButton3);
        }

    }


    /**
     * Paints one row from a split alarm string: the time text, the switch state and a repeat
     * label.
     */
    private void setRepeatNum(String[] alarmWatchstr, TextView AlarmWatchTime, TextView AlarmWatchNum, CheckBox AlarmWatch_CheckSwitchButton) {

        String AlarmTimeNum = alarmWatchstr[0];
        String AlarmState = alarmWatchstr[1];
        String AlarmRepeatNum = alarmWatchstr[2];
        AlarmWatchTime.setText(AlarmTimeNum);
        // ischeckchange is cleared around setChecked so the listener ignores this change. It is
        // restored right after because setChecked calls the listener synchronously.
        if (AlarmState.equals("1")) {
            ischeckchange = false;
            AlarmWatch_CheckSwitchButton.setChecked(true);
            ischeckchange = true;
        } else {
            ischeckchange = false;
            AlarmWatch_CheckSwitchButton.setChecked(false);
            ischeckchange = true;
        }
        // Repeat mode 1 reads as once, 2 as every day and 3 as a custom weekday set; any other
        // value leaves the previous label in place.
        if (AlarmRepeatNum.equals("1")) {
            AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_Once));
        } else if (AlarmRepeatNum.equals("2")) {
            AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
        } else if (AlarmRepeatNum.equals("3")) {
            // The fourth part is a seven-character mask of 0s and 1s running from Sunday to
            // Saturday; all ones is shown as every day.
            String AlarmWatchNumstr = "";
            String repeatNum = alarmWatchstr[3];
            System.out.println("---" + repeatNum);
            if (repeatNum.equals("1111111")) {
                AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
            } else {
                // Each set day after Sunday adds a comma before its resource name, so the text
                // starts with a comma unless Sunday is set. Example: "0100010" builds
                // ",Monday,Friday".
                if (repeatNum.substring(0, 1).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + context.getString(R.string.OrderSet_Alarm_watch_setting_sunday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(1, 2).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_Monday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(2, 3).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_Tuesday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(3, 4).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_wednesday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(4, 5).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_Thursday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(5, 6).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_friday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                if (repeatNum.substring(6, 7).equals("1")) {
                    AlarmWatchNumstr = AlarmWatchNumstr + "," + context.getString(R.string.OrderSet_Alarm_watch_setting_Saturday);
                } else {
                    AlarmWatchNumstr = AlarmWatchNumstr + "";
                }
                // Strips that leading comma, so ",Monday,Friday" becomes "Monday,Friday". With
                // Sunday set, as in "1000001", the text already starts with the Sunday name and is
                // shown as built.
                String firstStr = AlarmWatchNumstr.substring(0, 1);
                if (firstStr.equals(",")) {
                    AlarmWatchNumstr = AlarmWatchNumstr.substring(1, AlarmWatchNumstr.length());
                    AlarmWatchNum.setText(AlarmWatchNumstr);
                } else {
                    AlarmWatchNum.setText(AlarmWatchNumstr);
                }
            }
        }
    }


    /**
     * 当服务器传过来的不是0时，需要去更改其他信息
     */
    public void OrderSetFailure() {
        // Repaints the flipped row from its unchanged string, which turns the switch back under
        // the ischeckchange guard without sending anything.
        if (whichCheckChange.equals("1")) {
            setAlarmWatchState("1", cmdvalue1);
        } else if (whichCheckChange.equals("2")) {
            setAlarmWatchState("2", cmdvalue2);
        } else if (whichCheckChange.equals("3")) {
            setAlarmWatchState("3", cmdvalue3);
        }
    }

    /**
     * 发送命令显示的异步
     */
    class AsyncSetAlarmWatch extends AsyncTask<String, Integer, String> {
        /**
         * Runs the send off the main thread. CmdCode is read again from preferences on each send,
         * and Params takes the content built by the switch listener.
         */
        @Override
        protected String doInBackground(String... params) {
            sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");
            sendCommandModel.Params = content;
            // A new SendCommandDAL is made for each send, and onPostExecute reads returnState from
            // this same instance, so it must not be replaced between the two.
            sendCommandDAL = new SendCommandDAL();
            return sendCommandDAL.SendCommand(sendCommandModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The DAL signals a failed connection by returning the literal "NetworkError"; any
            // other result is treated as a reply whose state is read from the DAL.
            if (!result.equals("NetworkError")) {
                int state = sendCommandDAL.returnState();
                if (state == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), 0).show();
                    // Success commits the flip: the flipped alarm's string is switched to match
                    // the box's current checked state and then repainted. Example: with box 2
                    // checked, cmdvalue2 "08:00-0-2" becomes "08:00-1-2".
                    if (whichCheckChange.equals("1")) {
                        if (AlarmWatch_CheckSwitchButton1.isChecked()) {
                            cmdvalue1 = getOpenString(cmdvalue1);
                            setAlarmWatchState("1", cmdvalue1);
                        } else {
                            cmdvalue1 = getCloseString(cmdvalue1);
                            setAlarmWatchState("1", cmdvalue1);
                        }
                    } else if (whichCheckChange.equals("2")) {
                        if (AlarmWatch_CheckSwitchButton2.isChecked()) {
                            cmdvalue2 = getOpenString(cmdvalue2);
                            setAlarmWatchState("2", cmdvalue2);
                        } else {
                            cmdvalue2 = getCloseString(cmdvalue2);
                            setAlarmWatchState("2", cmdvalue2);
                        }
                    } else if (whichCheckChange.equals("3")) {
                        if (AlarmWatch_CheckSwitchButton3.isChecked()) {
                            cmdvalue3 = getOpenString(cmdvalue3);
                            setAlarmWatchState("3", cmdvalue3);
                        } else {
                            cmdvalue3 = getCloseString(cmdvalue3);
                            setAlarmWatchState("3", cmdvalue3);
                        }
                    }
                    // This writes under CmdCode + "CmdValue", the key initAlarmWatch reads, only
                    // after the server confirms the change.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", cmdvalue1 + "," + cmdvalue2 + "," + cmdvalue3).commit();
                } else if (state == Constant.State_1800) {
                    // Each listed failure state, and any other non-zero state, restores the switch
                    // through OrderSetFailure and shows its own message; the stored strings are
                    // left as they were.
                    OrderSetFailure();
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), 0).show();
                } else if (state == Constant.State_1801) {
                    OrderSetFailure();
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), 0).show();
                } else if (state == Constant.State_1802) {
                    OrderSetFailure();
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), 0).show();
                }
                else {
                    OrderSetFailure();
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), 0).show();
                }
            } else {
                // On "NetworkError" only the message is shown, and neither the strings nor the
                // boxes are changed here.
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), 0).show();
            }

            // Runs on every path through onPostExecute and closes the dialog opened by the switch
            // listener.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
