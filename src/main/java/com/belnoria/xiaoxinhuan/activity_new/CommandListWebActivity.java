/*
 * Shows a pull-down-to-refresh list of commands for the current device and opens a command page
 * when a row is tapped. init reads the device id and token from the "globalvariable" preferences
 * into the request model, and initView builds the list, the title bar and the listeners. Each
 * load, whether from initData or a pull, runs a new AsyncCommandList task. Its background step
 * fills the shared commandListDAL, whose state and items onPostExecute then reads to refill
 * orderSetModelList and the adapter.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.CommandListWebAdapter;
import com.belnoria.xiaoxinhuan.Logic.CommandListDAL;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.Model.CommandListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * H5指令列表页
 *
 */
public class CommandListWebActivity extends BaseActivity {

	private Context context;

	private TextView TitleText;// 标题
	private ImageView BackBtn;

	/**
	 * Replaced on every background run, and read again in onPostExecute for the state and items of
	 * that same request.
	 */
	private CommandListDAL commandListDAL;

	private SharedPreferences globalVariablesp;

	private CommandListRequestModel commandListRequestModel;

	/**
	 * Holds the task most recently started, so a pull can cancel it before initData replaces it.
	 */
	private AsyncCommandList asyncCommandList;

	/**
	 * Backs the adapter, so it is only cleared and refilled in place, never reassigned.
	 */
	private ArrayList<CommandListModel> orderSetModelList;

	private CommandListWebAdapter orderSetListAdapter;

	private PullToRefreshListView mPullRefreshListView;

	private Dialog progressDialog;

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void init() {
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		commandListDAL = new CommandListDAL();
		asyncCommandList = new AsyncCommandList();
		commandListRequestModel = new CommandListRequestModel();
		// A missing id becomes -1 and a missing token becomes an empty string; both are sent as
		// they are.
		commandListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		commandListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		orderSetModelList = new ArrayList<CommandListModel>();
	}

	@Override
	public void initView() {
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		TitleText = (TextView) findViewById(R.id.main_title_text);
		TitleText.setVisibility(View.VISIBLE);
		// The two literals are equal, so the title is always OrderSet_Title.
		if ("75".equals("75")) {
			TitleText.setText(context.getResources().getString(R.string.OrderSet_Title));
		} else if ("75".equals("79")) {
			TitleText.setText(context.getResources().getString(R.string.WatchOrderSet_Title));
		}
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips whatever the list's current setting is rather than setting a fixed value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());// 开启滚动更新

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);// 只支持下拉刷新
		orderSetListAdapter = new CommandListWebAdapter(context, orderSetModelList);
		mPullRefreshListView.setAdapter(orderSetListAdapter);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				try {
					// A task that has already finished or was never run is simply passed over; any
					// exception here is ignored so the reload still starts.
					asyncCommandList.cancel(true);
				} catch (Exception e) {

				}
				initData();
			}
		});
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int Position, long arg3) {
				// List positions are one ahead of orderSetModelList, so position 1 reads element
				// 0.
				String Code = orderSetModelList.get(Position-1).Code;
				String Name = orderSetModelList.get(Position-1).Name;
				int UserId = globalVariablesp.getInt("UserID", -1);
				int DeviceId = globalVariablesp.getInt("DeviceID", -1);

				ToolsClass toolsClass = new ToolsClass();
				String language = toolsClass.GetLanguage();

				Intent intent = new Intent(context, CommandWebActivity.class);
				intent.putExtra("Code",Code);
				intent.putExtra("UserID", UserId);
				intent.putExtra("DeviceID", DeviceId);
				intent.putExtra("Language",language);
				intent.putExtra("Name",Name);
				startActivity(intent);
			}
		});

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		// Builds a fresh task each time, because an AsyncTask instance can be executed only once.
		asyncCommandList = new AsyncCommandList();
		// Each call creates a new cached thread pool just for this task.
		asyncCommandList.executeOnExecutor(Executors.newCachedThreadPool());//使用并行方式加载数据
		progressDialog.show();
	}

	@Override
	public int getLayoutId() {

		return R.layout.command_list_view;
	}

	class AsyncCommandList extends AsyncTask<String, Integer, String> {
		// 后台运行的函数，可以运行耗时操作
		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits 300 ms before the request, and an interrupt only cuts the wait short.
				Thread.sleep(300);
			} catch (InterruptedException e) {

			}
			commandListDAL = new CommandListDAL();

			// The returned string only signals whether the network failed; the parsed state and
			// items stay on commandListDAL.
			return commandListDAL.CommandList(commandListRequestModel);
		}

		// 任务完成后更新用户界面
		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the marker for a failed request; any other string means a response
			// was received.
			if (!result.equals("NetworkError")) {

				// State_0 and State_100 both count as success; any other state shows the
				// loading-failure message and leaves the old rows.
				if (commandListDAL.returnState() == Constant.State_0 || commandListDAL.returnState() == Constant.State_100) {
					orderSetModelList.clear();
					try {
						// If the items are missing or cannot be added, the exception is swallowed,
						// the list stays empty and the empty-list message follows.
						orderSetModelList.addAll(commandListDAL.returnCommandListReturnModel().Items);
					} catch (Exception e) {

					}
					if (orderSetModelList.size() == 0) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_OrderListEmpty), Toast.LENGTH_SHORT).show();
					}
					orderSetListAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}

			// Runs on every outcome, so the pull indicator and the loading dialog are closed after
			// success, failure or a network error.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {

			}
			progressDialog.dismiss();
		}
	}

}
