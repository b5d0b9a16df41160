/*
 * Shows the user's pending device-share requests in a pull-to-refresh list and lets a long press
 * delete one. Loading runs through onRefresh, which both the pull gesture and the refresh
 * broadcast call; the receiver is registered only between onResume and onPause. A delete goes
 * through a confirm popup, then a background Process call with TypeId 3, and the row leaves the
 * list only when that call reports success. The adapter gets the list itself and the list view,
 * and each load refills the list in place.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.RequestListAdapter;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Logic.RequestListDAL;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.Model.RequestListReturnModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.belnoria.xiaoxinhuan.view.CustomPopWindow;
import com.mylhyl.crlayout.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The drawer's system messages: requests to share the user's devices (the screen version of
 * SystemMessageFragment). The adapter agrees or refuses; a long press deletes a request.
 */
public class RequestListActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
	private Context context;
	private SharedPreferences globalVariablesp;
	private SwipeRefreshListView mPullRefreshListView;
	/**
	 * Passed to RequestListAdapter, so loads clear and refill it instead of reassigning it.
	 */
	private ArrayList<RequestListModel> requestListModelList = new ArrayList<RequestListModel>();
	private RequestListAdapter requestListAdapter;
	private RequestListRequestModel requestListRequestModel;
	private RequestListDAL requestListDAL;
	private ProcessDAL processDAL;
	private IntentFilter intentFilter;
	private RefreshBroadcastReceiver refreshBroadcastReceiver;
	private CustomPopWindow DialogPopupWindow;
	/**
	 * Set by the long press just before the dialog opens; -1 until then.
	 */
	private int selectPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_list_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		requestListRequestModel = new RequestListRequestModel();
		requestListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
		requestListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		// SysApplication and the adapter send this after a request is pushed or processed.
		intentFilter = new IntentFilter("RequestListRefresh_Action" + new ToolsClass().GetPackageName(context));
		// The filter above matches "RequestListRefresh_Action" followed by the package name; this
		// receiver just calls onRefresh and is registered in onResume.
		refreshBroadcastReceiver = new RefreshBroadcastReceiver();

		ImageView BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setText(R.string.Messages_SystemMessages);

		mPullRefreshListView = (SwipeRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);
		requestListAdapter = new RequestListAdapter(context, requestListModelList, mPullRefreshListView);
		mPullRefreshListView.setAdapter(requestListAdapter);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored first because showDeleteDialogPopupWindow reads the row at this position.
				selectPosition = position;
				showDeleteDialogPopupWindow();
				return true;
			}
		});
	}

	/** Confirm dialog for deleting the long-pressed request (AuthShare/Process TypeId 3). */
	public void showDeleteDialogPopupWindow() {
		// A new popup is built for every long press.
		View DialogView = LayoutInflater.from(context).inflate(R.layout.dialog_popuwindow_view, null);
		DialogPopupWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(DialogView).create();
		DialogPopupWindow.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);
		DialogView.findViewById(R.id.SystemMessage_RelativeLayout).setVisibility(View.VISIBLE);
		TextView Tips_TextView = (TextView) DialogView.findViewById(R.id.Tips_TextView);
		Tips_TextView.setVisibility(View.VISIBLE);
		Tips_TextView.setText(R.string.Messages_DeleteTips);
		// Captured once, so the confirm button acts on the pressed row even if the list reloads
		// before it is tapped.
		final RequestListModel selectModel = requestListModelList.get(selectPosition);
		DialogView.findViewById(R.id.Cancel_TextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dissmiss();
			}
		});
		DialogView.findViewById(R.id.Confirm_TextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dissmiss();
				// This is the same object the list holds, so the token and TypeId are written into
				// the list entry, and remove(model) after success finds that entry.
				RequestListModel model = selectModel;
				model.Token = globalVariablesp.getString("Access_Token", "");
				model.TypeId = 3;
				new AsyncTaskProcess().executeOnExecutor(Executors.newCachedThreadPool(), model);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on resume and cleared on pause, so the mark names this screen only while it is in
		// front.
		globalVariablesp.edit().putString("ActivityMark", "RequestListActivity").commit();
		// Paired with the unregister in onPause; a broadcast sent while the screen is paused
		// triggers no reload.
		registerReceiver(refreshBroadcastReceiver, intentFilter);
		// Shows the refresh spinner on every return to the screen.
		mPullRefreshListView.setRefreshing(true);
	}

	@Override
	protected void onPause() {
		globalVariablesp.edit().putString("ActivityMark", "").commit();
		unregisterReceiver(refreshBroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Each pull or broadcast starts its own task on a new cached pool.
		new AsyncTaskRequestList().executeOnExecutor(Executors.newCachedThreadPool());
	}

	public class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	}

	/**
	 * Holds its own RequestListDAL, so each load reads the state of its own reply.
	 */
	class AsyncTaskRequestList extends AsyncTask<Integer, String, String> {
		private RequestListDAL requestListDAL;

		@Override
		protected String doInBackground(Integer... params) {
			requestListDAL = new RequestListDAL();
			return requestListDAL.RequestList(requestListRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (requestListDAL.returnState() == Constant.State_0 || requestListDAL.returnState() == Constant.State_100) {
				requestListModelList.clear();
				RequestListReturnModel requestListReturnModel = requestListDAL.returnRequestListReturnModel();
				// A missing model or null Items leaves the list empty after the clear above.
				if (requestListReturnModel != null && requestListReturnModel.Items != null) {
					requestListModelList.addAll(requestListReturnModel.Items);
				}
				requestListAdapter.notifyDataSetChanged();
			}
			// Stops the spinner on every path, error or not.
			mPullRefreshListView.setRefreshing(false);
		}
	}

	/**
	 * Carries the model from doInBackground to onPostExecute along with its own ProcessDAL.
	 */
	class AsyncTaskProcess extends AsyncTask<RequestListModel, String, String> {
		private RequestListModel model;
		private ProcessDAL processDAL;

		@Override
		protected String doInBackground(RequestListModel... params) {
			// Kept so onPostExecute can remove this exact entry.
			model = params[0];
			processDAL = new ProcessDAL();
			return processDAL.Process(model);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (resultString.equals("NetworkError")) {
				Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
			} else if (processDAL.returnState() == Constant.State_0) {
				// Removed only once the server has deleted it.
				requestListModelList.remove(model);
				requestListAdapter.notifyDataSetChanged();
				Toast.makeText(context, R.string.Messages_DeleteSuccess, Toast.LENGTH_SHORT).show();
			} else {
				// On failure the row stays and only a toast is shown.
				Toast.makeText(context, R.string.Messages_DeleteFailure, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
