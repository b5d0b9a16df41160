/*
 * Shows the reminder items for the device saved in shared preferences, lets the user add, open or
 * delete them, and clears play markers when voice playback ends. A background task fetches the
 * list through EventRemindListDAL and refills eventReminderListModelList, the one list that the
 * adapter, click handlers and delete task all share. It runs on each resume and each pull-down;
 * deleting one item sends a request through DeleteEventRemindDAL and, when the server reports
 * success, fetches the list again. onResume registers the broadcast receiver and onPause
 * unregisters it, stops the voice service and cancels the fetch, so the two calls must stay
 * paired.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.EventReminderListAdapter;
import com.belnoria.xiaoxinhuan.Logic.DeleteEventRemindDAL;
import com.belnoria.xiaoxinhuan.Logic.EventRemindListDAL;
import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.Model.EventReminderRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 *    描述：事项列表
 */
public class EventReminderListActivity  extends BaseActivity {

	private TextView TitleText;//标题
	private ImageView BackImageView,RightImageView;//返回、添加

	/**
	 * Rebuilt on every long press; the confirm button's result handler dismisses it only after a
	 * successful delete.
	 */
	private PopupWindow DialogPopupWindow;//确认提示框

	/**
	 * Replaced with a new instance before each run, since an AsyncTask instance can execute only
	 * once.
	 */
	private AsyncSendDeleteEventRemind asyncSendDeleteEventRemind;//删除
	private DeleteEventRemindDAL deleteEventRemindDAL;

	private EventRemindListDAL eventRemindListDAL;//列表
	/**
	 * The progress dialog's cancel listener reads this field when the dialog is cancelled, so it
	 * always cancels whichever fetch was started last.
	 */
	private AsyncTaskEventRemindList asyncTaskEventRemindList;//获取列表后返回数据
	private EventReminderRequestModel eventReminderRequestModel;//发出请求

	/**
	 * Backs the adapter and is changed only in onPostExecute callbacks, which run on the UI
	 * thread; clicks index into it directly.
	 */
	private ArrayList<EventReminderListModel> eventReminderListModelList;//列表数据
	private EventReminderListAdapter eventReminderListAdapter;

	private PullToRefreshListView mPullRefreshListView;//下拉刷新
	/**
	 * Index into eventReminderListModelList set by a long press; the delete task reads it in
	 * onPreExecute, so a long press must come before any delete.
	 */
	private int selectPosition = -1;

	/**
	 * Shown on first entry and during a delete; every fetch or delete result dismisses it,
	 * whatever the outcome.
	 */
	private Dialog progressDialog;//对话框

	private IntentFilter filter;//广播
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;

	private Context context;
	private SharedPreferences globalVariablesp;

	private boolean IsFirst = true;//是否第一次进入

	/**
	 * Must run before initView, which uses context, the list, the fetch task and the preferences
	 * created here.
	 */
	public void init(){

		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

        context = this;

		eventReminderListModelList = new ArrayList<EventReminderListModel>();//列表数据
		asyncTaskEventRemindList = new AsyncTaskEventRemindList();

		eventReminderRequestModel =new EventReminderRequestModel();
		// With nothing saved, DeviceId falls back to -1 and Token to an empty string, and the
		// request is sent with those values.
		eventReminderRequestModel.DeviceId =globalVariablesp.getInt("DeviceID", -1);
		eventReminderRequestModel.Token =globalVariablesp.getString("Access_Token", "");
		eventRemindListDAL = new EventRemindListDAL();

		asyncSendDeleteEventRemind = new AsyncSendDeleteEventRemind();

		deleteEventRemindDAL = new DeleteEventRemindDAL();

		//用于取消事件链播放背景
		filter = new IntentFilter();
		// Both actions reach the receiver, but only NoticeVoiceService_End changes anything;
		// VoicePush_Action broadcasts pass through with no effect.
		filter.addAction("NoticeVoiceService_End");
		filter.addAction("VoicePush_Action");
		noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();
	}

    @Override
    protected void processClick(View v) {

    }

