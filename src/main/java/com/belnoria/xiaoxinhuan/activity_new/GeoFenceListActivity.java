/*
 * Shows the current device's geofences in a pull-to-refresh list and opens an editor to add or
 * change one. AsyncTaskGetGeoFenceList loads the list on every resume and every pull, and onPause
 * cancels the load that is running. All loads share the request model built in init from the
 * stored DeviceID and Access_Token. geoFenceModelList is the same object the adapter draws, so a
 * successful load clears and refills it in place before notifying the adapter. Taps pick the Baidu
 * or Google editor from Constant.MapType and pass a "FromMark" mode along with a GeoFenceModel.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.GeoFenceListAdapter;
import com.belnoria.xiaoxinhuan.Logic.GeofenceListDAL;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 类描述：地理围栏列表
 */
public class GeoFenceListActivity extends BaseActivity {
	/**
	 * This stays true until a load returns state 0 or 100. Until then, each resume shows the
	 * loading dialog; after that, resumes refresh silently.
	 */
	private boolean IsFirst = true;
	private SharedPreferences globalVariablesp;
	private Dialog progressDialog;
	
	private Context context;
	private GeofenceListRequestModel geofenceListRequestModel;
	private GeofenceListDAL geofenceListDAL;
	private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;
	private PullToRefreshListView mPullRefreshListView;
	private GeoFenceListAdapter geoFenceSwipeListAdapter;
	private ArrayList<GeoFenceModel> geoFenceModelList;
	
	private TextView TitleText;
	private ImageView BackImageView;
	private ImageView RightImageView;
	@Override
	protected void processClick(View v) {
	}

	@Override
	public void init() {
		globalVariablesp = getSharedPreferences("globalvariable", this.MODE_PRIVATE);  
		context = this;
		//初始化数组
		geoFenceModelList = new ArrayList<GeoFenceModel>();
		asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
		geofenceListDAL = new GeofenceListDAL();
		geofenceListRequestModel = new GeofenceListRequestModel();
		//获得设备id
		geofenceListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID",-1);
	 	geofenceListRequestModel.MapType = Constant.MapType;
		geofenceListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
	}

