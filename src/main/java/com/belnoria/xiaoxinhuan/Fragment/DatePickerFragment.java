/*
 * Wraps DatePickerDialog in a DialogFragment and passes the chosen date to an optional listener.
 * When built with isSelectAfterTime set to false, it rejects any date for which
 * ToolsClass.DateCompare against the current time returns true, showing a toast instead of calling
 * the listener.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Defaults to today, read when the fragment object is created; the constructors override them.
     */
    final Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    boolean isSelectAfterTime = true;

    public DatePickerFragment() {

    }

    public DatePickerFragment(int year, int month, int day) {
        this.year = year;
        // Callers pass a 1-based month, while Calendar and DatePickerDialog count months from 0,
        // so 3 (March) is stored as 2.
        this.month = month - 1;
        this.day = day;
    }

    public DatePickerFragment(int year, int month, int day, boolean isSelectAfterTime) {
        this.year = year;
        this.month = month - 1;
        this.day = day;
        this.isSelectAfterTime = isSelectAfterTime;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        try {
            if (!isSelectAfterTime) {
                ToolsClass tc = new ToolsClass();

                // The picker's month is 0-based, so 1 is added to build the "year-month-day"
                // string, e.g. 2 becomes "-3-".
                boolean datacompare = tc.DateCompare(year + "-" + (month + 1) + "-" + day, ToolsClass.getCurrentTime());
                if (datacompare) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the check passes, when it is off, or when the comparison throws; the
        // listener gets the picker's 0-based month.
        if (mOnSelectDateListener != null) {
            mOnSelectDateListener.selectDate(view, year, month, day);
        }
    }

    private OnSelectDateListener mOnSelectDateListener;

    public interface OnSelectDateListener {
        void selectDate(DatePicker view, int year, int month, int day);
    }

    public void setOnSelectDateListener(OnSelectDateListener l) {
        mOnSelectDateListener = l;
    }

}
