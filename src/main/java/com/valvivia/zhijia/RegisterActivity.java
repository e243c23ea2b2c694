/*
 * Collects registration details from a form and posts them to the web service, then reports the
 * outcome. A tap on register reads every field through getContent. It then requires account, name,
 * password, manager name and company to be non-empty and the account to be exactly 11 characters
 * before sending a RegisUserinfo POST. The cx text opens SearchActivity for a result, and a result
 * code of 2 fills the manager field with the returned "num" value. The reply string is matched
 * against fixed codes, and only success closes the screen.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import calmefen.zhijia.bean.JLInfo;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends Activity {

    private RelativeLayout re_bk;           //返回

    private Button register;                //注册按钮
    
    private EditText account_et,name_et,pwd_et,jlname_et,gsname_et,
    gsdz_et,zw_et,sr_et,yx_et;
    /**
     * Trimmed snapshots of the form fields, refreshed by getContent on each register tap; jlname
     * is also set from the search result.
     */
    String account,name,pwd,jlname,gsname,gsAdress,zw,sr,yx;

    private Context mContext;
    TextView cx;
    private ListView listView;
    private Boolean isSearch ;
    ArrayAdapter<String> adapter;
    List<String> list = new ArrayList<String>();
    List<JLInfo> jlist ;
    StringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_activity);
        initView();
        // mContext is assigned after initView, but it is read only when cx is clicked, which
        // happens after onCreate has returned.
        mContext = this;
        builder = new StringBuilder();
    }

    private void initView() {
        re_bk = (RelativeLayout) findViewById(R.id.re_bk);
        register = (Button) findViewById(R.id.bt_register);
        account_et = (EditText) findViewById(R.id.account_et);
        name_et = (EditText) findViewById(R.id.name_et);
        pwd_et = (EditText) findViewById(R.id.pwd_et);
        jlname_et = (EditText) findViewById(R.id.jlname_et);
        gsname_et = (EditText) findViewById(R.id.gsname_et);
        zw_et = (EditText) findViewById(R.id.zw_et);
        gsdz_et = (EditText) findViewById(R.id.gsdz_et);
        sr_et = (EditText) findViewById(R.id.sr_et);
        yx_et = (EditText) findViewById(R.id.yx_et);
        cx = (TextView) findViewById(R.id.cx);
        
        cx.setOnClickListener(mClickListener);
        re_bk.setOnClickListener(mClickListener);
        register.setOnClickListener(mClickListener);
    }
    
    /**
     * Every field is trimmed, so input made only of spaces counts as empty in the checks that
     * follow.
     */
    private void getContent(){
        account = account_et.getText().toString().trim();
        name = name_et.getText().toString().trim();
        pwd = pwd_et.getText().toString().trim();
        jlname = jlname_et.getText().toString().trim();
        gsname = gsname_et.getText().toString().trim();
        gsAdress = gsdz_et.getText().toString().trim();
        zw = zw_et.getText().toString().trim();
        sr = sr_et.getText().toString().trim();
        yx = yx_et.getText().toString().trim();
    }

    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.re_bk:
                finish();
                break;
            case R.id.bt_register:
                getContent();
                // Workplace address, job, birthday and email are optional and are sent even when
                // empty.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(name)
                        && !TextUtils.isEmpty(pwd)
                        && !TextUtils.isEmpty(jlname)
                        && !TextUtils.isEmpty(gsname)) {
                    // Only the length is checked: any 11-character account passes, such as
                    // "12345678901", while 10 or 12 characters bring up the phone-number message.
                    if(account.length()==11){
                        RequestParams par = new RequestParams();
                        par.addBodyParameter("function", "RegisUserinfo");
                        // The manager name is sent as PULoginName and the new account as
                        // ULoginName.
                        par.addBodyParameter("PULoginName", jlname);
                        par.addBodyParameter("ULoginName", account);
                        par.addBodyParameter("ULoginPWD", pwd);
                        par.addBodyParameter("UName", name);
                        par.addBodyParameter("CompanyName", gsname);
                        par.addBodyParameter("WorkAddress", gsAdress);
                        par.addBodyParameter("Job", zw);
                        par.addBodyParameter("Birthday", sr);
                        par.addBodyParameter("Email", yx);
                    
                        HttpUtils http = new HttpUtils();
                        http.send(HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", par,
                                new RequestCallBack<String>() {
                                    public void onSuccess(ResponseInfo<String> info) {
                                        String result = info.result;
                                        
                                        // The whole reply string is compared. "2002" means success
                                        // and closes the screen; "4004" means registration failed;
                                        // "2003" means the account already exists; "2004" means
                                        // the manager does not exist. Any other reply changes
                                        // nothing on screen.
                                        if (result.equals("4004")) {
                                            new CommonAlertDialogUtils(RegisterActivity.this, "通知", "注册失败！").show();
                                        } else if(result.equals("2002")){
                                            Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if(result.equals("2003")){
                                            new CommonAlertDialogUtils(RegisterActivity.this, "通知", "注册的手机(帐号)已存在！").show();
                                        } else if(result.equals("2004")){
                                            new CommonAlertDialogUtils(RegisterActivity.this, "通知", "经理不存在！").show();
                                        }
                                    }
                                    public void onFailure(HttpException e,
                                            String info) {
                                        // A transport failure only shows a toast; the form keeps
                                        // its input, so the user can tap register again.
                                        Toast.makeText(RegisterActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else{
                        Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "必填内容不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.cx:
                    Intent intent = new Intent(mContext,
                            SearchActivity.class);
                    // The outcome comes back through onActivityResult, which checks the result
                    // code rather than this request code.
                    startActivityForResult(intent, 1);
                    break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only result code 2 is expected to carry a manager number in the "num" extra; any other
        // result, including a cancel, leaves the field as it is.
        if (resultCode == 2) {

            String strnumber = data.getStringExtra("num");
            jlname_et.setText(strnumber);
            // jlname is set here too, but getContent reads it from the field again on the next
            // register tap.
            jlname=strnumber;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
