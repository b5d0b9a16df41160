/*
 * Shows the home screen: a list of information items topped by two header views, an auto-rotating
 * picture pager with indicator dots and a row of shortcut buttons. init prepares the request model
 * and preferences, initView builds the list and headers, and initData attaches the adapters and
 * starts a background load. AsyncTaskNewsData fetches through InformationListDAL and refills the
 * two shared lists in place, then re-runs initListViewData so the adapters, dots and rotation pick
 * up the new data. Touch events forwarded from MainActivity pause and resume the rotation, and
 * pull-to-refresh resets the request and loads again.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.belnoria.xiaoxinhuan.Adapter.ListViewDataAdapter;
import com.belnoria.xiaoxinhuan.Adapter.NewsListAdapter;
import com.belnoria.xiaoxinhuan.Logic.InformationListDAL;
import com.belnoria.xiaoxinhuan.Model.InfomationDetailsModel;
import com.belnoria.xiaoxinhuan.Model.InformationListRequestMoudel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.HomeWebActivity;
import com.belnoria.xiaoxinhuan.activity_new.InformationListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.NewsDetailsActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.DisplayUtil;
import com.mylhyl.crlayout.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 主页
 */
public class HomeFragment extends SupperBaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "HomeFragment";

	/**
	 * Set from getActivity() in init and cast to MainActivity for login and device checks, so the
	 * host must be a MainActivity.
	 */
	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotsContainer;
	private SwipeRefreshListView swipeRefreshListView;
	private ListViewDataAdapter mAdapter;
	private NewsListAdapter newsHeadApter;
	private InformationListDAL informationListDAL;
	private InformationListRequestMoudel informationListRequestModel;

	/**
	 * Both lists are created once and handed to the adapters, so later loads clear and refill them
	 * in place rather than replacing them.
	 */
	private ArrayList<InfomationDetailsModel> informationList;
	private List<InfomationDetailsModel> TopList;
	private AsyncTaskNewsData asyncTaskNewsData;

	/**
	 * Read for "UserID", "IsShared" and "Protocol"; the same file is read again on each refresh,
	 * so changes made elsewhere take effect then.
	 */
	private SharedPreferences globalVariablesp; //全局变量(SP实现)

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initListener() {
		// Page changes drive onPageSelected, which keeps the dot indicator in step with the pager.
		viewPager.setOnPageChangeListener(this);//page的滑动
		home_msg_tv.setOnClickListener(this);
		home_mall_tv.setOnClickListener(this);
		home_entertainment_tv.setOnClickListener(this);
		home_login_tv.setOnClickListener(this);
		home_we_tv.setOnClickListener(this);
		home_setting_tv.setOnClickListener(this);
		swipeRefreshListView.setOnRefreshListener(this);//刷新的监听
		swipeRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pager header and the button row occupy list positions 0 and 1, in the order
				// initView adds them, so taps on them are ignored here.
				if (position != 0 && position != 1) // 这两个的位置是留给两个头部的，但是他们的位置已经参加listview 所以此处设置为调过
				{
					// Removes the two header rows, e.g. a tap at position 5 opens informationList
					// item 3.
					int realPosition = position - 2;
					Intent intent = new Intent(context, NewsDetailsActivity.class);
					intent.putExtra("postId", informationList.get(realPosition).PostID);
					startActivity(intent);
					Log.i(TAG, "position=" + realPosition);

				}
			}
		});

		//滑动手势的方法
		MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				// MainActivity passes its touch events here so a finger down pauses the pager
				// rotation and lifting it resumes it.
				onTouch(event);
			}
		};
		// 注册到MainActivity中
		((MainActivity) getActivity()).registerMyTouchListener(myTouchListener);
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void setRootView(View view) {
		super.setRootView(view);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	// 按 AppId 区分版本，当前 AppId 为 "75"
	@Override
	public void onClick(View v) {
		// Each shortcut opens a page for its own typeId; the web pages get their address through
		// the "url" extra.
		switch (v.getId()) {
			case R.id.home_msg_tv:
				// Both sides are the literal "75", so this branch is the one taken and the other
				// branches in this switch are not reached.
				if ("75".equals("75"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",1);
					intentMsg.putExtra("url","http://portal.example/index.php?g=Wap&m=Index&a=lists&classid=70&token=YOUR_TOKEN");
					startActivity(intentMsg);
				}
				else if ("75".equals("79")||"75".equals("84"))
				{
					Intent intentMsg=new Intent(context,InformationListActivity.class);
					intentMsg.putExtra("typeId",1);
					startActivity(intentMsg);
				}
				break;
			case R.id.home_mall_tv:
				if ("75".equals("79"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",2);
					intentMsg.putExtra("url","https://shop.vendor.example/");
					startActivity(intentMsg);
				}
				else if("75".equals("84"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",2);
					intentMsg.putExtra("url","http://www.partner-shop.example");
					startActivity(intentMsg);
				}
				else if ("75".equals("75"))
				{
					//积分链接
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",2);
					intentMsg.putExtra("url","http://portal.example/index.php?g=Wap&m=Index&a=lists&classid=91&token=YOUR_TOKEN");
					startActivity(intentMsg);
				}
				break;
			case R.id.home_entertainment_tv:
				if ("75".equals("75"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",3);
					intentMsg.putExtra("url","http://portal.example/index.php?g=Wap&m=Index&a=lists&classid=71&token=YOUR_TOKEN");
					startActivity(intentMsg);
				}
				else if ("75".equals("79")||"75".equals("84"))
				{
					Intent intentMsg=new Intent(context,InformationListActivity.class);
					intentMsg.putExtra("typeId",3);
					startActivity(intentMsg);
				}

				break;
			case R.id.home_login_tv:  //登录页面
			// A user who is already logged in only gets a notice; anyone else is sent to
			// LoginActivity.
			if (((MainActivity)context).isLogin())
				{
				Toast.makeText(context,R.string.kq_home_havelogin,Toast.LENGTH_SHORT).show();
				}
				else
					gotoActivity(context, LoginActivity.class);
				break;
			case R.id.home_we_tv:
				if ("75".equals("75"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",4);
					intentMsg.putExtra("url","http://portal.example/index.php?g=Wap&m=Index&a=content&id=694&classid=69&token=YOUR_TOKEN");
					startActivity(intentMsg);
				}
				else if("75".equals("79"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",4);
					intentMsg.putExtra("url","http://www.vendor.example/");
					startActivity(intentMsg);
				}
				else if ("75".equals("84"))
				{
					Intent intentMsg=new Intent(context,HomeWebActivity.class);
					intentMsg.putExtra("typeId",4);
					intentMsg.putExtra("url","http://partner-service.example/LoginPage/about.html");
					startActivity(intentMsg);
				}

				break;
			case R.id.home_setting_tv:
				// The settings shortcut needs a login, at least one device and an account that is
				// not shared; each failed check shows a notice or opens the login page instead.
				if (((MainActivity)context).isLogin())
				{
					if(((MainActivity)context).getDeviceCount() <=0)
					{
						Toast.makeText(context, getString(R.string.kq_home_nodevice_tips), Toast.LENGTH_SHORT).show();
						// Leaves the switch early so the shared-account and protocol checks below
						// are skipped.
						break;
					}
					if (globalVariablesp.getBoolean("IsShared", false))
					{
						Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The stored protocol code picks the command screen; a code not listed
						// here opens nothing.
						String Protocol = globalVariablesp.getString("Protocol", "");
						if ("0041".equals(Protocol))
						{
							gotoActivity(context, CommandListWebActivity.class);
						}
						else if ("0038".equals(Protocol))
						{
							gotoActivity(context, CommandListActivity.class);
						}
						else if ("0013".equals(Protocol))
						{
							gotoActivity(context, CommandListWebActivity.class);
						}
					}
				}
				else
					gotoActivity(context, LoginActivity.class);
				break;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {
		super.init();
		// Everything below needs a Context, so this must run before initView and initData.
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE); //得到全局变量

		informationList = new ArrayList<>();
		TopList = new ArrayList<>();
		informationListRequestModel = new InformationListRequestMoudel();
		// A missing user ID becomes the string "-1" in the request.
		informationListRequestModel.UserIDs = String.valueOf(globalVariablesp.getInt("UserID", -1));
		informationListRequestModel.TypeId = 0;//默认是全部
		informationListRequestModel.AppId = "75";  //请求对应的appId

		informationListDAL = new InformationListDAL();
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initView() {
		// The list view is built before anything that adds headers to it or sets its adapter.
		swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.home_listview);
		swipeRefreshListView.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);
		//  启用加载动画
		swipeRefreshListView.setEnabled(true);
		swipeRefreshListView.setLoadAnimator(true);
		// Posted to the view's queue so the refreshing spinner is turned on after the view is laid
		// out, while the first load runs.
		swipeRefreshListView.post(new Runnable() {
			public void run() {
				swipeRefreshListView.setRefreshing(true);
			}
		});
		View header = View.inflate(context, R.layout.view_pager_header, null);
		viewPager = (ViewPager) header.findViewById(R.id.ViewPager_newslist);
		dotsContainer = (LinearLayout) header.findViewById(R.id.newslist_ll);
		//ListView头部布局添加部分
		View view1 = View.inflate(context, R.layout.item_home_view1, null);
		home_msg_tv = (TextView) view1.findViewById(R.id.home_msg_tv);
		home_mall_tv = (TextView) view1.findViewById(R.id.home_mall_tv);
		home_entertainment_tv = (TextView) view1.findViewById(R.id.home_entertainment_tv);
		home_login_tv = (TextView) view1.findViewById(R.id.home_login_tv);
		home_we_tv = (TextView) view1.findViewById(R.id.home_we_tv);
		home_setting_tv = (TextView) view1.findViewById(R.id.home_setting_tv);
		// Added in this order, the pager header sits at list position 0 and the button row at
		// position 1, which the item-click offset of 2 depends on.
		swipeRefreshListView.addHeaderView(header);
		swipeRefreshListView.addHeaderView(view1);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Attaches the adapters to the still-empty lists first, so the loader only has to fill
		// them and ask for a redraw.
		initListViewData();

		asyncTaskNewsData = new AsyncTaskNewsData();
		// Each call starts the load on a fresh cached thread pool; this runs on first display and
		// again on every pull-to-refresh.
		asyncTaskNewsData.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{});
	}


	/**
	 * ListView设置并赋值
	 */
	protected void initListViewData() {
		// The pager is as tall as half the screen width, e.g. 540 px on a screen 1080 px wide.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 2);
		viewPager.setLayoutParams(layoutParams);
		// The adapters are created only on the first call; later calls just report that the shared
		// lists changed.
		if (newsHeadApter == null) {
			newsHeadApter = new NewsListAdapter(context, TopList);
			viewPager.setAdapter(newsHeadApter);
		} else {
			newsHeadApter.notifyDataSetChanged();//刷新数据
		}
		if (mAdapter == null) {
			mAdapter = new ListViewDataAdapter(context, informationList);
			swipeRefreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// Dots are rebuilt on every call so their count follows the pager's current item count.
		performDotsData();

		//viewPager的自动滚动部分
		imageAutoChange();

	}

	private TextView home_msg_tv, home_mall_tv, home_entertainment_tv, home_login_tv, home_we_tv, home_setting_tv;//消息，商城，娱乐，登录，关于,设置

	/**
	 * Fetches the list off the UI thread and applies the result on it.
	 */
	class AsyncTaskNewsData extends AsyncTask<Integer, String, String> {

		/**
		 * This method won't be invoked in the UI thread
		 *
		 * @param params
		 */
		@Override
		protected String doInBackground(Integer... params) {
			// The response string is not used afterwards; onPostExecute reads the parsed result
			// and state back from the same DAL object.
			return informationListDAL.getInformationList(informationListRequestModel);

		}

		/**
		 * This method is invoked in the UI thread,
		 *
		 * @param resultString
		 */
		@Override
		protected void onPostExecute(final String resultString) {
			super.onPostExecute(resultString);
			// Only a success state replaces the shown data; on failure the old items stay and a
			// network error notice appears only for a logged-in user.
			if (informationListDAL.returnState() == Constant.State_0) {
				informationList.clear();
				TopList.clear();
				TopList.addAll(informationListDAL.returnInformationListMoudel().TopList);//轮播的图片
				informationList.addAll(informationListDAL.returnInformationListMoudel().List);//普通的list
				initListViewData();
			}
			else if(((MainActivity)context).isLogin())
			{
				Toast.makeText(context,context.getResources().getString(R.string.app_NetworkError),Toast.LENGTH_SHORT).show();
			}
			// Runs whatever the outcome, so the spinner started in initView or by the pull gesture
			// always stops.
			swipeRefreshListView.setRefreshing(false);

		}
	}

	/**
	 * 添加小圆点
	 */
	private void performDotsData() {
		// Without an adapter there is no count to base the dots on.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		dotsContainer.removeAllViews();
		// Each dot is 6 dp square and, apart from the first, sits 6 dp after the one before it.
		int length = DisplayUtil.dp2Px(context, 6);


		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, length);
			// The first dot starts selected, since the pager starts on item 0.
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.shape_point_selected);
			} else {
				params.leftMargin = length;
				iv.setBackgroundResource(R.drawable.shape_point_normal);
			}
			iv.setLayoutParams(params);
			dotsContainer.addView(iv);
		}
		System.out.println("小圆点个数" + viewPager.getAdapter().getCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * 小圆点随着page的滑动改变切换状态
	 */
	@Override
	public void onPageSelected(int position) {
		// Highlights only the dot whose index matches the new page and resets all the others.
		for (int i = 0; i < dotsContainer.getChildCount(); i++) {
			if (i == position) {
				dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.shape_point_selected);
			} else {
				dotsContainer.getChildAt(i).setBackgroundResource(R.drawable.shape_point_normal);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	/**
	 * viewPager 图片自动切换
	 */
	//1.触摸后停止自动切换
	public boolean onTouch(MotionEvent event) {
		// Returns false in every case, so the touch is observed here but not consumed.
		switch (event.getAction()) {
			//当手指按下的时候停止自动轮播
			case MotionEvent.ACTION_DOWN:
				if (mTask != null) {
					mTask.stop();
				}
				break;
			//当手指松开的时候开始自动轮播
			case MotionEvent.ACTION_UP:
				if (mTask != null) {
					mTask.start();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mTask != null) {
					mTask.start();
				}
				break;

			default: //MotionEvent.ACTION_MOVE
				break;
		}
		return false;
	}

	/**
	 * Created once by imageAutoChange and cleared in onDestroy.
	 */
	private autoChangeTask mTask;

	//2.autoChangeTask 类
	class autoChangeTask extends Handler implements Runnable {
		/**
		 * Posts to the looper of the thread that constructed it and keeps rescheduling itself
		 * until stop removes it.
		 */
		public void run() {
			int cur = viewPager.getCurrentItem();//获得当前索引
			// Wraps from the last page back to the first, e.g. with 3 pictures the order is 0, 1,
			// 2, 0.
			if (cur == viewPager.getAdapter().getCount() - 1) {
				viewPager.setCurrentItem(0);//如果到了最后一个就回到第一个
			} else {
				viewPager.setCurrentItem(cur + 1);//跳到下一个 自增
			}
			// Each run queues the next step, giving a step every 2 seconds while the task is
			// running.
			postDelayed(this, 2000);  //2.0s切换
		}

		/**
		 * The first step comes 2 seconds after the call rather than at once.
		 */
		public void start() {
			postDelayed(this, 2000);
		}

		public void stop() {
			// Removes every pending post of this runnable, so the rotation stops until start is
			// called again.
			removeCallbacks(this);
		}
	}

	/**
	 * Because initListViewData calls this after every load, the null check keeps one task and one
	 * rotation chain instead of stacking new ones.
	 */
	public void imageAutoChange() {
		if (mTask == null) {
			mTask = new autoChangeTask();
			mTask.start();
		}
	}

	/**
	 * 下拉刷新后触发的方法
	 */
	@Override
	public void onRefresh() {
		// The user ID is read again so a login or logout since the last load is reflected, and
		// paging and type are reset to the first page of all types.
		informationListRequestModel.UserIDs = String.valueOf(globalVariablesp.getInt("UserID", -1));
		informationListRequestModel.PageNo = 1;
		informationListRequestModel.TypeId = 0;
		initData();
	}

	@Override
	public void onDestroy() {
		// Removes the pending rotation so the handler no longer touches the pager after the
		// fragment is gone.
		if (mTask != null) {
			mTask.stop();
			mTask = null;
		}
		super.onDestroy();
	}
}
