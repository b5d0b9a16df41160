/*
 * Feeds a ListView of reminder rows and lets each row's checkbox turn a reminder on or off on the
 * device. A toggle writes the new Switch into that list item, remembers the old value and row,
 * shows a non-cancelable spinner and starts a background task. The task joins the whole list into
 * one command string and sends it with the command code stored in shared preferences. On state 0
 * the string is saved for that command; any other state or a network error puts the remembered
 * Switch back through setFailure. Only one toggle's rollback data is held at a time, in the shared
 * fields.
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
import com.belnoria.xiaoxinhuan.Model.RemindListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class RemindListAdapter extends BaseAdapter
{
	private Context 								 mContext;
	private List<RemindListModel>	         list = null;
	/**
	 * Turned false around each programmatic setChecked in getView, so a recycled row's old
	 * listener ignores the change instead of sending a command.
	 */
	private Boolean                       isCheck = true;
	private SendCommandDAL          sendCommandDAL;
	private SendCommandModel      sendCommandModel;
	private ProgressDialog          progressDialog;
	private SharedPreferences       globalVariablesp;
	/**
	 * Built in doInBackground and read again in onPostExecute, which saves this exact string on
	 * success.
	 */
	private String                      ParamsStr = "";
	/**
	 * Rollback data for the last toggle: the row's Switch before the change and that row's index.
	 * With -1, setFailure restores nothing.
	 */
	private String                       selectSwitch = "";
	private int                         selectPosition = -1;
	private AsyncSendCommandToDevices_Thinkrace  asyncSendCommandToDevices_Thinkrace;
	
	//构造函数
	public RemindListAdapter(Context context,List<RemindListModel> testList)
	{
		this.mContext = context;
		this.list=testList;
		// This preferences file supplies the device id, type, token, CmdCode and TotalSwitch used
		// for sending.
		globalVariablesp      = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL        = new SendCommandDAL();
		sendCommandModel      = new SendCommandModel();
		
		// Read once here, so later changes to these preferences are not seen by this adapter's
		// sends.
		sendCommandModel.DeviceId    = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue","");
		sendCommandModel.Token       = globalVariablesp.getString("Access_Token", "");
		
		progressDialog = new ProgressDialog(mContext);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
		// Back cannot close the spinner; onPostExecute is where it is dismissed.
		progressDialog.setCancelable(false);//设置是否能用返回键取消
		//设置监听器，监听ProgressDialog框显示状态
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
		   @Override
		   public void onCancel(DialogInterface dialog)
		   {
		   }
	    });
	}

		
	/**
	     * 当ListView数据发生变化时,调用此方法来更新ListView
	     * @param list
	  **/
	public void updateListView(List<RemindListModel> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
		 
	
	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{		
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{		
		// The position doubles as the id, so ids are not stable across updateListView calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ItemView itemView = null;
		// View holder pattern: the child views are looked up once per inflated row and kept in its
		// tag for reuse.
		if(convertView == null)
		{
			itemView = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_list_item_view, null);
			
			itemView.RemindTime_TextView = (TextView)convertView.findViewById(R.id.RemindTime_TextView);
			itemView.Interval_TextView   = (TextView)convertView.findViewById(R.id.Interval_TextView);
			itemView.Interval_TextView.setVisibility(View.VISIBLE);//设置可见
			itemView.RemindMark_TextView = (TextView)convertView.findViewById(R.id.RmindMark_TextView);
			itemView.Switch_CheckBox     = (CheckBox)convertView.findViewById(R.id.Switch_CheckBox);

			convertView.setTag(itemView);
		}
		else
		{
			itemView = (ItemView)convertView.getTag();		
		}
		
		itemView.RemindTime_TextView.setText(list.get(position).RemindTime);
						
		// A non-empty Interval must have at least seven characters, because setWeekStr reads
		// indices 0 to 6.
		if(list.get(position).Interval.equals(""))
		{
			itemView.Interval_TextView.setText("");
		}
		else
		{
			itemView.Interval_TextView.setText(setWeekStr(list.get(position).Interval));
		}
		
		itemView.RemindMark_TextView.setText(list.get(position).RemindMark);

		
		// Only "1" shows as checked; any other Switch value, such as "0", shows unchecked.
		if(list.get(position).Switch.equals("1"))
		{
			// On a recycled row the listener from its previous position is still attached here, so
			// isCheck must be false before setChecked to stop a spurious send.
			isCheck = false;
			itemView.Switch_CheckBox.setChecked(true);
			isCheck = true;
		}
		else
		{
			isCheck = false;
			itemView.Switch_CheckBox.setChecked(false);
			isCheck = true;
		}

		// A new listener is attached on each bind so it captures this call's position.
		itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{	
				if(isCheck)
				{
					selectPosition = position;
					
					if(isChecked)
					{
						// The old value is saved before it is overwritten, so a failed send can
						// restore it.
						selectSwitch  = list.get(position).Switch; 
						list.get(position).Switch = "1";
						asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
						// The command carries every item, including this just-changed Switch,
						// since doInBackground serializes the whole list.
						asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""));
						// The modal spinner blocks further toggles until the result arrives.
						progressDialog.show();
					}
					else
					{
						selectSwitch  = list.get(position).Switch; 
						list.get(position).Switch = "0";
						asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
						asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),globalVariablesp.getString("CmdCode", ""));
						progressDialog.show();
					}
				}
			}
		});
		
		return convertView;
	}
	
	static final class ItemView//自定义控件集合  
	{  
		TextView RemindTime_TextView;
		TextView Interval_TextView;
		TextView RemindMark_TextView;
		CheckBox Switch_CheckBox;
	}
	
		
	//将七位星期开关字符串转换为以逗号分隔的星期名称
    public String setWeekStr(String wkStr) 
    {
	   String msg="";
	   if(wkStr.substring(0, 1).equals("1"))msg=mContext.getResources().getString(R.string.OrderSet_1006_Monday);
	   if(wkStr.substring(1, 2).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Tuesday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Tuesday);
		  }	
	   }
	   if(wkStr.substring(2, 3).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Wednesday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Wednesday);
		  }	
	   }  
	   if(wkStr.substring(3, 4).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Thursday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Thursday);
		  }	
	   }  
	   if(wkStr.substring(4, 5).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Friday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Friday);
		  }	
	   }  
	   if(wkStr.substring(5, 6).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Saturday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Saturday);
		  }	
	   } 
	   if(wkStr.substring(6, 7).equals("1"))
	   {
		  if(msg.equals(""))
		  {
			 msg=mContext.getResources().getString(R.string.OrderSet_1006_Sunday);
		  }
		  else
		  {
			 msg=msg+","+mContext.getResources().getString(R.string.OrderSet_1006_Sunday);
		  }	
	   } 
	   
	   Log.i("RemindListItem",msg);
	   return msg;
	}   
    
	/**
	 * Only the item at selectPosition gets its saved Switch back. The list is redrawn even when no
	 * index matches, which resets the checkboxes from the model.
	 */
	public void setFailure()
	{
		for(int i=0;i<list.size();i++)
		{
			if(selectPosition==i)
			{
				list.get(i).Switch     = selectSwitch;		
			}
		}	
		
		notifyDataSetChanged();
	}

	 /**
	  * The send runs off the UI thread; onPostExecute runs on it and may touch views and dialogs.
	  */
	 class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String,Integer,String> 
	 {   
		    @Override  
		    protected String doInBackground(String... params) 
		    {       	    	   
		    	// Params starts with TotalSwitch, then five fields per item: RemindTime, Interval,
		    	// Switch, RepeatSwitch, RemindMark, as the list screens read them. For TotalSwitch
		    	// "1" and one item ("08:00", "1111100", "1", "1", "Pill") it is
		    	// "1,08:00,1111100,1,1,Pill". An empty list sends only TotalSwitch.
		    	sendCommandModel.CmdCode = params[0];
		    	// TotalSwitch is read at send time and always leads the string, even for an empty
		    	// list.
		    	ParamsStr= globalVariablesp.getString("TotalSwitch","");
		    	for(int i=0;i<list.size();i++)
		    	{
		    		//逗号表示分隔
		    		ParamsStr=ParamsStr + "," + list.get(i).RemindTime;
		    		ParamsStr=ParamsStr + "," +list.get(i).Interval;
		    	    ParamsStr=ParamsStr + "," +list.get(i).Switch;
		    		ParamsStr=ParamsStr + "," +list.get(i).RepeatSwitch;
		    	    ParamsStr=ParamsStr + "," +list.get(i).RemindMark;  		    	   
		    	}
		    		
		    	Log.i("ParamsStr","ParamsStr="+ParamsStr);
		    	sendCommandModel.Params    = ParamsStr;
		    	// onPostExecute reads the reply state from this same DAL instance through the
		    	// field.
		    	sendCommandDAL             = new SendCommandDAL();
		    	return sendCommandDAL.SendCommand(sendCommandModel);
		    }  
	   
		    @Override  
		    protected void onPostExecute(String result) 
		    {   		     
		    	    // "NetworkError" is the value SendCommand returns when no reply was obtained;
		    	    // any other value means a state is available from returnState.
		    	    if(!result.equals("NetworkError"))
				    {
		    	    	int state = sendCommandDAL.returnState();
		              		    	    						    	        					    					
					   // On state 0 the list keeps its new Switch and no rollback happens.
					   if(state==Constant.State_0)
					   { 
						  Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();	
						    
			    		  // The sent string is stored as the command's CmdValue only when the device
			    		  // reports State_0.
			    		  globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "") + "CmdValue", ParamsStr).commit();
						  notifyDataSetChanged();	    							    	    
					   } 
					   else
					   {			
					      // States 1800, 1801 and 1802 each get their own message, and every other
					      // non-zero state gets the generic failure text. All of them roll back
					      // the toggle.
					      if(state==Constant.State_1800)
					      {
						    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800), Toast.LENGTH_SHORT).show();
					      }
					      else if(state==Constant.State_1801)
					      {
						    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801), Toast.LENGTH_SHORT).show();
					      }
					      else if(state==Constant.State_1802)
					      {
						    Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802), Toast.LENGTH_SHORT).show();
					      }
					      else
					      {
						    Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure), Toast.LENGTH_SHORT).show();
					      }
					      setFailure();
					   }	
				   }
				   else
				   {
					   // Rollback runs before the toast, so the checkbox returns to its old state.
					   setFailure();
					   Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();				    
				   }
		    	    						    	       						   						   											   
				   // Runs after every branch, which is what releases the UI the spinner was
				   // blocking.
				   progressDialog.dismiss();  			  			    			   		   
		    }
	 }
	  
}
