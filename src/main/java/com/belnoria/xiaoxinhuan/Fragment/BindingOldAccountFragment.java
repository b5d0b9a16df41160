/*
 * Binds a third-party login, read from the "globalvariable" preferences, to an existing account
 * whose name and password the user types. A click on the bind button checks that both fields are
 * non-empty, then starts AsyncTaskBindThirdParty and shows the loading dialog. The task fills a
 * ValidateThirdModel off the main thread and posts it through BindThirdPartyDAL. onPostExecute
 * then reads that same DAL and model to decide the outcome. On success it logs in through
 * LoginActivity.instance and closes the host activity.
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

import com.belnoria.xiaoxinhuan.Logic.BindThirdPartyDAL;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

/**
 * Form for binding the third-party login (prefs ThirdID, ThirdType, ThirdName) to an existing
 * account, the old-user page beside BindingNewAccountFragment. Both fields are checked on the
 * client before the bind task starts; once bound, the launcher below logs the account in.
 */
public class BindingOldAccountFragment extends Fragment {

    private EditText UserName_EditText;
    private EditText Password_EditText;
    private Button Binding_Button;

    /**
     * Built once in onCreate so the click handler can show it and onPostExecute can dismiss it;
     * onCreate must have run before the button is clicked.
     */
    private Dialog progressDialog;

    private Context context;
    private SharedPreferences globalVariablesp;

    private AsyncTaskBindThirdParty asyncTaskBindThirdParty;
    private BindThirdPartyDAL bindThirdPartyDAL;
    /**
     * Both are set in doInBackground and read again in onPostExecute, which relies on the
     * background step having assigned them.
     */
    private ValidateThirdModel validateThirdModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.binding_old_account_view, null);
        // Calls the one-argument getView declared below, an overload that wires this layout, not
        // Fragment's no-argument getView.
        this.getView(view);
        return view;
    }

    public void getView(View view) {
        UserName_EditText = (EditText) view.findViewById(R.id.UserName_EditText);
        Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
        Binding_Button = (Button) view.findViewById(R.id.Binding_Button);

        Binding_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected, so a name made of spaces passes. The
                // name is checked first, so a form with both fields empty shows only the user-name
                // tip.
                if (UserName_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_UserName_Empty), Toast.LENGTH_SHORT).show();
                } else if (Password_EditText.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.Register_Password_Empty), Toast.LENGTH_SHORT).show();
                } else {
                    asyncTaskBindThirdParty = new AsyncTaskBindThirdParty();
                    // Each valid click starts a new task on a new cached pool; nothing stops a
                    // second click from starting another while one runs.
                    asyncTaskBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
            }
        });
    }

    class AsyncTaskBindThirdParty extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            validateThirdModel = new ValidateThirdModel();
            validateThirdModel.LoginName = UserName_EditText.getText().toString();
            validateThirdModel.Password = Password_EditText.getText().toString();
            validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID", "");
            // Missing preferences give -1 for ThirdType and empty strings for ThirdID and
            // ThirdName.
            validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
            validateThirdModel.ThirdName = globalVariablesp.getString("ThirdName", "");
            bindThirdPartyDAL = new BindThirdPartyDAL();
            return bindThirdPartyDAL.BindThirdParty(validateThirdModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // The sentinel is tested first because a failed post stores no new reply for
            // returnState to parse.
            if (resultString.equals("NetworkError")) {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (bindThirdPartyDAL.returnState() == Constant.State_0) {
                // The name and password typed into the form are reused for the login.
                LoginActivity.instance.logIn(validateThirdModel.LoginName, validateThirdModel.Password);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
            }
            // Runs after every branch, so the dialog closes whatever the outcome.
            progressDialog.dismiss();
        }
    }
}
