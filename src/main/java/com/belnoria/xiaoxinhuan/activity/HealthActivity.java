/*
 * Shows one day of health readings for the device saved in shared preferences. The readings appear
 * on a five-page pager with a tab strip and controls for moving between days. onCreate reads the
 * device id and token, shows today's date and starts an AsyncTaskGetHealth for that date. The date
 * picker and the previous and next controls change the shown date, cancel any running task and
 * start a new one. A successful task stores the returned list model and step count in public
 * fields and replaces the pager adapter so its pages are built again, back on the page held in
 * selectPosition. Pages change only through the tabs, because the pager swallows touches;
 * setTabView keeps the highlight and the pager position in step.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Fragment.BloodPressNewFragment;
import com.belnoria.xiaoxinhuan.Fragment.BloodSugarFragment;
import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment;
import com.belnoria.xiaoxinhuan.Fragment.SleepingFragment;
import com.belnoria.xiaoxinhuan.Fragment.StepFragment;
import com.belnoria.xiaoxinhuan.Logic.GetHealthDAL;
import com.belnoria.xiaoxinhuan.Model.GetHealthModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHealthListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

public class HealthActivity extends SwipeBackActivity {
    /**
     * Set to this activity in onCreate before getView runs, because getView reads resources
     * through it while setting the title.
     */
    private Context context;
    private ImageView BackImageView;
    private TextView TitleText;
    /**
     * Filled only by a successful AsyncTaskGetHealth; it stays null until the first request
     * returns state 0.
     */
    public ReturnHealthListModel returnHealthListModel;
    private GetHealthModel getHealthModel;
    private GetHealthDAL getHealthDAL;
    /**
     * Step count from the last successful request; it keeps its previous value when a request
     * fails.
     */
    public int StepCount = 0;
    private HearthViewPageAdapter hearthViewPageAdapter;
    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;// 全局变量
    private RelativeLayout Content_RelativeLayout, stepTextRelativeLayout, sleepTextRelativeLayout,
            bloodPressRelativeLayout, heartRateRelativeLayout, bloodSugarRelativeLayout, After_RelativeLayout, Before_RelativeLayout, Date_RelativeLayout;
    private TextView stepTextView, sleepTextView, bloodSugar_TextView, bloodPressTextView, heartRateTextView, Date_TextView;
    private View stepView, sleepView, bloodPressView, bloodSugar_View, heartRateView;
    private ViewPager hearthViewPager;
    private Date curDate;// 日历对象
    /**
     * Holds the most recently started request, so each date change can cancel it before starting
     * the next.
     */
    private AsyncTaskGetHealth asyncTaskGetHealth;
    private String ChoseTimeString;
    /**
     * Pager position to restore after onPostExecute swaps in a new adapter; it is updated only
     * from onPageSelected.
     */
    private int selectPosition = 0;// 当前所选部分，默认为步数
    /**
     * Static, so one listener is shared by every instance of this activity and stays set after an
     * instance is destroyed, until setonGetHearthDateListener replaces it.
     */
    private static GetHearthDateListener getHearthDateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getView must run before the date text is set below, because Date_TextView is only looked
        // up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_view);
        context = this;
        // Device id defaults to -1 and the token to an empty string when the keys are missing;
        // both are copied into each request model.
        globalVariablesp = getSharedPreferences("globalvariable",
                Context.MODE_PRIVATE);
        getView();// 初始化控件
        getHealthDAL = new GetHealthDAL();
        getHealthModel = new GetHealthModel();
        getHealthModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        getHealthModel.Token = globalVariablesp.getString("Access_Token", "");
        progressDialog = new ToolsClass().createLoadingDialog(context, context
                .getResources().getString(R.string.app_Loding));
        // A cancelable dialog can be dismissed by back press; onPostExecute still dismisses it
        // when a request finishes.
        progressDialog.setCancelable(true);
        asyncTaskGetHealth = new AsyncTaskGetHealth();
        // 初始化步数数据
        getHealthDAL = new GetHealthDAL();
        getHealthModel = new GetHealthModel();
        getHealthModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        getHealthModel.Token = globalVariablesp.getString("Access_Token", "");
        // 当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The same yyyy-MM-dd form is parsed back by the date picker and passed to the request, so
        // all three must agree.
        ChoseTimeString = formatter.format(System.currentTimeMillis());
        Date_TextView.setText(ChoseTimeString);
        // 异步线程，初始化数据
        asyncTaskGetHealth = new AsyncTaskGetHealth();
        // Each request gets its own new cached thread pool rather than the shared serial executor.
        asyncTaskGetHealth.executeOnExecutor(Executors.newCachedThreadPool(),
                ChoseTimeString);
        progressDialog.show();
    }

    /**
     * Looks up every view, wires the tab, pager and date controls, then applies the tab visibility
     * saved in preferences; it must run after context is set.
     */
    public void getView() {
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
        TitleText.setText(context.getResources().getString(
                R.string.Health_Title));
        Content_RelativeLayout = (RelativeLayout) findViewById(R.id.Content_RelativeLayout);
        stepTextRelativeLayout = (RelativeLayout) findViewById(R.id.Step_RelativeLayout);
        sleepTextRelativeLayout = (RelativeLayout) findViewById(R.id.Sleeping_RelativeLayout);
        heartRateRelativeLayout = (RelativeLayout) findViewById(R.id.HeartRate_RelativeLayout);
        bloodPressRelativeLayout = (RelativeLayout) findViewById(R.id.BloodPressure_RelativeLayout);
        bloodSugarRelativeLayout = (RelativeLayout) findViewById(R.id.BloodSugar_RelativeLayout);
        stepTextView = (TextView) findViewById(R.id.Step_TextView);
        sleepTextView = (TextView) findViewById(R.id.Sleeping_TextView);
        heartRateTextView = (TextView) findViewById(R.id.HeartRate_TextView);
        bloodPressTextView = (TextView) findViewById(R.id.BloodPressure_TextView);
        bloodSugar_TextView = (TextView) findViewById(R.id.BloodSugar_TextView);
        stepTextRelativeLayout.setOnClickListener(onClickListener);
        sleepTextRelativeLayout.setOnClickListener(onClickListener);
        heartRateRelativeLayout.setOnClickListener(onClickListener);
        bloodPressRelativeLayout.setOnClickListener(onClickListener);
        bloodSugarRelativeLayout.setOnClickListener(onClickListener);
        stepView = (View) findViewById(R.id.Step_View);
        sleepView = (View) findViewById(R.id.Sleeping_View);
        heartRateView = (View) findViewById(R.id.HeartRate_View);
        bloodPressView = (View) findViewById(R.id.BloodPressure_View);
        bloodSugar_View = (View) findViewById(R.id.BloodSugar_View);
        hearthViewPager = (ViewPager) findViewById(R.id.Hearth_ViewPager);
        // Returning true consumes every touch, so the user cannot swipe pages and only
        // setCurrentItem from setTabView moves the pager.
        hearthViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        hearthViewPageAdapter = new HearthViewPageAdapter(getSupportFragmentManager());
        hearthViewPager.setAdapter(hearthViewPageAdapter);
        hearthViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabView(position);
                // Remembered so a rebuilt adapter in onPostExecute reopens the same page instead
                // of page 0.
                selectPosition = position;// 所选对象（显示的fragment）
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        Date_RelativeLayout = (RelativeLayout) findViewById(R.id.Date_RelativeLayout);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        curDate = new Date(System.currentTimeMillis());// 获取当前时间
        Date_TextView = (TextView) findViewById(R.id.Date_TextView);
        Date_TextView.setText(dateFormat.format(curDate));
        // Splits the shown yyyy-MM-dd text on "-" into year, month and day for the picker, so the
        // text must keep that three-part form.
        Date_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //选择日期
                DatePickerFragment datePicker = new DatePickerFragment(
                        Integer.valueOf(Date_TextView.getText().toString()
                                .split("-")[0]),// 年
                        Integer.valueOf(Date_TextView.getText().toString()
                                .split("-")[1]),// 月
                        Integer.valueOf(Date_TextView.getText().toString()
                                .split("-")[2]),// 日
                        false);
                datePicker
                        .setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {
                            @Override
                            public void selectDate(DatePicker view, int year,
                                                   int month, int day) {
                                // The picker month is zero-based, hence the +1; a month value of 8
                                // becomes "09" and 11 becomes "12", keeping two digits.
                                String strmonth = "";
                                if (month + 1 < 10) {
                                    strmonth = "0" + (month + 1);
                                } else {
                                    strmonth = "" + (month + 1);
                                }
                                String strday = "";
                                // Pads the day the same way, so 5 becomes "05" and the text stays
                                // in the yyyy-MM-dd form used for parsing and for the request.
                                if (day < 10) {
                                    strday = "0" + day;
                                } else {
                                    strday = "" + day;
                                }
                                Date_TextView.setText(year + "-" + strmonth
                                        + "-" + strday);
                                // 停止异步
                                try {
                                    // A cancelled AsyncTask skips onPostExecute, so an older,
                                    // slower request cannot overwrite the data for the newly
                                    // chosen date; failures are ignored.
                                    asyncTaskGetHealth.cancel(true);
                                } catch (Exception e) {

                                }
                                // A task instance runs only once, so every new date needs a fresh
                                // AsyncTaskGetHealth.
                                asyncTaskGetHealth = new AsyncTaskGetHealth();
                                asyncTaskGetHealth
                                        .executeOnExecutor(Executors
                                                        .newCachedThreadPool(),
                                                Date_TextView.getText()
                                                        .toString().trim());
                                progressDialog.show();
                            }
                        });
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });
        Before_RelativeLayout = (RelativeLayout) findViewById(R.id.Before_RelativeLayout);
        Before_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 前一天
                // The date returned by getSpecifiedDayBefore replaces the shown text first, and
                // that trimmed text then becomes the query date.
                Date_TextView.setText(ToolsClass
                        .getSpecifiedDayBefore(Date_TextView.getText()
                                .toString().trim()));
                // 停止异步
                try {
                    asyncTaskGetHealth.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskGetHealth = new AsyncTaskGetHealth();
                asyncTaskGetHealth.executeOnExecutor(
                        Executors.newCachedThreadPool(), Date_TextView.getText()
                                .toString().trim());
                progressDialog.show();
            }
        });
        After_RelativeLayout = (RelativeLayout) findViewById(R.id.After_RelativeLayout);
        After_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 后一天
                try {
                    // If DateCompare reports true for the following day against the current time,
                    // the date is left unchanged and no request starts.
                    if (new ToolsClass().DateCompare(
                            ToolsClass.getSpecifiedDayAfter(Date_TextView
                                    .getText().toString().trim()),
                            ToolsClass.getCurrentTime())) {
                        Toast.makeText(context,
                                HealthActivity.this.getResources().getString(R.string.app_max_today),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // The following day is computed a second time here from the still
                        // unchanged text, so both calls see the same input.
                        Date_TextView.setText(ToolsClass
                                .getSpecifiedDayAfter(Date_TextView.getText()
                                        .toString().trim()));
                        // 停止异步
                        try {
                            asyncTaskGetHealth.cancel(true);
                        } catch (Exception e) {
                        }
                        asyncTaskGetHealth = new AsyncTaskGetHealth();
                        asyncTaskGetHealth.executeOnExecutor(
                                Executors.newCachedThreadPool(),
                                Date_TextView.getText().toString().trim());
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    // Any exception from the date helpers is only printed, leaving the shown date
                    // and the current request as they were.
                    e.printStackTrace();
                }
            }
        });
        setHealthConfig();// 设置健康顶部参数
    }

    // 设置健康顶部参数
    public void setHealthConfig() {
        // Each flag defaults to false; these lines only make tabs visible and never hide one, so a
        // tab whose flag is false keeps the layout's initial visibility.
        if (globalVariablesp.getBoolean("Step", false)) {// 判断是否选择显示步数
            stepTextRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (globalVariablesp.getBoolean("Sleep", false)) {// 判断是否选择显示睡眠
            sleepTextRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (globalVariablesp.getBoolean("HeartRate", false)) {// 判断是否选择显示心率
            heartRateRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (globalVariablesp.getBoolean("BloodPressure", false)) {// 判断是否选择显示血压
            bloodPressRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (globalVariablesp.getBoolean("BloodSugar", false)) {// 判断是否选择显示血糖
            bloodSugarRelativeLayout.setVisibility(View.VISIBLE);
        }
        // 默认选中第一个显示的项目
        if (globalVariablesp.getBoolean("Step", false)) {// 判断是否选择显示步数
            // Chooses the first enabled tab in the fixed order step, sleep, heart rate, blood
            // pressure, blood sugar; if no flag is true, no tab is selected and the content area
            // is not shown here.
            this.setTabView(0);
        } else if (globalVariablesp.getBoolean("Sleep", false)) {// 判断是否选择显示睡眠
            this.setTabView(1);
        } else if (globalVariablesp.getBoolean("HeartRate", false)) {// 判断是否选择显示心率
            this.setTabView(2);
        } else if (globalVariablesp.getBoolean("BloodPressure", false)) {// 判断是否选择显示血压
            this.setTabView(3);
        } else if (globalVariablesp.getBoolean("BloodSugar", false)) {// 判断是否选择显示血糖
            this.setTabView(4);
        }
    }

    // 设置Title状态
    public void setTabView(int position) {
        // The content area becomes visible on the first tab selection, whether it comes from
        // preferences or a tap.
        Content_RelativeLayout.setVisibility(View.VISIBLE);
        // All tabs are reset before one is highlighted, so at most one tab is ever blue with its
        // indicator shown.
        this.setTitleNormal();
        // Tab indices 0 to 4 match the adapter's page positions, so the same number selects both
        // the tab and the page.
        hearthViewPager.setCurrentItem(position);
        switch (position) {
            case 0:
                // 步数
                stepTextView.setTextColor(context.getResources().getColor(
                        R.color.Color_Blue_Deep));
                stepView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 睡眠
                sleepTextView.setTextColor(context.getResources().getColor(
                        R.color.Color_Blue_Deep));
                sleepView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 心率
                heartRateTextView.setTextColor(context.getResources().getColor(
                        R.color.Color_Blue_Deep));
                heartRateView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 血压
                bloodPressTextView.setTextColor(context.getResources().getColor(
                        R.color.Color_Blue_Deep));
                bloodPressView.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 血糖
                bloodSugar_TextView.setTextColor(context.getResources()
                        .getColor(R.color.Color_Blue_Deep));
                bloodSugar_View.setVisibility(View.VISIBLE);
                break;
            // Positions outside 0 to 4 leave every tab in the normal state while the pager is
            // still asked to move.
            default:
                break;
        }
    }

    /**
     * Maps each tab layout id to its page index; the ids of any other view fall through with no
     * effect.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Step_RelativeLayout:
                    setTabView(0);
                    break;
                case R.id.Sleeping_RelativeLayout:// 睡眠
                    setTabView(1);
                    break;
                case R.id.HeartRate_RelativeLayout: // 心率
                    setTabView(2);
                    break;

                case R.id.BloodPressure_RelativeLayout: // 血压
                    setTabView(3);
                    break;

                case R.id.BloodSugar_RelativeLayout: // 血糖
                    setTabView(4);
                    break;
            }
        }
    };

    /**
     * Puts all five tab labels back to black and hides every underline view; setTabView relies on
     * this before it highlights one tab.
     */
    private void setTitleNormal() {
        stepTextView.setTextColor(context.getResources().getColor(
                R.color.Color_Black));
        sleepTextView.setTextColor(context.getResources().getColor(
                R.color.Color_Black));
        heartRateTextView.setTextColor(context.getResources().getColor(
                R.color.Color_Black));
        bloodPressTextView.setTextColor(context.getResources().getColor(
                R.color.Color_Black));// 血压
        bloodSugar_TextView.setTextColor(context.getResources().getColor(
                R.color.Color_Black));// 血糖
        stepView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        heartRateView.setVisibility(View.GONE);
        bloodPressView.setVisibility(View.GONE);// 血压
        bloodSugar_View.setVisibility(View.GONE);// 血糖
    }

    /**
     * Fetches one day of health data in the background and applies it on the main thread; the date
     * string in yyyy-MM-dd form is its only parameter.
     */
    class AsyncTaskGetHealth extends AsyncTask<String, Integer, String> {
        private GetHealthDAL healthDAL;

        @Override
        protected void onPostExecute(String resultString) {
            // The activity's getHealthDAL is replaced by the DAL of the task that finished, so
            // later reads see the latest response.
            getHealthDAL = healthDAL;
            // A result of "NetworkError" is treated as a connection failure; any other string
            // means the DAL's state code decides the outcome.
            if (!resultString.equals("NetworkError")) {
                // State 0 means success; 2001 and every other state show a message and keep the
                // data already on screen.
                if (getHealthDAL.returnState() == Constant.State_0) {
                    // 健康数据
                    returnHealthListModel = getHealthDAL.returnReturnHealthListModel();
                    StepCount = getHealthDAL.returnStepCount();// 获取当前步数
                    Log.i("Test", "StepCount=" + StepCount);
                    // A new adapter drops the pages built from earlier data, so each page is
                    // created again after the new model and step count are stored.
                    hearthViewPageAdapter = new HearthViewPageAdapter(getSupportFragmentManager());
                    hearthViewPager.setAdapter(hearthViewPageAdapter);
                    // Restores the page chosen before the refresh; setting an adapter alone would
                    // open page 0.
                    hearthViewPager.setCurrentItem(selectPosition);
                } else if (getHealthDAL.returnState() == Constant.State_2001) {
                    Toast.makeText(
                            context,
                            context.getString(R.string.app_State_2001), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(
                            context,
                            context.getString(R.string.Step_GetFailure), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.app_NetworkError), Toast.LENGTH_SHORT)
                        .show();
            }
            // The dialog is dismissed in every branch, including failures.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // 查询所选日期当天的数据（00:00:00 至 23:59:59）
            GetHealthModel model = new GetHealthModel();
            // A fresh model per request copies the id and token taken in onCreate, so tasks
            // running at the same time never share start and end times.
            model.DeviceId = getHealthModel.DeviceId;
            model.Token = getHealthModel.Token;
            // The day is queried from 00:00:00 to 23:59:59 of the given date; both ends are turned
            // into UTC strings by getStringToUTC.
            model.StartTime = new ToolsClass()
                    .getStringToUTC(params[0] + " 00:00:00");
            model.EndTime = new ToolsClass().getStringToUTC(params[0]
                    + " 23:59:59");
            // The DAL is kept in the task so onPostExecute can read its state, model and step
            // count for this request.
            healthDAL = new GetHealthDAL();
            return healthDAL.GetHealth(model);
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

    /**
     * Stores the listener in the static field, replacing any earlier one.
     */
    public static void setonGetHearthDateListener(GetHearthDateListener mGetHearthDateListener) {
        getHearthDateListener = mGetHearthDateListener;
    }

    // 心跳数据通知接口
    public interface GetHearthDateListener {
        /**
         * Receives a date string and a heart rate count.
         */
        public void onGetHearthDateListener(String Date, int HeartRateCount);
    }

    /**
     * Builds the five health pages on demand; a FragmentStatePagerAdapter can destroy and recreate
     * pages as the pager moves.
     */
    private class HearthViewPageAdapter extends FragmentStatePagerAdapter {
        public HearthViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions outside 0 to 4, which getCount keeps the pager from
            // requesting.
            Fragment ft = null;
            switch (position) {
                case 0:// 步数
                    ft = new StepFragment();
                    break;
                case 1:// 睡眠
                    ft = new SleepingFragment();
                    break;
                case 2:// 心率
                    // No heart-rate page exists; a blank one keeps the pager from failing on null.
                    ft = new Fragment();
                    break;
                case 3:// 血压
                    ft = new BloodPressNewFragment();
                    break;
                case 4:// 血糖
                    ft = new BloodSugarFragment();
                    break;
            }
            // Each call returns a new instance, so no page state is kept by the adapter itself.
            return ft;
        }

        /**
         * Five pages, one for each tab index that setTabView handles.
         */
        @Override
        public int getCount() {
            return 5;
        }
    }
}
