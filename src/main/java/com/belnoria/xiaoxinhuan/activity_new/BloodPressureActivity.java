/*
 * Shows one day of blood-pressure readings as a two-line chart and lets the user step back a day,
 * step forward a day or pick a date. initDateTime sets currentTime to today, and getCharData then
 * builds a full-day request from it and runs AsyncTaskHealthBloodPressure, which calls
 * HealthByTypeDAL off the UI thread. onPostExecute reads the DAL's state and hands the returned
 * items to showChart. That method rebuilds the shared x-label and entry lists on each call before
 * drawing. Every date change goes through processClick, which updates currentTime and the date and
 * weekday labels before fetching again.
 */
package com.belnoria.xiaoxinhuan.activity_new;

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
import java.util.concurrent.Executors;

public class BloodPressureActivity extends BaseActivity  {
    private static final String TAG = "BloodPressureActivity";
    /**
     * Holds the "globalvariable" preferences, which supply the IMEI and access token for the
     * request.
     */
    private SharedPreferences globalVariablesp;
    private Context context, mContext;
    private ImageView title_imageview, Back_Image, Next_Image, main_title_imageview_right;
    private TextView week_TextView, date_textView;
    private DatePickerFragment startTimePickerFragment;
    /**
     * The selected day as "yyyy-MM-dd". getCharData appends times to it and the date picker splits
     * it on "-", so it must keep this exact format.
     */
    private String currentTime = "";
    /**
     * Its pattern matches what processClick parses and what getCharData extends into "yyyy-MM-dd
     * HH:mm:ss" bounds.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The one in-flight fetch. getCharData cancels it before starting a new one, so only the
     * latest date's result reaches the chart.
     */
    private AsyncTaskHealthBloodPressure asyncTaskHealthBloodPressure;
    private HealthByTypeDAL healthBloodPressureDAL;
    /**
     * Created in init and never filled here. The chart is fed from the DAL's model instead.
     */
    private List<HeartrateAndBloodModel> healthBloodPressureList;
    /**
     * A single request object reused for every fetch. Imei, TypeId, AppId and Token are set once
     * in init, while Start and End are rewritten per day in getCharData.
     */
    private HealthRequestModel healthBloodPressureRequestModel;

    private LineChart mLineChart;
    /**
     * Chart entries for the first line (Diastolic). They are cleared and rebuilt on each showChart
     * call.
     */
    private ArrayList<Entry> yValues1 = new ArrayList<>();
    private ArrayList<Entry> yValues2 = new ArrayList<>();
    /**
     * One "HH:mm" label per reading, in the same order as the entries.
     */
    private ArrayList<String> xValues = new ArrayList<>();//存放x方向上点的数据
    /**
     * Scratch values aligned by index with the item list: XY_Coordinate1 holds Diastolic and
     * XY_Coordinate2 holds Shrink.
     */
    private ArrayList<Float> XY_Coordinate1 = new ArrayList<Float>();
    private ArrayList<Float> XY_Coordinate2 = new ArrayList<Float>();

    @Override
    public void init() {
        // Runs the base setup first, then fills the request model from stored preferences. A
        // missing key yields an empty string.
        super.init();
        context = this;
        globalVariablesp = context.getSharedPreferences("globalvariable", MODE_PRIVATE);
        healthBloodPressureList = new ArrayList<>();
        healthBloodPressureRequestModel = new HealthRequestModel();
        healthBloodPressureRequestModel.Imei = globalVariablesp.getString("IMEI", "");
        healthBloodPressureRequestModel.TypeId = 2;
        healthBloodPressureRequestModel.AppId = "YOUR_APP_ID";
        healthBloodPressureRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        healthBloodPressureDAL = new HealthByTypeDAL();

    }

    @Override
    public void initView() {
        mContext = this;
        title_imageview = (ImageView) findViewById(R.id.main_title_class_img);
        title_imageview.setVisibility(View.VISIBLE);
        TextView title_textview = (TextView) findViewById(R.id.main_title_text);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(getString(R.string.kq_device_bloodpre));//血压
        main_title_imageview_right = findViewById(R.id.main_title_imageview_right);
        main_title_imageview_right.setVisibility(View.VISIBLE);
        main_title_imageview_right.setImageResource(R.drawable.date_select_icon);
        week_TextView = findViewById(R.id.Week_TextView);
        week_TextView.setText(getString(R.string.kq_chart_today));//今天
        Back_Image = findViewById(R.id.Back_Image);
        Next_Image = findViewById(R.id.Next_Image);
        date_textView = findViewById(R.id.Date_TextView);
        mLineChart = (LineChart) findViewById(R.id.chart);
    }

