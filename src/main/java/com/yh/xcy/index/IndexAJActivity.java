/*
 * Collects a car choice and an invoice price for a mortgage-loan inquiry and sends them as text to
 * the chat screen. The car-info field is filled only from the brand picker's result in
 * onActivityResult. The calculate button validates both fields, joins them into two labelled
 * lines, starts ChatActivity with that text under INFO and closes this form.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.message.chat.ui.ChatActivity;

/**
 * 描述：按揭贷款
 */
public class IndexAJActivity extends BaseActivity {

    /**
     * Free-text invoice price; it is never parsed as a number, so any non-blank text is sent.
     */
    private EditText index_aj_js;
    private TextView index_aj_info;
    private LinearLayout index_aj_layout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_index_aj);

        TextView title_tv = (TextView) findViewById(R.id.title_name);
        title_tv.setText("按揭贷款");
        title_tv.setGravity(Gravity.CENTER);

        index_aj_info = (TextView) findViewById(R.id.index_aj_info);
        index_aj_js = (EditText) findViewById(R.id.index_aj_js);
        index_aj_layout = (LinearLayout) findViewById(R.id.index_aj_layout);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndexAJActivity.this.finish();
            }
        });

        index_aj_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexAJActivity.this, SelectCarBrandActivity.class);
                // PINPAI is the request code, and onActivityResult also requires PINPAI as the
                // result code, so the brand picker must return it.
                startActivityForResult(intent, SelectCarBrandActivity.PINPAI);
            }
        });

        findViewById(R.id.aj_jisuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jisuan();
            }
        });
    }

    /**
     * Checks car info before price, so when both are blank only the car prompt is shown. Example:
     * car "A" and price "12" become the text "车辆信息:A\n开票价格:12".
     */
    private void jisuan() {
        // Values are trimmed, so whitespace-only input counts as empty.
        String info = index_aj_info.getText().toString().trim();
        String jiage = index_aj_js.getText().toString().trim();

        if (info.equals("")) {
            DisplayToast("请选择车辆信息");
        } else if (jiage.equals("")) {
            DisplayToast("请输入开票价格");
        } else {
            info = "车辆信息:" + info;
            jiage = "开票价格:" + jiage;

            info = info + "\n" + jiage;
            Intent intent = new Intent(IndexAJActivity.this, ChatActivity.class);
            intent.putExtra(INFO, info);
            startActivity(intent);
            // Finishing removes the form from the back stack, so backing out of the chat does not
            // return to it.
            finish();
        }

    }

    /**
     * Holds the last brand returned by the picker; it is written here and shown in the field, but
     * nothing else reads it.
     */
    private String value = "";

    /**
     * Public so the receiving chat screen can read the text under the same key.
     */
    public static final String INFO = "info";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the field unchanged, so an earlier choice
        // survives a cancelled pick.
        if (requestCode == SelectCarBrandActivity.PINPAI && resultCode == SelectCarBrandActivity.PINPAI) {
            // The picker must put its text under the "car_brand" key; that text is shown as is in
            // the car-info field.
            value = data.getStringExtra("car_brand");
            index_aj_info.setText(value);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {

    }
}
