/*
 * Loads a device's health alert thresholds from a server, shows them in six editable fields, and
 * sends edited values back. The fields are two blood-pressure max/min pairs and a heart-rate
 * range. onCreate builds a shared HealthSettingModel holding the device id and token from
 * preferences, then getView binds the controls. Every onResume starts a fetch task, whose result
 * replaces the model and refills the fields through setView. The setting button parses the fields,
 * checks that each minimum is no larger than its maximum, and starts a save task that sends the
 * same model. The UI thread and both tasks' background threads read and write healthSettingModel,
 * and both tasks close one shared loading dialog.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.GetHealthInfoConfigDAL;
import com.belnoria.xiaoxinhuan.Logic.SetHealthInfoConfigDAL;
import com.belnoria.xiaoxinhuan.Model.HealthSettingModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * 健康阈值设置
 */
public class HealthSettingActivity extends SwipeBackActivity {
    /**
     * Preferences file "globalvariable", read here for DeviceID, Access_Token and Protocol.
     */
    private SharedPreferences globalVariablesp;//应用全局数据
    /**
     * Holds the request and the result, and a successful fetch replaces the whole object.
     */
    private HealthSettingModel healthSettingModel;
    private LinearLayout HeartRate_LinearLayout;
    private Context context;//上下文
    private ImageView BackImageView;
    private TextView TitleText;
    private AsyncTaskGetHealthInfoConfig asyncTaskGetHealthInfoConfig;
    private AsyncTaskSetHealthInfoConfig asyncTaskSetHealthInfoConfig;
    /**
     * One loading dialog is shared by the fetch and save tasks, and whichever task finishes
     * dismisses it.
     */
    private Dialog progressDialog;
    private GetHealthInfoConfigDAL getHealthInfoConfigDAL;
    private SetHealthInfoConfigDAL setHealthInfoConfigDAL;
    private LinearLayout Blood_LinearLayout;
    private EditText MaxBlood_EditText;
    private EditText MaxBloodTwo_EditText;
    private EditText MinBlood_EditText;
    private EditText MinBloodTwo_EditText;
    private EditText MinHeartRate_EditText;
    private EditText MaxHeartRate_EditText;
    private Button Setting_Button;
    /**
     * Stays true until the first fetch that returns State_0, so only resumes before that point
     * show the loading dialog.
     */
    private boolean IsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_setting_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncTaskGetHealthInfoConfig = new AsyncTaskGetHealthInfoConfig();
        getHealthInfoConfigDAL = new GetHealthInfoConfigDAL();
        asyncTaskSetHealthInfoConfig = new AsyncTaskSetHealthInfoConfig();
        setHealthInfoConfigDAL = new SetHealthInfoConfigDAL();
        healthSettingModel = new HealthSettingModel();
        // Falls back to -1 for the id and an empty token when the preferences hold neither.
        healthSettingModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
        healthSettingModel.Token = globalVariablesp.getString("Access_Token", "");
        // onResume shows progressDialog, which is created in getView, so this call must stay in
        // onCreate, which runs before onResume.
        getView();
    }

    /**
     * 获取控件
     **/
    public void getView() {
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels whichever fetch task the field points to at that moment,
        // which is the one started by the latest onResume.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetHealthInfoConfig.cancel(true);
            }
        });
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.MainTitleText);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.DeviceFunctionVC_TableView_HealthSetting));

        Blood_LinearLayout = (LinearLayout) findViewById(R.id.Blood_LinearLayout);
        MaxBlood_EditText = (EditText) findViewById(R.id.MaxBlood_EditText);
        MaxBloodTwo_EditText = (EditText) findViewById(R.id.MaxBloodTwo_EditText);
        MinBlood_EditText = (EditText) findViewById(R.id.MinBlood_EditText);
        MinBloodTwo_EditText = (EditText) findViewById(R.id.MinBloodTwo_EditText);
        HeartRate_LinearLayout = (LinearLayout) findViewById(R.id.HeartRate_LinearLayout);
        MinHeartRate_EditText = (EditText) findViewById(R.id.MinHeartRate_EditText);
        MaxHeartRate_EditText = (EditText) findViewById(R.id.MaxHeartRate_EditText);
        // An unknown or missing protocol matches no branch, so both the blood and heart-rate
        // sections stay visible.
        String Protocol = globalVariablesp.getString("Protocol", "");
        // 0038 devices have no blood pressure settings
        if ("0041".equals(Protocol)) {

        } else if ("0038".equals(Protocol)) {
            // The hidden blood fields are still parsed on save, so they need numeric text, which
            // setView supplies after a successful fetch.
            Blood_LinearLayout.setVisibility(View.GONE);
        } else if ("0013".equals(Protocol)) {

        }
        Setting_Button = (Button) findViewById(R.id.Setting_Button);
        Setting_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf throws on empty or non-digit text such as "" or "12a". Fields
                // parsed before the failing one keep their new values in the model.
                try {
                    healthSettingModel.HealInfo.MaxBlood = Integer.valueOf(MaxBlood_EditText.getText().toString());
                    healthSettingModel.HealInfo.MaxBloodTwo = Integer.valueOf(MaxBloodTwo_EditText.getText().toString());
                    healthSettingModel.HealInfo.MinBlood = Integer.valueOf(MinBlood_EditText.getText().toString());
                    healthSettingModel.HealInfo.MinBloodTwo = Integer.valueOf(MinBloodTwo_EditText.getText().toString());
                    healthSettingModel.HealInfo.MinHeartRate = Integer.valueOf(MinHeartRate_EditText.getText().toString());
                    healthSettingModel.HealInfo.MaxHeartRate = Integer.valueOf(MaxHeartRate_EditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, context.getResources().getString(R.string.ThresholdVC_InputError), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Equal bounds pass. For example, MinHeartRate 60 with MaxHeartRate 90 passes, but
                // 100 with 80 fails and shows the same error toast as bad input.
                if (healthSettingModel.HealInfo.MinBlood <= healthSettingModel.HealInfo.MaxBlood
                        && healthSettingModel.HealInfo.MinBloodTwo <= healthSettingModel.HealInfo.MaxBloodTwo
                        && healthSettingModel.HealInfo.MinHeartRate <= healthSettingModel.HealInfo.MaxHeartRate) {
                    try {
                        // Stops a save that may still be running. A new instance is then created
                        // because an AsyncTask can execute only once.
                        asyncTaskSetHealthInfoConfig.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Re-reading these fields means the save uses the id and token from
                    // preferences, not the values carried by the model a fetch put in place.
                    healthSettingModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
                    healthSettingModel.Token = globalVariablesp.getString("Access_Token", "");
                    asyncTaskSetHealthInfoConfig = new AsyncTaskSetHealthInfoConfig();
                    // Each run uses the shared AsyncTask thread pool, so it does not queue behind
                    // other AsyncTasks on the default serial executor.
                    asyncTaskSetHealthInfoConfig.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Shown after the task starts; onPostExecute of the save task dismisses it.
                    progressDialog.show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.ThresholdVC_InputError), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appending "" turns each int into text, the reverse of the parsing done in the click handler.
     */
    public void setView() {
        MaxBlood_EditText.setText(healthSettingModel.HealInfo.MaxBlood + "");
        MaxBloodTwo_EditText.setText(healthSettingModel.HealInfo.MaxBloodTwo + "");
        MinBlood_EditText.setText(healthSettingModel.HealInfo.MinBlood + "");
        MinBloodTwo_EditText.setText(healthSettingModel.HealInfo.MinBloodTwo + "");
        MinHeartRate_EditText.setText(healthSettingModel.HealInfo.MinHeartRate + "");
        MaxHeartRate_EditText.setText(healthSettingModel.HealInfo.MaxHeartRate + "");
    }

    /**
     * 获取健康参数
     */
    class AsyncTaskGetHealthInfoConfig extends AsyncTask<Integer, String, String> {
        private GetHealthInfoConfigDAL taskDAL;

        /**
         * Runs off the UI thread and passes the shared model to the DAL as the request.
         */
        @Override
        protected String doInBackground(Integer... params) {
            // A fresh DAL is made per call and kept by this task, so onPostExecute reads
            // returnState from the instance that made the call.
            taskDAL = new GetHealthInfoConfigDAL();
            return taskDAL.GetHealthInfoConfig(healthSettingModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // "NetworkError" is the one string handled separately; any other string means the
            // server answered, and returnState then decides the outcome.
            if (!resultString.equals("NetworkError")) {
                // A state other than State_0 leaves the fields and IsFirst unchanged and only
                // dismisses the dialog.
                if (taskDAL.returnState() == Constant.State_0) {
                    IsFirst = false;
                    // The fetched model takes the place of the one built in onCreate, so later
                    // edits write into it.
                    healthSettingModel = taskDAL.returnHealthSettingModel();
                    setView();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    /**
     * 设置健康参数
     */
    class AsyncTaskSetHealthInfoConfig extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Assigns the activity field that onPostExecute later reads to get the state.
            setHealthInfoConfigDAL = new SetHealthInfoConfigDAL();
            return setHealthInfoConfigDAL.SetHealthInfoConfig(healthSettingModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // Shows the success toast only for State_0; any other state just closes the
                // dialog.
                if (setHealthInfoConfigDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_Success), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A fresh task is built on every resume because each AsyncTask instance runs once, so
        // returning to the screen always refetches.
        asyncTaskGetHealthInfoConfig = new AsyncTaskGetHealthInfoConfig();
        asyncTaskGetHealthInfoConfig.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // After the first successful fetch, later refetches run without the dialog and update the
        // fields in place.
        if (IsFirst) {
            progressDialog.show();
        }
        super.onResume();
    }
}
