/*
 * Shows a blood-sugar history as a line chart with its highest and lowest readings and their
 * times, using the readings list held by the hosting HealthActivity. The list is read and plotted
 * both when the view is built and again on every resume, so setBloodsugarData clears its two
 * working lists before each refill. The two lists run in parallel: index i of lineCharList holds
 * the reading and index i of dataList holds that reading's update time. getLineData turns them
 * into chart data, and showChart applies a fixed, non-interactive style and animates it.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.belnoria.xiaoxinhuan.Model.HealthListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HealthActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarFragment extends Fragment {
    private View view;
    private Context context;
    private LineChart lineChart;
    /**
     * Readings in list order; the Y values of the chart.
     */
    private List<Float> lineCharList;
    /**
     * Update-time strings that pair index by index with lineCharList; later turned into X-axis
     * labels.
     */
    private List<String> dataList;
    private List<HealthListModel> bloodSugarItems;
    private TextView BloodSugar_low_Time,BloodSugar_low,BloodSugar_high_Time,BloodSugar_high;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        view = inflater.inflate(R.layout.blood_sugar_layout, null);
        initView();
        return view;
    }

    private void initView() {
        context = getActivity();
        lineCharList = new ArrayList<Float>();
        dataList = new ArrayList<String>();
        lineChart = (LineChart) view.findViewById(R.id.BloodSugar_LineChart);
        /**血糖*/
        BloodSugar_low_Time = (TextView) view.findViewById(R.id.BloodSugar_low_Time);
        BloodSugar_low = (TextView) view.findViewById(R.id.BloodSugar_low);
        BloodSugar_high_Time = (TextView) view.findViewById(R.id.BloodSugar_high_Time);
        BloodSugar_high = (TextView) view.findViewById(R.id.BloodSugar_high);
        try {
            // The cast assumes the host is HealthActivity; a different host or a null list throws,
            // and the exception is caught below, leaving the chart and labels unset.
            bloodSugarItems = ((HealthActivity)getActivity()).returnHealthListModel.BloodSugarItems;
            if (bloodSugarItems.size() > 0) {
                setBloodsugarData(bloodSugarItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBloodsugarData(List<HealthListModel> bloodSugarItems) {
        // Clearing first keeps repeated calls from initView and onResume from adding the same
        // readings twice.
        if (lineCharList.size() > 0) {
            lineCharList.clear();
        }
        if (dataList.size() > 0) {
            dataList.clear();
        }
        int maxPosition=0;
        int minPosition=0;
        // Sentinels: any reading above -1 replaces max, and any reading below 500000 replaces min
        // on the first pass.
        float max=-1;
        float min=500000;

        for (int i = 0; i < bloodSugarItems.size(); i++) {
            Log.i("setBloodsugarData","BloodSugar="+bloodSugarItems.get(i).BloodSugar);
            lineCharList.add(bloodSugarItems.get(i).BloodSugar);
            dataList.add(bloodSugarItems.get(i).LastUpdate);
            // Strict comparisons keep the earliest index on ties; for readings 5.2, 7.1, 7.1, 4.0
            // the max is 7.1 at index 1 and the min is 4.0 at index 3.
            if (bloodSugarItems.get(i).BloodSugar>max){
                max=bloodSugarItems.get(i).BloodSugar;
                maxPosition=i;
            }
            if (bloodSugarItems.get(i).BloodSugar<min){
                min=bloodSugarItems.get(i).BloodSugar;
                minPosition=i;
            }
        }
        LineData mLineData = getLineData(bloodSugarItems.size(), lineCharList, dataList);
        showChart(lineChart, mLineData);
        // The readings were plotted above; the labels below are filled only when at least one
        // reading exists.
        if (bloodSugarItems.size()>0){
            try {
                // Shows characters 10 to 15 of the string ToolsClass.getStringToCal returns for
                // the max reading's time; a shorter string throws and is caught, skipping the
                // remaining labels.
                BloodSugar_high_Time.setText(new ToolsClass().getStringToCal(bloodSugarItems.get(maxPosition).LastUpdate).substring(10,16));
                // The number is joined straight to the unit string, so a max of 7.1 is shown as
                // "7.1" followed by the unit text.
                BloodSugar_high.setText(max+getActivity().getResources().getString(R.string.Hearth_BloodSugar_mmol));
                BloodSugar_low_Time.setText(new ToolsClass().getStringToCal(bloodSugarItems.get(minPosition).LastUpdate).substring(10,16));
                BloodSugar_low.setText(min+getActivity().getResources().getString(R.string.Hearth_BloodSugar_mmol));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showChart(LineChart lineChart, LineData lineData) {
        lineChart.setDescription("");// 数据描述
        lineChart.setDrawGridBackground(false); // 是否显示表格颜色
        lineChart.setGridBackgroundColor(Color.WHITE & 0x00FFFFFF); // 表格的的颜色，在这里是是给颜色设置一个透明度
        // Touch, drag and zoom are all off, so the chart only displays data.
        lineChart.setTouchEnabled(false); // 设置是否可以触摸
        lineChart.setDragEnabled(false);// 是否可以拖拽
        lineChart.setScaleEnabled(false);// 是否可以缩放
        lineChart.setPinchZoom(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);//右边的Y轴隐藏
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setTextColor(Color.BLACK);
        lineChart.setData(lineData);
        // 刷新图标
        lineChart.invalidate();
        Legend mLegend = lineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的
        mLegend.setEnabled(false);
        // Animates the X axis over 2500 ms.
        lineChart.animateX(2500); // 立即执行的动画,x轴
    }

    private LineData getLineData(int count, List<Float> list, List<String> datalist) {
        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            try {
                // A time that fails to convert is skipped, so xValues can end up shorter than
                // count while Y entries still use indexes 0 to count-1.
                xValues.add(new ToolsClass().getStringToCal(datalist.get(i)).substring(10,16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // y轴的数据
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            Log.i("getLineData","list="+String.valueOf(list.get(i)));
            // Each entry takes the reading as its value and its list position as its X index,
            // matching the order of the labels.
            yValues.add(new Entry(list.get(i), i));
        }

        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        lineDataSet.setLineWidth(1.75f); // 线宽
        lineDataSet.setCircleSize(3f);// 显示的圆形大小
        lineDataSet.setColor(Color.rgb(0, 120, 211));// 显示颜色
        lineDataSet.setCircleColor(Color.rgb(0, 120, 211));// 圆形的颜色

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // add the datasets

        // create a data object with the datasets
        Log.i("getLineData","xValues="+xValues.size());
        LineData lineData = new LineData(xValues, lineDataSets);

        return lineData;
    }
    @Override
    public void onResume() {
        try {
            // Reloads from the host on every resume so the chart follows the host's current list.
            bloodSugarItems = ((HealthActivity)getActivity()).returnHealthListModel.BloodSugarItems;
            if (bloodSugarItems.size() > 0) {
                setBloodsugarData(bloodSugarItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}
