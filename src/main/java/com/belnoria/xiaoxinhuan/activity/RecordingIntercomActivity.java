/*
 * Drives a push-to-talk voice message screen for one device. It pages a server-side voice list
 * into a pull-to-refresh list, records AMR clips from the microphone while a button is held,
 * uploads them as Base64, and lets the user check entries and delete them. Holding the record
 * button starts a MediaRecorder and a one-second Timer whose ticks post to the main-thread
 * handler, which counts down from 10 and stops and uploads by itself at zero; releasing earlier
 * stops and uploads unless the finger was dragged out of the button. Server calls run in
 * AsyncTasks whose onPostExecute updates warmModelList, the list shared with the adapter, and then
 * recomputes time labels in list order through the TimestampLong anchor. A receiver, registered in
 * onResume and unregistered in onPause, clears play flags when playback ends and fetches pushed
 * voices for the current device.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnoria.xiaoxinhuan.Adapter.VoiceListAdapter;
import com.belnoria.xiaoxinhuan.Logic.DeleteFileByIdsDAL;
import com.belnoria.xiaoxinhuan.Logic.GetVoiceDAL;
import com.belnoria.xiaoxinhuan.Logic.GetVoiceListDAL;
import com.belnoria.xiaoxinhuan.Logic.VoiceUploadDAL;
import com.belnoria.xiaoxinhuan.Model.DeleteFileByIdsRequestModel;
import com.belnoria.xiaoxinhuan.Model.VoiceFilesModel;
import com.belnoria.xiaoxinhuan.Model.VoiceModel;
import com.belnoria.xiaoxinhuan.Model.VoiceRequestModel;
import com.belnoria.xiaoxinhuan.Model.VoiceUploadModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class RecordingIntercomActivity extends Activity {
    private SharedPreferences globalVariablesp;
    /**
     * Target device id; -1 means none was given, and onCreate then falls back to the stored
     * preference.
     */
    private Integer DeviceID = -1;
    private Context context;
    private AsyncRecordVoice asyncRecordVoice;
    private VoiceUploadModel voiceUploadModel;
    private VoiceUploadDAL voiceUploadDAL;
    // 控件对象
    private ImageView leftBtn, TitleRightImage; // 返回按钮、删除按钮
    private ImageView Voice_Cancle_Image, Voice_Size_ImageView;// 录音控制
    private TextView tittleCenterTxt, LuYinTime, LuYin_TextView;
    private LinearLayout LuYinBtn, Voice_LinearLayout;
    private RelativeLayout Voice_RelativeLayout, delete_RelativeLayout, ButtomRelativeLayout;
    private TextView Voice_Tips_Text;
    /**
     * Touches on the record button are handled only while OrderMark is empty; base64YingPin holds
     * the encoded clip that AsyncRecordVoice sends.
     */
    private String OrderMark = "", base64YingPin;
    private File dir;
    /**
     * filePath is reassigned on each recording to the device-specific directory; fileAudioName is
     * the base name of the current clip and is also sent as the upload IdentityID.
     */
    private String filePath, fileAudioName;
    // 录音控制
    private MediaRecorder mediaRecorder;
    private File fileAudio;
    private Timer timer;
    private TimerTask task;
    /**
     * Pixels above the top edge of the record button that a finger must move before the gesture
     * counts as cancel.
     */
    private static final int CANCLE_DANSTANCE = 60;
    /**
     * Backing list shared by the adapter and every AsyncTask here; older pages are inserted at
     * index 0, while uploaded and pushed clips are appended.
     */
    private ArrayList<VoiceModel> warmModelList;
    private AsyncTaskGetVoiceList asyncTaskGetVoiceList;
    /**
     * PageNo is the next page to request and advances only after a non-empty page; PageCount is
     * the page size.
     */
    private int PageNo = 1, PageCount = 10;// 请求页码参数
    /**
     * When true, the next list update scrolls to the last row; it is set back to false after each
     * such scroll.
     */
    private Boolean showButtom = true;// 是否显示底部
    private VoiceRequestModel voiceRequestModel; // 数据请求对象
    private GetVoiceListDAL getVoiceListDAL; // 数据请求参数
    private VoiceListAdapter voiceListAdapter; // 数据控制器
    private PullToRefreshListView mPullRefreshListView;// 控件数据
    // 加载提示框
    private Dialog mProgressDialog;
    private TextView deleteText;// 删除按钮
    private DeleteFileByIdsRequestModel deleteFileByIdsRequestModel;
    private DeleteFileByIdsDAL deleteFileByIdsDAL; // 数据请求参数

    /**
     * Time of the last item that got a visible time label; the label methods compare against it to
     * hide labels within 5 minutes, and it is reset to null before each full relabel.
     */
    private Long TimestampLong = null;
    private int orderMark = -1;// 操作指令变量
    private AsyncTaskGetVoiceByFileId asyncTaskGetVoiceByFileId; // 通过FileID查询语音对象
    private GetVoiceDAL getVoiceDAL;
    private VoiceFilesModel voiceFilesModel;
    private IntentFilter filter;
    // 声明receiver对象
    private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;

    /**
     * Seconds left in the 10-second recording countdown; the value 10 also marks that no countdown
     * tick is pending handling.
     */
    private int recLen = 10;
    /**
     * Timer ticks since recording began, sent as the clip length; the first tick fires
     * immediately, so it is 1 right after the start.
     */
    private int recordLeng = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_intercon_view);
        context = RecordingIntercomActivity.this;
        // 获取偏好设置
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        try {
            // The intent extra takes priority; -1 (missing) falls through to the stored DeviceID
            // below.
            DeviceID = getIntent().getIntExtra("DeviceID", -1);
        } catch (Exception e) {
            DeviceID = globalVariablesp.getInt("DeviceID", -1);
        }
        if (DeviceID == -1)
            DeviceID = globalVariablesp.getInt("DeviceID", -1);
        // 初始化数据请求对象
        asyncRecordVoice = new AsyncRecordVoice();
        // The upload task above is created idle so that the dialog's cancel listener and
        // shangchuang can call cancel on it before any upload has run.
        voiceUploadDAL = new VoiceUploadDAL();
        voiceUploadModel = new VoiceUploadModel();
        // Token, IMEI and user id are read once here; later preference changes are not picked up
        // while this activity lives.
        voiceUploadModel.Token = globalVariablesp.getString("Access_Token", "");
        voiceUploadModel.SerialNumber = globalVariablesp.getString("IMEI", "");// 设备编号
        voiceUploadModel.UserId = globalVariablesp.getInt("UserID", -1);

        // 语音列表
        asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
        warmModelList = new ArrayList<VoiceModel>();
        getVoiceListDAL = new GetVoiceListDAL();
        voiceRequestModel = new VoiceRequestModel();
        voiceRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
        voiceRequestModel.Token = globalVariablesp.getString("Access_Token", "");

        deleteFileByIdsDAL = new DeleteFileByIdsDAL(context);
        deleteFileByIdsRequestModel = new DeleteFileByIdsRequestModel();
        deleteFileByIdsRequestModel.Token = globalVariablesp.getString("Access_Token", "");
        deleteFileByIdsDAL.setOnDeleteFileByIdsListener(deleteFileByIdsListener);

        // A non-empty PushIMEI overrides IMEI as the device whose voices are listed.
        if (globalVariablesp.getString("PushIMEI", "").equals("")) {
            voiceRequestModel.Imei = globalVariablesp.getString("IMEI", "");// 设备编号
        } else {
            voiceRequestModel.Imei = globalVariablesp.getString("PushIMEI", "");// 设备编号
        }
        // Both actions go to NoticeVoiceServiceEnd_Receiver, which is registered only between
        // onResume and onPause.
        filter = new IntentFilter();
        filter.addAction("NoticeVoiceService_End");
        filter.addAction("VoicePush_Action");
        noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();
        // -----------------------------------------------------
        asyncTaskGetVoiceByFileId = new AsyncTaskGetVoiceByFileId();
        // The idle by-FileId task created just above lets onPause cancel it even if no push has
        // arrived.
        getVoiceDAL = new GetVoiceDAL();
        voiceFilesModel = new VoiceFilesModel();
        voiceFilesModel.Token = globalVariablesp.getString("Access_Token", "");
        // -----------------------------------------------------
        getView();
        mPullRefreshListView.demo();
        // getView must run before this load, because onPostExecute uses the adapter, list view and
        // dialog it creates; the first page scrolls to the bottom because showButtom starts true.
        asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
        asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());
        // Shown after the task starts; the task's onPostExecute dismisses it whatever the result.
        mProgressDialog.show();
    }

    // 初始化控件
    private void getView() {
        // 初始化语音文件路径
        ToolsClass tc = new ToolsClass();
        // The base voice directory is created with mkdir, which makes only the last level of the
        // path.
        filePath = ToolsClass.getVoiceFirstDirectoryPath();
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Log.i("filePath", filePath + "");
        // 初始化提示框
        tc = new ToolsClass();
        mProgressDialog = tc.createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        // 设置可以取消
        mProgressDialog.setCancelable(true);
        // Cancelling the dialog cancels only a pending upload; a cancelled AsyncTask skips
        // onPostExecute, so that result is dropped, while list and delete requests keep running.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    asyncRecordVoice.cancel(true);
                } catch (Exception e) {
                }
            }
        });
        // 标题中间
        tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_left);
        tittleCenterTxt.setText(context.getResources().getString(R.string.Message_SoundRecordings));
        tittleCenterTxt.setVisibility(View.VISIBLE);

        // 左上角返回按钮
        leftBtn = (ImageView) findViewById(R.id.main_title_button_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.app_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 删除语音
        TitleRightImage = (ImageView) findViewById(R.id.main_title_button_right);
        TitleRightImage.setVisibility(View.VISIBLE);
        TitleRightImage.setImageResource(R.drawable.app_delete);
        TitleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDeleteState true means this tap enters delete mode (adapter mode "2", delete
                // bar shown); false means it returns to normal mode. The flag flips after every
                // tap.
                if (isDeleteState) {
                    voiceListAdapter.SetModel("2"); // 告诉控制器需要更改为删除模式
                    voiceListAdapter.updateListView(warmModelList);
                    delete_RelativeLayout.setVisibility(View.VISIBLE);
                    ButtomRelativeLayout.setVisibility(View.INVISIBLE);
                } else {
                    voiceListAdapter.SetModel("1"); // 告诉控制器需要更改为普通模式
                    voiceListAdapter.updateListView(warmModelList);
                    delete_RelativeLayout.setVisibility(View.GONE);
                    ButtomRelativeLayout.setVisibility(View.VISIBLE);
                }
                isDeleteState = !isDeleteState;
            }
        });

        // 初始化控件
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // 设置Adapter
        voiceListAdapter = new VoiceListAdapter(context, warmModelList);
        // The adapter calls back here when rows change, so the delete button's enabled state
        // follows the check marks.
        voiceListAdapter.setRefreshListener(new VoiceListAdapter.Refresh() {
            @Override
            public void onRefreshListener() {
                voiceListAdapter.updateListView(warmModelList);
                setdeleteButtonState(warmModelList);
            }
        });
        mPullRefreshListView.setAdapter(voiceListAdapter);

        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                voiceListAdapter.notifyDataSetChanged(); // 刷新播放进度条
            }
        });
        // 刷新监听
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新刷新显示日期
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Any refresh also leaves delete mode, restoring the title, the bottom bar and
                // isDeleteState = true, before the list is reloaded.
                voiceListAdapter.SetModel("1"); // 告诉控制器需要更改为普通模式
                voiceListAdapter.updateListView(warmModelList);

                tittleCenterTxt.setText(context.getResources().getString(R.string.Message_SoundRecordings));
                delete_RelativeLayout.setVisibility(View.GONE);
                ButtomRelativeLayout.setVisibility(View.VISIBLE);
                isDeleteState = true;

                // Pulling down keeps PageNo, so the next page is fetched and inserted ahead of the
                // loaded items; pulling up restarts from page 1, which clears the list when the
                // result arrives.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
                    // 下拉刷新
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
                    // 上拉刷新时，将加载页码重新设置为1
                    PageNo = 1;
                }
                // A load still running is cancelled so its onPostExecute does not also change the
                // list; each reload needs a fresh task because an AsyncTask can execute only once.
                try {
                    asyncTaskGetVoiceList.cancel(true);
                } catch (Exception e) {

                }
                asyncTaskGetVoiceList = new AsyncTaskGetVoiceList();
                asyncTaskGetVoiceList.executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        // 设置上拉刷新可用
        mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
        // Both settings toggle the current values: scrolling-while-refreshing is inverted, and the
        // mode becomes PULL_FROM_START if it was BOTH, otherwise BOTH.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH
                ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

        // 语音录制面板
        Voice_RelativeLayout = (RelativeLayout) findViewById(R.id.Voice_RelativeLayout);
        Voice_Cancle_Image = (ImageView) findViewById(R.id.Voice_Cancle_Image);// 取消上传
        Voice_LinearLayout = (LinearLayout) findViewById(R.id.Voice_LinearLayout);
        Voice_Size_ImageView = (ImageView) findViewById(R.id.Voice_Size_ImageView);// 音量动画
        Voice_Tips_Text = (TextView) findViewById(R.id.Voice_Tips_Text);// 提示
        LuYin_TextView = (TextView) findViewById(R.id.LuYin_TextView);// 提示
        LuYinBtn = (LinearLayout) findViewById(R.id.LuYinBtn); // 录音按钮
        LuYinBtn.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // All touch events are ignored while OrderMark is non-empty.
                if (OrderMark.equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Voice_RelativeLayout.setVisibility(View.VISIBLE);
                        LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_End));
                        LuYinBtn.setBackgroundResource(R.drawable.rectangle_grey_shallow);
                        // Resets the countdown to 10 seconds and the elapsed length to 0 before
                        // startAudio schedules the timer.
                        recLen = 10; // 录音时间
                        recordLeng = 0; // 录音时长
                        setView(); // 设置录音显示时间
                        startAudio(); // 开始录音

                        // 取消语音播放
                        new AsyncTaskStopPlay().executeOnExecutor(Executors.newCachedThreadPool());
                    }
                    // Coordinates are relative to the button: leaving its left or right edge, or
                    // moving more than 60 px above its top, switches to the cancel prompt, and
                    // coming back restores it. The LuYin_TextView text set here is what ACTION_UP
                    // checks to decide on uploading.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getX() <= 0 || event.getY() <= -CANCLE_DANSTANCE
                                || event.getX() >= LuYinBtn.getWidth()) {
                            LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Cancel));

                            Voice_LinearLayout.setVisibility(View.INVISIBLE);
                            Voice_Cancle_Image.setVisibility(View.VISIBLE);
                            Voice_Tips_Text.setText(context.getResources().getString(R.string.Message_SoundRecordings_UpRelease));
                            Voice_Tips_Text.setBackground(context.getResources().getDrawable(R.drawable.rectangle_red));
                        } else {
                            LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_End));
                            Voice_LinearLayout.setVisibility(View.VISIBLE);
                            Voice_Cancle_Image.setVisibility(View.INVISIBLE);
                            Voice_Tips_Text.setText(context.getResources().getString(R.string.Message_SoundRecordings_Up));
                            Voice_Tips_Text.setBackground(null);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // recLen equal to 10 means the handler already stopped and uploaded at
                        // zero (or no tick has run), so the release does not stop or upload a
                        // second time. Example: auto-stop at zero resets recLen to 10, and the
                        // later release only restores the button.
                        if (recLen != 10) {
                            Voice_RelativeLayout.setVisibility(View.GONE);
                            // recLen above 0 means the countdown is still running, so the timer
                            // and recorder are stopped here; at 0 the handler has done that
                            // itself.
                            if (recLen > 0) {
                                try {
                                    timer.cancel();
                                    task.cancel();
                                } catch (Exception e) {
                                }
                                stopAudion();
                                recLen = 10;
                                setView();
                            }
                            // 未取消时上传录音
                            if (LuYin_TextView.getText().toString().equals(context.getResources().getString(R.string.Message_SoundRecordings_End))) {
                                shangchuang(fileAudio);
                            }
                        }
                        LuYin_TextView.setText(context.getResources().getString(R.string.Message_SoundRecordings_Start));
                        LuYinBtn.setBackgroundResource(R.drawable.rectangle_white);
                    }
                }
                // Consuming every event keeps ACTION_MOVE and ACTION_UP arriving after
                // ACTION_DOWN.
                return true;
            }
        });
        LuYinTime = (TextView) findViewById(R.id.LuYinTime);// 录音时间


        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one greater than list indexes here, so position 1 toggles
                // warmModelList index 0; the tap flips isCheck in any mode.
                warmModelList.get(position - 1).isCheck = !warmModelList.get(position - 1).isCheck;
                voiceListAdapter.updateListView(warmModelList);
                setdeleteButtonState(warmModelList);
            }
        });
        ButtomRelativeLayout = (RelativeLayout) findViewById(R.id.ButtomRelativeLayout);
        // 底部删除按钮
        delete_RelativeLayout = (RelativeLayout) findViewById(R.id.DeleteButtomRelativeLayout);
        deleteText = (TextView) findViewById(R.id.deletebutton);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.show();
                deleteFileByIdsRequestModel.FileIds = getDeleteIDs(warmModelList);
                deleteFileByIdsDAL.deleteFileByIds(deleteFileByIdsRequestModel);
            }
        });

        setView();
    }

    /**
     * The loop stops at the first checked item because only whether any item is checked matters;
     * with none checked the button is greyed and made unclickable.
     */
    private void setdeleteButtonState(ArrayList<VoiceModel> warmModelList) {
        ArrayList<VoiceModel> warmModelListDelete = new ArrayList<VoiceModel>();
        for (int i = 0; i < warmModelList.size(); i++) {
            if (warmModelList.get(i).isCheck) {
                warmModelListDelete.add(warmModelList.get(i));
                break;
            }
        }
        if (warmModelListDelete.size() > 0) {
            deleteText.setBackgroundResource(R.drawable.rectangle_blue);
            deleteText.setClickable(true);
        } else {
            deleteText.setBackgroundResource(R.drawable.rectangle_grey_deep);
            deleteText.setClickable(false);
        }
    }

    /**
     * Joins the FileIds of checked items with commas in list order, e.g. checked ids 12 and 7 give
     * "12,7"; with nothing checked it returns an empty string.
     */
    private String getDeleteIDs(ArrayList<VoiceModel> warmModelList) {
        String IDs = "";
        for (int i = 0; i < warmModelList.size(); i++) {
            if (warmModelList.get(i).isCheck) {
                int FileId = warmModelList.get(i).FileId;
                IDs += FileId + ",";
            }
        }
        // 去掉末尾的逗号
        if (IDs.endsWith(",")) {
            IDs = IDs.substring(0, IDs.length() - 1);
        }
        Log.i("Test", IDs);
        return IDs;
    }

    /**
     * Starts true, matching normal mode, so the first tap on the delete icon switches into delete
     * mode.
     */
    private boolean isDeleteState = true;

    /**
     * Collects the checked items so the delete listener can remove them from warmModelList once
     * the server confirms.
     */
    private ArrayList<VoiceModel> deleteList(ArrayList<VoiceModel> warmModelList) {
        ArrayList<VoiceModel> warmModelListDelete = new ArrayList<VoiceModel>();
        for (int i = 0; i < warmModelList.size(); i++) {
            if (warmModelList.get(i).isCheck) {
                warmModelListDelete.add(warmModelList.get(i));
            }
        }
        return warmModelListDelete;
    }

    /**
     * Runs on the main thread and receives the what=10 messages that the recording TimerTask posts
     * once a second from the Timer thread, so all countdown view changes happen here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 定时器每秒回调
                case 10:
                    // recLen reaches 0 on the tenth tick, about 9 seconds after the start since
                    // the first tick is immediate; recordLeng is then 10, and the clip is stopped
                    // and uploaded without waiting for release.
                    if (recLen == 0) {
                        Toast.makeText(context, R.string.Message_SoundRecordings_Long, Toast.LENGTH_SHORT).show();
                        Voice_RelativeLayout.setVisibility(View.GONE);
                        try {
                            timer.cancel();
                            task.cancel();
                            stopAudion();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Resetting to 10 makes the later ACTION_UP skip its stop-and-upload
                        // branch.
                        recLen = 10;
                        if (LuYin_TextView.getText().toString().equals(context.getResources().getString(R.string.Message_SoundRecordings_End))) {
                            shangchuang(fileAudio);
                        }
                    }
                    setView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 设置录音剩余时间样式
    public void setView() {
        // Shows recLen as two digits: 9 becomes "09" and 10 stays "10".
        if (recLen < 10) {
            LuYinTime.setText("0" + recLen);
        } else {
            LuYinTime.setText(recLen + "");
        }
    }


    /**
     * Handles the delete response: "NetworkError" is the result for a failed request, and state
     * State_0 means success. Every path dismisses the loading dialog.
     */
    private DeleteFileByIdsDAL.DeleteFileByIdsListener deleteFileByIdsListener = new DeleteFileByIdsDAL.DeleteFileByIdsListener() {
        @Override
        public void onDeleteFileByIdsListener(String resultString) {
            if (!resultString.equals("NetworkError")) {
                int state = deleteFileByIdsDAL.returnState(resultString); // 请求回来的状态
                if (state == Constant.State_0.intValue()) {
                    // Checked items are removed only after the server reports success; the screen
                    // then returns to normal mode, as after a refresh.
                    warmModelList.removeAll(deleteList(warmModelList));
                    voiceListAdapter.updateListView(warmModelList);
                    mProgressDialog.dismiss();
                    voiceListAdapter.SetModel("1"); // 告诉控制器需要更改为普通模式
                    voiceListAdapter.updateListView(warmModelList);

                    tittleCenterTxt.setText(context.getResources().getString(R.string.Message_SoundRecordings));
                    delete_RelativeLayout.setVisibility(View.GONE);
                    ButtomRelativeLayout.setVisibility(View.VISIBLE);
                    isDeleteState = true;
                } else {
                    mProgressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.Messages_DeleteFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                mProgressDialog.dismiss();
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show(); // 网络异常
            }
        }
    };


    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转化为类似于微信的时间显示
     * 方法为： 计算显示日期与今天的天数差值（今天、昨天、更早），然后显示不同的格式
     */
    public String getTime(String user_time) {
        Log.i("getTime", "user_time=" + user_time);
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        // If parsing fails, d keeps the current time, so the entry is treated as today.
        try {
            d = sdf.parse(user_time);
        } catch (Exception e) {
        }
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(d.getTime());
        Calendar fromCal = Calendar.getInstance();
        fromCal.setTime(otherDay);
        fromCal.set(Calendar.HOUR_OF_DAY, 0);
        fromCal.set(Calendar.MINUTE, 0);
        fromCal.set(Calendar.SECOND, 0);
        fromCal.set(Calendar.MILLISECOND, 0);

        Calendar toCal = Calendar.getInstance();
        toCal.setTime(today);
        toCal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        toCal.set(java.util.Calendar.MINUTE, 0);
        toCal.set(java.util.Calendar.SECOND, 0);
        toCal.set(java.util.Calendar.MILLISECOND, 0);
        // Both dates are truncated to local midnight, so the difference counts calendar days: a
        // message from 23:50 yesterday viewed at 00:10 gives 1, not 0.
        int dayNumber = (int) ((toCal.getTime().getTime() - fromCal.getTime().getTime()) / (1000 * 60 * 60 * 24));
        // 0 gives an HH:mm label, 1 gives the same label after the yesterday string, and any other
        // value (older, or a future date) gives the dated format; each may be empty when within 5
        // minutes of the previous labelled item.
        switch (dayNumber) {
            case 0:
                result = getHourAndMin(d.getTime());
                break;
            case 1:
                result = getHourAndMin(d.getTime());
                // An empty result stays empty so a hidden label does not show the yesterday prefix
                // alone.
                if (result.equals(""))
                    result = "";
                else
                    result = context.getResources().getString(R.string.app_Yesterday) + result;
                break;
            default:
                result = getTime(d.getTime());
                break;
        }
        Log.i("getTime", "result=" + result);
        return result;
    }

    /**
     * 获取时分的格式化字符串，与上一条间隔不超过5分钟时返回空字符串
     */
    public String getHourAndMin(long time) {
        // With no anchor, the time is always shown and becomes the anchor.
        if (TimestampLong == null) {
            TimestampLong = time;
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(new Date(time));
        } else {
            Date timestamp = new Date(TimestampLong);
            Date otherDay = new Date(time);
            // 两个时间的间隔
            int difference = (int) ((otherDay.getTime() - timestamp.getTime()) / (1000 * 60));
            if (difference > 5) {
                TimestampLong = time;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                return sdf.format(new Date(time));
            } else {
                return "";
            }
        }

    }

    /**
     * 获取非今天、昨天的时间格式化字符串（跨年时带年份）
     */
    public String getTime(long time) {
        Date today = new Date(System.currentTimeMillis());
        Date otherDay = new Date(time);
        // A different year always gets the full "yyyy-MM-dd HH:mm" label and resets the anchor,
        // with no 5-minute check.
        if (today.getYear() != otherDay.getYear()) {
            TimestampLong = time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(new Date(time));
        } else {
            // Same year: "MM-dd HH:mm", hidden under the same rule as in getHourAndMin when within
            // 5 minutes of the anchor.
            if (TimestampLong != null) {
                // 两个时间的间隔
                int difference = (int) ((otherDay.getTime() - TimestampLong) / (1000 * 60));
                if (difference > 5) {
                    TimestampLong = time;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    return sdf.format(new Date(time));
                } else {
                    return "";
                }
            } else {
                TimestampLong = time;
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                return sdf.format(new Date(time));
            }

        }
    }

    private void startAudio() {
        ToolsClass tc = new ToolsClass();
        // Each recording goes into a per-device subdirectory of the voice folder.
        filePath = tc.getVoiceSecondDirectoryPath(DeviceID + "");
        dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Cancels any timer from an earlier recording; on the first call timer is null and the
        // resulting exception is swallowed.
        try {
            timer.cancel(); // 关闭定时器
            task.cancel(); // 关闭定时器
        } catch (Exception e) {
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                recLen--;
                recordLeng++;
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        // Period 1000 ms with no initial delay, so the first tick runs at once: recLen 10→9 and
        // recordLeng 0→1. The task changes both counters on the Timer thread and leaves display
        // work to handler.
        timer.schedule(task, 0, 1000);
        // -------------------------------------------
        ToolsClass tools = new ToolsClass(); // 生成对象
        // The file name is the tools-formatted current time plus the hardware serial, with an .amr
        // extension added below.
        fileAudioName = tools.getStringToday() + "-" + Build.SERIAL;
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs source, output format and encoder set in this order before
        // setOutputFile and prepare; AMR narrowband matches the .amr name.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath + "/" + fileAudioName + ".amr");
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // fileAudio is set only after start succeeds; the catch nulls it, so shangchuang skips
            // uploading a failed recording.
            fileAudio = new File(filePath + "/" + fileAudioName + ".amr");
            // 开始监控来判断声音大小
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            fileAudio = null;
            Toast.makeText(context, context.getResources().getString(R.string.Message_RecordFailure), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Main-thread handler used only to repeat the volume meter every SPACE milliseconds.
     */
    private final Handler mHandler = new Handler();
    /**
     * With BASE at 1, the ratio below is the raw peak amplitude.
     */
    private int BASE = 1;// 这里设置一次更新所的数据的大小，这里要注意这个值对分贝的影响
    private int SPACE = 100;// 更新间隔
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * 更新话筒状态
     */
    private void updateMicStatus() {
        if (mediaRecorder != null) {
            // getMaxAmplitude returns the peak since its previous call (0 to 32767), so each 100
            // ms pass measures the last interval. db = 20·log10(amplitude): 1000 gives 60 dB and
            // the first level image, 32767 gives about 90.3 dB and the ninth; 58 dB or less
            // (amplitude up to about 794) leaves the image unchanged.
            double ratio = (double) mediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            if ((db > 58) && (db <= 60)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_1);
            } else if ((db > 60) && (db <= 65)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_2);
            } else if ((db > 65) && (db <= 70)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_3);
            } else if ((db > 70) && (db <= 75)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_4);
            } else if ((db > 75) && (db <= 77)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_5);
            } else if ((db > 77) && (db <= 80)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_6);
            } else if ((db > 80) && (db <= 85)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_7);
            } else if ((db > 85) && (db <= 90)) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_8);
            } else if (db > 90) {
                Voice_Size_ImageView.setImageResource(R.drawable.voice_size_9);
            }
            Log.d("spl", "分贝值：" + db);
            // The meter reschedules itself only while mediaRecorder is non-null; once stopAudion
            // nulls it, the next run returns without posting again.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

    private void stopAudion() {
        if (mediaRecorder != null) {
            // stop can throw, for example when recording ended almost at once; release still runs
            // in the catch, and nulling the field makes later calls do nothing.
            try {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    // 上传录音
    private void shangchuang(File fileAudio) {
        // recordLeng counts timer ticks including the immediate first one, so a release before the
        // second tick (about one second) gives 1 and is rejected as too short.
        if (recordLeng < 2) {
            Toast.makeText(context, context.getResources().getString(R.string.Message_SoundRecordings_Short), Toast.LENGTH_SHORT).show();
        } else {
            if (fileAudio != null && fileAudio.isFile()) {
                ToolsClass tc = new ToolsClass();
                // The whole clip is Base64-encoded on the calling main thread before the upload
                // task starts.
                base64YingPin = tc.VoiceToBase64String(fileAudio);
                // An upload still in flight is cancelled so its onPostExecute does not run; the
                // new task reads the shared fields when it executes.
                try {
                    asyncRecordVoice.cancel(true);
                } catch (Exception e) {
                }
                asyncRecordVoice = new AsyncRecordVoice();
                asyncRecordVoice.executeOnExecutor(Executors.newCachedThreadPool());
                mProgressDialog.show();
            }
        }
    }

    // 上传录音返回
    class AsyncRecordVoice extends AsyncTask<Integer, String, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Fills the shared upload model from the finished recording; VoiceTime is the current
            // UTC time string.
            voiceUploadModel.Long = recordLeng + ""; // 录音时长
            voiceUploadModel.IdentityID = fileAudioName; // 录音标示
            voiceUploadModel.Command = base64YingPin; // 命令信息
            voiceUploadModel.VoiceTime = (new ToolsClass().getUTCTimeStr());// 当前UTC时间
            voiceUploadDAL = new VoiceUploadDAL();
            return voiceUploadDAL.VoiceUpload(voiceUploadModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                // The state comes from the same DAL instance that made the request, which
                // doInBackground stored in the field.
                int state = voiceUploadDAL.returnState();
                if (state == Constant.State_0.intValue()) {
                    Toast.makeText(context, context.getResources().getString(R.string.Message_RecordSuccess), Toast.LENGTH_SHORT).show();
                    // On success the clip is added locally rather than reloading the list; the
                    // entry uses the recording's own name, length and the current UTC time and is
                    // marked read.
                    VoiceModel voiceTempModel = new VoiceModel();
                    voiceTempModel.IdentityID = fileAudioName;
                    voiceTempModel.Long = recordLeng + "";
                    voiceTempModel.Created = (new ToolsClass()).getUTCTimeStr();
                    voiceTempModel.IsRead = true;
                    voiceTempModel.UserId = globalVariablesp.getInt("UserID", -1);
                    voiceTempModel.Avatar = globalVariablesp.getString("UserHeadImage", "");
                    warmModelList.add(voiceTempModel);
                    // Clearing the anchor makes the relabel pass start fresh from the first item.
                    TimestampLong = null;
                    new AsyncSetTime().executeOnExecutor(Executors.newCachedThreadPool());
                    // showButtom is forced true, so a successful upload always scrolls to the new
                    // last row.
                    showButtom = true;
                    if (showButtom) {
                        ((ListView) mPullRefreshListView.getRefreshableView()).setSelection(warmModelList.size());
                        showButtom = false;
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Message_RecordFailure), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show(); // 网络异常
            }
            mProgressDialog.dismiss();
        }
    }

    // 给集合中的数据赋时间值
    class AsyncSetTime extends AsyncTask<Integer, String, String> {
        /**
         * Does no background work; it only moves the relabel into onPostExecute on the main
         * thread, after the caller's current step.
         */
        @Override
        protected String doInBackground(Integer... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Labels are computed in list order on the UI thread, since each one depends on the
            // anchor left by the previous item.
            for (int i = 0; i < warmModelList.size(); i++) {
                // 时间转换
                warmModelList.get(i).VoiceTimeChange = getTime((new ToolsClass()).getStringToCal(warmModelList.get(i).Created));
            }
            voiceListAdapter.updateListView(warmModelList);
        }
    }

    // 加载更多数据
    class AsyncTaskGetVoiceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits 300 ms before the request; an interrupt from cancel(true) ends the wait
                // early, and the request still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            // Page parameters are read when the task runs, so a PageNo reset by pull-up before
            // this point is honoured.
            voiceRequestModel.pageNo = PageNo;
            voiceRequestModel.pageCount = PageCount;
            getVoiceListDAL = new GetVoiceListDAL();
            return getVoiceListDAL.VoiceFileListByTime(voiceRequestModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                int state = getVoiceListDAL.returnState(); // 返回请求结果
                if (state == Constant.State_0.intValue()) {
                    // Page 1 replaces the list; later pages are inserted at index 0, before the
                    // items already loaded.
                    if (PageNo == 1) { // 如果当前页码为第一页，则清除所有数据
                        warmModelList.clear();
                    }
                    warmModelList.addAll(0, getVoiceListDAL.returnVoiceReturnModel().Items);
                    TimestampLong = null;
                    new AsyncSetTime().executeOnExecutor(Executors.newCachedThreadPool());
                    // Only the first successful load scrolls to the bottom; later pages leave the
                    // scroll position alone.
                    if (showButtom) {
                        ((ListView) mPullRefreshListView.getRefreshableView()).setSelection(warmModelList.size()); // 设置listview显示在底部
                        showButtom = false;
                    }
                    // PageNo advances only when the page had items, so an empty page is requested
                    // again next time. Example: after pages 1 and 2 return items, PageNo is 3.
                    if (getVoiceListDAL.returnVoiceReturnModel().Items.size() > 0) {
                        PageNo = PageNo + 1;
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.app_LoadingFailure), Toast.LENGTH_SHORT).show(); // 加载失败
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show(); // 网络异常
            }
            // The dialog and the refresh indicator are closed on every outcome.
            mProgressDialog.dismiss();
            try {
                mPullRefreshListView.onRefreshComplete(); // 停止刷新
            } catch (Exception e) {

            }
        }
    }

    // 取消播放
    class AsyncTaskStopPlay extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Clears every IsPlay flag off the main thread, then stops NoticeVoiceService and
            // redraws, so starting a recording ends any playback.
            for (int i = 0; i < warmModelList.size(); i++) {
                warmModelList.get(i).IsPlay = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {
            // 取消服务
            Intent stopIntent = new Intent(context, NoticeVoiceService.class);
            try {
                context.stopService(stopIntent);
            } catch (Exception e) {
            }
            voiceListAdapter.updateListView(warmModelList);
        }
    }

    // 进入后台
    @Override
    protected void onPause() {
        // Paired with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws, so the two calls must stay in these paired methods.
        unregisterReceiver(noticeVoiceServiceEnd_Receiver);// 解除注册接收器
        try {
            Intent intent = new Intent(context, NoticeVoiceService.class);
            context.stopService(intent);
        } catch (Exception e) {
        }
        voiceListAdapter.stopAnimation();
        // 停止加载语音列表
        asyncTaskGetVoiceList.cancel(true);
        // 停止通过FileID查询语音
        asyncTaskGetVoiceByFileId.cancel(true);
        // 停止录音计时
        try {
            // The countdown timer stops here, while the recorder is released only by stopAudion in
            // onDestroy.
            timer.cancel(); // 关闭定时器
            task.cancel(); // 关闭定时器
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the MediaRecorder if a recording is still open.
        stopAudion();
        super.onDestroy();
    }

    // 重新进入页面
    @Override
    protected void onResume() {
        // 注册接收者
        registerReceiver(noticeVoiceServiceEnd_Receiver, filter);
        super.onResume();
    }

    // 声明receiver类
    public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Playback-end broadcasts carry VoiceIdentityID and VoiceURL, which reach the task as
            // params[0] and params[1].
            if (action.equals("NoticeVoiceService_End")) {
                Log.i("mediaPlayer", "VoiceURL=" + intent.getStringExtra("VoiceIdentityID"));
                new AsyncTaskNoticeVoiceService_End().executeOnExecutor(Executors.newCachedThreadPool(), intent.getStringExtra("VoiceIdentityID"),
                        intent.getStringExtra("VoiceURL"));// 更新播放结束的语音状态
                Log.i("mediaPlayer", "接收到播放结束，更新列表");
            } else if (action.equals("VoicePush_Action")) {
                // 通过FileID查询语音
                if (intent.getIntExtra("DeviceID", 0) == globalVariablesp.getInt("DeviceID", 0)) {
                    // The FileId is written into the shared request model before a new task is
                    // started for it.
                    voiceFilesModel.FileId = intent.getIntExtra("FileID", 0);
                    asyncTaskGetVoiceByFileId = new AsyncTaskGetVoiceByFileId();
                    asyncTaskGetVoiceByFileId.executeOnExecutor(Executors.newCachedThreadPool());
                }
                Log.i("mediaPlayer", "接收到声音推送广播，更新列表");
            }
        }
    }

    // 播放结束，更新播放状态
    class AsyncTaskNoticeVoiceService_End extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < warmModelList.size(); i++) {
                VoiceModel voiceModel = warmModelList.get(i);
                // Matches either the server FileId as text or the local IdentityID, and stops at
                // the first match.
                if (params[0].equals(voiceModel.FileId + "") || voiceModel.IdentityID.equals(params[0])) {
                    voiceModel.IsPlay = false; // 停止播放属性
                    warmModelList.set(i, voiceModel);
                    Log.i("mediaPlayer", "SameVoiceURL=" + params[1]);
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {
            voiceListAdapter.updateListView(warmModelList);
        }
    }


    // 通过FileID查询语音
    class AsyncTaskGetVoiceByFileId extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            getVoiceDAL = new GetVoiceDAL();
            return getVoiceDAL.GetVoice(voiceFilesModel);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (!resultString.equals("NetworkError")) {
                int state = getVoiceDAL.returnState(); // 返回请求结果
                if (state == Constant.State_0.intValue()) {
                    // Pushed items are appended at the end and the list scrolls to them; failures
                    // are dropped without any message.
                    warmModelList.addAll(getVoiceDAL.returnVoiceReturnModel().Items);
                    voiceListAdapter.updateListView(warmModelList);
                    showButtom = true;
                    if (showButtom) {
                        ((ListView) mPullRefreshListView.getRefreshableView()).setSelection(warmModelList.size()); // 设置listview显示在底部
                        showButtom = false;
                    }
                }
            }
        }
    }
}
