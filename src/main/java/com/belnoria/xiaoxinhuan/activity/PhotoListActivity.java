/*
 * Shows the device's photos in a pull-to-refresh expandable list grouped by date, and lets the
 * user select and delete them. AsyncTaskGetPicture loads a page from the server into
 * photoSubGroupModelList, which the adapter draws; a pull down reloads from the current UTC time,
 * and a pull up asks for photos older than the last group's Date. Selection lives in each item's
 * IsDelect flag: the title button first switches the adapter into edit mode, then a second tap
 * runs AsyncDeleteFileByIdsDAL. On server success, AsyncRefreshList removes the flagged items
 * locally.
 */
package com.belnoria.xiaoxinhuan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.belnoria.xiaoxinhuan.Adapter.PhotoExpandableListAdapter;
import com.belnoria.xiaoxinhuan.Logic.DeleteFileByIdsDAL;
import com.belnoria.xiaoxinhuan.Logic.GetPictureDAL;
import com.belnoria.xiaoxinhuan.Model.DeleteFileByIdsModel;
import com.belnoria.xiaoxinhuan.Model.GetPictureModel;
import com.belnoria.xiaoxinhuan.Model.PhotoGroupListModel;
import com.belnoria.xiaoxinhuan.Model.PhotoListModel;
import com.belnoria.xiaoxinhuan.Model.PhotoSubGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.SwipeBackActivity;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

//照片列表
public class PhotoListActivity extends SwipeBackActivity {


    private ImageView BackImageView;
    private TextView TitleText;
    private PhotoExpandableListAdapter photoExpandableListAdapter;
    private AsyncTaskGetPicture asyncTaskGetPicture;
    private GetPictureDAL getPictureDAL;
    private GetPictureModel getPictureModel;
    private Context context;
    private PhotoGroupListModel photoGroupListModel;

    /**
     * Date groups backing the adapter; it is cleared and refilled in place, and each group's Items
     * carry the IsDelect selection flags.
     */
    public List<PhotoSubGroupModel> photoSubGroupModelList;


    private TextView TitleText_Right;
    private SharedPreferences globalVariablesp;
    private Dialog progressDialog;
    private ToolsClass toolsClass;
    private LinearLayout PhotoList_Bottom;

    private TextView AllSelect;
    private TextView CancelSelect;
    private TextView Cancel;
    /**
     * Comma-separated FileIds of the flagged items, rebuilt by deletePhotoStr() before each delete
     * request.
     */
    private String deletePhotoStr = "";
    /**
     * True while the title button reads Edit, so a tap enters selection mode; false while it reads
     * Delete, so a tap sends the delete request.
     */
    private boolean isEdit = true;
    private DeleteFileByIdsDAL deleteFileByIdsDAL;
    private DeleteFileByIdsModel deleteFileByIdsModel;
    private AsyncDeleteFileByIdsDAL asyncDeleteFileByIdsDAL;
    /**
     * Set once a delete succeeds; after that, loaded pages are drawn through updateListView(...,
     * false) instead of notifyDataSetChanged().
     */
    private boolean isRefule = false;
    private PullToRefreshExpandableListView photoExpandableListView;
    /**
     * Filled by AsyncRefreshList with one group per group of photoSubGroupModelList at the same
     * index, holding only that group's flagged items.
     */
    public List<PhotoSubGroupModel> delPhotoSubGroupModelList;  //用但其复制所删除信息使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolist_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable",MODE_PRIVATE);
        toolsClass = new ToolsClass();
        asyncTaskGetPicture = new AsyncTaskGetPicture();
        getPictureDAL = new GetPictureDAL();
        getPictureModel = new GetPictureModel();
        photoGroupListModel = new PhotoGroupListModel();
        photoSubGroupModelList = new ArrayList<PhotoSubGroupModel>();

