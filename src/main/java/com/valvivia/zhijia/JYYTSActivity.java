/*
 * Lets the user type a complaint and POST it to the server together with the stored UID. initView
 * sets up the multi-line EditText and wires the back and send views to one listener. Send trims
 * the text, rejects empty input with an alert, and otherwise shows the progress dialog and sends
 * the request. Every callback path dismisses the dialog. Only a reply equal to 2002 clears the
 * text and confirms; any other reply is reported like a network failure.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class JYYTSActivity extends Activity {
	private RelativeLayout re_back;
	private TextView send;
	private EditText ts_et;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyyts_ayout);
		
		dialog = new ProgressDialog(this);
		initView();
	}
	
	private void initView(){
		ts_et = (EditText)findViewById(R.id.ts_et);
		re_back = (RelativeLayout)findViewById(R.id.re_bk);
		send = (TextView)findViewById(R.id.send);
		ts_et.setHorizontallyScrolling(false);//设置TextView的水平滚动为假
		ts_et.setGravity(Gravity.TOP);//输入内容从上往下排列，而不是居中
		ts_et.setMaxLines(100);//最多显示行数   
		
		re_back.setOnClickListener(mClickListener);
		send.setOnClickListener(mClickListener);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.send:
				// Trimming first makes whitespace-only input count as empty, so "   " becomes ""
				// and is rejected.
				final String content = ts_et.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					new CommonAlertDialogUtils(JYYTSActivity.this, "通知", "发送内容不能为空！").show();
				}else{
					// The dialog is shown only after validation, so an empty submission never
					// opens it.
					dialog.showDialog();
					RequestParams params = new RequestParams();
					params.addBodyParameter("function", "InputTS");
					params.addBodyParameter("Cont", content);
					params.addBodyParameter("UID", SharedPreUtils.getInfo(JYYTSActivity.this, "UID"));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.demissDialog();
							Toast.makeText(JYYTSActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonStr = responseInfo.result;
							// The text is cleared only on this reply, so after any failure the
							// user can resend without retyping.
							if(jsonStr.equals("2002")){
								dialog.demissDialog();
								ts_et.setText("");
								new CommonAlertDialogUtils(JYYTSActivity.this, "通知", "您的投诉发送成功！").show();
							}else{
								dialog.demissDialog();
								Toast.makeText(JYYTSActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				break;

			default:
				break;
			}
		}
	};
}