	@Override
	public void initView() {
		ToolsClass tc = new ToolsClass();
		progressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		// The listener is empty, so cancelling the dialog only hides it and the load keeps
		// running.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		//初始化List，获取地理围栏数据
		 mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		 // This flips whatever the widget's current setting is rather than setting a fixed value.
		 mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		 mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		 geoFenceSwipeListAdapter = new GeoFenceListAdapter(this.context,geoFenceModelList);
	     mPullRefreshListView.setAdapter(geoFenceSwipeListAdapter);
	     // 设置Item点击监听及刷新监听
		 mPullRefreshListView.setOnRefreshListener(refreshView -> {
			 // The formatted time of this pull becomes the header's last-updated text.
			 String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			 // Update the LastUpdatedLabel
			 refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			 
			 // Do work to refresh the list here.
			 try{
				 // Cancelling the previous run keeps its result out of the list, because a
				 // cancelled AsyncTask calls onCancelled instead of onPostExecute.
				 asyncTaskGetGeoFenceList.cancel(true);
			 }catch(Exception e){}
			 asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList();
			 asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
		 });
		 mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
					if(Constant.MapType.equals("baidu")){
					   Intent intent = new Intent(context, GeoFenceEditActivity.class);
					   intent.putExtra("FromMark", "Edit");
					   // position is offset by one because the refresh header takes position 0.
					   // Tapping the first fence (position 1) therefore reads index 0.
					   intent.putExtra("GeoFenceModel", geoFenceModelList.get(position-1));
					   startActivity(intent);
					}else{
					    Intent intent = new Intent(context, GeoFenceEditGoogleActivity.class);
						intent.putExtra("FromMark", "Edit");
						intent.putExtra("GeoFenceModel", geoFenceModelList.get(position-1));
						startActivity(intent);
					}
					   
		 });
		 
		 BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
		 BackImageView.setImageResource(R.drawable.back);
		 BackImageView.setVisibility(View.VISIBLE);
		 BackImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						finish();
				}
			});
		 TitleText = (TextView)findViewById(R.id.main_title_text);
		 TitleText.setVisibility(View.VISIBLE);
		 TitleText.setText(context.getResources()
				.getString(R.string.Geofence_Title));
		 
		 RightImageView = (ImageView)findViewById(R.id.main_title_button_right);
		 RightImageView.setImageResource(R.drawable.app_add);
		 RightImageView.setVisibility(View.VISIBLE);
		 RightImageView.setOnClickListener(v->{
			 // The limit is read from preferences on each tap. A missing "Maximum" reads as 0, and
			 // since size >= 0 always holds, adding is then blocked even with an empty list.
			 if (geoFenceModelList.size() >=  globalVariablesp.getInt("Maximum",0)) {
				 Toast.makeText(context, R.string.Geofence_MaximumTips, Toast.LENGTH_SHORT).show();
				 return;
		 	}
			if(Constant.MapType.equals("baidu")){
						Intent intent = new Intent(context, GeoFenceEditActivity.class);
						intent.putExtra("FromMark", "Add");
						// Add mode passes a new, empty model, while Edit mode passes the tapped
						// item.
						intent.putExtra("GeoFenceModel", new GeoFenceModel());
						startActivity(intent);
			  }else{
						Intent intent = new Intent(context, GeoFenceEditGoogleActivity.class);
						intent.putExtra("FromMark", "Add");
						intent.putExtra("GeoFenceModel", new GeoFenceModel());
						startActivity(intent);
			  }
		 });

	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData() {
	}
	@Override 
	public int getLayoutId()
	{
		return R.layout.geofencelist_view;
	}
	
	@Override  
	protected void onPause() {  
		//当activity不在前台时，会中断线程  
		asyncTaskGetGeoFenceList.cancel (true);  
		
	    super.onPause();
	}

	@Override  
	protected void onResume() {  
	    // A new task is created on every resume because a finished or cancelled task cannot run
	    // again.
	    asyncTaskGetGeoFenceList = new AsyncTaskGetGeoFenceList ();  
	    asyncTaskGetGeoFenceList .executeOnExecutor(Executors.newCachedThreadPool());  
	     
	    if(IsFirst){
	    	progressDialog.show();
	    }
	  
	    super.onResume();
	}

	
	class AsyncTaskGetGeoFenceList extends AsyncTask<Integer, String, String> {
		private GeofenceListDAL runDAL;
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// cancel(true) during this 300 ms wait interrupts the sleep, and the task ends
				// with "NetworkError". Because it is cancelled, onPostExecute is not run for it.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return "NetworkError";
			}
			// The DAL is created per run and handed to the shared field in onPostExecute.
			runDAL = new GeofenceListDAL();
			return runDAL.PersonDeviceList(geofenceListRequestModel); 
		}

		@Override
		protected void onPostExecute(String resultString) {
			// This publishes this run's DAL, so the state and items read below come from the same
			// request.
			geofenceListDAL = runDAL;
			if (!resultString.equals("NetworkError"))
			{
				// Only states 0 and 100 replace the list. Any other state leaves the old items in
				// place, though the adapter is still notified.
				if (geofenceListDAL.returnState() == Constant.State_0
						|| geofenceListDAL.returnState() == Constant.State_100)
				{
					IsFirst = false;
					// The list is cleared and refilled in place rather than replaced, because the
					// adapter holds a reference to this exact list object.
					geoFenceModelList.clear();
					// 绑定数据
					geoFenceModelList
							.addAll(geofenceListDAL.returnGeofenceListReturnModel().Items);
				}
				
				geoFenceSwipeListAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			
			try{
			  // Ends the pull animation; any exception it throws is swallowed so that the dismiss
			  // below still runs.
			  mPullRefreshListView.onRefreshComplete();
			}catch(Exception e){};
			progressDialog.dismiss();
		}
	}
	
}
