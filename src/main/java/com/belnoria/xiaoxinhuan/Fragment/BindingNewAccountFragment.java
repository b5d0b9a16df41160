package com.belnoria.xiaoxinhuan.Fragment;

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

import com.belnoria.xiaoxinhuan.Logic.VerificCodeDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form for binding a new account. All fields are checked on the client before the register task
 * starts.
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
    private VerificCodeDAL registerDAL;
    private RegisterModel registerModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.binding_new_account_view, null);
        // This getView takes a View, which sets it apart from Fragment.getView(). It looks up the
        // fields and attaches the button handler.
        this.getView(view);
        return view;
    }


    public void getView(View view) {
        UserName_EditText = (EditText) view.findViewById(R.id.UserName_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        PasswordAgain_EditText = (EditText) view.findViewById(R.id.PasswordAgain_EditText);
        Email_EditText = (EditText) view.findViewById(R.id.Email_EditText);
        Binding_Button = (Button) view.findViewById(R.id.Binding_Button);

        Binding_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and the first failure shows its toast and stops. Empty
                // fields are checked before the password match, so an empty confirmation gets its
                // own message.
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
                    asyncTaskRegister = new AsyncTaskRegister();
                    // Each valid click builds a new task, because one AsyncTask instance cannot be
                    // executed twice.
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
            registerDAL = new VerificCodeDAL();
            registerModel = new RegisterModel();
            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {

        }
    }
}
