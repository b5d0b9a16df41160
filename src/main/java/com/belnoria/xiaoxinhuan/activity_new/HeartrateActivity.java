/*
 * Shows one day's heart-rate readings for the device stored in shared preferences, as a line chart
 * plus maximum, minimum and average values. init builds one request model, initView binds the
 * views, and initData sets today's date, starts a background load and styles the chart. Each day
 * change from the arrows or the date picker rewrites currentTime, which getCharData turns into a
 * whole-day Start/End range before it starts a new AsyncTaskHealthHeartrate. That task's
 * onPostExecute runs on the UI thread, feeds the returned items to showChart and
 * showHeartRateData, and closes the loading dialog.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.belnoria.xiaoxinhuan.Fragment.DatePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.HealthByTypeDAL;
import com.belnoria.xiaoxinhuan.Model.HealthRequestModel;
import com.belnoria.xiaoxinhuan.Model.HeartrateAndBloodModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 心率图表
 */
public class HeartrateActivity extends BaseActivity {

    private static final String TAG = "HeartrateActivity";

    private ImageView title_imageview;//返回按钮

    private ImageView main_title_imageview_right;//日历

    private LineChart mLineChart;//图表

    private TextView heartrate_max_tv;//最大心率值

    private TextView heartrate_min_tv;//最小心率值

    private TextView heartrate_ave_tv;//平均心率值

    private Dialog loadingDialog; //加载数据Dialog;

    private Context context;

    private Context mContext;

    private HealthByTypeDAL healthHeartrateDAL;//心率

    private HealthRequestModel healthHeartrateRequestModel;//心率请求实体类

    private SharedPreferences globalVariablesp;//全局参数

    private AsyncTaskHealthHeartrate AsyncTaskHealthHeartrate;//心率异步加载

    private DatePickerFragment startTimePickerFragment;//日历选择

    private List<HeartrateAndBloodModel> healthHeartrateList;//心率数组

    private ImageView Back_Image;//左箭头

    private ImageView Next_Image;//右箭头

    private TextView date_textView;//确定日期

    private TextView week_TextView;//周几

    /**
     * currentTime is always kept in this yyyy-MM-dd form, because processClick splits it on '-'
     * into year, month and day, and getCharData appends clock times to it.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Empty until initDateTime runs, and getCharData returns early while it is empty, so no
     * request goes out without a day.
     */
    private String currentTime = "";//当前时间

    private ArrayList<Entry> yValues = new ArrayList<>();//Y轴

    private ArrayList<String> xValues = new ArrayList<>();//X轴

    /**
     * Holds the heart-rate values in chart order, one per item. It is refilled on each showChart
     * call and then copied into yValues as entries.
     */
    private ArrayList<Float> XY_Coordinate = new ArrayList<>();//坐标系


    @Override
    public void init() {
        super.init();
        context = this;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        healthHeartrateList = new ArrayList<>();
        //请求参数
        healthHeartrateRequestModel = new HealthRequestModel();
        // The IMEI and access token are read once here. Later loads change only Start and End on
        // this same model.
        healthHeartrateRequestModel.Imei = globalVariablesp.getString("IMEI", "");
        healthHeartrateRequestModel.TypeId = 1;
        healthHeartrateRequestModel.AppId = "75";
        healthHeartrateRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthHeartrateRequestModel.TimeOffset = new ToolsClass().GetTimeZone();
        healthHeartrateDAL = new HealthByTypeDAL();
    }

    @Override
    public void initView() {
        mContext = this;
        title_imageview = (ImageView) findViewById(R.id.main_title_imageview_left);
        title_imageview.setVisibility(View.VISIBLE);
        TextView title_textview = (TextView) findViewById(R.id.main_title_textview);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(getString(R.string.kq_device_heart));
        main_title_imageview_right = (ImageView) findViewById(R.id.main_title_imageview_right);
        main_title_imageview_right.setVisibility(View.VISIBLE);
        main_title_imageview_right.setImageResource(R.drawable.date_select_icon);
        week_TextView = (TextView) findViewById(R.id.Week_TextView);//设置周几
        week_TextView.setText(getString(R.string.kq_chart_today));
        Back_Image = (ImageView) findViewById(R.id.Back_Image);
        Next_Image = (ImageView) findViewById(R.id.Next_Image);
        date_textView = (TextView) findViewById(R.id.Date_TextView);

        mLineChart = (LineChart) findViewById(R.id.chart);

        heartrate_max_tv = (TextView) findViewById(R.id.heartrate_max_tv);

        heartrate_min_tv = (TextView) findViewById(R.id.heartrate_min_tv);

        heartrate_ave_tv = (TextView) findViewById(R.id.heartrate_ave_tv);

        ToolsClass tc = new ToolsClass();

        loadingDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
    }

