/*
 * Replays a tracked device's stored positions on a Google Map, one point per timer tick, between a
 * start and an end time picked in two text views. An AsyncHistoryDAL task fetches up to
 * SelectCount points through HistoryDAL and parks them in GetDeviceHistoryList. A Timer thread
 * posts message 100 to handler, which relays it to UIChangedHandler, where each point is drawn
 * from CurrentDrawabledeviceHistoryList. Halfway through a full page the next page is requested
 * from the last point's time, and it is swapped in when the current page runs out. timeCount,
 * pointCount, the three lists and latLngList are shared by the tick, fetch and UI callbacks, and
 * are reset together before every fresh load. Play mode, info-window and LBS/Wi-Fi choices live in
 * the "globalvariable" preferences and are read back on each tick and fetch.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belnoria.xiaoxinhuan.Logic.HistoryDAL;
import com.belnoria.xiaoxinhuan.Model.HistoryListModel;
import com.belnoria.xiaoxinhuan.Model.HistoryModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHistoryListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.DateTimePickDialogUtil;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class DevicesHistoryGoogleActivity extends BaseActivity {

    private ImageView BackImageView, Setting_Btn;
    private TextView TitleText, startTimeText, endTimeText;
    /**
     * The most recent fetch task. It is replaced by a new instance for every load, because an
     * AsyncTask can execute only once, and it is cancelled when the loading dialog is cancelled.
     */
    private AsyncHistoryDAL asyncHistoryDAL;
    private Context context;
    private Handler UIChangedHandler;
    private HistoryDAL historyDAL;
    private HistoryModel historyModel;
    /**
     * Source of DeviceID and Access_Token for each request, and of the saved replay settings that
     * the tick handler and the fetch read.
     */
    private SharedPreferences globalVariablesp;
    // 设置参数
    private Boolean ShowLBSCheck, ShowWIFICheck = true;
    // 信息框View
    private View mPopupW;
    // Google Map
    private MapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Marker icon chosen from the current point's DataType. A point whose DataType is not "1", "2"
     * or "3" reuses the icon of the previous point.
     */
    private BitmapDescriptor bitmapDescriptor;
    /**
     * Latest camera zoom, kept up to date by the camera-change listener so that moveToPoint can
     * follow points without resetting a zoom the user picked.
     */
    private float zoomlevel;
    private TextView popHistoryTime, popHistorySpeed;

    // Data
    private int timeCount = 0, pointCount = 0;
    /**
     * Positions drawn so far in this load, in order. Play modes 0 and 2 draw lines between
     * consecutive entries.
     */
    private List<LatLng> latLngList;
    /**
     * GetDeviceHistoryList holds the newest fetched page waiting to be played.
     * CurrentDrawabledeviceHistoryList is the page being played, indexed by timeCount.
     * AllDeviceHistoryList holds every page played so far, indexed by pointCount, so a marker
     * title can still find its point after pages are swapped. Example: with 200-point pages, the
     * 5th point of the second page has timeCount 4 and pointCount 204.
     */
    private List<HistoryListModel> GetDeviceHistoryList, CurrentDrawabledeviceHistoryList, AllDeviceHistoryList;
    // 播放View
    private ImageView main_title_imageview_right1;

    /**
     * Cleared around each setChecked made by code, so that the playCheckBox listener ignores those
     * changes and acts only on taps.
     */
    private boolean isUserCheck = true;

    private CheckBox playCheckBox;
    // Timer
    private Timer timer;
    /**
     * Both timer and task start null. Every cancel in this class is therefore wrapped in a catch,
     * which also absorbs the NullPointerException thrown before the first schedule.
     */
    private TimerTask task;
    // Speed 1000 到200
    private int PlaySpeedGreed = 1000;
    /**
     * Speed menu popup. It is rebuilt on each open, and the radio listener dismisses it after any
     * choice.
     */
    private PopupWindow popWindow;

    // 播放模式：0 描线，1 描点，2 描点描线
    private int PlayMode = 0;
    // 描点 描线 弹窗
    private PopupWindow SettingPopupWindow;
    // 查看 设置
    private Boolean InfoWindowCheck = true;

    /**
     * Page size requested from the server. A page holding exactly this many points is taken to
     * mean more may follow, and it triggers the prefetch in UIChangedHandler.
     */
    private int SelectCount = 200;
    /**
     * True until the first camera move. Only that move forces zoom 14; later moves, including
     * those after a reload, keep zoomlevel.
     */
    private boolean isFirst = true;
    /**
     * Shown while a load the user started is running, and dismissed in onPostExecute.
     */
    private Dialog progressDialog;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {

        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        context = DevicesHistoryGoogleActivity.this;
        // Only the LBS and Wi-Fi flags are loaded here. PlayMode is read when the settings popup
        // opens, and InfoWindowCheck keeps its field default until it is toggled there.
        ShowLBSCheck = globalVariablesp.getBoolean("ShowLBSCheck", false);
        ShowWIFICheck = globalVariablesp.getBoolean("ShowWIFICheck", false);
        UIChangedHandler = new UIChangedHandler();
        historyDAL = new HistoryDAL();
        asyncHistoryDAL = new AsyncHistoryDAL();
        historyModel = new HistoryModel();

        GetDeviceHistoryList = new ArrayList<HistoryListModel>();
        CurrentDrawabledeviceHistoryList = new ArrayList<HistoryListModel>();
        AllDeviceHistoryList = new ArrayList<HistoryListModel>();
        latLngList = new ArrayList<LatLng>();

    }

    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the running fetch. A cancelled AsyncTask does not run
        // onPostExecute, so the box and timer stay as they were.
        progressDialog.setOnCancelListener((dialog) -> asyncHistoryDAL.cancel(true));

        TitleText = (TextView) findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.DevicesHistory_Title));

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(v -> finish());

        main_title_imageview_right1 = (ImageView) findViewById(R.id.main_title_imageview_right1);
        main_title_imageview_right1.setVisibility(View.VISIBLE);
        // Opens the playback speed menu below the title-bar icon.
        main_title_imageview_right1.setOnClickListener(v -> {
            ShowSpeedPopupWindow(v);
        });

        playCheckBox = (CheckBox) findViewById(R.id.main_title_CheckBox);
        playCheckBox.setVisibility(View.VISIBLE);
        playCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("playCheckBox", isChecked + "=isChecked," + isUserCheck + "=isUserCheck");
                // Acts only on taps. Code that toggles the box clears isUserCheck first.
                if (isUserCheck) {
                    // Unchecked: pause by cancelling the tick timer.
                    if (!isChecked) {
                        try {
                            timer.cancel();
                            task.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // timeCount is 0 only before the first tick of a load, because every tick
                        // ends with timeCount++. So turning the box off before anything has played
                        // starts the first load instead, and a successful load checks the box
                        // again.
                        if (timeCount == 0) {
                            asyncHistoryDAL = new AsyncHistoryDAL();
                            asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(),
                                    new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
                            progressDialog.show();
                        }
                    } else if (timeCount >= CurrentDrawabledeviceHistoryList.size()) {

                        timeCount = 0;
                        pointCount = 0;
                        // The map, the drawn positions and all three lists are cleared before
                        // loading, so the new replay starts from an empty map at index 0.
                        googleMap.clear();
                        latLngList.clear();
                        GetDeviceHistoryList.clear();
                        CurrentDrawabledeviceHistoryList.clear();
                        AllDeviceHistoryList.clear();
                        // A fresh task instance is needed because each AsyncTask executes only
                        // once.
                        asyncHistoryDAL = new AsyncHistoryDAL();
                        asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(),
                                new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
                        progressDialog.show();
                    } else {
                        try {
                            timer.cancel();
                            task.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 100;
                                // The timer thread must not touch the map, so it only posts
                                // message 100. handler then relays it to UIChangedHandler, where
                                // the map is updated.
                                handler.sendMessage(message);
                            }
                        };
                        // A delay of 0 draws the next point at once, then one point every
                        // PlaySpeedGreed ms.
                        timer.schedule(task, 0, PlaySpeedGreed);
                    }
                }
            }

        });

        Setting_Btn = (ImageView) findViewById(R.id.deviceHistorySetting_Btn);
        Setting_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback pauses while the settings popup is open. Its Cancel resumes playback
                // and its Confirm reloads.
                if (playCheckBox.isChecked()) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                SettingPopupWindow();
            }
        });

        startTimeText = (TextView) findViewById(R.id.startTimeText);
        endTimeText = (TextView) findViewById(R.id.endTimeText);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        // The default range is today from 00:00 up to the current minute.
        startTimeText.setText(formatter.format(curDate) + " 00:00");
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        endTimeText.setText(formatter1.format(curDate));

        startTimeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening a picker pauses playback. Only later actions start the timer again, such
                // as choosing a valid end time, which reloads.
                try {
                    timer.cancel();
                    task.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The picker reports its choice, tagged "Start", through
                    // dateTimeSelectListener, which is registered in onResume.
                    new DateTimePickDialogUtil(DevicesHistoryGoogleActivity.this,
                            startTimeText.getText().toString(), "Start");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    timer.cancel();
                    task.cancel();
                } catch (Exception e) {

                }

                try {
                    // Tagged "End". A valid end time triggers a full reset and reload.
                    new DateTimePickDialogUtil(DevicesHistoryGoogleActivity.this, endTimeText.getText().toString(),
                            "End");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        // If the map fragment or its map is unavailable, the exception is swallowed and none of
        // the map listeners below are set.
        try {

            mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.deviceHistoryMapview_GoogleMap));
            googleMap = mapFragment.getMap();
            googleMap.getUiSettings().setZoomControlsEnabled(false);

            mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_history, null);
            popHistoryTime = (TextView) mPopupW.findViewById(R.id.history_time);
            popHistorySpeed = (TextView) mPopupW.findViewById(R.id.history_speed);

            // getInfoWindow returns the one shared mPopupW for every marker, and the map renders
            // that view when the window is shown. So setView must fill the texts before
            // showInfoWindow is called.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // 改变infowindow的样式
                    return mPopupW;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker mark) {
                    // Marker titles hold pointCount, an index into AllDeviceHistoryList. If a
                    // title does not parse, intext stays -1, get(-1) throws, and the catch skips
                    // the camera move.
                    int intext = -1;
                    try {
                        intext = Integer.parseInt(mark.getTitle());
                        setView(intext);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        LatLng latLng = new LatLng(Double.parseDouble(AllDeviceHistoryList.get(intext).Lat),
                                Double.parseDouble(AllDeviceHistoryList.get(intext).Lng));
                        moveToPoint(latLng);
                        mark.showInfoWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Returning false lets the map also run its default handling for the tapped
                    // marker.
                    return false;
                }
            });

            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Every camera change, including those made by moveToPoint, updates the zoom
                    // reused for later moves.
                    zoomlevel = cameraPosition.zoom;
                }
            });

        } catch (Exception e) {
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
        return R.layout.devicehistory_google_view;
    }

    // 播放速度菜单
    public void ShowSpeedPopupWindow(View v) {

        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.devicehistory_popwindow, null, true);

        RadioGroup Speed_RadioGroup = (RadioGroup) view.findViewById(R.id.rg);
        RadioButton VerySlow_RadioButton = (RadioButton) view.findViewById(R.id.superslowButton);
        RadioButton Slow_RadioButton = (RadioButton) view.findViewById(R.id.slowButton);
        RadioButton Ordinary_RadioButton = (RadioButton) view.findViewById(R.id.normalButton);
        RadioButton Fast_RadioButton = (RadioButton) view.findViewById(R.id.fastButton);
        RadioButton VeryFast_RadioButton = (RadioButton) view.findViewById(R.id.superfastButton);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The popup is 30% of the display width; for example, a 1080 px wide display gives 324 px.
        popWindow = new PopupWindow(view, display.getWidth() * 30 / 100, WindowManager.LayoutParams.WRAP_CONTENT,
                false);

        // 设置动画效果
        popWindow.setAnimationStyle(R.anim.anim_pop);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        // Transparent background for the speed menu.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Anchored below the speed icon, shifted 100 px left and 22 px down.
        popWindow.showAsDropDown(main_title_imageview_right1, -100, 22);
        popWindow.update();

        // Preselects the button for the current tick period. The five values are 1000, 800, 600,
        // 400 and 200 ms, slowest to fastest; a longer period means slower playback.
        if (PlaySpeedGreed == 1000) {
            VerySlow_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 800) {
            Slow_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 600) {
            Ordinary_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 400) {
            Fast_RadioButton.setChecked(true);
        } else if (PlaySpeedGreed == 200) {
            VeryFast_RadioButton.setChecked(true);
        }

        // Any selection stores the new period and closes the menu.
        Speed_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.superslowButton) {
                    PlaySpeedGreed = 1000;
                    popWindow.dismiss();
                } else if (checkedId == R.id.slowButton) {
                    PlaySpeedGreed = 800;
                    popWindow.dismiss();
                } else if (checkedId == R.id.normalButton) {
                    PlaySpeedGreed = 600;
                    popWindow.dismiss();
                } else if (checkedId == R.id.fastButton) {
                    PlaySpeedGreed = 400;
                    popWindow.dismiss();
                } else if (checkedId == R.id.superfastButton) {
                    PlaySpeedGreed = 200;
                    popWindow.dismiss();
                }

                // While playing with data loaded, the timer is rebuilt at once, so the new period
                // applies from the next tick instead of after a pause.
                if (playCheckBox.isChecked()) {
                    if (AllDeviceHistoryList.size() > 0) {
                        try {
                            timer.cancel();
                            task.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        timer = new Timer();
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 100;
                                handler.sendMessage(message);
                            }
                        };
                        Log.i("PlaySpeedGreed", "PlaySpeedGreed=" + PlaySpeedGreed);
                        timer.schedule(task, 0, PlaySpeedGreed);
                    }
                }
            }
        });

    }

    /**
     * Converts dp to pixels. Adding 0.5 before the int cast rounds to the nearest pixel; for
     * example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // 自定义PopupWindow
    public void SettingPopupWindow() {

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View menuView = inflater.inflate(R.layout.history_setting_view, null, true);

        RadioGroup PlayMode_RadioGroup = (RadioGroup) menuView.findViewById(R.id.PlayMode_RadioGroup);
        RadioButton PlayMode_Line_RadioButton = (RadioButton) menuView.findViewById(R.id.PlayMode_Line_RadioButton);
        RadioButton PlayMode_Dot_RadioButton = (RadioButton) menuView.findViewById(R.id.PlayMode_Dot_RadioButton);
        RadioButton PlayMode_DotAndLine_RadioButton = (RadioButton) menuView
                .findViewById(R.id.PlayMode_DotAndLine_RadioButton);

        // Map模式
        PlayMode = globalVariablesp.getInt("PlayModeInt", PlayMode);

        // Checks the radio button for modes 0 to 2. A value outside that range checks none.
        switch (globalVariablesp.getInt("PlayModeInt", PlayMode)) {
            case 0:
                PlayMode_Line_RadioButton.setChecked(true);
                break;

            case 1:
                PlayMode_Dot_RadioButton.setChecked(true);
                break;

            case 2:
                PlayMode_DotAndLine_RadioButton.setChecked(true);
                break;
        }

        // Choices only update the PlayMode field. Nothing reaches the preferences until Confirm.
        PlayMode_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.PlayMode_Line_RadioButton:
                        PlayMode = 0;
                        break;
                    case R.id.PlayMode_Dot_RadioButton:
                        PlayMode = 1;
                        break;
                    case R.id.PlayMode_DotAndLine_RadioButton:
                        PlayMode = 2;
                        break;
                }
            }
        });

        // 信息框 查看 or 隐藏
        CheckBox InfoWindowCheckSwitchButton = (CheckBox) menuView.findViewById(R.id.InfoWindowCheckSwitchButton);
        // The saved value defaults to true, matching the tick handler's default for the same key.
        InfoWindowCheckSwitchButton.setChecked(globalVariablesp.getBoolean("InfoWindowCheck", true));
        InfoWindowCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                InfoWindowCheck = isChecked;
            }
        });

        // LBS 查看 or 隐藏
        CheckBox ShowLBSCheckSwitchButton = (CheckBox) menuView.findViewById(R.id.ShowLBSCheckSwitchButton);
        ShowLBSCheckSwitchButton.setChecked(globalVariablesp.getBoolean("ShowLBSCheck", false));
        ShowLBSCheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ShowLBSCheck = isChecked;
            }
        });

        CheckBox ShowWIFICheckSwitchButton = (CheckBox) menuView.findViewById(R.id.ShowWIFICheckSwitchButton);
        // Falls back to the field, which init loaded from the same key.
        ShowWIFICheckSwitchButton.setChecked(globalVariablesp.getBoolean("ShowWIFICheck", ShowWIFICheck));
        Log.i("ShowWIFICheck", "ShowWIFICheck=" + globalVariablesp.getBoolean("ShowWIFICheck", false));
        ShowWIFICheckSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ShowWIFICheck = isChecked;
            }
        });

        TextView Cancel_Text = (TextView) menuView.findViewById(R.id.Cancel_Text);
        Cancel_Text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingPopupWindow.dismiss();
                // Cancel writes no preferences. The tick and the fetch read the preferences first,
                // so unsaved toggles matter only for keys never saved. Playback resumes if points
                // remain in the current page.
                if (timeCount < CurrentDrawabledeviceHistoryList.size()) {
                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {

                    }
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 100;
                            handler.sendMessage(message);
                        }
                    };
                    timer.schedule(task, 0, PlaySpeedGreed);
                }
            }
        });
        TextView Confirm_Text = (TextView) menuView.findViewById(R.id.Confirm_Text);
        Confirm_Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SettingPopupWindow.dismiss();

                // commit writes synchronously, so the fetch and the ticks started just below
                // already see the new values.
                globalVariablesp.edit().putInt("PlayModeInt", PlayMode).putBoolean("InfoWindowCheck", InfoWindowCheck)
                        .putBoolean("ShowLBSCheck", ShowLBSCheck).putBoolean("ShowWIFICheck", ShowWIFICheck).commit();

                // The box is checked without firing its listener. The replay is then reset and
                // reloaded, so the new mode and the LBS/Wi-Fi filter apply from the first point.
                isUserCheck = false;
                playCheckBox.setChecked(true);
                isUserCheck = true;

                timeCount = 0;
                pointCount = 0;
                googleMap.clear();
                latLngList.clear();
                GetDeviceHistoryList.clear();
                CurrentDrawabledeviceHistoryList.clear();
                AllDeviceHistoryList.clear();
                asyncHistoryDAL = new AsyncHistoryDAL();
                asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(),
                        new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
                progressDialog.show();

            }
        });

        // A focusable popup centred over the screen, rebuilt each time the settings button is
        // pressed.
        SettingPopupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        SettingPopupWindow.setFocusable(true);
        SettingPopupWindow.setTouchable(true);
        SettingPopupWindow.setOutsideTouchable(true);
        SettingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        SettingPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        SettingPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);

    }

    // 设置信息框内容
    private void setView(int indext) {
        // Fills the shared info-window view from AllDeviceHistoryList at indext. An out-of-range
        // index is caught and leaves the previous texts.
        try {
            // The point's stored Time is converted by ToolsClass for display.
            popHistoryTime.setText(new ToolsClass().getStringToCal(AllDeviceHistoryList.get(indext).Time));
            popHistorySpeed.setText(getResources().getString(R.string.DevicesHistory_PopuView_Speed)
                    + AllDeviceHistoryList.get(indext).Speed
                    + getResources().getString(R.string.DevicesHistory_PopuView_SpeedUnit));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // GoolgeMap移动
    private void moveToPoint(LatLng ll) {
        // Only the first move of the activity's lifetime fixes zoom 14. isFirst is never set back,
        // so reloads keep the user's zoom.
        if (isFirst) {
            isFirst = false;
            // 首次定位使用缩放级别14
            CameraPosition cameraPosition = new CameraPosition.Builder().target(ll).zoom(14).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            // Later moves recentre on the point at the last zoom seen by the camera-change
            // listener.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(ll)
                    .zoom(zoomlevel).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Shows a modal tip. It is not cancelable, so only its confirm button closes it; the button's
     * empty listener leaves the default dismiss in place.
     */
    public void TipsAlertDialog(String TipsString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(TipsString);
        builder.setTitle(context.getResources().getString(R.string.app_Tips));
        builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
        builder.create().dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A replay still playing would otherwise keep ticking after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registers the picker callback through a static setter on each resume, so choices from
        // the date pickers return to this instance.
        DateTimePickDialogUtil.setonDateTimeSelectListener(dateTimeSelectListener);
        super.onResume();
    }

    class AsyncHistoryDAL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // ShowLbs is 1 when either the LBS or the Wi-Fi option is on, and 0 otherwise. The
            // saved preferences are read first, with the fields as fallbacks.
            int IsShowLBS = 0;
            if (globalVariablesp.getBoolean("ShowLBSCheck", ShowLBSCheck)) {
                IsShowLBS = 1;
            } else {
                if (globalVariablesp.getBoolean("ShowWIFICheck", ShowWIFICheck)) {
                    IsShowLBS = 1;
                } else {
                    IsShowLBS = 0;
                }
            }

            // 获取设备ID
            historyModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
            // params[0] is the start of the window. For a fresh load it is the UTC-converted start
            // text; for a follow-up page it is the Time of the last point of the current page.
            historyModel.StartTime = params[0];
            // The end time is read again from the text view on every fetch.
            historyModel.EndTime = new ToolsClass().getStringToUTC(endTimeText.getText().toString().trim());
            historyModel.MapType = Constant.MapType;
            historyModel.ShowLbs = IsShowLBS;
            historyModel.SelectCount = SelectCount;
            historyModel.Token = globalVariablesp.getString("Access_Token", "");

            // Returns the raw result string. Unless it is "NetworkError", onPostExecute takes the
            // parsed model from the same historyDAL.
            return historyDAL.History(historyModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // Network failure: the box is unchecked without firing its listener, the pending page
            // is dropped, and a toast is shown.
            if ("NetworkError".equals(result)) {
                isUserCheck = false;
                playCheckBox.setChecked(false);
                isUserCheck = true;
                try {
                    GetDeviceHistoryList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            } else {
                ReturnHistoryListModel returnHistoryListModel = new ReturnHistoryListModel();
                returnHistoryListModel = historyDAL.returnReturnHistoryListModel();
                try {
                    // State 0 or State 100 counts as success.
                    if (returnHistoryListModel.State == Constant.State_0.intValue()
                            || returnHistoryListModel.State == Constant.State_100.intValue()) {
                        // Replaces the pending page. The tick copies its items into the current
                        // page and then clears this list.
                        GetDeviceHistoryList = returnHistoryListModel.Items;
                        // timeCount is still 0 only for the first page of a load, so only then are
                        // the box checked and the timer started. For a follow-up page only the
                        // pending list is set, and the tick picks it up when the current page
                        // ends.
                        if (timeCount == 0 && GetDeviceHistoryList.size() > 0) {
                            isUserCheck = false;
                            playCheckBox.setChecked(true);
                            isUserCheck = true;

                            timer = new Timer();
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 100;
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(task, 0, PlaySpeedGreed);
                        } else if (timeCount == 0 && GetDeviceHistoryList.size() == 0) {
                            isUserCheck = false;
                            playCheckBox.setChecked(false);
                            isUserCheck = true;
                            GetDeviceHistoryList.clear();
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
                        }
                    } else {
                        // On failure only a first load, with nothing played yet, shows a tip. A
                        // failed follow-up leaves GetDeviceHistoryList empty, so playback ends
                        // after the current page.
                        if (AllDeviceHistoryList.size() == 0) {
                            isUserCheck = false;
                            playCheckBox.setChecked(false);
                            isUserCheck = true;

                            GetDeviceHistoryList.clear();
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_GetDataFailure));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome, including follow-up fetches, which never show the dialog.
            progressDialog.dismiss();
        }
    }

    /**
     * Draws one point per relayed timer message and manages page swaps, the prefetch and the end
     * of playback.
     */
    class UIChangedHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            try {
                // Page swap. When nothing is loaded yet, or the last point of the current page has
                // been drawn, the pending page is appended to AllDeviceHistoryList and becomes the
                // current page at timeCount 0. If the pending page is empty, the current page
                // becomes empty and the else branch ends the replay.
                if ((CurrentDrawabledeviceHistoryList.size() == 0)
                        || (timeCount == CurrentDrawabledeviceHistoryList.size())) {
                    AllDeviceHistoryList.addAll(GetDeviceHistoryList);
                    CurrentDrawabledeviceHistoryList.clear();
                    CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);
                    timeCount = 0;
                    GetDeviceHistoryList.clear();
                }
                Log.i("timeCount", "timeCount=" + timeCount);

                if (timeCount < CurrentDrawabledeviceHistoryList.size()) {

                    HistoryListModel historyListModel = CurrentDrawabledeviceHistoryList.get(timeCount);

                    // DataType "1", "2" and "3" select the gps, lbs and wifi location icons.
                    if (historyListModel.DataType.equals("1")) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_gps);
                    } else if (historyListModel.DataType.equals("2")) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_lbs);
                    } else if (historyListModel.DataType.equals("3")) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.device_location_wifi);
                    }

                    // Lat and Lng arrive as text and are parsed here.
                    double latitude = Double.parseDouble(historyListModel.Lat);
                    double longitude = Double.parseDouble(historyListModel.Lng);
                    LatLng latLng = new LatLng(latitude, longitude);

                    // Mode 0 clears the map on every tick, so only the newest marker remains and
                    // the full line is redrawn below. Modes 1 and 2 keep every marker.
                    if (globalVariablesp.getInt("PlayModeInt", PlayMode) == 1
                            || globalVariablesp.getInt("PlayModeInt", PlayMode) == 2) {
                    } else {
                        googleMap.clear();
                    }

                    // marker的title保存该点在列表中的序号
                    Marker marker = googleMap
                            .addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor).title(pointCount + ""));

                    // Fills the shared view before the info window is shown, so the window shows
                    // this point's time and speed.
                    setView(pointCount);
                    if (globalVariablesp.getBoolean("InfoWindowCheck", true)) {
                        marker.showInfoWindow();
                    } else {
                        marker.hideInfoWindow();
                    }


                    moveToPoint(latLng);
                    // 模式0和模式2描线
                    if (globalVariablesp.getInt("PlayModeInt", PlayMode) == 0
                            || globalVariablesp.getInt("PlayModeInt", PlayMode) == 2) {
                        // Example with 3 positions: in mode 0 the map was just cleared, so
                        // segments 0–1 and 1–2 are both redrawn. In mode 2 the earlier segments
                        // are still on the map, so only 1–2 is added.
                        latLngList.add(latLng);
                        if (latLngList.size() >= 2) {
                            if (globalVariablesp.getInt("PlayModeInt", PlayMode) == 0) {
                                for (int i = 1; i < latLngList.size(); i++) {
                                    googleMap.addPolyline(new PolylineOptions()
                                            .add(latLngList.get(i - 1), latLngList.get(i)).width(5)
                                            .color(0xAA00FF00).geodesic(true));
                                }
                            } else {
                                googleMap.addPolyline(new PolylineOptions()
                                        .add(latLngList.get(latLngList.size() - 2), latLngList.get(latLngList.size() - 1))
                                        .width(5).color(0xAA00FF00).geodesic(true));
                            }
                        }
                    }

                } else {
                    // End of playback: the box is unchecked without firing its listener, the timer
                    // is stopped, and an end tip is shown.
                    isUserCheck = false;
                    playCheckBox.setChecked(false);
                    isUserCheck = true;

                    try {
                        timer.cancel();
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TipsAlertDialog(getResources().getString(R.string.DevicesHistory_PlayEnd));
                }

                // Prefetch. size / 2 is integer division, so for a full 200-point page the next
                // page is requested when timeCount reaches 100, starting from the last point's
                // Time. A page shorter than SelectCount is treated as the last one.
                if (timeCount == (int) Math.ceil(CurrentDrawabledeviceHistoryList.size() / 2)
                        && (CurrentDrawabledeviceHistoryList.size() > 0
                        && CurrentDrawabledeviceHistoryList.size() == SelectCount)) {
                    asyncHistoryDAL = new AsyncHistoryDAL();
                    asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(),
                            CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size() - 1).Time);
                }

                // The counters are incremented after the prefetch check. After the end-of-play
                // branch, timeCount is left at 1 with an empty page, which the playCheckBox
                // listener reads as finished.
                timeCount++;
                pointCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The timer thread posts here. Each message 100 becomes a new message to UIChangedHandler,
     * which draws one point; other message codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                Message msg1 = UIChangedHandler.obtainMessage();
                UIChangedHandler.sendMessage(msg1);
            }
            super.handleMessage(msg);
        }
    };

    // 时间选择器监听器
    private DateTimePickDialogUtil.DateTimeSelectListener dateTimeSelectListener = new DateTimePickDialogUtil.DateTimeSelectListener() {
        @Override
        public void onDateTimeSelectListener(String DateTimeString, String mark) {

            // A start time is accepted only if it is not after the current end time. Accepting it
            // does not reload; it is used by the next load.
            if (mark.equals("Start")) {
                if (!DateTimeString.equals("")) {
                    try {
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Calendar selectdate = Calendar.getInstance();
                        Calendar enddate = Calendar.getInstance();
                        try {
                            // A parse failure is swallowed and leaves that Calendar at the current
                            // time, and the comparison then proceeds with that value.
                            selectdate.setTime(df.parse(DateTimeString));
                            enddate.setTime(df.parse(endTimeText.getText().toString()));
                        } catch (ParseException e) {
                        }

                        // A result of 0 or less means the chosen start is equal to or earlier than
                        // the end.
                        int result = selectdate.compareTo(enddate);
                        if (result <= 0) {
                            startTimeText.setText(DateTimeString);
                        } else {
                            TipsAlertDialog(
                                    getResources().getString(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime));
                        }
                    } catch (Exception e) {
                    }
                }

            } else if (mark.equals("End")) {
                if (!DateTimeString.equals("")) {
                    try {
                        Date curDate = new Date(System.currentTimeMillis());

                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Calendar selectdate = Calendar.getInstance();
                        Calendar startdate = Calendar.getInstance();
                        Calendar currentdate = Calendar.getInstance();
                        try {
                            selectdate.setTime(df.parse(DateTimeString));
                            startdate.setTime(df.parse(startTimeText.getText().toString()));
                            // Formatting and re-parsing truncates now to the minute, so an end
                            // time in the current minute is allowed; for example, at 14:35:40 the
                            // limit is 14:35.
                            currentdate.setTime(df.parse(df.format(curDate)));
                        } catch (ParseException e) {
                        }

                        // A future end time is rejected first, then one before the start time.
                        if (selectdate.compareTo(currentdate) > 0) {
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime));
                        } else if (selectdate.compareTo(startdate) < 0) {
                            TipsAlertDialog(getResources().getString(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime));
                        } else {
                            endTimeText.setText(DateTimeString);

                            // A valid end time resets everything and reloads, the same way as the
                            // settings Confirm.
                            isUserCheck = false;
                            playCheckBox.setChecked(true);
                            isUserCheck = true;

                            timeCount = 0;
                            pointCount = 0;
                            googleMap.clear();
                            latLngList.clear();
                            GetDeviceHistoryList.clear();
                            CurrentDrawabledeviceHistoryList.clear();
                            AllDeviceHistoryList.clear();
                            asyncHistoryDAL = new AsyncHistoryDAL();
                            asyncHistoryDAL.executeOnExecutor(Executors.newCachedThreadPool(), new ToolsClass().getStringToUTC(startTimeText.getText().toString().trim()));
                            progressDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

}
