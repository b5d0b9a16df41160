/*
 * Binds exception alert types to rows with a label and an on/off checkbox, and sends each user
 * toggle to the server. A toggle first sets the row's IsON and Token, then a background task
 * passes that model to SetExceptionTypeDAL while a cancelable progress dialog shows. The result
 * handler keeps the new value when the reply state is Constant.State_0. On a network error or any
 * other state it flips IsON back, then it redraws and closes the dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.SetExceptionTypeDAL;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;

import java.util.List;
import java.util.concurrent.Executors;

public class ExceptionTypeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExceptionTypeListModel> list=null;
    private SharedPreferences globalVariablesp;
    private AsyncTaskSetExceptionType asyncTaskSetExceptionType;
    private SetExceptionTypeDAL setExceptionTypeDAL;
    private ProgressDialog progressDialog;
    /**
     * False only while getView sets the checkbox from the model, so the change event fired by that
     * setChecked is not taken as a user toggle.
     */
    private Boolean isChange=false;
    /**
     * Row of the most recent toggle; the result handler reads it to name or revert that row.
     */
    private int selectPosition=-1;

    public ExceptionTypeListAdapter(Context mContext,List<ExceptionTypeListModel> list) {
        this.mContext=mContext;
        this.list=list;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncTaskSetExceptionType=new AsyncTaskSetExceptionType();
        setExceptionTypeDAL=new SetExceptionTypeDAL();
        progressDialog= new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(mContext.getResources().getString(R.string.app_Loding));
        // Cancelling the dialog cancels the current request, so its onPostExecute does not run,
        // and with it neither the revert of IsON nor the dialog dismiss.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //cancel an AsyncTask
                asyncTaskSetExceptionType.cancel(true);
            }
        });
    }

    public void updateListView(List<ExceptionTypeListModel> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemView itemView=null;
        if (view==null){
            itemView=new ItemView();
            view=LayoutInflater.from(mContext).inflate(R.layout.exception_type_list_item_view,null);
            itemView.MessageName_TextView=(TextView)view.findViewById(R.id.MessageName_TextView);
            itemView.Switch_CheckBox =(CheckBox)view.findViewById(R.id.Switch_CheckBox);
            view.setTag(itemView);
        }else {
            itemView=(ItemView) view.getTag();
        }
        itemView.MessageName_TextView.setText(
                list.get(position).Exception
        );
        // Recycled rows still carry the listener from their earlier position; with isChange false
        // that listener sends no request for the change setChecked reports.
        isChange=false;
        itemView.Switch_CheckBox.setChecked(list.get(position).IsON);
        isChange=true;
        itemView.Switch_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                selectPosition=position;
                if (isChange) {
                    // The model is updated before the request, so a failure must flip it back in
                    // onPostExecute; the stored access token goes with the request, or an empty
                    // string if none is saved.
                    list.get( selectPosition).IsON=b;
                    list.get( selectPosition).Token=globalVariablesp.getString("Access_Token", "");
                    asyncTaskSetExceptionType=new AsyncTaskSetExceptionType();
                    asyncTaskSetExceptionType.executeOnExecutor(Executors.newCachedThreadPool(),
                            list.get( selectPosition)
                    );
                    progressDialog.show();
                }
            }
        });

        return view;
    }
    /**
     * All Views
     *
     */
    final static class ItemView{
        TextView MessageName_TextView;
        CheckBox Switch_CheckBox;

     }
    //异常提醒开关操作
    class AsyncTaskSetExceptionType extends AsyncTask<ExceptionTypeListModel, String, String> {

        @Override
        protected String doInBackground(ExceptionTypeListModel... listModels) {
            // The field is reassigned so that onPostExecute reads returnState from the instance
            // that made this call.
            setExceptionTypeDAL=new SetExceptionTypeDAL();
            return  setExceptionTypeDAL.SetExceptionType(listModels[0]);
        }
        @Override
        protected void onPostExecute(String resultString) {

            // Example: unchecking a row sets IsON false, and a NetworkError result flips it back
            // to true so the redraw shows the box checked again.
            if (!resultString.equals("NetworkError"))
            {
                if ( setExceptionTypeDAL.returnState()==Constant.State_0){
                    Toast.makeText(mContext,list.get( selectPosition).Exception+mContext.getResources().getString(R.string.Messages_Open), Toast.LENGTH_SHORT).show();
                }else {
                    list.get( selectPosition).IsON=!list.get( selectPosition).IsON;
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
                }
            }else
            {
                list.get( selectPosition).IsON=!list.get( selectPosition).IsON;
                Toast.makeText(mContext,mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Redrawn in every case so each checkbox matches IsON after any revert.
            notifyDataSetChanged();
            progressDialog.dismiss();
        }
    }
}
