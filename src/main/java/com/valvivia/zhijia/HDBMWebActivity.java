/*
 * Shows one activity's page in a WebView and posts a registration request when tv_wybm is tapped.
 * onCreate takes the url, tStr and id extras from HDBMActivity, moves the url onto the fixed host,
 * shows the progress dialog and loads the page. The inner WebViewClient keeps navigation inside
 * the WebView and dismisses the dialog whenever a page finishes. The registration POST sends the
 * stored UID and the activity id, then reacts to the plain-text reply.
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
import android.widget.Toast;

import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HDBMWebActivity extends Activity{
	
	/** 展示的网址 */
	private String url,tStr;
    private TextView title,tv_wybm;
	private WebView webView;
	ProgressDialog proDialog;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hdbm_web_layout);
		webView = (WebView) findViewById(R.id.webViewId);
		tv_wybm = (TextView)findViewById(R.id.tv_wybm);
		
		url = getIntent().getStringExtra("url");
		String hostIp = "http://app-server.example";	
		// Keeps everything from the first "/WebServer" onward and prefixes hostIp, so only the
		// host part is replaced; for example, x/WebServer/a.aspx?id=1 becomes hostIp +
		// /WebServer/a.aspx?id=1. The url must contain "/WebServer": otherwise indexOf returns -1
		// and substring throws.
		url = hostIp + url.substring(url.indexOf("/WebServer"));
		tStr = getIntent().getStringExtra("tStr");
		// id is kept only for the registration request below.
		id = getIntent().getStringExtra("id");
		proDialog = new ProgressDialog(this);
		proDialog.showDialog();
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled before loadUrl, so the page's scripts run on the first load.
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new webViewClient());
		title = (TextView) findViewById(R.id.title);
		title.setText("活动报名");
		
		tv_wybm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("function", "SetActivityLog");
				params.addBodyParameter("UID", SharedPreUtils.getInfo(HDBMWebActivity.this, "UID"));
				params.addBodyParameter("ID", id);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(HDBMWebActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonStr = responseInfo.result;
						// The reply is compared as a plain string. 2002 shows the success toast
						// and closes the screen, 2003 shows the already-registered toast and
						// stays, and any other reply shows nothing.
						if(jsonStr.equals("2002")){
							Toast.makeText(HDBMWebActivity.this, "活动报名成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else if(jsonStr.equals("2003")){
							Toast.makeText(HDBMWebActivity.this, "您已报名过次活动！", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
	
	public void onClick(View v){
		this.finish();
	}
	
	/**
	 * Loading the url in the same view and returning true keeps link navigation inside this
	 * WebView instead of handing it to another app.
	 */
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismisses the dialog shown in onCreate. This runs for every finished page, including
            // later link navigations.
            proDialog.demissDialog();
        }
	}
}
