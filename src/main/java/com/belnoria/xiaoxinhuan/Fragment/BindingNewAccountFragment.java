/*
 * Validates the binding form on a button click and, when every check passes, runs
 * AsyncTaskRegister while a loading dialog shows. onCreate must run first, since it sets the
 * context, preferences and dialog that the click handler and the task use. The task fills the
 * registerModel and registerDAL fields in the background. onPostExecute reads them to turn the
 * server state into a toast or, on success, into a login through LoginActivity.instance, after
 * which it finishes the host activity.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.belnoria.xiaoxinhuan.Logic.RegisterOldDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterOldModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form for binding a new account. All fields are checked on the client before the register task
 * starts; the account is made with the third-party login of the prefs (ThirdID, ThirdType,
 * ThirdName), and the launcher below logs it in.
 */
public class BindingNewAccountFragment extends Fragment {


    private EditText UserName_EditText;
    private EditText Password_EditText;
    private EditText PasswordAgain_EditText;
    private EditText Email_EditText;
    private Button Binding_Button;

    private Dialog progressDialog;


    private Context context;
    private SharedPreferences globalVariablesp;

    private AsyncTaskRegister asyncTaskRegister;
    private RegisterOldDAL registerDAL;
    private RegisterOldModel registerModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // Made once and reused by every attempt. onPostExecute dismisses it whatever the result.
        progressDialog = ToolsClass.createLoadingDialog(context, context.getString(R.string.app_Loding));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent and not attached. getView wires the form before the view is
        // returned.
        View view = inflater.inflate(R.layout.binding_new_account_view, null);
        this.getView(view);
        return view;
    }


    /**
     * Overloads Fragment.getView() with a View argument. It only looks up the form fields and sets
     * the click handler.
     */
    public void getView(View view) {
        UserName_EditText = (EditText) view.findViewById(R.id.UserName_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        PasswordAgain_EditText = (EditText) view.findViewById(R.id.PasswordAgain_EditText);
        Email_EditText = (EditText) view.findViewById(R.id.Email_EditText);
        Binding_Button = (Button) view.findViewById(R.id.Binding_Button);

        Binding_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is shown: empty fields, then a
                // password mismatch, then the email format. A field holding only spaces counts as
                // not empty here. Example: passwords "abc" and "abd" with a valid email give the
                // mismatch toast.
                if (UserName_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
                } else if (Password_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
                } else if (PasswordAgain_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty), Toast.LENGTH_SHORT).show();
                } else if (Email_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_Email_Empty), Toast.LENGTH_SHORT).show();
                } else if (!Password_EditText.getText().toString().equals(PasswordAgain_EditText.getText().toString())) {
                    Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips), Toast.LENGTH_SHORT).show();
                } else if (!isEmail(Email_EditText.getText().toString())) {
                    Toast.makeText(context, context.getString(R.string.app_EmailError_Tips), Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is made for each valid click, since an AsyncTask runs only once.
                    // Each click also makes a new cached thread pool.
                    asyncTaskRegister = new AsyncTaskRegister();
                    asyncTaskRegister.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }

    //验证邮箱的正则表达式
    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern patt = Pattern.compile(strPattern);
        Matcher matcher = patt.matcher(strEmail);
        return matcher.matches();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    class AsyncTaskRegister extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // Written to the fragment's fields here and read back in onPostExecute, which runs
            // after this method returns.
            registerDAL = new RegisterOldDAL();
            registerModel = new RegisterOldModel();
            // The typed user name is sent as both Username and LoginName.
            registerModel.Username = registerModel.LoginName = UserName_EditText.getText().toString();
            registerModel.Password = Password_EditText.getText().toString();
            registerModel.Email = Email_EditText.getText().toString();
            // Third-party values come from the preferences; missing ones are sent as empty strings
            // or -1.
            registerModel.ThirdID = globalVariablesp.getString("ThirdID", "");
            registerModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
            registerModel.ThirdName = globalVariablesp.getString("ThirdName", "");
            return registerDAL.Register(registerModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            progressDialog.dismiss();
            // The NetworkError result is checked before any state, so the DAL state is read only
            // for a real response.
            if (resultString.equals("NetworkError")) {
                Toast.makeText(context, context.getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (registerDAL.returnState() == Constant.State_0) {
                // Logs in with the name and password just registered and then closes the activity
                // hosting this fragment. It needs LoginActivity.instance to be set.
                LoginActivity.instance.logIn(registerModel.LoginName, registerModel.Password);
                ((Activity) context).finish();
            } else if (registerDAL.returnState() == Constant.State_1001) {
                Toast.makeText(context, context.getString(R.string.Register_UserNameExist), Toast.LENGTH_SHORT).show();
            } else if (registerDAL.returnState() == Constant.State_3800) {
                Toast.makeText(context, context.getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
            } else {
                // Any state other than State_0, State_1001 or State_3800 gets the generic
                // registration error.
                Toast.makeText(context, context.getString(R.string.Register_Error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
