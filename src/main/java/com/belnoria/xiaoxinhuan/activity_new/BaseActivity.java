/*
 * Base for screens that share one startup order. onCreate styles the window, inflates
 * getLayoutId() and then calls init, initView, initData and initListener in that order. Subclasses
 * supply the layout, those hooks and processClick, which gets every click routed here except the
 * back icon. The static activityList is shared by all screens; this class never adds to it, but
 * AddDeviceActivity adds itself.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	private Toast toast;

	public static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the Android window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 顶部信号栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			View decorView = window.getDecorView();
			// 内容布局延伸到状态栏下方，并保持布局稳定
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			// 由窗口自己绘制系统栏背景，以便设置状态栏颜色
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			setStatusBarColor(R.color.main_tab_bg);
		}

		setContentView(getLayoutId());
		// 给根布局加上这个属性，让布局为状态栏留出空间
		ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
		// The first child of the content frame is the inflated layout. Fitting system windows pads
		// it clear of the status bar that the flags above let it draw under.
		View parentView = contentFrameLayout.getChildAt(0);
		if (parentView != null) {
			parentView.setFitsSystemWindows(true);
		}
		init();
		initView();
		initData();
		initListener();
	}


	/**
	 * 修改状态栏颜色，需要SDK版本在21以上。
	 *
	 * @param colorResId 颜色资源id
	 */
	@TargetApi(21)
	public void setStatusBarColor(int colorResId) {
		Window window = getWindow();
		window.setStatusBarColor(getResources().getColor(colorResId));
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	abstract protected void processClick(View v);

	/**
	 * The back icon only reaches onClick after this is called. A layout without that id is left
	 * alone.
	 */
	public void performBackBtn() {
		View back = this.findViewById(R.id.main_title_imageview_left);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.main_title_imageview_left) {
			finish();
		}else
			processClick(v);

	}

	public void gotoActivity(Class clazz, boolean isFinish) {
		Intent intent = new Intent(this, clazz);
		this.startActivity(intent);
		if (isFinish) {
			this.finish();
		}
	}

	public void gotoActivity(Class clazz, String action) {
		Intent intent = new Intent(this, clazz);
		intent.setAction(action);
		this.startActivity(intent);
	}

	public void gotoActivity(Class clazz, Bundle b) {
		Intent intent = new Intent(this, clazz);
		// The bundle travels under the extra key "data", so target screens must read it from
		// there.
		intent.putExtra("data", b);
		this.startActivity(intent);
	}
	
	public void gotoActivity(Class clazz, Bundle b,String action) {
		Intent intent = new Intent(this, clazz);
		intent.setAction(action);
		intent.putExtra("data", b);
		this.startActivity(intent);
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread. It reuses one Toast so a new
	 * message replaces the one shown, and it ignores null or empty text.
	 */
	public void showToast(final String content) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (content != null && content.length() > 0) {
					if (toast == null) {
						toast = Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT);
					} else {
						toast.setText(content);
					}
					toast.show();
				}
			}
		});
	}
	public void init(){
	}

	public abstract void initView();
	public abstract void initListener();
	public abstract void initData();
	public abstract int getLayoutId();
}
