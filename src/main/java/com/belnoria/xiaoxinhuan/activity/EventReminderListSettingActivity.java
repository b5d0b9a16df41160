/*
 * Edits one event reminder (time, 7-day repeat mask, type, text, interval and an optional short
 * voice clip) and submits it through SetEventRemindDAL. init builds the shared reminder model,
 * either from the intent extra or as a new object, and stamps it with the device, user and token
 * from the "globalvariable" preferences; initView then binds every widget to that model. The week
 * and type are chosen in WeekSelectActivity and NameSelectActivity, and onActivityResult writes
 * the returned values back, converting the week between a 0/1 mask and a list of day digits.
 * Holding the record button captures an AMR clip under a 10-second countdown driven by a Timer and
 * the handler. The listen button looks for a local file or falls back to the model's URL, then
 * starts NoticeVoiceService, whose end broadcast resets the icon. The tick button validates the
 * model and sends it on a background task.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.SetEventRemindDAL;
import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.activity_new.NameSelectActivity;
import com.belnoria.xiaoxinhuan.activity_new.WeekSelectActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class EventReminderListSettingActivity extends BaseActivity {

    /**
     * Request code for the WeekSelectActivity round trip; onActivityResult tells the two results
     * apart only by this value and REQUESTTYPE, so the two must stay distinct.
     */
    private static final int REQUESTWEEK = 100;
    private static final int REQUESTTYPE = 101;
    private static final String TAG = "EventReminder";
    private TextView TitleText;
    private ImageView BackImageView, RightImageView;
    private Context context;
    private RelativeLayout AlarmWatchSetting_Once, AlarmWatchSetting_EveryDay, StarTime_RelativeLayout, Cycle_RelativeLayout, RepeatLaw_RelativeLayout;

    private TextView Time_TextView, RepeatLaw_TextView, Cycle_TextView;
    private TextView Week1_TextView, Week2_TextView, Week3_TextView, Week4_TextView, Week5_TextView, Week6_TextView, Week7_TextView,
            Weekdays_TextView, Weekend_TextView;

    public TimePickerFragment startTimePickerFragment;

    /**
     * Starts as "" so that the check before sending marks the reminder as voice only when a
     * recording was actually encoded into this field.
     */
    private String base64YingPin = "", filePath, fileAudioName;
    private EditText TipsContent_EditText, Interval_EditText;
    private Dialog progressDialog;
    private File dir, fileAudio;
    private MediaRecorder mediaRecorder;
    private SharedPreferences globalVariablesp;
    private AsyncSendSetEventRemind asyncSendSetEventRemind;
    private TextView TimeCountText;
    private ImageView Listen_ImageView, Recording_ImageView;
    private AnimationDrawable animationDrawable;
    private Timer timer;
    private TimerTask task;
    private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
    private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver; //广播接受者
    private IntentFilter filter;  //意图过滤器
    private SetEventRemindDAL setEventRemindDAL;
    private LinearLayout Recording_LinearLayout;
    /**
     * Static, so it outlives any single instance of the activity; init replaces it on every
     * creation, and all widgets and both async tasks read and write this one object.
     */
    private static EventReminderListModel eventReminderListModel;
    private PopupWindow SelectWeekPopupWindow, DialogPopupWindow;
    /**
     * Also static; init overwrites these with the current clock time, and initView may overwrite
     * them again from an existing ETime before the picker is seeded with them.
     */
    private static int startHour = 22, startMinute = 0;

    /**
     * Holds the radio choice inside AlertDialog; -1 means nothing is selected, and the confirm
     * button refuses to apply that value.
     */
    private int Type = -1;
    private String IdentityID = "";
    /**
     * Set by AsyncTaskGetAudionByName to 4 (play a local file) or 3 (play the model's URL) and
     * then handed to AsyncNoticeVoiceService as its mode.
     */
    private Integer VoiceType = -1;

    /**
     * recLen counts down the seconds left from 10, and recordLeng counts up the seconds recorded;
     * both change on the Timer thread, and recordLeng is what gets sent as the clip length.
     */
    private int recLen = 10, recordLeng = 0;
    /**
     * Runs on the thread that created the activity, so the timer thread posts here once per second
     * to stop a recording that has hit the limit. With ticks at 0 ms, 1000 ms and so on, recLen
     * goes 10, 9, … and reaches 0 on the tenth tick, about nine seconds after the press.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10) {
                // Only the tick that drives recLen to 0 acts; earlier ticks just fall through to
                // the base handler.
                if (recLen == 0) {
                    Toast.makeText(context, R.string.Message_SoundRecordings_Long, Toast.LENGTH_SHORT).show();
                    try {
                        timer.cancel();
                        task.cancel();
                        stopAudion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Resetting to 10 is what makes the touch listener's ACTION_UP branch skip its
                    // own stop, because it only stops when recLen is between 1 and 9.
                    recLen = 10;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * In the week popup this holds nine flags: indices 0 to 6 are the individual days, 7 is the
     * "weekdays" shortcut and 8 is the "weekend" shortcut. Until SettingPopupWindow fills it, the
     * list is empty.
     */
    private ArrayList<Boolean> WeekBoolean = new ArrayList<Boolean>();
    private Boolean ischeckChange = true;
    private TextView messageWarmingText;
    /**
     * Keeps the counter next to the content field in step with the text, showing how many of 70
     * characters remain.
     */
    private TextWatcher watcher = new TextWatcher() {
        private int n;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, 12 typed characters show 58. The value goes negative once the text is
            // longer than 70 characters.
            n = 70 - s.length();
            messageWarmingText.setText("" + n);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Reads preferences, prepares the receiver, tasks and DAL, and sets up the model; initView
     * uses context, filter and the model from here, so it relies on this having run first.
     */
    @Override
    public void init() {
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        context = EventReminderListSettingActivity.this;

        filter = new IntentFilter();
        filter.addAction("NoticeVoiceService_End");
        filter.addAction("VoicePush_Action");
        noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();
        asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
        asyncSendSetEventRemind = new AsyncSendSetEventRemind();
        setEventRemindDAL = new SetEventRemindDAL();

        // A fresh model is created first, so the screen still works when the caller passed no
        // extra or an extra of another type; the catch discards a failed cast and keeps the fresh
        // model.
        eventReminderListModel = new EventReminderListModel();
        try {
            EventReminderListModel extraModel = (EventReminderListModel) getIntent().getSerializableExtra("EventReminderListModel");
            if (extraModel != null) {
                eventReminderListModel = extraModel;
            }
        } catch (Exception e) {
        }
        // These four fields are always overwritten from preferences, even on a passed-in model,
        // and fall back to -1 or "" when the keys are absent.
        eventReminderListModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        eventReminderListModel.Model = globalVariablesp.getString("TypeValue", "");
        eventReminderListModel.Token = globalVariablesp.getString("Access_Token", "");
        eventReminderListModel.UserId = globalVariablesp.getInt("UserID", -1);

        // Seeds the time picker with the current time; initView replaces this when the model
        // already has an ETime.
        Calendar c = Calendar.getInstance();
        startHour = c.get(Calendar.HOUR_OF_DAY);
        startMinute = c.get(Calendar.MINUTE);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initView() {
        // mkdir creates only the last path element, so this works only if the parent of the voice
        // directory already exists.
        filePath = ToolsClass.getVoiceFirstDirectoryPath();
        dir = new File(filePath);
        if (dir.exists() == false) {
            dir.mkdir();
        }
        // The loading dialog cannot be cancelled by the user; only
        // AsyncSendSetEventRemind.onPostExecute dismisses it.
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventReminderListSettingActivity.this.finish();
            }
        });
        RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_tick);
        RightImageView.setVisibility(View.VISIBLE);
        // Submit button: it checks the required fields, copies the form into the model, then
        // replaces any earlier send task with a new one.
        RightImageView.setOnClickListener(v -> {
            // Time, type and week are required. EType is -1 and ETime or EWeek is "" until chosen,
            // unless the passed-in model already carried them.
            if (eventReminderListModel.ETime.length() == 0 || eventReminderListModel.EType == -1 || eventReminderListModel.EWeek.equals("")) {
                Toast.makeText(context, context.getResources().getString(R.string.app_EnterEmpte), Toast.LENGTH_SHORT).show();
            } else {
                // fileAudio is null until a recording starts successfully; the exception from
                // isFile() is swallowed, so base64YingPin keeps whatever value it already held.
                try {
                    if (fileAudio.isFile()) {

                        base64YingPin = new ToolsClass().VoiceToBase64String(fileAudio);
                    }
                } catch (Exception e) {
                }
                eventReminderListModel.EContent = TipsContent_EditText.getText().toString();
                eventReminderListModel.Interval = Interval_EditText.getText().toString();
                // A length is written only after a recording in this session; otherwise the model
                // keeps the Long it arrived with.
                if (recordLeng > 0) {
                    eventReminderListModel.Long = "" + recordLeng;
                }
                eventReminderListModel.VoiceBase64 = base64YingPin;
                // IsVoice is only ever set to true here, never cleared, so a reminder that arrived
                // as voice stays voice even when no new clip is encoded.
                if (!eventReminderListModel.VoiceBase64.equals("")) {
                    eventReminderListModel.IsVoice = true;
                }
                // fileAudioName comes either from startAudio or from the listen lookup; when
                // neither has run, the model keeps its existing IdentityID.
                if (fileAudioName != null) {
                    eventReminderListModel.IdentityID = fileAudioName;
                }
                eventReminderListModel.VoiceTime = new ToolsClass().getUTCTimeStr();

                try {
                    progressDialog.show();
                } catch (Exception e) {
                }
                // Cancelling the previous task (the one made in init on the first press) prevents
                // two sends from running at once; each send then runs on its own newly created
                // cached thread pool.
                try {
                    asyncSendSetEventRemind.cancel(true);
                } catch (Exception e) {
                }
                asyncSendSetEventRemind = new AsyncSendSetEventRemind();
                asyncSendSetEventRemind.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getString(R.string.kq_device_note).replace(":", ""));

        Listen_ImageView = (ImageView) findViewById(R.id.Listen_ImageView);
        Listen_ImageView.setBackgroundResource(R.drawable.event_reminder3);
        // Listen button: it cancels any earlier lookup, starts the play animation, and runs the
        // lookup with mode 4, which then starts NoticeVoiceService. The receiver restores the
        // static icon when playback ends.
        Listen_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    asyncTaskGetAudionByName.cancel(true);
                } catch (Exception e) {
                }
                Listen_ImageView.setBackgroundResource(R.drawable.listen_play_animation);
                animationDrawable = (AnimationDrawable) Listen_ImageView.getBackground();
                try {
                    animationDrawable.stop();
                    animationDrawable.start();
                } catch (Exception e) {
                }
                asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
                asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(), 4);
            }
        });

        // Types up to 2, including the unset -1, have no voice clip, so listening is disabled; the
        // recording panel is likewise shown only for types above 2.
        if (eventReminderListModel.EType <= 2) {
            Listen_ImageView.setBackgroundResource(R.drawable.event_reminder_false);
            Listen_ImageView.setClickable(false);
        }
        TimeCountText = (TextView) findViewById(R.id.TimeCountText);
        Recording_ImageView = (ImageView) findViewById(R.id.Recording_ImageView);
        Recording_ImageView.setBackgroundResource(R.drawable.event_reminder_recording4);
        // Press-and-hold recording. The press starts the recorder and the countdown, and the
        // release stops them unless the handler has already stopped them at the limit.
        Recording_ImageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A new press re-enables listening because a new clip will exist, and resets both
                // counters before startAudio schedules the first tick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Listen_ImageView.setBackgroundResource(R.drawable.event_reminder3);
                    Listen_ImageView.setClickable(true);
                    try {
                        animationDrawable.stop();
                    } catch (Exception e) {
                    }
                    recLen = 10;
                    recordLeng = 0;
                    startAudio();

                    Recording_ImageView.setBackgroundResource(R.drawable.recording_play_animation);
                    animationDrawable = (AnimationDrawable) Recording_ImageView.getBackground();
                    try {
                        animationDrawable.stop();
                        animationDrawable.start();
                    } catch (Exception e) {
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // recLen is 10 here either before the first tick has run or after the handler
                    // has already stopped the recording and reset it; only a value from 1 to 9
                    // means a recording still needs to be stopped by this release.
                    if (recLen != 10 && recLen > 0) {
                        try {
                            timer.cancel();
                            task.cancel();
                        } catch (Exception e) {
                        }
                        stopAudion();
                        recLen = 10;
                        TimeCountText.setText("");
                    }
                    try {
                        animationDrawable.stop();
                    } catch (Exception e) {
                    }
                    Recording_ImageView.setBackgroundResource(R.drawable.event_reminder_recording4);
                }
                // Returning true consumes the DOWN event, which is what causes the UP event to be
                // delivered to this listener.
                return true;
            }
        });

        AlarmWatchSetting_Once = (RelativeLayout) findViewById(R.id.AlarmWatchSetting_Once);
        AlarmWatchSetting_EveryDay = (RelativeLayout) findViewById(R.id.AlarmWatchSetting_EveryDay);

        StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
        // A new picker is built on each click, seeded with the current startHour and startMinute,
        // and its callbacks write back to those static fields.
        StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {

                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        startHour = hour;
                        startMinute = minute;
                    }

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startHour = hourOfDay;
                        startMinute = minute;

                        // The time is zero-padded into HH:mm, for example 7 and 5 become "07:05".
                        // That fixed layout is what the substring(0, 2) and substring(3, 5)
                        // parsing in initView expects when the screen is reopened.
                        String strHour, strMinute;
                        if (startHour < 10) {
                            strHour = "0" + startHour;
                        } else {
                            strHour = "" + startHour;
                        }
                        if (startMinute < 10) {
                            strMinute = "0" + startMinute;
                        } else {
                            strMinute = "" + startMinute;
                        }
                        Time_TextView.setText(strHour + ":" + strMinute);
                        eventReminderListModel.ETime = strHour + ":" + strMinute;
                    }
                });
                startTimePickerFragment.show(EventReminderListSettingActivity.this.getSupportFragmentManager(), "startTimePickerFragment");
            }
        });

        RepeatLaw_RelativeLayout = (RelativeLayout) findViewById(R.id.RepeatLaw_RelativeLayout);
        // The stored 0/1 mask is turned into day digits for the selection screen, for example
        // "1010100" becomes "135"; the answer comes back through onActivityResult under
        // REQUESTWEEK.
        RepeatLaw_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Week", changeWeekStr17(eventReminderListModel.EWeek));
                intent.setClass(context, WeekSelectActivity.class);
                startActivityForResult(intent, REQUESTWEEK);
            }
        });

        Time_TextView = (TextView) findViewById(R.id.Time_TextView);
        Time_TextView.setText(eventReminderListModel.ETime);
        // This reverses the HH:mm format written by onTimeSet. If ETime is shorter than five
        // characters or not numeric, the exception is swallowed and the picker keeps the current
        // time set in init.
        if (!eventReminderListModel.ETime.equals("")) {
            try {
                startHour = Integer.valueOf(eventReminderListModel.ETime.substring(0, 2));
                startMinute = Integer.valueOf(eventReminderListModel.ETime.substring(3, 5));
            } catch (Exception e) {
            }

        }

        TipsContent_EditText = (EditText) findViewById(R.id.TipsContent_EditText);
        TipsContent_EditText.setText(eventReminderListModel.EContent);
        TipsContent_EditText.addTextChangedListener(watcher);
        messageWarmingText = (TextView) findViewById(R.id.message_warming);
        // This initialises the counter to match the existing content, because the watcher fires
        // only on later edits.
        messageWarmingText.setText("" + (70 - eventReminderListModel.EContent.length()));

        Interval_EditText = (EditText) findViewById(R.id.Interval_EditText);
        Interval_EditText.setText(eventReminderListModel.Interval);

        RepeatLaw_TextView = (TextView) findViewById(R.id.RepeatLaw_TextView);
        RepeatLaw_TextView.setText(setWeekStr(eventReminderListModel.EWeek));
        Cycle_TextView = (TextView) findViewById(R.id.Cycle_TextView);
        Cycle_TextView.setText(setTypeStr(eventReminderListModel.EType));
        Cycle_RelativeLayout = (RelativeLayout) findViewById(R.id.Cycle_RelativeLayout);
        // The current type is passed as a decimal string and comes back as "TypeSelect" under
        // REQUESTTYPE.
        Cycle_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Type", "" + eventReminderListModel.EType);
                intent.setClass(context, NameSelectActivity.class);
                startActivityForResult(intent, REQUESTTYPE);
            }
        });

        Recording_LinearLayout = (LinearLayout) findViewById(R.id.Recording_LinearLayout);
        // Only types above 2 show the recording controls; onActivityResult later shows or hides
        // them again when the type changes.
        if (eventReminderListModel.EType > 2) {
            Recording_LinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.event_reminder_setting_view;
    }

    /**
     * resultCode is not checked. A null Intent, as returned when the chooser closes without
     * setting a result, leaves the model and labels unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTWEEK) {
            if (data == null) {
                return;
            }
            // The digits returned by the week screen are stored back as a seven-character mask, so
            // EWeek always holds the mask form, never the digit form.
            eventReminderListModel.EWeek = changeWeekStr01(data.getStringExtra("week"));
            RepeatLaw_TextView.setText(setWeekStr(eventReminderListModel.EWeek));
            Log.i(TAG, "返回的week=" + data.getStringExtra("week"));
        } else if (requestCode == REQUESTTYPE) {
            if (data == null) {
                return;
            }
            // parseInt is not guarded, so "TypeSelect" must be a decimal integer string.
            eventReminderListModel.EType = Integer.parseInt(data.getStringExtra("TypeSelect"));
            Cycle_TextView.setText(setTypeStr(eventReminderListModel.EType));
            // The recording panel is shown or hidden to match the new type, using the same
            // threshold that initView and the listen button use.
            if (eventReminderListModel.EType > 2) {
                Recording_LinearLayout.setVisibility(View.VISIBLE);
            } else {
                Recording_LinearLayout.setVisibility(View.GONE);
            }
            Log.i(TAG, "返回的TypeSelect=" + data.getStringExtra("TypeSelect"));
        }
    }

    //将七位0/1标记串转换为选中的星期序号（1-7）
    public String changeWeekStr17(String week) {
        // Each index 0 to 6 holding '1' adds index+1, so "0000011" gives "67". Characters after
        // the seventh are ignored, and an empty mask gives "".
        String WeekStr = "";
        for (int i = 0; i < week.length(); i++) {
            switch (i) {
                case 0:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "1";
                    }
                    break;
                case 1:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "2";
                    }
                    break;
                case 2:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "3";
                    }
                    break;
                case 3:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "4";
                    }
                    break;
                case 4:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "5";
                    }
                    break;
                case 5:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "6";
                    }
                    break;
                case 6:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += "7";
                    }
                    break;
            }
        }
        return WeekStr;
    }

    //将星期序号（1-7）转换回七位0/1标记串
    public String changeWeekStr01(String weekStr) {
        String returnWeekStr = "";
        // The output always has seven characters, one for each digit 1 to 7. Because contains() is
        // used, the order and duplicates of the input do not matter and any other characters are
        // ignored; for example "267" gives "0100011", and "" gives "0000000".
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    if (weekStr.contains("1")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 1:
                    if (weekStr.contains("2")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 2:
                    if (weekStr.contains("3")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 3:
                    if (weekStr.contains("4")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 4:
                    if (weekStr.contains("5")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 5:
                    if (weekStr.contains("6")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
                case 6:
                    if (weekStr.contains("7")) {
                        returnWeekStr += "1";
                    } else {
                        returnWeekStr += "0";
                    }
                    break;
            }
        }
        return returnWeekStr;
    }

    /**
     * Values 0 to 5 map to their string resources; anything else, including the unset -1, yields
     * "", which leaves the cycle label blank.
     */
    private String setTypeStr(int typeSelect) {
        String type = "";
        switch (typeSelect) {
            case 0:
                type = context.getResources().getString(R.string.kq_orderset_2825_medicine);
                break;
            case 1:
                type = context.getResources().getString(R.string.kq_orderset_2825_water);
                break;
            case 2:
                type = context.getResources().getString(R.string.kq_orderset_2825_motion);
                break;
            case 3:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom1);
                break;
            case 4:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom2);
                break;
            case 5:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom3);
                break;
        }
        return type;
    }

    /**
     * Builds a four-option cycle popup that writes directly into eventReminderListModel.EType.
     * Type is reset to -1 so that a confirm with nothing chosen is refused.
     */
    private void AlertDialog() {
        Type = -1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(getResources().getString(R.string.OrderSet_1313_Cycle));
        LinearLayout OrderSet_1314_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.OrderSet_1314_LinearLayout);
        OrderSet_1314_LinearLayout.setVisibility(View.VISIBLE);
        RadioGroup OrderSet_1314_RadioGroup = (RadioGroup) DialogView.findViewById(R.id.OrderSet_1314_RadioGroup);
        RadioButton OrderSet_1314_RadioButton1 = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton1);
        RadioButton OrderSet_1314_RadioButton2 = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton2);
        RadioButton OrderSet_1314_RadioButton3 = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton3);
        RadioButton OrderSet_1314_RadioButton4 = (RadioButton) DialogView.findViewById(R.id.OrderSet_1314_RadioButton4);

        // The radio buttons do not map in order: the third button gives type 3 and the fourth
        // gives type 2. The preselection below uses the same mapping.
        OrderSet_1314_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                switch (checkedId) {
                    case R.id.OrderSet_1314_RadioButton1:
                        Type = 0;
                        break;
                    case R.id.OrderSet_1314_RadioButton2:
                        Type = 1;
                        break;
                    case R.id.OrderSet_1314_RadioButton3:
                        Type = 3;
                        break;
                    case R.id.OrderSet_1314_RadioButton4:
                        Type = 2;
                        break;
                }
            }
        });
        // The listener is attached before the preselection, so setChecked fires it and Type takes
        // the current EType (0 to 3). Confirming without touching anything therefore re-applies
        // the current type instead of showing the tip.
        if (eventReminderListModel.EType == 0) {
            OrderSet_1314_RadioButton1.setChecked(true);
        } else if (eventReminderListModel.EType == 1) {
            OrderSet_1314_RadioButton2.setChecked(true);
        } else if (eventReminderListModel.EType == 2) {
            OrderSet_1314_RadioButton4.setChecked(true);
        } else if (eventReminderListModel.EType == 3) {
            OrderSet_1314_RadioButton3.setChecked(true);
        }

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
                // The popup closes in both branches; when no choice was made, only the toast
                // appears and the model is untouched.
                if (Type == -1) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1313_CycleTips), Toast.LENGTH_SHORT).show();
                } else {
                    eventReminderListModel.EType = Type;
                    if (eventReminderListModel.EType == 0) {
                        Cycle_TextView.setText(getResources().getString(R.string.OrderSet_1313_Once));
                        RepeatLaw_RelativeLayout.setVisibility(View.GONE);
                    } else if (eventReminderListModel.EType == 1) {
                        Cycle_TextView.setText(getResources().getString(R.string.OrderSet_1313_EveryDay));
                        RepeatLaw_RelativeLayout.setVisibility(View.GONE);
                    } else if (eventReminderListModel.EType == 2) {
                        Cycle_TextView.setText(getResources().getString(R.string.OrderSet_1313_Custom));
                        RepeatLaw_RelativeLayout.setVisibility(View.VISIBLE);
                    } else if (eventReminderListModel.EType == 3) {
                        Cycle_TextView.setText(getResources().getString(R.string.OrderSet_1313_Weekly));
                        RepeatLaw_RelativeLayout.setVisibility(View.GONE);
                    }
                }
                DialogPopupWindow.dismiss();
            }
        });

        // A background drawable is set together with outside-touchable, which is the usual way to
        // let taps outside a PopupWindow dismiss it.
        DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();
    }

    /**
     * This points filePath at the per-device directory, which replaces the directory chosen in
     * initView. It restarts the countdown and records an AMR_NB clip there.
     */
    @SuppressWarnings("deprecation")
    private void startAudio() {

        filePath = ToolsClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID", -1) + "");
        dir = new File(filePath);
        if (dir.exists() == false) {
            dir.mkdir();
        }

        // Any earlier timer is cancelled before a new one is made; on the first recording both are
        // still null, and the exception is swallowed.
        try {
            timer.cancel();
            task.cancel();
        } catch (Exception e) {
        }
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                recLen--;
                recordLeng++;
                runOnUiThread(new Runnable() {
                    public void run() {
                        TimeCountText.setText("" + recLen);
                    }
                });
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        // The first tick runs immediately and then one runs every second, so recLen is already 9
        // almost as soon as the button is pressed.
        timer.schedule(task, 0, 1000);

        // The same name is used both as the file base name and as the model's IdentityID, which is
        // how the listen lookup later finds the local file.
        fileAudioName = ToolsClass.getStringToday() + "-" + Build.SERIAL;
        eventReminderListModel.IdentityID = fileAudioName;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder must be configured in this order (source, format, encoder, output file)
        // before prepare() and start(); changing the order throws an IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath + "/" + fileAudioName + ".amr");
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // fileAudio is reassigned only after the recorder has started, so a failed start
            // leaves it pointing at the previous clip, or null.
            fileAudio = new File(filePath + "/" + fileAudioName + ".amr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check and the reset to null make repeated calls harmless; it is called from the
     * handler, the touch listener and onDestroy.
     */
    private void stopAudion() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                // stop() throws when no valid audio was captured, for example on a very short
                // press; the recorder is still released so the microphone is freed.
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Builds the week chooser popup. Its flags always start all false, whatever EWeek currently
     * holds, and every tap rewrites EWeek through setWeek.
     */
    public void SettingPopupWindow() {
        WeekBoolean = new ArrayList<Boolean>();
        for (int i = 0; i < 9; i++) {
            WeekBoolean.add(false);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View SelectTypePopView = inflater.inflate(R.layout.select_week_popview, null, true);
        Button Complete_Button = (Button) SelectTypePopView.findViewById(R.id.Complete_Button);
        Week1_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week1_TextView);
        Week2_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week2_TextView);
        Week3_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week3_TextView);
        Week4_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week4_TextView);
        Week5_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week5_TextView);
        Week6_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week6_TextView);
        Week7_TextView = (TextView) SelectTypePopView.findViewById(R.id.Week7_TextView);
        Weekdays_TextView = (TextView) SelectTypePopView.findViewById(R.id.Weekdays_TextView);
        Weekend_TextView = (TextView) SelectTypePopView.findViewById(R.id.Weekend_TextView);

        // Each day button toggles its own flag, then recomputes both shortcut flags from the seven
        // days before writing the mask.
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

        // Turning the weekdays shortcut on selects the first five days and clears the last two and
        // the weekend shortcut; turning it off clears only the first five.
        Weekdays_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Turning the weekend shortcut on selects days six and seven and clears the first five and
        // the weekdays shortcut; turning it off clears only days six and seven.
        Weekend_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        Complete_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWeekPopupWindow.dismiss();
            }
        });

        SelectWeekPopupWindow = new PopupWindow(SelectTypePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        SelectWeekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SelectWeekPopupWindow.setFocusable(true);
        SelectWeekPopupWindow.setTouchable(true);
        SelectWeekPopupWindow.setOutsideTouchable(true);
        SelectWeekPopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
        SelectWeekPopupWindow.update();
    }

    /**
     * The weekdays flag is lit only for the exact pattern of the first five days on and the last
     * two off; for example, adding day six turns it off.
     */
    public void setWeekdays() {
        Boolean isWeekdays = true;
        for (int i = 0; i < 5; i++) {
            if (!WeekBoolean.get(i))
                isWeekdays = false;
        }
        int WeekendNumber = 0;
        for (int i = 5; i < 7; i++) {
            if (!WeekBoolean.get(i))
                WeekendNumber += 1;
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
     * The weekend flag is lit only when days six and seven are on and all of the first five are
     * off, for example after tapping just those two days.
     */
    public void setWeekend() {
        int WeekdaysNumber = 0;
        for (int i = 0; i < 5; i++) {
            if (!WeekBoolean.get(i))
                WeekdaysNumber += 1;
        }
        Boolean isWeekend = true;
        for (int i = 5; i < 7; i++) {
            if (!WeekBoolean.get(i))
                isWeekend = false;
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
     * The mask is built from every entry except the two shortcut flags, so with the nine-entry
     * list it is seven characters long, for example "0000011". With the empty initial list it
     * would be "".
     */
    public void setWeek() {
        String week = "";
        for (int i = 0; i < WeekBoolean.size() - 2; i++) {
            if (WeekBoolean.get(i)) {
                week += "1";
            } else {
                week += "0";
            }
        }
        eventReminderListModel.EWeek = week;
        RepeatLaw_TextView.setText(setWeekStr(week));
    }

    public String setWeekStr(String week) {
        String WeekStr = "";
        // The selected days are joined with commas and no leading comma: "1010000" gives the Week1
        // and Week3 strings separated by a comma. Characters after the seventh are ignored.
        for (int i = 0; i < week.length(); i++) {
            switch (i) {
                case 0:
                    if (week.substring(i, i + 1).equals("1")) {
                        WeekStr += context.getResources().getString(R.string.OrderSet_1313_Week1);
                    }
                    break;
                case 1:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week2);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week2);
                        }
                    }
                    break;
                case 2:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week3);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week3);
                        }
                    }
                    break;
                case 3:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week4);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week4);
                        }
                    }
                    break;
                case 4:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week5);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week5);
                        }
                    }
                    break;
                case 5:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week6);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week6);
                        }
                    }
                    break;
                case 6:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week7);
                        }
                    } else {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr += "," + context.getResources().getString(R.string.OrderSet_1313_Week7);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return WeekStr;
    }

    // 根据音频名称访问本地文件判断是否存在
    private Boolean GetAudionByName(String fileAudioName) {
        // Creates the per-device directory if needed, then looks for an exact, case-sensitive
        // match on the name with ".amr" added.
        String voiceSecondDirectoryPath = ToolsClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID", -1) + "");
        File dir = new File(voiceSecondDirectoryPath);
        try {
            if (dir.exists() == false) {
                dir.mkdir();
            }
        } catch (Exception e) {

        }
        try {
            // If the directory cannot be listed, listFiles returns null; the loop's exception is
            // caught and the method returns false.
            File[] childFile = dir.listFiles();
            for (File f : childFile) {
                if (f.getName().equals(fileAudioName + ".amr")) {
                    Log.i("FileName", f.getName());
                    return true;
                }
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Playback and the countdown stop whenever the screen leaves the foreground, and the receiver
     * is unregistered so its registration stays paired with onResume.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(noticeVoiceServiceEnd_Receiver); //反注册广播

        try {
            Intent intent = new Intent(context, NoticeVoiceService.class);
            context.stopService(intent);
        } catch (Exception e2) {

        }
        try {
            timer.cancel();
            task.cancel();
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Registering here and unregistering in onPause means playback-end broadcasts are handled only
     * while the screen is visible.
     */
    @Override
    protected void onResume() {
        registerReceiver(noticeVoiceServiceEnd_Receiver, filter); //注册广播

        super.onResume();
    }

    /**
     * Releases a recorder that is still running so the microphone is not held after the activity
     * ends.
     */
    @Override
    protected void onDestroy() {
        stopAudion();
        super.onDestroy();
    }

    /**
     * Restarts the voice playback service. Mode 4 plays the local file for fileAudioName; mode 3
     * plays the model's VoiceUrl; any other mode starts the service with only IdentityID set.
     */
    class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            Intent intent = new Intent(context, NoticeVoiceService.class);
            try {
                // Any playback already in progress is stopped first, so each listen press starts
                // from the beginning.
                context.stopService(intent);
            } catch (Exception e) {
            }
            intent.putExtra("IdentityID", fileAudioName);
            if (params[0] == 4) {
                intent.putExtra("VoiceType", "LocalFile");
                intent.putExtra("URL", new ToolsClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1) + "", fileAudioName));
            } else if (params[0] == 3) {
                intent.putExtra("VoiceType", "URL");
                intent.putExtra("URL", eventReminderListModel.VoiceUrl);
            }
            context.startService(intent);
            return "";
        }

        @Override
        protected void onPostExecute(String resultString) {

        }
    }

    /**
     * Decides how the current clip is played: it uses mode 4 when a local .amr file named after
     * the model's IdentityID exists, and mode 3 (URL playback) otherwise.
     */
    class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The second branch tests the same name as the first, because IdentityID was just
            // copied from the model; the result depends only on whether that file exists locally.
            if (params[0] == 4) {
                IdentityID = eventReminderListModel.IdentityID;
                if (GetAudionByName(IdentityID)) {
                    fileAudioName = IdentityID;
                    VoiceType = 4;
                } else if (GetAudionByName(eventReminderListModel.IdentityID)) {
                    fileAudioName = eventReminderListModel.IdentityID;
                    VoiceType = 4;
                } else {
                    fileAudioName = eventReminderListModel.IdentityID;
                    VoiceType = 3;
                }
            } else {
                fileAudioName = eventReminderListModel.IdentityID;
                if (GetAudionByName(fileAudioName)) {
                    VoiceType = 4;
                } else {
                    VoiceType = 3;
                }
            }
            return true;
        }

        /**
         * Runs on the main thread after the lookup and starts the playback task with the mode just
         * chosen, on its own new cached pool.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            new AsyncNoticeVoiceService().executeOnExecutor(Executors.newCachedThreadPool(), VoiceType);
        }
    }

    /**
     * Sends the reminder and reports the outcome. The DAL is re-created in the background step,
     * and onPostExecute reads returnState() from that same instance, so the two steps must keep
     * using the shared field.
     */
    class AsyncSendSetEventRemind extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            setEventRemindDAL = new SetEventRemindDAL();
            return setEventRemindDAL.SetEventRemind(eventReminderListModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the DAL's marker for a failed request. Any other result is judged
            // by returnState(): 0 means success and closes the screen, a few known codes get their
            // own messages, and everything else gets the generic failure toast.
            if (!result.equals("NetworkError")) {
                int state = setEventRemindDAL.returnState();
                if (state == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    EventReminderListSettingActivity.this.finish();
                } else {
                    if (state == Constant.State_5) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_5), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is dismissed on every outcome, including network failure, since
            // this is the only place that closes it.
            progressDialog.dismiss();
        }
    }

    /**
     * Listens on the filter from init. Only the "NoticeVoiceService_End" action is acted on;
     * "VoicePush_Action" reaches this receiver but changes nothing.
     */
    public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // When playback ends, the listen animation is stopped and the static icon restored;
            // the exception from a null animationDrawable is swallowed.
            if (intent.getAction().equals("NoticeVoiceService_End")) {
                try {
                    animationDrawable.stop();
                } catch (Exception e) {
                }
                Listen_ImageView.setBackgroundResource(R.drawable.event_reminder3);
            }
        }
    }
}