    @Override
    public void initData() {
        // Order matters: currentTime must be set before getCharData, which returns early while it
        // is empty, and the chart must be configured before the first result arrives.
        initDateTime();
        initBarChar();
        getCharData();
    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        main_title_imageview_right.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    public void initDateTime() {
        // Starts on today's date, so the week label's initial "today" text matches it.
        currentTime = formatter.format(new java.util.Date());
        date_textView.setText(currentTime);
    }

    /**
     * 获取度数图表数据
     */
    private void getCharData() {
        // Guards against fetching before initDateTime has run. Both operands are the same check.
        if(currentTime.isEmpty() || currentTime.isEmpty()){
            return;
        }
        // Turns the day into an inclusive full-day range. For example, "yyyy-MM-dd" becomes
        // "yyyy-MM-dd 00:00:00" to "yyyy-MM-dd 23:59:59".
        healthBloodPressureRequestModel.Start = currentTime + " 00:00:00";
        healthBloodPressureRequestModel.End = currentTime + " 23:59:59";
        if (asyncTaskHealthBloodPressure != null) {
            // cancel(false) lets a running request finish, but AsyncTask then skips onPostExecute,
            // so a stale day cannot overwrite the chart.
            asyncTaskHealthBloodPressure.cancel(false);
        }
        asyncTaskHealthBloodPressure = new AsyncTaskHealthBloodPressure();
        // A new task is needed each time because an AsyncTask instance can execute only once.
        // SERIAL_EXECUTOR runs queued fetches one after another.
        asyncTaskHealthBloodPressure.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 初始化BarChar
     */
    private void initBarChar() {
        mLineChart.setDescription("");// 数据描述
        mLineChart.setNoDataText("");// 如果没有数据的时候，会显示这个，类似listview的emtpyview
        // 没有数据的时候显示的文字,如果为null,还是显示没有数据。设置为“”就不显示了
        mLineChart.setNoDataTextDescription("");
        mLineChart.setDrawGridBackground(false); // 是否显示表格颜色
        // Touch is off, so the drag and scale settings below have no effect while this stays
        // false.
        mLineChart.setTouchEnabled(false); // 设置是否可以触摸
        mLineChart.setClickable(true); // 设置是否可以点击
        mLineChart.setDragEnabled(true);// 是否可以拖拽
        mLineChart.setScaleEnabled(true);// 是否可以缩放

        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.getXAxis().setDrawGridLines(false);

        // The right axis is kept enabled, but its line and labels use a fully transparent colour
        // (#00000000), so it takes space without showing anything.
        mLineChart.getAxisRight().setEnabled(true);
        mLineChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        mLineChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));

        mLineChart.getLegend().setEnabled(false);   //隐藏图例
        mLineChart.getAxisLeft().setDrawGridLines(true);
        mLineChart.animateX(0);//设置动画
    }

    private void showChart(List<HeartrateAndBloodModel.ItemsBean> list) {

        // All five lists are shared fields, so they are emptied first. Otherwise a previous day's
        // points would remain alongside the new ones.
        xValues.clear();
        yValues1.clear();
        yValues2.clear();
        XY_Coordinate1.clear();
        XY_Coordinate2.clear();

        // Pre-fills with zeros so the set(i, ...) calls below have an index to replace.
        for (int i = 0; i < list.size(); i++) {
            XY_Coordinate1.add(0f);
            XY_Coordinate2.add(0f);
        }

        for (int i = 0; i < list.size(); i++) {
            // Takes the time part of LastUpdate and keeps hours and minutes. For example,
            // "yyyy-MM-dd 08:05:30" gives "08:05". The value must contain a space and a colon, or
            // the indexing throws.
            xValues.add(list.get(i).LastUpdate.split(" ")[1].split(":")[0] + ":" + list.get(i).LastUpdate.split(" ")[1].split(":")[1]);
        }

        for (int i = 0; i < list.size(); i++) {
            XY_Coordinate1.set(i,list.get(i).Diastolic);
            XY_Coordinate2.set(i,list.get(i).Shrink);
            Log.i(TAG, "  Diastolic=" + list.get(i).Diastolic + "  Shrink=" + list.get(i).Shrink);
        }

        for(int i =0; i<XY_Coordinate1.size(); i++){
            // Entry takes (value, xIndex), so point i lines up with label i in xValues.
            yValues1.add(new Entry(XY_Coordinate1.get(i), i));
            yValues2.add(new Entry(XY_Coordinate2.get(i), i));
        }

        // lineDataSet1 is built from Diastolic values and drawn yellow, and lineDataSet2 from
        // Shrink values and drawn red. The legend is hidden, so the label strings are not shown.
        LineDataSet lineDataSet1 = new LineDataSet(yValues1, "高压");
        LineDataSet lineDataSet2 = new LineDataSet(yValues2, "低压");
        lineDataSet1.setColor(Color.YELLOW);
        lineDataSet1.setDrawValues(false);//值线的显示
        lineDataSet1.setLineWidth(1.5f);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setHighlightEnabled(false);
        lineDataSet2.setColor(Color.RED);
        lineDataSet2.setDrawValues(false);//值线的显示
        lineDataSet2.setLineWidth(1.5f);
        lineDataSet2.setDrawCircles(false);
        lineDataSet2.setHighlightEnabled(false);

        ArrayList<LineDataSet> lineDataSetList = new ArrayList<>();
        lineDataSetList.add(lineDataSet1);
        lineDataSetList.add(lineDataSet2);

        // With an empty list this yields data with no points, which removes the previous lines
        // from the chart.
        LineData lineData = new LineData(xValues, lineDataSetList);
        mLineChart.setData(lineData);
        mLineChart.invalidate();// 刷新图表
    }


