/*
 * Device function page: shows the current device's head image, nickname and ID from the
 * "globalvariable" shared preferences and sends each menu tap to a screen, or shows a toast for
 * shared users. init must run before initView and initData, because they use the context,
 * preferences and image loader it creates. The device info is refreshed on resume, on becoming
 * visible, and on being un-hidden. Unbinding shows a confirm popup that starts
 * AsyncTaskRemoveShare in the background with the IDs and token from preferences; its result picks
 * the toast, and on success the main page resets and the device list reloads.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.RemoveShareDAL;
import com.belnoria.xiaoxinhuan.Model.ShareListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ShareListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformation365Activity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryActivity;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryGoogleActivity;
import com.belnoria.xiaoxinhuan.activity_new.ExcdeptionListWhitoutCodeActivity;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.HealthSettingActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.QRcodeActivity;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.GetDeviceInfoUtil;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class FunctionFragment extends SupperBaseFragment {
    private FinalBitmap finalBitmap;
    private Context context;
    private SharedPreferences globalVariablesp;
    private GetDeviceInfoUtil getDeviceInfoUtil;
    private RemoveShareDAL removeShareDAL;
    private ShareListModel shareListModel;
    private Dialog progressDialog;
    private PopupWindow DialogPopupWindow;
    private AsyncTaskRemoveShare asyncTaskRemoveShare;
    private RelativeLayout product_info_RelativeLayout;
    private CircularImage product_Head_ImageView;
    private TextView product_device_name, product_device_imei;
    private LinearLayout ll_footprint_LinearLayout,ll_security_LinearLayout,ll_alert_LinearLayout;
    private LinearLayout ll_qr_code_LinearLayout,ll_setting_LinearLayout,ll_guadian_LinearLayout,ll_unbind_LinearLayout,ll_healthsetting_LinearLayout;
    /**
     * True until initData runs for the first time; picks which path loads the head image.
     */
    private boolean isFirst = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_info_RelativeLayout:
                // Records where the device-information screen was opened from, for that screen to
                // read.
                globalVariablesp.edit().putString("DeviceInformationFormMark", "ProductFunction").apply();
                if("75".equals("84")){
                    gotoActivity(context, DeviceInformation365Activity.class);
                }else {
                    gotoActivity(context, DeviceInformationActivity.class);
                }
                break;
            case R.id.ll_footprint_LinearLayout:
                // Only the exact value "baidu" opens the Baidu-based history screen; any other map
                // type opens the Google one.
                if (Constant.MapType.equals("baidu")) {
                    gotoActivity(context, DevicesHistoryActivity.class);
                } else {
                    gotoActivity(context, DevicesHistoryGoogleActivity.class);
                }
                break;
            case R.id.ll_security_LinearLayout:
                // Shared users get a toast here, and in the settings branch, instead of the
                // geofence or command screens.
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
                } else {
                    gotoActivity(context, GeoFenceListActivity.class);
                }
                break;
            case R.id.ll_alert_LinearLayout:
                globalVariablesp.edit().putString("ExcdeptionListWhitoutCodeFromMark", "DeviceMessage").apply();
                gotoActivity(context,ExcdeptionListWhitoutCodeActivity.class);
                break;
            case R.id.ll_qr_code_LinearLayout:
                gotoActivity(context, QRcodeActivity.class);
                break;
            case R.id.ll_setting_LinearLayout:
                if (globalVariablesp.getBoolean("IsShared", false)) {
                    Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
                } else {
                    // "0041" and "0013" both open the web command list and "0038" the native one;
                    // any other protocol, including the empty default, does nothing on tap.
                    String protocol = globalVariablesp.getString("Protocol", "");
                    if ("0041".equals(protocol)) {
                        gotoActivity(context, CommandListWebActivity.class);
                    } else if ("0038".equals(protocol)) {
                        gotoActivity(context, CommandListActivity.class);
                    } else if ("0013".equals(protocol)) {
                        gotoActivity(context, CommandListWebActivity.class);
                    }
                }
                break;

            case R.id.ll_healthsetting_LinearLayout:
                gotoActivity(context, HealthSettingActivity.class);
                break;
            case R.id.ll_guadian_LinearLayout:
                gotoActivity(context, ShareListActivity.class);
                break;
            case R.id.ll_unbind_LinearLayout:
                showDialogPopupWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        super.init();
        context = getActivity();
        // Every value this fragment reads (IsShared, Protocol, HeadImage, NickName, IMEI and the
        // IDs used for unbinding) comes from this preferences file.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        getDeviceInfoUtil = new GetDeviceInfoUtil();
        finalBitmap = FinalBitmap.create(context);
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
        shareListModel = new ShareListModel();
        removeShareDAL = new RemoveShareDAL();


    }

    @Override
    public void initView() {
        /**创建转圈对话框*/
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Cancelling the progress dialog cancels the unbind task; asyncTaskRemoveShare is only
        // assigned once the confirm button is tapped.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskRemoveShare.cancel(true);
            }
        });

        product_info_RelativeLayout = (RelativeLayout) findViewById(R.id.product_info_RelativeLayout);
        product_Head_ImageView = (CircularImage) findViewById(R.id.product_Head_ImageView);
        product_device_name = (TextView) findViewById(R.id.product_device_name);
        product_device_imei = (TextView) findViewById(R.id.product_device_imei);

        ll_footprint_LinearLayout = (LinearLayout) findViewById(R.id.ll_footprint_LinearLayout);
        ll_security_LinearLayout = (LinearLayout) findViewById(R.id.ll_security_LinearLayout);
        ll_alert_LinearLayout = (LinearLayout) findViewById(R.id.ll_alert_LinearLayout);
        ll_qr_code_LinearLayout = (LinearLayout) findViewById(R.id.ll_qr_code_LinearLayout);
        ll_setting_LinearLayout = (LinearLayout) findViewById(R.id.ll_setting_LinearLayout);
        ll_healthsetting_LinearLayout = (LinearLayout) findViewById(R.id.ll_healthsetting_LinearLayout);
        ll_guadian_LinearLayout = (LinearLayout) findViewById(R.id.ll_guadian_LinearLayout);
        ll_unbind_LinearLayout = (LinearLayout) findViewById(R.id.ll_unbind_LinearLayout);
        /**根据协议来显示功能*/
        String protocol = globalVariablesp.getString("Protocol", "");
        if ("0041".equals(protocol)) {
        } else if ("0038".equals(protocol)) {
            ll_healthsetting_LinearLayout.setVisibility(View.GONE);
        } else if ("0013".equals(protocol)) {
        }

    }

    @Override
    public void initListener() {
        product_info_RelativeLayout.setOnClickListener(this);
        ll_footprint_LinearLayout.setOnClickListener(this);
        ll_security_LinearLayout.setOnClickListener(this);
        ll_alert_LinearLayout.setOnClickListener(this);
        ll_qr_code_LinearLayout.setOnClickListener(this);
        ll_setting_LinearLayout.setOnClickListener(this);
        ll_healthsetting_LinearLayout.setOnClickListener(this);
        ll_guadian_LinearLayout.setOnClickListener(this);
        ll_unbind_LinearLayout.setOnClickListener(this);


    }

    @Override
    public void initData() {
        /**设备信息*/
        Log.i("HeadImage", "HeadImage=" + globalVariablesp.getString("HeadImage", ""));
        // The first load always goes through FinalBitmap, whose loading and failure images are the
        // default head image.
        if (isFirst) {
            isFirst = false;
            finalBitmap.display(product_Head_ImageView, globalVariablesp.getString("HeadImage", ""));
        } else {
            // Later loads choose by the stored value: empty shows the default image, an http or
            // https URL goes through FinalBitmap, and anything else is read as a local file path.
            if (globalVariablesp.getString("HeadImage", "").isEmpty()) {
                product_Head_ImageView.setImageResource(R.drawable.app_defult_headimage);
            } else if (globalVariablesp.getString("HeadImage", "").contains("http://")
                    || globalVariablesp.getString("HeadImage", "").contains("https://")) {
                finalBitmap.display(product_Head_ImageView, globalVariablesp.getString("HeadImage", ""));
            } else {
                // If the file cannot be decoded, decodeFile returns null and the view is given no
                // bitmap.
                Bitmap photo = BitmapFactory.decodeFile(globalVariablesp.getString("HeadImage", ""));
                product_Head_ImageView.setImageBitmap(photo);
            }
        }
        product_device_name.setText(globalVariablesp.getString("NickName", ""));
        // With an empty IMEI the ID text is left as it was.
        if (!globalVariablesp.getString("IMEI", "").equals(""))
            product_device_imei.setText("ID:" + globalVariablesp.getString("IMEI", ""));
    }

    public void showDialogPopupWindow() {
        View DialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);

        // The nickname is set in quotes between the two tip strings.
        DialogTitle_TextView.setText(context.getString(R.string.Product_Unbind_Tips1) + "\"" + globalVariablesp.getString("NickName", "") + "\"" + context.getString(R.string.Product_Unbind_Tips2));

        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs use -1 when the key is missing and the token uses an empty string; the
                // server call receives them as they are.
                shareListModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
                shareListModel.UserId = globalVariablesp.getInt("UserID", -1);
                shareListModel.UserGroupId = globalVariablesp.getInt("UserGroupId", -1);
                shareListModel.Token = globalVariablesp.getString("Access_Token", "");
                asyncTaskRemoveShare = new AsyncTaskRemoveShare();
                // Each confirm runs the task on a new cached thread pool, then shows the progress
                // dialog.
                asyncTaskRemoveShare.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

                progressDialog.show();
            }
        });
        DialogPopupWindow = new PopupWindow(DialogView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setFocusable(true);
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(ll_unbind_LinearLayout, Gravity.CENTER, 0, 0);
        // update() is skipped only on Android 7.0 (API 24); on every other version it runs after
        // the popup is shown.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.N) {
            DialogPopupWindow.update();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_function;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Sends hide and show through setUserVisibleHint, so showing the fragment again refreshes
        // the device info.
        if (hidden) {
            setUserVisibleHint(false);
        } else {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before init has set the context, the preferences and views are not ready, so the refresh
        // is skipped.
        if (context == null) {
            return;
        }
        //Fragment可见时刷新设备信息
        if (isVisibleToUser) {
            initData();
        }

    }

    @Override
    public void onResume() {
        // Refreshes the device info each time the fragment resumes, before the base resume runs.
        initData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //取消共享
    class AsyncTaskRemoveShare extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // Runs off the main thread and returns the raw result string, which onPostExecute
            // checks.
            return removeShareDAL.RemoveShare(shareListModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The exact string "NetworkError" means the request failed; anything else is judged by
            // the state that RemoveShareDAL reports.
            if (!result.equals("NetworkError")) {
                if (removeShareDAL.returnState() == Constant.State_0) {

                    ((MainActivity) context).initPageSelect();
                    getDeviceInfoUtil.getDeviceListInfo(context, ((MainActivity) context).isLogin());
                    Toast.makeText(context, context.getResources().getString(R.string.Product_Unbind_Success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // Closes the confirm popup and the progress dialog after each result, whatever the
            // outcome.
            if (DialogPopupWindow != null)
                DialogPopupWindow.dismiss();
            DialogPopupWindow.dismiss();
            progressDialog.dismiss();
        }
    }
}
