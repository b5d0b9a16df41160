/*
 * Lets a user ask for password recovery by entering a user name and an email address. The button
 * handler checks that both fields are filled and that the email passes isEmail. It then fills a
 * new FindPasswordModel with the two values and the stored Access_Token and runs
 * AsyncTaskFindPassword, which sends the model through FindPasswordActiivtyDAL on a worker thread.
 * onPostExecute turns the DAL's state into one of four toasts, or a network-error toast, and
 * closes the loading dialog.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.FindPasswordActiivtyDAL;
import com.belnoria.xiaoxinhuan.Model.FindPasswordModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends Activity {
	private EditText UserName_EditText; // 用户名
	private EditText Email_EditText; // 邮箱
	private Button FindPassword_Button; // 找回密码按钮

	private Context context;
	private AsyncTaskFindPassword asyncTaskFindPassword; // 异步请求类
	private FindPasswordModel  findPasswordModel;
	private FindPasswordActiivtyDAL findPasswordDAL;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView; // 返回
	private TextView TitleText;
	private Dialog progressDialog; // 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity_view); // 获得活动界面

		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", context.MODE_PRIVATE);
		asyncTaskFindPassword = new AsyncTaskFindPassword();
		
		findPasswordModel = new  FindPasswordModel();		
		findPasswordDAL = new FindPasswordActiivtyDAL();
		
		getView();
	}


	// 初始化控件，进行初始化
	public void getView() {
		ToolsClass ToolsClass = new ToolsClass();
		progressDialog = ToolsClass.createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 是否可以按“返回键”消失
		// Backing out of the dialog cancels the task held by the field; a cancelled AsyncTask
		// never reaches onPostExecute, so no result toast appears.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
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
		TitleText.setText(context.getResources().getString(
				R.string.FindPassword_Title));

		FindPassword_Button = (Button) findViewById(R.id.FindPassword_Button);
		FindPassword_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input is checked before the format, so a blank email gets the empty-field
				// message rather than the format message.
				if (UserName_EditText.getText().toString().equals("")
						|| Email_EditText.getText().toString().equals("")) { // 如果用户名或邮箱为空，则显示错误提示
					Toast.makeText(context,context.getString(R.string.app_EnterEmpte),Toast.LENGTH_SHORT).show();
				} else if (!isEmail(Email_EditText.getText().toString())) { //邮箱格式不正确
					Toast.makeText(context,context.getString(R.string.app_EmailError_Tips),Toast.LENGTH_SHORT).show();
				} else {
					// A new model for each click keeps values from an earlier click out of this
					// request, and the token is read at click time rather than in onCreate.
					findPasswordModel = new  FindPasswordModel();
					findPasswordModel.Username=UserName_EditText.getText().toString();
					findPasswordModel.Email=Email_EditText.getText().toString();
					findPasswordModel.Token=globalVariablesp.getString(
							"Access_Token", "");
					asyncTaskFindPassword = new AsyncTaskFindPassword();
					asyncTaskFindPassword
							.executeOnExecutor(Executors.newCachedThreadPool()); // 异步找回密码
					progressDialog.show();
				}
			}
		});
		// The listener reads these fields only on a click, which comes after getView has assigned
		// them.
		UserName_EditText = (EditText) findViewById(R.id.UserName_EditText);
		Email_EditText = (EditText) findViewById(R.id.Email_EditText);
	}

	/**
	 * 判断邮箱格式是否正确
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern, not just part of it.
		return m.matches();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {	
		super.onResume();
	}

	/**
	 * 找回密码的异步类，根据返回状态提示结果
	 * 
	 */
	class AsyncTaskFindPassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			
			// The field is replaced with a new DAL on the worker thread, and onPostExecute reads
			// returnState from whatever DAL the field holds at that point.
			findPasswordDAL = new  FindPasswordActiivtyDAL();	
			return findPasswordDAL.FindPassword(findPasswordModel); // 提交找回密码请求
		}

		@Override
		protected void onPostExecute(String result) {
			// A result equal to "NetworkError" skips the state checks; any other result is judged
			// only by returnState.
			if (!result.equals("NetworkError")) {
				// State 0 shows the success text, 1000 and 1005 each have their own message, and
				// any other state shows the generic failure text.
				if (findPasswordDAL.returnState() == Constant.State_0.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.FindPassword_Success),
							Toast.LENGTH_SHORT).show();
				} else if(findPasswordDAL.returnState() == Constant.State_1000.intValue())
				{
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_1000),
							Toast.LENGTH_SHORT).show();
				}
				else if(findPasswordDAL.returnState() == Constant.State_1005.intValue())
				{
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_1005),
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.FindPassword_Failure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss(); // 加载框关闭
		}

	}
}
