/*
 * Each row binds a share request's title, info and converted time, then shows either the Agree and
 * Refuse buttons or a status text, depending on Status. A tap writes TypeId and the stored access
 * token onto the row's own model and hands that model to an AsyncTask, which calls
 * ProcessDAL.Process off the UI thread. Back on the UI thread, the task picks a toast from the
 * returned string and the DAL's state, then broadcasts a package-scoped refresh action. The
 * adapter only switches the spinner on and never stops it.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.mylhyl.crlayout.SwipeRefreshListView;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Requests to share the user's devices. A pending request (Status 0) has Agree and Refuse, sent
 * through AuthShare/Process with TypeId 1 and 2 as in SysApplication.AlertDialog; the list's
 * spinner runs meanwhile and the refresh broadcast reloads the list afterwards.
 */
public class RequestListAdapter extends BaseAdapter {
    private Context mContext;
    private List<RequestListModel> list = null;
    /**
     * Used only to switch the spinner on when a request is sent.
     */
    private SwipeRefreshListView mPullRefreshListView;
    /**
     * Read for "Access_Token", which goes out with each request.
     */
    private SharedPreferences globalVariablesp;
    private ProcessDAL processDAL;

    public RequestListAdapter(Context mContext, List<RequestListModel> list, SwipeRefreshListView mPullRefreshListView) {
        this.mContext = mContext;
        this.list = list;
        this.mPullRefreshListView = mPullRefreshListView;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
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
        ItemView itemView = null;
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_request_list, null);
            itemView.Name_TextView = (TextView) view.findViewById(R.id.Name_TextView);
            itemView.Info_TextView = (TextView) view.findViewById(R.id.Info_TextView);
            itemView.Time_TextView = (TextView) view.findViewById(R.id.Time_TextView);
            itemView.Status_TextView = (TextView) view.findViewById(R.id.Status_TextView);
            itemView.Agree_TextView = (TextView) view.findViewById(R.id.Agree_TextView);
            itemView.Refuse_TextView = (TextView) view.findViewById(R.id.Refuse_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        // Final so that both click listeners capture the model of this position, not whatever the
        // row shows later.
        final RequestListModel model = list.get(position);
        // The RequestList_Title format receives UserName and Nickname as its two arguments.
        itemView.Name_TextView.setText(mContext.getString(R.string.RequestList_Title, model.UserName, model.Nickname));
        itemView.Info_TextView.setText(model.Info);
        // Created is UTC and shown in local time.
        itemView.Time_TextView.setText(new ToolsClass().getStringToCal(model.Created));
        boolean pending = model.Status == 0;
        itemView.Agree_TextView.setVisibility(pending ? View.VISIBLE : View.GONE);
        itemView.Refuse_TextView.setVisibility(pending ? View.VISIBLE : View.GONE);
        itemView.Status_TextView.setVisibility(pending ? View.GONE : View.VISIBLE);
        // Any non-pending status other than 1 shows the rejected text: Status 1 gives
        // Messages_Agreed and Status 2 gives Messages_Rejected. The text is set even for pending
        // rows, where the view is hidden.
        itemView.Status_TextView.setText(model.Status == 1 ? R.string.Messages_Agreed : R.string.Messages_Rejected);
        // Listeners are replaced on each bind; otherwise a recycled row would act on its previous
        // item.
        itemView.Agree_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process(model, 1);
            }
        });
        itemView.Refuse_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process(model, 2);
            }
        });
        return view;
    }

    /**
     * TypeId 1 agrees, 2 refuses.
     */
    private void process(RequestListModel model, int TypeId) {
        // The model doubles as the request payload, so TypeId and Token are written into the list
        // item itself before sending.
        model.TypeId = TypeId;
        // An empty string goes out when no token is stored.
        model.Token = globalVariablesp.getString("Access_Token", "");
        mPullRefreshListView.setRefreshing(true);
        // Each call builds a new cached thread pool, so several taps run in parallel instead of
        // queuing on AsyncTask's default serial executor.
        new AsyncTaskProcess().executeOnExecutor(Executors.newCachedThreadPool(), model);
    }

    final static class ItemView {
        TextView Name_TextView;
        TextView Info_TextView;
        TextView Time_TextView;
        TextView Status_TextView;
        TextView Agree_TextView;
        TextView Refuse_TextView;
    }

    class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
        private int TypeId;
        private ProcessDAL processDAL;

        @Override
        protected String doInBackground(RequestListModel... params) {
            // Captured in the background so that onPostExecute can tell agree from refuse when it
            // picks the toast.
            TypeId = params[0].TypeId;
            // Kept in a field of the task because returnState is read on the UI thread after
            // Process returns.
            processDAL = new ProcessDAL();
            return processDAL.Process(params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Toasts as SysApplication's AsyncTaskProcess: 0 agreed/refused, 5001 already handled.
            if (resultString.equals("NetworkError")) {
                // "NetworkError" is checked first; in that case the DAL's state is not consulted.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (processDAL.returnState() == Constant.State_0) {
                Toast.makeText(mContext, mContext.getResources().getString(TypeId == 1 ? R.string.Messages_Agreed : R.string.Messages_Rejected), Toast.LENGTH_SHORT).show();
            } else if (processDAL.returnState() == 5001) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Messages_Processed), Toast.LENGTH_SHORT).show();
            } else {
                // Any state other than State_0 and 5001 falls through to the generic failure
                // toast.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.app_OperationFailed), Toast.LENGTH_SHORT).show();
            }
            // The list's receiver reloads it, which also stops the spinner.
            Intent intent = new Intent();
            // Appending the package name keeps the action specific to this app.
            intent.setAction("RequestListRefresh_Action" + new ToolsClass().GetPackageName(mContext));
            // Sent after every outcome, network errors included, so the list reloads either way.
            mContext.sendBroadcast(intent);
        }
    }
}
