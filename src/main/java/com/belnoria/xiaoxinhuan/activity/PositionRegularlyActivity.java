/*
 * Lets the user pick a reporting interval from ten radio buttons and sends it to the current
 * device as a command parameter. onCreate reads the device id, model and token from the
 * "globalvariable" preferences into one shared SendCommandModel. getView then wires the widgets
 * and restores the last value saved under the current CmdCode. SetView keeps exactly one button
 * checked and mirrors the choice in ParamsStr. Save starts a background task that fills in CmdCode
 * and Params, sends the command, reports the returned state, and on success stores the sent value
 * so the screen reopens with it selected.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class PositionRegularlyActivity extends SwipeBackActivity{
	private Context context;
	private SharedPreferences globalVariablesp;
	
	/**
	 * Each Save click replaces this task, but creating one here means onPause always has an object
	 * to cancel, even before any send.
	 */
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	
	private Dialog progressDialog;
	//输入的参数
	private String ParamsStr="";	
	//标题
	private  ImageView BackImageView;
    private TextView  TitleText;    
    //控件
    private RadioButton RadioButton0,RadioButton1,RadioButton2,RadioButton3,RadioButton4,
    RadioButton5,RadioButton6,RadioButton7,RadioButton8,RadioButton9;
    private Button Save_Button;
    //是否是选择事件
    private Boolean Ischange=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_regularly_view);
		context=this;
		// All device and command context comes from this one preferences file: DeviceID,
		// TypeValue, Access_Token, CommandName, CmdCode, and the per-command saved value.
		globalVariablesp = getSharedPreferences("globalvariable",  Context.MODE_PRIVATE); 
		
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL=new SendCommandDAL();
		sendCommandModel=new SendCommandModel();      		
		// A missing DeviceID falls back to -1 rather than throwing, so the command is still built
		// and sent with that id.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
		
		getView();
	}

	public void getView(){			
		ToolsClass tc =new ToolsClass();
		progressDialog =
			tc.createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// The cancel listener below is empty, so pressing Back only hides the dialog; the running
		// task keeps going and still shows its result toast.
		progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		progressDialog.setOnCancelListener(new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
		//返回
		BackImageView=(ImageView)findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//标题名称
		TitleText=(TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));				
		//============================== 控件===================================
		//上传周期
		RadioButton0=(RadioButton)findViewById(R.id.RadioButton0);
		RadioButton0.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton0));
		RadioButton0.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				// Ischange is false only while SetView checks a button itself, so that
				// programmatic check does not call SetView again. A user tap arrives with Ischange
				// true and isChecked true, and SetView then re-selects that value.
				if(Ischange)
				if(isChecked)
					SetView(0);
			}
		});
		RadioButton1=(RadioButton)findViewById(R.id.RadioButton1);
		RadioButton1.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton1));
		RadioButton1.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(1);
			}
		});
		// Button positions and their values differ from here on: RadioButton2 stands for 3,
		// RadioButton3 for 5, and so on up to RadioButton9 for 240. The string resource names
		// follow the values, not the positions.
		RadioButton2=(RadioButton)findViewById(R.id.RadioButton2);
		RadioButton2.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton3));
		RadioButton2.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(3);
			}
		});
		RadioButton3=(RadioButton)findViewById(R.id.RadioButton3);
		RadioButton3.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton5));
		RadioButton3.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(5);
			}
		});
		RadioButton4=(RadioButton)findViewById(R.id.RadioButton4);
		RadioButton4.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton10));
		RadioButton4.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(10);
			}
		});
		RadioButton5=(RadioButton)findViewById(R.id.RadioButton5);
		RadioButton5.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton15));
		RadioButton5.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(15);
			}
		});
		RadioButton6=(RadioButton)findViewById(R.id.RadioButton6);
		RadioButton6.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton30));
		RadioButton6.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(30);
			}
		});
		RadioButton7=(RadioButton)findViewById(R.id.RadioButton7);
		RadioButton7.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton60));
		RadioButton7.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(60);
			}
		});
		RadioButton8=(RadioButton)findViewById(R.id.RadioButton8);
		RadioButton8.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton120));
		RadioButton8.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(120);
			}
		});
		RadioButton9=(RadioButton)findViewById(R.id.RadioButton9);
		RadioButton9.setText(getResources().getString(R.string.jimigpstiminglocationsetting_radioButton240));
		RadioButton9.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {				
				if(Ischange)
				if(isChecked)
					SetView(240);
			}
		});
		Save_Button=(Button)findViewById(R.id.Save_Button);
		Save_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ParamsStr is empty until a valid value has been chosen or restored, so Save only
				// shows a prompt in that case and sends nothing.
				if(ParamsStr.equals("")){
					Toast.makeText(context,R.string.OrderSet_null, Toast.LENGTH_SHORT).show();
				}else {
					// A fresh task is needed on every click because an AsyncTask instance can be
					// executed only once; reusing the old one would throw.
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					// The task receives the command code read from preferences at click time and
					// the current interval string, for example {CmdCode, "30"} after RadioButton6
					// is chosen.
					asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),
		  		                new String[]{globalVariablesp.getString("CmdCode", ""),ParamsStr});
		  		              progressDialog.show();
				}
			}
		});
		//读取查询到的配置		
		try {
			// The saved value's key is the command code with "CmdValue" appended, so each command
			// remembers its own setting. With nothing saved, Integer.valueOf("") throws; the empty
			// catch leaves every button unchecked and ParamsStr empty.
			SetView(Integer.valueOf(globalVariablesp.getString(
					globalVariablesp.getString("CmdCode", "")+"CmdValue", "")));
		} catch (Exception e) {
		}
	}	
	//根据输入值设置控件[radiobutton]
	public void SetView(int mark){
		// Clearing everything first means any mark outside the ten known values leaves no button
		// checked and ParamsStr empty. For example, a restored value of 7 matches no branch, so
		// Save would then refuse to send. The unchecks below run with isChecked false, so the
		// listeners ignore them.
		ParamsStr="";
		RadioButton0.setChecked(false);
		RadioButton1.setChecked(false);
		RadioButton2.setChecked(false);
		RadioButton3.setChecked(false);
		RadioButton4.setChecked(false);
		RadioButton5.setChecked(false);
		RadioButton6.setChecked(false);
		RadioButton7.setChecked(false);
		RadioButton8.setChecked(false);
		RadioButton9.setChecked(false);
		if (mark ==0){		
			// Ischange is lowered around the check so the listener does not call SetView
			// recursively; ParamsStr is set afterwards to the value the device expects.
			Ischange=false;
			RadioButton0.setChecked(true);
			Ischange=true;	
			ParamsStr="0";
		}
		else if (mark ==1){
			Ischange=false;
			RadioButton1.setChecked(true);
			Ischange=true;	
			ParamsStr="1";
		}
		else if (mark ==3){
			Ischange=false;
			RadioButton2.setChecked(true);
			Ischange=true;	
			ParamsStr="3";
		}
		else if (mark ==5){
			Ischange=false;
			RadioButton3.setChecked(true);
			Ischange=true;	
			ParamsStr="5";
		}
		else if (mark ==10){
			Ischange=false;
			RadioButton4.setChecked(true);
			Ischange=true;	
			ParamsStr="10";
		}
		else if (mark ==15){
			Ischange=false;
			RadioButton5.setChecked(true);
			Ischange=true;	
			ParamsStr="15";
		}
		else if (mark ==30){			
			Ischange=false;
			RadioButton6.setChecked(true);
			Ischange=true;	
			ParamsStr="30";
		}
		else if (mark == 60){
			Ischange=false;
			RadioButton7.setChecked(true);
			Ischange=true;	
			ParamsStr="60";
		}
		else if (mark == 120){
			Ischange=false;
			RadioButton8.setChecked(true);
			Ischange=true;	
			ParamsStr="120";
		}
		else if (mark == 240){
			Ischange=false;
			RadioButton9.setChecked(true);
			Ischange=true;	
			ParamsStr="240";
		}
	}	
	
	@Override
	protected void onPause() {
		try {
			// cancel(true) may interrupt the send thread, and a cancelled AsyncTask skips
			// onPostExecute, so no toast or preference write happens after leaving the screen.
			// Exceptions from either call are swallowed so super.onPause always runs.
			asyncSendCommandToDevices_Thinkrace.cancel(true);
			progressDialog.dismiss();
		} catch (Exception e) {}
		super.onPause();
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	/**
	 * Sends one command on a worker thread and reports the outcome on the UI thread; it reads and
	 * writes the activity's shared sendCommandModel, globalVariablesp and progressDialog.
	 */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String>{
		private SendCommandDAL taskDAL;
		private String sentParams;
		//onPreExecute方法用于在执行后台任务前做一些UI操作
		//doInBackground方法内部执行后台任务,不可在此方法内修改UI
		//onProgressUpdate方法用于更新进度信息
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		//onCancelled方法用于在取消执行中的任务时更改UI
		@Override
		protected String doInBackground(String... params) {
			// These fields belong to the activity-wide model, so every send overwrites CmdCode and
			// Params on the same object that already holds the device id, model and token.
			sendCommandModel.CmdCode=params[0];
			sendCommandModel.Params=params[1];
			// The sent value is kept per task so that the value saved on success is the one
			// actually sent, even if the user changes the selection while the request is in
			// flight.
			sentParams=params[1];
			// A DAL is created per task so that returnState in onPostExecute reads the state of
			// this task's own request.
			taskDAL=new SendCommandDAL();
			return taskDAL.SendCommand(sendCommandModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// The string "NetworkError" is how the send reports a transport failure; any other
			// result means the server answered and its state code decides the message.
			if(!result.equals("NetworkError")){
				int state=taskDAL.returnState();
				if(state==Constant.State_0){
					Toast.makeText(context,
							context.getResources().getString(R.string.OrderSet_SendSuccess), 
							Toast.LENGTH_LONG).show();
					//保存到全局变量
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue",sentParams).commit();
				}else 
					if(state==Constant.State_1800){
						// State_1800 and State_1801 each have their own message string; every
						// other state falls through to the generic send-failure toast.
						Toast.makeText(context, 
								context.getResources().getString(R.string.app_State_1800),
								Toast.LENGTH_SHORT).show();
					}else
						if(state==Constant.State_1801){
							Toast.makeText(context, 
									context.getResources().getString(R.string.app_State_1801),
									Toast.LENGTH_SHORT).show();
						}else{				
							Toast.makeText(context, 
									context.getResources().getString(R.string.OrderSet_SendFailure), 
									Toast.LENGTH_SHORT).show();
						}					
			}else{
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();				
	        }
			// The dialog is dismissed after every branch, so the loading indicator never stays up
			// once a result arrives.
			progressDialog.dismiss();
		}
	}
	
}
