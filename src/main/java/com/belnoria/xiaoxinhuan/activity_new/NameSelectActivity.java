/*
 * Lets the user pick one of six name options and sends the choice back to the caller. The six
 * CheckedTextViews act as a single-choice group through onClick, which records the chosen view and
 * its code "0" to "5". A preselected index arrives in the Type extra and is applied by replaying
 * onClick. Save returns the code as TypeSelect, and Back returns with no data.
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

public class NameSelectActivity extends Activity implements View.OnClickListener {
    private CheckedTextView preName;
    private CheckedTextView curName;
    private ArrayList<CheckedTextView> mNameList;
    private CheckedTextView medicine;
    private CheckedTextView water;
    private CheckedTextView motion;
    private CheckedTextView custom1;
    private CheckedTextView custom2;
    private CheckedTextView custom3;
    private ImageView more_back_img;
    private TextView more_title_tv;
    private TextView more_right_tv;

    private Intent mData;
    private String mName;
    /**
     * The same result code is used for Back and Save; only Save attaches an intent.
     */
    private static final int RESULTNAME = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nameselect);
        // The launching intent is reused as the result, so it goes back still holding its Type
        // extra.
        mData = getIntent();
        mNameList = new ArrayList<CheckedTextView>();
        init();
        initView();
        initData();
        initListener();
    }

    private void init() {

    }

    private void initView() {
        medicine = (CheckedTextView) findViewById(R.id.medicine);
        water = (CheckedTextView) findViewById(R.id.water);
        motion = (CheckedTextView) findViewById(R.id.motion);
        custom1 = (CheckedTextView) findViewById(R.id.custom1);
        custom2 = (CheckedTextView) findViewById(R.id.custom2);
        custom3 = (CheckedTextView) findViewById(R.id.custom3);
        more_back_img = (ImageView) findViewById(R.id.main_title_imageview);
        more_right_tv = (TextView) findViewById(R.id.main_title_textview_right);
        more_title_tv = (TextView) findViewById(R.id.main_title_textview);

        more_title_tv.setVisibility(View.VISIBLE);
        more_right_tv.setVisibility(View.VISIBLE);
        more_title_tv.setText(getString(R.string.kq_orderset_2825_clockname));
        more_right_tv.setText(getString(R.string.app_Save));
    }

    private void initData() {
        // List positions must match the mName codes set in onClick, because a Type value is used
        // as an index into this list.
        mNameList.clear();
        mNameList.add(medicine);
        mNameList.add(water);
        mNameList.add(motion);
        mNameList.add(custom1);
        mNameList.add(custom2);
        mNameList.add(custom3);

        String typeId = mData.getStringExtra("Type");
        int type = -1;

        if (typeId != null) {
            // A non-numeric Type throws NumberFormatException; a number outside 0 to 5 leaves
            // nothing checked.
            type = Integer.parseInt(typeId);
        }
        Log.i("123", "传去的Type=" + typeId);
        // 根据类型进行勾选
        if (type != -1) {
            for (int i = 0; i < mNameList.size(); i++) {
                if (i == type) {
                    // Replays a click so the preselection goes through the same toggle and preName
                    // steps; for example Type "2" checks motion and sets mName to "2".
                    onClick(mNameList.get(i));
                }
            }
        }


    }

    private void initListener() {
        medicine.setOnClickListener(this);
        water.setOnClickListener(this);
        motion.setOnClickListener(this);
        custom1.setOnClickListener(this);
        custom2.setOnClickListener(this);
        custom3.setOnClickListener(this);
        more_back_img.setOnClickListener(this);
        more_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medicine:
                curName = medicine;
                mName = "0";
                break;
            case R.id.water:
                curName = water;
                mName = "1";
                break;
            case R.id.motion:
                curName = motion;
                mName = "2";
                break;
            case R.id.custom1:
                curName = custom1;
                mName = "3";
                break;
            case R.id.custom2:
                curName = custom2;
                mName = "4";
                break;
            case R.id.custom3:
                curName = custom3;
                mName = "5";
                break;
            case R.id.main_title_imageview:
                setResult(RESULTNAME, null);
                finish();
                break;
            case R.id.main_title_textview_right:
                // With no selection, Save shows a toast and returns early, skipping the toggle
                // code below.
                if (curName != null) {
                    mData.putExtra("TypeSelect", mName);
                    setResult(RESULTNAME, mData);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.app_EnterEmpte, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            default:
                break;
        }
        // Unchecks the previous item, then toggles the new one. If the same item is tapped twice,
        // preName equals curName and is checked, so it is toggled off and then back on and stays
        // checked. After Back, curName is unchanged, so the same two toggles leave the selection
        // as it was.
        if (preName != null && preName.isChecked()) {
            preName.toggle();
        }

        if (curName != null) {
            curName.toggle();
        }
        // 标注为单选效果
        preName = curName;
    }
}
