/*
 * Shows a pull-to-refresh, load-more list of messages, fetched a page at a time for either the
 * logged-in user or a device. init builds one request model from the shared preferences. onRefresh
 * resets it to page 1 and empties the list, onListLoad moves to the next page, and both start a
 * fetch through getData. Each fetch runs in an AsyncTaskExcdeptionListWhitoutCode, whose
 * onPostExecute swaps in its DAL, appends the returned items to the shared list, and stops the
 * refresh spinner or the load-more footer depending on PageNo.
 */
package com.belnoria.xiaoxinhuan.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Adapter.ExcdeptionListWhitoutCodeAdapter;
import com.belnoria.xiaoxinhuan.Logic.ExcdeptionListWhitoutCodeDAL;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeModel;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.mylhyl.crlayout.SwipeRefreshAdapterView;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.mylhyl.crlayout.internal.LoadConfig;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AlertMessageFragment extends SupperBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshAdapterView.OnListLoadListener {

    private Context context;
    private SharedPreferences globalVariablesp;


    private ImageView BackImageView;
    private TextView TitleText;

    private SwipeRefreshListView mPullRefreshListView;


    //无编码大类消息
    private AsyncTaskExcdeptionListWhitoutCode asyncTaskExcdeptionListWhitoutCode;
    private ExcdeptionListWhitoutCodeRequestModel excdeptionListWhitoutCodeRequestModel;
    private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;
    private ArrayList<ExcdeptionListWhitoutCodeModel> excdeptionListWhitoutCodeModelList;
    private ExcdeptionListWhitoutCodeAdapter excdeptionListWhitoutCodeAdapter;


    private boolean IsFirst = true;


    @Override
    protected void init() {
        super.init();
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", context.MODE_PRIVATE);


        excdeptionListWhitoutCodeModelList = new ArrayList<ExcdeptionListWhitoutCodeModel>();
        // Created up front so that getData can cancel, and onListLoad can check the status of, a
        // task before any fetch has run.
        asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
        excdeptionListWhitoutCodeRequestModel = new ExcdeptionListWhitoutCodeRequestModel();
        // A mark of UserMessage sends the user id with the user login type, and DeviceMessage
        // sends the device id with the device type. With any other mark, Id and TypeID stay as the
        // new model set them. Missing ids read as -1 and missing strings as empty.
        if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")) { //消息大类－》用户Id


            excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("UserID", -1);
            excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_User;
        } else if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")) {//消息大类－》设备Id

            excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("DeviceID", -1);
            excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_Device;
        }
        excdeptionListWhitoutCodeRequestModel.UserID = globalVariablesp.getInt("UserID", -1);
        excdeptionListWhitoutCodeRequestModel.DataCode = globalVariablesp.getString("DataCode", "");
        excdeptionListWhitoutCodeRequestModel.Token = globalVariablesp.getString("Access_Token", "");

        // Replaced by each finished task's own DAL in onPostExecute.
        excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView() {

        mPullRefreshListView = (SwipeRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.getSwipeRefreshLayout().setColorSchemeResources(R.color.Color_Blue_Deep);
        mPullRefreshListView.setEnabled(true);
        mPullRefreshListView.setLoadAnimator(true);
        LoadConfig loadConfig = mPullRefreshListView.getLoadConfig();
        loadConfig.setLoadText(getString(R.string.app_Loding));
        loadConfig.setLoadTextColor(Color.BLACK);
        loadConfig.setLoadCompletedText(getString(R.string.no_more));


        // The adapter holds the same list object that onRefresh clears and onPostExecute fills, so
        // notifyDataSetChanged is enough to redraw it.
        excdeptionListWhitoutCodeAdapter = new ExcdeptionListWhitoutCodeAdapter(context, excdeptionListWhitoutCodeModelList);
        mPullRefreshListView.setAdapter(excdeptionListWhitoutCodeAdapter);
        // Posted to the view's message queue, so the spinner is switched on after this setup
        // returns rather than during it.
        mPullRefreshListView.post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.setRefreshing(true);
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")) {        //用户消息大类


        } else if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")) {    //远程见控消息大类

        }

    }

    public void getData() {


        // Cancelling a finished or never-started task does nothing; a running one is interrupted.
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its response is
        // never appended or used to stop the indicators. A fresh task is needed because an
        // AsyncTask runs only once, and each call makes a new cached thread pool to run it.
        asyncTaskExcdeptionListWhitoutCode.cancel(true);
        asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
        asyncTaskExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());


    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {

        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnListLoadListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_message;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRefresh() {
        {

            excdeptionListWhitoutCodeModelList.clear();
            excdeptionListWhitoutCodeAdapter.notifyDataSetChanged();
            // PageNo 1 is what makes onPostExecute stop the top spinner rather than the footer.
            // setLoading(false) first ends any footer load already showing.
            excdeptionListWhitoutCodeRequestModel.PageNo = 1;
            mPullRefreshListView.setLoading(false);
            getData();

        }
    }

    @Override
    public void onListLoad() {
        // This reads the result of the last fetch. The page number only advances when that page
        // had items; an empty page is asked for again. Nothing is loaded while a fetch still runs.
        if (asyncTaskExcdeptionListWhitoutCode.getStatus() == AsyncTask.Status.RUNNING) {
            // No new fetch starts here, so the footer is turned off. The running task's
            // onPostExecute will update the list.
            mPullRefreshListView.setLoading(false);
            return;
        }
        if (excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() > 0) {
            excdeptionListWhitoutCodeRequestModel.PageNo++;
        }
        getData();

    }


    class AsyncTaskExcdeptionListWhitoutCode extends AsyncTask<Integer, String, String> {

        private final ExcdeptionListWhitoutCodeDAL dal = new ExcdeptionListWhitoutCodeDAL();

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Pauses one second before every request. An interrupt from getData's cancel ends
                // the pause early and the exception is dropped, so the request still goes out.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // Each fetch uses its own DAL, which onPostExecute stores, so onListLoad and
            // onPostExecute read the latest completed response.
            return dal.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeRequestModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Stored before any check, so this response, failed or not, is what the code below and
            // the next onListLoad read.
            excdeptionListWhitoutCodeDAL = dal;
            if (!resultString.equals("NetworkError")) {
                // Only Constant.State_0 or State_100 appends items. Other states leave the list as
                // it was but still redraw it.
                if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0 || excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100) {
                    IsFirst = false;



                    // Items are appended, so pages build up until onRefresh clears the list.
                    excdeptionListWhitoutCodeModelList.addAll(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items);
                }

                excdeptionListWhitoutCodeAdapter.notifyDataSetChanged();


            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }

            // Page 1 came from a refresh, so the top spinner is stopped. Later pages stop the
            // load-more footer instead. A later page shorter than the page size (PageCount) is
            // the last: the footer is marked completed and shows the no_more text.
            if (excdeptionListWhitoutCodeRequestModel.PageNo == 1) {
                mPullRefreshListView.setRefreshing(false);
            } else {
                // Example: with PageCount 10, a third page of 4 items marks the footer completed,
                // while a full page of 10 only stops it. A network error on a later page never
                // marks completion, so another load can be tried.
                if (!resultString.equals("NetworkError")
                        && excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() < excdeptionListWhitoutCodeRequestModel.PageCount) {
                    mPullRefreshListView.setLoading(false);
                    mPullRefreshListView.setLoadCompleted(true);
                } else {
                    mPullRefreshListView.setLoading(false);
                }
            }


        }

    }


}
