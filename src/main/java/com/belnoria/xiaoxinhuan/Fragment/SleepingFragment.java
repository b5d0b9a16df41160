/*
 * Shows one night's sleep breakdown from the host HealthActivity as a pie chart and several text
 * fields. onResume takes the SleepRatio from the activity and passes it to setSleepDate.
 * setSleepDate turns deep and light sleep seconds into percentages of the total. It builds the
 * chart data with getPieData, styles and fills the chart with showChart, and then writes formatted
 * durations and counts. Because the data is loaded in onResume, the chart is redrawn every time
 * the fragment comes back to the foreground.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.belnoria.xiaoxinhuan.Model.ReturnHealthListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HealthActivity;

import java.util.ArrayList;
import java.util.List;

public class SleepingFragment extends Fragment {
    private Context context;

    private PieChart mChart;
    private TextView deepSleepTextView;
    private TextView shallowSleepTextView;
    private TextView otherSleepTextView;
    private TextView rollTextView;
    private TextView wakeTextView;
    private View view;
    private ReturnHealthListModel.SleepRatio sleepRatio;
    /**
     * Holds the three slice values in order: deep, shallow, then the remainder.
     */
    private List<Float> percentList ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sleeping_layout, null);
        initView();

        return view;
    }

    private void initView() {
        // This context is used for string lookups in setSleepDate and showChart; it is set here,
        // so those methods must run after onCreateView.
        context = getActivity();

        mChart = (PieChart) view.findViewById(R.id.sleeping_time);
        deepSleepTextView = (TextView) view.findViewById(R.id.deep_sleeping_time);
        shallowSleepTextView = (TextView) view.findViewById(R.id.shallow_sleeping_time);
        otherSleepTextView = (TextView) view.findViewById(R.id.other_sleeping_time);
        rollTextView = (TextView) view.findViewById(R.id.roll_count);
        wakeTextView = (TextView) view.findViewById(R.id.get_up_count);


    }


    private void setSleepDate(ReturnHealthListModel.SleepRatio sleepRatio) {
        // These defaults stand when the division below throws, for example when TotalSec is 0. The
        // chart then shows a full "other" slice.
        float deepSleep=0.0f,shallowSleep=0.0f,otherSleep=100.00f;
        Log.i("Test", "TotalSec=" + sleepRatio.TotalSec + ",DeepSleepSec=" + sleepRatio.DeepSleepSec + ",LightSleepSec=" + sleepRatio.LightSleepSec);
        try {
             // The multiply and divide are integer operations before the result is widened to
             // float, so the percentage is truncated. For example, DeepSleepSec 1000 and TotalSec
             // 3000 gives 100000 / 3000 = 33, not 33.33.
             deepSleep = ((sleepRatio.DeepSleepSec * 100) / sleepRatio.TotalSec);
             shallowSleep = ((sleepRatio.LightSleepSec * 100) / sleepRatio.TotalSec);
             // Whatever is not deep or light sleep goes to the third slice. With 3600 deep, 7200
             // light and 14400 total, the slices are 25, 50 and 25.
             otherSleep = 100.00f - deepSleep - shallowSleep;
            Log.i("Test", "deepSleep=" + deepSleep + ",shallowSleep=" + shallowSleep + ",otherSleep=" + otherSleep);
        } catch (Exception e) {

        }
        percentList =new ArrayList<>();
        percentList.add(deepSleep);
        percentList.add(shallowSleep);
        percentList.add(otherSleep);

        PieData mPieData = getPieData(3, 100, percentList);
        // The center text is set after showChart because showChart resets it to a zero
        // placeholder.
        showChart(mChart, mPieData);

        mChart.setCenterText(context.getString(R.string.Hearth_Sleeping_Sleep_Duration) + toTime(sleepRatio.TotalSec));
        deepSleepTextView.setText(toTime(sleepRatio.DeepSleepSec));
        shallowSleepTextView.setText(toTime(sleepRatio.LightSleepSec));
        // The third duration is derived the same way as the third slice: total minus deep minus
        // light seconds.
        otherSleepTextView.setText(toTime((sleepRatio.TotalSec - sleepRatio.DeepSleepSec - sleepRatio.LightSleepSec)));
        rollTextView.setText(sleepRatio.Roll + "F");
        wakeTextView.setText(sleepRatio.Wake + "H");
    }

    /**
     * Drops the seconds and formats hours and minutes. For example, 3725 seconds gives 62 minutes,
     * which is 1 hour and 2 minutes, and shows as "01:02'".
     */
    private String toTime(int time) {
        Log.i("Test", "time=" + time);
        int minute = time / 60;
        int hour = minute / 60;

        int second = time % 60;

        minute %= 60;

        Log.i("Test", "returntime=" +String.format("%02d:%02d'", hour, minute));

        return String.format("%02d:%02d'", hour, minute);
    }

    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColorTransparent(false);

        pieChart.setHoleRadius(60f);  //半径
        pieChart.setTransparentCircleRadius(64f); // 半透明圈
        pieChart.setDescription("");

        pieChart.setDrawCenterText(true);  //饼状图中间可以添加文字

        pieChart.setDrawHoleEnabled(true);

        pieChart.setRotationAngle(270); // 初始旋转角度

        pieChart.setRotationEnabled(false); // 不可手动旋转

        // display percentage values
        pieChart.setUsePercentValues(true);  //显示成百分比

        // This placeholder only shows until setSleepDate overwrites it with the real total.
        pieChart.setCenterText(context.getString(R.string.Hearth_Sleeping_Sleep_Duration) + "0:00'00''");  //饼状图中间的文字

        //设置数据
        pieChart.setData(pieData);

        Legend mLegend = pieChart.getLegend();  //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);  //最右边显示
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        // The legend is positioned but then disabled, so the text fields below the chart carry the
        // labels instead.
        mLegend.setEnabled(false);

        pieChart.animateXY(1000, 1000);  //設置动画
    }


    private PieData getPieData(int count, float range, List<Float> list) {


        ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容

        for (int i = 0; i < count; i++) {
            // Slices get blank x labels, one per count, so no text is drawn on the slices; count
            // must match the number of values passed in.
            xValues.add("");
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据

        ArrayList<Integer> colors = new ArrayList<Integer>();


        for(int i=0;i<list.size();i++){
            // Each value's index becomes its x index, which pairs it with the blank label and with
            // the color at the same position.
            yValues.add(new Entry(list.get(i),i));
        }


        //y轴的集合
        PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");


        pieDataSet.setSliceSpace(0f);

        // 饼图颜色
        colors.add(Color.rgb(45, 146, 214));
        colors.add(Color.rgb(144, 195, 229));
        // The colors follow the slice order in percentList: the first for deep sleep, the second
        // for shallow sleep and the third for the remainder.
        colors.add(Color.rgb(189, 189, 189));

        pieDataSet.setColors(colors);



        // Converts 5 dp to pixels using the screen density; at 480 dpi this gives 5 * 3 = 15 px.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度


        PieData pieData = new PieData(xValues, pieDataSet);



        return pieData;
    }

    @Override
    public void onResume() {
        try {
            // A cast or null error here, for example from a host that is not HealthActivity, is
            // caught and ignored, so the chart is simply left unfilled.
            sleepRatio= ((HealthActivity)getActivity()).returnHealthListModel.SleepRatio;
            setSleepDate(sleepRatio);

        }catch (Exception e){

        }
        super.onResume();
    }
}
