/*
 * Login screen, and the place a stored session is resumed. init sets the static instance, prefs,
 * model and DAL, and initView fills in the last account name. initData repeats a login by itself
 * when LoginSuccess is set and both a name and a password are stored. Password login and
 * third-party sign-in each run as an AsyncTask; on state 0 both go through loggedIn. loggedIn
 * commits the session prefs in one go, sets the push alias, and opens MainActivity or WaitActivity
 * depending on the stored DeviceCount. A refused password login clears the stored password and
 * LoginSuccess, so the next launch shows the form.
 */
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

import com.belnoria.xiaoxinhuan.Logic.BindThirdPartyDAL;
import com.belnoria.xiaoxinhuan.Logic.LoginDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceInfoModel;
import com.belnoria.xiaoxinhuan.Model.LoginModel;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.BindingAccountActivity;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.activity_new.FindPasswordActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.RegisterActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ResolveData;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

import signin.ThirdSignIn;

/**
 * The launcher. With a stored successful login it logs in again by itself; otherwise it shows the
 * account/password form, with sign-in by QQ, WeChat or Sina. A user with watches goes on to
 * MainActivity, one without to WaitActivity.
 */
public class LoginActivity extends BaseActivity {
    /** Stays under the register, add-device and wait screens, which close it through this. */
    public static LoginActivity instance = null;

    private Context context;
    private SharedPreferences globalVariablesp;
    private Dialog progressDialog;
    private EditText Account_EditText, Password_EditText;
    /**
     * Reused for every attempt: login() writes Name and Pass before the task starts, and
     * onPostExecute reads Pass back to store it.
     */
    private LoginModel loginModel;
    /**
     * Shared by the task: Login runs on it in the background, then returnState on the same object
     * gives that reply's state.
     */
    private LoginDAL loginDAL;
    private AsyncTaskLogin asyncTaskLogin;

