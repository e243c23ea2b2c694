/*
 * Lets the user search user records by text and hand one back to the calling screen. Pressing the
 * keyboard action reads the trimmed query, empties the shown list and posts the query to the web
 * service. The JSON reply is parsed into JLInfo objects that refill jlist, which the adapter
 * displays. Tapping a row returns that record's login name as the result. The isSearch flag is
 * reset on every text edit and on each reply, and it keeps one action from starting repeated
 * searches.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.JLAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import calmefen.zhijia.bean.JLInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {
	private RelativeLayout re_bk;
	private EditText searchEdit;
	private ImageButton clear;
	private ListView listView;
	JLAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * created on the first reply keeps seeing the current results.
	 */
	List<JLInfo> jlist = new ArrayList<JLInfo>();
	String name;
	Context mContext;
	/**
	 * True once a search has been started for the current text; further editor actions are ignored
	 * until the text changes or the server answers.
	 */
	private Boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.search_layout);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();

		mContext = this;
	}

	private void initView() {
		re_bk = (RelativeLayout) findViewById(R.id.re_bk);
		searchEdit = (EditText) findViewById(R.id.query);
		clear = (ImageButton) findViewById(R.id.search_clear);
		listView = (ListView) findViewById(R.id.listView);

		re_bk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				JLInfo info = jlist.get(position);
				Intent intent = new Intent(mContext, RegisterActivity.class);
				intent.putExtra("num", info.getULoginName());
				// The caller receives result code 2 with the chosen record's login name under the
				// "num" extra.
				setResult(2, intent);
				finish();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					clear.setVisibility(View.INVISIBLE);
				} else {
					clear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit re-enables searching, so after changing the query the next action press
				// always sends a new request.
				isSearch = false;

			}
		});

		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Without this guard every editor action callback for the same text would send
				// another request.
				if (!isSearch) {
					name = searchEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(name)) {
						jlist.clear();
						if (mAdapter != null) mAdapter.notifyDataSetChanged();
						autoSearch(name);
					} else {
						Toast.makeText(mContext, "内容不能为空！", Toast.LENGTH_SHORT)
								.show();
					}
					// Set even for empty input, so the empty-content toast shows only once until
					// the text is edited.
					isSearch = true;
				}

				// Returning false leaves the default handling of the action to the EditText.
				return false;
			}
		});

		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				name = "";
				jlist.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				// Clearing also sends a search with an empty Where value; unless the reply is
				// "4004", that reply repopulates the list.
				autoSearch(name);

			}
		});
	}

	private void autoSearch(String name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "SelectUserInfoByWhere");
		params.addBodyParameter("Where", name);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						isSearch = false;
						// A "4004" reply is not parsed, so the list stays as it was emptied before
						// the request.
						if (!str.equals("4004")) {
							Gson gson = new Gson();
							List<JLInfo> infoList = gson.fromJson(
									str,
									new TypeToken<List<JLInfo>>() {
									}.getType());
							Log.i("info", "infoList=" + infoList);

							jlist.clear();
							jlist.addAll(infoList);

							if (jlist != null) {
								// The adapter is created once on the first successful reply and
								// afterwards only notified, since it holds jlist itself.
								if (mAdapter == null) {
									mAdapter = new JLAdapter(mContext, jlist);
									listView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isSearch = false;
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();

					}
				});
	}

}
