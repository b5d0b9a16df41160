/*
 * Shows a paged list of information posts for one type id taken from the launching intent, with
 * pull-to-refresh for page 1 and scroll-to-bottom loading of further pages. A single request model
 * holds the user id, type and page number. onRefresh resets PageNo to 1 and onListLoad increments
 * it, and both go through initData, which starts a fresh AsyncTaskInformationList. Its
 * onPostExecute replaces or extends informationList, notifies the adapter and updates the refresh
 * and load-more states. Tapping a row opens NewsDetailsActivity with that post's PostID.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.ListViewMsgDataAdapter;
import com.belnoria.xiaoxinhuan.Logic.InformationListDAL;
import com.belnoria.xiaoxinhuan.Model.InfomationDetailsModel;
import com.belnoria.xiaoxinhuan.Model.InformationListMoudel;
import com.belnoria.xiaoxinhuan.Model.InformationListRequestMoudel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.mylhyl.crlayout.SwipeRefreshAdapterView;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.mylhyl.crlayout.internal.LoadConfig;

import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, com.mylhyl.crlayout.SwipeRefreshAdapterView.OnListLoadListener {

    private final static String TAG = "InformationListActivity";

    private InformationListActivity context;

    private ImageView title_imageview;

    private SwipeRefreshListView swipeRefreshListView;//加入适配器

    private ListViewMsgDataAdapter mAdapter;//自定义适配器

    private InformationListDAL informationListDAL;//资讯请求逻辑层

    private InformationListMoudel informationListMoudel;//资讯实体

    private InformationListRequestMoudel informationListRequestModel;//资讯请求实体类

    private List<InfomationDetailsModel> informationList;//资讯列表

    private SharedPreferences globalVariablesp;//全局参数

    private int typeId;

    private AsyncTaskInformationList asyncTaskInformationList;//资讯异步加载

    @Override
    public void init() {
        super.init();
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        //接收传来的参数
        typeId = getIntent().getIntExtra("typeId", -1);
        informationList = new ArrayList<>();
        informationListRequestModel = new InformationListRequestMoudel();
        informationListMoudel = new InformationListMoudel();
        // The user id defaults to 0 here, while onRefresh and onListLoad read it again with a
        // default of -1.
        informationListRequestModel.UserIDs = String.valueOf(globalVariablesp.getInt("UserID", 0));
        informationListRequestModel.TypeId = typeId;
        informationListRequestModel.AppId = "75";
        informationListDAL = new InformationListDAL();
    }

    @Override
    public void initView() {
        title_imageview = (ImageView) findViewById(R.id.main_title_imageview_left);
        title_imageview.setVisibility(View.VISIBLE);

        TextView title_textview = (TextView) findViewById(R.id.main_title_textview);
        title_textview.setVisibility(View.VISIBLE);
        // Only types 1, 2 and 3 set a title. Any other value leaves the title text as it is in the
        // layout.
        switch (typeId) {
            case 1:
                title_textview.setText(getString(R.string.kq_home_message));
                break;
            case 2:
                title_textview.setText(getString(R.string.kq_home_shopping));
                break;
            case 3:
                title_textview.setText(getString(R.string.kq_home_entertainment));
                break;
            default:
                break;
        }

        swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.infomation_listview);//基于顶部刷新和底部加载更多的ListView
        //设置下拉刷新圆圈的颜色
        swipeRefreshListView.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);

        swipeRefreshListView.setEnabled(true);

        swipeRefreshListView.setLoadAnimator(true);

        LoadConfig loadConfig = swipeRefreshListView.getLoadConfig();

        loadConfig.setLoadText(getString(R.string.app_Loding));

        loadConfig.setLoadTextColor(Color.BLACK);

        loadConfig.setLoadCompletedText(getString(R.string.app_Data_Empty));

        // Posting defers setRefreshing until the view is attached, so the refresh spinner shows as
        // soon as the screen opens.
        swipeRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshListView.setRefreshing(true);
            }
        });

    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
        //下拉刷新
        swipeRefreshListView.setOnRefreshListener(this);
        //滚动底部自动加载更多数据
        swipeRefreshListView.setOnListLoadListener(this);
        swipeRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                // The row position is used directly as the index into informationList, so the
                // adapter's rows must stay in the same order as that list.
                intent.putExtra("postId", (informationList.get(position).PostID));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The adapter is attached before the load starts, so results from onPostExecute always
        // have a list view to land in.
        initListViewData();
        // A new task per load, since an AsyncTask can only be executed once. Loads run one at a
        // time and a newer load cancels the result of the previous one.
        if (asyncTaskInformationList != null) {
            asyncTaskInformationList.cancel(false);
        }
        asyncTaskInformationList = new AsyncTaskInformationList();
        asyncTaskInformationList.executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_information_list;
    }

    /**
     * 初始化数据
     */
    protected void initListViewData() {
        // The adapter is created once over informationList. Later calls only notify it, because
        // onPostExecute changes that same list in place.
        if (mAdapter == null) {
            mAdapter = new ListViewMsgDataAdapter(context, informationList);
            swipeRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 异步获取信息
     */
    private class AsyncTaskInformationList extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            return informationListDAL.getInformationList(informationListRequestModel);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (informationListDAL.returnState() == Constant.State_0.intValue()) {
                // Page 1 replaces the list contents, as after a pull-to-refresh. Any later page is
                // appended to the end.
                if (informationListRequestModel.PageNo == 1) {
                    informationList.clear();
                    informationList.addAll(informationListDAL.returnInformationListMoudel().List);
                } else {
                    informationList.addAll(informationListDAL.returnInformationListMoudel().List);
                }
                initListViewData();
            } else {
                // On failure the page number is rolled back, so the next onListLoad asks for the
                // same page again instead of skipping it.
                informationListRequestModel.PageNo -= 1;
                Toast.makeText(context, context.getResources()
                        .getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The top spinner is stopped after both success and failure.
            swipeRefreshListView.setRefreshing(false);//停止刷新
            // The bottom loading state only changes for page loads after the first. A page shorter
            // than the page size (PageCount) is the last: the footer shows the completed text and
            // stops loading more.
            if (informationListRequestModel.PageNo != 1) {
                if (informationListDAL.returnState() == Constant.State_0.intValue()
                        && informationListDAL.returnInformationListMoudel().List.size() < informationListRequestModel.PageCount) {
                    swipeRefreshListView.setLoading(false);
                    swipeRefreshListView.setLoadCompleted(true);
                } else
                    swipeRefreshListView.setLoading(false);
            }
        }
    }

    /**
     * 顶部下拉刷新
     */
    @Override
    public void onRefresh() {
        Log.i(TAG, "typeId=" + typeId);
        informationListRequestModel.UserIDs = String.valueOf(globalVariablesp.getInt("UserID", -1));
        // Resetting to page 1 makes onPostExecute replace the list. Clearing the loading state
        // stops any bottom loading that was in progress.
        informationListRequestModel.PageNo = 1;
        swipeRefreshListView.setLoading(false);
        informationListRequestModel.TypeId = typeId;
        initData();
    }

    /**
     * 底部自动加载更多
     */
    @Override
    public void onListLoad() {
        informationListRequestModel.UserIDs = String.valueOf(globalVariablesp.getInt("UserID", -1));
        // Moves to the next page. onPostExecute rolls this back if the request fails.
        informationListRequestModel.PageNo += 1;
        informationListRequestModel.TypeId = typeId;
        initData();
    }
}
