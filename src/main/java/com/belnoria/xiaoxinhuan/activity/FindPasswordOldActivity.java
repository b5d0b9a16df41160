/*
 * Lets a user request password recovery by entering a user name and an email address. A button
 * click checks both fields and builds a FindPasswordModel that also carries the stored access
 * token. It then runs AsyncTaskFindPassword, which calls FindPasswordActiivtyDAL off the main
 * thread while a loading dialog is shown. When the call finishes, the returned string and the
 * DAL's state code pick one of several toasts, and the dialog is dismissed. The model, DAL, task
 * and dialog fields are shared between the click handler and the task.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.FindPasswordActiivtyDAL;
import com.belnoria.xiaoxinhuan.Model.FindPasswordModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class FindPasswordOldActivity extends BaseActivity {

    // 上下文
    private Context context;
    // 顶部Title
    private TextView TitleText;
    //全局参数 SharedPreferences
    private SharedPreferences globalVariablesp;
    // 返回
    private ImageView BackImageView;
    // UserName_EditText
    private EditText UserName_EditText;
    // Email_EditText
    private EditText Email_EditText;
    // FindPassword
    private Button FindPassword_Button;

    // 因查询数据比较耗时，所以显示加载进度条
    private Dialog progressDialog;

    // 查询账号异步类
    private AsyncTaskFindPassword asyncTaskFindPassword;
    // 查询账号信息
    private FindPasswordModel findPasswordModel;
    // 查询数据处理类
    private FindPasswordActiivtyDAL findPasswordDAL;

    // 初始化
    @Override
    public void init() {
        // Must run before initView, which reads context to build the dialog and load strings; the
        // task and model created here are replaced by the click handler on each request.
        context = this;
        // 读取全局变量
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // 查询数据类型初始化
        asyncTaskFindPassword = new AsyncTaskFindPassword();
        // 查询参数
        findPasswordModel = new FindPasswordModel();
        // 查询数据处理类
        findPasswordDAL = new FindPasswordActiivtyDAL();
    }

    // 绑定布局
    @Override
    public void initView() {
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context,
                context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reads the field at cancel time, so it stops whichever task the latest click
                // started; a cancelled AsyncTask runs onCancelled instead of onPostExecute, so no
                // result toast appears.
                asyncTaskFindPassword.cancel(true);
            }
        });

        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(this.context.getResources().getString(R.string.FindPassword_Title));
        FindPassword_Button = (Button) findViewById(R.id.FindPassword_Button);
        // The lambda reads UserName_EditText and Email_EditText only when clicked, so binding them
        // further down in this method still works.
        FindPassword_Button.setOnClickListener(v -> {

            // Empty input is rejected first, so isEmail is only reached with a non-empty address.
            if (UserName_EditText.getText().toString().equals("")
                    || Email_EditText.getText().toString().equals("")) {
                Toast.makeText(this.context,
                        this.context.getString(R.string.app_EnterEmpte),
                        Toast.LENGTH_SHORT).show();

                return;
            }

            if (!isEmail(Email_EditText.getText().toString())) {
                Toast.makeText(this.context,
                        this.context.getString(R.string.app_EmailError_Tips),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Built from the current field text; if no Access_Token preference is stored, an empty
            // token is sent.
            findPasswordModel = new FindPasswordModel();
            findPasswordModel.Username = UserName_EditText.getText().toString();
            findPasswordModel.Email = Email_EditText.getText().toString();
            findPasswordModel.Token = globalVariablesp.getString("Access_Token", "");

            // An AsyncTask instance can execute only once, so each request needs a new one; each
            // click also creates its own cached thread pool to run it on.
            asyncTaskFindPassword = new AsyncTaskFindPassword();
            asyncTaskFindPassword.executeOnExecutor(Executors.newCachedThreadPool());
            progressDialog.show();

        });

        UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
        Email_EditText = (EditText) findViewById(R.id.Email_EditText);
    }

    // 绑定控件点击
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.find_password_old_view;
    }

    //判断是否为邮箱
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    //查询账号ASYNCTASK方法
    class AsyncTaskFindPassword extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // onPostExecute reads returnState from the findPasswordDAL field, which this
            // assignment points at the instance that performs the request.
            findPasswordDAL = new FindPasswordActiivtyDAL();
            return findPasswordDAL.FindPassword(findPasswordModel);
        }

        @Override
        protected void onPostExecute(String result) {
            // The string NetworkError marks a failed call; otherwise the DAL's state code decides:
            // State_0 shows success, State_1000 and State_1005 each show their own message, and
            // any other code shows a generic failure.
            if (!result.equals("NetworkError")) {
                if (findPasswordDAL.returnState() == Constant.State_0) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.FindPassword_Success),
                            Toast.LENGTH_SHORT).show();
                } else if (findPasswordDAL.returnState() == Constant.State_1000) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1000),
                            Toast.LENGTH_SHORT).show();
                } else if (findPasswordDAL.returnState() == Constant.State_1005) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.app_State_1005),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.FindPassword_Failure),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }

            // Dismissed on every completed outcome, including a network error, so the loading
            // dialog never stays up after a result toast.
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
