/*
 * Popup that lets the user pick a language or time zone from a list in a PickerView, passes each
 * choice to an optional listener and keeps it in the "globalvariable" preferences. It works in two
 * stages: each selection writes the item to a staging key (CurrentLanguagean_Pv or
 * CurrentTimeZone_Pv), Confirm copies that into the committed key (Languagean_Pv or TimeZone_Pv),
 * and Cancel clears both. The type string picks which pair of keys is touched; any other type gets
 * no title, data or saved value.
 */
package com.belnoria.xiaoxinhuan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.PickerView;

import java.util.ArrayList;
import java.util.List;

public class DataSelection_PopView extends PopupWindow {

    private Context mContext;
    private SharedPreferences globalVariablesp;

    private TextView popview_title;
    private PickerView languagean_Pv;
    private boolean isGlide;
    private String type = "";
    private String defaultValue = "";
    private String currentLanValue = "";
    private String currentTimeValue = "";
    /**
     * Optional; when null, selections are only stored, not reported.
     */
    public OnItemSelectListener onItemSelectListener;

    public DataSelection_PopView(Context context, ArrayList<String> list, String Type, String DefaultValue) {

        // An empty list shows the network-error toast and returns before any view, field or
        // content is set up.
        if (list.size() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            return;
        }

        mContext = context;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        type = Type;
        defaultValue = DefaultValue;

        Log.i("DataSelection_PopView", "defaultValue=" + defaultValue + ",Type=" + Type + " list(0)=" + list.toString());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.data_selection_popview, null);

        ViewFlipper viewfipper = new ViewFlipper(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewfipper.setLayoutParams(params);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, used for the margins below.
        final int height = wm.getDefaultDisplay().getHeight();

        LinearLayout popview_LinearLayout = (LinearLayout) mMenuView.findViewById(R.id.popview_LinearLayout);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale with screen height: for 1920 px, left and right are 1920/20 = 96 and top
        // and bottom are 1920/25 = 76 after integer division.
        layoutParams2.setMargins(height / 20, height / 25, height / 20, height / 25);
        popview_LinearLayout.setLayoutParams(layoutParams2);

        Button Confirm = (Button) mMenuView.findViewById(R.id.Ok_Btn);//确定
        Button Cancel = (Button) mMenuView.findViewById(R.id.Cancel_Btn);//取消

        popview_title = (TextView) mMenuView.findViewById(R.id.popview_title);

        LinearLayout layout = (LinearLayout) mMenuView.findViewById(R.id.Height_LinearLayout);

        languagean_Pv = (PickerView) mMenuView.findViewById(R.id.Languagean_Pv);

        languagean_Pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Runs for each selected item; only the staging key is written here, so selecting
                // alone never changes the committed value.
                if ("Languagean".equals(type)) {
                    globalVariablesp.edit().putString("CurrentLanguagean_Pv", text).commit();
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(text);
                    }
                    Log.i("DataSelection_PopView", "Languagean_Pv=" + text);
                } else if ("TimeZone".equals(type)) {
                    globalVariablesp.edit().putString("CurrentTimeZone_Pv", text).commit();
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(text);
                    }
                    Log.i("DataSelection_PopView", "TimeZone_Pv=" + text);
                }

            }
        });

        Confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the staging key of this type is copied to its committed key.
                if ("Languagean".equals(type)) {
                    globalVariablesp.edit()
                            .putString("Languagean_Pv", globalVariablesp.getString("CurrentLanguagean_Pv", ""))
                            .commit();
                } else if ("TimeZone".equals(type)) {
                    globalVariablesp.edit()
                            .putString("TimeZone_Pv", globalVariablesp.getString("CurrentTimeZone_Pv", ""))
                            .commit();
                }

                dismiss();
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setNull();
                dismiss();
            }
        });

        // Clears both keys before setData writes the staging key; running it after setData would
        // wipe the initial selection, leaving Confirm to commit an empty string.
        setNull();

        setData(list);

        viewfipper.addView(mMenuView);
        // 6000 * 1000 ms is 100 minutes; the flipper holds only the one inflated view.
        viewfipper.setFlipInterval(6000 * 1000);
        setContentView(viewfipper);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        update();
    }

    /**
     * Seeds the staging key with defaultValue, then fills the picker. With no default it selects
     * the middle item, list.get(size / 2), which is index 2 for both five and four items, and
     * stores that as the staging value.
     */
    private void setData(List<String> list) {
        if ("Languagean".equals(type)) {
            // The title is the resource string with its colons removed.
            popview_title.setText(mContext.getResources().getString(R.string.OrderSet_0114_Languagean).replace(":", ""));

            globalVariablesp.edit().putString("CurrentLanguagean_Pv", defaultValue).commit();
            languagean_Pv.setData(list);

            if (defaultValue.equals("")) {
                languagean_Pv.setSelected(list.get(list.size() / 2));

                globalVariablesp.edit().putString("CurrentLanguagean_Pv", list.get(list.size() / 2)).commit();

            } else {
                // A non-empty default is passed to the picker as given; it is already in the
                // staging key.
                languagean_Pv.setSelected(defaultValue);
            }

        } else if ("TimeZone".equals(type)) {
            popview_title.setText(mContext.getResources().getString(R.string.OrderSet_0114_TimeZone).replace(":", ""));
            globalVariablesp.edit().putString("CurrentTimeZone_Pv", defaultValue).commit();

            languagean_Pv.setData(list);

            if (defaultValue.equals("")) {
                languagean_Pv.setSelected(list.get(list.size() / 2));
                globalVariablesp.edit().putString("CurrentTimeZone_Pv", list.get(list.size() / 2)).commit();
            } else {
                languagean_Pv.setSelected(defaultValue);
            }
        }
    }

    /**
     * Resets the committed and staging keys of the current type to empty strings; used when the
     * popup opens and on Cancel.
     */
    public void setNull() {

        if ("Languagean".equals(type)) {

            globalVariablesp.edit().putString("Languagean_Pv", "")
                    .putString("CurrentLanguagean_Pv", "").commit();
        } else if ("TimeZone".equals(type)) {

            globalVariablesp.edit().putString("TimeZone_Pv", "")
                    .putString("CurrentTimeZone_Pv", "").commit();
        }


    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnItemSelectListener(OnItemSelectListener l) {
        this.onItemSelectListener = l;
    }

    public interface OnItemSelectListener {
        void onItemSelect(String item);
    }

}
