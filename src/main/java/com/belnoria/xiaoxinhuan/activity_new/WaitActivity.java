/*
 * Holds the user on a waiting screen until a share request is approved, then offers entry to the
 * main screen. The tip text depends on the "WaitFormMark" preference, and the button at first
 * leads to adding a device. While the activity is in the foreground, a broadcast receiver listens
 * for an action built from "AuthShare_Action" plus the package name. When that broadcast arrives,
 * the image, the text and the button's action are all replaced. The "ActivityMark" preference
 * records "WaitActivity" only between onResume and onPause.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class WaitActivity extends BaseActivity {
    // 变量
    private IntentFilter intentFilter;
    /**
     * Created once in init. It is registered in onResume and unregistered in onPause, so approval
     * broadcasts are received only while this screen is visible.
     */
    private AgreeBroadcastReceiver agreeBroadcastReceiver;
    private Context mContext;
    private SharedPreferences globalVariablesp;
    // 全局标题相关提示图片和文字
    private ImageView BackImageView;
    private TextView TitleText;
    // 提示图片和文字
    private ImageView Wait_Image;   //申请叶面
    private TextView WaitTips_TextView;
    private Button Jump_Button;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        // 上下文
        mContext = this;
        // 全局变量
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // 接收到申请审批通过
        intentFilter = new IntentFilter();
        // Appending the package name ties the action to this app. onReceive rebuilds the same
        // string to match it.
        intentFilter.addAction("AuthShare_Action"+new ToolsClass().GetPackageName(mContext));

        agreeBroadcastReceiver = new AgreeBroadcastReceiver();

    }

    @Override
    public void initView() {
        // 退出窗口
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitActivity.this.finish();
            }
        });

        // Title标题
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(mContext.getResources().getString(R.string.app_Tips));
        // 图片
        Wait_Image = (ImageView) findViewById(R.id.Wait_Image);
        WaitTips_TextView = (TextView) findViewById(R.id.WaitTips_TextView);
        // "Role" builds the message around the stored CheckIMEI, and "Login" shows the add-device
        // tip. Any other value, including a missing one, keeps the text from the layout.
        if(globalVariablesp.getString("WaitFormMark","").equals("Role")){      //审批添加共享从角色过来
            WaitTips_TextView.setText(mContext.getString(R.string.Wait_Application1) + globalVariablesp.getString("CheckIMEI","") + mContext.getString(R.string.Wait_Application2));
        }else if(globalVariablesp.getString("WaitFormMark","").equals("Login")){     //登录界面过来
            WaitTips_TextView.setText(mContext.getString(R.string.Wait_AddDeviceTips));
        }

        Jump_Button = (Button) findViewById(R.id.Jump_Button);
        Jump_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 页面跳转
                globalVariablesp.edit().putString("RoleFormMark", "AddDevice").apply();
                globalVariablesp.edit().putString("DeviceInformationFormMark", "AddDevice").apply();
                ToolsClass.startNewAcyivity(mContext, AddDeviceActivity.class);
                // 本页面结束掉
                WaitActivity.this.finish();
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
    public int getLayoutId() {
        return R.layout.wait_view;
    }

    // 审批通过广播监听
    public class AgreeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断广播是否是审批通过广播
            String action = intent.getAction();
            // The filter already limits delivery to this action; the check repeats that match
            // before touching the views.
            if (action.equals("AuthShare_Action"+new ToolsClass().GetPackageName(context))) {
                // 处理广播
                Wait_Image.setImageResource(R.drawable.wait_approve_image);
                // The tip text becomes the "Message" extra that the broadcast carried.
                WaitTips_TextView.setText(intent.getStringExtra("Message"));
                Jump_Button.setText(getResources().getString(R.string.Wait_EnterMonitor));
                // Replaces the add-device listener set in initView, so after approval the button
                // leads to the main screen instead.
                Jump_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The login screen is gone (instance null) when it went straight home
                        // after an earlier login.
                        if (LoginActivity.instance != null) LoginActivity.instance.finish();
                        WaitActivity.this.finish();
                        ToolsClass.startNewAcyivity(mContext, MainActivity.class);
                    }
                });

            }
        }
    }


    @Override
    protected void onPause() {
        // Cleared together with the unregister below, so the mark and the listener cover the same
        // visible period.
        globalVariablesp.edit().putString("ActivityMark", "").apply();

        // Must pair with the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(agreeBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        globalVariablesp.edit().putString("ActivityMark", "WaitActivity").apply();

        // 注册审批通过广播
        registerReceiver(agreeBroadcastReceiver, intentFilter);
        super.onResume();
    }


    @Override
    public void onDestroy() {
        globalVariablesp.edit().putString("ActivityMark", "").apply();
        super.onDestroy();
    }
}