        delPhotoSubGroupModelList = new ArrayList<PhotoSubGroupModel>();
        asyncDeleteFileByIdsDAL = new AsyncDeleteFileByIdsDAL();
        deleteFileByIdsDAL = new DeleteFileByIdsDAL(context);
        deleteFileByIdsModel = new DeleteFileByIdsModel();
        // The delete request reuses the stored access token, which is an empty string when none is
        // saved.
        deleteFileByIdsModel.Token = globalVariablesp.getString("Access_Token","");
        // A non-empty PushIMEI takes precedence; otherwise the saved IMEI names the device whose
        // photos are listed.
        if(globalVariablesp.getString("PushIMEI","").equals("")){
            getPictureModel.Imei = globalVariablesp.getString("IMEI","");
        }else{
            getPictureModel.Imei = globalVariablesp.getString("PushIMEI","");
        }
        // Starting MinDate at the current UTC time makes the first request return the newest
        // photos.
        getPictureModel.MinDate =toolsClass.getUTCTimeStr();
        getPictureModel.Token =  globalVariablesp.getString("Access_Token","");
        // getView() must run before the task starts and before progressDialog.show(), because it
        // creates the dialog and the adapter that onPostExecute uses.
        getView();

        // An AsyncTask instance can be executed only once, so every load, here and on refresh,
        // builds a new instance.
        asyncTaskGetPicture = new AsyncTaskGetPicture();
        asyncTaskGetPicture.executeOnExecutor(Executors.newCachedThreadPool());
        progressDialog.show();
    }

    private void getView() {
        progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
        // Cancelling the loading dialog cancels both tasks; both fields are already non-null
        // because onCreate assigns them before calling getView().
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTaskGetPicture.cancel(true);
                asyncDeleteFileByIdsDAL.cancel(true);
            }
        });
        BackImageView = (ImageView)findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView)findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.PhotoList_Title));

        TitleText_Right = (TextView)findViewById(R.id.main_title_textview_right);
        TitleText_Right.setVisibility(View.VISIBLE);
        TitleText_Right.setText(context.getResources().getString(R.string.PhotoList_Edit));
        TitleText_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap shows the bottom bar and redraws in edit mode; the next tap sends
                // the flagged ids for deletion, and isEdit is flipped after either branch.
                if(isEdit){
                    TitleText_Right.setText(context.getResources().getString(R.string.PhotoList_Delete));
                    PhotoList_Bottom.setVisibility(View.VISIBLE);
                    photoExpandableListAdapter.updateListView(photoSubGroupModelList, true);
                }else {
                    asyncDeleteFileByIdsDAL = new AsyncDeleteFileByIdsDAL();
                    asyncDeleteFileByIdsDAL.executeOnExecutor(Executors.newCachedThreadPool());
                    progressDialog.show();
                }
                isEdit = !isEdit;
            }
        });
        PhotoList_Bottom = (LinearLayout)findViewById(R.id.PhotoList_Bottom);
        AllSelect = (TextView)findViewById(R.id.AllSelect);
        AllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags every item in every group, then redraws while staying in edit mode.
                setAllDelete();
                photoExpandableListAdapter.updateListView(photoSubGroupModelList, true);
            }
        });
        CancelSelect = (TextView)findViewById(R.id.CancelSelect);
        CancelSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every flag but keeps the list in edit mode, unlike Cancel below.
                setCancleDelete();
                photoExpandableListAdapter.updateListView(photoSubGroupModelList, true);
            }
        });
        Cancel = (TextView)findViewById(R.id.Cancel);
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the flags, leaves edit mode and restores the Edit title, so the
                // next title tap starts selection again.
                setCancleDelete();
                photoExpandableListAdapter.updateListView(photoSubGroupModelList,false);
                PhotoList_Bottom.setVisibility(View.GONE);
                TitleText_Right.setText(context.getResources().getString(R.string.PhotoList_Edit));
                isEdit = true;
            }
        });

        photoExpandableListView = (PullToRefreshExpandableListView)findViewById(R.id.pull_refresh_expandable_list);
        // BOTH enables a pull down to reload the newest photos and a pull up to load older ones.
        photoExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Passing null removes the default expand/collapse arrow from the groups.
        photoExpandableListView.getRefreshableView().setGroupIndicator(null);
        photoExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Any refresh first leaves edit mode and drops all selections, exactly as Cancel
                // does.
                setCancleDelete();
                photoExpandableListAdapter.updateListView(photoSubGroupModelList,false);
                PhotoList_Bottom.setVisibility(View.GONE);
                TitleText_Right.setText(context.getResources().getString(R.string.PhotoList_Edit));
                isEdit = true;
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
                    //下拉刷新
                    getPictureModel.MinDate = toolsClass.getUTCTimeStr();
                    asyncTaskGetPicture = new AsyncTaskGetPicture();
                    asyncTaskGetPicture.executeOnExecutor(Executors.newCachedThreadPool());
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
                    //上拉加载更多
                    //读出最下面的一个日期 根据日期 去加载这个日期之前的图片
                    try {
                        // The oldest shown group's Date becomes the page boundary; on an empty
                        // list, get(-1) throws, and the catch keeps the previous MinDate.
                        getPictureModel.MinDate = photoSubGroupModelList.get(photoSubGroupModelList.size()-1).Date;
                    }catch (Exception e){

                    }

                    asyncTaskGetPicture = new AsyncTaskGetPicture();
                    asyncTaskGetPicture.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

         // The adapter is built over the activity's list, which later code mutates with clear,
         // addAll and removeAll rather than replacing.
         photoExpandableListAdapter = new PhotoExpandableListAdapter(this.context,photoSubGroupModelList);
         photoExpandableListView.getRefreshableView().setAdapter(photoExpandableListAdapter);
    }

    /**
     * Marks every photo in every group for deletion.
     */
    public void setAllDelete(){
        for(int i = 0;i<photoSubGroupModelList.size();i++){
            for(int j = 0;j<photoSubGroupModelList.get(i).Items.size();j++){
                photoSubGroupModelList.get(i).Items.get(j).IsDelect = true;
            }
        }
    }

    /**
     * Unmarks every photo in every group.
     */
    public void setCancleDelete(){
        for(int i = 0;i<photoSubGroupModelList.size();i++){
            for(int j = 0;j<photoSubGroupModelList.get(i).Items.size();j++){
                photoSubGroupModelList.get(i).Items.get(j).IsDelect = false;
            }
        }
    }

    /**
     * Walks the groups in order and joins the flagged FileIds with commas, e.g. flagged ids 12, 15
     * and 20 give "12,15,20"; with nothing flagged the string stays empty.
     */
    public void deletePhotoStr(){
        deletePhotoStr = "";
        for(int i = 0;i<photoSubGroupModelList.size();i++){
            for(int j = 0;j<photoSubGroupModelList.get(i).Items.size();j++){
                if(photoSubGroupModelList.get(i).Items.get(j).IsDelect){
                    if("".equals(deletePhotoStr)){
                        deletePhotoStr = deletePhotoStr + photoSubGroupModelList.get(i).Items.get(j).FileId;
                    }else{
                        deletePhotoStr = deletePhotoStr + "," +photoSubGroupModelList.get(i).Items.get(j).FileId;
                        Log.i("deletePhotoStr",i+","+j+","+deletePhotoStr);
                    }
                }
            }
        }
    }


    /**
     * Builds a list parallel to photoSubGroupModelList: one new group per group, with the same
     * Date and only its flagged items, possibly none, so indices line up for the removal in
     * AsyncRefreshList.
     */
    public List<PhotoSubGroupModel> refreshList(){
        List<PhotoSubGroupModel>  removePhotoSubGroupModelList = new ArrayList<PhotoSubGroupModel>();
        for(int i = 0;i<photoSubGroupModelList.size();i++){
            //photoSubGroupModelList.get(i).Items中需要删除的数据
            List<PhotoListModel> removePhotoListModelList = new ArrayList<PhotoListModel>();
            for(int j = 0;j<photoSubGroupModelList.get(i).Items.size();j++){
                if(photoSubGroupModelList.get(i).Items.get(j).IsDelect){
                    removePhotoListModelList.add(photoSubGroupModelList.get(i).Items.get(j));
                }
            }
            PhotoSubGroupModel removePhotoSubGroupModel = new PhotoSubGroupModel();
            removePhotoSubGroupModel.Items = removePhotoListModelList;
            removePhotoSubGroupModel.Date = photoSubGroupModelList.get(i).Date;
            removePhotoSubGroupModelList.add(removePhotoSubGroupModel);
        }
        return removePhotoSubGroupModelList;
    }

    //异步删除照片，删除之后重新的一些数据
    class AsyncRefreshList extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            // No background work is done; everything happens in onPostExecute on the UI thread.
            return "";
        }
        @Override
        protected void onPostExecute(String result) {
            //要在这里列出刚刚那个LIST
            try{
                // Clearing first keeps delPhotoSubGroupModelList index-aligned with the current
                // groups before it is refilled.
                delPhotoSubGroupModelList.clear();
            }catch (Exception e){
                e.printStackTrace();
            }

            delPhotoSubGroupModelList.addAll(refreshList());  //删除之后要刷新的数据
            for(int i = 0;i<photoSubGroupModelList.size();i++){
                // Removes from group i the flagged items collected for index i; groups left empty
                // stay in the list.
                photoSubGroupModelList.get(i).Items.removeAll(delPhotoSubGroupModelList.get(i).Items);
            }
            Log.i("AsyncRefreshList","photoSubGroupModelList="+photoSubGroupModelList.size()+"delPhotoSubGroupModelList"+delPhotoSubGroupModelList.size());
            // Redraws out of edit mode now that the deleted items are gone.
            photoExpandableListAdapter.updateListView(photoSubGroupModelList,false);
        }
    }

    //异步删除照片
    class AsyncDeleteFileByIdsDAL extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Reads the flags at request time, so selections made up to the tap are the ones sent.
            deletePhotoStr();
            deleteFileByIdsModel.FileIds = deletePhotoStr;
            // A fresh DAL per run, so returnState() in onPostExecute reflects this request.
            deleteFileByIdsDAL = new DeleteFileByIdsDAL(context);
            String resultString = deleteFileByIdsDAL.DeleteFileByIds(deleteFileByIdsModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            // isEdit returns to true only when the server reports State_0; otherwise the title
            // still reads Delete, the bottom bar stays visible, and the next tap resends the
            // request.
            isEdit = false;
            // The DAL returns the string "NetworkError" when the request itself fails.
            if (!result.equals("NetworkError")){
                if(deleteFileByIdsDAL.returnState()==Constant.State_0){
                    PhotoList_Bottom.setVisibility(View.GONE);
                    TitleText_Right.setText(context.getResources().getString(R.string.PhotoList_Edit));
                    isEdit = true;
                    isRefule = true;
                    // The local list is pruned only after the server confirms the deletion.
                    new AsyncRefreshList().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed on every outcome.
            progressDialog.dismiss();
        }
    }

    class AsyncTaskGetPicture extends AsyncTask<String, Integer, String>{
        @Override
        protected String doInBackground(String... params) {
            // A new DAL per run, so returnState() and returnPhotoGroupListModel() belong to this
            // response.
            getPictureDAL=new GetPictureDAL();
            String resultString = getPictureDAL.GetPicture(getPictureModel);
            return resultString;
        }

        @Override
        protected void onPostExecute(String resultString) {
            //根据AsyncTask<String, Integer, String>第三个泛型执行结果 联网后改变UI
            if (!resultString.equals("NetworkError")){

                if(getPictureDAL.returnState()==Constant.State_0){
                    photoGroupListModel=getPictureDAL.returnPhotoGroupListModel();
                    // commit() writes FileUrl synchronously so later readers of the preferences
                    // see it.
                    globalVariablesp.edit().putString("FileUrl",photoGroupListModel.FileUrl).commit();
                    //本次的最后一个时间应该和下次的第一个时间相同 如果不同就清空原始数据

                    try {
                        // A pull down sets MinDate to now, which differs from the last group's
                        // Date, so the old list is cleared; a pull up sets MinDate to that Date,
                        // so the new groups are appended; on an empty list, get(-1) throws and
                        // there is nothing to clear.
                        if(!getPictureModel.MinDate.equals(photoSubGroupModelList.get(photoSubGroupModelList.size() -1).Date)){
                            photoSubGroupModelList.clear();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    photoSubGroupModelList.addAll(photoGroupListModel.Items);
                    // After a successful delete, loaded pages are redrawn explicitly in non-edit
                    // mode.
                    if(isRefule){
                        photoExpandableListAdapter.updateListView(photoSubGroupModelList,false);
                    }else {
                        photoExpandableListAdapter.notifyDataSetChanged();
                    }
                    try {
                        // Compares MinDate with the last group's Date after the append; when they
                        // differ, the first group is expanded, and an empty list throws here and
                        // is caught.
                        if(!getPictureModel.MinDate.equals(photoSubGroupModelList.get(photoSubGroupModelList.size() -1).Date)){
                            ((ExpandableListView)photoExpandableListView.getRefreshableView()).expandGroup(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(getPictureDAL.returnState()==Constant.State_100){
                    Toast.makeText(context, context.getResources().getString(R.string.app_State_100), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
            // Ends the pull indicator on every path, including errors, so another refresh can be
            // started.
            photoExpandableListView.onRefreshComplete();
            progressDialog.dismiss();
        }
    }

}