    public void initView(){

		ToolsClass tc = new ToolsClass();

		progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		// Cancelling the dialog by hand also cancels the running fetch, so its result never
		// reaches the list.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(dialog -> asyncTaskEventRemindList.cancel(true));

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Sets the flag to the opposite of the library's current setting rather than to a fixed
		// value.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		eventReminderListAdapter =new EventReminderListAdapter(context, eventReminderListModelList);
		mPullRefreshListView.setAdapter(eventReminderListAdapter);

		// 设置下拉刷新监听器
		mPullRefreshListView
				.setOnRefreshListener((PullToRefreshBase.OnRefreshListener<ListView>) refreshView -> {

					String label = DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);

					// 显示最后更新的时间
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);

					if (refreshView.getCurrentMode() ==
							PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
					} else if (refreshView.getCurrentMode() ==
							PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
					}

					// Any earlier fetch is cancelled first, and a fresh task is built because a
					// finished or running AsyncTask cannot be executed again.
					try {
						asyncTaskEventRemindList.cancel(true);
					} catch (Exception e) {
					}
					asyncTaskEventRemindList = new AsyncTaskEventRemindList();
					// A new cached thread pool is made for each run instead of using the default
					// serial executor.
					asyncTaskEventRemindList.executeOnExecutor(Executors.newCachedThreadPool());
				});

		//长按
		mPullRefreshListView.getRefreshableView()
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
												   int position, long arg3) {

						// List view positions run one ahead of the data list, so position 1
						// selects item 0.
						selectPosition = position-1;

						AlertDialog();

						return true;
					}
				});

		//短按
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent =new Intent(context, EventReminderListSettingActivity.class);
				// Passes the tapped model to the settings screen; the same one-position offset as
				// the long press applies here.
				intent.putExtra("EventReminderListModel", eventReminderListModelList.get(position-1));
				startActivity(intent);
			}
		});

		// 返回
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);

		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 添加
		RightImageView = (ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);

		RightImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {


				// At most five reminders may exist; with five or more loaded, the add screen is
				// not opened and a toast is shown instead.
				if (eventReminderListModelList.size() >= 5) {
					Toast.makeText(context,
							R.string.OrderSet_1313_MaxTips,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent =new Intent(context, EventReminderListSettingActivity.class);
					// An empty model tells the settings screen to create a new entry instead of
					// editing an existing one.
					intent.putExtra("EventReminderListModel", new EventReminderListModel());
					startActivity(intent);
				}
			}
		});

		//标题
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		//标题
		TitleText.setText(context.getString(R.string.kq_device_note).replace(":",""));
    }
	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
    public int getLayoutId(){
		return R.layout.even_reminder_list_view;
	}
	// 删除确认弹窗
	private void AlertDialog() {

		// Builds a confirmation popup; Cancel only closes it, and Confirm starts the delete for
		// selectPosition and shows the progress dialog.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.dialog_popuwindow_view,
				null, true);

		TextView DialogTitle_TextView = (TextView) view
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(getResources().getString(
				R.string.OrderSet_1313_DelectTips));

		TextView Cancel_TextView = (TextView) view
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogPopupWindow.dismiss();
			}
		});

		TextView Confirm_TextView = (TextView) view
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// Cancels any earlier delete still in flight before starting a new one for the
					// currently selected item.
					asyncSendDeleteEventRemind.cancel(true);
				} catch (Exception e) {
				}
				asyncSendDeleteEventRemind = new AsyncSendDeleteEventRemind();
				asyncSendDeleteEventRemind.executeOnExecutor(Executors.newCachedThreadPool());

				progressDialog.show();
			}
		});

		// Focusable with outside touches enabled, so tapping outside the popup also closes it.
		DialogPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Anchored to the title view only to get a window token; Gravity.CENTER places the popup
		// in the middle of the screen.
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();

	}

	//删除选中行
	class AsyncSendDeleteEventRemind extends
			AsyncTask<String, Integer, String> {

		/**
		 * Kept from onPreExecute so onPostExecute removes this same object even if selectPosition
		 * changes meanwhile.
		 */
		private EventReminderListModel deleteModel;

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the request and fills in the device, user, model type
			// and token from shared preferences.
			deleteModel = eventReminderListModelList.get(selectPosition);
			deleteModel.DeviceId =globalVariablesp.getInt("DeviceID", -1);
			deleteModel.UserId =globalVariablesp.getInt("UserID", -1);
			deleteModel.Model =globalVariablesp.getString("TypeValue", "");
			deleteModel.Token =globalVariablesp.getString("Access_Token", "");
		}

		@Override
		protected String doInBackground(String... params) {

			// Replaces the shared field, so onPostExecute reads the state from the DAL that made
			// this request.
			deleteEventRemindDAL = new DeleteEventRemindDAL();

			return deleteEventRemindDAL.DeleteEventRemind(deleteModel);
		}

		protected void onPostExecute(String result) {
			// The DAL returns the string NetworkError on network failure; any other string means a
			// server state can be read.
			if(!result.equals("NetworkError")){
				int State =deleteEventRemindDAL.returnState();
				if (State== Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();

					// Removes the item locally for an instant update, then fetches again so the
					// list matches the server.
					eventReminderListModelList.remove(deleteModel);
					eventReminderListAdapter.notifyDataSetChanged();

					asyncTaskEventRemindList = new AsyncTaskEventRemindList();
					asyncTaskEventRemindList.executeOnExecutor(Executors.newCachedThreadPool());

					// The popup closes only on success; for every error state it stays open so the
					// user can try again or cancel.
					DialogPopupWindow.dismiss();
				} else if (State==Constant.State_5) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_5),
							Toast.LENGTH_SHORT).show();
				}else if (State==Constant.State_1800) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				}else if (State==Constant.State_1801) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				}else if (State==Constant.State_1802) {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				}else{
					//删除失败
					Toast.makeText(
							context,
							context.getResources().getString(R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(
						context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}

			// Dismissed on every path, network error included.
			progressDialog.dismiss();
		}
	}

	//获取事项列表
	class AsyncTaskEventRemindList extends
			AsyncTask<Integer, String, String> {

		protected String doInBackground(Integer... arg0) {
			try {
				// Short pause before the request; an interruption caused by cancel(true) is
				// ignored, and the request still runs.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			eventRemindListDAL = new EventRemindListDAL();
			// Uses the request model built in init, so each fetch uses the device ID and token
			// read at that time.
			return eventRemindListDAL.EventRemindList(eventReminderRequestModel);
		}

		protected void onPostExecute(String resultString) {

			// Any state other than 0 or 100 leaves the current list as it was, with no message
			// shown.
			if (!resultString.equals("NetworkError")) {
				if (eventRemindListDAL.returnState() == Constant.State_0) {
					// Only a successful load clears IsFirst, so the progress dialog keeps
					// appearing on resume until one fetch succeeds.
					IsFirst = false;

					// Clears the list and refills it in place, because the adapter holds this same
					// list object.
					eventReminderListModelList.clear();

					eventReminderListModelList.addAll(eventRemindListDAL.returnEvenReminderReturnModel().Items);
				}else if (eventRemindListDAL.returnState() == Constant.State_100) {//没数据
					// State 100 means no data: the list is emptied and a toast says so.
					eventReminderListModelList.clear();
					Toast.makeText(context, context.getResources().getString(R.string.app_Data_Empty), Toast.LENGTH_SHORT).show();
				}

				eventReminderListAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}

			try {
				// Ends the pull-to-refresh animation whether the fetch came from a pull or from
				// onResume; an exception here is ignored.
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) { }

			progressDialog.dismiss();
		}
	}


	/***************************************广播**********************************************************/
	//取消事件链播放动画
	class AsyncTaskNoticeVoiceService_End extends
			AsyncTask<String, Integer, String> {

		/**
		 * Does no background work; it exists only to run onPostExecute on the UI thread.
		 */
		protected String doInBackground(String... VoiceIdentityID) {
			return null;
		}

		protected void onPostExecute(String resultString) {
			//停止所有动画和播放
			for (int i = 0; i < eventReminderListModelList.size(); i++) {
				eventReminderListModelList.get(i).IsPlay= false ;
			}
			// Every item's IsPlay flag is cleared first, so after the update no row is marked as
			// playing.
			eventReminderListAdapter.updateListView(eventReminderListModelList);
		}
	}

	//取消事件链播放背景
	/** 定义广播接收者 **/
	public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {

			// Compares against the action string registered in init; a broadcast with a null
			// action would throw here.
			if (intent.getAction().equals("NoticeVoiceService_End")) {
				Log.i("mediaPlayer", "VoiceURL="+ intent.getStringExtra("VoiceIdentityID"));

				new AsyncTaskNoticeVoiceService_End().executeOnExecutor(Executors.newCachedThreadPool(),
						intent.getStringExtra("VoiceIdentityID"),
						intent.getStringExtra("VoiceURL"));

				Log.i("mediaPlayer", "接收到播放结束，更新列表");
			}
		}
	}
	/***************************************广播**********************************************************/

	@Override
	protected void onPause() {

		// Paired with registerReceiver in onResume; playback-end broadcasts are not handled while
		// paused.
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);

		try {
			//停止播放服务
			Intent intent =new Intent(context,NoticeVoiceService.class);
			// Stops voice playback on leaving the screen; any exception from stopService is
			// ignored.
			context.stopService(intent);
		} catch (Exception e) {
		}

		eventReminderListAdapter.stopAnimation();
		// Cancels the current fetch so its result is not applied after the activity has paused.
		asyncTaskEventRemindList.cancel(true);

		super.onPause();
	}

	@Override
	protected void onResume() {

		// The progress dialog appears only until the first successful load; later resumes refresh
		// silently.
		if (IsFirst) {
			progressDialog.show();
		}
		// A new fetch task on every resume, so returning from the settings screen reloads the
		// list.
		asyncTaskEventRemindList = new AsyncTaskEventRemindList();
		asyncTaskEventRemindList.executeOnExecutor(Executors.newCachedThreadPool());

		// Registered on each resume to match the unregister in onPause.
		registerReceiver(noticeVoiceServiceEnd_Receiver, filter);

		super.onResume();
	}
}
