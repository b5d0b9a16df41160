/*
 * Draws the blood pressure readings that HealthActivity holds as a static two-line chart and fills
 * a text view with the day's assessment counts. onCreateView only finds the chart and the text
 * view. Each onResume reads the activity's returnHealthListModel again and hands a non-empty
 * BloodPressureItems list to showChart. showChart builds one x label per reading and one point per
 * reading on each line, then styles the chart and sets its data.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.belnoria.xiaoxinhuan.Model.HealthListModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHealthListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HealthActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the blood pressure readings held by HealthActivity as two lines (Diastolic and Shrink),
 * plus the day's assessment counts from HealthRatio.
 */
public class BloodPressNewFragment extends Fragment {
    private View view;
    private LineChart lineChart;
    private TextView BloodPress_Assessment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.blood_press_new_layout, null);
        lineChart = (LineChart) view.findViewById(R.id.BloodPress_LineChart);
        BloodPress_Assessment = (TextView) view.findViewById(R.id.BloodPress_Assessment);
        return view;
    }

    @Override
    public void onResume() {
        // Reads the activity's data on every resume, as the sibling pages do. A wrong host or a
        // day without data leaves the page empty.
        try {
            ReturnHealthListModel model = ((HealthActivity) getActivity()).returnHealthListModel;
            // A null HealthRatio or a null item list throws here, and the catch below swallows it.
            ReturnHealthListModel.HealthRatio ratio = model.HealthRatio;
            // The format arguments go in the order Total, Low, Normal, High, so the string
            // resource must take four placeholders in that order.
            BloodPress_Assessment.setText(getString(R.string.BloodPress_Assessment,
                    ratio.Total, ratio.Low, ratio.Normal, ratio.High));
            // With no readings the chart is left untouched, so whatever it showed before stays.
            if (model.BloodPressureItems.size() > 0) {
                showChart(model.BloodPressureItems);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void showChart(List<HealthListModel> items) {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<Entry> diastolicValues = new ArrayList<Entry>();
        ArrayList<Entry> shrinkValues = new ArrayList<Entry>();
        for (int i = 0; i < items.size(); i++) {
            // "HH:mm" of the local time; entry i lines up with label i.
            xValues.add(new ToolsClass().getStringToCal(items.get(i).LastUpdate).substring(11, 16));
            // Each point's x is its index i, so three readings give x values 0, 1 and 2, matching
            // the first three labels.
            diastolicValues.add(new Entry(items.get(i).Diastolic, i));
            shrinkValues.add(new Entry(items.get(i).Shrink, i));
        }
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        // Diastolic is drawn red and Shrink blue; with the legend off, colour is the only thing
        // that tells them apart.
        lineDataSets.add(lineDataSet(diastolicValues, Color.rgb(211, 47, 47)));
        lineDataSets.add(lineDataSet(shrinkValues, Color.rgb(0, 120, 211)));

        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        // Touch, drag and scale are all switched off, so the chart cannot be moved or zoomed.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Only the left axis shows values.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setTextColor(Color.BLACK);
        lineChart.getLegend().setEnabled(false);
        // This LineData constructor pairs the label list with the entries' x indexes; both lists
        // grow in the same loop, so their lengths match.
        lineChart.setData(new LineData(xValues, lineDataSets));
        // Forces a redraw with the new data.
        lineChart.invalidate();
    }

    private LineDataSet lineDataSet(ArrayList<Entry> values, int color) {
        // The label is empty because no legend is drawn; the line and its circles share one
        // colour.
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(3f);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        return lineDataSet;
    }
}
