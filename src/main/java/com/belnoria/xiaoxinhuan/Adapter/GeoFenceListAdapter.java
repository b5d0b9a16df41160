/*
 * Shows one row per geofence and lets the user switch each fence on or off from its row. getView
 * draws the row: an icon chosen by AlarmType, an optional time window, radius, address and a check
 * box bound to InUse. Ticking the box writes the new InUse value plus the stored token and device
 * id into the model, then sends it through AsyncTaskChangeFenceStatus while a cancellable spinner
 * is shown. onPostExecute uses the shared selectPosition to find that fence again. It shows a
 * result toast, restores InUse when the request fails, and redraws the list.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.ChangeFenceStatusDAL;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * GeoFenceListAdapter适配器，控制处理电子围栏列表
 *
 */
public class GeoFenceListAdapter extends BaseAdapter {
    /**
     * Model objects are changed in place by the check box listener and by onPostExecute, so the
     * caller's list sees every InUse change.
     */
    private List<GeoFenceModel> list = null;
    private Context mContext;
    private SharedPreferences globalVariablesp;
    /**
     * A new task is created for each toggle, and this field always holds the latest one; the
     * dialog's cancel listener reads it at cancel time.
     */
    private AsyncTaskChangeFenceStatus asyncTaskChangeFenceStatus;// 单独线程，提交围栏开启状态
    /**
     * doInBackground replaces this instance before each request, and onPostExecute reads
     * returnState() from that same instance, so the status code belongs to the latest request.
     */
    private ChangeFenceStatusDAL changeFenceStatusDAL;// 电子围栏开启与关闭的处理类
    /**
     * getView sets this to false while it binds the box and back to true afterwards, so a listener
     * already on a recycled box does nothing during binding.
     */
    private Boolean isChange = false;// 判断开启关闭控件是否被人为手动改变
    private ProgressDialog progressDialog;
    /**
     * onPostExecute reads this field, not a value of its own, to find the fence whose request just
     * finished.
     */
    private int selectPosition = -1;// 当前选择哪一个控件的位置

