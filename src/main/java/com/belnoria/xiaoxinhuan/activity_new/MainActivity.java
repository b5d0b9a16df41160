/*
 * Runs the main screen: a bottom RadioGroup drives a ViewPager of five fragments that cannot be
 * swiped, and each page change switches the title bar. Tab taps are gated on login state and a
 * stored device count, both read from the "globalvariable" preferences; a failed check opens
 * LoginActivity or reverts the selection. While the activity is resumed it runs
 * TimeIntervalService plus a receiver for its broadcast, and each tick refreshes the device
 * address and device list; GetDeviceInfoUtil then calls back so the device fragment reloads. It
 * also handles double-press Back to exit and passes raw touch events to registered listeners.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.MainTabAdapter;
import com.belnoria.xiaoxinhuan.Fragment.AlertFragment;
import com.belnoria.xiaoxinhuan.Fragment.FunctionFragment;
import com.belnoria.xiaoxinhuan.Fragment.HomeFragment;
import com.belnoria.xiaoxinhuan.Fragment.SupperBaseFragment;
import com.belnoria.xiaoxinhuan.Fragment.UserFragment;
import com.belnoria.xiaoxinhuan.Fragment.WeFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.GetDeviceInfoUtil;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.LazyViewPager;
import com.belnoria.xiaoxinhuan.view.NoScrollViewPager;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        LazyViewPager.OnPageChangeListener {
    //最下方Tab 的RadioGroup
    private RadioGroup mRadioGroup;
    //主页viewpager，装有0首页，1设备，2告警，3功能，4我的
    private NoScrollViewPager mContentViewPager;
    //首页
    private RadioButton home_RadioButton;
    /**
     * Static, so the first-Back flag is shared by every instance and stays set until the 2000 ms
     * timer in exitBy2Click clears it.
     */
    private static Boolean isExit = false;
    //viewpager要填充的fragment列表
    private List<SupperBaseFragment> mContentList;
    //title布局
    private RelativeLayout title_RelativeLayout;
    //title文字
    private TextView title_tv;
    private RadioButton tab_rb_home;
    /**
     * Pager positions: each value is the index of its fragment in mContentList and the page number
     * passed to onPageSelected.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_USER = 1;
    public static final int FRAGMENT_ALERT = 2;
    public static final int FRAGMENT_FUNCTION = 3;
    public static final int FRAGMENT_SETTING = 4;
    private Context context;
    private SharedPreferences globalVariablesp;
    private GetDeviceInfoUtil getDeviceInfoUtil;
    //定义时间间隔发送广播的广播接收者和广播过滤器
    private TimeIntervalReceiver timeIntervalReceiver;
    private IntentFilter intentFilter;
    /**
     * Used to start and stop TimeIntervalService; its TimeInterval extra, in milliseconds, is set
     * once in init.
     */
    private Intent timeIntervalIntent;
    //    动态申请权限
    private RxPermissions rxPermissions;
    //    当前选中的Tab
    private int currentTab = R.id.tab_rb_home;

    @Override
    public void init() {
        context = this;
        activityList.add(this);
        globalVariablesp = context.getSharedPreferences("globalvariable", MODE_PRIVATE);
        getDeviceInfoUtil = new GetDeviceInfoUtil();
//定义广播过滤器，设置接收广播
        intentFilter = new IntentFilter();
        // TimeIntervalReceiver compares against this same action built from the package name, so
        // both strings must be built the same way.
        intentFilter.addAction("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context));
        timeIntervalReceiver = new TimeIntervalReceiver();
//定义发送广播的间隔时间
        timeIntervalIntent = new Intent(context, TimeIntervalService.class);
        // RefreshValue is stored as a string of seconds, for example "30" gives 30 * 1000 = 30000
        // ms. A missing or empty value falls back to 10000 ms, and a non-numeric one makes
        // Integer.valueOf throw NumberFormatException.
        if (!"".equals(globalVariablesp.getString("RefreshValue", ""))) {
//String类型转换成int
            Integer RefreshValue = Integer.valueOf(globalVariablesp.getString("RefreshValue", ""));
            Log.i("RefreshSetting", "MainDrawValue=" + RefreshValue);
            timeIntervalIntent.putExtra("TimeInterval", RefreshValue * 1000);
        } else {
            timeIntervalIntent.putExtra("TimeInterval", 10000);
        }
        rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
    }

    @Override
    public void initView() {
        //title
        title_RelativeLayout = (RelativeLayout) findViewById(R.id.title_view);
        title_tv = (TextView) findViewById(R.id.main_title_textview);
        //tab的RadioGroup
        mRadioGroup = (RadioGroup) findViewById(R.id.content_rg);
        //首页
        home_RadioButton = (RadioButton) findViewById(R.id.tab_rb_home);
        // Both literals are equal, so this always holds and the home tab button is always hidden.
        if ("75".equals("75")) {
            home_RadioButton.setVisibility(View.GONE);
        }

        //viewpager，填充0-4的fragment
        mContentViewPager = (NoScrollViewPager) findViewById(R.id.content_vp);
//        首页
        tab_rb_home = (RadioButton) findViewById(R.id.tab_rb_home);
    }

    @Override
    public void initData() {
        //依次填充进viewpager
        mContentList = new ArrayList<>();
        // The list order must match the FRAGMENT_* constants: HomeFragment 0, UserFragment 1,
        // AlertFragment 2, FunctionFragment 3, WeFragment 4. The casts of
        // mContentList.get(FRAGMENT_USER) to UserFragment depend on this order.
        mContentList.add(new HomeFragment());
        mContentList.add(new UserFragment());
        mContentList.add(new AlertFragment());
        mContentList.add(new FunctionFragment());
        mContentList.add(new WeFragment());
        // The adapter is given the list itself, so pager positions follow list order.
        MainTabAdapter contentAdapter = new MainTabAdapter(getSupportFragmentManager(), mContentList);
        mContentViewPager.setAdapter(contentAdapter);
        // Asks for storage, location, audio and camera in one request; the subscriber does nothing
        // with the result, so nothing here changes when a permission is denied.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(granted -> {
                });

    }

    public void initPageSelect() {
        // The same test always holds here, so the device tab is the one checked at start.
        // initListener calls this after setting the RadioGroup listener, so the check runs
        // onCheckedChanged with its login and device-count gates.
        if("75".equals("75")){
            //默认显示设备界面
            mRadioGroup.check(R.id.tab_user_rb_user);
        }else
            //默认显示主页界面
            mRadioGroup.check(R.id.tab_rb_home);
    }

    @Override
    public void initListener() {
        //底部radiobutton切换事件监听
        mRadioGroup.setOnCheckedChangeListener(this);
        //主界面viewpager滑动事件监听
        mContentViewPager.setOnPageChangeListener(this);
        initPageSelect();
        //最终的地址信息回调
        getDeviceInfoUtil.setDeviceInfoListener(new GetDeviceInfoUtil.GetDeviceInfoListener() {
            @Override
            public void complete() {
                //通知设备页获取设备信息成功
                ((UserFragment) mContentList.get(FRAGMENT_USER)).getData();
                ((UserFragment) mContentList.get(FRAGMENT_USER)).getDeviceAddress();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Calling mRadioGroup.check inside this method fires it again with the new id. Example:
        // when logged out, tapping the alert tab opens LoginActivity and checks home, which
        // re-enters here and moves the pager to page 0. When logged in with DeviceCount 0, the
        // user, alert and function tabs show a toast and re-check currentTab, which starts as the
        // home tab.
        switch (checkedId) {
            case R.id.tab_rb_home: {
                mContentViewPager.setCurrentItem(FRAGMENT_HOME);
                currentTab = R.id.tab_rb_home;
            }
            break;
            case R.id.tab_user_rb_user: {
                if (isLogin()) {
                    if (getDeviceCount() <= 0) {
                        showToast(getString(R.string.kq_home_nodevice_tips));
                        mRadioGroup.check(currentTab);
                    } else {
                        mContentViewPager.setCurrentItem(FRAGMENT_USER);
                    }
                } else {
                    gotoActivity(LoginActivity.class, false);
                    mRadioGroup.check(R.id.tab_rb_home);
                }
            }
            break;
            case R.id.tab_rb_alert: {
                if (isLogin()) {
                    if (getDeviceCount() <= 0) {
                        showToast(getString(R.string.kq_home_nodevice_tips));
                        mRadioGroup.check(currentTab);
                    } else {
                        mContentViewPager.setCurrentItem(FRAGMENT_ALERT);
                    }
                } else {
                    gotoActivity(LoginActivity.class, false);
                    mRadioGroup.check(R.id.tab_rb_home);
                }
            }
            break;
            case R.id.tab_rb_function: {
                if (isLogin()) {
                    if (getDeviceCount() <= 0) {
                        showToast(getString(R.string.kq_home_nodevice_tips));
                        mRadioGroup.check(currentTab);
                    } else {
                        mContentViewPager.setCurrentItem(FRAGMENT_FUNCTION);
                    }
                } else {
                    gotoActivity(LoginActivity.class, false);
                    mRadioGroup.check(R.id.tab_rb_home);
                }
            }
            break;
            // The settings tab needs only a login, not a device.
            case R.id.tab_rb_we: {
                if (isLogin()) {
                    mContentViewPager.setCurrentItem(FRAGMENT_SETTING);
                    currentTab = R.id.tab_rb_we;
                } else {
                    gotoActivity(LoginActivity.class, false);
                    mRadioGroup.check(R.id.tab_rb_home);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * -1 is the "no user" marker for UserID (DeviceID when a watch logged in with its IMEI); any
     * other stored id counts as logged in.
     */
    public boolean isLogin() {
        // LoginType picks the key: when it equals Constant.LoginType_Device the DeviceID entry is
        // read, otherwise UserID. A missing LoginType defaults to -1 and so reads UserID.
        int id = globalVariablesp.getInt(globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device ? "DeviceID" : "UserID", -1);
        if (id == -1) {
            return false;
        }
        return true;
    }

    public int getDeviceCount() {
        // A missing key counts as zero devices, which blocks the device, alert and function tabs.
        return globalVariablesp.getInt("DeviceCount", 0);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int currentPage) {
        // Pages 1 and 2 set the whole title bar to GONE, so their text is not shown; pages 0, 3
        // and 4 show both the bar and the title.
        switch (currentPage) {
            case FRAGMENT_HOME: {
                title_RelativeLayout.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(R.string.kq_main_hometitle);
                break;
            }
            case FRAGMENT_USER: {
                title_tv.setText(R.string.kq_main_devicetitle);
                title_tv.setVisibility(View.INVISIBLE);
                title_RelativeLayout.setVisibility(View.GONE);
                break;
            }
            case FRAGMENT_ALERT: {
                title_RelativeLayout.setVisibility(View.GONE);
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(R.string.kq_main_alarmtitle);
                break;
            }
            case FRAGMENT_FUNCTION: {
                title_RelativeLayout.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(R.string.kq_main_functiontitle);
                break;
            }
            case FRAGMENT_SETTING: {
                title_RelativeLayout.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(R.string.kq_main_minetitle);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }


    @Override
    protected void processClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }

    /**
     * Inner class so it can reach mContentList and getDeviceInfoUtil; it is registered only
     * between onResume and onPause.
     */
    public class TimeIntervalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // On each tick it refreshes the address first, then starts a device list fetch that
            // passes the current login state.
            if (action.equals("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context))) {
                //收到广播后刷新设备信息
                ((UserFragment) mContentList.get(FRAGMENT_USER)).getDeviceAddress();
                getDeviceInfoUtil.getDeviceListInfo(context, isLogin());
            }
        }
    }

    public void startTimeIntervalService() {
//注册广播
        registerReceiver(timeIntervalReceiver, intentFilter);
//startService启动的service是单例的，不会重复启动，所以多次启动不用考虑限制
        startService(timeIntervalIntent);

    }

    public void stopTimeIntervalService() {
        unregisterReceiver(timeIntervalReceiver);
        stopService(timeIntervalIntent);
        getDeviceInfoUtil.stopAsync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false here; only Back is acted on, through exitBy2Click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        // The first press shows the hint and sets the flag for 2000 ms, and a second press inside
        // that window finishes the activity. The timer cancels itself after it clears the flag.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, R.string.app_DoubleClick, Toast.LENGTH_SHORT).show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped on every pause, so refreshes run only while the
        // screen is in the foreground. A logged-in user also gets an immediate fetch instead of
        // waiting for the first tick.
        startTimeIntervalService();
        if (isLogin()) {
            getDeviceInfoUtil.getDeviceListInfo(context, isLogin());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps receiver registration balanced with onResume.
        stopTimeIntervalService();
    }

    /**
     * Lets other components observe raw touches anywhere on the activity.
     */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    //保存监听的容器
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    //提供注册点击事件的方法
    public void registerMyTouchListener(MyTouchListener listener) {
        // Duplicates are allowed: a listener added twice is called twice per event and must be
        // removed twice.
        myTouchListeners.add(listener);
    }

    //提供取消注册的点击事件的方法
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners only observe, and the event always goes on to super afterwards. A listener
        // that registers or unregisters from inside onTouchEvent changes the list during this
        // loop, which makes the iterator throw ConcurrentModificationException.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
