/*
 * Registers a new user account from a form and saves the result. The tick button checks the
 * username and password fields, fills a RegisterOldModel, and starts AsyncTaskRegister while a
 * cancellable loading dialog is shown. The background step calls RegisterOldDAL.Register.
 * onPostExecute then reads the state from that same DAL instance. When the state is 0, it writes
 * the account, the returned user record and the access token to the "globalvariable" preferences
 * and opens AddDeviceActivity. init must run before initView, because the dialog and its cancel
 * listener use the context and task created in init.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.RegisterOldDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterOldModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Keeps the last created screen in the static instance so other code can reach it; it is set in
 * init and cleared when that screen is destroyed.
 */
public class RegisterActivityOld extends BaseActivity {
    public static RegisterActivityOld instance = null;
    /* 标题栏 */
    private ImageView BackImageView;
    private TextView TitleText;
    private ImageView RightImageView;
    private Context context;
    /* UI显示 */
    private EditText UserName_EditText;
    private EditText Password_EditText;
    private EditText PasswordAgain_EditText;
    private EditText Email_EditText;
    /**
     * Private "globalvariable" preferences; a successful registration writes the login and user
     * fields here.
     */
    private SharedPreferences globalVariablesp;
    /* Model*/
    private RegisterOldModel registerModel;
    /* DAL*/
    private RegisterOldDAL registerDAL;
    /* 注册异步类 */
    private AsyncTaskRegister asyncTaskRegister;
    /**
     * Shown when a registration starts and dismissed in onPostExecute; cancelling it cancels the
     * running task.
     */
    private Dialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.register_old_view;
    }

    @Override
    public void init() {
        instance = this;
        context = this;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        // This unstarted task gives the dialog's cancel listener a non-null target before the
        // first submit; each submit replaces it.
        asyncTaskRegister = new AsyncTaskRegister();
        registerModel = new RegisterOldModel();
        registerDAL = new RegisterOldDAL();
    }

    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // A cancellable dialog lets the back key close it, which fires the listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) interrupts the worker thread, and AsyncTask then skips
                // onPostExecute, so no result toast or preference write follows.
                asyncTaskRegister.cancel(true);
            }

        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RegisterActivityOld.this.finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(this.context.getResources().getString(R.string.Register_Title));

        RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
        RightImageView.setImageResource(R.drawable.app_tick);
        RightImageView.setVisibility(View.VISIBLE);
        // The checks run in order: username empty, password empty, confirmation empty, passwords
        // differ. Only the first failing check shows a toast. For example, "abc" / "123" / "124"
        // gives the mismatch toast. Email is not checked, so an empty email is sent as "".
        RightImageView.setOnClickListener((View v) -> {
            int len = 0;
            try {
                len = UserName_EditText.getText().toString().getBytes("GBK").length;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (UserName_EditText.getText().toString().equals("")) {
                Toast.makeText(context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
            } else if (Password_EditText.getText().toString().equals("")) {
                Toast.makeText(context, context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
            } else if (PasswordAgain_EditText.getText().toString().equals("")) {
                Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty), Toast.LENGTH_SHORT).show();
            } else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
                Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips), Toast.LENGTH_SHORT).show();
            } else {
                // A fresh model per submit keeps fields from an earlier attempt out; Username and
                // LoginName both take the typed username.
                registerModel = new RegisterOldModel();
                registerModel.Username = UserName_EditText.getText().toString();
                registerModel.LoginName = UserName_EditText.getText().toString();
                registerModel.Password = Password_EditText.getText().toString();
                registerModel.Email = Email_EditText.getText().toString();
                // An AsyncTask can run only once, so each submit needs a new one; replacing the
                // field makes the cancel listener target the latest task.
                asyncTaskRegister = new AsyncTaskRegister();
                asyncTaskRegister.executeOnExecutor(Executors.newCachedThreadPool());
                progressDialog.show();
            }
        });
        // The fields are looked up after the tick listener is set; the listener reads them only
        // when clicked, and by then they are assigned.
        UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
        Password_EditText = (EditText) findViewById(R.id.Password_EditText);
        PasswordAgain_EditText = (EditText) findViewById(R.id.PasswordAgain_EditText);
        Email_EditText = (EditText) findViewById(R.id.Email_EditText);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so a newer screen that has already
        // taken over instance keeps it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Runs the register request on a worker thread and handles the reply on the UI thread; both
     * steps use the registerDAL field, so state and user data come from the instance that made the
     * call.
     */
    class AsyncTaskRegister extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... arg0) {
            // A new DAL per request means returnState and returnRegisterUserModel describe only
            // this request.
            registerDAL = new RegisterOldDAL();
            String resultString = registerDAL.Register(registerModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            // "NetworkError" marks a failed request; any other string means the server answered,
            // and its state code picks the branch.
            if (!resultString.equals("NetworkError")) {
                if (registerDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context, R.string.Register_Success, Toast.LENGTH_SHORT).show();

                    // Login credentials are taken from the fields as typed, and the user fields
                    // from the server reply. DeviceCount starts at 0, ThirdType at -1, and both
                    // FormMark keys are set to "Register". commit() writes synchronously, so the
                    // values are stored before AddDeviceActivity starts.
                    globalVariablesp.edit().putString("LoginAccount", UserName_EditText.getText().toString()).putString("LoginPassword", Password_EditText.getText().toString())
                            .putInt("UserID", registerDAL.returnRegisterUserModel().User.UserId)
                            .putString("UserName", registerDAL.returnRegisterUserModel().User.Username)
                            .putString("LoginName", registerDAL.returnRegisterUserModel().User.LoginName)
                            .putString("UserHeadImage", registerDAL.returnRegisterUserModel().User.Avatar)
                            .putString("UserEmail", registerDAL.returnRegisterUserModel().User.Email)
                            .putString("TimeZone", registerDAL.returnRegisterUserModel().User.Timezone)
                            .putString("RoleFormMark", "Register")
                            .putString("DeviceInformationFormMark", "Register")
                            .putInt("DeviceCount", 0)
                            .putInt("LoginType", Constant.LoginType_User)
                            .putString("Access_Token", registerDAL.returnAccessToken())
                            .putInt("ThirdType", -1).commit();
                    ToolsClass.startNewAcyivity(context, AddDeviceActivity.class);
                    SysApplication.getInstance().setPush();
                } else if (registerDAL.returnState() == Constant.State_1001) {
                    Toast.makeText(context, context.getResources().getString(R.string.Register_UserNameExist), Toast.LENGTH_SHORT).show();
                } else if (registerDAL.returnState() == Constant.State_3800) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Register_Error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Runs after every branch, so the loading dialog closes on success, server error and
            // network failure alike.
            progressDialog.dismiss();
        }
    }

}