    @Override
    protected void processClick(View v) {

        switch (v.getId()) {
            case R.id.Back_Image://前一天
                // Stepping back has no lower bound. Each press moves one day and refetches.
                currentTime = ToolsClass.getSpecifiedDayBefore(currentTime);
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                getCharData();
                break;
            case R.id.Next_Image://后一天
                try {
                    ToolsClass tc = new ToolsClass();
                    // Blocks moving past today: when DateCompare returns true for the next day
                    // against the current time, a toast is shown and nothing changes.
                    String afterDay = ToolsClass.getSpecifiedDayAfter(currentTime);
                    if (tc.DateCompare(afterDay, ToolsClass.getCurrentTime())) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception ex) {
                    // If the comparison throws, the error is only printed, and the code still
                    // falls through to advance the day.
                    ex.printStackTrace();
                }
                currentTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                getCharData();
                break;
            case R.id.main_title_imageview_right://选择时间
                // Splits currentTime on "-" to seed the picker with year, month and day. This
                // relies on the "yyyy-MM-dd" format.
                String[] timeArr = currentTime.split("-");
                startTimePickerFragment = new DatePickerFragment(Integer.parseInt(timeArr[0]), Integer.parseInt(timeArr[1]), Integer.parseInt(timeArr[2]), false);
                startTimePickerFragment.setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener() {
                    @Override
                    public void selectDate(DatePicker view, int year, int month, int day) {
                        String strMonth = "", strDay = "";
                        // DatePicker months are zero-based, so 1 is added and the result is
                        // zero-padded. For example, month 0 with day 5 becomes "01" and "05". Day
                        // is used as given.
                        if (month + 1 < 10) {
                            strMonth = "0" + (month + 1);
                        } else {
                            strMonth = "" + (month + 1);
                        }

                        if (day < 10) {
                            strDay = "0" + day;
                        } else {
                            strDay = "" + day;
                        }
                        date_textView.setText(year + "-" + strMonth + "-" + strDay);
                        currentTime = year + "-" + strMonth + "-" + strDay;
                        week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                        try {
                            // Interrupts the running fetch. getCharData below also cancels it, and
                            // any exception from this call is ignored.
                            asyncTaskHealthBloodPressure.cancel(true);
                        } catch (Exception ex) {

                        }
                        getCharData();
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                break;
        }
    }

    private class AsyncTaskHealthBloodPressure extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Runs on a background thread. It fills the DAL's state and model, which onPostExecute
            // reads back on the UI thread.
            return healthBloodPressureDAL.getHealth(healthBloodPressureRequestModel);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // State_0 redraws the chart. Null Items draw an empty chart, which clears the old
            // lines. State 200 clears the chart and shows a no-data toast.
            if (healthBloodPressureDAL.returnState() == Constant.State_0) {
                Log.i("HttpURLConnection", "healthHeartrateRequestModel:result=12w3");
                // Items come from the model the DAL stored during doInBackground, not from the
                // returned string s.
                List<HeartrateAndBloodModel.ItemsBean> bloodPressureModels = healthBloodPressureDAL.returnHealthHeartrateModel().Items;
                if (bloodPressureModels != null) {
                    showChart(bloodPressureModels);
                } else {
                    showChart(new ArrayList<HeartrateAndBloodModel.ItemsBean>());
                }
            } else if (healthBloodPressureDAL.returnState() == Constant.State_200) {
                mLineChart.clear();
                Toast.makeText(context, context.getResources().getString(R.string.app_NoData), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("HttpURLConnection", "healthHeartrateRequestModel:result=awwae");
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public int getLayoutId() {
        // BaseActivity inflates this layout, which must contain every view id looked up in
        // initView.
        return R.layout.activity_blood_pressure;
    }
}
