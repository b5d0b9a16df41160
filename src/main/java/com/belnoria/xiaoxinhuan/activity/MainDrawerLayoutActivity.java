/*
 * Keeps the signed-in user's main screen current: a left drawer holds account and navigation
 * entries, the action bar shows the title and a function menu, and a HomeMainFragment fills the
 * content frame. While the activity is resumed, a receiver listens for the timer broadcast and on
 * each tick either fetches the user's groups or fetches the device list of the selected group. A
 * group fetch that succeeds always chains into a device fetch. A device fetch copies the result
 * into deviceListModelList and asks the fragment to redraw it. The function menu also sends a
 * location command to the current device. Shared state lives in the "globalvariable" preferences:
 * token, user and device ids, refresh interval and menu codes.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.GroupListAdapter;
import com.belnoria.xiaoxinhuan.Fragment.HomeMainFragment;
import com.belnoria.xiaoxinhuan.Logic.PersonDeviceListDAL;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Logic.UserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.DeviceListModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListRequestModel;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryActivity;
import com.belnoria.xiaoxinhuan.activity_new.ExcdeptionListWhitoutCodeActivity;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonalCenterActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.CircularImage;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SysApplication;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

import rx.functions.Action1;

public class MainDrawerLayoutActivity extends Activity {
	/**
	 * Set in onCreate to the most recently created instance, so it points at whichever copy of the
	 * activity ran onCreate last.
	 */
	public static MainDrawerLayoutActivity instance = null;

	private Context context;
	/**
	 * Private preferences file "globalvariable", read and written throughout for the token, user
	 * id, current device id, refresh interval, menu codes and flags passed to other screens.
	 */
	private SharedPreferences globalVariablesp;
	private ActionBar actionBar;
	private View actionBarCustomView;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Only cleared and refilled, never reassigned, so any code holding a reference to this list
	 * sees each refresh.
	 */
	public List<DeviceListModel> deviceListModelList;
	/**
	 * Empty until the first group fetch succeeds with a different count; the timer receiver uses
	 * an empty list as its cue to fetch groups again.
	 */
	private List<GroupListModel> groupListModelList;
	private RelativeLayout FunctionImageView_RelativeLayout, AddDevice_RelativeLayout, Map_RelativeLayout,
			Message_RelativeLayout, Help_RelativeLayout, About_RelativeLayout, Head_RelativeLayout,
			SystemSetting_RelativeLayout,SystemMessage_RelativeLayout;

	// GroupPopupWindow
	private PopupWindow GroupPopupWindow, DialogPopupWindow, FunctionPopupWindow;

	private GroupListAdapter groupListAdapter;

	/**
	 * Carries the user id, token, map type and selected GroupId for every device-list request; the
	 * group task fills GroupId before the first device fetch.
	 */
	private DeviceListRequestModel personDeviceListModel;
	private PersonDeviceListDAL personDeviceListDAL;
	private UserGroupDAL userGroupDAL;
	private GroupModel userGroupModel;
	/**
	 * Task fields are replaced by new instances before each run, because an AsyncTask can be
	 * executed only once.
	 */
	private AsyncTaskGetUserGroupList asyncTaskGetUserGroupList;
	private AsyncTaskPersonDeviceList asyncTaskPersonDeviceList;
	private SendCommandDAL sendCommandDAL;
	private SendCommandModel sendCommandModel;
	private AsyncSendCommandToDevices_Thinkrace asyncSendCommandToDevices_Thinkrace;

	private TextView TitleText, UserName_Text, LoginName_Text;
	private ImageView FunctionImageView, MenuImageView, TitleNewVoiceCount_ImageView;
	private Button SwitchingAccounts_Button;
	private CircularImage Head_ImageView;

	private Fragment homeMainFragment;
	/**
	 * One loading dialog shared by the group fetch, the device fetch and the command send;
	 * whichever finishes dismisses it.
	 */
	private Dialog progressDialog;
	private FinalBitmap finalBitmap;

	// 设置双击退出程序的代码
	private static Boolean isExit = false;

	// 刷新动画
	private Animation hyperspaceJumpAnimation;

	// 定时器相关
	private Intent TimeIntervalIntent;
	private TimeIntervalReceiver timeIntervalReceiver;
	private IntentFilter intentFilter;

	/**
	 * Refresh interval in seconds, as stored under "RefreshValue"; converted to milliseconds for
	 * the service.
	 */
	private int refreshValue;

	// 记录是否是第一次加载
	private Boolean isFirst = true;

	// 记录是返回页面进行刷新还是改变群组进行刷新
	private Boolean isOnResume = false, changeGroup = false;

	// 动态获取权限
	private RxPermissions rxPermissions;

	/**
	 * Builds the request models, the timer intent, the loading dialog and the views; the timer
	 * receiver itself is only registered in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawerlayout_view);
		instance = this;
		context = MainDrawerLayoutActivity.this;
		globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		isFirst = true;

		rxPermissions = new RxPermissions(this);
		rxPermissions.setLogging(true);

		// 注册定时器广播
		intentFilter = new IntentFilter();
		// The receiver reacts only to this action, the fixed prefix followed by the app's package
		// name, and onReceive checks it again.
		intentFilter.addAction("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context));
		timeIntervalReceiver = new TimeIntervalReceiver();
		// 定时器Service
		TimeIntervalIntent = new Intent(context, TimeIntervalService.class);
		// 是否有自定义刷新时间
		if (!"".equals(globalVariablesp.getString("RefreshValue", ""))) {
			// 刷新时间
			refreshValue = Integer.valueOf(globalVariablesp.getString("RefreshValue", ""));
			Log.i("RefreshSetting", "MainDrawValue=" + refreshValue);
			// A stored "RefreshValue" of "30" gives 30 * 1000 = 30000 ms; a stored value that is
			// not an integer makes Integer.valueOf throw here.
			TimeIntervalIntent.putExtra("TimeInterval", refreshValue * 1000);
		} else {
			// Without a stored value the interval is 10000 ms, i.e. 10 seconds.
			TimeIntervalIntent.putExtra("TimeInterval", 10000);
		}

		// Both the loading and failure images fall back to the default head image, so the avatar
		// never shows blank while loading.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);

		// 获取用户群组信息
		userGroupModel = new GroupModel();
		// A missing token reads as "" and a missing user id as -1; the requests are still built
		// and sent with those values.
		userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
		userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
		userGroupDAL = new UserGroupDAL();
		asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();

		// 初始化对象
		groupListModelList = new ArrayList<GroupListModel>();
		deviceListModelList = new ArrayList<DeviceListModel>();

		// 个人设备列表查询
		asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
		personDeviceListModel = new DeviceListRequestModel();
		// The same user id and token as the group request, because both lookups run for the same
		// signed-in user.
		personDeviceListModel.UserId = globalVariablesp.getInt("UserID", -1);
		personDeviceListModel.Token = globalVariablesp.getString("Access_Token", "");
		personDeviceListModel.MapType = Constant.MapType;
		personDeviceListDAL = new PersonDeviceListDAL();

		// 发送命令
		asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Cancelling the dialog, for example with back, stops only a pending group fetch; a device
		// fetch or command already running still completes and dismisses it.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetUserGroupList.cancel(true);
			}
		});
		// Must run after finalBitmap and the preferences are ready, because it ends by calling
		// setPersonInformation.
		getView();
		// Asks for storage, location, audio and camera permissions together; the result is not
		// acted on, so a denial leaves the screen running.
		rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, 
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, 
				Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {						
						 if (granted) {
							   // 申请成功
						 } 
					}
	            });	
	}

	// 初始化视图
	@SuppressWarnings("deprecation")
	public void getView() {
		// 获取顶部消息
		actionBar = getActionBar();
		// The custom title layout replaces the standard action bar content, and the menu, title
		// and function views are looked up inside it.
		actionBar.setCustomView(R.layout.main_title);

		// 设置Option
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBarCustomView = actionBar.getCustomView();

		// 设置动画
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 设置打开DrawerLayout按钮
		MenuImageView = (ImageView) actionBarCustomView.findViewById(R.id.main_title_button_left);
		MenuImageView.setImageResource(R.drawable.main_leftmenu);
		MenuImageView.setVisibility(View.VISIBLE);
		// The left button opens or closes the drawer through switchDrawer, which also updates the
		// title and the function button.
		MenuImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchDrawer();
			}
		});

		// 设置页面Title
		TitleText = (TextView) actionBarCustomView.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));

		// 设置右上角具体功能
		FunctionImageView_RelativeLayout = (RelativeLayout) actionBarCustomView
				.findViewById(R.id.main_title_button_right_RelativeLayout);
		FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
		FunctionImageView = (ImageView) actionBarCustomView.findViewById(R.id.main_title_button_right_function);
		FunctionImageView.setImageResource(R.drawable.main_function);
		FunctionImageView.setVisibility(View.VISIBLE);
		FunctionImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showFunctionMenu();
			}
		});
		TitleNewVoiceCount_ImageView = (ImageView) actionBarCustomView
				.findViewById(R.id.main_title_button_right_NewVoiceCount);

		// DrawerLayout控制
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle's open and close callbacks keep the title and the right-hand function button
		// in step when the drawer is dragged instead of tapped.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				R.drawable.main_leftmenu, /* nav drawer image to replace 'Up' caret */
				R.string.LeftMenu_Title, /* "open drawer" description for accessibility */
				R.string.HomeMainFragment_Title /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				TitleText.setText(context.getResources().getString(R.string.LeftMenu_Title));
				FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));
				FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			}
		};

		// Registers the toggle so drags of the drawer reach onDrawerOpened and onDrawerClosed.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// 初始化Fragment
		homeMainFragment = new HomeMainFragment();
		FragmentManager fragmentManager = getFragmentManager();
		// The map fragment is created once here and kept in homeMainFragment; later code casts it
		// to HomeMainFragment to refresh its list or animate its refresh icon.
		fragmentManager.beginTransaction().replace(R.id.content_frame, homeMainFragment).commit();

		// LeftMenu
		// 用户头像
		Head_ImageView = (CircularImage) findViewById(R.id.Head_ImageView);
		// 用户名称
		UserName_Text = (TextView) findViewById(R.id.UserName_Text);
		// 用户登录名称
		LoginName_Text = (TextView) findViewById(R.id.LoginName_Text);
		Head_RelativeLayout = (RelativeLayout) findViewById(R.id.Head_RelativeLayout);
		Head_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, PersonalCenterActivity.class);
			}
		});
		// 添加设备
		AddDevice_RelativeLayout = (RelativeLayout) findViewById(R.id.AddDevice_RelativeLayout);
		AddDevice_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both marks are set to "AddDevice" before the add-device screen opens, and
				// committed synchronously so they are stored by the time it starts.
				globalVariablesp.edit().putString("RoleFormMark", "AddDevice")
						.putString("DeviceInformationFormMark", "AddDevice").commit();
				ToolsClass.startNewAcyivity(context, AddDeviceActivity.class);
			}
		});
		// 地图
		Map_RelativeLayout = (RelativeLayout) findViewById(R.id.Map_RelativeLayout);
		Map_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchDrawer();
			}
		});
		// 消息
		Message_RelativeLayout = (RelativeLayout) findViewById(R.id.Message_RelativeLayout);
		Message_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Marks the exception list as opened for user messages before launching it.
				globalVariablesp.edit().putString("ExcdeptionListWhitoutCodeFromMark", "UserMessage").commit();
				ToolsClass.startNewAcyivity(context, ExcdeptionListWhitoutCodeActivity.class);
			}
		});
		// 帮助
		Help_RelativeLayout = (RelativeLayout) findViewById(R.id.Help_RelativeLayout);
		Help_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(context, "Help_RelativeLayout", Toast.LENGTH_SHORT).show();
			}
		});
		// 关于
		About_RelativeLayout = (RelativeLayout) findViewById(R.id.About_RelativeLayout);
		About_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(context, "About_RelativeLayout", Toast.LENGTH_SHORT).show();
			}
		});
		// 系统设置
		SystemSetting_RelativeLayout = (RelativeLayout) findViewById(R.id.SystemSetting_RelativeLayout);
		SystemSetting_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, SystemSettingActivity.class);
			}
		});
		// 消息中心
		SystemMessage_RelativeLayout = (RelativeLayout) findViewById(R.id.SystemMessage_RelativeLayout);
		SystemMessage_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, RequestListActivity.class);
			}
		});
		// 切换账号
		SwitchingAccounts_Button = (Button) findViewById(R.id.SwitchingAccounts_Button);
		// Switching accounts goes through the confirmation popup; only its confirm button signs
		// out.
		SwitchingAccounts_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialogPopupWindow(getResources().getString(R.string.app_ExitTips));
			}
		});
		setPersonInformation();
	}

	/**
	 * 设置是否有新语音
	 */
	public void setNewVoiceCount(int NewVoiceCount) {
		// Shows the title-bar voice badge for any positive count and hides it for zero or negative
		// counts.
		Log.i("setNewVoiceCount", "NewVoiceCount=" + NewVoiceCount);
		// 设置是否有未接收的语音
		if (NewVoiceCount > 0) {
			TitleNewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		} else {
			TitleNewVoiceCount_ImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the image disk cache before loading the avatar URL, so a changed head image is
	 * fetched again instead of served from cache; called from getView and on every resume.
	 */
	public void setPersonInformation() {
		// 头像
		finalBitmap.clearDiskCache();
		finalBitmap.display(Head_ImageView, globalVariablesp.getString("UserHeadImage", ""));
		// 用户名称
		UserName_Text.setText(globalVariablesp.getString("UserName", ""));
		// 登录名称
		LoginName_Text.setText(globalVariablesp.getString("LoginName", ""));
	}

	// 开始时间戳服务
	public void startTimeIntervalService() {
		// Registers the receiver before starting the service so the first tick is not missed;
		// paired with stopTimeIntervalService in onPause.
		registerReceiver(timeIntervalReceiver, intentFilter);
		startService(TimeIntervalIntent);
	}

	// 关闭时间戳服务
	public void stopTimeIntervalService() {
		// Unregisters first so no tick arrives after pause; unregistering a receiver that is not
		// registered throws, so this must stay paired with startTimeIntervalService.
		unregisterReceiver(timeIntervalReceiver);
		stopService(TimeIntervalIntent);
		// Any failure while cancelling the group task is ignored.
		try {
			asyncTaskGetUserGroupList.cancel(true);
		} catch (Exception e) {
		}
	}

	/**
	 * 动态切换DrawerLayout
	 */
	public void switchDrawer() {
		// Chooses by visibility of the start drawer, so a partly opened drawer counts as open and
		// is closed.
		if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.VISIBLE);
			TitleText.setText(context.getResources().getString(R.string.LeftMenu_Map));
		} else {
			mDrawerLayout.openDrawer(Gravity.START);
			FunctionImageView_RelativeLayout.setVisibility(View.INVISIBLE);
			TitleText.setText(context.getResources().getString(R.string.LeftMenu_Title));
		}
	}

	/**
	 * Builds a fresh confirmation popup on every call, shows the given prompt, and centres it over
	 * the title.
	 */
	public void showDialogPopupWindow(String PromptText) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
		TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(PromptText);
		TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 清空密码
				globalVariablesp.edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();

				// 停止推送服务
				SysApplication.getInstance().stopJPush();

				// The password and login flag are already cleared and the push service stopped
				// before this activity finishes and the login screen starts.
				DialogPopupWindow.dismiss();
				finish();
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});
		// The popup is focusable, so it takes touches and keys while shown.
		DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Setting a background drawable is what lets the outside-touch setting dismiss the popup
		// on older platform versions.
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		DialogPopupWindow.update();
	}

	/**
	 * 具体功能菜单
	 */
	public void showFunctionMenu() {
		// Inflates a new menu each time, wires every entry, then turns on only the entries listed
		// in "HomeFx" before dropping the menu below the function icon.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View FunctionMenuView = inflater.inflate(R.layout.function_menu_view, null, true);
		FunctionPopupWindow = new PopupWindow(FunctionMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		LinearLayout Buttom_LinearLayout = (LinearLayout) FunctionMenuView.findViewById(R.id.Buttom_LinearLayout);
		// An alpha of 200 out of 255 makes the background strip partly transparent; tapping it
		// dismisses the menu.
		Buttom_LinearLayout.getBackground().setAlpha(200);
		Buttom_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FunctionPopupWindow.dismiss();
			}
		});

		// 定位
		RelativeLayout Location_RelativeLayout = (RelativeLayout) FunctionMenuView
				.findViewById(R.id.Location_RelativeLayout);
		Location_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Location, geofence and setup are refused for shared devices with a master-only
				// toast.
				if (globalVariablesp.getBoolean("IsShared", false)) {
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				} else {
					FunctionPopupWindow.dismiss();
					// The current device id, type and token are copied into the shared command
					// model just before sending.
					sendCommandModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
					sendCommandModel.DeviceModel = globalVariablesp.getString("TypeValue", "");
					sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
					asyncSendCommandToDevices_Thinkrace = new AsyncSendCommandToDevices_Thinkrace();
					// Sends command code "0039" with empty parameters; the task reads exactly two
					// strings, so both must be passed.
					asyncSendCommandToDevices_Thinkrace.executeOnExecutor(Executors.newCachedThreadPool(),
							new String[] { "0039", "" });
					progressDialog.show();
				}
			}
		});

		// 步数
		RelativeLayout Step_RelativeLayout = (RelativeLayout) FunctionMenuView.findViewById(R.id.Step_RelativeLayout);
		Step_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Step, voice and photo screens are opened with "PushIMEI" cleared to an empty
				// string.
				globalVariablesp.edit().putString("PushIMEI", "").commit();
				ToolsClass.startNewAcyivity(context, com.belnoria.xiaoxinhuan.activity_new.StepActivity.class);
			}
		});

		// 语音
		RelativeLayout Chat_RelativeLayout = (RelativeLayout) FunctionMenuView.findViewById(R.id.Chat_RelativeLayout);
		Chat_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				globalVariablesp.edit().putString("PushIMEI", "").commit();
				ToolsClass.startNewAcyivity(context, RecordingIntercomActivity.class);
			}
		});

		// 语音的新留言
		ImageView NewVoiceCount_ImageView = (ImageView) FunctionMenuView
				.findViewById(R.id.NewVoiceCount_ImageView);
		// The voice badge in the menu follows the stored "NewVoiceCount", shown for any positive
		// value and removed from layout otherwise.
		if (globalVariablesp.getInt("NewVoiceCount", 0) > 0) {
			NewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		} else {
			NewVoiceCount_ImageView.setVisibility(View.GONE);
		}

		// 健康
		RelativeLayout Health_RelativeLayout = (RelativeLayout) FunctionMenuView.findViewById(R.id.Health_RelativeLayout);
		Health_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		// 历史轨迹
		RelativeLayout History_RelativeLayout = (RelativeLayout) FunctionMenuView
				.findViewById(R.id.History_RelativeLayout);
		History_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, DevicesHistoryActivity.class);
				startActivity(intent);
			}
		});
		// 地理围栏
		RelativeLayout Geofence_RelativeLayout = (RelativeLayout) FunctionMenuView
				.findViewById(R.id.Geofence_RelativeLayout);
		// Geofences open only for devices that are not shared.
		Geofence_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 判断当前选择设备是否为分享设备
				if (globalVariablesp.getBoolean("IsShared", false)) {
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				} else {
					ToolsClass.startNewAcyivity(context, GeoFenceListActivity.class);
				}
			}
		});
		// 设置
		RelativeLayout SetUp_RelativeLayout = (RelativeLayout) FunctionMenuView.findViewById(R.id.SetUp_RelativeLayout);
		SetUp_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (globalVariablesp.getBoolean("IsShared", false)) {
					Toast.makeText(context, R.string.HomeMainFragment_MasterFunction, Toast.LENGTH_SHORT).show();
				} else {
					// Clears the cached command list stored for the current device; for DeviceID
					// 42 the key is "42CommandListString".
					globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1) + "CommandListString", "").commit();
					ToolsClass.startNewAcyivity(context, CommandListActivity.class);
				}
			}
		});

		RelativeLayout Photo_RelativeLayout = (RelativeLayout) FunctionMenuView.findViewById(R.id.Photo_RelativeLayout);
		Photo_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				globalVariablesp.edit().putString("PushIMEI", "").commit();
				ToolsClass.startNewAcyivity(context, PhotoListActivity.class);

			}
		});

		RelativeLayout Function_RelativeLayout = (RelativeLayout) FunctionMenuView
				.findViewById(R.id.Function_RelativeLayout);
		Function_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context, ProductFunctionActivity.class);
				FunctionPopupWindow.dismiss();
			}
		});

		// 设置菜单上显示的功能
		String[] homeFx = globalVariablesp.getString("HomeFx", "").split(",");
		// This check is needed because splitting an empty string yields one empty element, which
		// Integer.valueOf would reject.
		if (!globalVariablesp.getString("HomeFx", "").equals("")) {
			int lengtg;
			// At most the first three codes count: "104,100,106,101" shows History, Location and
			// SetUp, and 101 is ignored.
			if (homeFx.length > 3) {
				lengtg = 3;
			} else {
				lengtg = homeFx.length;
			}
			for (int i = 0; i < lengtg; i++) {
				// Codes 100 to 107 map to Location, Step, Chat, Health, History, Geofence, SetUp
				// and Photo; other numbers are skipped, and a code that is not an integer throws.
				switch (Integer.valueOf(homeFx[i])) {
					case 100:
						Location_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 101:
						Step_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 102:
						Chat_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 103:
						Health_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 104:
						History_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 105:
						Geofence_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 106:
						SetUp_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					case 107:
						Photo_RelativeLayout.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}

		// As with the dialog popup, the background drawable lets outside touches dismiss the menu.
		FunctionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		FunctionPopupWindow.setFocusable(true);
		FunctionPopupWindow.setTouchable(true);
		FunctionPopupWindow.setOutsideTouchable(true);

		FunctionPopupWindow.showAsDropDown(FunctionImageView);
		FunctionPopupWindow.update();
	}

	/**
	 * 实现2次点击退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only counts toward exiting while the drawer is closed; with the drawer open the
		// press does nothing here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (!mDrawerLayout.isDrawerVisible(Gravity.START)) {
				exitBy2Click();
			}
		}
		// Every key returns false and super.onKeyDown is never called, so the activity only
		// finishes through exitBy2Click.
		return false;
	}

	/**
	 * isExit is static: the first press sets it and shows a toast, and a second press within 2000
	 * ms finishes the activity.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.app_DoubleClick, Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			// The timer clears isExit after 2 seconds on its own thread and then cancels itself.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		// Setting isOnResume makes the next tick re-fetch groups rather than only devices.
		isOnResume = true;
		setPersonInformation();
		startTimeIntervalService();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stops the timer service and its receiver, so no refresh runs while the screen is paused.
		stopTimeIntervalService();
		super.onPause();
	}

	/**
	 * 定时器广播类
	 * 
	 */
	public class TimeIntervalReceiver extends BroadcastReceiver {
		/**
		 * Chooses the refresh step for each tick and starts the fragment's refresh animation;
		 * AsyncTaskRefresh stops it about one second after a device result.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// getAction is compared directly, so a broadcast with no action would throw here; only
			// the matching action is handled.
			if (action.equals("TimeIntervalService_Action" + new ToolsClass().GetPackageName(context))) {
				// No groups yet: fetch them, and show the loading dialog only until the first
				// device fetch succeeds and clears isFirst.
				if (groupListModelList.size() == 0) {
					asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
					asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
					if (isFirst) {
						progressDialog.show();
					}
				} else if (isOnResume) {
					// After a resume the groups are fetched again even though some are cached,
					// then the device list follows.
					asyncTaskGetUserGroupList = new AsyncTaskGetUserGroupList();
					asyncTaskGetUserGroupList.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				} else if (groupListModelList.size() > 0) {
					// Normal tick: only the device list of the selected group is reloaded.
					asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
					asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				}
				// Any failure reaching the fragment's refresh image, such as before its view
				// exists, is ignored.
				try {
					((HomeMainFragment) homeMainFragment).Refresh_Image.startAnimation(hyperspaceJumpAnimation);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 个人设备列表查询
	 * 
	 */
	class AsyncTaskPersonDeviceList extends AsyncTask<String, Integer, String> {
		/**
		 * Created in doInBackground and read in onPostExecute, so the result state belongs to this
		 * task and not the outer field of the same name.
		 */
		private PersonDeviceListDAL personDeviceListDAL;

		@Override
		protected String doInBackground(String... params) {
			personDeviceListDAL = new PersonDeviceListDAL();
			return personDeviceListDAL.PersonDeviceList(personDeviceListModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// The DAL reports a connection failure with the string "NetworkError"; every other
			// result is judged by returnState.
			if (!resultString.equals("NetworkError")) {
				// States 0, 100 and 2001 are treated as a usable list.
				if (personDeviceListDAL.returnState() == Constant.State_0
						|| personDeviceListDAL.returnState() == Constant.State_100
						|| personDeviceListDAL.returnState() == Constant.State_2001) {
					isFirst = false;
					// Cleared and refilled rather than replaced, so the fragment sees the new
					// items through the same list object.
					deviceListModelList.clear();
					deviceListModelList.addAll(personDeviceListDAL.returnDeviceListReturnModel().Items);
					((HomeMainFragment) homeMainFragment).refreshDeviceList();
					// An empty device list sends the user to the login screen and closes this one.
					if (personDeviceListDAL.returnDeviceListReturnModel().Items.size() == 0) {
						ToolsClass.startNewAcyivity(context, LoginActivity.class);
						finish();
					}
				} else if (changeGroup) {
					// A failed state only empties the list when the group was just changed.
					deviceListModelList.clear();
					((HomeMainFragment) homeMainFragment).refreshDeviceList();
				}
				// Reset after every result that is not a network error, so changeGroup affects
				// only the one fetch that follows it.
				changeGroup = false;
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Runs after every device result, error or not, so the refresh animation always stops
			// and the dialog always closes.
			new AsyncTaskRefresh().executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取用户群组列表
	 * 
	 */
	class AsyncTaskGetUserGroupList extends AsyncTask<String, Integer, String> {
		/**
		 * Local DAL for the same reason as in the device task: the state read in onPostExecute
		 * comes from this task's own request.
		 */
		private UserGroupDAL userGroupDAL;

		@Override
		protected String doInBackground(String... params) {
			userGroupDAL = new UserGroupDAL();
			return userGroupDAL.UserGroup(userGroupModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			if (!resultString.equals("NetworkError")) {
				// States 0 and 100 count as success; any other state just closes the dialog and
				// leaves the cached groups.
				if (userGroupDAL.returnState() == Constant.State_0 || userGroupDAL.returnState() == Constant.State_100) {
					// Cleared only on success, so after a failed fetch the next tick tries the
					// groups again.
					isOnResume = false;
					// The cache is replaced only when the number of groups changes; with the same
					// count the old list and its selection stay.
					if (userGroupDAL.returnGroupListReturnModel().Items.size() != groupListModelList.size()) {
						groupListModelList = userGroupDAL.returnGroupListReturnModel().Items;
						if (groupListModelList.size() > 0) {
							int groupId = -1;
							// Marks the group whose Id equals the requested GroupId as selected;
							// with groups [7, 9] and GroupId 9, index 1 is selected.
							for (int i = 0; i < groupListModelList.size(); i++) {
								groupListModelList.get(i).Selected = false;
								if (personDeviceListModel.GroupId == groupListModelList.get(i).Id) {
									groupListModelList.get(i).Selected = true;
									groupId = i;
								}
							}
							// If no group matched, for example on the first fetch, the first group
							// is selected and its Id becomes the request's GroupId.
							if (groupId == -1) {
								groupListModelList.get(0).Selected = true;
								personDeviceListModel.GroupId = groupListModelList.get(0).Id;
							}
						}
					}
					// Chained here so the device fetch always runs with a GroupId set by this
					// result.
					asyncTaskPersonDeviceList = new AsyncTaskPersonDeviceList();
					asyncTaskPersonDeviceList.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {});
				} else {
					// Failure ends the chain here, so no device fetch follows.
					progressDialog.dismiss();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 发送命令
	 * 
	 */
	class AsyncSendCommandToDevices_Thinkrace extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the command code and params[1] its parameters, written into the shared
			// model right before the request.
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String resultString) {
			// Known states 0, 1800, 1801 and 1802 each have their own toast; every other state is
			// reported as a send failure.
			if (!resultString.equals("NetworkError")) {
				int State = sendCommandDAL.returnState();
				Log.i("State", "State=" + State);
				if (State == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
				} else if (State == Constant.State_1800) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1801) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				} else if (State == Constant.State_1802) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Closes the loading dialog shown when the command was sent.
			progressDialog.dismiss();
		}
	}

	/**
	 * 刷新动画
	 * 
	 */
	class AsyncTaskRefresh extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits one second in the background so the refresh icon spins visibly before
				// onPostExecute stops it.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String resultString) {
			// Any failure reaching the fragment's image is ignored, as when the animation was
			// started.
			try {
				((HomeMainFragment) homeMainFragment).Refresh_Image.clearAnimation();
			} catch (Exception e) {
			}
		}
	}
}
