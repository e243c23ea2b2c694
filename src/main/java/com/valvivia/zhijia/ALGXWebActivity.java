/*
 * Shows the page whose address and title come from the starting Intent's "url" and "tStr" extras,
 * in a WebView with JavaScript and zoom enabled.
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

public class ALGXWebActivity extends Activity {

    private WebView webView;
    private TextView title;
    private String url;
    private String tStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_layout);
        webView=(WebView) findViewById(R.id.webViewId);
        url=getIntent().getStringExtra("url");
        tStr=getIntent().getStringExtra("tStr");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置支持JavaScript脚本
        webSettings.setSupportZoom(true); // 设置缩放功能
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        // Links followed later are loaded inside this same WebView by the client set next.
        webView.loadUrl(url);	//webview加载url
        webView.setWebViewClient(new webViewClient());  //设置WebViewClient
        title= (TextView) findViewById(R.id.title);
        title.setText(tStr);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onClick(View v) {
        finish();
    }
    //自定义WebViewClient
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //重写方法，点击时仍在该应用中显示
            view.loadUrl(url);
            // Returning true after loading the address here tells the WebView the navigation has
            // been handled.
            return true;
        }
    }

}
