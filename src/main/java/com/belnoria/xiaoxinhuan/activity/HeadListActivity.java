/*
 * Shows a fixed list of six family roles and returns the chosen one to the calling activity as the
 * result code. onCreate sets the layout, initView fills the list and wires row taps, and
 * initTitleMenu sets the title and the back button. A tapped row finishes with its list index as
 * the result code, while the back button finishes with -1.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.HeadListAdapter;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.Model.SubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身份类型
 */
public class HeadListActivity extends SwipeBackActivity {

    private Context context;
    //全局参数 SharedPreferences
    private SharedPreferences globalVariablesp;

    // 顶部Title
    private TextView TitleText;
    // 返回
    private ImageView BackImageView;
    // 因查询数据比较耗时，所以显示加载进度条
    private Dialog progressDialog;
    // 列表控件
    private PullToRefreshListView xmfRoleListView;
    // 群组对象
    private GroupModel userGroupModel;
    // 角色集合
    private List<SubGroupModel> subGroupModelList;
    // 适配器
    private HeadListAdapter headListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initView so findViewById can find the list; initView must also
        // precede initTitleMenu, which uses the context field that initView assigns.
        setContentView(R.layout.head_list_layout);
        super.onCreate(savedInstanceState);
        initView();
        initTitleMenu();
    }

    private void initView() {
        context = this;
        // 获取全局变量
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        // 创建加载对话框
        ToolsClass tc = new ToolsClass();
        progressDialog = tc.createLoadingDialog(context,
                context.getResources().getString(R.string.app_Loding));
        // 设置是否可以通过点击Back键取消
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // 群组对象
        userGroupModel = new GroupModel();
        // Token
        userGroupModel.Token = globalVariablesp.getString("Access_Token", "");
        // 当前登录用户ID
        userGroupModel.UserId = globalVariablesp.getInt("UserID", -1);

        // 角色集合
        subGroupModelList = new ArrayList<SubGroupModel>();
        xmfRoleListView = (PullToRefreshListView) findViewById(R.id.xmf_role_refresh_list);
        // 子项点击，返回所选角色序号（扣除列表头部）
        xmfRoleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent resultIntent = new Intent();
                // Subtracting one turns the tapped position into the index in subGroupModelList;
                // for example, a tap on the second role row, position 2, returns 1, the Mom entry
                // whose Icon is "1".
                HeadListActivity.this.setResult(position-1, resultIntent);
                finish();
            }
        });

        // Builds the six roles in a fixed order; Icon holds the loop index as text, so a role's
        // icon key, list index and returned result code are the same number, from 0 for Father to
        // 5 for sister.
        for (int i = 0; i < 6; i++) {
            SubGroupModel subGroupModel = new SubGroupModel();
            subGroupModel.Icon = "" + i;
            // Each index from 0 to 5 has a case; raising the loop bound without adding a case
            // would leave GroupName unset for the new rows.
            switch (i) {
                case 0:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_Father);
                    break;
                case 1:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_Mom);
                    break;
                case 2:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_Grandfather);
                    break;
                case 3:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_Grandmother);
                    break;
                case 4:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_brother);
                    break;
                case 5:
                    subGroupModel.GroupName = getResources().getString(R.string.Role_sister);
                    break;
            }
            subGroupModelList.add(subGroupModel);
        }

        headListAdapter = new HeadListAdapter(context, subGroupModelList);
        xmfRoleListView.setAdapter(headListAdapter);
    }

    // 初始化选项
    private void initTitleMenu() {
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // -1 lies outside the 0 to 5 range that the role rows return.
                HeadListActivity.this.setResult(-1, resultIntent);
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);

        TitleText.setText(context.getResources().getString(R.string.Role_Title));

    }
}
