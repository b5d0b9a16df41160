/*
 * Runs the sign-up screen: the user types a phone number, asks for an SMS code, enters a password
 * twice, and the form is sent to the server on a background task. Both request models are built
 * once in init, filled on the UI thread, and read inside doInBackground. The data-access objects
 * keep the reply's state code and model, which onPostExecute reads after each call. On success the
 * reply's user data and token go into the "globalvariable" preferences, the device-adding screen
 * opens, and every activity in activityList is finished. initView reads the context set in init,
 * so init must run first.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.RegexUtils;
import com.belnoria.xiaoxinhuan.Logic.RegisterDAL;
import com.belnoria.xiaoxinhuan.Logic.VerificCodeDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.RegisterRequestModel;
import com.belnoria.xiaoxinhuan.Model.VerificCodeRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.white.countdownbutton.CountDownButton;

import java.util.concurrent.Executors;

public class RegisterActivity extends BaseActivity {
    private final static String TAG="RegisterActivity";

    private Context context;
    /**
     * Static handle to the most recently initialised instance, assigned in init.
     */
    public static RegisterActivity instance = null;
    private Dialog progressDialog;
    private EditText UserPhone_EditText,VerificationCode_editText,Password_EditText,PasswordAgain_EditText;
    private RegisterRequestModel registerRequestModel;
    private RegisterDAL registerDAL;
    private ImageView BackImageView;
    private TextView TitleText;
    private Button Register_Button;
    /**
     * Replaced with a new task on each valid submit, so the dialog's cancel listener always
     * cancels the latest request.
     */
    private AsyncTaskRegister asyncTaskRegister;
    private SharedPreferences globalVariablesp;
    private RegisterModel mRegisterModel;
    private CountDownButton countDownButton;

    /**
     * Built once in init; only Phone changes per request, written by the background task.
     */
    private VerificCodeRequestModel verificCodeRequestModel;
    private VerificCodeDAL verificCodeDAL;
    private AsyncTaskGetVerificationCode asyncTaskGetVerificationCode;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        instance=this;
        context=this;
        // Joining activityList lets the success path finish this screen together with the earlier
        // ones.
        activityList.add(this);
        globalVariablesp=getSharedPreferences("globalvariable", getApplicationContext().MODE_PRIVATE);

        asyncTaskGetVerificationCode=new AsyncTaskGetVerificationCode();
        verificCodeRequestModel=new VerificCodeRequestModel();
        // The token is read only once here, so a token saved after init is not sent with code
        // requests.
        verificCodeRequestModel.Token=globalVariablesp.getString("Access_Token", "");
        verificCodeRequestModel.AppId = "75";
        verificCodeRequestModel.VildateSence=1;
        verificCodeDAL=new VerificCodeDAL();

        asyncTaskRegister=new AsyncTaskRegister();
        registerRequestModel = new RegisterRequestModel();
        registerDAL = new RegisterDAL();
    }

    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        progressDialog= tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // A cancelable dialog lets the back key abort registration; AsyncTask.cancel makes
        // onCancelled run instead of onPostExecute, so the dialog closes through the cancel
        // itself.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskRegister.cancel(true);
            }
        });

        UserPhone_EditText=(EditText)findViewById(R.id.Phone_EditText);
        VerificationCode_editText=(EditText)findViewById(R.id.VerificationCode_EditText);
        Password_EditText=(EditText)findViewById(R.id.Password_EditText);
        PasswordAgain_EditText=(EditText)findViewById(R.id.PasswordAgain_EditText);
        BackImageView=(ImageView)findViewById(R.id.btnBack);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText=(TextView)findViewById(R.id.Title) ;
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(this.context.getResources().getString(R.string.Register_Title));

        countDownButton = findViewById(R.id.cd_btn);
        // The button starts inert and becomes active only when the text watcher sees a plausible
        // mobile number.
        countDownButton.setEnableCountDown(false);
        countDownButton.setClickable(false);

        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = UserPhone_EditText.getText().toString();
                // Checks the untrimmed text, so a number made only of spaces passes here and is
                // sent as typed.
                if(phone.isEmpty()){
                    Toast.makeText(RegisterActivity.this.context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
                }else {
                    getVerificationCode(phone);
                }
            }
        });

        // Enable the code button only while the input looks like a mobile number
        UserPhone_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so deleting one digit from a valid number greys out the
                // button and disables its countdown again.
                if(RegexUtils.isMobileSimple(s)){
                    countDownButton.setTextColor(RegisterActivity.this.context.getResources().getColor(R.color.Color_Blue_Deep));
                    countDownButton.setEnableCountDown(true);
                    countDownButton.setClickable(true);
                }else {
                    countDownButton.setTextColor(RegisterActivity.this.context.getResources().getColor(R.color.Color_Gray_little));
                    countDownButton.setEnableCountDown(false);
                    countDownButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Register_Button=(Button)findViewById(R.id.Register_Button);
        Register_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty or mismatched field. For example, with the phone
                // filled, the code empty and the passwords different, only the missing-code tip
                // appears. The passwords are compared untrimmed but sent trimmed.
                if(UserPhone_EditText.getText().toString().equals(""))
                    Toast.makeText(RegisterActivity.this.context,context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
                else if(VerificationCode_editText.getText().toString().equals(""))
                    Toast.makeText(RegisterActivity.this.context,context.getString(R.string.Register_Verification_Code_Tips), Toast.LENGTH_SHORT).show();
                else if(Password_EditText.getText().toString().equals(""))
                    Toast.makeText(RegisterActivity.this.context,context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
                else if(PasswordAgain_EditText.getText().toString().equals(""))
                    Toast.makeText(RegisterActivity.this.context,context.getString(R.string.Register_PasswordAgain_Empty), Toast.LENGTH_SHORT).show();
                else if(!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString()))
                    Toast.makeText(RegisterActivity.this.context,context.getString(R.string.Register_PasswordError_Tips), Toast.LENGTH_SHORT).show();
                else {

                    // The phone number serves as both user name and login name.
                    registerRequestModel.Username = UserPhone_EditText.getText().toString().trim();
                    registerRequestModel.LoginName = UserPhone_EditText.getText().toString().trim();
                    registerRequestModel.SMSCode = VerificationCode_editText.getText().toString().trim();
                    registerRequestModel.Password = Password_EditText.getText().toString().trim();
                    registerRequestModel.AppId = "75";
                    // An AsyncTask instance can execute only once, so each submit needs a fresh
                    // one.
                    asyncTaskRegister = new AsyncTaskRegister();
                    // A new cached pool per call runs the task off the default serial executor.
                    // The empty array is passed because doInBackground ignores its parameters.
                    asyncTaskRegister.executeOnExecutor(Executors.newCachedThreadPool(),new String[0]);
                    // onPostExecute is posted back to the UI thread and cannot run before this
                    // click handler returns, so the dialog is always showing before it is
                    // dismissed.
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.register_view;
    }

    /**
     * Each request gets its own task, with the phone number as the single parameter that
     * doInBackground reads as params[0].
     */
    private void getVerificationCode(String phone) {
        asyncTaskGetVerificationCode=new AsyncTaskGetVerificationCode();
        asyncTaskGetVerificationCode.executeOnExecutor(Executors.newCachedThreadPool(),phone);
    }

    /**
     * The result string is used only to detect a network failure. The outcome itself comes from
     * the state and model that registerDAL keeps after Register returns.
     */
    class AsyncTaskRegister extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String str = registerDAL.Register(registerRequestModel);
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // "NetworkError" is the string that marks a failed connection; any other result is
            // judged by registerDAL's state code.
            if (!result.equals("NetworkError")) {
                // State_0 means success. State_1001 gets the user-exists message, State_1002 its
                // own app-wide message, and any other code the generic register error.
                if (registerDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, R.string.Register_Success,
                            Toast.LENGTH_SHORT).show();
                    RegisterModel registerModel = registerDAL
                            .returnRegisterModel();
                    // The reply's names, token and user id are stored as the logged-in session.
                    // The password comes from the field as typed, not the trimmed copy that was
                    // sent.
                    globalVariablesp
                            .edit()
                            .putString("LoginName",
                                    registerModel.User.LoginName)
                            .putString("UserName",registerModel.User.Username)
                            .putString("LoginPassword", Password_EditText.getText().toString())
                            .putString("Access_Token", registerModel.AccessToken)
                            .putInt("UserID",registerModel.User.UserId)
                            .putInt("DeviceCount", 0)
                            .putInt("LoginType", Constant.LoginType_User)
                            .putInt("ThirdType", -1)
                            .apply();
                    // The next screen is started before the loop below finishes this one, so the
                    // app does not fall back to nothing.
                    ToolsClass
                            .startNewAcyivity(context, AddDeviceActivity.class);
                    SysApplication.getInstance().setPush();
                    // Finishes every tracked activity, this one included, because init added it to
                    // the list.
                    for (int i = 0; i < activityList.size(); i++) {
                        activityList.get(i).finish();
                    }
                } else if (registerDAL.returnState() == Constant.State_1001) {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Register_UserNameExist),
                            Toast.LENGTH_SHORT).show();
                } else if (registerDAL.returnState() == Constant.State_1002) {
                    Toast.makeText(
                            context,
                            context.getResources()
                                    .getString(R.string.app_State_1002),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.Register_Error),
                            Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();

            // Reached on every branch, so the loading dialog closes after success, server errors
            // and network failure alike.
            progressDialog.dismiss();

        }

    }

    /**
     * Reuses the single request model from init and changes only its phone number before each
     * call.
     */
    class AsyncTaskGetVerificationCode extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // The phone is written into the shared model on the worker thread, just before the
            // request is sent.
            String Phone=params[0];
            verificCodeRequestModel.Phone=Phone;
            String str=verificCodeDAL.VerificCode(verificCodeRequestModel);
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!result.equals("NetworkError")){
                // Success is only logged; nothing here changes the UI when the code is sent.
                if(verificCodeDAL.returnState()== Constant.State_0){
                    Log.i(TAG,"Message=" +verificCodeDAL.returnRegisterVerificCodeModel());
                }else {
                    // Any non-success state gets the generic register error message, not a
                    // code-specific one.
                    Toast.makeText(context,
                            context.getResources().getString(R.string.Register_Error),
                            Toast.LENGTH_SHORT).show();
                }
                // Both branches dismiss the loading dialog, though this task never shows it
                // itself.
                progressDialog.dismiss();
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }

    }

}
