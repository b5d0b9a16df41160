/*
 * Shows one day of a device's temperature history as a line chart with that day's highest and
 * lowest readings, and lets the user step to the previous or next day or pick a date. The selected
 * day is kept as a "yyyy-MM-dd" string in currentTime, which every date control updates before
 * calling getCharData. getCharData fills the shared request model with that day's start and end
 * times and starts a background task that queries the data layer. When the task finishes on the UI
 * thread, its result list feeds both showChart and showTemperatureData. The loading dialog is
 * shown at each query and dismissed when the task finishes.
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
import com.belnoria.xiaoxinhuan.Logic.GetHistoryTiWenPoDAL;
import com.belnoria.xiaoxinhuan.Model.HistoryTiWenPoModel;
import com.belnoria.xiaoxinhuan.Model.HistoryTiWenPoRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class TemperatureActivity extends BaseActivity {
    private SharedPreferences globalVariablesp;
    private Context context;
    private static final String TAG = "TemperatureActivity";
    /**
     * Keeps the running query so that starting a new one can cancel it first.
     */
    private AsyncTaskGetHistoryTiWenPo asyncTaskGetHistoryTiWenPo;
    /**
     * Built once in init; getCharData rewrites its StartTime and End on each query, and the
     * background thread reads it in doInBackground.
     */
    private HistoryTiWenPoRequestModel historyTiWenPoRequestModel;
    private GetHistoryTiWenPoDAL getHistoryTiWenPoDAL;
    private Dialog loadingDialog;
    private Context mContext;
    // 标题相关
    private ImageView title_imageview, main_title_imageview_right;

    private TextView week_TextView, date_textView;
    private ImageView Back_Image, Next_Image;

    private DatePickerFragment startTimePickerFragment;

    private LineChart mLineChart;
    private TextView temperature_max_tv, temperature_min_tv;

    // 时间
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays empty until initDateTime runs; getCharData does nothing while it is empty, and
     * processClick splits it on "-" when opening the date picker.
     */
    private String currentTime = "";
    // ArrayList变量
    private ArrayList<Entry> yValues = new ArrayList<Entry>();
    private ArrayList<String> xValues = new ArrayList<String>();
    private ArrayList<Float> XY_Coordinate = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        context = this;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        historyTiWenPoRequestModel = new HistoryTiWenPoRequestModel();
        // The device IMEI saved in the "globalvariable" preferences; an empty string is sent if
        // none was stored.
        historyTiWenPoRequestModel.IMEI = globalVariablesp.getString("IMEI", "");
        historyTiWenPoRequestModel.TimeOffset = new ToolsClass().GetTimeZone();

        getHistoryTiWenPoDAL = new GetHistoryTiWenPoDAL();


    }

    @Override
    public void initView() {
        mContext = this;
        title_imageview = (ImageView) findViewById(R.id.main_title_button_left);
        title_imageview.setVisibility(View.VISIBLE);

        TextView title_textview = (TextView) findViewById(R.id.main_title_textview_left);
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText(getString(R.string.kq_device_temperature));

        main_title_imageview_right = (ImageView) findViewById(R.id.main_title_button_right);
        main_title_imageview_right.setVisibility(View.VISIBLE);
        main_title_imageview_right.setImageResource(R.drawable.date_select_icon);

        week_TextView = (TextView)findViewById(R.id.Week_TextView);
        week_TextView.setText(getString(R.string.kq_chart_today));

        Back_Image = (ImageView)findViewById(R.id.Back_Image);
        Next_Image = (ImageView)findViewById(R.id.Next_Image);

        date_textView = (TextView)findViewById(R.id.Date_TextView);
        mLineChart = (LineChart)findViewById(R.id.chart);

        // 最高、最低
        temperature_max_tv = (TextView)findViewById(R.id.temperature_max_tv);
        temperature_min_tv = (TextView)findViewById(R.id.temperature_min_tv);

        ToolsClass tc = new ToolsClass();
        // A single dialog instance, reused by every query.
        loadingDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));

    }

    @Override
    public void initData() {
        // initDateTime must run first, since getCharData returns at once while currentTime is
        // empty. Calling initBarChar after getCharData is harmless: onPostExecute is posted to the
        // main thread, so the chart cannot receive data before initData returns and the styling is
        // in place.
        initDateTime();
        getCharData();
        // 初始化图表样式
        initBarChar();
    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        main_title_imageview_right.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    // 初始化时间和查询条件
    public void initDateTime() {
        // 时间初始化成当天
        currentTime = formatter.format(new Date()); // 显示当前的年月日
        date_textView.setText(currentTime);
    }

    // 页面加载完成后加载数据
    private void getCharData() {
        if (currentTime.isEmpty())
            return;
        // 时间
        if (currentTime.isEmpty()) {
            return;
        }
        // Covers the whole selected day, from midnight to the last second.
        historyTiWenPoRequestModel.StartTime = currentTime + " 00:00:00";
        historyTiWenPoRequestModel.End = currentTime + " 23:59:59";

        // A task cancelled with cancel(true) does not get onPostExecute, so a stale result never
        // draws over the new day. Any exception from cancelling is ignored.
        try { if (asyncTaskGetHistoryTiWenPo != null) asyncTaskGetHistoryTiWenPo.cancel(true);} catch (Exception e) { }
        getHistoryTiWenPoDAL = new GetHistoryTiWenPoDAL();
        asyncTaskGetHistoryTiWenPo = new AsyncTaskGetHistoryTiWenPo();
        // Each query runs on a newly created cached thread pool rather than the default AsyncTask
        // executor.
        asyncTaskGetHistoryTiWenPo.executeOnExecutor(Executors.newCachedThreadPool());
        loadingDialog.show();
    }

    // 获取温度历史记录——————异步
    private class AsyncTaskGetHistoryTiWenPo extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // The returned string is not used. onPostExecute reads the return code and the parsed
            // list from the data-layer object afterwards.
            return getHistoryTiWenPoDAL.GetHistoryTiWenPo(historyTiWenPoRequestModel);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Constant.State_0 marks a successful response. Any other code shows only a
            // network-error toast and leaves the chart and the labels as they were.
            if (getHistoryTiWenPoDAL.returnCode() == Constant.State_0) {
                List<HistoryTiWenPoModel> historyDataBeens = getHistoryTiWenPoDAL.returnHistoryTiWenPoModel();
                if(historyDataBeens != null){
                    // 初始化温度折线图
                    showChart(historyDataBeens);
                    showTemperatureData(historyDataBeens);
                }else{
                    // A null list is treated as an empty one, so the chart and the max and min
                    // labels are still reset for the new day.
                    ArrayList<HistoryTiWenPoModel> historyDataBeens1 = new ArrayList<>();
                    showChart(historyDataBeens1);
                    showTemperatureData(historyDataBeens1);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs on both branches, so the dialog closes whether the query succeeded or not.
            loadingDialog.dismiss();
        }
    }

    // 折线图样式初始化
    private void  initBarChar(){
        mLineChart.setDescription("");
        mLineChart.setNoDataText("");
        mLineChart.setNoDataTextDescription("");

        mLineChart.setDrawGridBackground(false);
        //设置zhexian显示状态
        mLineChart.setTouchEnabled(true);
        mLineChart.setClickable(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(true);

        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mLineChart.getXAxis().setDrawGridLines(false);

        mLineChart.getAxisRight().setEnabled(true);
        // The right axis stays enabled, but its line and labels are fully transparent, so it draws
        // nothing visible.
        mLineChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        mLineChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));
        mLineChart.getLegend().setEnabled(false);

        mLineChart.getAxisLeft().setDrawGridLines(true);
        mLineChart.getAxisLeft().setStartAtZero(false);
        // 左側起始與終點
        mLineChart.getAxisLeft().setAxisMinValue(25);
        mLineChart.getAxisLeft().setAxisMaxValue(45);
        mLineChart.getAxisLeft().setLabelCount(4,false);

        // 右側起始與終點
        mLineChart.getAxisRight().setStartAtZero(false);
        mLineChart.getAxisRight().setAxisMinValue(25);
        mLineChart.getAxisRight().setAxisMaxValue(45);
        mLineChart.getAxisRight().setLabelCount(4,false);

        mLineChart.animateX(0);
    }

    // 初始化Temperature折线图
    private void showChart(List<HistoryTiWenPoModel> historyDataBeens) {
        xValues.clear();
        yValues.clear();
        XY_Coordinate.clear();
        // Pre-sizes the list with zeros so that the loop below can write by index with set.
        for (int i = 0; i < historyDataBeens.size(); i++) {
            XY_Coordinate.add(0.00F);
        }
        // X轴显示记录时间（时:分）
        for (int i = 0; i < historyDataBeens.size(); i++) {
            // Takes the HH:mm part of the device time. A value whose time part is 08:30:15, with
            // "T" or a space before it, becomes the label "08:30". The time must have at least
            // five characters after the separator, or substring throws.
            xValues.add(historyDataBeens.get(i).DeviceUtcTime.replaceAll("T", " ").split(" ")[1].substring(0, 5));
        }

        // y轴的数据
        int j = 0;
        for (int i = 0; i < historyDataBeens.size(); i++) {
            float temperature;
            temperature = (float) historyDataBeens.get(i).TiWen;
            // j always equals i here, so temperature i lands in slot i.
            XY_Coordinate.set(j, temperature);
            j++;
            Log.i(TAG, "  temperature = " + temperature+"  items.size()="+historyDataBeens.size()+" DeviceUtcTime="+historyDataBeens.get(i).DeviceUtcTime);
        }

        for (int i = 0; i < XY_Coordinate.size(); i++) {
            float val = (float) (XY_Coordinate.get(i));
            // The second Entry argument is the x index, which matches each point to the label at
            // the same position in xValues.
            yValues.add(new Entry(val, i));
        }
        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yValues, "");

        // 线条加小圆点
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(1.5F);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleSize(0.8F);
        lineDataSet.setCircleColorHole(Color.parseColor("#FE7902"));
        lineDataSet.setCircleColor(Color.parseColor("#FE7902"));
        lineDataSet.setColor(Color.parseColor("#FE7902"));
        lineDataSet.setHighLightColor(Color.TRANSPARENT);

        // create a data object with the datasets
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // add the datasets
        // The label list and the entry list always have the same length, one item per record.
        LineData lineData = new LineData(xValues, lineDataSets);
        // set data
        mLineChart.setData(lineData);
        mLineChart.invalidate();

    }
    // 显示最高、最低数据
    public void showTemperatureData(List<HistoryTiWenPoModel> historyDataBeens) {

        float sum = 0.0F;            // 温度和
        // Because max starts at 0.0, the displayed maximum is never below 0.0. With an empty list,
        // both labels show 0.0.
        double max = 0.0000;            // 温度最大值
        double min = 0.0000;            // 温度最小值
        double count = 0.0000;            // 温度记录次数

        for (int i = 0; i < historyDataBeens.size(); i++) {
            if (i == 0) {
                // The minimum is seeded from the first record, so it reflects real data whenever
                // the list is not empty.
                min = historyDataBeens.get(0).TiWen;
            }
            // 温度
            sum =  (float)(sum + historyDataBeens.get(i).TiWen);

            // 最大值
            if (historyDataBeens.get(i).TiWen > max) {
                max = historyDataBeens.get(i).TiWen;
            }
            if (historyDataBeens.get(i).TiWen < min) {
                min = historyDataBeens.get(i).TiWen;
            }

            count ++;
        }
        if(historyDataBeens.size()!=0){

        }
        // 保留一位小数
        temperature_max_tv.setText(String.valueOf(new BigDecimal(max).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));
        temperature_min_tv.setText(String.valueOf(new BigDecimal(min).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()));

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_button_left:
                break;
            case R.id.main_title_button_right:
                //时间
                String CurrentTimes[]=currentTime.split("-");

                startTimePickerFragment = new DatePickerFragment(Integer.parseInt(CurrentTimes[0]), Integer.parseInt(CurrentTimes[1]), Integer.parseInt(CurrentTimes[2]),false);
                startTimePickerFragment.setOnSelectDateListener(new DatePickerFragment.OnSelectDateListener()
                {
                    @Override
                    public void selectDate(DatePicker view, int y, int m, int d) {
                        String sm;
                        if(m+1<10){
                            sm = "0"+(m+1);
                        }else{
                            sm = ""+(m+1);
                        }
                        String sd;
                        if(d<10){
                            sd = "0"+d;
                        }else{
                            sd = ""+d;
                        }
                        currentTime = y+"-"+sm+"-"+sd;
                        date_textView.setText(currentTime);
                        week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                        // getCharData also cancels the previous task, so this extra cancel has the
                        // same effect.
                        try { if (asyncTaskGetHistoryTiWenPo != null) asyncTaskGetHistoryTiWenPo.cancel(true);} catch (Exception e) { }
                        getCharData();
                    }
                });
                startTimePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
                break;
            case R.id.Back_Image:
                // Moving back has no lower limit. Each tap subtracts one day and queries again.
                currentTime = ToolsClass.getSpecifiedDayBefore(currentTime);
                // 跟新时间显示
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                // 跟新图表图表数据
                getCharData();
                break;
            case R.id.Next_Image:
                try {
                    // 下一天的时间
                    String nextTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                    ToolsClass tc = new ToolsClass();
                    // If the next day compares past today, the toast is shown and the date does
                    // not change. If the comparison throws, the stack trace is printed and the
                    // date still advances.
                    if (tc.DateCompare(nextTime, ToolsClass.getCurrentTime())) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The next day is computed again here, because nextTime only exists inside the try
                // block.
                currentTime = ToolsClass.getSpecifiedDayAfter(currentTime);
                // 跟新时间显示
                date_textView.setText(currentTime);
                week_TextView.setText(ToolsClass.getTodayWeekStr(currentTime, context));
                // 跟新图表数据
                getCharData();
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_temperature;
    }


}
