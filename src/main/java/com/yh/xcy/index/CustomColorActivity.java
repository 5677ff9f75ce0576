/*
 * Shows the custom colour layout with a title and a back button that closes the screen; it loads
 * no data and handles no clicks.
 */
package com.yh.xcy.index;

import android.view.View;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;

public class CustomColorActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_custom_color);
        ((TextView) findViewById(R.id.title_name)).setText("自定义颜色");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
