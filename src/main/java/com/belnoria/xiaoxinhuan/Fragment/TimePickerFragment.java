/*
 * Shows a 24-hour time picker preset to the hour and minute given to the constructor. It writes
 * the chosen time as zero-padded "HH:mm" into an optional TextView and forwards both dialog
 * creation and the chosen time to an optional listener.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.TimePicker;

//在onCreateDialog（）方法时创建一个TimePickerDialog对象并返回
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    int thisHour;
    int thisMinute;

    TextView thisTextView;

    /**
     * Leaves hour and minute at 0 and no TextView, so the picker opens at 00:00 and writes
     * nowhere.
     */
    public TimePickerFragment() {
    }

    public TimePickerFragment(int hour, int minute) {
        thisHour = hour;
        thisMinute = minute;
    }


    public TimePickerFragment(int hour, int minute, TextView textView) {
        thisHour = hour;
        thisMinute = minute;
        thisTextView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener gets the preset values before the dialog is built.
        if (mOnTimeSetListener != null) {
            mOnTimeSetListener.onCreateDialog(thisHour, thisMinute);
        }

        // The final true selects 24-hour mode.
        return new TimePickerDialog(getContext(), this, thisHour, thisMinute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (thisTextView != null) {
            String strHour = "";
            // Each part is padded to two digits, e.g. 9 and 5 become "09:05".
            if (hourOfDay < 10) {
                strHour = "0" + hourOfDay;
            } else {
                strHour = hourOfDay + "";
            }
            String strMinute = "";
            if (minute < 10) {
                strMinute = "0" + minute;
            } else {
                strMinute = minute + "";
            }
            thisTextView.setText(strHour + ":" + strMinute);
        }

        // Called after the TextView update, whether or not a TextView was given.
        if (mOnTimeSetListener != null) {
            mOnTimeSetListener.onTimeSet(view, hourOfDay, minute);
        }
    }

    private OnTimeSetListener mOnTimeSetListener;

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        mOnTimeSetListener = listener;
    }


    public interface OnTimeSetListener {
        void onCreateDialog(int h, int m);

        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }


}
