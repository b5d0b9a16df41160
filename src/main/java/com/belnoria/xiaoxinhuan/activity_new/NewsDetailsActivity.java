/*
 * Shows one news item whose id arrives in the postId extra. initData starts an AsyncTask that
 * fetches the details through InformationDetailsDAL off the main thread. Back on the main thread,
 * the DAL's state decides whether the title, date, image and body views are filled or a network
 * error toast is shown. The request model and the DAL are created in init and shared with the
 * task.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.InformationDetailsDAL;
import com.belnoria.xiaoxinhuan.Model.InfomationDetailsModel;
import com.belnoria.xiaoxinhuan.Model.InformationDetailsRequestMoudel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

public class NewsDetailsActivity extends BaseActivity {
    private static final String TAG = "NewsDetailsActivity";
    private Context context;
    private InformationDetailsRequestMoudel informationDetailsRequestMoudel;
    //读取SharedPreferences存储的属性
    private SharedPreferences globalVariablesp;
    // 请求得到的数据
    private InformationDetailsDAL informationDetailsDAL;

    //    返回控件
    private ImageView title_imageview;
    //    新闻标题
    private TextView news_details_title;
    //    新闻日期
    private TextView news_details_date;
    //    新闻图片
    private ImageView news_details_img;
    //    新闻内容
    private TextView news_details_content;
    private AsyncTaskInformationDetail asyncTaskInformationDetail;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void init() {
        super.init();
        context = this;
//读取SharedPreferences存储的属性
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        //接收传递来的新闻id
        Intent intent = getIntent();
        informationDetailsRequestMoudel = new InformationDetailsRequestMoudel();
        // A missing postId extra is sent as -1.
        informationDetailsRequestMoudel.postId = intent.getIntExtra("postId", -1);
        informationDetailsDAL = new InformationDetailsDAL();
    }

    @Override
    public void initView() {
//        title返回
        title_imageview = (ImageView) findViewById(R.id.main_title_imageview);
//        更改为显示
        title_imageview.setVisibility(View.VISIBLE);
//     title标题
        TextView title_textview = (TextView) findViewById(R.id.main_title_textview);
        //显示
        title_textview.setVisibility(View.VISIBLE);
        title_textview.setText("新闻详情");
        //        新闻标题
        news_details_title = (TextView) findViewById(R.id.news_details_title);
        //        新闻日期
        news_details_date = (TextView) findViewById(R.id.news_details_date);
        //        新闻图片
        news_details_img = (ImageView) findViewById(R.id.news_details_img);
        //        新闻内容
        news_details_content = (TextView) findViewById(R.id.news_details_content);
    }

    @Override
    public void initListener() {
        title_imageview.setOnClickListener(this);
    }

    @Override
    public void initData() {
        asyncTaskInformationDetail = new AsyncTaskInformationDetail();
        // Runs on a newly created cached thread pool instead of AsyncTask's default serial
        // executor.
        asyncTaskInformationDetail.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_details;
    }

    private class AsyncTaskInformationDetail extends AsyncTask<Intent, String, String> {
        @Override
        protected String doInBackground(Intent... intent) {
            // The request comes from the model built in init, not from the task arguments.
            String result = informationDetailsDAL.getInfomationDetails(informationDetailsRequestMoudel);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is judged by the DAL's stored state, not by the returned string; any state
            // other than Constant.State_0 shows the network error toast.
            if (informationDetailsDAL.returnState() == Constant.State_0) {
                InfomationDetailsModel infomationDetailsModel = informationDetailsDAL.returnInformationListMoudel().OBDPostDetails;
                upDateView(infomationDetailsModel);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void upDateView(InfomationDetailsModel infomationDetailsModel) {
        news_details_title.setText(infomationDetailsModel.Subject);
        // PostTime is cut into its first ten characters and the characters at indexes 11 to 15,
        // which skips index 10 and everything after index 15; the two parts are joined by two
        // spaces. A value shorter than 16 characters makes substring throw
        // StringIndexOutOfBoundsException.
        news_details_date.setText(infomationDetailsModel.PostTime.substring(0, 10) + "  " + infomationDetailsModel.PostTime.substring(11, 16));
        // An empty Photo hides the image view; a null Photo throws NullPointerException here.
        if (infomationDetailsModel.Photo.isEmpty()) {
            news_details_img.setVisibility(View.GONE);
        } else {
            news_details_img.setVisibility(View.VISIBLE);
            // Picasso shows a gray color placeholder until the image has loaded.
            Picasso.with(context).load(infomationDetailsModel.Photo).placeholder(new ColorDrawable(context.getResources().getColor(R.color.Color_Gray_little))).into(news_details_img);
        }
        news_details_content.setText(infomationDetailsModel.PostContent);
        Log.i(TAG, "infomationDetailsModel=" + infomationDetailsModel.toString());

    }
}
