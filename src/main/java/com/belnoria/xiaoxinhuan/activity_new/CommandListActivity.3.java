package com.belnoria.xiaoxinhuan.activity_new;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.belnoria.xiaoxinhuan.Adapter.CommandListAdapter;
import com.belnoria.xiaoxinhuan.Fragment.TimePickerFragment;
import com.belnoria.xiaoxinhuan.Logic.CommandListDAL;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 指令设置
 */
public class CommandListActivity extends BaseActivity {
    private Context context;
    private Dialog progressDialog;
    private SharedPreferences globalVariablesp;

    private List<CommandListModel> orderSetModelList;
    private CommandListAdapter orderSetListAdapter;

    private AsyncCommandList asyncCommandList;
    private CommandListDAL commandListDAL;

    /**
     * SMSAlertDialog reads CommandCode and SMSContent, so both must be set before it is called.
     */
    private String CommandCode = "";
    private String SMSContent = "";
    /**
     * "-1" means no choice is made yet.
     */
    private String OrderSet_1012_RadioGroupType = "-1";

    private PopupWindow DialogPopupWindow;

    private TextView TitleText;

    //8014
    private TextView Period1StarTime_TextView;
    /**
     * Period times for 8014; the confirm handler reads their text and treats an empty text as not
     * chosen.
     */
    private TextView Period1EndTime_TextView;
    private TextView Period2StarTime_TextView;
    private TextView Period2EndTime_TextView;

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The cache key is the device ID followed by a suffix, e.g. DeviceID 123 gives
        // "123CommandListString"; with no stored ID it becomes "-1CommandListString". Only an
        // empty cached value triggers a fetch.
        if (globalVariablesp.getString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "").equals("")) {
            asyncCommandList = new AsyncCommandList();
            // Each fetch runs on a newly created cached thread pool; the progress dialog shows
            // until the task ends.
            asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();
        } else {
            try {
                // A cached value that fails to parse is ignored, so the list keeps its earlier
                // contents and the empty-list toast below may show.
                orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel(globalVariablesp
                        .getString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "")).Items);
            } catch (Exception e) {
            }

            if (orderSetModelList.size() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty), Toast.LENGTH_SHORT).show();
            }
            orderSetListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.command_list_view;
    }

    /**
     * 发送短信提示框
     */
    private void SMSAlertDialog(String TitleText_value) {
        // Reset on every open, so an earlier choice never carries over into a new dialog.
        OrderSet_1012_RadioGroupType = "-1";
        // Per-device, per-command key, e.g. DeviceID 123 and code "8012" give "1238012"; empty
        // when the command was never saved.
        String OrderString = globalVariablesp.getString(globalVariablesp.getInt("DeviceID", -1) + CommandCode, "");
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(TitleText_value);

        //8012
        LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.OrderSet_0002_LinearLayout);
        EditText QinQingone = (EditText) DialogView.findViewById(R.id.QinQingone);
        EditText QinQingTwo = (EditText) DialogView.findViewById(R.id.QinQingTwo);
        EditText QinQingThree = (EditText) DialogView.findViewById(R.id.QinQingThree);

        //8013
        LinearLayout OrderSet_8013_LinearLayout = (LinearLayout) DialogView.findViewById(R.id.OrderSet_8013_LinearLayout);
        EditText OrderSet_8013_Number1 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number1);
        EditText OrderSet_8013_Number2 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number2);
        EditText OrderSet_8013_Number3 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number3);
        EditText OrderSet_8013_Number4 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number4);
        EditText OrderSet_8013_Number5 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number5);
        EditText OrderSet_8013_Number6 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number6);
        EditText OrderSet_8013_Number7 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number7);
        EditText OrderSet_8013_Number8 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number8);
        EditText OrderSet_8013_Number9 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number9);
        EditText OrderSet_8013_Number10 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number10);
        EditText OrderSet_8013_Number11 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number11);
        EditText OrderSet_8013_Number12 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number12);
        EditText OrderSet_8013_Number13 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number13);
        EditText OrderSet_8013_Number14 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number14);
        EditText OrderSet_8013_Number15 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number15);
        EditText OrderSet_8013_Number16 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number16);
        EditText OrderSet_8013_Number17 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number17);
        EditText OrderSet_8013_Number18 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number18);
        EditText OrderSet_8013_Number19 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number19);
        EditText OrderSet_8013_Number20 = (EditText) DialogView.findViewById(R.id.OrderSet_8013_Number20);

        // Only codes 8012 and 8013 prefill inputs; other codes show just the title.
        if ("8012".equals(CommandCode)) {
            OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
            QinQingThree.setVisibility(View.GONE);
            if (!OrderString.equals("")) {
                // 保留末尾的空项，保证下标与输入框一一对应
                String OrderString_split[] = OrderString.split(",", -1);
                QinQingone.setText(OrderString_split[0]);
                // A stored value without a comma has no second entry, so the second box stays
                // empty.
                try {
                    QinQingTwo.setText(OrderString_split[1]);
                } catch (Exception e) {

                }
            }
        } else if ("8013".equals(CommandCode)) {
            OrderSet_8013_LinearLayout.setVisibility(View.VISIBLE);
            if (!OrderString.equals("")) {
                // 保留末尾的空项，保证下标与输入框一一对应
                String OrderString_split[] = OrderString.split(",", -1);
                // These fixed indexes rely on the stored value always holding 20 comma-separated
                // parts, which the 8013 confirm branch guarantees by joining 20 boxes with 19
                // commas; "1,,,…," then splits back into 20 entries, empty ones included.
                OrderSet_8013_Number1.setText(OrderString_split[0]);
                OrderSet_8013_Number2.setText(OrderString_split[1]);
                OrderSet_8013_Number3.setText(OrderString_split[2]);
                OrderSet_8013_Number4.setText(OrderString_split[3]);
                OrderSet_8013_Number5.setText(OrderString_split[4]);
                OrderSet_8013_Number6.setText(OrderString_split[5]);
                OrderSet_8013_Number7.setText(OrderString_split[6]);
                OrderSet_8013_Number8.setText(OrderString_split[7]);
                OrderSet_8013_Number9.setText(OrderString_split[8]);
                OrderSet_8013_Number10.setText(OrderString_split[9]);
                OrderSet_8013_Number11.setText(OrderString_split[10]);
                OrderSet_8013_Number12.setText(OrderString_split[11]);
                OrderSet_8013_Number13.setText(OrderString_split[12]);
                OrderSet_8013_Number14.setText(OrderString_split[13]);
                OrderSet_8013_Number15.setText(OrderString_split[14]);
                OrderSet_8013_Number16.setText(OrderString_split[15]);
                OrderSet_8013_Number17.setText(OrderString_split[16]);
                OrderSet_8013_Number18.setText(OrderString_split[17]);
                OrderSet_8013_Number19.setText(OrderString_split[18]);
                OrderSet_8013_Number20.setText(OrderString_split[19]);
            }
        }

        //确定发送短信
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored SIM number nothing is saved or sent; the user is offered the
                // device information page instead.
                if (globalVariablesp.getString("SIM", "").equals("")) {
                    showDialogPopupWindow(getResources().getString(R.string.HomeMainFragment_SIM_Null), "SIM");
                } else if ("8012".equals(CommandCode)) {
                    // Saved under the per-device key as "first,second"; reopening the dialog
                    // splits it back into the two boxes. The third box stays hidden, so it is
                    // never stored or sent.
                    globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                            QinQingone.getText().toString() + "," + QinQingTwo.getText().toString()).commit();
                    // SMSContent is used as a format string; it must not have more placeholders
                    // than the arguments passed here, or String.format throws. Extra arguments are
                    // ignored.
                    String CuttentSMSContent = String.format(SMSContent, QinQingone.getText().toString(), QinQingTwo.getText().toString());
                    sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                } else if ("8013".equals(CommandCode)) {
                    globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                            OrderSet_8013_Number1.getText().toString() + "," + OrderSet_8013_Number2.getText().toString()
                                    + "," + OrderSet_8013_Number3.getText().toString() + "," + OrderSet_8013_Number4.getText().toString()
                                    + "," + OrderSet_8013_Number5.getText().toString() + "," + OrderSet_8013_Number6.getText().toString()
                                    + "," + OrderSet_8013_Number7.getText().toString() + "," + OrderSet_8013_Number8.getText().toString()
                                    + "," + OrderSet_8013_Number9.getText().toString() + "," + OrderSet_8013_Number10.getText().toString()
                                    + "," + OrderSet_8013_Number11.getText().toString() + "," + OrderSet_8013_Number12.getText().toString()
                                    + "," + OrderSet_8013_Number13.getText().toString() + "," + OrderSet_8013_Number14.getText().toString()
                                    + "," + OrderSet_8013_Number15.getText().toString() + "," + OrderSet_8013_Number16.getText().toString()
                                    + "," + OrderSet_8013_Number17.getText().toString() + "," + OrderSet_8013_Number18.getText().toString()
                                    + "," + OrderSet_8013_Number19.getText().toString() + "," + OrderSet_8013_Number20.getText().toString()).apply();
                    String CuttentSMSContent = String.format(SMSContent, OrderSet_8013_Number1.getText().toString(), OrderSet_8013_Number2.getText().toString(),
                            OrderSet_8013_Number3.getText().toString(), OrderSet_8013_Number4.getText().toString(), OrderSet_8013_Number5.getText().toString(),
                            OrderSet_8013_Number6.getText().toString(), OrderSet_8013_Number7.getText().toString(), OrderSet_8013_Number8.getText().toString(),
                            OrderSet_8013_Number9.getText().toString(), OrderSet_8013_Number10.getText().toString(), OrderSet_8013_Number11.getText().toString(),
                            OrderSet_8013_Number12.getText().toString(), OrderSet_8013_Number13.getText().toString(), OrderSet_8013_Number14.getText().toString(),
                            OrderSet_8013_Number15.getText().toString(), OrderSet_8013_Number16.getText().toString(), OrderSet_8013_Number17.getText().toString(),
                            OrderSet_8013_Number18.getText().toString(), OrderSet_8013_Number19.getText().toString(), OrderSet_8013_Number20.getText().toString());
                    sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                } else if ("8014".equals(CommandCode)) {
                    // All four period times must be chosen. A missing one only shows a tip, and
                    // nothing is saved or sent.
                    if (!Period1StarTime_TextView.getText().toString().equals("") && !Period1EndTime_TextView.getText().toString().equals("")
                            && !Period2StarTime_TextView.getText().toString().equals("") && !Period2EndTime_TextView.getText().toString().equals("")) {
                        globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode,
                                Period1StarTime_TextView.getText().toString() + "," + Period1EndTime_TextView.getText().toString()
                                        + "," + Period2StarTime_TextView.getText().toString() + "," + Period2EndTime_TextView.getText().toString()).apply();
                        String CuttentSMSContent = String.format(SMSContent, Period1StarTime_TextView.getText().toString(), Period1EndTime_TextView.getText().toString(),
                                Period2StarTime_TextView.getText().toString(), Period2EndTime_TextView.getText().toString());
                        sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                    } else {
                        Toast.makeText(context, R.string.OrderSet_8014_PeriodTips, Toast.LENGTH_SHORT).show();
                    }
                } else if ("8015".equals(CommandCode)) {
                    // "-1" is the no-choice value set each time the dialog is built, so nothing is
                    // saved or sent until a real choice replaces it.
                    if ("-1".equals(OrderSet_1012_RadioGroupType)) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_null), Toast.LENGTH_SHORT).show();
                    } else {
                        globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + CommandCode, OrderSet_1012_RadioGroupType).apply();
                        // The stored choice is divided by 60 with integer division before it goes
                        // into the message, so "300" sends "5" and "90" sends "1".
                        String CuttentSMSContent = String.format(SMSContent, (Integer.valueOf(OrderSet_1012_RadioGroupType).intValue() / 60) + "");
                        sendSMS(globalVariablesp.getString("SIM", ""), CuttentSMSContent);
                    }
                } else {
                    // Any other command sends SMSContent unchanged, with no formatting and nothing
                    // stored.
                    sendSMS(globalVariablesp.getString("SIM", ""), SMSContent);
                }
            }
        });

        //取消发送短信
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the DialogPopupWindow field when clicked, so it dismisses
                // whichever popup was built last, not necessarily the one holding this button.
                DialogPopupWindow.dismiss();
            }
        });

        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 控制popupwindow点击屏幕其他地方消失
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    /**
     * 显示时间选择器
     */
    public void showTimePickerFragment(String TimeString, TextView timetextview) {
        // With no earlier time, the picker starts at the current local time.
        if (TimeString.equals("")) {
            Time t = new Time();
            t.setToNow(); // 取得系统时间。
            int hour = t.hour;
            int minute = t.minute;

            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, timetextview);
            timePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
        } else {

            // A non-empty value must look like "HH:mm", e.g. "08:30" opens at 8 and 30; anything
            // else throws NumberFormatException here.
            int hour = Integer.valueOf(TimeString.split(":")[0]);
            int minute = Integer.valueOf(TimeString.split(":")[1]);
            TimePickerFragment timePickerFragment = new TimePickerFragment(hour, minute, timetextview);
            timePickerFragment.show(getSupportFragmentManager(), "startTimePickerFragment");
        }

    }

    /**
     * 输入手机需提示框
     *
     * @param titletext （标题）
     * @param mark      （标记）
     */
    public void showDialogPopupWindow(String titletext, String mark) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);

        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(titletext);

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPopupWindow.dismiss();
            }
        });

        //去设置电话页面
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any mark other than "SIM" or "MainPhone" does nothing and leaves the popup open.
                if (mark.equals("SIM")) {
                    // This marker is stored before the device information page opens, so that page
                    // can read where it was opened from.
                    globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply();
                    ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
                    DialogPopupWindow.dismiss();
                } else if (mark.equals("MainPhone")) {
                    // This opens another instance of this same activity.
                    ToolsClass.startNewAcyivity(context, CommandListActivity.class);
                    DialogPopupWindow.dismiss();
                }
            }
        });

        // This replaces the shared DialogPopupWindow field, so every Cancel handler from now on
        // dismisses this popup.
        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 控制popupwindow点击屏幕其他地方消失
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 居中显示
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT != 24) {
            DialogPopupWindow.update();
        }
    }

    /**
     * Returns the index of the first item whose Code equals code, or list.size() when none
     * matches; with codes [8012, 8013], "8013" gives 1 and "9999" gives 2.
     */
    public int getPosition(List<CommandListModel> list, String code) {
        int Tip = 0;
        for (CommandListModel string : list) {
            if (string.Code.equals(code)) {
                break;
            } else {
                Tip = Tip + 1;
            }
        }
        return Tip;
    }

    /**
     * Removes, in place, every item whose Code is in codeList, duplicates included. The iterator's
     * remove avoids ConcurrentModificationException. A null list or codeList leaves everything
     * unchanged.
     */
    private void removeEventsByIterator(List<CommandListModel> list, List<String> codeList) {
        if (list == null || codeList == null) {
            return;
        }
        Iterator<CommandListModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            CommandListModel commandList = iterator.next();
            if (codeList.contains(commandList.Code)) {
                iterator.remove();
            }
        }
    }
}
