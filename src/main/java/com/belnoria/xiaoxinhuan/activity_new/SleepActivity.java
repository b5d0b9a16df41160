/*
 * Shows one day's sleep record for the device stored in preferences as a deep-versus-light pie
 * chart, along with start, end and duration texts. The selected day is kept in currentTime as a
 * yyyy-MM-dd string. The back and next arrows and the date picker change it, update the date and
 * weekday labels, then call getCharData. getCharData puts that day's bounds into the shared
 * request template and starts an AsyncTaskHealthSleep. That task copies the template, fetches in
 * the background and, on the UI thread, passes the item list to showChart or shows a network-error
 * toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.HealthSleepDAL;
import com.belnoria.xiaoxinhuan.Model.HealthSleepModel;
import com.belnoria.xiaoxinhuan.Model.HealthSleepRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The lifecycle hooks below override BaseActivity; initData reads views that initView looks up, so
 * initView must run before it.
 */
public class SleepActivity extends BaseActivity {
    private static final String TAG = "sleep";
    private ImageView Back_Image, Next_Image, title_imageview, main_title_imageview_right;
    private PieChart mPieChart;
    private TextView date_textView, week_TextView;
    private Context context;
    /**
     * Selected day as yyyy-MM-dd; it stays empty until initDateTime runs, and getCharData does
     * nothing while it is empty.
     */
    private String currentTime = "";
    /**
     * Its pattern must match the "-" split in processClick and the time suffixes appended in
     * getCharData.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" HH时mm分ss秒");
    /**
     * Pie values and slice labels, both cleared and rebuilt by showChart on each result; index i
     * in yVals pairs with index i in xVals.
     */
    ArrayList<Entry> yVals;
    ArrayList<String> xVals;
    /**
     * Slice names in entry order: deep sleep at index 0, light sleep at index 1, matching the x
     * indexes used in showChart.
     */
    private String[] partiesNew;
    private SharedPreferences globalVariablesp;
    /**
     * The fetch started most recently, kept so the next request can cancel it.
     */
    private AsyncTaskHealthSleep asyncTaskHealthSleep;
    /**
     * Template whose app id, device id and token are set once in init; getCharData overwrites only
     * the time bounds on each call.
     */
    private HealthSleepRequestModel healthSleepRequestModel;
    private HealthSleepDAL healthSleepDAL;
    private Dialog loadingDialog;
    private DatePickerFragment startTimePickerFragment;
    private Context mContext;
    private TextView sleep_total, sleep_depth, sleep_mild, startTime_tv, endTime_tv;

    public SleepActivity() {
        yVals = new ArrayList<>();
        xVals = new ArrayList<>();
    }

    @Override
    public void init() {
        super.init();
        context = this;
        // A missing device id reads as -1 and a missing token as an empty string; neither is
        // checked before fetching.
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        healthSleepRequestModel = new HealthSleepRequestModel();
        healthSleepRequestModel.AppId = "75";
        healthSleepRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        healthSleepRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthSleepDAL = new HealthSleepDAL();
        partiesNew = new String[]{getString(R.string.kq_device_sleepdeep), getString(R.string.kq_device_sleeplight)};
    }

    @Override
    public void initView() {
        mContext = this;
        title_imageview = (ImageView) findViewById(R.id.main_title_imageview);
        title_imageview.setVisibility(View.VISIBLE);
        TextView title_textview = (TextView) findViewById(R.id.main_title_textview);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(getString(R.string.kq_device_sleep));

        main_title_imageview_right = (ImageView) findViewById(R.id.main_title_imageview_right);
        main_title_imageview_right.setVisibility(View.VISIBLE);
        main_title_imageview_right.setImageResource(R.drawable.date_select_icon);

        week_TextView = (TextView) findViewById(R.id.Week_TextView);
        week_TextView.setText(getString(R.string.kq_chart_today));
        Back_Image = (ImageView) findViewById(R.id.Back_Image);
        Next_Image = (ImageView) findViewById(R.id.Next_Image);
        date_textView = (TextView) findViewById(R.id.Date_TextView);
        mPieChart = (PieChart) findViewById(R.id.chart);

        sleep_total = (TextView) findViewById(R.id.sleep_total);
        sleep_depth = (TextView) findViewById(R.id.sleep_depth);
        sleep_mild = (TextView) findViewById(R.id.sleep_mild);
        startTime_tv = (TextView) findViewById(R.id.startTime_tv);
        endTime_tv = (TextView) findViewById(R.id.endTime_tv);

        ToolsClass tc = new ToolsClass();
        // Created once and reused: getCharData shows it and the task's onPostExecute dismisses it.
        loadingDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
    }

