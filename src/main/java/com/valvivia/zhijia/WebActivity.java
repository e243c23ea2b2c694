/*
 * Shows a server page in a WebView with JavaScript enabled and a title taken from the "tStr"
 * extra, keeping a progress dialog up until page loading finishes.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvivia.zhijia.utils.ProgressDialog;

public class WebActivity extends Activity {
	private String url;
	private WebView webView;
	private TextView title;
	private String tStr;
	ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_layout);

		webView = (WebView) findViewById(R.id.webViewId);

		url = getIntent().getStringExtra("url");
		url = "http://server.example"
				+ url.substring(url.indexOf("/WebServer"));
		tStr = getIntent().getStringExtra("tStr");
		proDialog = new ProgressDialog(WebActivity.this);
		proDialog.showDialog();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(url);
		webView.setWebViewClient(new webViewClient());

		title = (TextView) findViewById(R.id.title);
		title.setText(tStr);
	}

	public void onClick(View v) {
		this.finish();
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// screen instead of handing it to an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			proDialog.demissDialog();
		}

	}

}
