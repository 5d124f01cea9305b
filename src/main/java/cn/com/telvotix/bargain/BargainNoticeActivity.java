/*
 * Shows the bargaining notice page in a WebView loaded from the application's notice URL, with
 * zoom and scrollbars off and JavaScript on. A nested chrome client ties page load progress to the
 * base activity's loading view. Back, up and finishingToDo each log the same back event, and
 * resume and pause forward to the application's analytics hooks.
 */
package cn.com.telvotix.bargain;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;

public class BargainNoticeActivity extends BaseFragmentActivity {

	private WebView mWebView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("砍价须知");
		setContentView(R.layout.bargain_notice_layout);

		mWebView = (WebView) findViewById(R.id.wv_veiw);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(true); // 设定支持viewport
		mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕

		// Uses the nested WebChromeClient below, not the platform one, so that progress drives the
		// loading view.
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(((GlobalVariable) getApplication()).getBargainNoticeURL());
		((GlobalVariable) getApplication()).umengEvent(this,
				"BARGAIN_NOTICE_OPEN");
	}

	@Override
	protected void finishingToDo() {
		((GlobalVariable) getApplication()).umengEvent(this,
				"BARGAIN_BACK_CLICK");
		super.finishingToDo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			((GlobalVariable) getApplication()).umengEvent(this,
					"BARGAIN_BACK_CLICK");
			finish();
			// Returns true without calling the superclass, so the up button is fully handled here.
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		((GlobalVariable) getApplication()).umengEvent(this,
				"BARGAIN_BACK_CLICK");
		super.onBackPressed();
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only the two end values act: 0 shows the loading view and 100 dismisses it. Progress
			// values in between leave it unchanged.
			if (newProgress == 0) {
				showLoadingView(true);
			}
			if (newProgress == 100) {
				dismissLoadingView();
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	@Override
	protected void onResume() {
		((GlobalVariable) getApplication()).umengOnResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GlobalVariable) getApplication()).umengOnPause(this);
	}
}
