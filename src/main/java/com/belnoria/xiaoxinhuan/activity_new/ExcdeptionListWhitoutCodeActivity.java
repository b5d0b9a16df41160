/*
 * Shows a paged message list for either the user or the current device, depending on the
 * "ExcdeptionListWhitoutCodeFromMark" preference, which sets both the request's Id/TypeID and the
 * title. Each load runs a new AsyncTaskExcdeptionListWhitoutCode over the shared request model.
 * Pulling down resets PageNo to 1, and pulling up reuses the PageNo left by the last load.
 * onPostExecute clears the list on page 1, appends the returned items, and advances PageNo only
 * when items came back. The first load shows a cancellable loading dialog, and cancelling it
 * cancels the running task.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.ExcdeptionListWhitoutCodeAdapter;
import com.belnoria.xiaoxinhuan.Logic.ExcdeptionListWhitoutCodeDAL;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeModel;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ExcdeptionListWhitoutCodeActivity extends BaseActivity {
    private Context context;
    private SharedPreferences globalVariablesp;
    private Dialog progressDialog;
    // 异步数据获取
    private AsyncTaskExcdeptionListWhitoutCode asyncTaskExcdeptionListWhitoutCode;

    private ExcdeptionListWhitoutCodeRequestModel excdeptionListWhitoutCodeRequestModel;
    private ExcdeptionListWhitoutCodeDAL excdeptionListWhitoutCodeDAL;

    private boolean IsFirst = true;
    private PullToRefreshListView mPullRefreshListView;
    private ExcdeptionListWhitoutCodeAdapter excdeptionListWhitoutCodeAdapter;
    private ArrayList<ExcdeptionListWhitoutCodeModel> excdeptionListWhitoutCodeModelList;
    private ImageView BackImageView;
    private TextView TitleText;


    @Override
    protected void processClick(View view) {

    }

    @Override
    public void init() {
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        context = this;
        excdeptionListWhitoutCodeModelList = new ArrayList<ExcdeptionListWhitoutCodeModel>();
        asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
        excdeptionListWhitoutCodeRequestModel = new ExcdeptionListWhitoutCodeRequestModel();
        // "UserMessage" sends the user ID with LoginType_User, and "DeviceMessage" sends the saved
        // device ID with LoginType_Device. Any other value leaves Id and TypeID unset by this
        // code.
        if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")) {
            excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("UserID", -1);
            excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_User;
        } else if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")) {
            excdeptionListWhitoutCodeRequestModel.Id = globalVariablesp.getInt("DeviceID", -1);
            excdeptionListWhitoutCodeRequestModel.TypeID = Constant.LoginType_Device;
        }


        // These fields go with every page request; missing values fall back to -1 or "".
        excdeptionListWhitoutCodeRequestModel.UserID = globalVariablesp.getInt("UserID", -1);
        excdeptionListWhitoutCodeRequestModel.DataCode = globalVariablesp.getString("DataCode", "");
        excdeptionListWhitoutCodeRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        excdeptionListWhitoutCodeDAL = new ExcdeptionListWhitoutCodeDAL();
    }

    @Override
    public void initView() {
        ToolsClass toolsClass = new ToolsClass();
        progressDialog = toolsClass.createLoadingDialog(ExcdeptionListWhitoutCodeActivity.this, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the current task. A cancelled AsyncTask does not run
        // onPostExecute, so its results are not applied.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskExcdeptionListWhitoutCode.cancel(true);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Flips the library's current setting rather than setting a fixed value.
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());

        // BOTH enables pull-down and pull-up refresh, which the listener below tells apart with
        // getCurrentMode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        excdeptionListWhitoutCodeAdapter = new ExcdeptionListWhitoutCodeAdapter(context, excdeptionListWhitoutCodeModelList);

        mPullRefreshListView.setAdapter(excdeptionListWhitoutCodeAdapter);


        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);


                // Pulling down restarts at page 1, so the handler will clear the list. Pulling up
                // leaves PageNo as the last load advanced it, so the next page is appended.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
                    excdeptionListWhitoutCodeRequestModel.PageNo = 1;
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {

                }
                try {
                    // Cancels any earlier task before starting a new one, so only the newest
                    // load's onPostExecute runs; exceptions from cancel are ignored.
                    asyncTaskExcdeptionListWhitoutCode.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();

                asyncTaskExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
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


        TitleText = (TextView) findViewById(R.id.main_title_text);
        TitleText.setVisibility(View.VISIBLE);
        if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("UserMessage")) {
            TitleText.setText(context.getResources().getString(R.string.LeftMenu_Message));
        } else if (globalVariablesp.getString("ExcdeptionListWhitoutCodeFromMark", "").equals("DeviceMessage")) {
            TitleText.setText(context.getResources().getString(R.string.Product_AlarmInformation));
        }


    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // First load; unlike the pull refreshes, it shows the loading dialog.
        asyncTaskExcdeptionListWhitoutCode = new AsyncTaskExcdeptionListWhitoutCode();
        asyncTaskExcdeptionListWhitoutCode.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.excdeption_list_whitout_code_view;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Until the first successful load clears IsFirst, the loading dialog is shown on resume
        // while a load is still running.
        if (IsFirst && asyncTaskExcdeptionListWhitoutCode.getStatus() == AsyncTask.Status.RUNNING
                && !asyncTaskExcdeptionListWhitoutCode.isCancelled()) {
            progressDialog.show();
        }
        super.onResume();
    }

    class AsyncTaskExcdeptionListWhitoutCode extends AsyncTask<Integer, String, String> {
        /**
         * Each task keeps its own DAL, so a cancelled earlier task cannot change the state that a
         * later task's handler reads.
         */
        private ExcdeptionListWhitoutCodeDAL taskDAL;

        @Override
        protected String doInBackground(Integer... params) {
            try {
                // Waits 300 ms before the request. cancel(true) interrupts the wait, but the
                // interruption is swallowed and the request still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            // onPostExecute copies this task's DAL into the shared field before reading it.
            taskDAL = new ExcdeptionListWhitoutCodeDAL();
            String resultString = taskDAL.ExcdeptionListWhitoutCode(excdeptionListWhitoutCodeRequestModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            excdeptionListWhitoutCodeDAL = taskDAL;

            if (!resultString.equals("NetworkError")) {
                // Only State_0 and State_100 change the list; other states still notify the
                // adapter and end the pull.
                if (excdeptionListWhitoutCodeDAL.returnState() == Constant.State_0.intValue() || excdeptionListWhitoutCodeDAL.returnState() == Constant.State_100.intValue()) {

                    IsFirst = false;
                    // Example: page 1 returning 10 items gives a list of 10 and PageNo 2. A pull
                    // up that then returns 0 items appends nothing and keeps PageNo at 2, so the
                    // same page is asked for again next time.
                    if (excdeptionListWhitoutCodeRequestModel.PageNo == 1) {
                        excdeptionListWhitoutCodeModelList.clear();
                    }

                    excdeptionListWhitoutCodeModelList.addAll(excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items);


                    if (excdeptionListWhitoutCodeDAL.returnExcdeptionListWhitoutCodeReturnModel().Items.size() > 0) {
                        excdeptionListWhitoutCodeRequestModel.PageNo++;
                    }
                }
                excdeptionListWhitoutCodeAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Errors from onRefreshComplete are ignored, and the dialog is dismissed after every
            // load that reaches onPostExecute, whether it succeeded or not.
            try {
                mPullRefreshListView.onRefreshComplete();
            } catch (Exception e) {
            }
            progressDialog.dismiss();
        }
    }
}
