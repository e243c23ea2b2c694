/*
 * Changes the signed-in user's password. Submitting checks that both trimmed fields are filled,
 * then posts the stored user name with the old and new password to the web service. The reply code
 * decides which notice dialog appears, and only a success code also saves the new password locally
 * under "userPwd". Tapping the back area closes the screen.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class XGMMActivity extends Activity {
	private RelativeLayout re_back;
	private TextView submmit;
	private EditText old_et,new_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xgmm_activity);

		initView();
	}

	private void initView() {
		re_back = (RelativeLayout) findViewById(R.id.re_bk);
		submmit = (TextView) findViewById(R.id.submmit);
		old_et = (EditText) findViewById(R.id.oldpwd_et);
		new_et = (EditText) findViewById(R.id.pwd_et);

		re_back.setOnClickListener(mClickListener);
		submmit.setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Declared final so the request callback can read newpwd after the click handler has
			// returned.
			final String oldpwd, newpwd;
			switch (v.getId()) {
			case R.id.re_bk:
				XGMMActivity.this.finish();
				break;

			case R.id.submmit:
				oldpwd = old_et.getText().toString().trim();
				newpwd = new_et.getText().toString().trim();
				// Both fields must be non-empty after trimming; otherwise no request is sent and a
				// toast asks for content.
				if (!TextUtils.isEmpty(oldpwd)
						&& !TextUtils.isEmpty(newpwd)) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("function", "UpdateUserPwd");
					// The account name comes from the value saved under "userName", not from an
					// input field.
					params.addBodyParameter("LogName", SharedPreUtils.getInfo(
							XGMMActivity.this, "userName"));
					params.addBodyParameter("LogPwd", oldpwd);
					params.addBodyParameter("NewLogPwd", newpwd);
					Log.i("info", "name="+SharedPreUtils.getInfo(
							XGMMActivity.this, "userName"));
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpMethod.POST, "http://server.example/WebServer/webserver.ashx",
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									String str = responseInfo.result;
									// Recognised replies: "2001" success, "1002" change failed,
									// "1003" wrong old password, "4004" unknown account; any other
									// reply shows nothing.
									if (str.equals("2001")) {
										// Saving the new password keeps the locally stored
										// credentials matching the server after the change.
										SharedPreUtils.setInfo(XGMMActivity.this,
												"userPwd", newpwd);
										new CommonAlertDialogUtils(
												XGMMActivity.this, "通知", "密码修改成功！").show();
									} else if (str.equals("1002")) {
										new CommonAlertDialogUtils(
												XGMMActivity.this, "通知", "密码修改失败！").show();
									}else if(str.equals("1003")) {
										new CommonAlertDialogUtils(
												XGMMActivity.this, "通知", "原密码错误！").show();
									}else if(str.equals("4004")) {
										new CommonAlertDialogUtils(
												XGMMActivity.this, "通知", "账号不存在！").show();
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// Transport failures show a toast only; the fields keep their
									// content so the user can resubmit.
									Toast.makeText(XGMMActivity.this, "网络请求失败",
											Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(XGMMActivity.this, "内容不能为空！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

}
