package com.belnoria.xiaoxinhuan.activity_new.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.LoginDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceInfoModel;
import com.belnoria.xiaoxinhuan.Model.LoginModel;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.activity_new.FindPasswordActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.RegisterActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * The launcher. With a stored successful login it logs in again by itself; otherwise it shows the
 * account/password form. A user with watches goes on to MainActivity, one without to WaitActivity.
 */
public class LoginActivity extends BaseActivity {
    /** Stays under the register, add-device and wait screens, which close it through this. */
    public static LoginActivity instance = null;

    private Context context;
    private SharedPreferences globalVariablesp;
    private Dialog progressDialog;
    private EditText Account_EditText, Password_EditText;
    private LoginModel loginModel;
    private LoginDAL loginDAL;
    private AsyncTaskLogin asyncTaskLogin;

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.Login_Button:
                login();
                break;
            case R.id.Register_TextView:
                gotoActivity(RegisterActivity.class, false);
                break;
            case R.id.FindPassword_TextView:
                gotoActivity(FindPasswordActivity.class, false);
                break;
            case R.id.PrivacyPolicy_TextView:
                gotoActivity(PrivacyPolicyActivity.class, false);
                break;
        }
    }

    @Override
    public void init() {
        instance = this;
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        loginModel = new LoginModel();
        loginDAL = new LoginDAL();
    }

    @Override
    public void initView() {
        progressDialog = ToolsClass.createLoadingDialog(context, getResources().getString(R.string.app_Loding));
        TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setText(R.string.Login_Title);
        Account_EditText = (EditText) findViewById(R.id.Account_EditText);
        Password_EditText = (EditText) findViewById(R.id.Password_EditText);
        Account_EditText.setText(globalVariablesp.getString("LoginName", ""));
    }

    @Override
    public void initListener() {
        findViewById(R.id.Login_Button).setOnClickListener(this);
        findViewById(R.id.Register_TextView).setOnClickListener(this);
        findViewById(R.id.FindPassword_TextView).setOnClickListener(this);
        findViewById(R.id.PrivacyPolicy_TextView).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Logout and password changes clear LoginPassword and LoginSuccess, so only a live login
        // is repeated.
        String name = globalVariablesp.getString("LoginName", "");
        String password = globalVariablesp.getString("LoginPassword", "");
        if (globalVariablesp.getBoolean("LoginSuccess", false) && !name.equals("") && !password.equals("")) {
            Password_EditText.setText(password);
            login();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    private void login() {
        if (Account_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(context, R.string.Register_UserName_Empty, Toast.LENGTH_SHORT).show();
        } else if (Password_EditText.getText().toString().equals("")) {
            Toast.makeText(context, R.string.Register_Password_Empty, Toast.LENGTH_SHORT).show();
        } else {
            loginModel.Name = Account_EditText.getText().toString().trim();
            loginModel.Pass = Password_EditText.getText().toString();
            asyncTaskLogin = new AsyncTaskLogin();
            asyncTaskLogin.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();
        }
    }

    /** Stores what the other screens read about the session (user or device login). */
    private void saveLogin() {
        int loginType = loginDAL.returnloginType();
        SharedPreferences.Editor editor = globalVariablesp.edit()
                .putString("Access_Token", loginDAL.returnAccessToken())
                .putInt("LoginType", loginType)
                .putString("LoginAccount", loginModel.Name)
                .putString("LoginPassword", loginModel.Pass)
                .putBoolean("LoginSuccess", true);
        if (loginType == Constant.LoginType_Device) {
            // A watch logged in with its IMEI: it is the one current device.
            DeviceInfoModel device = loginDAL.returnLoginDeviceInfoModel().Item;
            editor.putInt("DeviceID", device.DeviceId)
                    .putString("IMEI", device.LoginName)
                    .putString("LoginName", device.LoginName)
                    .putString("UserName", device.DeviceName)
                    .putString("TimeZone", device.Timezone)
                    .putInt("DeviceCount", 1);
        } else {
            UserInfoModel user = loginDAL.returnLoginUserInfoModel().Item;
            editor.putInt("UserID", user.UserId)
                    .putString("LoginName", user.LoginName)
                    .putString("UserName", user.Username)
                    .putString("UserHeadImage", user.Avatar)
                    .putString("UserEmail", user.Email)
                    .putString("TimeZone", user.Timezone)
                    .putInt("DeviceCount", user.DeviceCount)
                    .putString("ThirdID", user.ThirdID)
                    .putInt("ThirdType", user.ThirdType);
        }
        editor.commit();
    }

    class AsyncTaskLogin extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return loginDAL.Login(loginModel);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("NetworkError")) {
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
                return;
            }
            int state = loginDAL.returnState();
            if (state == Constant.State_0) {
                saveLogin();
                SysApplication.getInstance().setPush();
                if (globalVariablesp.getInt("DeviceCount", 0) > 0) {
                    startActivity(new Intent(context, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                } else {
                    // No watch yet: WaitActivity shows the add-device tip; this screen stays
                    // below it until a device is added or approved.
                    globalVariablesp.edit().putString("WaitFormMark", "Login").commit();
                    ToolsClass.startNewAcyivity(context, WaitActivity.class);
                }
            } else if (state == Constant.State_1004) {
                Toast.makeText(context, R.string.Login_PasswordError, Toast.LENGTH_SHORT).show();
            } else if (state == Constant.State_1000) {
                Toast.makeText(context, R.string.app_State_1000, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.Login_Failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
