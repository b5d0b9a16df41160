/*
 * Binds a list of event reminders to rows showing the type label, time and selected weekdays, and
 * lets the user play the voice clip of custom reminders (types 3 to 5). A tap on a row's image
 * records the row index in shared fields. A lookup task then checks the per-device voice folder
 * for a matching .amr file. Its result starts a second task that restarts NoticeVoiceService with
 * either the local file path or the reminder's VoiceUrl. After that start call the tapped row
 * alone is flagged IsPlay and the list redraws, which starts that row's animation; stopAnimation
 * clears the flag again.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

public class EventReminderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing rows, replaced wholesale by updateListView; getCount and getView read it directly,
     * so it must not be null.
     */
    private List<EventReminderListModel> list=null;
    /**
     * Drawable of the most recently bound playing row; getView, stopAnimation and the animation
     * task all act on this one shared instance.
     */
    private AnimationDrawable animationDrawable;
    private SharedPreferences globalVariablesp;
    /**
     * Pending voice lookup, kept so that a new tap can cancel the previous one before it reaches
     * onPostExecute.
     */
    private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
    private ProgressDialog progressDialog;
    /**
     * Index of the last tapped row, read by the lookup task on its worker thread and by
     * stopAnimation.
     */
    private int Position=0;
    private String IdentityID="";
    /**
     * Lookup result: 4 means a local .amr file was found and 3 means play from VoiceUrl; it stays
     * -1 only until the first lookup finishes.
     */
    private Integer VoiceType=-1;
    /**
     * Clip name without extension chosen by the last lookup, taken from the row's IdentityID.
     */
    private String fileAudioName="";


    public EventReminderListAdapter(Context mContext,List<EventReminderListModel> list){
        this.context=mContext;
        this.list=list;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        asyncTaskGetAudionByName =new AsyncTaskGetAudionByName();
        progressDialog= new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public void updateListView(List<EventReminderListModel> list){

        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemView itemView=null;
        // Child views are inflated and cached only for a fresh row; recycled rows reuse the
        // ItemView stored in the tag.
        if (view==null){
            itemView=new ItemView();
            view=LayoutInflater.from(context).inflate(R.layout.event_reminder_list_item_view,null);
            itemView.EventReminder_Image=(ImageView)view.findViewById(R.id.EventReminder_Image);
            itemView.EventReminderName=(TextView)view.findViewById(R.id.EventReminderName);
            itemView.EventReminderTime=(TextView)view.findViewById(R.id.EventReminderTime);
            itemView.EventReminderType=(TextView)view.findViewById(R.id.EventReminderType);
            view.setTag(itemView);
        }else {
            itemView=(ItemView) view.getTag();
        }
        itemView.EventReminderName.setText(setTypeStr(list.get(position).EType));
        itemView.EventReminderTime.setText(list.get(position).ETime);
        itemView.EventReminderType.setText(setWeekStr(list.get(position).EWeek));
        // Only custom reminders (types 3, 4 and 5 in setTypeStr) get a tap handler and play state.
        if (list.get(position).EType>2){
            itemView.EventReminder_Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this row's position; copying it to the shared field is
                    // how the background tasks learn which row to play.
                    Position=position;
                    try {
                        // Cancelling stops an earlier lookup from reaching onPostExecute and
                        // starting a second playback; cancel on a finished task has no effect, and
                        // any exception is ignored.
                        asyncTaskGetAudionByName.cancel(true);
                    }catch (Exception ex){}
                    asyncTaskGetAudionByName =new AsyncTaskGetAudionByName();
                    // The argument 4 selects the branch in doInBackground that tries the stored
                    // IdentityID first; each tap builds a new cached thread pool for this one
                    // task.
                    asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(),4);
                }
            });

            if (list.get(position).IsPlay)
            {
                itemView.EventReminder_Image.setBackgroundResource(R.drawable.listen_play_animation);
                // Kept in the shared field so stopAnimation and the animation task can reach it
                // later.
                animationDrawable =(AnimationDrawable)itemView. EventReminder_Image.getBackground();
                AsyncTaskVoiceAnimationPlay asyncTaskVoiceAnimationPlay= new AsyncTaskVoiceAnimationPlay();
                // The start is deferred to this task's onPostExecute, so it runs on the main
                // thread after getView has returned rather than while the row is being bound.
                asyncTaskVoiceAnimationPlay.execute();
            }else
            {
                // A recycled view may still show the shared drawable of an earlier playing row, so
                // it is stopped before the background is replaced; exceptions such as a null
                // drawable are ignored.
                try {if (itemView.EventReminder_Image.getBackground()==animationDrawable) animationDrawable.stop();}catch (Exception ex){}

                itemView.EventReminder_Image.setBackgroundResource(R.drawable.event_reminder3);
            }

        }else
        {
            // Recycled rows may still hold a tap handler from a custom reminder. Passing a
            // listener makes the view clickable again even when it is null, so setClickable(false)
            // must come after this call.
            itemView.EventReminder_Image.setOnClickListener(null);
            itemView.EventReminder_Image.setClickable(false);
            itemView.EventReminder_Image.setBackgroundResource(R.drawable.event_reminder_false);
        }

        return view;
    }
    /**
     * Stops the shared animation, clears IsPlay for the last tapped row, then redraws so that row
     * gets its static icon. If nothing has played yet the drawable is null and the resulting
     * exception is swallowed, leaving the list unchanged.
     */
    public void stopAnimation(){
        try {
            animationDrawable.stop();
            list.get( Position).IsPlay=false;
            notifyDataSetChanged();
        }catch (Exception ex){
        }
    }
    /**
     * All Views
     *
     */
    final static class ItemView{

        ImageView EventReminder_Image;
        TextView  EventReminderName;
        TextView  EventReminderTime;
        TextView  EventReminderType;

    }
    // 执行名字查询（语音）
    class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean> {

        /**
         * Runs on a worker thread and fills fileAudioName and VoiceType for the row at Position;
         * it always returns true.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            //去本地查询
            if (params[0]==4){
                // With argument 4 the IdentityID is also kept in its field. The second check
                // repeats the search with the string form of the same IdentityID. A hit sets
                // VoiceType 4 (local file) and a miss sets 3 (stream VoiceUrl). Example:
                // IdentityID "12" with 12.amr present gives fileAudioName "12" and VoiceType 4.
                IdentityID =list.get(Position).IdentityID;
                if (GetAudionByName(IdentityID)){
                    fileAudioName=IdentityID;
                    VoiceType=4;
                }else {
                    if (GetAudionByName(list.get(Position).IdentityID+"")){
                        fileAudioName=list.get(Position).IdentityID+"";
                        VoiceType=4;
                    }else {
                        fileAudioName=list.get(Position).IdentityID+"";
                        VoiceType=3;
                    }
                }
            }else {
                // Any other argument skips the first check and searches only for the string form
                // of IdentityID.
                fileAudioName=list.get(Position).IdentityID+"";
                if (GetAudionByName(fileAudioName)){
                    VoiceType=4;
                }else {
                    VoiceType=3;
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean resultString) {

            // Built in onPostExecute on the main thread, so the new task's field initializers take
            // the Position and fileAudioName current at this moment.
            AsyncNoticeVoiceService asyncNoticeVoiceService= new AsyncNoticeVoiceService();
            asyncNoticeVoiceService.executeOnExecutor(Executors.newCachedThreadPool(),Position,VoiceType);

        }
    }

    //启动语音服务
    class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {

        /**
         * Captured when the task is built, so a later tap that changes the shared fields does not
         * alter this request.
         */
        private final String audioName=fileAudioName;
        private final int playPosition=Position;

        @Override
        protected String doInBackground(Integer... params) {

            // The running NoticeVoiceService is stopped before being started again, so each tap
            // starts a fresh service with the new extras; failures of the stop call are ignored.
            Intent intent = new Intent(context, NoticeVoiceService.class);
            try
            {
                context.stopService(intent);
            }catch (Exception ex){}

            intent.putExtra("IdentityID",audioName);
            // params[1] is VoiceType. A value of 4 passes a path built by ToolsClass from the
            // stored DeviceID (or -1) and the clip name. A value of 3 passes the row's VoiceUrl,
            // with params[0] as the row index. Any other value sends neither a VoiceType nor a URL
            // extra.
            if (params[1]==4) {
                intent.putExtra("VoiceType","LocalFile");

                intent.putExtra("URL",new ToolsClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1)+"",audioName));

            } else if(params[1]==3){
                intent.putExtra("VoiceType","URL");
                intent.putExtra("URL",list.get(params[0]).VoiceUrl);
            }

            context.startService(intent);

            return "";
        }

        @Override
        protected void onPostExecute(String resultString) {
            // Only the row this request was built for is flagged as playing and all others are
            // cleared; the redraw then starts its animation through getView.
            for (int i=0;i<list.size();i++)
            {
                if (i==playPosition){
                    list.get(i).IsPlay=true;
                }else {
                    list.get(i).IsPlay=false;
                }
            }
            notifyDataSetChanged();
        }
    }

    // 播放动画(语音)
    class AsyncTaskVoiceAnimationPlay extends AsyncTask<Integer, Integer, String> {

        /**
         * Does no background work; the task exists only so that the animation start happens later,
         * in onPostExecute.
         */
        @Override
        protected String doInBackground(Integer... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {

            try {
                // Stopping before starting makes the frames run again from the first one; a null
                // drawable is ignored.
                animationDrawable.stop();
                animationDrawable.start();
            }catch (Exception ex){}
        }
    }
    //根据名字到本地文件夹找于否有这个名字的语音
    private Boolean GetAudionByName(String fileAudioName){
        // Looks for exactly <name>.amr in this device's voice folder; the DeviceID defaults to -1
        // when none is stored.
        ToolsClass toolsClass =new ToolsClass();
        String VoiceSecondDirectoryPath=toolsClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID", -1)+"");
        File file=new File(VoiceSecondDirectoryPath);
        try {
            // mkdir creates only the last folder level; a failure here is ignored, and the search
            // below then finds nothing.
            if (!file.exists()){
                file.mkdir();
            }
        }catch (Exception ex){ }
        try {
            // listFiles returns null when the path is not a readable directory; the loop then
            // throws and the catch turns that into false. The match is exact and case-sensitive,
            // so "12" finds 12.amr but not 12.AMR.
            File[] childFile = file.listFiles();
            for(File tempF:childFile){
                if (tempF.getName().equals(fileAudioName+".amr")){
                    Log.i("FileName",tempF.getName());
                    return true;
                }
            }
        }catch (Exception ex){}
        return false;
    }
    //设置名字
    private String setTypeStr(int typeSelect){
        // Values outside 0 to 5 match no case and give an empty string.
        String type="";
        switch (typeSelect){
            case 0: //吃药
                type=context.getResources().getString(R.string.kq_orderset_2825_medicine);
                break;
            case 1: //喝水
                type=context.getResources().getString(R.string.kq_orderset_2825_water);
                break;
            case 2: //运动
                type=context.getResources().getString(R.string.kq_orderset_2825_motion);
                break;
            case 3: //自定义
                type=context.getResources().getString(R.string.kq_orderset_2825_custom1);
                break;
            case 4: //自定义2
                type=context.getResources().getString(R.string.kq_orderset_2825_custom2);
                break;
            case 5: //自定义3
                type=context.getResources().getString(R.string.kq_orderset_2825_custom3);
                break;
        }
        return type;
    }
    //设置星期
    public  String setWeekStr(String week) {
        // Each character of week flags one day, index 0 as Monday through index 6 as Sunday. A "1"
        // selects the day, any other character skips it, and characters past the seventh are
        // ignored. The first selected day is written without a comma and each later one is
        // appended after a comma. Example: "1010001" gives the Week1, Week3 and Week7 labels
        // joined by commas; an empty string gives an empty result.
        String WeekStr="";
        for (int i = 0; i<week.length(); i++)
        {
            switch (i){
                //星期一
                case 0:
                    // Monday is always the first day checked, so no comma check is needed here.
                    if (week.substring(i,i+1).equals("1")){
                        WeekStr+=context.getResources().getString(R.string.OrderSet_1313_Week1) ;
                    }
                    break;
                //星期二
                case 1:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week2)  ;
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+context.getResources().getString(R.string.OrderSet_1313_Week2) ;
                        }
                    }
                    break;
                //星期三
                case 2:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week3)  ;
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+context.getResources().getString(R.string.OrderSet_1313_Week3) ;
                        }
                    }
                    break;
                //星期四
                case 3:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr =context.getResources().getString(R.string.OrderSet_1313_Week4)  ;
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+context.getResources().getString(R.string.OrderSet_1313_Week4) ;
                        }
                    }
                    break;
                //星期五
                case 4:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week5) ;
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+context.getResources().getString(R.string.OrderSet_1313_Week5) ;
                        }
                    }
                    break;
                //星期六
                case 5:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week6);
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+ context.getResources().getString(R.string.OrderSet_1313_Week6);
                        }
                    }
                    break;
                //星期天
                case 6:
                    if (WeekStr.equals("")) {
                        if (week.substring(i, i + 1).equals("1")) {
                            WeekStr = context.getResources().getString(R.string.OrderSet_1313_Week7) ;
                        }
                    }else
                    {
                        if (week.substring(i,i+1).equals("1")){
                            WeekStr+=","+context.getResources().getString(R.string.OrderSet_1313_Week7) ;
                        }
                    }
                    break;
            }
        }
        return  WeekStr;
    }
}
