/*
 * Loads the logged-in user's list of exception types on a background AsyncTask and opens
 * ExceptionMessageListActivity for a tapped type. onCreate only builds the request from the UserID
 * and Access_Token preferences and sets up the views. onResume starts a new load on every resume,
 * and a pull-down refresh starts another. Each successful load replaces the whole list. A tap
 * stores the row's DataCode and Exception in the shared preferences, which the message screen
 * reads.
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
import com.belnoria.xiaoxinhuan.Adapter.ExceptionTypeListAdapter;
import com.belnoria.xiaoxinhuan.Logic.ExceptionTypeListDAL;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ExceptionTypeListActivity extends SwipeBackActivity {
	private AsyncTaskExceptionTypeList asyncTaskExceptionTypeList; // 异步请求类
	private ExceptionTypeListAdapter messageListAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Turns false after the first load that returns state 0 or 100; after that, resumes reload the
	 * list without showing the dialog.
	 */
	private boolean IsFirst = true;
	private Context context;
	private ExceptionTypeListDAL exceptionTypeListDAL;
	private ArrayList<ExceptionTypeListModel> messageListModelList;
	private ExceptionTypeListRequestModel exceptionTypeListRequestModel;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView; // 返回
	private TextView TitleText;
	private Dialog progressDialog; // 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exception_type_list_view);
		globalVariablesp=getSharedPreferences("globalvariable"
				,Context.MODE_PRIVATE);
		context = this;
		messageListModelList = new ArrayList<ExceptionTypeListModel>();
		asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();
		exceptionTypeListRequestModel = new ExceptionTypeListRequestModel();
		// A missing UserID key is sent as -1, and a missing token as an empty string.
		exceptionTypeListRequestModel.UserId = globalVariablesp.getInt(
				"UserID", -1);
		exceptionTypeListRequestModel.Token = globalVariablesp.getString(
				"Access_Token", "");
		exceptionTypeListDAL = new ExceptionTypeListDAL();
		getView();
	}

	// 初始化控件，进行初始化
	public void getView() {
		ToolsClass ToolsClass = new ToolsClass();
		progressDialog = ToolsClass.createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);// 是否可以按“返回键”消失
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskExceptionTypeList.cancel(true);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setScrollingWhileRefreshingEnabled(!mPullRefreshListView
						.isScrollingWhileRefreshingEnabled()); // 切换刷新时能否滚动
		// Only pull-down is enabled, because each load replaces the whole list; there is no next
		// page to pull up for.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// Mode模式，设定刷新方式，仅下拉刷新
		messageListAdapter = new ExceptionTypeListAdapter(context,
				messageListModelList);
		mPullRefreshListView.setAdapter(messageListAdapter);
		// 刷新监听事件侦听器
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						// 更新时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// Cancelling first means a load that is still running gets onCancelled
						// instead of onPostExecute, so it does not deliver its result after the
						// new one starts.
						try {
							asyncTaskExceptionTypeList.cancel(true);
						} catch (Exception e) {
						}
						asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();
						asyncTaskExceptionTypeList.executeOnExecutor(Executors
								.newCachedThreadPool());
					}
				});
		/** 查询记录点击监听事件 */
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// 列表第一项为刷新头部，故位置减一
				globalVariablesp
				.edit()
				.putString(
						"DataCode",
						messageListModelList
								.get(position - 1).DataCode)
				.putString(
						"Exception",
						messageListModelList
								.get(position - 1).Exception)
				.commit();
				// Both keys are written by commit, which returns only once the write is done. This
				// happens before the message screen starts and reads DataCode for its request and
				// Exception for its title.
				ToolsClass.startNewAcyivity(
						context,
						ExceptionMessageListActivity.class);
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
		TitleText.setText(context.getResources().getString(
				R.string.Messages_SystemMessages));
}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		// A new task starts on every resume, including the first one after onCreate, which starts
		// none itself; coming back from the message screen therefore reloads the list.
		asyncTaskExceptionTypeList = new AsyncTaskExceptionTypeList();
		asyncTaskExceptionTypeList.executeOnExecutor(Executors
				.newCachedThreadPool());
		if (IsFirst) {
			progressDialog.show();
		}
		super.onResume();
	}

	/**
	 * 异常类型列表获取异步类
	 */
	class AsyncTaskExceptionTypeList extends AsyncTask<Integer, String, String> {
		private ExceptionTypeListDAL taskDAL;

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// The delay runs on the worker thread; an interrupt from cancel(true) only ends it
				// early.
				Thread.sleep(300);
			} catch (InterruptedException e) { // 延时300毫秒加载
			}
			// onPostExecute reads the state and items from the DAL that made this request.
			taskDAL = new ExceptionTypeListDAL();
			return taskDAL.ExceptionTypeList(exceptionTypeListRequestModel); // 进行数据的返回
		}

		// 显示在ListView中
		@Override
		protected void onPostExecute(String result) {
			// The task's DAL becomes the activity's field only once its result has reached the UI
			// thread.
			exceptionTypeListDAL = taskDAL;
			// A result equal to "NetworkError" shows a toast and leaves the previous list in
			// place.
			if (!result.equals("NetworkError")) {
				if (exceptionTypeListDAL.returnState() == Constant.State_0.intValue()
						|| exceptionTypeListDAL.returnState() == Constant.State_100.intValue()) {
					// 服务请求成功
					IsFirst = false;
						// Clearing before adding makes the list exactly the items of this
						// response; an empty Items list leaves the screen empty.
						messageListModelList.clear();
				messageListModelList.addAll(exceptionTypeListDAL
							.returnExceptionTypeListReturnModel().Items);
					
				} else {
					// 服务请求失败
				}
				messageListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Any exception from stopping the refresh animation is ignored, so the dialog
			// dismissal below still runs.
			try {
				mPullRefreshListView.onRefreshComplete(); // 停止刷新动画
			} catch (Exception e) {
			}
			progressDialog.dismiss(); // 加载框关闭
		}
	}
}
