/*
 * Lets the user tick any of seven weekday toggles and returns the choice as a string of digits.
 * The "Week" extra supplies the initial selection: each digit in it is replayed through onClick,
 * which toggles the matching box and updates its one-character field. On save, the fields are
 * joined in order 1 to 7 and returned under the "week" extra, on the same intent that started the
 * activity. Back returns the same result code with no data.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.R;

import java.util.ArrayList;

public class WeekSelectActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "WeekSelectActivity";
    /**
     * The same code is used for both save and back. A caller tells them apart only by whether the
     * data intent is null.
     */
    private static final int RESULTWEEK = 101;
    private CheckedTextView mWeek1;
    private CheckedTextView mWeek2;
    private CheckedTextView mWeek3;
    private CheckedTextView mWeek4;
    private CheckedTextView mWeek5;
    private CheckedTextView mWeek6;
    private CheckedTextView mWeek7;
    private TextView more_title_tv;
    private TextView more_right_tv;
    private ImageView more_back_img;

    /**
     * The digits of the days to pre-select, where "1" means the first toggle. An absent extra
     * becomes an empty string, so nothing is pre-selected.
     */
    private String mShowWeek;
    private ArrayList<CheckedTextView> mCheckedTextList;
    /**
     * Each field holds either its own digit or "". Together they record the current selection,
     * which save concatenates.
     */
    private String week1 = "";
    private String week2 = "";
    private String week3 = "";
    private String week4 = "";
    private String week5 = "";
    private String week6 = "";
    private String week7 = "";
    private String weekStr = "";
    private Intent mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_weekselect);
        mCheckedTextList = new ArrayList<CheckedTextView>();
        mData = getIntent();
        // The input key is "Week" and the output key is "week"; the two differ in case.
        mShowWeek = mData.getStringExtra("Week");
        if(mShowWeek==null){
            mShowWeek="";
        }
        Log.i("WeekSelectActivity", "mShowWeek=" + mShowWeek);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mWeek1 = (CheckedTextView)findViewById(R.id.week1);
        mWeek2 = (CheckedTextView)findViewById(R.id.week2);
        mWeek3 = (CheckedTextView)findViewById(R.id.week3);
        mWeek4 = (CheckedTextView)findViewById(R.id.week4);
        mWeek5 = (CheckedTextView)findViewById(R.id.week5);
        mWeek6 = (CheckedTextView)findViewById(R.id.week6);
        mWeek7 = (CheckedTextView)findViewById(R.id.week7);
        more_back_img = (ImageView)findViewById(R.id.main_title_button_left);
        more_right_tv = (TextView)findViewById(R.id.main_title_textview_right);
        more_title_tv = (TextView)findViewById(R.id.main_title_textview_left);
        mCheckedTextList.add(mWeek1);
        mCheckedTextList.add(mWeek2);
        mCheckedTextList.add(mWeek3);
        mCheckedTextList.add(mWeek4);
        mCheckedTextList.add(mWeek5);
        mCheckedTextList.add(mWeek6);
        mCheckedTextList.add(mWeek7);
    }

    private void initData() {
        more_title_tv.setVisibility(View.VISIBLE);
        more_right_tv.setVisibility(View.VISIBLE);
        more_title_tv.setText("重复选择");
        more_right_tv.setText("保存");

        // Calls onClick directly, so this works before initListener attaches the listeners. Each
        // digit toggles its box and sets its field exactly as a tap would.
        for(int i=0; i<mShowWeek.length(); i++){
            // A repeated digit toggles its box twice, leaving it unchecked. The digit 0, the
            // digits 8 and 9, or a negative value overrun the list bounds, and a non-digit
            // character makes parseInt throw.
            onClick(mCheckedTextList.get(Integer.parseInt(String.valueOf(mShowWeek.charAt(i)))-1));
        }
    }

    private void initListener() {
        mWeek1.setOnClickListener(this);
        mWeek2.setOnClickListener(this);
        mWeek3.setOnClickListener(this);
        mWeek4.setOnClickListener(this);
        mWeek5.setOnClickListener(this);
        mWeek6.setOnClickListener(this);
        mWeek7.setOnClickListener(this);
        more_back_img.setOnClickListener(this);
        more_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.main_title_button_left:
                setResult(RESULTWEEK, null);
                finish();
                break;
            case R.id.main_title_textview_right:
                // The order is fixed regardless of tap order. Ticking 5 and then 2 yields "25".
                weekStr = week1+week2+week3+week4+week5+week6+week7;
                // With nothing selected, the activity shows a toast and stays open without setting
                // a result.
                if (weekStr.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
                }else{
                    // Reuses the incoming intent, so the returned data still carries the original
                    // "Week" extra next to the new "week".
                    mData.putExtra("week", weekStr);
                    setResult(RESULTWEEK, mData);
                    finish();
                }
                break;
            case R.id.week1:
                // toggle flips the checked state first, so isChecked reflects the state after this
                // tap.
                mWeek1.toggle();
                if(mWeek1.isChecked()){
                    week1 = "1";
                }else{
                    week1 = "";
                }
                break;
            case R.id.week2:
                mWeek2.toggle();
                if(mWeek2.isChecked()){
                    week2 = "2";
                }else{
                    week2 = "";
                }
                break;
            case R.id.week3:
                mWeek3.toggle();
                if(mWeek3.isChecked()){
                    week3 = "3";
                }else{
                    week3 = "";
                }
                break;
            case R.id.week4:
                mWeek4.toggle();
                if(mWeek4.isChecked()){
                    week4 = "4";
                }else{
                    week4 = "";
                }
                break;
            case R.id.week5:
                mWeek5.toggle();
                if(mWeek5.isChecked()){
                    week5 = "5";
                }else{
                    week5 = "";
                }
                break;
            case R.id.week6:
                mWeek6.toggle();
                if(mWeek6.isChecked()){
                    week6 = "6";
                }else{
                    week6 = "";
                }
                break;
            case R.id.week7:
                mWeek7.toggle();
                if(mWeek7.isChecked()){
                    week7 = "7";
                }else{
                    week7 = "";
                }
                break;
        }
    }
}
