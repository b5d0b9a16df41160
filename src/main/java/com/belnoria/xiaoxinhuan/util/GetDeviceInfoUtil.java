/*
 * Refreshes the stored current watch. getDeviceListInfo reads the user and token from prefs,
 * cancels any earlier task and starts a new one. The background step calls PersonDeviceListDAL.
 * onPostExecute runs on the main thread and checks the reply text, state and model in turn, then
 * saveDeviceInfo writes the chosen watch into prefs and the listener is called. The prefs handle
 * is a field shared by both halves, so saving depends on getDeviceListInfo having run first.
 */
package com.belnoria.xiaoxinhuan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.belnoria.xiaoxinhuan.Logic.PersonDeviceListDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListRequestModel;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Refreshes the current watch: loads the user's device list (Device/PersonDeviceList, GroupId -1 =
 * all groups) and writes the current watch's fields into the "globalvariable" prefs under the keys
 * DeviceListActivity uses when a watch is picked, plus Protocol, Wear, DeviceUtcTime and
 * DeviceCount. The current watch is the stored DeviceID, or the first one when it is not listed.
 * The listener is told after a successful refresh.
 */
public class GetDeviceInfoUtil {

    /**
     * Set only in getDeviceListInfo, before any task starts, so saveDeviceInfo, which runs from
     * such a task, always finds it set.
     */
    private SharedPreferences globalVariablesp;
    private AsyncTaskPersonDeviceList asyncTaskPersonDeviceList;
    /**
     * Optional: it is null-checked before complete() is called.
     */
    private GetDeviceInfoListener getDeviceInfoListener;

    public interface GetDeviceInfoListener {
        void complete();
    }

    public void setDeviceInfoListener(GetDeviceInfoListener getDeviceInfoListener) {
        this.getDeviceInfoListener = getDeviceInfoListener;
    }

    /** Starts a refresh when logged in; a refresh still running is dropped. */
    public void getDeviceListInfo(Context context, boolean isLogin) {
        if (!isLogin) {
            return;
        }
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        DeviceListRequestModel deviceListRequestModel = new DeviceListRequestModel();
        // With nothing stored these fall back to -1 and "". The request is still sent, and the
        // server's state decides the outcome.
        deviceListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        deviceListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        deviceListRequestModel.MapType = Constant.MapType;
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older, slower
        // reply cannot overwrite the prefs after a newer request.
        stopAsync();
        asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
        // Runs on its own executor instead of the default serial one, so it does not queue behind
        // other AsyncTasks.
        asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), deviceListRequestModel);
    }

    /**
     * Does nothing if no refresh was ever started. Owners can call it when they go away so no save
     * happens afterwards.
     */
    public void stopAsync() {
        if (asyncTaskPersonDeviceList != null) {
            asyncTaskPersonDeviceList.cancel(true);
        }
    }

    private void saveDeviceInfo(List<DeviceListModel> list) {
        // DeviceCount is written even for an empty list. In that case only the count changes, and
        // the old watch fields stay as they were.
        SharedPreferences.Editor editor = globalVariablesp.edit().putInt("DeviceCount", list.size());
        if (list.size() > 0) {
            DeviceListModel device = list.get(0);
            // The loop keeps the matching item, else the first. Example: stored 12 with ids 7,12
            // picks 12. Stored 30, or -1 when none was stored, picks 7.
            int current = globalVariablesp.getInt("DeviceID", -1);
            for (DeviceListModel item : list) {
                if (item.Id == current) {
                    device = item;
                }
            }
            // DeviceID is rewritten, so a stale stored id is replaced by the watch actually saved.
            // The Satellite + "" concatenation turns it into text whatever its type.
            editor.putInt("DeviceID", device.Id)
                    .putInt("Status", device.Status)
                    .putInt("PositionType", device.PositionType)
                    .putString("NickName", device.NickName)
                    .putString("IMEI", device.SerialNumber)
                    .putString("HeadImage", device.Avatar)
                    .putString("Battery", device.Battery)
                    .putString("Signal", device.Signal)
                    .putString("Satellite", device.Satellite + "")
                    .putString("Latitude", device.Latitude)
                    .putString("Longitude", device.Longitude)
                    .putString("OLat", device.OLat)
                    .putString("OLng", device.OLng)
                    .putBoolean("IsShared", device.IsShared)
                    .putInt("UserGroupId", device.UserGroupId)
                    .putInt("NewVoiceCount", device.NewVoiceCount)
                    .putString("TypeValue", device.TypeValue)
                    .putString("HomeFx", device.HomeFx)
                    .putString("DeviceParams", device.DeviceParams)
                    .putString("SIM", device.Sim)
                    .putString("MainPhone", device.MainPhone)
                    .putString("SaleServiceName", device.SaleServiceName)
                    .putString("SaleServiceInfo", device.SaleServiceInfo)
                    .putString("SaleServicePhone", device.SaleServicePhone)
                    .putBoolean("QuickListen", device.QuickListen)
                    .putBoolean("Period", device.FenceConfig.Period)
                    .putString("AlarmType", device.FenceConfig.AlarmType)
                    .putInt("Maximum", device.FenceConfig.Maximum)
                    .putBoolean("IsNeedSwitch", device.FenceConfig.IsNeedSwitch)
                    .putBoolean("Step", device.HealthConfig.Step)
                    .putBoolean("Sleep", device.HealthConfig.Sleep)
                    .putBoolean("HeartRate", device.HealthConfig.HeartRate)
                    .putBoolean("BloodPressure", device.HealthConfig.BloodPressure)
                    .putBoolean("BloodSugar", device.HealthConfig.BloodSugar)
                    .putBoolean("IsMonitor", device.IsMonitor)
                    .putString("Protocol", device.Protocol)
                    .putBoolean("Wear", device.Wear)
                    .putString("DeviceUtcTime", device.DeviceUtcTime);
        }
        // apply updates the in-memory prefs at once and writes to disk later, so the listener
        // called next already reads the new values.
        editor.apply();
    }

    class AsyncTaskPersonDeviceList extends AsyncTask<DeviceListRequestModel, Integer, String> {
        /**
         * onPostExecute asks this same instance for the state and model after PersonDeviceList has
         * returned on the worker thread.
         */
        private final PersonDeviceListDAL personDeviceListDAL = new PersonDeviceListDAL();

        @Override
        protected String doInBackground(DeviceListRequestModel... params) {
            // Runs off the main thread. The raw reply text goes on to onPostExecute.
            return personDeviceListDAL.PersonDeviceList(params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // States 0, 100 and 2001 all carry the list, as in DeviceListActivity.
            if (resultString.equals("NetworkError")) {
                // An unreachable server changes nothing and does not call the listener.
                return;
            }
            // Comparing this int with the Integer constants unboxes them, so the value is
            // compared, not the reference.
            int state = personDeviceListDAL.returnState();
            if (state != Constant.State_0 && state != Constant.State_100 && state != Constant.State_2001) {
                return;
            }
            // A missing model or item list ends quietly, like a failed request.
            if (personDeviceListDAL.returnDeviceListReturnModel() == null
                    || personDeviceListDAL.returnDeviceListReturnModel().Items == null) {
                return;
            }
            // The listener runs only after a full save. Every early return above skips it.
            saveDeviceInfo(personDeviceListDAL.returnDeviceListReturnModel().Items);
            if (getDeviceInfoListener != null) {
                getDeviceInfoListener.complete();
            }
        }
    }
}
