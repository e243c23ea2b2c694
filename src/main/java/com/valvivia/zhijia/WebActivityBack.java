/*
 * Shows a page in a WebView with in-page back navigation. The return image and the hardware back
 * key step back through the WebView history and close the screen only when no history is left.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class WebActivityBack extends Activity {
	private String url;
	private WebView webView;
	private TextView title;
	private String tStr;
	ImageView goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web_go_layout);

		webView = (WebView) findViewById(R.id.webViewId);
		goback=(ImageView) findViewById(R.id.img_return);

		url = getIntent().getStringExtra("url");
		// Only URLs containing "/WebServer" are moved to the fixed host, keeping the path from
		// that segment on; other URLs load unchanged.
		if (url.contains("/WebServer")) {
			url = "http://server.example"
					+ url.substring(url.indexOf("/WebServer"));
		}
		tStr = getIntent().getStringExtra("tStr");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.loadUrl(url);
		webView.setWebViewClient(new webViewClient());

		title = (TextView) findViewById(R.id.title);
		title.setText(tStr);
	}

	/**
	 * Click handler for the return control: goes back one page while history exists, otherwise
	 * finishes.
	 */
	public void onClick(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		}else {
			finish();
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
	            webView.goBack();  
	            return true;  
	        } else if (keyCode == KeyEvent.KEYCODE_BACK) {  
	            finish();  
	        }  
		  // Keys other than back fall through with false and are not handled here.
		  return false;
	}


	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
		// Destroys the WebView together with the activity so its resources are released.
		webView.destroy();
	}
}
