/*
 * Lets the user pick one of ten ring choices and send it to a device as a command. onCreate loads
 * the device id, model and token from the "globalvariable" preferences into one shared
 * SendCommandModel. getView wires ten radio buttons that all go through SetView, which keeps
 * exactly one checked and records its number in ParamsStr. Save starts an AsyncTask that sets
 * CmdCode and Params on the model and sends it through SendCommandDAL. On a State_0 reply the sent
 * value is stored under CmdCode+"CmdValue", and getView reads that key back to preselect the
 * button the next time the screen opens.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

public class RingtoneActivity extends SwipeBackActivity {
	private Context context;
	private RadioButton RadioButton1;
	private RadioButton RadioButton2;
	private RadioButton RadioButton3;
	private RadioButton RadioButton4;
	private RadioButton RadioButton5;
	private RadioButton RadioButton6;
	private RadioButton RadioButton7;
	private RadioButton RadioButton8;
	private RadioButton RadioButton9;
	private RadioButton RadioButton10;
	private Button Save_Button;
	private ImageView BackImageView;// 返回按钮
	private TextView TitleText;// 标题
	/**
	 * Holds "1" to "10" for the chosen ring. Empty means nothing is selected, and Save then shows
	 * a toast instead of sending.
	 */
	private String ParamsStr="";
	// 全局窗体变量
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	
	/**
	 * While false, every radio listener ignores check events. SetView clears it around its own
	 * setChecked(true) so that checking a button from code does not call SetView again.
	 */
	private Boolean Ischange=true;
	/**
	 * Replaced with a new instance on each Save, because an AsyncTask instance can be executed
	 * only once.
	 */
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Shared with the task: onCreate fills the device fields here, and doInBackground later fills
	 * CmdCode and Params.
	 */
	private SendCommandModel sendCommandModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtong_view);

		// 初始化
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL=new SendCommandDAL();
		sendCommandModel=new SendCommandModel();
		// Missing preferences give -1 and empty strings, and these are sent as they are.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
		
		getView();
	}
	
	public void getView() {
		// 设置提示窗信息
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, context.getResources()
				.getString(R.string.app_Loding));
		// Back cancels only the dialog. The cancel listener is empty, so a running send goes on
		// and its result still shows a toast.
		progressDialog.setCancelable(true);// 设置监听Back取消请求
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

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
		TitleText.setText(globalVariablesp.getString("CommandName", "")); // 设置标题
		
		
		// Each label is the ring string plus its number. The listener passes that same number to
		// SetView, but only on a check, not an uncheck.
		RadioButton1=(RadioButton)findViewById(R.id.RadioButton1);
		RadioButton1.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"1");
		RadioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(1);
				}
			}
		});
		
		RadioButton2=(RadioButton)findViewById(R.id.RadioButton2);
		RadioButton2.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"2");
		RadioButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(2);
				}
			}
		});
		
		RadioButton3=(RadioButton)findViewById(R.id.RadioButton3);
		RadioButton3.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"3");
		RadioButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(3);
				}
			}
		});
		
		RadioButton4=(RadioButton)findViewById(R.id.RadioButton4);
		RadioButton4.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"4");
		RadioButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(4);
				}
			}
		});
		

		RadioButton5=(RadioButton)findViewById(R.id.RadioButton5);
		RadioButton5.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"5");
		RadioButton5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(5);
				}
			}
		});
		

		RadioButton6=(RadioButton)findViewById(R.id.RadioButton6);
		RadioButton6.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"6");
		RadioButton6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(6);
				}
			}
		});
		

		RadioButton7=(RadioButton)findViewById(R.id.RadioButton7);
		RadioButton7.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"7");
		RadioButton7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(7);
				}
			}
		});
		

		RadioButton8=(RadioButton)findViewById(R.id.RadioButton8);
		RadioButton8.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"8");
		RadioButton8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(8);
				}
			}
		});
		

		RadioButton9=(RadioButton)findViewById(R.id.RadioButton9);
		RadioButton9.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"9");
		RadioButton9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(9);
				}
			}
		});
		

		RadioButton10=(RadioButton)findViewById(R.id.RadioButton10);
		RadioButton10.setText(getResources().getString(
				R.string.OrderSet_1704_Ring)+"10");
		RadioButton10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(Ischange && isChecked)
				{
					SetView(10);
				}
			}
		});
		
		Save_Button=(Button)findViewById(R.id.Save_Button);
		Save_Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty ParamsStr means no ring has been chosen, either by tapping or by the
				// restore step at the end of getView.
				if(ParamsStr.equals(""))
				{
					Toast.makeText(context, R.string.OrderSet_null,
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Arguments are ordered CmdCode then ParamsStr, which doInBackground reads as
					// params[0] and params[1]. A fresh cached pool runs the task at once instead
					// of queueing it on AsyncTask's default serial executor.
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					asyncSendCommandToDevices_Thinkrace
							.executeOnExecutor(Executors.newCachedThreadPool(),
									new String[] { globalVariablesp.getString("CmdCode", ""), ParamsStr });
					progressDialog.show();
				}
			}
		});
		
		try{
			// Restores the last sent value. If CmdCode is "X" and "XCmdValue" holds "3", button 3
			// ends up checked. If the key is missing, Integer.valueOf("") throws
			// NumberFormatException, which is swallowed, so nothing is preselected and ParamsStr
			// stays empty.
			SetView(Integer.valueOf(globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "")));
		}
		 catch (Exception e) {
		}
	}
	
	//设置相应的mark
	public void SetView(int mark)
	{
		// Clears the value and unchecks all ten buttons first. A mark outside 1 to 10 therefore
		// leaves nothing checked and ParamsStr empty. The unchecks reach the listeners with
		// isChecked false, so they never recurse.
		ParamsStr="";
		RadioButton1.setChecked(false);
		RadioButton2.setChecked(false);
		RadioButton3.setChecked(false);
		RadioButton4.setChecked(false);
		RadioButton5.setChecked(false);
		RadioButton6.setChecked(false);
		RadioButton7.setChecked(false);
		RadioButton8.setChecked(false);
		RadioButton9.setChecked(false);
		RadioButton10.setChecked(false);
		if(mark==1)
		{
			// Each branch uses the same pattern: suppress the listener, check the matching button,
			// re-enable the listener, then store the number as a string.
			Ischange=false;
			RadioButton1.setChecked(true);
			Ischange=true;
			ParamsStr="1";
		}
		else if(mark==2)
		{
			Ischange=false;
			RadioButton2.setChecked(true);
			Ischange=true;
			ParamsStr="2";
		}
		else if(mark==3)
		{
			Ischange=false;
			RadioButton3.setChecked(true);
			Ischange=true;
			ParamsStr="3";
		}
		else if(mark==4)
		{
			Ischange=false;
			RadioButton4.setChecked(true);
			Ischange=true;
			ParamsStr="4";
		}
		else if(mark==5)
		{
			Ischange=false;
			RadioButton5.setChecked(true);
			Ischange=true;
			ParamsStr="5";
		}
		else if(mark==6)
		{
			Ischange=false;
			RadioButton6.setChecked(true);
			Ischange=true;
			ParamsStr="6";
		}
		else if(mark==7)
		{
			Ischange=false;
			RadioButton7.setChecked(true);
			Ischange=true;
			ParamsStr="7";
		}
		else if(mark==8)
		{
			Ischange=false;
			RadioButton8.setChecked(true);
			Ischange=true;
			ParamsStr="8";
		}
		else if(mark==9)
		{
			Ischange=false;
			RadioButton9.setChecked(true);
			Ischange=true;
			ParamsStr="9";
		}
		else if(mark==10)
		{
			Ischange=false;
			RadioButton10.setChecked(true);
			Ischange=true;
			ParamsStr="10";
		}
	}

	@Override
	protected void onPause() {
		try {
			// Leaving the screen cancels the send and hides the dialog. A cancelled AsyncTask does
			// not run onPostExecute, so the value is not saved. Any exception, such as from a task
			// that never ran, is ignored.
			asyncSendCommandToDevices_Thinkrace.cancel(true);
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String>{
		private SendCommandDAL taskDAL;
		/**
		 * Captured when the task starts so the saved value is the one actually sent, even if the
		 * user picks another button while the request is in flight.
		 */
		private String sentParams;

		@Override
		protected String doInBackground(String... params) {
			// Written from the background thread into the model shared with the activity, just
			// before SendCommand reads it.
			sendCommandModel.CmdCode=params[0];
			sendCommandModel.Params=params[1];
			sentParams=params[1];
			// Kept in a field because onPostExecute asks this same instance for the reply state.
			taskDAL = new SendCommandDAL();
			return taskDAL.SendCommand(sendCommandModel);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The literal "NetworkError" marks a failed request. Any other result means a reply
			// came back, and its state code picks the message.
			if (!result.equals("NetworkError")) {
				int state = taskDAL.returnState();
				if (state == Constant.State_0) {
					// Only State_0 stores the sent value, so the preselected button on the next
					// visit reflects a confirmed command. It is saved under the same
					// CmdCode+"CmdValue" key that getView reads.
					Toast.makeText(context, context.getResources().getString(
							R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					//保存发送的状态
					globalVariablesp.edit()
					.putString( globalVariablesp.getString("CmdCode", "")+"CmdValue", sentParams)
					.commit();
				} else if (state == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(
							R.string.app_State_1800), Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(context, context.getResources().getString(
							R.string.app_State_1801), Toast.LENGTH_SHORT).show();
				} else {
					// Any state other than 0, 1800 or 1801 is reported as a generic send failure.
					Toast.makeText(context, context.getResources().getString(
							R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(
						R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the loading dialog closes whatever the outcome.
			progressDialog.dismiss();
		}
	}
	
}
