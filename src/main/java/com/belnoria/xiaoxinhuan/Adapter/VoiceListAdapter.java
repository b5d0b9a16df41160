/*
 * Each row picks its left or right views by comparing the voice's UserId with the stored UserID,
 * and only that side gets the avatar, length and play image. Play state lives in each model's
 * IsPlay flag: a tap restarts NoticeVoiceService with a local path or the FileUrl, flags only the
 * tapped row and redraws, and the redraw starts that row's animation. Delete mode is a plain
 * string read at bind time. Check box taps flip the model's isCheck and call back through Refresh.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.VoiceModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Chat-like rows of RecordingIntercomActivity: the user's own voices on the right, the others'
 * (watch, other guardians) on the left, each with its time label and length. A tap on a voice
 * plays it through NoticeVoiceService; in delete mode ("2") every row shows a check box.
 */
public class VoiceListAdapter extends BaseAdapter {
    private Context mContext;
    private List<VoiceModel> list = null;
    private SharedPreferences globalVariablesp;
    private FinalBitmap finalBitmap;
    /**
     * Holds only the animation started by the most recent bind of a playing row; stopAnimation
     * stops just this one.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Optional; the check box handler skips the call when it is null.
     */
    private Refresh mRefresh;
    /**
     * "1" normal, "2" delete mode.
     */
    private String Model = "1";

    /**
     * Told when a check box changes a row's isCheck.
     */
    public interface Refresh {
        /**
         * Called after isCheck has already been flipped, so the listener sees the new value.
         */
        void onRefreshListener();
    }

    public VoiceListAdapter(Context mContext, List<VoiceModel> list) {
        this.mContext = mContext;
        this.list = list;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        finalBitmap = FinalBitmap.create(mContext);
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
    }

    public void setRefreshListener(Refresh mRefresh) {
        this.mRefresh = mRefresh;
    }

    /**
     * Does not redraw; rows change only when the caller next calls notifyDataSetChanged or
     * updateListView.
     */
    public void SetModel(String Model) {
        this.Model = Model;
    }

    public void updateListView(List<VoiceModel> list) {
        this.list = list;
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
        ItemView itemView = null;
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_voice_list, null);
            itemView.Time_TextView = (TextView) view.findViewById(R.id.Time_TextView);
            itemView.Select_CheckBox = (CheckBox) view.findViewById(R.id.Select_CheckBox);
            itemView.Left_LinearLayout = (LinearLayout) view.findViewById(R.id.Left_LinearLayout);
            itemView.LeftHead_ImageView = (ImageView) view.findViewById(R.id.LeftHead_ImageView);
            itemView.LeftVoice_ImageView = (ImageView) view.findViewById(R.id.LeftVoice_ImageView);
            itemView.LeftLong_TextView = (TextView) view.findViewById(R.id.LeftLong_TextView);
            itemView.Right_LinearLayout = (LinearLayout) view.findViewById(R.id.Right_LinearLayout);
            itemView.RightHead_ImageView = (ImageView) view.findViewById(R.id.RightHead_ImageView);
            itemView.RightVoice_ImageView = (ImageView) view.findViewById(R.id.RightVoice_ImageView);
            itemView.RightLong_TextView = (TextView) view.findViewById(R.id.RightLong_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        final VoiceModel model = list.get(position);
        // The activity leaves VoiceTimeChange empty for voices close to the one before.
        itemView.Time_TextView.setVisibility(model.VoiceTimeChange.equals("") ? View.GONE : View.VISIBLE);
        itemView.Time_TextView.setText(model.VoiceTimeChange);

        // Only "2" shows the box; any other value, not just "1", counts as normal mode.
        itemView.Select_CheckBox.setVisibility(Model.equals("2") ? View.VISIBLE : View.GONE);
        // setChecked does not trigger the OnClickListener below, so restoring a recycled box's
        // state fires no callback.
        itemView.Select_CheckBox.setChecked(model.isCheck);
        itemView.Select_CheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box toggles its own checked state on click, and this line keeps the model in
                // step with it.
                model.isCheck = !model.isCheck;
                if (mRefresh != null) {
                    mRefresh.onRefreshListener();
                }
            }
        });

        // A missing UserID gives -1, which puts every voice on the left unless its UserId is -1.
        boolean mine = model.UserId == globalVariablesp.getInt("UserID", -1);
        itemView.Left_LinearLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
        itemView.Right_LinearLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
        ImageView Head_ImageView = mine ? itemView.RightHead_ImageView : itemView.LeftHead_ImageView;
        ImageView Voice_ImageView = mine ? itemView.RightVoice_ImageView : itemView.LeftVoice_ImageView;
        // Only the side chosen above gets its avatar, voice image and length filled; the other
        // side is hidden with whatever it last showed.
        TextView Long_TextView = mine ? itemView.RightLong_TextView : itemView.LeftLong_TextView;
        finalBitmap.display(Head_ImageView, model.Avatar);
        // The length is followed by a double quote mark; for example, Long 12 shows 12".
        Long_TextView.setText(model.Long + "\"");
        if (model.IsPlay) {
            // A fresh animation drawable is set on each bind, so getBackground returns it and it
            // can be started.
            Voice_ImageView.setBackgroundResource(R.drawable.listen_play_animation);
            animationDrawable = (AnimationDrawable) Voice_ImageView.getBackground();
            animationDrawable.start();
        } else {
            // Non-playing rows get the static image, which also replaces an animation left on a
            // recycled row.
            Voice_ImageView.setBackgroundResource(R.drawable.event_reminder3);
        }
        Voice_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(position);
            }
        });
        return view;
    }

    /**
     * Plays the row's voice from its local copy when NoticeVoiceService has saved one, else from
     * FileUrl, and marks only that row as playing.
     */
    private void play(int position) {
        VoiceModel model = list.get(position);
        Intent intent = new Intent(mContext, NoticeVoiceService.class);
        // Stopping first ends any voice still playing before the service is started again with new
        // extras.
        mContext.stopService(intent);
        // The local file path depends on the stored DeviceID (-1 if unset) and on the voice's
        // IdentityID.
        String path = new ToolsClass().getVoiceFilePath(globalVariablesp.getInt("DeviceID", -1) + "", model.IdentityID);
        intent.putExtra("IdentityID", model.IdentityID);
        // A saved local copy is preferred; without one, the service is given FileUrl.
        if (new File(path).exists()) {
            intent.putExtra("VoiceType", "LocalFile");
            intent.putExtra("URL", path);
        } else {
            intent.putExtra("VoiceType", "URL");
            intent.putExtra("URL", model.FileUrl);
        }
        mContext.startService(intent);
        for (int i = 0; i < list.size(); i++) {
            // For example, a tap on row 2 of four leaves IsPlay as false, false, true, false.
            list.get(i).IsPlay = i == position;
        }
        // The redraw binds the tapped row with IsPlay set, which starts its animation.
        notifyDataSetChanged();
    }

    /**
     * Stops the playing animation and clears every row's play flag.
     */
    public void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // Clearing the flags and redrawing gives every row the static image again.
        for (VoiceModel model : list) {
            model.IsPlay = false;
        }
        notifyDataSetChanged();
    }

    final static class ItemView {
        TextView Time_TextView;
        CheckBox Select_CheckBox;
        LinearLayout Left_LinearLayout;
        ImageView LeftHead_ImageView;
        ImageView LeftVoice_ImageView;
        TextView LeftLong_TextView;
        LinearLayout Right_LinearLayout;
        ImageView RightHead_ImageView;
        ImageView RightVoice_ImageView;
        TextView RightLong_TextView;
    }
}