    /**
     * getCharData runs before initBarChar, but its result reaches onPostExecute later through the
     * main thread, so the chart styling is already in place when data is set.
     */
    @Override
    public void initData() {
        //初始化时间
        initDateTime();
        //获取图表数据
        getCharData();
        //初始化图表
        initBarChar();
    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        main_title_imageview_right.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    /**
     * 初始化时间
     */
    public void initDateTime() {
        //取得当前日期
        currentTime = formatter.format(new Date());
        //设置当前日期
        date_textView.setText(currentTime);
    }

    /**
     * 获取图表数据
     */
    private void getCharData() {
        if (currentTime.isEmpty() || currentTime.isEmpty())
            return;
        // Start and End cover the whole calendar day. A currentTime of the form yyyy-MM-dd becomes
        // "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:59".
        healthHeartrateRequestModel.Start = currentTime + " " + "00:00:00";
        healthHeartrateRequestModel.End = currentTime + " " + "23:59:59";
        // A new task is built on every call because an AsyncTask can only be executed once.
        // Loads share the request model and the DAL, so the previous one is cancelled and they
        // run one at a time.
        if (AsyncTaskHealthHeartrate != null) {
            AsyncTaskHealthHeartrate.cancel(false);
        }
        AsyncTaskHealthHeartrate = new AsyncTaskHealthHeartrate();
        AsyncTaskHealthHeartrate.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // The dialog is shown once per load and is closed only in onPostExecute. A cancelled
        // AsyncTask does not reach onPostExecute, so the newest task is the one that closes it.
        loadingDialog.show();
    }

    /**
     * 初始化图表
     */
    private void initBarChar() {
        //不显示描述、网格背景
        mLineChart.setDescription("");
        // Empty no-data texts keep the chart blank, with no message, until the first result is
        // set.
        mLineChart.setNoDataText("");
        mLineChart.setNoDataTextDescription("");
        mLineChart.setDrawGridBackground(false);
        mLineChart.setTouchEnabled(true);
        mLineChart.setClickable(true);
        // 设置是否可以拖动
        mLineChart.setDragEnabled(true);
        // 设置是否可以缩放
        mLineChart.setScaleEnabled(true);
        //设置x轴显示文字
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //不显示网格
        mLineChart.getXAxis().setDrawGridLines(false);
        //启用右轴
        mLineChart.getAxisRight().setEnabled(true);
        //右轴线设为透明
        mLineChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        // 设置右轴文字颜色
        mLineChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));
        //LEGEND:图例
        mLineChart.getLegend().setEnabled(false);
        // 设置左轴绘制的线条
        mLineChart.getAxisLeft().setDrawGridLines(true);
        //动画出现效果
        mLineChart.animateX(0);
    }

    /**
     * 绘制表格
     *
     * @param list
     */
    private void showChart(List<HeartrateAndBloodModel.ItemsBean> list) {
        // All three buffers are cleared so each call draws only the given list. An empty list
        // gives an empty data set, which blanks the previous day's chart.
        xValues.clear();
        yValues.clear();
        XY_Coordinate.clear();
        for (int i = 0; i < list.size(); i++) {
            // Pre-filling with zeros sizes XY_Coordinate to list.size(), so the set(i, ...) calls
            // below stay in range.
            XY_Coordinate.add(0.0f);
        }
        //设置 X轴
        for (int i = list.size() - 1; i >= 0; i--) {
            //得到时间
            String date = list.get(i).LastUpdate.split(" ")[1];
            // Keeps only the HH:mm part of LastUpdate. A value of the form "yyyy-MM-dd 08:30:15"
            // is split on the space into "08:30:15" and cut to "08:30".
            xValues.add(date.substring(0, 5));
        }
        //设置 y轴
        int i = 0;
        // The list is read from its last item to its first, in the same order as the labels above,
        // so each value lines up with its time label. With 3 items, x=2 goes to position 0 and x=0
        // goes to position 2.
        for (int x = list.size() - 1; x >= 0; x--) {
            XY_Coordinate.set(i, (float) list.get(x).Heartbeat);
            i++;
            Log.i(TAG, "  hearate=" + (float) list.get(x).Heartbeat + "  items.size()=" +
                    list.size() + " LastUpdate=" + list.get(x).LastUpdate);
        }
        for (i = 0; i < XY_Coordinate.size(); i++) {
            // Entry(value, xIndex) ties each value to the label at the same index in xValues.
            yValues.add(new Entry(XY_Coordinate.get(i), i));
        }

        //创建折线
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        //隐藏数据点旁边的文字
        lineDataSet.setDrawValues(false);
        //折线宽度
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setDrawCircles(true);
        //拐点半径
        lineDataSet.setCircleSize(0.8f);
        //拐点中心颜色
        lineDataSet.setCircleColorHole(Color.parseColor("#FE7902"));
        //设置折事点颜色
        lineDataSet.setCircleColor(Color.parseColor("#FE7902"));
        //设置折线颜色
        lineDataSet.setColor(Color.parseColor("#FE7902"));
        //隐藏高亮点说明红色的线
        lineDataSet.setHighLightColor(0);
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        // The label list and the single data set are combined. setData replaces any earlier day's
        // data, and invalidate redraws the chart.
        LineData lineData = new LineData(xValues, lineDataSets);
        mLineChart.setData(lineData);
        mLineChart.invalidate();
    }

    /**
     * 显示最大，最小,平均
     */
    public void showHeartRateData(List<HeartrateAndBloodModel.ItemsBean> list) {
        // max starts at 0 and min takes the first reading, so both come from the real values. The
        // sum is collected in ave and divided at the end.
        float ave = 0;
        int max = 0;
        int min = 0;
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                min = list.get(0).Heartbeat;
            }
            ave += (float) list.get(i).Heartbeat;
            //最大
            if (list.get(i).Heartbeat > max) {
                max = list.get(i).Heartbeat;
            }
            //最小
            if (list.get(i).Heartbeat < min) {
                min = list.get(i).Heartbeat;
            }
            size++;
        }
        // For an empty list the divisor is forced to 1, so the average is 0/1 = 0 rather than 0/0
        // = NaN, and all three fields show 0.
        if (list.size() == 0)
            size = 1;
        heartrate_max_tv.setText(String.valueOf(max));
        heartrate_min_tv.setText(String.valueOf(min));
        // Rounds to two decimals. For readings 70, 72 and 75, the sum is 217 and 217/3 = 72.333.
        // Multiplied by 100 that is 7233.33, which rounds to 7233, and dividing by 100 gives
        // 72.33.
        heartrate_ave_tv.setText(String.valueOf(Math.round((ave / size) * 100) / (float) 100));
    }

    /**
     * 获取心率信息
     */
    private class AsyncTaskHealthHeartrate extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return healthHeartrateDAL.getHealth(healthHeartrateRequestModel);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both state 0 and state 200 count as success. Any other state only shows the
            // network-error toast and leaves the chart as it was.
            if (healthHeartrateDAL.returnState() == Constant.State_0.intValue() ||
                    healthHeartrateDAL.returnState() == Constant.State_200.intValue()) {
                List<HeartrateAndBloodModel.ItemsBean> list = healthHeartrateDAL
                        .returnHealthHeartrateModel().Items;
                if (list != null) {
                    //绘制图表
                    showChart(list);
                    //显示数值
                    showHeartRateData(list);
                } else {
                    // Null Items are treated as a day with no readings, so the chart and values
                    // are reset instead of still showing the previous day.
                    List<HeartrateAndBloodModel.ItemsBean> listA = new ArrayList<>();
                    //绘制图表
                    showChart(listA);
                    //显示数值
                    showHeartRateData(listA);
                }
            } else {
                Toast.makeText(context, context.getResources()
                        .getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs after both the success and the error branch, so the loading dialog never stays
            // open after this task finishes.
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.main_title_imageview_right:
                // currentTime is always yyyy-MM-dd here, so the three parts parse as year, month
                // and day to pre-set the picker.
                String[] timeArr = currentTime.split("-");
                startTimePickerFragment = new DatePickerFragment(Integer.parseInt(timeArr[0]), Integer
                        .parseInt(timeArr[1]), Integer.parseInt(timeArr[2]), false);
                startTimePickerFragment.setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {
                    @Override
                    public void selectDate(DatePicker view, int year, int monthOfYear,
                                           int dayOfMonth) {
                        //设置时间
                        String month = "";
                        String day = "";
                        // DatePicker months start at zero, hence the +1. Zero-padding keeps the
                        // yyyy-MM-dd form: month index 2 becomes "03", and day 7 becomes "07".
                        if (monthOfYear+1 < 10) {
                            month = "0" + (monthOfYear + 1);
                        } else {
                            month = "" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = "" + dayOfMonth;
                        }
                        currentTime = year + "-" + month + "-" + day;
                        //设置日期
                        date_textView.setText(currentTime);
                        //周几
                        week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                        //获取图表数据
                        try {
                            // The running task is cancelled before getCharData starts the next
                            // one. Any exception from this call is swallowed, so the reload still
                            // happens.
                            AsyncTaskHealthHeartrate.cancel(true);
                        } catch (Exception e) {
                        }
                        getCharData();
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                break;
            case R.id.Back_Image://左箭头
                // The back arrow has no lower limit. It moves one step with getSpecifiedDayBefore,
                // refreshes the date and weekday labels, then reloads.
                currentTime = ToolsClass.getSpecifiedDayBefore(currentTime);
                //设置日期
                date_textView.setText(currentTime);
                //周几
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                //获取图表数据
                getCharData();
                break;
            case R.id.Next_Image://右箭头
                try {
                    ToolsClass tc = new ToolsClass();
                    String nextDate = ToolsClass.getSpecifiedDayAfter(currentTime);
                    // If DateCompare returns true for the next day against the current time, a
                    // toast is shown and the return leaves the day unchanged. If the comparison
                    // throws, the stack trace is printed and the day still advances.
                    Boolean rs = tc.DateCompare(nextDate, ToolsClass.getCurrentTime());
                    if (rs) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recomputed from the same currentTime, so it gives the same day as nextDate
                // above.
                currentTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                //设置日期
                date_textView.setText(currentTime);
                //周几
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                //获取图表数据
                getCharData();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.heartrate_activity;
    }
}
