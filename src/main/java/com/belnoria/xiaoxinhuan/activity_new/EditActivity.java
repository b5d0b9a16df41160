/*
 * Shows a title and a text taken from the starting intent and lets the user edit the text. Save
 * returns the text to the caller with RESULT_OK and closes the screen.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;

/**
 * Edits one text field of the wearer profile: extras "Title" and "Content" in, the edited text
 * back under "Content" with RESULT_OK on save.
 */
public class EditActivity extends BaseActivity {
    private EditText Content_EditText;

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.Save_Button) {
            // The text goes back untrimmed and may be empty; the caller reads it under "Content".
            setResult(RESULT_OK, new Intent().putExtra("Content", Content_EditText.getText().toString()));
            finish();
        }
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.main_title_textview_left)).setText(getIntent().getStringExtra("Title"));
        Content_EditText = (EditText) findViewById(R.id.Content_EditText);
        Content_EditText.setText(getIntent().getStringExtra("Content"));
    }

    @Override
    public void initListener() {
        performBackBtn();
        findViewById(R.id.Save_Button).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }
}
