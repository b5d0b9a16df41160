/*
 * Shows a list of time periods and lets the user switch each one on or off, sending the whole list
 * to the device as a single command whenever a switch changes. getView reads the "CmdCode"
 * preference to decide how the times are formatted, whether the week and interval lines are shown,
 * and whether the switch is hidden. A switch change first stores the row index in selectPosition
 * and the old value in selectSwitch, then writes the new value into the shared list. It then
 * starts an AsyncTask that turns every row into one comma-separated parameter string and sends it
 * through SendCommandDAL. On success the string is saved under "CmdValue"; on any failure
 * setFailure puts the old switch value back.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.Model.StealthPeriodListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class StealthPeriodAdapter extends BaseAdapter{
	
	private List<StealthPeriodListModel> list=null;
	private Context context;
    private SharedPreferences globalVariablesp;
    private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
    private SendCommandDAL sendCommandDAL;
    private SendCommandModel sendCommandModel;
    private ProgressDialog progressDialog;
    
    /**
     * Holds the last parameter string built by doInBackground; onPostExecute reads it again to
     * store it under "CmdValue" after a successful send.
     */
    private String ParamsStr="";
    
    /**
     * Holds the toggled row's switch value from before the change, so setFailure can restore it if
     * the send fails.
     */
    private String selectSwitch="";
    /**
     * Index of the last toggled row; -1 means no row has been toggled, and then setFailure matches
     * nothing.
     */
    private int selectPosition=-1;
    /**
     * Guard for the switch listener: getView sets this to false while it calls setChecked, so
     * checking a recycled row in code does not fire a device command through the listener left
     * over from the row's previous binding.
     */
    private Boolean isCheck=true;
	public StealthPeriodAdapter(Context mContext,List<StealthPeriodListModel> list)
	{
		this.context=mContext;
		this.list=list;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Thinkrace=new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL=new SendCommandDAL();
		sendCommandModel=new SendCommandModel();
		// Device id, type and token are read once here, with -1 or "" when missing; each send then
		// only changes CmdCode and Params on this shared model.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID",-1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
	   
    	// Spinner shown while a command is being sent and dismissed in onPostExecute; it cannot be
    	// cancelled with Back, so it stays until the task finishes.
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
    	progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));// 设置提示信息
    	progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
	}
	 /**
	  * Swaps in a new list and redraws; later toggles and sends work on this new list.
	  */
	 public void updateListView(List<StealthPeriodListModel> list) {
	        this.list = list;
	        notifyDataSetChanged();
	    }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView;
        // Inflates a row only when there is no recycled view; otherwise it reuses the ItemView
        // stored in the view's tag.
        if (convertView == null) {
        	itemView=new ItemView();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.steath_period_list_item_view, null);
            itemView.Time_TextView = (TextView) convertView.findViewById(R.id.Time_TextView);
            itemView.Week_TextView=(TextView) convertView.findViewById(R.id.Week_TextView);
            itemView.Interval_TextView = (TextView) convertView.findViewById(R.id.Interval_TextView);
            itemView.Switch_CheckBox=(CheckBox) convertView.findViewById(R.id.Switch_CheckBox);
            convertView.setTag(itemView);
        } else {
        	itemView = (ItemView) convertView.getTag();
        }
		// For "1808" the times are already five characters, such as "08:30", and are shown as they
		// are. Other codes store four digits, so "0830" and "1730" are shown as "08:30--17:30".
		// Times of any other length leave the text unset.
		if(globalVariablesp.getString("CmdCode", "").equals("1808"))
		{
			if(list.get(position).StarTime.length()==5&&list.get(position).EndTime.length()==5)
			{
				itemView.Time_TextView.setText(list.get(position).StarTime+"--"+list.get(position).EndTime);
			}
		}
		else 
		{
			if(list.get(position).StarTime.length()==4&&list.get(position).EndTime.length()==4)
			{
				itemView.Time_TextView.setText(list.get(position).StarTime.subSequence(0, 2)+":"+list.get(position).StarTime.subSequence(2, 4)+"--"+list.get(position).EndTime.subSequence(0, 2)+":"+list.get(position).EndTime.subSequence(2, 4));
			}
		}
		itemView.Week_TextView.setText(setWeekStr(list.get(position).Week));
	    // Hides the week line for these four codes; the interval line is shown only for "1209".
	    if(globalVariablesp.getString("CmdCode", "").equals("1107")||globalVariablesp.getString("CmdCode", "").equals("1209")||globalVariablesp.getString("CmdCode","").equals("0121")||globalVariablesp.getString("CmdCode","").equals("1808"))
	    {
	    	itemView.Week_TextView.setVisibility(View.GONE);
	    }
	    if(globalVariablesp.getString("CmdCode", "").equals("1209"))
	    {
	    	itemView.Interval_TextView.setVisibility(View.VISIBLE);
	    	itemView.Interval_TextView.setText(context.getResources().getString(R.string.OrderSet_1006_TimeInterval)+":"+list.get(position).Interval+context.getResources().getString(R.string.OrderSet_1006_TimeInterval_Minute));
	    }
		// Only "1" shows as checked; any other value shows unchecked.
		if(list.get(position).Switch.equals("1"))
		{
			isCheck=false;
			itemView.Switch_CheckBox.setChecked(true);
			isCheck=true;
		}
		else 
		{
			isCheck=false;
			itemView.Switch_CheckBox.setChecked(false);
			isCheck=true;
		}
			//这些指令的开关不可改变，隐藏开关
	    if(globalVariablesp.getString("CmdCode", "").equals("0117")||globalVariablesp.getString("CmdCode","").equals("1107")||globalVariablesp.getString("CmdCode","").equals("0121")||globalVariablesp.getString("CmdCode","").equals("0127")||globalVariablesp.getString("CmdCode","").equals("0129")==true)
	    {
	    	// Hiding the box also means the listener below can never fire for these codes.
	    	itemView.Switch_CheckBox.setVisibility(View.GONE);
	    }
	 
		// The listener is attached again on every bind, so the final position it captures always
		// belongs to the row being shown.
		itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isCheck) {
					// Records only the most recently toggled row; setFailure uses it to roll back.
					selectPosition=position;
					
		             if (isChecked){
		              // The old value is saved before the list is changed, and the list is changed
		              // before the send, so the parameter string carries the new state.
		              selectSwitch=list.get(position).Switch;
	            	  list.get(position).Switch="1";
	            	  asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
	            	  // A new task is created for each toggle because an AsyncTask instance can
	            	  // run only once. Running it on its own cached thread pool keeps it off the
	            	  // default serial executor. The command code is passed as params[0].
	            	  asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
          	          progressDialog.show();
		       
		             }else{
		            	selectSwitch=list.get(position).Switch;
		            	list.get(position).Switch="0";
		            	asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		            	asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
	            	    progressDialog.show();        
		              }
		           
		         }
			}
		});
		return convertView;
	}
	/**
	 * 设置星期
	 * 1．星期一 2.星期二 3．星期三 4．星期四 5.星期五 6.星期六 7.星期日
	 * @return 以逗号分隔的星期名称
	 */
	public String setWeekStr(String week)
	{
		// Tests each digit 1 to 7 with contains, so the names always come out Monday to Sunday
		// whatever the input order. For example, "7,1,3" gives Monday,Wednesday,Sunday, and an
		// empty string gives "".
		String WeekStr="";
		if(week.contains("1"))
		{
			//星期一
			WeekStr=context.getResources().getString(R.string.OrderSet_1006_Monday);
		}
		if(week.contains("2"))
		{
			//星期二
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Tuesday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Tuesday);
			}
		}
		if(week.contains("3"))
		{
			//星期三
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Wednesday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Wednesday);
			}
		}
		if(week.contains("4"))
		{
			//星期四
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Thursday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Thursday);
			}
		}
		if(week.contains("5"))
		{
			//星期五
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Friday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Friday);
			}
		}
		if(week.contains("6"))
		{
			//星期六
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Saturday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Saturday);
			}
		}
		if(week.contains("7"))
		{
			//星期日
			if(WeekStr.equals(""))
			{
				WeekStr=context.getResources().getString(R.string.OrderSet_1006_Sunday);
			}
			else
			{
				WeekStr=WeekStr+","+context.getResources().getString(R.string.OrderSet_1006_Sunday);
			}
		}
		return WeekStr;
	}
    
	/**
	 * Writes the saved old switch value back into the last toggled row, then redraws so its
	 * checkbox shows the restored state.
	 */
	public void setFailure()
	{
		for (int i = 0; i < list.size(); i++) {
			if (selectPosition==i) {
				list.get(i).Switch=selectSwitch;
			}
		}
		notifyDataSetChanged();
	}
	static final class ItemView {
		public TextView Time_TextView,Week_TextView,Interval_TextView;	
		CheckBox Switch_CheckBox;
	}
	/**
	 * 发送指令AsyncTask
	 */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The code is taken from the argument, but the branches below read "CmdCode" from
			// preferences again.
			sendCommandModel.CmdCode=params[0];
			// Each row adds start, end and switch, with no leading value. For example, two rows
			// give "08:00,12:00,1,14:00,18:00,0", and an empty list gives "".
			if(globalVariablesp.getString("CmdCode", "").equals("1808"))//隐私时间段
			{
				ParamsStr="";
				for (int i = 0; i < list.size(); i++) {
					if(ParamsStr.equals(""))
					{
						ParamsStr+=list.get(i).StarTime;
					}
					else
					{
						ParamsStr+=","+list.get(i).StarTime;
					}
					ParamsStr+=","+list.get(i).EndTime;
					ParamsStr+=","+list.get(i).Switch;
				}
			}
			else//其它指令
			{
				// Starts with "1", then adds start, end, week and switch for each row, plus the
				// interval for "1209". One row of 0800, 1200, 12345, 1 gives
				// "1,0800,1200,12345,1".
				ParamsStr="1";
				for (int i = 0; i < list.size(); i++) {
				
					ParamsStr+=","+list.get(i).StarTime;
					ParamsStr+=","+list.get(i).EndTime;
					ParamsStr+=","+list.get(i).Week;
					ParamsStr+=","+list.get(i).Switch;
				
					if(globalVariablesp.getString("CmdCode", "").equals("1209"))//时间间隔值
					{
						try {
							ParamsStr+=","+list.get(i).Interval;
						} catch (Exception e) {
						}
						
					}
				}
			}
			
			// Pads the string to four groups of four fields, adding four commas per missing group.
			// With one row, "1" plus four fields plus 12 commas gives 17 fields. An empty list is
			// replaced by "1" followed by 16 empty fields. Four or more rows are left unchanged.
			if(globalVariablesp.getString("CmdCode", "").equals("1006"))//特殊处理，不足四组时在后面补上空参数
			{
				switch (list.size()) {
				case 0:
					ParamsStr="1,,,,,,,,,,,,,,,,";
					break;
				case 1:
					ParamsStr+=",,,,,,,,,,,,";
					
					break;
				case 2:
					ParamsStr+=",,,,,,,,";
					
					break;
				case 3:
					ParamsStr+=",,,,";
					
				    break;
				default:
					break;
				}
			
			}
			Log.i("ParamsStr", "ParamsStr="+ParamsStr);
			sendCommandModel.Params=ParamsStr;
			sendCommandDAL=new SendCommandDAL();
			
			// A fresh DAL is stored in the field because onPostExecute reads returnState from this
			// same instance after the call.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}
		
		@Override
		protected void onPostExecute(String result) {
            // The literal "NetworkError" result means the request failed to reach the server; any
            // other result is judged by the state code.
            if (!result.equals("NetworkError")) {
				int state=sendCommandDAL.returnState();
				if(state==Constant.State_0)//0,成功
				{
					Toast.makeText(context,  context.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
					// On success the exact string that was sent is saved, and commit writes it
					// synchronously.
					globalVariablesp.edit().putString("CmdValue",ParamsStr).commit();
					notifyDataSetChanged();
				}
				else
				{
					// States 1800, 1801 and 1802 each have their own message, and any other
					// failure gets a generic one; every failure path then rolls the switch back.
					if (state==Constant.State_1800) {
						Toast.makeText(context,  context.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
					}
					else if (state==Constant.State_1801) {
						Toast.makeText(context,  context.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
					}
					else if (state==Constant.State_1802) {
						Toast.makeText(context,  context.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
					}
					else //其它
					{
						Toast.makeText(context,  context.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
					}
					setFailure();
				}
			}
			else  //网络连接失败
			{
				setFailure();
				Toast.makeText(context,  context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			 // Runs after every outcome, so the non-cancellable spinner is always closed.
			 progressDialog.dismiss();	 
		}
	}
	
}
