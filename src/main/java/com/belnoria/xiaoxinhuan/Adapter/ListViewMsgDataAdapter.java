/*
 * Shows message-feed posts in the same row layout as the news list: subject, short post time, type
 * label and a Picasso thumbnail. getView recycles the row layout but finds the child views again
 * on every bind. Unlike the news adapter, it maps PostType 2 to a shop label. getItem and
 * getItemId do not identify rows, so callers must index the list they passed in.
 */
package com.belnoria.xiaoxinhuan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.InfomationDetailsModel;
import com.belnoria.xiaoxinhuan.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class ListViewMsgDataAdapter extends BaseAdapter {

    private Context context;
    SimpleDateFormat myFmt = new SimpleDateFormat("MM-dd  HH:mm");
    private List<InfomationDetailsModel> newsData;

    public ListViewMsgDataAdapter(Context context, List<InfomationDetailsModel> list) {
        this.newsData = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        return newsData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so click handlers cannot get a model through the
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_listdata, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        InfomationDetailsModel NewsBean = newsData.get(position);
        // The holder fields are filled again on every bind, even when the view came from
        // recycling.
        viewHolder.list_news_tv = (TextView) convertView.findViewById(R.id.list_news_tv);
        viewHolder.list_date_tv = (TextView) convertView.findViewById(R.id.list_date_tv);
        viewHolder.list_type_tv = (TextView) convertView.findViewById(R.id.list_type_tv);
        viewHolder.list_news_icon = (ImageView) convertView.findViewById(R.id.list_news_icon);
        viewHolder.list_news_tv.setText(NewsBean.Subject);
        // PostTime must be at least 16 characters. With "yyyy-MM-ddTHH:mm:ss" the row shows
        // "yyyy-MM-dd  HH:mm", dropping the separator and the seconds.
        viewHolder.list_date_tv.setText(NewsBean.PostTime.substring(0,10) + "  " + NewsBean.PostTime.substring(11,16));

        // Photo must be non-null; when it is empty the bare scheme load falls back to a white
        // error drawable.
        if(NewsBean.Photo.isEmpty()){
            Picasso.with(context).load("http://")
                    .error(new ColorDrawable(Color.WHITE))
                    .into(viewHolder.list_news_icon);
        }else {
            // A light gray placeholder fills the icon until the photo arrives.
            Picasso.with(context)
                    .load(NewsBean.Photo)
                    .placeholder(new ColorDrawable(context.getResources().getColor(R.color.Color_Gray_little))).into(viewHolder.list_news_icon);
        }

        // 1资讯，2商城，3娱乐
        switch (NewsBean.PostType) {
            case 1:
                viewHolder.list_type_tv.setText("资讯");
                break;
            case 2:
                viewHolder.list_type_tv.setText("商城");
                break;
                case 3:
                    viewHolder.list_type_tv.setText("娱乐");

                break;
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView list_news_tv;
        private TextView list_date_tv;
        private TextView list_type_tv;
        private ImageView list_news_icon;

    }
}
