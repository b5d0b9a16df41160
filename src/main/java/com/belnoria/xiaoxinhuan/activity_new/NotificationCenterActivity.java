/*
 * Shows and edits the user's push-notification settings: a news-push switch, a sound switch and a
 * do-not-disturb switch with start and end times. init reads the login type, Id and access token
 * from the "globalvariable" preferences into the request models. initView wires the views, and
 * initData starts the first fetch, so init has to run before both. Every switch or time change
 * writes one field into the shared savePushSettingModel and then posts the whole model in a new
 * save task. A successful fetch replaces that model with the server's copy and sets the switches
 * while IsCheck is false, so those changes post nothing.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.GetPushSettingDAL;
import com.belnoria.xiaoxinhuan.Logic.SavePushSettingDAL;
import com.belnoria.xiaoxinhuan.Model.GetPushSettingModel;
import com.belnoria.xiaoxinhuan.Model.ReturnSavePushSettingModel;
import com.belnoria.xiaoxinhuan.Model.SavePushSettingModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

public class NotificationCenterActivity extends BaseActivity {
    private Context context;
    private SavePushSettingDAL savePushSettingDAL;
    private GetPushSettingDAL getPushSettingDAL;
    /**
     * Token, Id and LoginType are filled once in init and copied into getPushSettingModel. If the
     * stored login type matches neither constant, Id and LoginType keep their default of 0.
     */
    private String Token;
    private int Id;
    private int LoginType;
    private TextView TitleText;
    private ImageView BackImageView;
    private ImageView BackImageRightView;
    private Dialog progressDialog;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    /**
     * Shared request body for every save. Listeners change one field at a time and the save task
     * sends the whole object. A successful fetch replaces it with the server's Item, so later
     * saves send the server values plus the user's edits.
     */
    private SavePushSettingModel savePushSettingModel;
    private GetPushSettingModel getPushSettingModel;
    /**
     * Both task fields are reassigned to a new instance before each run, because an AsyncTask can
     * be executed only once.
     */
    private AsyncSavePushSettingDAL asyncSavePushSettingDAL;
    private AsyncGetPushSettingDAL asyncGetPushSettingDAL;
    private SharedPreferences globalVariablesp;
    private CheckBox NewsCheckSwitchButton;
    private CheckBox SoundCheckSwitchButton;
    private CheckBox NoDisturbCheckSwitchButton;
    private RelativeLayout StarTime_RelativeLayout;
    private TextView StarTime_TextView;
    private TimePickerFragment startTimePickerFragment;
    /**
     * Start and end times seed the time pickers. Their defaults, 22:00 and 08:00, are the same
     * values the fetch restores when do-not-disturb is off.
     */
    private int startHour = 22;
    private int startMinute = 0;
    private RelativeLayout EndTime_RelativeLayout;
    private TextView EndTime_TextView;
    private TimePickerFragment endTimePickerFragment;
    private int endHour = 8;
    private int endMinute = 0;
    private Button Notificationcenter_Confirm;
    /**
     * While false, the three CheckBox listeners do nothing. The fetch clears it around each
     * setChecked call so that filling the switches from the server does not start a save.
     */
    private Boolean IsCheck = true;


    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        globalVariablesp = this.getSharedPreferences("globalvariable", this.MODE_PRIVATE);
        context = this;
        savePushSettingDAL = new SavePushSettingDAL();
        savePushSettingModel = new SavePushSettingModel();
        asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
        getPushSettingDAL = new GetPushSettingDAL();
        asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
        getPushSettingModel = new GetPushSettingModel();
        //取得登录方式0表示用户登录，1表示设备登录,Id表示登录人ID
        if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User) {
            LoginType = Constant.LoginType_User;
            Id = globalVariablesp.getInt("UserID", -1);
        } else if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device) {
            LoginType = Constant.LoginType_Device;
            Id = globalVariablesp.getInt("DeviceID", -1);
        }

        //获取登录人ID
        savePushSettingModel.Id = Id;
        //获取Token
        Token = globalVariablesp.getString("Access_Token", "");
        // The fetch request carries the Id, login type and token chosen above. The token falls
        // back to an empty string when none is stored.
        getPushSettingModel.Id = Id;
        getPushSettingModel.LoginType = LoginType;
        getPushSettingModel.Token = Token;

    }

    @Override
    public void initView() {
        //加载框
        ToolsClass tc = new ToolsClass();
        // The dialog cannot be dismissed with the back key. It is closed only by dismiss in either
        // task's onPostExecute, and its cancel listener stops both tasks if it is ever cancelled.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                asyncGetPushSettingDAL.cancel(true);
                asyncSavePushSettingDAL.cancel(true);
            }
        });

        //左上角返回图片按钮
        BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationCenterActivity.this.finish();
            }
        });
        //标题栏
        TitleText = (TextView) this.findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.NotificationCenter_Title));
        //右上角图片按钮
        BackImageRightView = (ImageView) this.findViewById(R.id.main_title_button_right);
        BackImageRightView.setImageResource(R.drawable.app_tick);
        // The tick button is hidden, but its click handler still starts a save if the view is made
        // visible.
        BackImageRightView.setVisibility(View.GONE);
        //保存设置信息
        BackImageRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Cancels any save still running before a new one starts. A cancelled
                    // AsyncTask does not get onPostExecute, so only the newest save shows its
                    // toast and dismisses the dialog.
                    asyncSavePushSettingDAL.cancel(true);
                } catch (Exception ex) {

                }
                asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                // Each run gets its own new cached thread pool, so the task does not queue behind
                // other AsyncTasks on the default serial executor.
                asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialog.show();
            }
        });
        //下拉刷新
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // A pull refresh starts a fetch without showing the loading dialog. The fetch's
        // onPostExecute ends the refresh spinner with onRefreshComplete.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //加载页面数据
                try {
                    asyncGetPushSettingDAL.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
                asyncGetPushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });
        //新闻、消息推送
        NewsCheckSwitchButton = (CheckBox) findViewById(R.id.NewsCheckSwitchButton);
        NewsCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps pass this gate. Programmatic setChecked calls from the fetch
                // arrive with IsCheck false and are ignored.
                if (IsCheck == true) {
                    if (isChecked == true) {
                        savePushSettingModel.IsPush = true;
                    } else {
                        savePushSettingModel.IsPush = false;
                    }
                    try {
                        asyncSavePushSettingDAL.cancel(true);
                    } catch (Exception ex) {

                    }
                    asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                    asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }

            }
        });
        //声音提示
        SoundCheckSwitchButton = (CheckBox) findViewById(R.id.SoundCheckSwitchButton);
        SoundCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (IsCheck == true) {
                    if (isChecked == true) {
                        savePushSettingModel.Sound = true;
                    } else {
                        savePushSettingModel.Sound = false;
                    }
                    try {
                        asyncSavePushSettingDAL.cancel(true);
                    } catch (Exception ex) {

                    }
                    asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                    asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
        //开启免打扰
        NoDisturbCheckSwitchButton = (CheckBox) findViewById(R.id.NoDisturbCheckSwitchButton);
        // Checking this box sets AllDayPush to true and shows the two time rows. Unchecking it
        // sets false and hides them; either way a save follows at once.
        NoDisturbCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (IsCheck == true) {
                    if (isChecked == true) {
                        savePushSettingModel.AllDayPush = true;
                        // Copies the times currently shown, so the saved window matches the
                        // screen. That is the fetched HH:mm values, the 22:00/08:00 defaults after
                        // a fetch with do-not-disturb off, or a time the user picked.
                        savePushSettingModel.StartTime = StarTime_TextView.getText().toString().trim();
                        savePushSettingModel.EndTime = EndTime_TextView.getText().toString().trim();
                        StarTime_RelativeLayout.setVisibility(View.VISIBLE);
                        EndTime_RelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        savePushSettingModel.AllDayPush = false;
                        StarTime_RelativeLayout.setVisibility(View.GONE);
                        EndTime_RelativeLayout.setVisibility(View.GONE);
                    }
                    try {
                        asyncSavePushSettingDAL.cancel(true);
                    } catch (Exception ex) {

                    }
                    asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                    asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
        //开始时间
        StarTime_RelativeLayout = (RelativeLayout) findViewById(R.id.StarTime_RelativeLayout);
        StarTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker opens at the last known start time. onCreateDialog writes the
                // fragment's reported hour and minute back into the fields.
                startTimePickerFragment = new TimePickerFragment(startHour, startMinute);
                startTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startHour = hourOfDay;
                        startMinute = minute;
                        String strHour = "";
                        // Pads both parts to two digits. For example 7 and 5 become "07:05", and
                        // 22 and 30 stay "22:30". The fixed HH:mm form is what the fetch parser
                        // expects at positions 0–2 and 3–5.
                        if (startHour < 10) {
                            strHour = "0" + startHour;
                        } else {
                            strHour = "" + startHour;
                        }
                        String strMinute = "";
                        if (startMinute < 10) {
                            strMinute = "0" + startMinute;
                        } else {
                            strMinute = "" + startMinute;
                        }
                        StarTime_TextView.setText(strHour + ":" + strMinute);

                        // A picked time is saved at once together with all other current fields.
                        // There is no separate confirm step.
                        savePushSettingModel.StartTime = strHour + ":" + strMinute;
                        try {
                            asyncSavePushSettingDAL.cancel(true);
                        } catch (Exception ex) {

                        }
                        asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                        asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    }

                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        startHour = hour;
                        startMinute = minute;
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
            }
        });
        //结束时间
        EndTime_RelativeLayout = (RelativeLayout) findViewById(R.id.EndTime_RelativeLayout);
        EndTime_RelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the start-time picker, using endHour and endMinute and writing EndTime.
                endTimePickerFragment = new TimePickerFragment(endHour, endMinute);
                endTimePickerFragment.setOnTimeSetListener(new TimePickerFragment.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endHour = hourOfDay;
                        endMinute = minute;
                        String strHour = "";
                        if (endHour < 10) {
                            strHour = "0" + endHour;
                        } else {
                            strHour = "" + endHour;
                        }
                        String strMinute = "";
                        if (endMinute < 10) {
                            strMinute = "0" + endMinute;
                        } else {
                            strMinute = "" + endMinute;
                        }
                        EndTime_TextView.setText(strHour + ":" + strMinute);

                        savePushSettingModel.EndTime = strHour + ":" + strMinute;
                        try {
                            asyncSavePushSettingDAL.cancel(true);
                        } catch (Exception ex) {

                        }
                        asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                        asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
                        progressDialog.show();
                    }

                    @Override
                    public void onCreateDialog(int hour, int minute) {
                        endHour = hour;
                        endMinute = minute;
                    }
                });
                endTimePickerFragment.show(getSupportFragmentManager(), "endTimePickerFragment");
            }
        });
        // The text views are looked up after the listeners that read them are registered. This
        // works because those listeners only run on user actions after initView returns.
        StarTime_TextView = (TextView) findViewById(R.id.StarTime_TextView);
        EndTime_TextView = (TextView) findViewById(R.id.EndTime_TextView);
        //确定
        Notificationcenter_Confirm = (Button) findViewById(R.id.Notificationcenter_Confirm);
        Notificationcenter_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Posts the current model unchanged. The button changes no field itself.
                asyncSavePushSettingDAL = new AsyncSavePushSettingDAL();
                asyncSavePushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //加载页面数据
        asyncGetPushSettingDAL = new AsyncGetPushSettingDAL();
        // The first load shows the blocking dialog. onPostExecute dismisses it on every outcome.
        asyncGetPushSettingDAL.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();

    }

    @Override
    public int getLayoutId() {
        return R.layout.notificationcenter_view;
    }


    //异步获取推送设置
    class AsyncGetPushSettingDAL extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // doInBackground replaces the activity-level DAL, and onPostExecute reads the state
            // and model from that same field.
            getPushSettingDAL = new GetPushSettingDAL();
            return getPushSettingDAL.GetPushSetting(getPushSettingModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the sentinel string from the DAL for a failed request. Only a
            // non-sentinel result with state State_0 updates the switches. The pull-to-refresh
            // is completed on every outcome.
            if (!result.equals("NetworkError")) {
                // Any state other than State_0 leaves the switches unchanged and shows no message.
                if (getPushSettingDAL.returnState() == Constant.State_0) {
                    ReturnSavePushSettingModel returnSavePushSettingModel = new ReturnSavePushSettingModel();
                    returnSavePushSettingModel = getPushSettingDAL.returnSavePushSettingModel();
                    // From here on, saves send this server object. The values the switches show
                    // and the values later posted therefore come from the same source.
                    savePushSettingModel = returnSavePushSettingModel.Item;

                    try {
                        if (savePushSettingModel.IsPush) {
                            // IsCheck is lowered only for the setChecked call and raised again
                            // right after, so the next user tap posts a save as usual.
                            IsCheck = false;
                            NewsCheckSwitchButton.setChecked(true);
                            IsCheck = true;
                        } else {
                            IsCheck = false;
                            NewsCheckSwitchButton.setChecked(false);
                            IsCheck = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (savePushSettingModel.Sound) {
                            IsCheck = false;
                            SoundCheckSwitchButton.setChecked(true);
                            IsCheck = true;
                        } else {
                            IsCheck = false;
                            SoundCheckSwitchButton.setChecked(false);
                            IsCheck = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Log.i("AllDayPush", "AllDayPush=" + savePushSettingModel.AllDayPush);
                        // With do-not-disturb on, the server's strings are shown as-is and then
                        // parsed for the pickers. For example "23:15" gives hour 23 from positions
                        // 0–2 and minute 15 from positions 3–5.
                        if (savePushSettingModel.AllDayPush) {

                            StarTime_TextView.setText(savePushSettingModel.StartTime);
                            EndTime_TextView.setText(savePushSettingModel.EndTime);
                            try {
                                // If a time is shorter than five characters or not numeric, the
                                // exception is swallowed. The picker fields then keep their
                                // previous values while the text view shows the raw string.
                                startHour = Integer.valueOf(savePushSettingModel.StartTime.subSequence(0, 2).toString());
                                startMinute = Integer.valueOf(savePushSettingModel.StartTime.subSequence(3, 5).toString());
                            } catch (Exception ex) {

                            }
                            try {
                                endHour = Integer.valueOf(savePushSettingModel.EndTime.subSequence(0, 2).toString());
                                endMinute = Integer.valueOf(savePushSettingModel.EndTime.subSequence(3, 5).toString());
                            } catch (Exception ex) {

                            }
                            // Visibility is set here because the NoDisturb listener, which
                            // normally toggles the rows, skips its work while IsCheck is false.
                            StarTime_RelativeLayout.setVisibility(View.VISIBLE);
                            EndTime_RelativeLayout.setVisibility(View.VISIBLE);
                            IsCheck = false;
                            NoDisturbCheckSwitchButton.setChecked(true);
                            IsCheck = true;
                        } else {
                            IsCheck = false;
                            NoDisturbCheckSwitchButton.setChecked(false);
                            IsCheck = true;
                            StarTime_RelativeLayout.setVisibility(View.GONE);
                            EndTime_RelativeLayout.setVisibility(View.GONE);
                            // Resets the picker fields and labels to the 22:00–08:00 defaults.
                            // Turning do-not-disturb on later then saves those times.
                            startHour = 22;
                            startMinute = 0;
                            endHour = 8;
                            endMinute = 0;
                            StarTime_TextView.setText("22:00");
                            EndTime_TextView.setText("08:00");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            try {
                // Called after every fetch, including the first load that no pull started. The try
                // block keeps a failure here from skipping the dismiss below.
                mPullRefreshScrollView.onRefreshComplete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            progressDialog.dismiss();
        }
    }

    //异步保存推送设置
    class AsyncSavePushSettingDAL extends AsyncTask<Integer, String, String> {
        /**
         * Per-task DAL, so each save reads back its own result state rather than one shared
         * instance's.
         */
        private SavePushSettingDAL dal;

        @Override
        protected String doInBackground(Integer... params) {
            // A fresh DAL is created for each run. onPostExecute reads returnState from this
            // task's own instance.
            dal = new SavePushSettingDAL();
            return dal.SavePushSetting(savePushSettingModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three outcomes: a success toast for State_0, a failure toast for any other
            // state, and a network-error toast for the sentinel.
            if (!result.equals("NetworkError")) {
                if (dal.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_Success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Notificationcenter_Failure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Closes the loading dialog whatever the outcome. For the Confirm button's save, which
            // does not show it, this call is harmless.
            progressDialog.dismiss();
        }
    }
}
