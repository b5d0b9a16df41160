/*
 * Lets the user type a device serial number and checks it with the server before adding the
 * device. onCreate builds the shared preferences handle, helpers and a cancelable loading dialog.
 * The Next button's listener fills checkDeviceModel and starts an AsyncTaskCheckDevice on a
 * background pool. onPostExecute reads the result state from checkDeviceDAL. Depending on that
 * state it saves the check results to the preferences file and either adds the device or opens
 * SecurityCodeActivity. Any other state shows a toast.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.CheckDeviceDAL;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.SecurityCodeActivity;
import com.belnoria.xiaoxinhuan.util.AddDeviceAndUserGroupUtil;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

public class InputImeiFragment extends Fragment {

    private Context context;
    private SharedPreferences globalVariablesp;

    private Dialog progressDialog;
    private AsyncTaskCheckDevice asyncTaskCheckDevice;

    private CheckDeviceModel checkDeviceModel;
    private CheckDeviceDAL checkDeviceDAL;

    private AddDeviceAndUserGroupUtil addDeviceAndUserGroupUtil;

    private EditText IMEI_EditText;
    private Button Next_Button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        // Every read and write in this fragment goes through the "globalvariable" preferences
        // file, including the user id and token sent with the check.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        addDeviceAndUserGroupUtil = new AddDeviceAndUserGroupUtil(context);
        asyncTaskCheckDevice = new AsyncTaskCheckDevice();

        checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceModel = new CheckDeviceModel();

        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // Being cancelable lets the back key close the dialog, which the listener below turns into
        // a cancel of the running check.
        progressDialog.setCancelable(true);
        //让进度条可以返回时关掉AsyncTask
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This reads the field when the dialog is cancelled, and each click stores its new
                // task there, so it is the latest task that gets cancelled. After cancel(true) the
                // framework calls onCancelled instead of onPostExecute, so no result branch below
                // runs.
                asyncTaskCheckDevice.cancel(true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_imei_view, null);
        // This calls the one-argument getView defined below, not Fragment.getView(); it binds the
        // views and attaches the click listener.
        getView(view);
        return view;
    }


    public void getView(View view) {
        IMEI_EditText = (EditText) view.findViewById(R.id.IMEI_EditText);
        Next_Button = (Button) view.findViewById(R.id.Next_Button);
        Next_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected here, so input of spaces alone still
                // goes on to the server check.
                if (IMEI_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Tips_Empty), Toast.LENGTH_SHORT).show();
                } else {
                    checkDeviceModel.SerialNumber = IMEI_EditText.getText().toString();
                    // Both fallbacks apply when nothing is stored: a user id of -1 and an empty
                    // token, which are sent as they are.
                    checkDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
                    checkDeviceModel.Token = globalVariablesp.getString("Access_Token", "");
                    // A new task is built on every click because an AsyncTask instance can be
                    // executed only once.
                    asyncTaskCheckDevice = new AsyncTaskCheckDevice();
                    // Each click creates a new cached thread pool for the task rather than using
                    // the shared AsyncTask executors.
                    asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }


    class AsyncTaskCheckDevice extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Runs off the main thread; the returned string only signals a network failure, and
            // the detailed outcome is read later from checkDeviceDAL's accessors.
            return checkDeviceDAL.CheckDevice(checkDeviceModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // "NetworkError" is the one sentinel string checked; any other result means a reply
            // arrived and its state decides the branch.
            if (!resultString.equals("NetworkError")) {
                if (checkDeviceDAL.returnState() == Constant.State_0) {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the saved values can already be read when addDevice runs on the next
                    // line.
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .apply();
                    addDeviceAndUserGroupUtil.addDevice();
                } else if (checkDeviceDAL.returnState() == Constant.State_1107) {
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .apply();
                    addDeviceAndUserGroupUtil.addDevice();
                } else if (checkDeviceDAL.returnState() == Constant.State_3900) {
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .apply();
                    ToolsClass.startNewAcyivity(context, SecurityCodeActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_1101) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_DeviceDoesNotExist), Toast.LENGTH_SHORT).show();
                } else if (checkDeviceDAL.returnState() == Constant.State_1102) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_DeviceRegistered), Toast.LENGTH_SHORT).show();
                } else if (checkDeviceDAL.returnState() == Constant.State_1105) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1105), Toast.LENGTH_SHORT).show();
                } else if (checkDeviceDAL.returnState() == Constant.State_1106) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1106), Toast.LENGTH_SHORT).show();
                } else if (checkDeviceDAL.returnState() == Constant.State_1501) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_1501), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // This runs after every branch, success, known error or network failure, so the
            // loading dialog never stays open once a result arrives.
            progressDialog.dismiss();
        }
    }


}
