/*
 * Drives a password-reset screen where the user enters a phone number, asks for an SMS code, types
 * a new password twice and submits it. Typing in the phone field turns the countdown button on
 * only while RegexUtils.isMobileSimple accepts the text, and a tap on it starts
 * AsyncTaskGetVerificationCode with that number. The submit button checks the four fields in
 * order, fills findPasswordRequestModel and runs AsyncTaskFindPassword. That task's onPostExecute
 * turns the DAL's returned state into a toast and dismisses the loading dialog. initView relies on
 * the context and task objects that init sets, so init has to run first.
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
import com.belnoria.xiaoxinhuan.Logic.FindPasswordDAL;
import com.belnoria.xiaoxinhuan.Logic.VerificCodeDAL;
import com.belnoria.xiaoxinhuan.Model.FindPasswordRequestModel;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.VerificCodeRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.white.countdownbutton.CountDownButton;

import java.util.concurrent.Executors;

public class FindPasswordActivity extends BaseActivity{

	private static final String TAG = "FindPasswordActivity";
	// 当前页面
	public static RegisterActivity instance = null;
	// 加载转圈 Dialog
	private Dialog progressDialog;
	private RegisterModel mRegisterModel;
	private Context context;
	private EditText UserPhone_EditText;
	private EditText VerificationCode_editText;
	private EditText Password_EditText;
	private EditText PasswordAgain_EditText;
	private Button Register_Button;
	private FindPasswordDAL findPasswordDAL;
	private FindPasswordRequestModel findPasswordRequestModel;
	private AsyncTaskFindPassword asyncTaskfindPassword;
	private AsyncTaskGetVerificationCode asyncTaskGetVerificationCode;
	private VerificCodeDAL verificCodeDAL;
	private VerificCodeRequestModel verificCodeRequestModel;
	private CountDownButton countDownButton;
	
	private TextView TitleText;
	private ImageView BackImageView;
	
	private SharedPreferences globalVariablesp;

	@Override
	protected void processClick(View v)
	{
	}

	@Override
	public void init()
	{
		context = this;
		// The "globalvariable" preferences supply the Access_Token that is read here and read
		// again on each submit.
		globalVariablesp = getSharedPreferences("globalvariable",
				context.MODE_PRIVATE);
		
		// A task instance can be executed only once, so both tasks are replaced before every run.
		// The reset task created here is the one the dialog's cancel listener reaches until the
		// first submit replaces it.
		asyncTaskGetVerificationCode = new AsyncTaskGetVerificationCode();
		verificCodeRequestModel = new VerificCodeRequestModel();
		// The token is read once here, or "" if the key is absent. Every code request from this
		// screen reuses that value, while the reset request reads it again at submit time.
		verificCodeRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		verificCodeRequestModel.AppId = "75";
		// Set to 1 for every code request sent from this screen.
		verificCodeRequestModel.VildateSence = 1;
		verificCodeDAL = new VerificCodeDAL();
		
		asyncTaskfindPassword = new AsyncTaskFindPassword();
		findPasswordRequestModel = new FindPasswordRequestModel();
		findPasswordDAL = new FindPasswordDAL();
	}

	@Override
	public void initView()
	{
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		// The dialog can be cancelled with back, which goes through the listener below.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

		@Override
		public void onCancel(final DialogInterface dialog){
				// This reads the field, so it cancels whichever reset task was assigned last, with
				// thread interruption. A running code request is not cancelled here.
				asyncTaskfindPassword.cancel(true);
		}
		});
			
		UserPhone_EditText = (EditText) findViewById(R.id.Phone_EditText);
		VerificationCode_editText = (EditText) findViewById(R.id.VerificationCode_EditText);
		Password_EditText = (EditText) findViewById(R.id.Password_EditText);
		PasswordAgain_EditText = (EditText) findViewById(R.id.PasswordAgain_EditText);
		
		BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						finish();
				}
			});
		TitleText = (TextView)findViewById(R.id.main_title_text);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources()
				.getString(R.string.FindPassword_Title));
				
		countDownButton =  (CountDownButton)findViewById(R.id.cd_btn);
		// The button starts gray-free but inert: the phone watcher below is the only place that
		// turns counting and clicks on.
		countDownButton.setEnableCountDown(false);
		countDownButton.setClickable(false);
		countDownButton.setOnClickListener(new View.OnClickListener()
		{


			@Override
			public void onClick(final View v) {
				String phone = UserPhone_EditText.getText().toString();
				// The check is on untrimmed text, so a number made only of spaces gets past it. In
				// practice the watcher keeps the button unclickable unless the number pattern
				// matched.
				if (phone.isEmpty())
				{
					Toast.makeText(context, context.getString(R.string.Register_UserName_Empty),
							Toast.LENGTH_SHORT).show();
					return; 
				}
				getVerificationCode(phone);
			}
		});
		UserPhone_EditText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
				// This runs on every edit. Deleting one digit from a matching number immediately
				// turns the button gray and unclickable again.
				if( RegexUtils.isMobileSimple(s))
				{
					countDownButton.setTextColor(context.getResources()
							.getColor(R.color.Color_Blue_Deep));
					countDownButton.setEnableCountDown(true);
					countDownButton.setClickable(true);
				}
				else
				{
					countDownButton.setTextColor(context.getResources()
							.getColor(R.color.Color_Gray_little));
					countDownButton.setEnableCountDown(false);
					countDownButton.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		Register_Button = (Button) findViewById(R.id.Register_Button);
		Register_Button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// The checks run in order and return on the first failure, so one tap shows at
				// most one message. Only the first password field is trimmed before its empty
				// check.
				if (UserPhone_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_UserName_Empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (VerificationCode_editText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_Verification_Code_Tips),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (Password_EditText.getText().toString().trim().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_Password_Empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (PasswordAgain_EditText.getText().toString().equals(""))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordAgain_Empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Password_EditText.getText().toString()
						.equals(PasswordAgain_EditText.getText()
						.toString()))
				{
					Toast.makeText(context, context.getString(R.string.Register_PasswordError_Tips),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The match check above compares the untrimmed text, but the values sent are trimmed.
				// For example, "abc " and "abc " match and "abc" is sent.
				findPasswordRequestModel.LoginName = UserPhone_EditText.getText().toString().trim();
				findPasswordRequestModel.SMSCode = VerificationCode_editText.getText().toString().trim();
				findPasswordRequestModel.NewPass = Password_EditText.getText().toString().trim();
				// The token is read from preferences again here, so a token saved after init is
				// used.
				findPasswordRequestModel.Token = globalVariablesp.getString("Access_Token", "");
				findPasswordRequestModel.AppId = "75";
				
			    // A fresh task is needed because calling executeOnExecutor twice on one AsyncTask
			    // throws IllegalStateException.
			    asyncTaskfindPassword = new AsyncTaskFindPassword();
			    // Each submit builds a new cached thread pool and runs the task on it.
			    asyncTaskfindPassword.executeOnExecutor(Executors.newCachedThreadPool());
			    
				// The dialog is shown after the task starts and is hidden in onPostExecute on
				// every path.
				progressDialog.show();
			}
		});
		
	}

	@Override
	public void initListener()
	{
	}

	@Override
	public void initData()
	{
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.find_password_view;
	}
	
	/**
	 * Each request gets a new task, passing the phone number as its only parameter.
	 */
	private void getVerificationCode(String phone){
		asyncTaskGetVerificationCode = new AsyncTaskGetVerificationCode();
		asyncTaskGetVerificationCode.executeOnExecutor(Executors.newCachedThreadPool(),phone);
	}
	
	class AsyncTaskFindPassword extends AsyncTask<Integer, Integer, String>
		{

			@Override
			protected String doInBackground(Integer... params)
			{
				// Only the returned string's "NetworkError" value is checked. The outcome itself
				// is read afterwards from findPasswordDAL.returnState().
				return findPasswordDAL
						.FindPassword(findPasswordRequestModel);
			}

			@Override
			protected void onPostExecute(String resultString)
			{
				if (!resultString.equals("NetworkError"))
				{
					// States other than 0, 1000, 3700 and 3701 show no toast, but the dialog is
					// still dismissed below.
					if (findPasswordDAL.returnState() == Constant.State_0)
					{
						Toast.makeText(context,
								context.getResources().getString(R.string.FindPassword_FindSuccess),
								Toast.LENGTH_SHORT).show();
					}
					else if (findPasswordDAL.returnState() == Constant.State_1000)
					{
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_1000),
								Toast.LENGTH_SHORT).show();
					}
					else if (findPasswordDAL.returnState() == Constant.State_3700)
					{
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_3700),
								Toast.LENGTH_SHORT).show();
					}
					else if (findPasswordDAL.returnState() == Constant.State_3701)
					{
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.app_State_3701),
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_NetworkError),
							Toast.LENGTH_SHORT).show();
				}
				// This runs after both the success and failure branches, so the spinner never
				// stays up once the task finishes.
				progressDialog.dismiss();
			}
		}

		class AsyncTaskGetVerificationCode extends
				AsyncTask<String, String, String>
		{

			@Override
			protected String doInBackground(String... params)
			{
				String phone = params[0];
				// The shared request model is written from the background thread, so it keeps the
				// last number requested.
				verificCodeRequestModel.Phone = phone;
				return verificCodeDAL.VerificCode(verificCodeRequestModel);
			}

			@Override
			protected void onPostExecute(String resultString)
			{
				if (!resultString.equals("NetworkError"))
				{
					if (verificCodeDAL.returnState() == Constant.State_0)
					{
						// On success the code only logs the returned model; the user sees no
						// message here.
						Log.i(TAG, "Message="+verificCodeDAL.returnRegisterVerificCodeModel());
					}else{
					
						// Any non-zero state is reported as a failed reset.
						Toast.makeText(context,
								context.getResources().getString(R.string.FindPassword_Failure),
								Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed on both branches even though requesting a code never
					// shows it.
					progressDialog.dismiss();
				}
				else
				{
					Toast.makeText(context,
							context.getResources().getString(R.string.app_NetworkError),
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		}
	}
