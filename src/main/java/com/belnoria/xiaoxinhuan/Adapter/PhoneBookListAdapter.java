/*
 * Shows a device's phone book in a list whose columns depend on the "CmdCode" string in shared
 * preferences: "2202" adds head icons, "0142" adds an SOS checkbox to each row, and "2403" shows
 * relation names in place of names. In SOS mode, toggling a checkbox sets that row's sosMark,
 * builds one comma-joined parameter string from every entry and sends it through the AsyncTask
 * subclass, which calls SendCommandDAL off the UI thread. When the task finishes, it reads the
 * DAL's state. On any failure, setFailure restores the toggled row's earlier mark, using
 * selectPosition and SOS_Mark saved by the listener. The list is then redrawn and the progress
 * dialog closed.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.PhoneBookListModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.CaseData;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 通讯录列表适配器
 */
public class PhoneBookListAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneBookListModel> list = null;
	private SharedPreferences globalVariablesp;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	
	private ProgressDialog progressDialog;
	/**
	 * Row toggled most recently; setFailure uses it to know which row to roll back.
	 */
	private int selectPosition=0;
	
	/**
	 * Shared guard for every row: getView sets it false while it calls setChecked itself, so a
	 * listener still attached to a recycled checkbox ignores that change and sends no command.
	 */
	private Boolean isChange = false;
  /**
   * Row's sosMark before the user's toggle, copied so a failed send can put it back.
   */
  private String SOS_Mark = "";
	
	public PhoneBookListAdapter(Context st, List<PhoneBookListModel>list){
		this.mContext = st;
		this.list = list;
		
		globalVariablesp = st.getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// These three values are read only once, here, into the model that every later send
		// reuses; -1 or "" is used when a key is absent.
		sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		
		progressDialog = new ProgressDialog(st);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式风格
		progressDialog.setMessage(st.getResources().getString(R.string.app_Loding));// 设置显示得信息
		progressDialog.setCancelable(false);// 设置不可取消
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface arg0) {
          	asyncSendCommandToDevices_Thinkrace.cancel(true);
          }
        });
	}
	
	//界面自动更新
	public void updateListView(List<PhoneBookListModel>list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return  this.list.size(); 
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView item=null;
		if(convertView==null){
			item=new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_book_list_item_view, null);
			item.Head_ImageView=(ImageView)convertView.findViewById(R.id.Head_ImageView);
			item.RightArrow_ImageView=(ImageView)convertView.findViewById(R.id.RightArrow_ImageView);
			item.Name_TextView=(TextView)convertView.findViewById(R.id.Name_TextView);
			item.Number_TextView=(TextView)convertView.findViewById(R.id.Number_TextView);
			item.Switch_CheckBox=(CheckBox)convertView.findViewById(R.id.Switch_CheckBox);		
			convertView.setTag(item);
		}else{
			item=(ItemView)convertView.getTag();
		}
		
		// CmdCode is reread from preferences on every bind, so a change there shows up on the next
		// redraw.
		if(globalVariablesp.getString("CmdCode", "").equals("2202")){//2202显示头像
			item.Head_ImageView.setVisibility(View.VISIBLE);
			item.Head_ImageView.setImageResource(new CaseData().returnHeadIconID(list.get(position).HeadImage));
		}else{
			item.Head_ImageView.setVisibility(View.GONE);
		}
		
		if(globalVariablesp.getString("CmdCode", "").equals("0142")){//0142显示SOS开关
			item.Switch_CheckBox.setVisibility(View.VISIBLE);
			item.RightArrow_ImageView.setVisibility(View.INVISIBLE);
			// Only the exact string "1" counts as SOS on; any other value shows the box unchecked.
			if(list.get(position).sosMark.equals("1")){
				isChange = false;
				item.Switch_CheckBox.setChecked(true);
				isChange = true;
			}else{
				isChange = false;
				item.Switch_CheckBox.setChecked(false);
				isChange= true;
			}
			item.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	          @Override
	          public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
	          	if(isChange){
	          		SOS_Mark = list.get(position).sosMark;
	          		selectPosition=position;
	          		// Counts rows already on before this row changes. Example: three rows are on
	          		// and the user checks a fourth, so OpenSize is 3 and the request is refused.
	          		int OpenSize = 0;
	          		for (int i = 0; i < list.size(); i++) {
	          			if(list.get(i).sosMark.equals("1")){
	          				OpenSize =OpenSize+1;
	          			}
	          		}
	          		
	          		String ParamsStr = "";
	          		if(isChecked){
	          			if(OpenSize>=3){
	          				// The row's sosMark was not changed, so the redraw rebinds its
	          				// checkbox unchecked again.
	          				PhoneBookListAdapter.this.notifyDataSetChanged();
		          			Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_0142_SOSlimit), Toast.LENGTH_SHORT).show();
		          		}else{
		          			list.get(position).sosMark = "1";
		          			//拼装命令
		      				for (int i = 0; i < list.size(); i++) {
		      					if(i==0){
		      						ParamsStr += list.get(i).Name;
		      						ParamsStr += ","+list.get(i).relationship;
		      						ParamsStr += ","+list.get(i).sosMark;
		      						ParamsStr += ","+list.get(i).Number;
		      					}else{
		      						ParamsStr += ","+list.get(i).Name;
		      						ParamsStr += ","+list.get(i).relationship;
		      						ParamsStr += ","+list.get(i).sosMark;
		      						ParamsStr += ","+list.get(i).Number;
		      					}
		      				}
		      				
		      				// A new task is created for every send because an AsyncTask instance
		      				// can be executed only once.
		      				asyncSendCommandToDevices_Thinkrace =new AsyncSendCommandToDevices_Thinkrace();
			        		asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""), ParamsStr);
		      				progressDialog.show();
          					
		          		}
          			}else{
          				
          				// Turning SOS off has no limit check; only turning it on is capped at
          				// three.
          				list.get(position).sosMark = "0";
          				//拼装命令
	      				for (int i = 0; i < list.size(); i++) {
	      					if(i==0){
	      						ParamsStr += list.get(i).Name;
	      						ParamsStr += ","+list.get(i).relationship;
	      						ParamsStr += ","+list.get(i).sosMark;
	      						ParamsStr += ","+list.get(i).Number;
	      					}else{
	      						ParamsStr += ","+list.get(i).Name;
	      						ParamsStr += ","+list.get(i).relationship;
	      						ParamsStr += ","+list.get(i).sosMark;
	      						ParamsStr += ","+list.get(i).Number;
	      					}
	      				}
	      				
	      				asyncSendCommandToDevices_Thinkrace =new AsyncSendCommandToDevices_Thinkrace();
		        		asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""), ParamsStr);
	      				progressDialog.show();
	      				
          			}
	          	}
	          }
          });
		}else{
			item.Switch_CheckBox.setVisibility(View.INVISIBLE);
		}
		
		if(globalVariablesp.getString("CmdCode", "").equals("2403")){//2403显示关系名称
			try {
				// relationship must parse as an integer; a non-numeric or null value throws and
				// leaves the name blank.
				item.Name_TextView.setText(new CaseData().returnRelationName(Integer.valueOf(list.get(position).relationship)));
			} catch (Exception e) {
				item.Name_TextView.setText("");
			}
		}else{
			item.Name_TextView.setText(list.get(position).Name);
		}
		
		item.Number_TextView.setText(list.get(position).Number);
		
		return convertView;
	}
	
	/**
	 * View holder stored in each row's tag so recycled rows skip the findViewById lookups.
	 */
	static final class ItemView{
		ImageView Head_ImageView;
		ImageView RightArrow_ImageView;
		TextView Name_TextView;
		TextView Number_TextView;
		CheckBox Switch_CheckBox;
	}
	
	//异步执行
  class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
      @Override
      protected String doInBackground(String... arg0) {
          // Writes into the adapter-wide model, which already holds the device id, model and
          // token.
          sendCommandModel.CmdCode = arg0[0];
          sendCommandModel.Params = arg0[1];
          // Stored in the field so that onPostExecute reads returnState from the same instance
          // that sent the command.
          sendCommandDAL = new SendCommandDAL();
      		return sendCommandDAL.SendCommand(sendCommandModel);
      }

      @Override
      protected void onPostExecute(String result) {
      	// "NetworkError" is the reply that marks a failed request; any other reply is judged by
      	// the DAL's state code.
      	if(!result.equals("NetworkError")){
      	int state = sendCommandDAL.returnState();
      	// Only State_0 keeps the new mark; states 1800, 1801 and 1802 get their own messages, and
      	// every non-zero state rolls back.
      	if(state==Constant.State_0) //State_0成功
        {
          Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendSuccess), Toast.LENGTH_LONG).show();
        }else if(state==Constant.State_1800){
          setFailure();
          Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1800),Toast.LENGTH_SHORT).show();
        }else if(state==Constant.State_1801){
          setFailure();
          Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1801),Toast.LENGTH_SHORT).show();
        }else if(state==Constant.State_1802){
          setFailure();
          Toast.makeText(mContext, mContext.getResources().getString(R.string.app_State_1802),Toast.LENGTH_SHORT).show();
        } 
        else{
          setFailure();
          Toast.makeText(mContext, mContext.getResources().getString(R.string.OrderSet_SendFailure),Toast.LENGTH_SHORT).show();
        }
      	}else{
          setFailure();
          Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
        }
      	// The redraw runs on every outcome, so after a rollback the checkbox shows the restored
      	// mark.
      	PhoneBookListAdapter.this.notifyDataSetChanged();
      	progressDialog.dismiss();
      }
  }
  
  /**
   * Restores only the single row recorded by the latest toggle.
   */
  public void setFailure(){
  	this.list.get(selectPosition).sosMark = SOS_Mark;
  	
  }
	
}
