/*
 * Loads a paged list of exception messages for one data code on a background AsyncTask and shows
 * it through ExceptionMessageListAdapter. onCreate builds the request from the "globalvariable"
 * preferences (user or device id, DataCode, Access_Token), starts the first load and shows the
 * loading dialog. Pull-down goes back to page 1, and pull-up asks for the page held in PageNo.
 * Each refresh cancels the running task and starts a new one. onPostExecute replaces the requested
 * page's rows in the shared list, moves PageNo on after a full page of 10, and closes the refresh
 * animation and the dialog.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.ExceptionMessageListAdapter;
import com.belnoria.xiaoxinhuan.Logic.ExceptionMessageListDAL;
import com.belnoria.xiaoxinhuan.Model.ExceptionMessageListModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionMessageListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ExceptionMessageListActivity extends SwipeBackActivity {
	private AsyncTaskExceptionMessageList asyncTaskExceptionMessageList; // 异步请求类
	private ExceptionMessageListAdapter exceptionMessageListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Stays true until a load returns state 0 or 100. While it is true, onResume restarts a
	 * finished or cancelled load and shows the dialog again.
	 */
	private boolean IsFirst = true;
	private Context context;
	private ExceptionMessageListDAL exceptionMessageListDAL;
	private ArrayList<ExceptionMessageListModel> exceptionMessageListModelList;
	/**
	 * One request object is reused by every load. PageNo is its only field changed after onCreate,
	 * by the refresh listener and by onPostExecute.
	 */
	private ExceptionMessageListRequestModel exceptionMessageListRequestModel;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView; // 返回
	private TextView TitleText;
	private Dialog progressDialog; // 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_message_list_view);
		globalVariablesp=getSharedPreferences("globalvariable"
				,Context.MODE_PRIVATE);
		context = this;
		exceptionMessageListModelList = new ArrayList<ExceptionMessageListModel>();
		asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
		exceptionMessageListRequestModel = new ExceptionMessageListRequestModel();
		// The source comes from ExcdeptionListWhitoutCodeFromMark, as on the alert screens; for any
		// other value Id and TypeID keep the model's defaults. A missing ID key gives -1.
		if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage"))
		{
			exceptionMessageListRequestModel.Id = globalVariablesp.getInt(
					"UserID", -1);
			exceptionMessageListRequestModel.TypeID = Constant.LoginType_User;
		}
		else if(globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage"))
		{
			exceptionMessageListRequestModel.Id = globalVariablesp.getInt(
					"DeviceID", -1);
			exceptionMessageListRequestModel.TypeID = Constant.LoginType_Device;
		}

		// DataCode is written by the item click in ExceptionTypeListActivity just before it opens
		// this screen; if the key is absent, an empty string is sent.
		exceptionMessageListRequestModel.DataCode = globalVariablesp.getString("DataCode", "");
		exceptionMessageListRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		exceptionMessageListDAL = new ExceptionMessageListDAL();
		getView();

		// A fresh task replaces the one built above, because an AsyncTask instance can be executed
		// only once; each run here gets its own new cached thread pool.
		asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
		asyncTaskExceptionMessageList.executeOnExecutor(Executors
				.newCachedThreadPool());
		progressDialog.show();
	}

	// 初始化控件，进行初始化
	public void getView() {
		ToolsClass ToolsClass = new ToolsClass();
		progressDialog = ToolsClass.createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 是否可以按“返回键”消失
		// Backing out of the dialog cancels whichever task the field holds at that moment, so the
		// tasks that refreshes start are covered as well.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskExceptionMessageList.cancel(true);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled()); // 切换刷新时能否滚动
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// Mode模式，设定刷新方式，下拉刷新，上拉加载
		exceptionMessageListAdapter = new ExceptionMessageListAdapter(context,
				exceptionMessageListModelList);
		mPullRefreshListView.setAdapter(exceptionMessageListAdapter);
		// 刷新监听事件侦听器
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// 更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// Pull-up leaves PageNo as onPostExecute left it: one past the last full
						// page, or the same page again if the last page was short.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
							// 下拉刷新
							exceptionMessageListRequestModel.PageNo = 1;
						} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
							// 上拉加载更多
							
						}
						// If the old task has not finished, cancelling it means AsyncTask calls
						// onCancelled instead of onPostExecute, so it does not also edit the list.
						try {
							asyncTaskExceptionMessageList.cancel(true);
						} catch (Exception e) {
						}
						asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
						asyncTaskExceptionMessageList.executeOnExecutor(Executors
								.newCachedThreadPool());
					}
				});
		/** 查询记录点击监听事件 */
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Toast.makeText(context, "Click", Toast.LENGTH_SHORT).show();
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
		// The title is the "Exception" text that ExceptionTypeListActivity stored for the tapped
		// type; it is blank if the key is missing.
		TitleText.setText(globalVariablesp.getString("Exception", ""));
}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// Right after onCreate the first task is usually still pending or running, so it is not
		// restarted. A new run starts only if that task was cancelled or ended without success.
		if (IsFirst) {
			if (asyncTaskExceptionMessageList.isCancelled()
					|| asyncTaskExceptionMessageList.getStatus() == AsyncTask.Status.FINISHED) {
				asyncTaskExceptionMessageList = new AsyncTaskExceptionMessageList();
				asyncTaskExceptionMessageList.executeOnExecutor(Executors
						.newCachedThreadPool());
			}
			progressDialog.show();
		}
		super.onResume();
	}

	/**
	 * 异常消息列表获取异步类
	 */
	class AsyncTaskExceptionMessageList extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// The pause runs on the worker thread; an interrupt from cancel(true) only ends
				// the sleep early, and the request is still made.
				Thread.sleep(300);
			} catch (InterruptedException e) { // 延时300毫秒加载
			}
			// The field is replaced with a new DAL, and onPostExecute reads state and items from
			// whatever DAL the field holds when it runs.
			exceptionMessageListDAL = new ExceptionMessageListDAL();
			return exceptionMessageListDAL.ExceptionMessageList(exceptionMessageListRequestModel); // 进行数据的返回
		}

		// 显示在ListView中
		@Override
		protected void onPostExecute(String result) {
			// A result equal to "NetworkError" shows a toast and leaves the list as it was.
			if (!result.equals("NetworkError")) {
				if (exceptionMessageListDAL.returnState() == Constant.State_0.intValue()
						|| exceptionMessageListDAL.returnState() == Constant.State_100.intValue()) {
					// 服务请求成功
					IsFirst = false;
					// The rows this page gave before are dropped first (all rows for page 1): a
					// short last page is asked for again by the next pull-up, and shows once.
					int shown = Math.min((exceptionMessageListRequestModel.PageNo - 1) * 10, exceptionMessageListModelList.size());
					exceptionMessageListModelList.subList(shown, exceptionMessageListModelList.size()).clear();
					exceptionMessageListModelList.addAll(exceptionMessageListDAL
							.returnExceptionMessageListReturnModel().Items);
					// 满一页时下次加载下一页
					if(exceptionMessageListDAL
							.returnExceptionMessageListReturnModel().Items.size()==10)
					{
						exceptionMessageListRequestModel.PageNo++;	
					}
				} else {
					// 服务请求失败
				}
				exceptionMessageListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Exceptions from stopping the refresh animation are swallowed, so the dialog
			// dismissal below still runs.
			try {
				mPullRefreshListView.onRefreshComplete(); // 停止刷新动画
			} catch (Exception e) {
			}
			progressDialog.dismiss(); // 加载框关闭
		}
	}
}
