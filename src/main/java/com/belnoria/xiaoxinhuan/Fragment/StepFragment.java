/*
 * Shows the step count taken from the host HealthActivity. The view first shows 0 when created,
 * then onResume copies the activity's StepCount into mStepCount and writes it to the text view
 * each time the fragment resumes.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HealthActivity;

public class StepFragment extends Fragment {


    private Context context;

    private View view;
    private TextView Steps_TextView;
    private int mStepCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.step_fragment_layout, null);
        initView();
        return view;
    }

    /**
     * onCreateView calls this before onResume runs, so Steps_TextView is already bound when
     * onResume updates it.
     */
    private void initView() {
        context = getActivity();
        Steps_TextView = (TextView) view.findViewById(R.id.Steps_TextView);
        setStepDate(mStepCount);
        Log.i("Test", "" + mStepCount);
    }

    private void setStepDate(int  mStepCount) {
        Steps_TextView.setText("" +  mStepCount);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // If the host is not a HealthActivity, the exception is caught and the last shown
            // count stays on screen.
            mStepCount = ((HealthActivity) getActivity()).StepCount;
            Log.i("Test", "" + mStepCount);
            setStepDate(mStepCount);
        }catch (Exception e){

        }
        super.onResume();
    }
}
