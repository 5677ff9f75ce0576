/*
 * Shows the page named by the "url" intent extra in a WebView, with JavaScript enabled and
 * cache-first loading. isNet is shared between setView, which clears it before each load, the
 * error callbacks, which set it, and onPageFinished, which uses it to decide whether the error
 * image stays visible. Tapping the error image calls setView again to retry. The back key walks
 * back through WebView history before it closes the screen, and downloads are handed to an
 * external app.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;

public class WebViewActivity extends BaseActivity {
	private ImageView web_back, web_share, web_collect, imageError;
	private WebView webView;
	private String url = "";
	/**
	 * True once a main-page load error has been reported for the current load; onPageFinished
	 * reads it.
	 */
	private boolean isNet = false;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_web_view);
		getId(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) getId(R.id.title_name)).setText("资讯详情");
		webView = (WebView) getId(R.id.webview_detail);
		imageError = (ImageView) getId(R.id.luntan_error_imageView);
		imageError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setView();
			}
		});
	}

	@Override
	public void initData() {
		// Requires the starting intent to carry extras containing "url"; without any extras,
		// getExtras() returns null here.
		url = getIntent().getExtras().getString("url");
		setView();
	}

	@Override
	protected void process() {

	}

	@Override
	protected void allClick(View v) {
	}

	public void setView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);// 设置js支持
		webSettings.setBuiltInZoomControls(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired, and goes to the
		// network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式

		webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// 重新加载前清除上次的错误状态
		isNet = false;
		webView.loadUrl(url);// 加载url
		webView.setWebViewClient(new messageWebViewClient());
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// 使用系统浏览器打开url
				Uri uri = Uri.parse(url);
				// The download URL goes to whichever app handles ACTION_VIEW, so the file is not
				// fetched inside the WebView.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * 加载出错时显示错误图片，点击可重新加载
	 */
	private class messageWebViewClient extends WebViewClient {

		/**
		 * Called on API 23 and later, also for failed subresources; only main-frame failures mark
		 * the page as failed.
		 */
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			if (!request.isForMainFrame())
				return;
			imageError.setVisibility(View.VISIBLE);
			isNet = true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			imageError.setVisibility(View.VISIBLE);
			isNet = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished is also called after a failed load, so the flag decides visibility
			// and keeps the error image on screen after a failure.
			if (!isNet)
				imageError.setVisibility(View.GONE);
			else
				imageError.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置回退 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Returning true consumes the key, so the activity closes only when the WebView has no
		// page left to go back to.
		if (keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			// goBack()表示返回WebView的上一页面
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Releases the WebView's native resources once the activity is gone.
			webView.destroy();
		}
	}
}
