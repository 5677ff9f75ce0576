/*
 * Shows a commercial-insurance screen. initViews inflates its layout, labels the shared title bar
 * and wires the back button to close the activity, and the remaining base-class hooks stay empty.
 */
package com.yh.xcy.index;

import android.view.View;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;

public class BXDetailActivity extends BaseActivity {
    @Override
    protected void initViews() {


        setContentView(R.layout.activity_bxdetail);


        ((TextView)findViewById(R.id.title_name)).setText("商业保险");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set before finishing, so the caller receives nothing back.
                BXDetailActivity.this.finish();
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
