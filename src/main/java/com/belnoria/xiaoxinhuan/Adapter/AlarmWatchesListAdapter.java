/*
 * Shows a device's alarm or reminder entries in a list and lets the user switch each one on or
 * off, which sends the whole list to the device at once. getView draws each row according to the
 * command code read from the "globalvariable" preferences. A checkbox change saves the row's old
 * switch value and position, writes the new value into the model and starts the AsyncTask. The
 * task turns every entry into one parameter string whose layout depends on the command code and
 * sends it through SendCommandDAL. On success the string is stored under "<CmdCode>CmdValue"; on
 * any failure setFailure restores the saved switch value, so list, ParamsStr, selectPosition and
 * selectSwitch are shared by the click handler, the task and setFailure.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.AlarmWatchesListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.MonthPaurse;

import java.util.List;
import java.util.concurrent.Executors;

public class AlarmWatchesListAdapter extends BaseAdapter {

    /**
     * Row view holder kept as the row's tag, so a recycled row reuses its looked-up views instead
     * of calling findViewById again.
     */
    static final class ItemView {
        TextView AlarmWatchName;
        TextView AlarmWatchTime;
        TextView AlarmWatchWeek;
        TextView AlarmWatchTipsType;
        CheckBox Switch_CheckBox;
    }

    private Context context;
    private List<AlarmWatchesListModel> list = null;
    private MonthPaurse mMonthPaurse;
    private SharedPreferences globalVariablesp;
    /**
     * Guard for the checkbox listener: getView sets it to false while it calls setChecked itself,
     * so only a user's tap sends a command.
     */
    private Boolean isCheck = true;
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    /**
     * Built in doInBackground and read again in onPostExecute, where the string that was sent is
     * saved to preferences.
     */
    private String ParamsStr = "";
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private ProgressDialog progressDialog;
    /**
     * Switch value the toggled row had before the tap, put back by setFailure if the send fails.
     */
    private String selectSwitch = "";
    /**
     * Row of the last toggle; while it is -1 (no toggle yet) setFailure changes nothing.
     */
    private int selectPosition = -1;

    public AlarmWatchesListAdapter(Context context, List<AlarmWatchesListModel> list) {
        this.context = context;
        this.list = list;
        mMonthPaurse = new MonthPaurse();
        // Device id, model and token are copied into sendCommandModel once here, but CmdCode is
        // read from the preferences again on every use, so a later change to it affects drawing
        // and sending.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE); //读取保存的值
        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
        sendCommandDAL = new SendCommandDAL();
        sendCommandModel = new SendCommandModel();
        sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
        sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");

        // The spinner is shown when a toggle starts a send and dismissed at the end of
        // onPostExecute; being non-cancelable, it stays up until the reply is handled.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

    }

    //刷新数据
    public void updateListView(List<AlarmWatchesListModel> list) {
        // Keeps the caller's list reference, so later switch changes are written into the caller's
        // model objects.
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ItemView itemView;

        if (view == null) {

            itemView = new ItemView();

            view = LayoutInflater.from(context).inflate(R.layout.alarm_watches_list_item_view, null);
            itemView.AlarmWatchName = (TextView) view.findViewById(R.id.AlarmWatchName);
            itemView.AlarmWatchTime = (TextView) view.findViewById(R.id.AlarmWatchTime);
            itemView.AlarmWatchWeek = (TextView) view.findViewById(R.id.AlarmWatchWeek);
            itemView.AlarmWatchTipsType = (TextView) view.findViewById(R.id.AlarmWatchTipsType);
            itemView.Switch_CheckBox = (CheckBox) view.findViewById(R.id.Switch_CheckBox);
            view.setTag(itemView);

        } else {
            itemView = (ItemView) view.getTag();
        }

        itemView.AlarmWatchTime.setText(list.get(position).Time);

        // For command 2825 Type must be a numeric code (it goes through Integer.parseInt and
        // setTypeStr), and the weekdays are formatted by MonthPaurse.
        if (globalVariablesp.getString("CmdCode", "").equals("2825")) {
            itemView.AlarmWatchName.setText(setTypeStr(Integer.parseInt(list.get(position).Type)));
            itemView.AlarmWatchWeek.setText(mMonthPaurse.setWeekStr(context, list.get(position).Week));
        } else {
            // Other commands label rows by 1-based index, so position 0 shows the alarm label
            // followed by "1".
            itemView.AlarmWatchName.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_alarmwatch) + (position + 1));

            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                itemView.AlarmWatchWeek.setVisibility(View.GONE);
            }

            // Type "1" means once, "2" every day and "3" the custom weekdays held in Week.
            if (list.get(position).Type.equals("1")) {
                itemView.AlarmWatchWeek.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_Once));
            } else if (list.get(position).Type.equals("2")) {
                itemView.AlarmWatchWeek.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
            } else if (list.get(position).Type.equals("3")) {
                itemView.AlarmWatchWeek.setText(setWeekStr(list.get(position).Week));
            }
        }

        // setChecked fires the listener still attached from this view's last binding (possibly
        // another row), so isCheck is cleared around it to keep that listener from sending a
        // command.
        if (list.get(position).Switch.equals("1")) {
            isCheck = false;
            itemView.Switch_CheckBox.setChecked(true);
            isCheck = true;
        } else {
            isCheck = false;
            itemView.Switch_CheckBox.setChecked(false);
            isCheck = true;
        }

        //命令为1307时显示提醒类型
        if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
            itemView.AlarmWatchTipsType.setVisibility(View.VISIBLE);
            // TipsType "0", "1" or "2" picks which suffix follows the shared reminder-type prefix.
            if (list.get(position).TipsType.equals("0")) {
                itemView.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType0));
            } else if (list.get(position).TipsType.equals("1")) {
                itemView.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType1));
            } else if (list.get(position).TipsType.equals("2")) {
                itemView.AlarmWatchTipsType.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType) + context.getResources().getString(R.string.OrderSet_Alarm_watch_setting_TipsType2));
            }
        } else if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
            // Command 2201 replaces the numbered label with the entry's own Name.
            itemView.AlarmWatchName.setText(list.get(position).Name);
        }

        // Command 0116 hides the switch, so its rows cannot be toggled from here.
        if (globalVariablesp.getString("CmdCode", "").equals("0116")) {
            itemView.Switch_CheckBox.setVisibility(View.GONE);
        }

        Log.i("123", "Type=" + list.get(position).Type + "  Time=" + list.get(position).Time + " Week=" + list.get(position).Week);
        //CheckBox开关选择事件
        itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // A new listener is attached on every bind, capturing this row's position, so it
            // replaces the one left over from the view's earlier row.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isCheck) {
                    selectPosition = position;
                    if (isChecked) {
                        // The old value is saved before being overwritten so setFailure can
                        // restore it; the branch below differs only in writing "0".
                        selectSwitch = list.get(position).Switch;
                        list.get(position).Switch = "1";
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        // A new task is created each time because an AsyncTask instance can run
                        // only once; it gets the current command code as its only parameter.
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();//开启进度条
                    } else {
                        selectSwitch = list.get(position).Switch;
                        list.get(position).Switch = "0";
                        asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
                        asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
                        progressDialog.show();//开启进度条
                    }
                }
            }
        });

        return view;
    }

    //设置星期字符串
    public String setWeekStr(String WeekSwitch) {

        // Reads up to seven characters; a "1" at index i selects the day at that index, Monday at
        // 0 through Sunday at 6, and names are joined with commas. Example: "1010001" gives
        // Monday,Wednesday,Sunday; characters past index 6 are ignored and an empty input gives
        // "".
        String WeekStr = "";

        for (int i = 0; i < WeekSwitch.length(); i++) {
            switch (i) {
                case 0:      //星期一
                    if (WeekSwitch.substring(i, i + 1).equals("1")) {
                        WeekStr = WeekStr + context.getResources().getString(R.string.OrderSet_1006_Monday);
                    }
                    break;
                case 1:      //星期二
                    // A comma goes in only when a day name is already present, so the result never
                    // starts with one.
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Tuesday);
                        }
                        break;
                    }
                case 2:      //星期三
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Wednesday);
                        }
                        break;
                    }
                case 3:      //星期四
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Thursday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Thursday);
                        }
                        break;
                    }
                case 4:      //星期五
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Friday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Friday);
                        }
                        break;
                    }
                case 5:      //星期六
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Saturday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Saturday);
                        }
                        break;
                    }
                case 6:      //星期日
                    if (WeekStr.equals("")) {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1006_Sunday);
                        }
                        break;
                    } else {
                        if (WeekSwitch.substring(i, i + 1).equals("1")) {
                            WeekStr = WeekStr + "," + context.getResources().getString(R.string.OrderSet_1006_Sunday);
                        }
                        break;
                    }
            }
        }
        return WeekStr;
    }

    //设置失败时恢复原开关状态
    public void setFailure() {
        // Only the row at selectPosition is restored; if it is -1 or past the list's end nothing
        // changes, and the refresh below redraws the checkbox from the model.
        for (int i = 0; i < list.size(); i++) {
            if (selectPosition == i) {
                list.get(i).Switch = selectSwitch;
            }
        }
        notifyDataSetChanged();
    }

    //设置种类的字符串
    private String setTypeStr(int typeSelect) {
        // Codes 0 to 5 map to medicine, water, motion and three custom labels; any other code
        // gives "".
        String type = "";
        switch (typeSelect) {
            case 0:
                type = context.getResources().getString(R.string.kq_orderset_2825_medicine);
                break;
            case 1:
                type = context.getResources().getString(R.string.kq_orderset_2825_water);
                break;
            case 2:
                type = context.getResources().getString(R.string.kq_orderset_2825_motion);
                break;
            case 3:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom1);
                break;
            case 4:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom2);
                break;
            case 5:
                type = context.getResources().getString(R.string.kq_orderset_2825_custom3);
                break;
        }

        return type;
    }


    //【异步类】向设备发送命令
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

        /**
         * Builds the parameter string from every entry in list, not only the toggled one, then
         * sends it on the worker thread and returns the DAL's raw result.
         */
        @Override
        protected String doInBackground(String... params) {

            sendCommandModel.CmdCode = params[0];
            // Cleared because the field keeps the string from the previous send.
            ParamsStr = "";

            if (globalVariablesp.getString("CmdCode", "").equals("1807") || globalVariablesp.getString("CmdCode", "").equals("1504")) {
                //时间,开关
                for (int i = 0; i < list.size(); i++) {
                    if (ParamsStr.equals("")) {
                        // Commands 1807 and 1504 use a flat time,switch list: entries 07:00/1 and
                        // 08:30/0 give "07:00,1,08:30,0".
                        ParamsStr = list.get(i).Time + "," + list.get(i).Switch;
                    } else {
                        ParamsStr = ParamsStr + "," + list.get(i).Time + "," + list.get(i).Switch;
                    }
                }
            } else if (globalVariablesp.getString("CmdCode", "").equals("2825")) {
                //种类,开关,时间(去掉冒号),星期
                for (int i = 0; i < list.size(); i++) {
                    // Colons are stripped, so "07:30" becomes "0730"; each entry adds
                    // Type,Switch,Time,Week to the list.
                    String Time = list.get(i).Time.replace(":", "");
                    if (i == 0) {
                        ParamsStr = list.get(i).Type + "," + list.get(i).Switch + "," + Time + "," + list.get(i).Week;
                    } else {
                        ParamsStr = ParamsStr + "," + list.get(i).Type + "," + list.get(i).Switch + "," + Time + "," + list.get(i).Week;
                    }
                }
            } else {
                //时间-开关[-提醒类型]-种类[-星期][-名称-音量]
                for (int i = 0; i < list.size(); i++) {
                    // Entries are separated by commas and their fields by hyphens; Time "07:00",
                    // Switch "1", Type "1" gives "07:00-1-1", and under 1307 with TipsType "2" it
                    // gives "07:00-1-2-1".
                    if (!ParamsStr.equals("")) {
                        ParamsStr = ParamsStr + ",";
                    }
                    ParamsStr = ParamsStr + list.get(i).Time;
                    ParamsStr = ParamsStr + "-" + list.get(i).Switch;
                    if (globalVariablesp.getString("CmdCode", "").equals("1307")) {
                        ParamsStr = ParamsStr + "-" + list.get(i).TipsType;
                    }
                    ParamsStr = ParamsStr + "-" + list.get(i).Type;
                    // For Type "3", Week needs at least seven characters for the substrings below;
                    // "1000001" becomes "1"+"100000" = "1100000".
                    if (list.get(i).Type.equals("3")) {
                        //星期日移到首位
                        ParamsStr = ParamsStr + "-" + list.get(i).Week.substring(6, 7) + list.get(i).Week.substring(0, 6);
                    }
                    // Command 2201 adds the entry's name and volume as two more fields.
                    if (globalVariablesp.getString("CmdCode", "").equals("2201")) {
                        ParamsStr = ParamsStr + "-" + list.get(i).Name + "-" + list.get(i).volume;
                    }
                }
            }

            //这些命令固定为三组参数，不足时用逗号补齐
            if (globalVariablesp.getString("CmdCode", "").equals("1011") || globalVariablesp.getString("CmdCode", "").equals("0057")
                    || globalVariablesp.getString("CmdCode", "").equals("1310") || globalVariablesp.getString("CmdCode", "").equals("2002")) {
                // Pads to three comma-separated groups: no entries give ",,", one entry "A" gives
                // "A,,", two give "A,B,", and three or more are left as they are.
                int size = list.size();
                if (size == 0) {
                    ParamsStr = ",,";
                } else if (size == 1) {
                    ParamsStr = ParamsStr + ",,";
                } else if (size == 2) {
                    ParamsStr = ParamsStr + ",";
                }
            }

            sendCommandModel.Params = ParamsStr;
            sendCommandDAL = new SendCommandDAL();
            // Runs the network call on this worker thread; onPostExecute treats the result
            // "NetworkError" as a failed connection.
            String results = sendCommandDAL.SendCommand(sendCommandModel);
            return results;
        }

        @Override
        protected void onPostExecute(String results) {

            //***********连上服务器，并且服务器返回正常***********
            if (!results.equals("NetworkError")) {

                // The state comes from the same DAL instance that made the send, which is why a
                // new one is stored in the field for each send.
                int state = sendCommandDAL.returnState();

                // States 0 and 1803 both count as success: the model already holds the new switch
                // value, so the sent string is saved and the list redrawn.
                if (state == Constant.State_0 || state == Constant.State_1803) {
                    if (state == Constant.State_0) {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
                    } else if (state == Constant.State_1803) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1803), Toast.LENGTH_SHORT).show();
                    }
                    // The key joins the command code with "CmdValue", e.g. "1807CmdValue".
                    globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).apply();
                    notifyDataSetChanged();
                } else {
                    if (state == Constant.State_1800) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1801) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1802) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_1803) {
                        Toast.makeText(context, context.getResources().getString(R.string.app_State_1803), Toast.LENGTH_SHORT).show();
                    } else if (state == Constant.State_7) {
                        Toast.makeText(context, context.getResources().getString(R.string.kq_command_deviceoffline_tips), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
                    }
                    // Any other state reverts the toggled row to its saved switch value.
                    setFailure();
                }

            } else {//***********连不上服务器，或者服务器返回异常***********

                // A failed connection also reverts the toggled row.
                setFailure();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // Reached on every path, so the spinner is always closed once a reply is handled.
            progressDialog.dismiss();//关闭进度条
        }
    }

}
