/*
 * Collects a search term and hands it back to the caller. On confirm, the trimmed text is returned
 * under the "content" extra with result code 3, and the screen closes.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;

/**
 * 摘要：搜索页面
 */
public class SearchActivity extends BaseActivity {

	private EditText search_content;
	private String content = "";
	private TextView search_ok;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_search);
		search_content = (EditText) findViewById(R.id.search_content);
		search_ok = (TextView) findViewById(R.id.search_ok);
		search_ok.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("搜索");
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
		switch (view.getId()) {
		case R.id.search_ok:
			// Whitespace-only input counts as empty, so it only shows a toast and the page stays
			// open.
			if (search_content.getText().toString().trim().equals("")) {
				DisplayToast("请输入搜索内容");

			} else {
				content = search_content.getText().toString().trim();
				Intent intent = new Intent();
				intent.putExtra("content", content);
				// The caller has to check for result code 3 to read the "content" extra.
				setResult(3, intent);
				finish();
			}
			break;
		}
	}
}
