/*
 * Screen listing share entries for the device stored under DeviceID, shown in a pull-to-refresh
 * list. init must run before initView, because initView uses the context and the list created
 * there. Every onResume and every pull-down starts a new AsyncTaskShareList, which waits briefly,
 * fetches with its own ShareListDAL, and on state 0 or 100 replaces the contents of the list given
 * to the adapter. The loading dialog appears on resume only until the first successful load;
 * network errors produce a toast.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.ShareListAdapter;
import com.belnoria.xiaoxinhuan.Logic.ShareListDAL;
import com.belnoria.xiaoxinhuan.Model.ShareListModel;
import com.belnoria.xiaoxinhuan.Model.ShareListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BaseActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ShareListActivity extends BaseActivity {
	private Context context;
	private SharedPreferences globalVariablesp;
	private ImageView BackImageView;
	private TextView TitleText;
	private Dialog progressDialog;
	private ShareListAdapter shareListAdapter;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Filled in place with clear and addAll, followed by notifyDataSetChanged on the adapter that
	 * was built with this list.
	 */
	private ArrayList<ShareListModel> shareListModelList;
	private ShareListRequestModel shareListRequestModel;
	private ShareListDAL shareListDAL;
	private AsyncTaskShareList asyncTaskShareList;
	/**
	 * True until a load returns state 0 or 100. While true, onResume also shows the loading
	 * dialog.
	 */
	private boolean IsFirst = true;

	@Override
	public int getLayoutId() {
		return R.layout.share_list_view;
	}

	@Override
	public void init() {
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		shareListModelList = new ArrayList<ShareListModel>();
		asyncTaskShareList = new AsyncTaskShareList();
		shareListDAL = new ShareListDAL();
		shareListRequestModel = new ShareListRequestModel();
		// Device id falls back to -1 and the token to an empty string when nothing is stored.
		shareListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		shareListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
	}

	@Override
	public void initView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(
		 new DialogInterface.OnCancelListener() {

			 @Override
			 public void onCancel(DialogInterface dialog) {
				 asyncTaskShareList.cancel(true);
			 }

		 });
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips whatever the list's current scrolling-while-refreshing setting is.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		shareListAdapter = new ShareListAdapter(context, shareListModelList, mPullRefreshListView);
		mPullRefreshListView.setAdapter(shareListAdapter);
		mPullRefreshListView.setOnRefreshListener(
		 new PullToRefreshBase.OnRefreshListener<ListView>() {
			 @Override
			 public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 String label = DateUtils.formatDateTime(getApplicationContext(),
				  System.currentTimeMillis(),
				  DateUtils.FORMAT_SHOW_TIME
				   | DateUtils.FORMAT_SHOW_DATE
				   | DateUtils.FORMAT_ABBREV_ALL);
				 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				 // The previous task is cancelled before a new one starts, so an older response is
				 // not applied over the newer one.
				 try {
					 asyncTaskShareList.cancel(true);
				 } catch (Exception e) {
				 }
				 asyncTaskShareList = new AsyncTaskShareList();
				 asyncTaskShareList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{});

			 }
		 });

		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.GuardianList_Title));
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	protected void processClick(View view) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Data is reloaded on every resume; IsFirst decides only whether the dialog is shown.
		asyncTaskShareList = new AsyncTaskShareList();
		asyncTaskShareList.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{});
		if (IsFirst) {
			progressDialog.show();
		}
		super.onResume();
	}

	class AsyncTaskShareList extends AsyncTask<Integer, String, String> {
		/**
		 * Each task keeps its own DAL, and onPostExecute publishes it to the activity field only
		 * when the result is applied.
		 */
		private ShareListDAL taskShareListDAL;

		@Override
		protected String doInBackground(Integer... arg0) {
			try {
				// If cancel(true) interrupts this sleep, the request still runs. However, a
				// cancelled AsyncTask does not get onPostExecute, so its result is dropped.
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			taskShareListDAL = new ShareListDAL();
			return taskShareListDAL.ShareList(shareListRequestModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			shareListDAL = taskShareListDAL;
			if (!resultString.equals("NetworkError")) {
				// Other states keep the previous items, but the adapter is still notified.
				if (shareListDAL.returnState() == Constant.State_0
				 || shareListDAL.returnState() == Constant.State_100) {
					IsFirst = false;
					shareListModelList.clear();
					shareListModelList.addAll(shareListDAL.returnShareListReturnModel().Items);
				}
				shareListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The refresh indicator is closed and the dialog dismissed whatever the outcome.
			try {
				mPullRefreshListView.onRefreshComplete();
			} catch (Exception e) {
			}
			progressDialog.dismiss();
		}
	}

}
