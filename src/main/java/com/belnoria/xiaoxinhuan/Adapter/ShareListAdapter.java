/*
 * Binds one row per guardian. Each avatar loads asynchronously through FinalBitmap, and the
 * username or login name is shown when the relation fields are empty. Whether Delete shows depends
 * on the row itself and on a scan of the whole list for the current user as administrator. Delete
 * opens a popup whose Confirm sends the row's model, carrying the stored token, to RemoveShareDAL
 * on a background thread. The popup reference is a single field, so only the most recently opened
 * popup is tracked.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.RemoveShareDAL;
import com.belnoria.xiaoxinhuan.Model.ShareListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Guardians of the current device: avatar, relation, phone and the administrator mark. When the
 * user is the device's administrator, the other guardians can be removed (AuthShare/RemoveShare)
 * after a confirm popup shown over the list.
 */
public class ShareListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareListModel> list = null;
    /**
     * Used only as the anchor view for the confirm popup.
     */
    private PullToRefreshListView mPullRefreshListView;
    private SharedPreferences globalVariablesp;
    private FinalBitmap finalBitmap;
    /**
     * Overwritten each time a popup opens; Cancel and the task's success path dismiss whichever
     * popup is stored.
     */
    private PopupWindow DialogPopupWindow;
    /**
     * Written by the task in the background and read in onPostExecute for the result state.
     */
    private RemoveShareDAL removeShareDAL;

    public ShareListAdapter(Context mContext, List<ShareListModel> list, PullToRefreshListView mPullRefreshListView) {
        this.mContext = mContext;
        this.list = list;
        this.mPullRefreshListView = mPullRefreshListView;
        globalVariablesp = mContext.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        finalBitmap = FinalBitmap.create(mContext);
        // The default head shows while an avatar downloads and also when the download fails.
        finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
        finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemView itemView = null;
        if (view == null) {
            itemView = new ItemView();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_share_list, null);
            itemView.Head_ImageView = (ImageView) view.findViewById(R.id.Head_ImageView);
            itemView.Name_TextView = (TextView) view.findViewById(R.id.Name_TextView);
            itemView.Phone_TextView = (TextView) view.findViewById(R.id.Phone_TextView);
            itemView.Admin_TextView = (TextView) view.findViewById(R.id.Admin_TextView);
            itemView.Delete_TextView = (TextView) view.findViewById(R.id.Delete_TextView);
            view.setTag(itemView);
        } else {
            itemView = (ItemView) view.getTag();
        }
        final ShareListModel model = list.get(position);
        finalBitmap.display(itemView.Head_ImageView, model.Avatar);
        // An empty RelationName falls back to Username, and an empty RelationPhone falls back to
        // LoginName.
        itemView.Name_TextView.setText(model.RelationName.equals("") ? model.Username : model.RelationName);
        itemView.Phone_TextView.setText(model.RelationPhone.equals("") ? model.LoginName : model.RelationPhone);
        itemView.Admin_TextView.setVisibility(model.IsAdmin ? View.VISIBLE : View.GONE);
        // Delete appears only when the current user is the administrator and this row is not an
        // administrator, so an administrator row never offers removal.
        itemView.Delete_TextView.setVisibility(isAdmin() && !model.IsAdmin ? View.VISIBLE : View.GONE);
        // Re-set on every bind so that a recycled row confirms removal of its current model.
        itemView.Delete_TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialogPopupWindow(model);
            }
        });
        return view;
    }

    /**
     * Whether the logged-in user is the device's administrator.
     */
    private boolean isAdmin() {
        // Scans the whole list, and getView calls this once for each row it binds.
        for (ShareListModel model : list) {
            // UserID defaults to -1 when not stored, which matches only a row whose UserId is -1.
            if (model.IsAdmin && model.UserId == globalVariablesp.getInt("UserID", -1)) {
                return true;
            }
        }
        return false;
    }

    private void showDeleteDialogPopupWindow(final ShareListModel model) {
        View DialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_popuwindow_view, null, true);
        TextView DialogTitle_TextView = (TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
        DialogTitle_TextView.setVisibility(View.VISIBLE);
        DialogTitle_TextView.setText(R.string.ShareList_DeleteTips);
        DialogView.findViewById(R.id.Cancel_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPopupWindow.dismiss();
            }
        });
        // Confirm leaves the popup open; only a successful removal closes it, so after a failure
        // the user can retry or cancel.
        DialogView.findViewById(R.id.Confirm_TextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.Token = globalVariablesp.getString("Access_Token", "");
                // A new cached pool per tap, so repeated taps can start several removals at once.
                new AsyncTaskRemoveShare().executeOnExecutor(Executors.newCachedThreadPool(), model);
            }
        });
        DialogPopupWindow = new PopupWindow(DialogView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touching outside can close the popup on platform
        // versions that need one for this.
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        DialogPopupWindow.setOutsideTouchable(true);
        // Centred on the window that holds the list view.
        DialogPopupWindow.showAtLocation(mPullRefreshListView, Gravity.CENTER, 0, 0);
    }

    final static class ItemView {
        ImageView Head_ImageView;
        TextView Name_TextView;
        TextView Phone_TextView;
        TextView Admin_TextView;
        TextView Delete_TextView;
    }

    class AsyncTaskRemoveShare extends AsyncTask<ShareListModel, String, String> {
        private ShareListModel model;

        @Override
        protected String doInBackground(ShareListModel... params) {
            // Kept so that onPostExecute can remove exactly this model from the list.
            model = params[0];
            removeShareDAL = new RemoveShareDAL();
            return removeShareDAL.RemoveShare(model);
        }

        @Override
        protected void onPostExecute(String resultString) {
            if (resultString.equals("NetworkError")) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            } else if (removeShareDAL.returnState() == Constant.State_0) {
                // The list is the caller's own object, so the removal shows there too.
                list.remove(model);
                // Redraws without the removed row; isAdmin is recomputed as rows are bound again.
                notifyDataSetChanged();
                DialogPopupWindow.dismiss();
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Messages_DeleteSuccess), Toast.LENGTH_SHORT).show();
            } else {
                // On failure the popup stays open and the row stays in place.
                Toast.makeText(mContext, mContext.getResources().getString(R.string.Messages_DeleteFailure), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