    @Override
    protected void processClick(View v) {
        // The three sign-in buttons map to the type numbers 1, 2 and 3 that signIn and the server
        // use.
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
            case R.id.QQ_Button:
                signIn(1);
                break;
            case R.id.WeChat_Button:
                signIn(2);
                break;
            case R.id.Sina_Button:
                signIn(3);
                break;
        }
    }

    @Override
    public void init() {
        // Set here and cleared in onDestroy only while it still points to this object.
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
        // Only the last account name is filled in; the password field stays empty unless initData
        // resumes a session.
        Account_EditText.setText(globalVariablesp.getString("LoginName", ""));
    }

    @Override
    public void initListener() {
        findViewById(R.id.Login_Button).setOnClickListener(this);
        findViewById(R.id.Register_TextView).setOnClickListener(this);
        findViewById(R.id.FindPassword_TextView).setOnClickListener(this);
        findViewById(R.id.PrivacyPolicy_TextView).setOnClickListener(this);
        findViewById(R.id.QQ_Button).setOnClickListener(this);
        findViewById(R.id.WeChat_Button).setOnClickListener(this);
        findViewById(R.id.Sina_Button).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Logout and password changes clear LoginPassword and LoginSuccess, so only a live login
        // is repeated.
        String name = globalVariablesp.getString("LoginName", "");
        String password = globalVariablesp.getString("LoginPassword", "");
        // All three must hold. A third-party session stores an empty LoginPassword through
        // loggedIn(result, ""), so it fails here and the form is shown on the next launch.
        if (globalVariablesp.getBoolean("LoginSuccess", false) && !name.equals("") && !password.equals("")) {
            // login() reads both values from the fields, so the stored password is put there
            // first.
            Password_EditText.setText(password);
            login();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance's onDestroy from clearing a newer instance that has
        // already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    /** Logs in with an account that the binding screen above has just bound or made. */
    public void logIn(String name, String password) {
        // Goes through the same field checks as the Login button, because login() reads only the
        // fields.
        Account_EditText.setText(name);
        Password_EditText.setText(password);
        login();
    }

    /**
     * Signs in with QQ (1), WeChat (2) or Sina (3): the account bound to that id logs in; an id
     * bound to none opens BindingAccountActivity, whose pages read it from the prefs.
     */
    private void signIn(int thirdType) {
        ThirdSignIn account = ThirdSignIn.signIn(context, thirdType);
        // Committed before the request, so BindingAccountActivity finds the id, type and name
        // whichever way the reply goes; a successful user login later overwrites them with the
        // server's values.
        globalVariablesp.edit().putString("ThirdID", account.id).putInt("ThirdType", thirdType)
                .putString("ThirdName", account.name).commit();
        ValidateThirdModel validateThirdModel = new ValidateThirdModel();
        validateThirdModel.ThirdID = account.id;
        validateThirdModel.ThirdType = thirdType;
        validateThirdModel.ThirdName = account.name;
        new AsyncTaskSignIn().executeOnExecutor(Executors.newCachedThreadPool(), validateThirdModel);
        progressDialog.show();
    }

    private void login() {
        // The account is trimmed but the password is not: an account of spaces is rejected, while
        // a password of spaces is sent as typed.
        if (Account_EditText.getText().toString().trim().equals("")) {
            Toast.makeText(context, R.string.Register_UserName_Empty, Toast.LENGTH_SHORT).show();
        } else if (Password_EditText.getText().toString().equals("")) {
            Toast.makeText(context, R.string.Register_Password_Empty, Toast.LENGTH_SHORT).show();
        } else {
            loginModel.Name = Account_EditText.getText().toString().trim();
            loginModel.Pass = Password_EditText.getText().toString();
            asyncTaskLogin = new AsyncTaskLogin();
            // The dialog is shown right after the task starts and dismissed first thing in
            // onPostExecute.
            asyncTaskLogin.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();
        }
    }

    /**
     * Stores what the other screens read about the session (user or device login) from a reply of
     * User/Login or User/BindThirdParty, then sets the push alias and opens the next screen.
     */
    private void loggedIn(String result, String password) {
        ResolveData data = new ResolveData();
        // The login type decides which reply model is parsed: a device login, or a user with its
        // third-party binding.
        int loginType = data.returnloginType(result);
        SharedPreferences.Editor editor = globalVariablesp.edit()
                .putString("Access_Token", data.returnAccessToken(result))
                .putInt("LoginType", loginType)
                .putString("LoginPassword", password)
                .putBoolean("LoginSuccess", true);
        // A device login always stores DeviceCount 1, so it goes straight on to MainActivity
        // below.
        if (loginType == Constant.LoginType_Device) {
            // A watch logged in with its IMEI: it is the one current device.
            DeviceInfoModel device = data.returnLoginDeviceInfoModel(result).Item;
            editor.putInt("DeviceID", device.DeviceId)
                    .putString("LoginAccount", device.LoginName)
                    .putString("IMEI", device.LoginName)
                    .putString("LoginName", device.LoginName)
                    .putString("UserName", device.DeviceName)
                    .putString("TimeZone", device.Timezone)
                    .putInt("DeviceCount", 1);
        } else {
            UserInfoModel user = data.returnLoginUserInfoModel(result).Item;
            editor.putInt("UserID", user.UserId)
                    .putString("LoginAccount", user.LoginName)
                    .putString("LoginName", user.LoginName)
                    .putString("UserName", user.Username)
                    .putString("UserHeadImage", user.Avatar)
                    .putString("UserEmail", user.Email)
                    .putString("TimeZone", user.Timezone)
                    .putInt("DeviceCount", user.DeviceCount)
                    .putString("ThirdID", user.ThirdID)
                    .putInt("ThirdType", user.ThirdType)
                    .putString("ThirdName", data.returnValidateThirdReturnModel(result).ThirdParty.ThirdName);
        }
        // One commit writes every key together, before setPush and the next screen read them.
        editor.commit();
        SysApplication.getInstance().setPush();
        // Reads the DeviceCount just committed, which is 1 for a device login and the server's
        // count for a user.
        if (globalVariablesp.getInt("DeviceCount", 0) > 0) {
            // NEW_TASK together with CLEAR_TASK removes this screen and anything under it, so back
            // from MainActivity does not return to the login form.
            startActivity(new Intent(context, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else {
            // No watch yet: WaitActivity shows the add-device tip; this screen stays
            // below it until a device is added or approved.
            globalVariablesp.edit().putString("WaitFormMark", "Login").commit();
            ToolsClass.startNewAcyivity(context, WaitActivity.class);
        }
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
                // The password that just succeeded is stored as LoginPassword, which later lets
                // initData resume the session.
                loggedIn(result, loginModel.Pass);
                return;
            }
            // Refused: the form stays for the user and is not tried again by itself, as after a
            // log-out.
            globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();
            // The field is cleared too, so a later tap on Login must have a password typed again.
            Password_EditText.setText("");
            if (state == Constant.State_1004) {
                Toast.makeText(context, R.string.Login_PasswordError, Toast.LENGTH_SHORT).show();
            } else if (state == Constant.State_1000) {
                Toast.makeText(context, R.string.app_State_1000, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.Login_Failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** State 0 is the login of the account bound to the id; 1000, an id bound to none. */
    class AsyncTaskSignIn extends AsyncTask<ValidateThirdModel, Integer, String> {
        private final BindThirdPartyDAL bindThirdPartyDAL = new BindThirdPartyDAL();

        @Override
        protected String doInBackground(ValidateThirdModel... params) {
            // The model built in signIn, carrying the third-party id, type and name.
            return bindThirdPartyDAL.BindThirdParty(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("NetworkError")) {
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            } else if (bindThirdPartyDAL.returnState() == Constant.State_0) {
                // An empty password is stored, so this session is not resumed by itself on the
                // next launch.
                loggedIn(result, "");
            } else if (bindThirdPartyDAL.returnState() == Constant.State_1000) {
                ToolsClass.startNewAcyivity(context, BindingAccountActivity.class);
            } else {
                Toast.makeText(context, R.string.Login_Failure, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
