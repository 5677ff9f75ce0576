/*
 * Shows the insurance-business screen with a title, a back button that finishes it, and a button
 * that opens BXDetailActivity. All listeners are anonymous and set in initViews, so allClick and
 * the other BaseActivity hooks have nothing to do.
 */
package com.yh.xcy.index;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;

/**
 * 文件描述：保险业务
 */
public class IndeBXActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_inde_bx);
        TextView title_tv = (TextView) findViewById(R.id.title_more_tv);
        title_tv.setText("保险业务");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IndeBXActivity.this.finish();
            }
        });

        // Opens the detail screen with no extras, so it starts without any data from this screen.
        findViewById(R.id.bx_jisuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BXDetailActivity.class);
                startActivity(intent);
            }
        });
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
