/*
 * Lets the user type a message and send it by POST to the web service, with a modal progress
 * dialog while the request is pending. initView wires the back area to finish and the send button
 * to a single click listener. That listener validates the text and issues the request, and its
 * callbacks dismiss the dialog and report the outcome.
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

public class ZJLXXActivity extends Activity {

    private RelativeLayout re_back;
    ProgressDialog dialog;
    private TextView send;
    private EditText ts_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjlxx_ayout);
        dialog = new ProgressDialog(this);
        initView();
    }



    private void initView() {
        ts_et = (EditText) findViewById(R.id.ts_et);
        re_back = (RelativeLayout) findViewById(R.id.re_bk);
        send = (TextView) findViewById(R.id.send);
        ts_et.setHorizontallyScrolling(false); // 设置文本过长是否换行。此处false为换行,true为不换行,
        ts_et.setGravity(Gravity.TOP);
        // Together with top gravity, this makes the field behave as a multi-line box of up to 100
        // lines.
        ts_et.setMaxLines(100);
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
                    String ts_txt = ts_et.getText().toString().trim();
                    // The check uses trimmed text, so input of only spaces counts as empty and
                    // shows the alert instead of sending.
                    if(!TextUtils.isEmpty(ts_txt)){
                        dialog.showDialog();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("function", "SendEmal");
                        // The message goes in the Context parameter, with the stored UID
                        // identifying the sender.
                        params.addBodyParameter("Context", ts_txt);
                        params.addBodyParameter("UID", SharedPreUtils.getInfo(ZJLXXActivity.this, "UID"));

                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.POST,
                                "http://api.example/WebServer/webserver.ashx",
                                params, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String str = responseInfo.result;
                                        // Only the exact body "2002" counts as sent, and the input
                                        // is then cleared. Any other body shows the same toast as
                                        // a network failure.
                                        if(str.equals("2002")){
                                            dialog.demissDialog();
                                            ts_et.setText("");
                                            new CommonAlertDialogUtils(ZJLXXActivity.this, "通知", "您的邮件发送成功！").show();
                                        }else {
                                            dialog.demissDialog();
                                            Toast.makeText(ZJLXXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                        }



                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        // Dismisses the dialog shown before the request so the
                                        // screen is usable again.
                                        dialog.demissDialog();
                                        Toast.makeText(ZJLXXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                    }


                                });
                    }else {
                        new CommonAlertDialogUtils(ZJLXXActivity.this, "通知", "发送内容不能为空！").show();
                    }



                    break;
                default:
                    break;
            }
        }
    };


}
