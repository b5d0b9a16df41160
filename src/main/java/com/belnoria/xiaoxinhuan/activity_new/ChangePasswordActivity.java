/*
 * Lets a signed-in user change their password and signs them out when the change succeeds. init
 * builds a ChangePasswordRequestModel from stored login type, id and token. initView validates the
 * three password fields on a button press and then runs AsyncTaskChangePassword, which calls
 * ChangePasswordDAL off the UI thread. The outcome is taken from the returned string and the DAL's
 * state: on success the stored password and login flag are cleared, push is stopped and
 * LoginActivity is opened.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.ChangePasswordDAL;
import com.belnoria.xiaoxinhuan.Model.ChangePasswordRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

public class ChangePasswordActivity extends BaseActivity{
    private SharedPreferences globalVariablesp;
    private Context context;
    /**
     * Loading dialog shown while a request runs. Cancelling it cancels the current task.
     */
    private Dialog progressDialog;
    private ChangePasswordRequestModel changePasswordRequestModel;
    private ChangePasswordDAL changePasswordDAL;
    /**
     * Created once in init, so the dialog's cancel listener always has a task to cancel. It is
     * replaced with a fresh instance on each submit.
     */
    private AsyncTaskChangePassword asyncTaskChangePassword;
    private ImageView BackImageView;
    private TextView TitleText;
    private EditText OldPassword_EditText,NewPassword_EditText,ConfirmPassword_EditText;
    private Button ChangePassword_Button;
    /**
     * Left empty because every view here gets its own click listener in initView.
     */
    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        context=this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        asyncTaskChangePassword = new AsyncTaskChangePassword();
        changePasswordRequestModel=new ChangePasswordRequestModel();
        // The login type decides which stored id is sent. When it matches neither constant, Id is
        // not set here.
        changePasswordRequestModel.LoginType=globalVariablesp.getInt("LoginType",-1);
        // 0: user login, 1: device login
        if(globalVariablesp.getInt("LoginType",-1)==Constant.LoginType_User)
            changePasswordRequestModel.Id=globalVariablesp.getInt("UserID",-1);
        else if(globalVariablesp.getInt("LoginType",-1)==Constant.LoginType_Device)
            changePasswordRequestModel.Id=globalVariablesp.getInt("DeviceID",-1);

        // An empty string is used if no token is stored.
        changePasswordRequestModel.Token=globalVariablesp.getString("Access_Token","");
        changePasswordDAL=new ChangePasswordDAL();
    }

    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        // Uses context from init, so init must run before initView.
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) may interrupt the running request, and AsyncTask then skips
                // onPostExecute, so no result toast or sign-out follows.
                asyncTaskChangePassword.cancel(true);
            }
        });
        BackImageView=(ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText=(TextView) findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.ChangePassword_Title));

        ChangePassword_Button=findViewById(R.id.ChangePassword_Button);
        // The listener reads the EditTexts assigned further down. This works because it runs only
        // on a later click, after initView has finished.
        ChangePassword_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness checks use trimmed text, but the match check and the request below
                // use the text as typed, spaces included.
                if("".equals(OldPassword_EditText.getText().toString().trim())){
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_OldPasswordEmpty),Toast.LENGTH_SHORT).show();
                }else if("".equals(NewPassword_EditText.getText().toString().trim())){
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_NewPasswordEmpty),Toast.LENGTH_SHORT).show();
                }else if("".equals(ConfirmPassword_EditText.getText().toString().trim())){
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordEmpty),Toast.LENGTH_SHORT).show();
                }else if(!NewPassword_EditText.getText().toString().equals(ConfirmPassword_EditText.getText().toString())){
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ConfirmPasswordError),Toast.LENGTH_SHORT).show();
                }else{
                    changePasswordRequestModel.OldPass=OldPassword_EditText.getText().toString();
                    changePasswordRequestModel.NewPass=NewPassword_EditText.getText().toString();
                    // A new task is created per submit because an AsyncTask instance can execute
                    // only once.
                    asyncTaskChangePassword = new AsyncTaskChangePassword();
                    // Each submit runs on a new cached thread pool rather than a shared executor.
                    asyncTaskChangePassword.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });

        OldPassword_EditText=(EditText) findViewById(R.id.OldPassword_EditText);
        NewPassword_EditText=(EditText) findViewById(R.id.NewPassword_EditText);
        ConfirmPassword_EditText=(EditText) findViewById(R.id.ConfirmPassword_EditText);

    }

    /**
     * Unused, since listeners are attached in initView.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.change_password_view;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class AsyncTaskChangePassword extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // The returned string is checked for "NetworkError". Otherwise, the outcome comes from
            // the DAL's state, which this call sets.
            return changePasswordDAL.ChangePassword(changePasswordRequestModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed first, so it closes on every outcome.
            progressDialog.dismiss();
            if(s.equals("NetworkError")){
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
            }else{
                if(changePasswordDAL.returnState()==Constant.State_0){
                    // Clears the saved password and the LoginSuccess flag, so the new password
                    // must be entered on the next login.
                    globalVariablesp.edit().putString("LoginPassword","").putBoolean("LoginSuccess",false).apply();
                    SysApplication.getInstance().stopJPush();
                    // finish() only schedules this screen to close, so startActivity and the toast
                    // below still run.
                    finish();
                    final Intent intent = new Intent(context,
                            LoginActivity.class);
                    ChangePasswordActivity.this.startActivity(intent);
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordSuccess),Toast.LENGTH_SHORT).show();
                }else if(changePasswordDAL.returnState()==Constant.State_1004){
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_OldPasswordError),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.ChangePassword_Tips_ChangePasswordFail),Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