    public GeoFenceListAdapter(Context mContext, List<GeoFenceModel> list) {
        this.mContext = mContext;
        this.list = list;

        // Keys read from this store: Period, IsNeedSwitch, Access_Token and DeviceID.
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        // Created here so the cancel listener has a task to cancel even before the first toggle.
        asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
        changeFenceStatusDAL = new ChangeFenceStatusDAL();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the spinner cancels the running task; AsyncTask then skips onPostExecute, so
        // the model keeps the value the user ticked.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskChangeFenceStatus.cancel(true);
            }
        });
    }

    /**
     * Swaps in a new list reference and redraws every visible row from it.
     */
    public void updateListView(List<GeoFenceModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemView ItemView;
        // A new row is inflated and its views are cached in the tag only when no recycled view is
        // passed in.
        if (convertView == null) {
            ItemView = new ItemView();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.geofence_list_item_view, null);

            ItemView.GeoFenceMark = (ImageView) convertView.findViewById(R.id.GeoFenceMark);
            ItemView.GeoFenceName = (TextView) convertView.findViewById(R.id.GeoFenceName);
            ItemView.GeoFenceTime = (TextView) convertView.findViewById(R.id.GeoFenceTime);
            ItemView.GeoFenceRadius = (TextView) convertView.findViewById(R.id.GeoFenceRadius);
            ItemView.GeoFenceAddress = (TextView) convertView.findViewById(R.id.GeoFenceAddress);
            ItemView.GeoFenceType = (TextView) convertView.findViewById(R.id.GeoFenceType);
            ItemView.Switch_CheckBox = (CheckBox) convertView.findViewById(R.id.Switch_CheckBox);

            convertView.setTag(ItemView);
        } else {
            ItemView = (ItemView) convertView.getTag();
        }

        // AlarmType 1, 2 and 3 each pick their own mark drawable; any other value gets the default
        // mark.
        switch (list.get(position).AlarmType) {
            case 1: {
                ItemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in);
            }
            break;
            case 2: {
                ItemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_out);
            }
            break;
            case 3: {
                ItemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_in_out);
            }
            break;

            default:
                ItemView.GeoFenceMark.setImageResource(R.drawable.geofence_mark_default);
                break;
        }
        // Shows the first five characters of each time, so a pattern like "HH:mm:ss" becomes
        // "HH:mm-HH:mm". If either time is null or shorter than five characters, the exception is
        // caught and the field is cleared.
        try {
            // When Period is false the time text is not set, so a recycled row keeps whatever text
            // it last showed.
            if (globalVariablesp.getBoolean("Period", false)) {//显示时间段
                ItemView.GeoFenceTime.setText(list.get(position).StartTime.substring(0, 5) + "-" + list.get(position).EndTime.substring(0, 5));
            }
        } catch (Exception e) {
            ItemView.GeoFenceTime.setText("");
        }
        ItemView.GeoFenceName.setText(list.get(position).FenceName);
        // The cast drops any fraction, so a Radius of 150.7 shows as 150 between the radius label
        // and the metre unit.
        ItemView.GeoFenceRadius.setText(mContext.getResources().getString(R.string.Geofence_Radius) + (int) (1.0 * list.get(position).Radius) + mContext.getResources().getString(R.string.Geofence_Meter));
        ItemView.GeoFenceAddress.setText(list.get(position).Address);
        // Shows the raw AlarmType number, for example "2".
        ItemView.GeoFenceType.setText(list.get(position).AlarmType + "");

        // INVISIBLE hides the box but keeps its space in the layout, so rows line up whether or
        // not the switch is shown.
        if (globalVariablesp.getBoolean("IsNeedSwitch", true)) {// 判断当前设备开启状态是否在围栏设置中显示
            ItemView.Switch_CheckBox.setVisibility(View.VISIBLE);
        } else {
            ItemView.Switch_CheckBox.setVisibility(View.INVISIBLE);
        }
        isChange = false;
        // InUse is stored in the model; the box shows it again after notifyDataSetChanged.
        ItemView.Switch_CheckBox.setChecked(list.get(position).InUse);
        isChange = true;
        // Each bind attaches a new listener that holds this row's position, replacing the listener
        // from the view's earlier row.
        ItemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectPosition = position;
                if (isChange) {
                    // The new state is written before the request so it can be sent; onPostExecute
                    // flips it back when the request fails.
                    list.get(selectPosition).InUse = isChecked;
                    // The token defaults to "" and the device id to -1 when they are missing from
                    // preferences.
                    list.get(selectPosition).Token = globalVariablesp
                            .getString("Access_Token", "");
                    list.get(selectPosition).DeviceId = globalVariablesp
                            .getInt("DeviceID", -1);
                    asyncTaskChangeFenceStatus = new AsyncTaskChangeFenceStatus();
                    // Each toggle runs on a new cached thread pool rather than AsyncTask's default
                    // serial executor, so it does not wait behind other tasks.
                    asyncTaskChangeFenceStatus.executeOnExecutor(Executors.newCachedThreadPool(),
                            list.get(selectPosition));
                    progressDialog.show();
                }
            }
        });
        return convertView;
    }

    /**
     * 电子围栏开启与关闭的提交
     *
     */
    class AsyncTaskChangeFenceStatus extends AsyncTask<GeoFenceModel, String, String> {
        @Override
        protected String doInBackground(GeoFenceModel... params) {
            // A fresh DAL per request keeps returnState() tied to this call.
            changeFenceStatusDAL = new ChangeFenceStatusDAL();
            return changeFenceStatusDAL.ChangeFenceStatus(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The literal "NetworkError" marks a transport failure. Any other result counts as a
            // reply, and its status comes from returnState(); Constant.State_0 means success.
            if (!result.equals("NetworkError")) {// 判断操作结果是否成功
                if (changeFenceStatusDAL.returnState() == Constant.State_0) {
                    // On success the toast names the fence and says open or closed to match the
                    // InUse value just sent.
                    if (list.get(selectPosition).InUse) {
                        Toast.makeText(
                                mContext,
                                list.get(selectPosition).FenceName
                                        + mContext.getResources().getString(
                                        R.string.Geofence_Open), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        Toast.makeText(
                                mContext,
                                list.get(selectPosition).FenceName
                                        + mContext.getResources().getString(
                                        R.string.Geofence_Close), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    // A rejected request flips InUse back to the state it had before the tick.
                    list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.app_OperationFailed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a network error InUse is also restored to its state before the tick.
                list.get(selectPosition).InUse = !list.get(selectPosition).InUse;
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
            // Redrawing rebinds each check box to InUse, so a restored value unticks or reticks
            // the box.
            notifyDataSetChanged();
            progressDialog.dismiss();
        }
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    final static class ItemView {
        ImageView GeoFenceMark;
        TextView GeoFenceName;
        TextView GeoFenceTime;
        TextView GeoFenceRadius;
        TextView GeoFenceAddress;
        TextView GeoFenceType;
        CheckBox Switch_CheckBox;
    }
}
