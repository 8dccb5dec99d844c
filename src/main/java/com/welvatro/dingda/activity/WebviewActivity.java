/*
 * Shows a web page whose title and address come from the titleName and urlPath extras, with
 * JavaScript on and links kept inside the same WebView. The title bar's back button steps back
 * through the page history and closes the screen only when there is none left. The network
 * callbacks are empty because the screen makes no requests.
 */
package com.welvatro.dingda.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.dingda.DemoActivity;
import com.welvatro.dingda.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 网页：标题titleName，地址urlPath
 */
public class WebviewActivity extends DemoActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title;
	private WebView webView;
	private String titleName, urlPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		// The load below needs urlPath and webView, which are assigned only in getExras and
		// findView.
		super.onCreate(savedInstanceState);
		// 没有链接的广告只显示标题
		if (!isNull(urlPath))
			webView.loadUrl(urlPath.trim());
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		// titleName is set in getExras, so the title is right only if getExras has run before
		// findView.
		title.setText(titleName);
		left = (ImageButton) findViewById(R.id.button_title_left);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void getExras() {
		// Either extra may be absent; a missing urlPath is checked for before loading in onCreate.
		titleName = mIntent.getStringExtra("titleName");
		urlPath = mIntent.getStringExtra("urlPath");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}
}
