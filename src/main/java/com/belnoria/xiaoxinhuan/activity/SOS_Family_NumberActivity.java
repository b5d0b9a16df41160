/*
 * Lets the user edit a device's SOS and family phone numbers, and for some command codes a name
 * for each, and sends them as one command. The form's layout and prefilled values depend on the
 * "CmdCode" value in the "globalvariable" preferences. That same code also picks the format of the
 * comma-joined string built on Save. Each Save starts a new AsyncTask that sends the string
 * through SendCommandDAL and shows a toast based on the returned state. The task stores the string
 * as "<CmdCode>CmdValue" only after a state-0 reply, and getView reads it back to prefill the
 * boxes on the next visit.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.concurrent.Executors;

public class SOS_Family_NumberActivity extends SwipeBackActivity {
	private Context context;
	private ImageView BackImageView;
	private TextView TitleText;
	LinearLayout sos_family_number_LinearLayout;
	
	private TextView SOS_TextView;
	private EditText SOS_Name_EditText;
	private EditText SOS_EditText;
	private TextView Family1_TextView;
	private EditText Family1_Name_EditText;
	private EditText Family1_EditText;
	private TextView Family2_TextView;
	private EditText Family2_Name_EditText;
	private EditText Family2_EditText;
	private TextView Family3_TextView;
	private EditText Family3_EditText;
	private LinearLayout Family3_LinearLayout;
	private Button Save_Button;
	
	private Dialog progressDialog;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private SendCommandDAL sendCommandDAL; 
	/**
	 * Holds only the device id, type and token; each task copies these into its own fresh model.
	 */
	private SendCommandModel sendCommandModel;
	private SharedPreferences globalVariablesp;
	/**
	 * Set on each Save before a task starts; the task keeps its own copy, so a later click does
	 * not change what an earlier task saves.
	 */
	private String ParamsStr = "";
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sos_family_number_view);
	    context = this;
    	globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
    	asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
    	sendCommandDAL = new SendCommandDAL();
    	sendCommandModel  = new SendCommandModel();
    	// Missing preferences fall back to -1 and empty strings; they are sent as they are.
    	sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
    	sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
    	sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
    	getView();//初始化页面
	}
	
    public void getView()
    {
    	ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog only hides it, because the listener is empty; the running task
		// continues, still toasts its result and calls dismiss again.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog){
			}
		});
    	
    	BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
    	BackImageView.setImageResource(R.drawable.app_back);
    	BackImageView.setVisibility(View.VISIBLE);
    	
    	BackImageView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {  
				finish();  //结束  
			} 
		});  
    	
    	TitleText = (TextView)findViewById(R.id.main_title_textview_left);
    	TitleText.setVisibility(View.VISIBLE);
    	// The title is the command name stored by whichever screen opened this one.
    	TitleText.setText(globalVariablesp.getString("CommandName", ""));
    	
    	sos_family_number_LinearLayout = (LinearLayout)findViewById(R.id.sos_family_number_LinearLayout);
    	sos_family_number_LinearLayout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			//点击空白处隐藏软键盘
    			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    			// No view may have focus, and then there is no window token to hide the keyboard
    			// from.
    			View focus = getCurrentFocus();
    			if(focus != null){
    				imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    			}
    		}
    	});
    	
    	SOS_TextView = (TextView)findViewById(R.id.SOS_TextView);
    	SOS_Name_EditText = (EditText)findViewById(R.id.SOS_Name_EditText);
    	SOS_EditText = (EditText)findViewById(R.id.SOS_EditText);
    	Family1_TextView = (TextView)findViewById(R.id.Family1_TextView);
    	Family1_Name_EditText = (EditText)findViewById(R.id.Family1_Name_EditText);
    	Family1_EditText = (EditText)findViewById(R.id.Family1_EditText);
    	Family2_TextView = (TextView)findViewById(R.id.Family2_TextView);
    	Family2_Name_EditText = (EditText)findViewById(R.id.Family2_Name_EditText);
    	Family2_EditText = (EditText)findViewById(R.id.Family2_EditText);
    	Family3_TextView = (TextView)findViewById(R.id.Family3_TextView);
    	Family3_EditText = (EditText)findViewById(R.id.Family3_EditText);
    	Family3_LinearLayout = (LinearLayout)findViewById(R.id.Family3_LinearLayout);
    	// 1309 shows three number boxes with no name boxes and no fourth slot.
    	if(globalVariablesp.getString("CmdCode", "").equals("1309")){
    		Family3_LinearLayout.setVisibility(View.GONE);
    		try{
    			if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").equals("")){
					// split drops trailing empty parts, so a saved "110,," gives one element;
					// str[1] then throws, the empty catch swallows it, and only the SOS box is
					// filled.
					String []str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").split(",");
					SOS_EditText.setText(str[0]);
					Family1_EditText.setText(str[1]);
					Family2_EditText.setText(str[2]);
				}
    		} catch (Exception e) {
	        }    		
    	} else if(globalVariablesp.getString("CmdCode", "").equals("1312")||globalVariablesp.getString("CmdCode", "").equals("1319")){
    		Family3_LinearLayout.setVisibility(View.GONE);
    		SOS_Name_EditText.setVisibility(View.VISIBLE);
    		Family1_Name_EditText.setVisibility(View.VISIBLE);
    		Family2_Name_EditText.setVisibility(View.VISIBLE);
    		try{
    			if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").equals("")){
					String []str = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").split(",");
					SOS_Name_EditText.setText(str[0]);
					SOS_EditText.setText(str[1]);
					Family1_Name_EditText.setText(str[2]);
					Family1_EditText.setText(str[3]);
					Family2_Name_EditText.setText(str[4]);
					Family2_EditText.setText(str[5]);
				}
    		} catch (Exception e) {
	        }
    	}
    	
    	Save_Button = (Button)findViewById(R.id.Save_Button);
    	Save_Button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {  
				// For 1309, numbers 110, 120 and 119 give "110,120,119", and empty boxes still
				// keep their commas.
				if(globalVariablesp.getString("CmdCode", "").equals("1309")){
					ParamsStr = SOS_EditText.getText().toString()+","+
								Family1_EditText.getText().toString()+","+
								Family2_EditText.getText().toString();
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
			    	asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""),ParamsStr);
					progressDialog.show();
				} else if(globalVariablesp.getString("CmdCode", "").equals("1312")||globalVariablesp.getString("CmdCode", "").equals("1319")){
					// The texts are joined untrimmed only to test whether all six boxes are empty;
					// a box holding spaces makes this non-empty.
					String str = SOS_Name_EditText.getText().toString()+SOS_EditText.getText().toString()+
								 Family1_Name_EditText.getText().toString()+Family1_EditText.getText().toString()+
								 Family2_Name_EditText.getText().toString()+Family2_EditText.getText().toString();
					Log.i("HttpURLConnection", "CmdValue="+str);
					if(!"".equals(str)){
						// Each name and number pair must be both blank or both filled after
						// trimming; for example, a name with an empty number shows the toast and
						// sends nothing.
						if((SOS_Name_EditText.getText().toString().trim().equals(""))&&!(SOS_EditText.getText().toString().trim().equals(""))
						  ||!(SOS_Name_EditText.getText().toString().trim().equals(""))&&(SOS_EditText.getText().toString().trim().equals(""))
						  ||!(Family1_Name_EditText.getText().toString().trim().equals(""))&&Family1_EditText.getText().toString().trim().equals("")
						  ||Family1_Name_EditText.getText().toString().trim().equals("")&&!(Family1_EditText.getText().toString().trim().equals(""))
						  ||Family2_Name_EditText.getText().toString().trim().equals("")&&!(Family2_EditText.getText().toString().trim().equals(""))
				    	  ||!(Family2_Name_EditText.getText().toString().trim().equals(""))&&Family2_EditText.getText().toString().trim().equals("")){
							Toast.makeText(context, R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
						} else{
							// Untrimmed text is sent, six fields in name, number order, matching
							// the indexes getView uses to prefill.
							ParamsStr = SOS_Name_EditText.getText().toString()+","+
										SOS_EditText.getText().toString()+","+
										Family1_Name_EditText.getText().toString()+","+
										Family1_EditText.getText().toString()+","+
										Family2_Name_EditText.getText().toString()+","+
										Family2_EditText.getText().toString();
							asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					    	asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""),ParamsStr);
							progressDialog.show();
						}
			    	} else{
			    		// Reached only when all six boxes are exactly empty.
			    		Toast.makeText(context, R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
			    	}
				}
				
				else if(globalVariablesp.getString("CmdCode", "").equals("1110")){
					ParamsStr = SOS_EditText.getText().toString()+","+
								Family1_EditText.getText().toString()+","+
								Family2_EditText.getText().toString()+","+
								Family3_EditText.getText().toString();
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
			    	asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""),ParamsStr);
					progressDialog.show();
				}
				
				else{
					// Any other code puts an empty field before each number; SOS 1 and numbers 2,
					// 3, 4 give ",1,,2,,3,,4".
					ParamsStr = ","+SOS_EditText.getText().toString()+","+
								","+Family1_EditText.getText().toString()+","+
								","+Family2_EditText.getText().toString()+","+
								","+Family3_EditText.getText().toString();
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
			    	// Each Save runs its task on a newly created cached pool, so a second click
			    	// does not wait behind the first.
			    	asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""),ParamsStr);
					progressDialog.show();
				}
			} 
		});
    }
    
    @Override
    protected void onPause() {
    	try{
    		// Only the most recently created task is held, so only it is cancelled; an AsyncTask
    		// cancelled before it finishes never reaches onPostExecute, which is why the dialog is
    		// dismissed here too.
    		asyncSendCommandToDevices_Thinkrace.cancel(true);
    	} catch (Exception e) {
        }
    	progressDialog.dismiss();
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    }
    
    /*******************************异步类，可在线程中更新UI******************************/
    class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
		private SendCommandDAL taskDAL;
		private String taskParams;
		@Override
		protected String doInBackground(String... params)//接收传过来的值
		{
			// This task fills its own model here, just before sending. Device id, type and token
			// are copied from the ones set once in onCreate.
			SendCommandModel model = new SendCommandModel();
			model.DeviceId = sendCommandModel.DeviceId;
			model.DeviceModel = sendCommandModel.DeviceModel;
			model.Token = sendCommandModel.Token;
			model.CmdCode = params[0];
			model.Params = params[1];
			taskParams = params[1];
			// onPostExecute reads the state from this task's own instance.
			taskDAL = new SendCommandDAL();
			return taskDAL.SendCommand(model);
		}
		
		//onPostExecute方法用于在执行完后台任务后更新UI,显示结果
		@Override
		protected void onPostExecute(String result)
		{
			// "NetworkError" is the DAL's marker for a failed request; any other string means the
			// server answered and a state can be read.
			if(!result.equals("NetworkError")){
				// The state comes from the same DAL instance that made the request, not the
				// activity's shared one.
				int state = taskDAL.returnState();
				if(state==Constant.State_0){
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendSuccess),Toast.LENGTH_LONG).show();
					// The string is saved only on state 0. Getview reads it back next time to
					// prefill the boxes. It is the string this task sent.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", taskParams).commit();
				} else if(state==Constant.State_1800){
					// 1800 and 1801 each get their own message; every other non-zero state is
					// reported as a failed send.
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
				} else if(state==Constant.State_1801){
					Toast.makeText(context,context.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(context,context.getResources().getString(R.string.OrderSet_SendFailure),Toast.LENGTH_SHORT).show();
				}
	    	} else{
	    		Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
	    	}
			// Runs for every result, success, error or network failure, so the loading dialog
			// never stays after a task completes.
			progressDialog.dismiss();//隐藏
		}
    }
    /*******************************异步类，可在线程中更新UI******************************/
}
