/*
 * Shows a device's step history as a bar chart with step, distance and calorie totals for one day,
 * one week or one month, loaded from a remote service. Clicks on the tab buttons, the arrows and
 * the date picker all change currentTime and then call setTitleTabView. That method derives
 * startDate and endDate for the active tab, updates the header texts and starts one of two
 * AsyncTasks. Each task's onPostExecute reads the result back from its DAL object, redraws the
 * chart through showDayStepChart or showChart, fills the totals and dismisses the shared loading
 * dialog. Dates pass between these steps as yyyy-MM-dd strings.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.HealthDayStepDAL;
import com.belnoria.xiaoxinhuan.Logic.HealthStepDAL;
import com.belnoria.xiaoxinhuan.Model.HealthDayStepModel;
import com.belnoria.xiaoxinhuan.Model.HealthDayStepRequestModel;
import com.belnoria.xiaoxinhuan.Model.HealthStepModel;
import com.belnoria.xiaoxinhuan.Model.HealthStepRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class StepActivity extends BaseActivity {

    private static final String TAG = "StepActivity";

    private Context context;
    private SharedPreferences globalVariablesp;
    private DatePickerFragment startTimePickerFragment;
    /**
     * The single pattern behind currentTime, startDate and endDate; back, next and the week and
     * month lookups all parse or format through it, so each of those strings must keep the
     * yyyy-MM-dd shape.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private Calendar calendar;
    private ToolsClass toolsClass;
    private BarChart mBarChart;
    /**
     * Chart buffers reused on every redraw; each show method clears all three first, so stale bars
     * from an earlier tab never remain.
     */
    private ArrayList<BarEntry> yValues = new ArrayList<>();
    private ArrayList<String> xValues = new ArrayList<>();
    /**
     * Step value per bar slot, index-aligned with xValues; it is built in full with zeros before
     * records are written into it by index.
     */
    private ArrayList<Float> XY_Coordinate = new ArrayList<>();

    private HealthStepRequestModel healthStepRequestModel;
    private HealthStepDAL healthStepDAL;
    private HealthStepModel healthStepModel;
    private AsyncTaskHealthStep asyncTaskHealthStep;

    private HealthDayStepRequestModel healthDayStepRequestModel;
    private HealthDayStepDAL healthDayStepDAL;
    private HealthDayStepModel healthDayStepModel;
    private AsyncTaskHealthDayStep asyncTaskHealthDayStep;

    private ImageView title_imageview;
    private ImageView main_title_imageview_right;
    private RadioButton radiobtn_today;
    private RadioButton radiobtn_week;
    private RadioButton radiobtn_month;
    private TextView date_textView;
    private TextView week_TextView;
    private ImageView Back_Image;
    private ImageView Next_Image;

    private TextView step_count_tv;
    private TextView step_km_tv;
    private TextView step_calories_tv;

    /**
     * Inclusive range sent to the week or month query; on the day tab both equal currentTime.
     */
    private String startDate = "";
    private String endDate = "";

    public static final int TAB_TODAY = 0;
    public static final int TAB_WEEK = 1;
    public static final int TAB_MONTH = 2;

    private Dialog loadingDialog;
    /**
     * The date the user is looking at and the anchor for every range; arrows and the picker change
     * only this, then setTitleTabView derives the rest.
     */
    private String currentTime;

    /**
     * Active tab, one of TAB_TODAY, TAB_WEEK or TAB_MONTH; back, next and the chart and totals
     * methods branch on it.
     */
    private int position = 0;
    /**
     * Number of bar slots for the week and month charts, set in setTitleTabView; the day chart
     * always uses 24 hourly slots instead.
     */
    private int dayCount;

    /**
     * Builds the two request models once from the "globalvariable" preferences; each later query
     * only fills in the date fields before it runs.
     */
    @Override
    public void init() {
        super.init();
        context = this;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        toolsClass = new ToolsClass();
        healthStepRequestModel = new HealthStepRequestModel();
        healthStepRequestModel.Imei = globalVariablesp.getString("IMEI", "");
        // The week and month request takes its offset from the stored TimeZone preference, while
        // the day request below asks ToolsClass for it.
        healthStepRequestModel.TimeOffset = globalVariablesp.getString("TimeZone", "");
        healthStepRequestModel.AppId = "75";
        healthStepRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthStepDAL = new HealthStepDAL();

        healthDayStepRequestModel = new HealthDayStepRequestModel();
        healthDayStepRequestModel.Imei = globalVariablesp.getString("IMEI", "");
        healthDayStepRequestModel.TimeOffset = toolsClass.GetTimeZone();
        healthDayStepRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthDayStepDAL = new HealthDayStepDAL();
    }

    @Override
    public void initView() {
        title_imageview = (ImageView) findViewById(R.id.back_imageview);
        radiobtn_today = (RadioButton) findViewById(R.id.radiobtn_today);
        radiobtn_week = (RadioButton) findViewById(R.id.radiobtn_week);
        radiobtn_month = (RadioButton) findViewById(R.id.radiobtn_month);
        date_textView = (TextView) findViewById(R.id.Date_TextView);
        week_TextView = (TextView) findViewById(R.id.Week_TextView);
        Back_Image = (ImageView) findViewById(R.id.Back_Image);
        Next_Image = (ImageView) findViewById(R.id.Next_Image);
        mBarChart = (BarChart) findViewById(R.id.chart);
        step_count_tv = (TextView) findViewById(R.id.step_count_tv);
        step_km_tv = (TextView) findViewById(R.id.step_km_tv);
        step_calories_tv = (TextView) findViewById(R.id.step_calories_tv);

        main_title_imageview_right = (ImageView) findViewById(R.id.main_title_imageview_right);
        main_title_imageview_right.setVisibility(View.VISIBLE);
        main_title_imageview_right.setImageResource(R.drawable.date_select_icon);

        // One dialog is shared by both tasks; it is shown when a query starts and dismissed at the
        // end of either onPostExecute.
        loadingDialog = toolsClass.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
    }

    /**
     * Every clickable view routes to this activity, so processClick below must handle each of
     * these ids.
     */
    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        date_textView.setOnClickListener(this);
        main_title_imageview_right.setOnClickListener(this);
        radiobtn_today.setOnClickListener(this);
        radiobtn_week.setOnClickListener(this);
        radiobtn_month.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    @Override
    public void initData() {
        initRadioButtonAndTime();
        initBarChar();
    }

    /**
     * 初始化当前时间和记录当前的Tab位置
     */
    private void initRadioButtonAndTime() {
        // All three dates start on the same day, so the first load is the day tab for today.
        startDate = formatter.format(new Date());
        endDate = formatter.format(new Date());
        currentTime = formatter.format(new Date());
        date_textView.setText(startDate);
        radiobtn_today.setChecked(true);
        // Selects the day tab and also starts the first network load, since setTitleTabView always
        // ends by querying.
        setTitleTabView(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_step;
    }

    private void initBarChar() {
        // Empty description and no-data texts keep the chart blank while a query is loading or
        // after it has been cleared.
        mBarChart.setDescription("");
        mBarChart.setNoDataText("");
        mBarChart.setNoDataTextDescription("");

        mBarChart.setDrawGridBackground(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setClickable(true);
        mBarChart.setDragEnabled(true);
        mBarChart.setScaleEnabled(true);

        mBarChart.setDrawBarShadow(false);
        mBarChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getAxisRight().setEnabled(true);
        // A colour with zero alpha hides the right axis line and labels while keeping the axis
        // itself enabled.
        mBarChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        mBarChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));
        mBarChart.getLegend().setEnabled(false);
        mBarChart.getAxisLeft().setDrawGridLines(true);
        mBarChart.animateX(0);
    }

    private void getDayStepCharData() {
        // No query is sent without a date; the day request needs only this one date, not a range.
        if (currentTime.isEmpty()) {
            return;
        }
        healthDayStepRequestModel.Date = currentTime;
        asyncTaskHealthDayStep = new AsyncTaskHealthDayStep();
        // Each call runs on a new cached thread pool, so requests never wait behind one another.
        asyncTaskHealthDayStep.executeOnExecutor(Executors.newCachedThreadPool());
        loadingDialog.show();
    }

    private void getCharData() {
        if (startDate.isEmpty() || endDate.isEmpty()) {
            return;
        }
        // The bare dates are widened to cover the whole first and last day, for example a single
        // day becomes its 00:00:00 to 23:59:59 span.
        healthStepRequestModel.StartDate = startDate + " 00:00:00";
        healthStepRequestModel.EndDate = endDate + " 23:59:59";
        asyncTaskHealthStep = new AsyncTaskHealthStep();
        asyncTaskHealthStep.executeOnExecutor(Executors.newCachedThreadPool());
        loadingDialog.show();
    }


    /**
     * 回退的日期查询
     *
     * @throws ParseException
     */
    private void back() throws ParseException {
        // Moves only currentTime back by one unit of the active tab; the caller must then run
        // setTitleTabView to rebuild the range and reload.
        switch (position) {
            case TAB_TODAY:
                currentTime = ToolsClass.getSpecifiedDayBefore(currentTime);
                break;
            case TAB_WEEK:
                // Any day inside the week works as the anchor, because setTitleTabView snaps it to
                // the week's first and last days.
                calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(currentTime));
                //  时间向前移动一周
                calendar.add(Calendar.DATE, -7);
                currentTime = formatter.format(calendar.getTime());
                break;
            case TAB_MONTH:
                // Calendar.add clamps the day of month, so stepping back from the 31st lands on
                // the last day of a shorter month instead of rolling over.
                calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(currentTime));
                //  时间向前移动一个月
                calendar.add(Calendar.MONTH, -1);
                currentTime = formatter.format(calendar.getTime());
                break;
            default:
                break;
        }
    }

    /**
     * 日期向后移动
     *
     * @throws ParseException
     */
    private void next() throws ParseException {
        // Mirror of back: the same units forward, and again only currentTime changes.
        switch (position) {
            case TAB_TODAY:
                currentTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                break;
            case TAB_WEEK:
                calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(currentTime));
                //  时间向后移动一周
                calendar.add(Calendar.DATE, 7);
                currentTime = formatter.format(calendar.getTime());
                break;
            case TAB_MONTH:
                // As in back, a day that is missing in the target month is clamped to that month's
                // last day.
                calendar = Calendar.getInstance();
                calendar.setTime(formatter.parse(currentTime));
                //  时间向后移动一个月
                calendar.add(Calendar.MONTH, 1);
                currentTime = formatter.format(calendar.getTime());
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field; every case copies it into this.position before the range
     * and labels are built, and the final dispatch also uses it.
     */
    public void setTitleTabView(int position) {
        switch (position) {
            // 当前Tab为天
            case TAB_TODAY:
                this.position = TAB_TODAY;
                // A one-day range; the day query itself reads currentTime directly rather than
                // these two values.
                startDate = currentTime;
                endDate = currentTime;
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                Log.i(TAG, "Tab" + this.position + " startDate=" + startDate + ",endDate=" + endDate);
                break;
            // 当前Tab为周
            case TAB_WEEK:
                this.position = TAB_WEEK;
                // The range is snapped to the boundaries of the week that contains currentTime.
                startDate = formatter.format(ToolsClass.getFirstDayOfWeek(currentTime));
                endDate = formatter.format(ToolsClass.getLastDayOfWeek(currentTime));
                date_textView.setText(ToolsClass.getWeekTimeQuantumStr(startDate, endDate));
                week_TextView.setText(R.string.kq_chart_week);
                dayCount = 7;
                Log.i(TAG, "Tab" + this.position + " startDate=" + startDate + ",endDate=" + endDate);
                break;
            // 当前Tab为月
            case TAB_MONTH:
                this.position = TAB_MONTH;
                startDate = formatter.format(ToolsClass.getFirstDayOfMonth(currentTime)); // 获取当前月第一天

                endDate = formatter.format(ToolsClass.getLastDayOfMonth(currentTime)); // 获取当前月最后一天
                date_textView.setText(ToolsClass.getMonthStr(currentTime));
                week_TextView.setText(R.string.kq_chart_month);
                // One spare slot lets the day-of-month parsed in showChart serve as the index, so
                // day 1 lands in slot 1 and slot 0 stays zero for any valid date.
                dayCount = ToolsClass.getMonthDayCount(currentTime) + 1;
                Log.i(TAG, "Tab" + this.position + " startDate=" + startDate + ",endDate=" + endDate);
                break;
            default:
                break;
        }
        // Only the day tab uses the hourly request; the week and month tabs share the ranged
        // request.
        if (position == TAB_TODAY) {
            getDayStepCharData();
        } else {
            getCharData();
        }
    }

    /**
     * Builds a 24-slot hourly chart whose x labels are the hour numbers, with every hour that has
     * no record left at zero.
     */
    private void showDayStepChart(List<HealthDayStepModel.ItemsBean> mData) {
        xValues.clear();
        yValues.clear();
        XY_Coordinate.clear();
        for (int i = 0; i < 24; i++) {
            XY_Coordinate.add(0f);
        }
        for (int i = 0; i < 24; i++) {
            xValues.add(String.valueOf(i));
        }
        for (int i = 0; i < mData.size(); i++) {
            String hour = mData.get(i).Hour;
            // Each record's Hour string becomes the slot index, so records may come in any order;
            // an hour outside the 0 to 23 range would throw here.
            XY_Coordinate.set(Integer.parseInt(hour), Float.valueOf(mData.get(i).Steps));
            Log.i(TAG, "data=" + mData.get(i).Hour + " step=" + mData.get(i).Steps + " distance="
                    + mData.get(i).Distance + " cariello=" + mData.get(i).Cariello);
        }

        for (int i = 0; i < XY_Coordinate.size(); i++) {
            // This chart API pairs a value with an x index, so slot i is drawn above label i.
            yValues.add(new BarEntry(XY_Coordinate.get(i), i));
        }
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setColor(Color.parseColor("#FE7902"));
        barDataSet.setDrawValues(false);
        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);
        // Labels and the one data set go into BarData together, then invalidate forces an
        // immediate redraw.
        BarData barData = new BarData(xValues, barDataSets);
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    /**
     * Draws the week or month chart; for any other position no slots are made and an empty data
     * set is set.
     */
    private void showChart(List<HealthStepModel.ItemsBean> mData) {
        xValues.clear();
        yValues.clear();
        XY_Coordinate.clear();
        // The week chart has seven slots labelled Monday to Sunday in that fixed order.
        if (position == TAB_WEEK) {
            for (int i = 0; i < dayCount; i++) {
                XY_Coordinate.add(0f);
            }
            xValues.add(getResources().getString(R.string.OrderSet_1006_Monday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Tuesday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Wednesday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Thursday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Friday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Saturday));
            xValues.add(getResources().getString(R.string.OrderSet_1006_Sunday));

            for (int i = 0; i < mData.size(); i++) {
                // Week records are placed by their position in the list, not by their Date field,
                // so the service must return them in Monday-first order.
                XY_Coordinate.set(i, Float.valueOf(mData.get(i).Steps));
                Log.i(TAG, "data=" + mData.get(i).Date + " step=" + mData.get(i).Steps + " distance="
                        + mData.get(i).Distance + " cariello=" + mData.get(i).Cariello);
            }
        } else if (position == TAB_MONTH) {
            // Month labels run from 0 up to dayCount minus 1, matching the extra zero slot created
            // in setTitleTabView.
            for (int i = 0; i < dayCount; i++) {
                XY_Coordinate.add(0f);
            }
            for (int i = 0; i < dayCount; i++) {
                xValues.add(String.valueOf(i));
            }
            for (int i = 0; i < mData.size(); i++) {
                String dayStr = mData.get(i).Date;
                String[] day = dayStr.split("-");
                // The third part of the yyyy-MM-dd Date string is the day of month and picks the
                // slot, so records may arrive in any order.
                XY_Coordinate.set(Integer.parseInt(day[2]), Float.valueOf(mData.get(i).Steps));
                Log.i(TAG, "data=" + mData.get(i).Date + " step=" + mData.get(i).Steps + " distance="
                        + mData.get(i).Distance + " cariello=" + mData.get(i).Cariello);
            }
        }

        // Every slot becomes one bar, so zero-step days are still drawn on the axis.
        for (int i = 0; i < XY_Coordinate.size(); i++) {
            yValues.add(new BarEntry(XY_Coordinate.get(i), i));
        }
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setColor(Color.parseColor("#FE7902"));
        barDataSet.setDrawValues(false);
        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);
        BarData barData = new BarData(xValues, barDataSets);
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    /**
     * The totals shown come from the model's own Step, Distance and Cariello fields, not from the
     * per-item sums in the loop.
     */
    private void showDayDetailData(List<HealthDayStepModel.ItemsBean> mData) {
        int step = 0;
        float distance = 0;
        float cariello = 0;
        for (int i = 0; i < mData.size(); i++) {
            step = step + mData.get(i).Steps;
            distance = distance + mData.get(i).Distance;
            cariello = cariello + mData.get(i).Cariello;
        }
        // The day tab reads the hourly model and the other tabs read the ranged model, each being
        // the model last stored by its task.
        if (position == TAB_TODAY) {
            step_count_tv.setText("");
            // setText with an empty string then append builds the value followed by a smaller grey
            // unit in one TextView.
            step_count_tv.append(healthDayStepModel.Step);
            step_count_tv.append(changTVsize(getResources().getString(R.string.kq_device_step_unit)));
            step_km_tv.setText("");
            step_km_tv.append(healthDayStepModel.Distance);
            step_km_tv.append(changTVsize(getResources().getString(R.string.kq_device_distance_unit)));

            step_calories_tv.setText("");
            step_calories_tv.append(healthDayStepModel.Cariello);
            step_calories_tv.append(changTVsize(getResources().getString(R.string.kq_device_cal_unit)));
        } else {
            step_count_tv.setText("");
            step_count_tv.append(healthStepModel.Step);
            step_count_tv.append(changTVsize(getResources().getString(R.string.kq_device_step_unit)));
            step_km_tv.setText("");
            step_km_tv.append(healthStepModel.Distance);
            step_km_tv.append(changTVsize(getResources().getString(R.string.kq_device_distance_unit)));
            step_calories_tv.setText("");
            step_calories_tv.append(healthStepModel.Cariello);
            step_calories_tv.append(changTVsize(getResources().getString(R.string.kq_device_cal_unit)));
        }

    }

    /**
     * Fills the three totals from healthStepModel, which the caller stores before calling this.
     */
    private void showWeekMonthDetailData(List<HealthStepModel.ItemsBean> mData) {
        int step = 0;
        float distance = 0;
        float cariello = 0;
        for (int i = 0; i < mData.size(); i++) {
            step = step + mData.get(i).Steps;
            distance = distance + mData.get(i).Distance;
            cariello = cariello + mData.get(i).Cariello;
        }

        step_count_tv.setText("");
        step_count_tv.append(healthStepModel.Step);
        step_count_tv.append(changTVsize(getResources().getString(R.string.kq_device_step_unit)));
        step_km_tv.setText("");
        step_km_tv.append(healthStepModel.Distance);
        step_km_tv.append(changTVsize(getResources().getString(R.string.kq_device_distance_unit)));

        step_calories_tv.setText("");
        step_calories_tv.append(healthStepModel.Cariello);
        step_calories_tv.append(changTVsize(getResources().getString(R.string.kq_device_cal_unit)));
    }


    /**
     * Wraps a unit label so it is drawn grey and at half the size of the number in front of it.
     */
    private SpannableString changTVsize(String str) {
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.Color_Gray_Shallow));
        // Both spans cover the whole string; EXCLUSIVE_EXCLUSIVE keeps them from spreading to text
        // appended later.
        ss.setSpan(redSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan ass = new RelativeSizeSpan(0.5f);
        ss.setSpan(ass, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Runs the ranged week or month query off the main thread; the returned string is unused, as
     * the outcome is read back from healthStepDAL.
     */
    private class AsyncTaskHealthStep extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return healthStepDAL.getHealthStep(healthStepRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A Constant.State_0 state from the DAL marks success; any other state shows the
            // network error toast and leaves the old chart and totals in place.
            if (healthStepDAL.returnState() == Constant.State_0) {
                healthStepModel = healthStepDAL.returnHealthStepModel();
                List<HealthStepModel.ItemsBean> mData = healthStepDAL.returnHealthStepModel().Items;
                // An empty item list clears the previous chart, while the totals below are still
                // refreshed.
                if (!mData.isEmpty()) {
                    showChart(mData);
                } else {
                    mBarChart.clear();
                }
                showWeekMonthDetailData(mData);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // Dismissed on both paths, so a failed request never leaves the loading dialog open.
            loadingDialog.dismiss();
        }
    }

    /**
     * The day-tab task, the same shape as AsyncTaskHealthStep but reading hourly records from
     * healthDayStepDAL.
     */
    private class AsyncTaskHealthDayStep extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return healthDayStepDAL.getHealthDayStep(healthDayStepRequestModel);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // healthDayStepModel is stored before showDayDetailData runs, because that method
            // reads its totals from this field.
            if (healthDayStepDAL.returnState() == Constant.State_0) {
                healthDayStepModel = healthDayStepDAL.returnHealthDayStepModel();
                List<HealthDayStepModel.ItemsBean> mData = healthDayStepDAL.returnHealthDayStepModel().Items;
                // As on the week and month path, an empty item list clears the chart and still
                // refreshes the totals.
                if (!mData.isEmpty()) {
                    showDayStepChart(mData);
                } else {
                    mBarChart.clear();
                }
                showDayDetailData(mData);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Handles every click registered in initListener; exceptions from date parsing are printed and
     * the view is left as it was.
     */
    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.radiobtn_today:
                setTitleTabView(TAB_TODAY);
                break;
            case R.id.radiobtn_week:
                setTitleTabView(TAB_WEEK);
                break;
            case R.id.radiobtn_month:
                setTitleTabView(TAB_MONTH);
                break;
            case R.id.Back_Image:
                try {
                    back();
                    // back moves only currentTime, so this call rebuilds the range, labels and
                    // data for the same tab.
                    setTitleTabView(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.Next_Image:
                try {
                    ToolsClass toolsClass = new ToolsClass();
                    // The limit check looks one day ahead on the day tab, and at the first day of
                    // the next week or month on the week and month tabs.
                    String nextDay = ToolsClass.getSpecifiedDayAfter(currentTime);
                    if (position != TAB_TODAY) {
                        // next mutates currentTime, so the value is saved and restored; this probe
                        // only works out the start of the next period.
                        String anchor = currentTime;
                        next();
                        nextDay = formatter.format(position == TAB_WEEK
                                ? ToolsClass.getFirstDayOfWeek(currentTime) : ToolsClass.getFirstDayOfMonth(currentTime));
                        currentTime = anchor;
                    }
                    // When DateCompare reports the probe date against the current time, the step
                    // is refused with the app_max_today message and nothing else changes.
                    if (toolsClass.DateCompare(nextDay, ToolsClass.getCurrentTime())) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                    } else {
                        // The real move happens only here, after the check has passed.
                        next();
                        String today = formatter.format(new Date());
                        // On the week or month tab the moved date can go past today; DateCompare
                        // decides when it is pulled back to today's date.
                        if (toolsClass.DateCompare(currentTime, today)) {
                            currentTime = today;
                        }
                        setTitleTabView(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.main_title_imageview_right:
                // 弹出日期选择器
                String[] currentDate = currentTime.split("-");
                // currentTime is split on "-" into year, month and day to seed the picker, which
                // relies on the yyyy-MM-dd format.
                startTimePickerFragment = new DatePickerFragment(Integer.parseInt(currentDate[0]), Integer.parseInt(currentDate[1]),
                        Integer.parseInt(currentDate[2]), false);
                startTimePickerFragment.setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {

                    @Override
                    public void selectDate(DatePicker view, int year, int month, int day) {
                        String m;
                        String dayStr;
                        // The picker reports a zero-based month, so one is added; month and day
                        // are padded to two digits to rebuild yyyy-MM-dd, for example month 2 and
                        // day 5 become "03" and "05".
                        if (month + 1 < 10) {
                            m = "0" + (month + 1);
                        } else {
                            m = "" + (month + 1);
                        }
                        if (day < 10) {
                            dayStr = "0" + day;
                        } else {
                            dayStr = "" + day;
                        }
                        date_textView.setText(year + "-" + m + "-" + dayStr);
                        currentTime = year + "-" + m + "-" + dayStr;
                        try {
                            // Cancels a pending ranged query before a new one starts; the empty
                            // catch also absorbs the case where no such task has been created yet.
                            asyncTaskHealthStep.cancel(true);
                        } catch (Exception e) {

                        }
                        // Reloads for the current tab, so choosing a date while on the week or
                        // month tab shows the whole period that contains it.
                        setTitleTabView(position);
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                break;
            default:
                break;
        }
    }
}