    @Override
    public void initData() {
        initDateTime();
        initPieChart();
        getCharData();

    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        main_title_imageview_right.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    /**
     * Today's date becomes the selected day and the date label; the weekday label keeps the today
     * text set in initView.
     */
    public void initDateTime() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        currentTime = formatter.format(curDate);
        date_textView.setText(currentTime);
    }

    /**
     * Percent values make each slice show its share of the total rather than seconds, zero hole
     * and transparent-circle radii draw a full pie, and the legend is hidden.
     */
    private void initPieChart() {
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 10, 5, 10);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(0f);
        mPieChart.setTransparentCircleRadius(0f);

        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);//图例图样隐藏
    }


    /**
     * For a selected day D the request spans D 00:00:00 to D 23:59:59, so one fetch covers exactly
     * that calendar day.
     */
    private void getCharData() {
        if (currentTime.isEmpty() || currentTime.isEmpty())
            return;
        healthSleepRequestModel.StartTime = currentTime + " 00:00:00";
        healthSleepRequestModel.EndTime = currentTime + " 23:59:59";
        // A cancelled AsyncTask skips onPostExecute, so an older reply never reaches showChart;
        // the dialog then stays up until the new task finishes.
        if (asyncTaskHealthSleep != null)
            asyncTaskHealthSleep.cancel(true);
        asyncTaskHealthSleep = new AsyncTaskHealthSleep();
        // Each call starts its task on a new pool after cancelling the previous one, so a reply
        // for an earlier date is not shown.
        asyncTaskHealthSleep.executeOnExecutor(Executors.newCachedThreadPool());
        loadingDialog.show();
    }

    private SpannableString changTVsize(String text) {
        SpannableString sp;
        sp = new SpannableString(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.Color_Gray_Shallow));
        sp.setSpan(redSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.5f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字大小，这种方法可以设置相对的大小
        return sp;
    }

    /**
     * 显示图表
     *
     * @param SleepItems 睡眠数据
     */
    private void showChart(List<HealthSleepModel.SleepItemsBean> SleepItems) {
        //设置数据
        yVals.clear();
        xVals.clear();
        Log.i(TAG, "sleep_size=" + SleepItems.size());
        // Only the first item is used, and a first item with TotalSec 0 is treated the same as an
        // empty list.
        if (SleepItems.size() > 0 && SleepItems.get(0).TotalSec != 0) {
            // Each time is the text after the "T" cut to five characters, so a time part of
            // 22:30:15 shows as 22:30.
            startTime_tv.setText(SleepItems.get(0).StartTime.split("T")[1].substring(0, 5));
            endTime_tv.setText(SleepItems.get(0).EndTime.split("T")[1].substring(0, 5));
            sleep_total.setText(ToolsClass.formatTime(Long.valueOf(SleepItems.get(0).TotalSec)));
            sleep_depth.setText(ToolsClass.formatTime(Long.valueOf(SleepItems.get(0).DeepSleepSec)));
            sleep_mild.setText(ToolsClass.formatTime(Long.valueOf(SleepItems.get(0).LightSleepSec)));
            // Deep sleep is x index 0 and light sleep x index 1, the same order as partiesNew and
            // the two colours added below.
            yVals.add(new Entry(SleepItems.get(0).DeepSleepSec, 0));
            yVals.add(new Entry(SleepItems.get(0).LightSleepSec, 1));
            Log.i(TAG, "DeepSleepSec=" + SleepItems.get(0).DeepSleepSec + " LightSleepSec=" + SleepItems.get(0).LightSleepSec);
            // A slice with zero seconds gets a blank label so no name is drawn on it; with deep 0
            // and light 3600, xVals becomes a blank followed by the light-sleep name.
            for (int i = 0; i < partiesNew.length; i++) {
                if (yVals.get(i).getVal() == 0) {
                    xVals.add(" ");
                } else
                    xVals.add(partiesNew[(i) % partiesNew.length]);

            }
        } else {
            // Placeholder: one slice of value 100 labelled with the no-data text and drawn grey,
            // with every text field cleared.
            yVals.add(new Entry(100, 0));
            xVals.add(getResources().getString(R.string.app_Data_Empty));
            startTime_tv.setText("");
            endTime_tv.setText("");
            sleep_total.setText("");
            sleep_depth.setText("");
            sleep_mild.setText("");
            Log.i(TAG, "无数据");
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The colour count matches each branch's entry count: two colours for the two sleep
        // slices, one grey for the placeholder.
        if (SleepItems.size() > 0 && SleepItems.get(0).TotalSec != 0) {
            colors.add(Color.parseColor("#2B018B"));
            colors.add(Color.parseColor("#67BFE3"));

        } else
            colors.add(Color.parseColor("#C8C8C8"));
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // With percent values on, the labels show shares, so deep 5400 and light 3600 seconds show
        // as 60.0 % and 40.0 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        // Redraws the chart with the data set above.
        mPieChart.invalidate();
    }



    @Override
    protected void processClick(View view) {
        String msg = "";
        switch (view.getId()) {
            case R.id.Back_Image:
                // Steps one day back with no lower limit, then refreshes both labels and reloads.
                currentTime = ToolsClass.getSpecifiedDayBefore(currentTime);
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                getCharData();
                break;
            case R.id.Next_Image:
                // Stays false if the date comparison throws, and in that case the step forward
                // goes ahead.
                boolean dayAfterToday = false;
                try {
                    ToolsClass tc = new ToolsClass();
                    String dayAfter = ToolsClass.getSpecifiedDayAfter(currentTime);
                    dayAfterToday = tc.DateCompare(dayAfter, ToolsClass.getCurrentTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A step past today is refused with a toast and no reload, leaving currentTime
                // unchanged.
                if (dayAfterToday) {
                    msg = getResources().getString(R.string.app_max_today);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                currentTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                getCharData();
                break;
            case R.id.main_title_imageview_right:
                // Relies on currentTime being yyyy-MM-dd; the month handed to the picker is the
                // 1-based number taken from that string.
                final String[] Currents = currentTime.split("-");
                final int year = Integer.parseInt(Currents[0]);
                final int mouth = Integer.parseInt(Currents[1]);
                final int day = Integer.parseInt(Currents[2]);

                startTimePickerFragment = new DatePickerFragment(year, mouth, day, false);
                startTimePickerFragment
                        .setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {
                            @Override
                            public void selectDate(DatePicker view, int year,
                                                   int monthOfYear, int dayOfMonth) {
                                String Month = "";
                                String Day = "";
                                // DatePicker months are zero-based, so one is added and single
                                // digits are zero-padded: monthOfYear 2 and dayOfMonth 7 give 03
                                // and 07, keeping the yyyy-MM-dd form the rest of the class
                                // parses.
                                if (monthOfYear + 1 < 10) {
                                    Month = "0" + (monthOfYear + 1);
                                } else {
                                    Month = "" + (monthOfYear + 1);
                                }
                                if (dayOfMonth < 10) {
                                    Day = "0" + dayOfMonth;
                                } else {
                                    Day = "" + dayOfMonth;
                                }

                                date_textView.setText(year + "-" + Month + "-"
                                        + Day);
                                currentTime = year + "-" + Month + "-" + Day;
                                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                                // Any exception from this cancel is ignored; getCharData cancels
                                // the current task again before starting a new one.
                                try {
                                    asyncTaskHealthSleep.cancel(true);
                                } catch (Exception e) {
                                }
                                getCharData();
                            }
                        });
                startTimePickerFragment.show(getSupportFragmentManager(),
                        "startTimePickerFragment");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep;
    }

    /**
     * 查询睡眠数据
     */
    private class AsyncTaskHealthSleep extends AsyncTask<Integer, String, String> {
        /**
         * Each task owns its DAL, so returnState and returnHealthSleepModel in onPostExecute
         * reflect only this task's call.
         */
        private final HealthSleepDAL dal = new HealthSleepDAL();
        private final HealthSleepRequestModel request = new HealthSleepRequestModel();

        /**
         * Copies the shared template on the UI thread when the task is created, so a later edit
         * for another day cannot alter a request already in flight.
         */
        AsyncTaskHealthSleep() {
            request.AppId = healthSleepRequestModel.AppId;
            request.DeviceId = healthSleepRequestModel.DeviceId;
            request.Token = healthSleepRequestModel.Token;
            request.StartTime = healthSleepRequestModel.StartTime;
            request.EndTime = healthSleepRequestModel.EndTime;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Runs off the UI thread; onPostExecute ignores the returned string and reads the
            // results from the DAL instead.
            return dal.getHealthSleep(request);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // State_0 counts as success; a null item list is replaced by an empty one so showChart
            // draws the no-data placeholder.
            if (dal.returnState() == Constant.State_0) {
                List<HealthSleepModel.SleepItemsBean> SleepItems = dal
                        .returnHealthSleepModel().SleepItems;
                if (SleepItems != null) {
                    showChart(SleepItems);
                } else {
                    List<HealthSleepModel.SleepItemsBean> emptyList = new ArrayList<>();
                    showChart(emptyList);
                }
            } else {
                // On any other state the chart and text fields keep whatever they showed before.
                Toast.makeText(context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // Dismissed in both branches, after any chart update.
            loadingDialog.dismiss();
        }
    }
}
