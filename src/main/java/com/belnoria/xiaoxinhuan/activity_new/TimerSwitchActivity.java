/*
 * Lets the user set a timed on/off schedule and send it as a command to the selected device: a
 * switch plus a start and end time, or a frequency plus times for command 2001. init copies the
 * device id, model, token and command code from the shared preferences file. The command code then
 * decides which rows are shown, how initData parses the stored value back into the fields, and how
 * the submit button packs the fields into the comma-separated Params string. A background task
 * sends the command and reports the server state with a toast. On success it saves Params under
 * the command code plus "CmdValue", the key initData reads on the next visit, so the pack and
 * parse formats for each code must match.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class TimerSwitchActivity extends BaseActivity {
    /**
     * Preferences file that holds the selected device, token, command code and each command's last
     * sent value. It is read on the UI thread throughout and written only after a successful send.
     */
    private SharedPreferences globalVariablesp;
    private Context context;

    private ImageView BackImageView;
    private TextView TitleText;
    private CheckBox CheckSwitchButton;// 开关
    private TextView StarTime_TextView;// 开始时间
    private TextView EndTime_TextView;// 结束时间
    private TextView Frequency_TextView;// 频率
    private RelativeLayout StarTime_RelativeLayout;
    private RelativeLayout EndTime_RelativeLayout;
    private TextView StarTimeTips_TextView;// 开始时间提示
    private TextView EndTimeTips_TextView;// 结束时间提示
    private RelativeLayout Switch_RelativeLayout;
    private RelativeLayout Frequency_RelativeLayout;
    private Button Submit_Button;
    /**
     * "-1" means the user has not chosen yet. The checkbox listener sets "1" or "0", and initData
     * may restore it. Submit refuses to send switch-based commands while it is still "-1".
     */
    private String switchType = "-1";

    private TimePickerFragment startTimePickerFragment, endTimePickerFragment;
    /**
     * init replaces these defaults with the current time, so a picker first opens at the time the
     * screen was entered, e.g. 14:37 for both start and end.
     */
    private int startHour = 22;
    private int startMinute = 0;
    private int endHour = 8;
    private int endMinute = 0;

    /**
     * One request object is reused for every send and only Params changes between submits, so a
     * task sends whatever Params the last submit wrote.
     */
    private SendCommandModel sendCommandModel;
    private SendCommandDAL sendCommandDAL;
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private Dialog progressDialog;
    private PopupWindow DialogPopupWindow;//dialog

    @Override
    public void init() {
        // The device fields are copied once here as plain values. A missing DeviceID yields -1 and
        // missing strings yield empty text.
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = this;
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
        sendCommandModel.CmdCode = globalVariablesp.getString("CmdCode", "");
        // Start and end both begin at the same current time, so nothing orders them until the user
        // picks.
        Calendar c = Calendar.getInstance();
        startHour = c.get(Calendar.HOUR_OF_DAY);
        startMinute = c.get(Calendar.MINUTE);
        endHour = c.get(Calendar.HOUR_OF_DAY);
        endMinute = c.get(Calendar.MINUTE);
    }

    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        // Uses the context set in init, so init must run first. The dialog is not cancelable, so
        // the back key does not close it; onPostExecute dismisses it once a send finishes.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        BackImageView = (ImageView) findViewById(R.id.Head_Back_ImageView);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.Head_Title_TextView);
        TitleText.setVisibility(View.VISIBLE);
        // The title is the command name stored in preferences, or empty text if it is missing.
        TitleText.setText(globalVariablesp.getString("CommandName", ""));

        CheckSwitchButton = (CheckBox) findViewById(R.id.CheckSwitchButton);
        // This listener is the only place besides the 1805 restore in initData that moves
        // switchType off "-1".
        CheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchType = "1";
                } else {
                    switchType = "0";
                }
            }
        });

        StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);
        EndTime_TextView = (TextView) findViewById(R.id.EndTime_TextView);
        Frequency_TextView = (TextView) findViewById(R.id.Frequency_TextView);
        StarTimeTips_TextView = (TextView) findViewById(R.id.StarTimeTips_TextView);
        EndTimeTips_TextView = (TextView) findViewById(R.id.EndTimeTips_TextView);
        // Only command 1805 swaps in different labels for the two time rows; other codes keep the
        // layout's default text.
        if (globalVariablesp.getString("CmdCode", "").equals("1805")) {
            StarTimeTips_TextView.setText(getResources().getString(R.string.OrderSet_1205_StarTime));
            EndTimeTips_TextView.setText(getResources().getString(R.string.OrderSet_1205_EndTime));
        }

        StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
        StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment is built on each tap, seeded with the last chosen start time or
                // the entry time from init.
                startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        startHour = hour;
                        startMinute = minute;
                    }

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The chosen time is kept for the next picker and shown zero-padded, e.g.
                        // hour 7 and minute 5 become "07:05". Submit reads the time from the text
                        // view, not from these ints.
                        startHour = hourOfDay;
                        startMinute = minute;
                        String strHour = "";
                        String strMinute = "";
                        if (startHour < 10)
                            strHour = "0" + startHour;
                        else
                            strHour = "" + startHour;
                        if (startMinute < 10)
                            strMinute = "0" + startMinute;
                        else
                            strMinute = "" + startMinute;

                        try {
                            if (globalVariablesp.getString("CmdCode", "").equals("1205")
                                    || globalVariablesp.getString("CmdCode", "").equals("1511")
                                    || globalVariablesp.getString("CmdCode", "").equals("2607")) {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                            } else {
                                StarTime_TextView.setText(strHour + ":" + strMinute);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
            }
        });

        EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.EndTime_RelativeLayout);
        EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start picker for the end time. Nothing compares the two, so an end
                // earlier than the start, e.g. 22:00 to 08:00, is accepted.
                endTimePickerFragment = new TimePickerFragment(endHour, endMinute);
                endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {
                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        endHour = hour;
                        endMinute = minute;
                    }

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        String strHour = "";
                        String strMinute = "";
                        if (endHour < 10)
                            strHour = "0" + endHour;
                        else
                            strHour = "" + endHour;
                        if (endMinute < 10)
                            strMinute = "0" + endMinute;
                        else
                            strMinute = "" + endMinute;

                        try {
                            if (globalVariablesp.getString("CmdCode", "").equals("1205")
                                    || globalVariablesp.getString("CmdCode", "").equals("1511")
                                    || globalVariablesp.getString("CmdCode", "").equals("2607")) {
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                            } else {
                                EndTime_TextView.setText(strHour + ":" + strMinute);
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
            }
        });

        Switch_RelativeLayout = (RelativeLayout) findViewById(R.id.Switch_RelativeLayout);
        // The switch row is hidden for codes whose Params carry only times. Submit handles these
        // codes before it checks switchType, so the untouched "-1" does not block them.
        if (globalVariablesp.getString("CmdCode", "").equals("2607") ||
                globalVariablesp.getString("CmdCode", "").equals("2816") ||
                globalVariablesp.getString("CmdCode", "").equals("2821") ||
                globalVariablesp.getString("CmdCode", "").equals("2820")) {
            Switch_RelativeLayout.setVisibility(View.GONE);
        } else {
            Switch_RelativeLayout.setVisibility(View.VISIBLE);
        }

        Frequency_RelativeLayout = (RelativeLayout) findViewById(R.id.Frequency_RelativeLayout);
        // Command 2001 replaces the switch row with a frequency row that opens the popup editor.
        // For other codes the frequency row keeps its layout visibility and has no click handler.
        if (globalVariablesp.getString("CmdCode", "").equals("2001")) {
            Switch_RelativeLayout.setVisibility(View.GONE);
            Frequency_RelativeLayout.setVisibility(View.VISIBLE);
            Frequency_RelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogPopupWindow();
                }
            });
        }

        Submit_Button = (Button) findViewById(R.id.Submit_Button);//提交按钮
        Submit_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches run in this order so that frequency and time-only codes are sent
                // whatever switchType is. Only the remaining codes require the switch to be set.
                if (globalVariablesp.getString("CmdCode", "").equals("2001")) {
                    if (Frequency_TextView.getText().toString().equals("")) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2001_FrequencyEmpty), Toast.LENGTH_SHORT).show();
                    } else if (!"".equals(StarTime_TextView.getText().toString().trim()) && !"".equals(EndTime_TextView.getText().toString().trim())) {
                        // Seconds are appended to both times, e.g. frequency 5 with 22:00 and
                        // 08:00 gives "5,22:00:00,08:00:00". initData later cuts each time back to
                        // its first five characters.
                        sendCommandModel.Params = Frequency_TextView.getText().toString().trim() + ","
                                + StarTime_TextView.getText().toString().trim() + ":00,"
                                + EndTime_TextView.getText().toString().trim() + ":00";
                        // A new task is created for each send because an AsyncTask instance can
                        // execute only once. Each send also runs on its own new cached thread
                        // pool.
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_TimeEmpty), Toast.LENGTH_SHORT).show();
                    }
                } else if (globalVariablesp.getString("CmdCode", "").equals("2607")) {
                    // Sent as "start,end", e.g. "22:00,08:00", and read back by the 2607 branch of
                    // initData.
                    sendCommandModel.Params = StarTime_TextView.getText().toString().trim()
                            + "," + EndTime_TextView.getText().toString().trim();
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else if (globalVariablesp.getString("CmdCode", "").equals("2816")
                        || globalVariablesp.getString("CmdCode", "").equals("2821")
                        || globalVariablesp.getString("CmdCode", "").equals("2820")) {
                    // Colons are removed, e.g. "22:00" and "08:30" give "2200,0830". initData puts
                    // the colon back after the second digit.
                    sendCommandModel.Params = StarTime_TextView.getText().toString().replace(":", "").trim()
                            + "," + EndTime_TextView.getText().toString().replace(":", "").trim();
                    asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                    asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                } else if ("-1".equals(switchType)) {//校验开关
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_SwitchEmpty), Toast.LENGTH_SHORT).show();
                } else if (globalVariablesp.getString("CmdCode", "").equals("1805")) {
                    if ("0".equals(switchType)) {
                        // Switching off for 1805 sends empty times with the flag last, ",,0".
                        // split(",") keeps leading empty strings, so initData gets three parts and
                        // reads the flag from index 2.
                        sendCommandModel.Params = "" + "," + "" + "," + switchType;
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else if ("1".equals(switchType)) {
                        if (!"".equals(StarTime_TextView.getText().toString().trim()) && !"".equals(EndTime_TextView.getText().toString().trim())) {
                            // For 1805 the flag goes last, e.g. "22:00,08:00,1".
                            sendCommandModel.Params = StarTime_TextView.getText().toString().trim() + ","
                                    + EndTime_TextView.getText().toString().trim() + "," + switchType;
                            asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                            asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                            progressDialog.show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_TimeEmpty), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if ("0".equals(switchType)) {
                        // For other codes the flag comes first, giving "0,,". split(",") drops
                        // trailing empty strings, so initData gets a single part; its reads of
                        // index 1 and 2 throw, and the separate try blocks catch them.
                        sendCommandModel.Params = switchType + "," + "" + "," + "";
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    } else if ("1".equals(switchType)) {
                        if (!"".equals(StarTime_TextView.getText().toString().trim()) && !"".equals(EndTime_TextView.getText().toString().trim())) {
                            // Flag first, then times, e.g. "1,22:00,08:00", matching the default
                            // branch of initData.
                            sendCommandModel.Params = switchType + "," + StarTime_TextView.getText().toString().trim() + ","
                                    + EndTime_TextView.getText().toString().trim();
                            asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                            asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool());
                            progressDialog.show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1205_TimeEmpty), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Reads the value saved after the last successful send for this code. An empty or missing
        // value leaves every field at its layout default and switchType at "-1".
        if (!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").equals("")) {
            if (globalVariablesp.getString("CmdCode", "").equals("1805")) {
                // Each part is set in its own try block, so a short array still restores the parts
                // that exist.
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                // 开始时间
                try {
                    StarTime_TextView.setText(str[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 结束时间
                try {
                    EndTime_TextView.setText(str[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 开关
                try {
                    // setChecked only notifies the listener when the state changes. Restoring "1"
                    // sets switchType to "1". Restoring "0" onto the unchecked box fires no
                    // listener, so switchType is set to "0" here.
                    if ("0".equals(str[2])) {
                        CheckSwitchButton.setChecked(false);
                        switchType = "0";
                    } else if ("1".equals(str[2])) {
                        CheckSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2001")) {
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                try {// 频率
                    Frequency_TextView.setText(str[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {// 开始时间
                    // Drops the seconds that submit appended, e.g. "22:00:00" becomes "22:00".
                    StarTime_TextView.setText(str[1].subSequence(0, 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {// 结束时间
                    EndTime_TextView.setText(str[2].subSequence(0, 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2607")) {
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                // Logs the parsed parts so the stored 2607 value can be inspected.
                Log.i("HttpURLConnection", "CmdValue=" + Arrays.toString(str));
                // 开始时间
                try {
                    // Both times share one try block, so if the end part is missing the start time
                    // is still set before the exception.
                    StarTime_TextView.setText(str[0]);
                    // 结束时间
                    EndTime_TextView.setText(str[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2816")
                    || globalVariablesp.getString("CmdCode", "").equals("2821")
                    || globalVariablesp.getString("CmdCode", "").equals("2820")) {
                // 时间以HHmm格式保存
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                Log.i("HttpURLConnection", "CmdValue=" + Arrays.toString(str));
                // 开始时间
                try {
                    // Rebuilds HH:mm from the HHmm form that submit stores, e.g. "0830" becomes
                    // "08:30". A part shorter than four characters throws at that point, and the
                    // fields after it stay unset.
                    StarTime_TextView.setText(str[0].subSequence(0, 2) + ":" + str[0].subSequence(2, 4));
                    // 结束时间
                    EndTime_TextView.setText(str[1].subSequence(0, 2) + ":" + str[1].subSequence(2, 4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String[] str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "") + "CmdValue", "").split(",");
                // 开关
                try {
                    // Checking the box fires the listener, which sets switchType to "1" for the
                    // restored value.
                    if ("0".equals(str[0])) {
                        CheckSwitchButton.setChecked(false);
                    } else if ("1".equals(str[0])) {
                        CheckSwitchButton.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 开始时间
                try {
                    StarTime_TextView.setText(str[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 结束时间
                try {
                    EndTime_TextView.setText(str[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        
    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.timerswitch_view;
    }

    /**
     * Opens a centered popup to edit the 2001 frequency, filled in with the current value. Confirm
     * copies non-empty text back to the frequency field, which submit then reads.
     */
    public void showDialogPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(getResources().getString(R.string.OrderSet_2001_Frequency));
        final EditText Dialog_Frequency_EditText = (EditText) DialogView.findViewById(R.id.Dialog_Frequency_EditText);
        Dialog_Frequency_EditText.setVisibility(View.VISIBLE);
        Dialog_Frequency_EditText.setText(Frequency_TextView.getText().toString());
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is refused; any other text, including spaces, is
                // copied as is.
                if (Dialog_Frequency_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_2001_FrequencyEmpty), Toast.LENGTH_SHORT).show();
                } else {
                    Frequency_TextView.setText(Dialog_Frequency_EditText.getText().toString());
                    DialogPopupWindow.dismiss();
                }
            }
        });
        // The last argument makes the window focusable so the EditText can take keyboard input.
        // The field is reassigned on each call, so Cancel and Confirm dismiss the window built
        // here.
        DialogPopupWindow = new PopupWindow(DialogView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 控制点击弹框外部消失，设置PopUpWindow可聚焦
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        // Lets the soft keyboard appear for the EditText and asks for the content to be resized
        // rather than covered.
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText only supplies the window to attach to. Gravity.CENTER with zero offsets places
        // the popup in the middle of that window.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        // 更新状态
        DialogPopupWindow.update();
    }

    /**
     * Sends sendCommandModel on a background thread and reports the outcome on the UI thread. The
     * String parameter and Integer progress types carry nothing.
     */
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... params) {
            // The new SendCommandDAL is stored in the field because onPostExecute asks that same
            // instance for the state of this response.
            sendCommandDAL = new SendCommandDAL();
            String IResult = sendCommandDAL.SendCommand(sendCommandModel);
            return IResult;
        }

        protected void onPostExecute(String result) {
            // The literal "NetworkError" result means no reply arrived. Any other result is
            // treated as a reply whose state the DAL exposes.
            if (!result.equals("NetworkError")) {
                // 检查返回数据是否成功
                int state = sendCommandDAL.returnState();
                // 根据返回结果提示相关信息
                if (state == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    // Params is saved only on state 0, under the command code plus "CmdValue", so
                    // the next initData restores this exact value. Failed sends leave the
                    // previously saved value in place.
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", sendCommandModel.Params)
                            .apply();
                } else if (state == Constant.State_1800) {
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
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome and closes the non-cancelable dialog shown at submit.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void processClick(View v) {

    }
}
