/*
 * Signs a user in. The form is prefilled from SharedPreUtils, and the login button posts the name
 * and password to the web service. The reply string is either an error code, which is shown in a
 * dialog, or a JSON UserInfo. Only a UserInfo whose type is "4" is accepted: its fields are copied
 * into SharedPreUtils, the record is saved to the local DbUtils database, and HXlogin then signs
 * into the chat server. HXlogin loads groups, conversations and contacts, stores the contact map
 * in DemoApplication and UserDao, reports timing through MobclickAgent and opens MenuActivity2.
 * onCreate also fetches system settings into the static info and versionCode fields.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.valvivia.zhijia.utils.CheckConnectNet;
import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.valvivia.zhijia.utils.UpdateManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import calmefen.zhijia.bean.SystemSitingInfo;
import calmefen.zhijia.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {

	EditText ed_userName;
	EditText ed_Pwd;
	CheckBox bt_remenberPwd;
	Button bt_register;
	Button bt_login;
	Button bt_localLogin;
	String userName;
	String userPwd;
	/**
	 * Set by getSystemInfo from the server's AndroidCode; null until that request succeeds, and
	 * static, so it outlives this activity.
	 */
	public static String versionCode;
	/**
	 * Last parsed system settings; stays null if the settings request fails or returns "4004".
	 */
	public static SystemSitingInfo info;
	/**
	 * Shown when a login request starts. Every error path dismisses it at once, but a type "4"
	 * success leaves it up until a HXlogin callback closes it.
	 */
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		dialog = new ProgressDialog(this);
		// Must be assigned before getSystemInfo runs, because that callback, the contact DAO and
		// the analytics reporters all read mContext.
		mContext = this;
		initView();
		// Runs alongside any login the user starts; its result only touches static fields and
		// preferences.
		getSystemInfo();
	}

	private void initView() {
		ed_userName = (EditText) findViewById(R.id.ed_userName);
		ed_Pwd = (EditText) findViewById(R.id.ed_userPwd);
		bt_remenberPwd = (CheckBox) findViewById(R.id.bt_isRemPwd);
		String name = SharedPreUtils.getInfo(this, "userName");
		String pwd = SharedPreUtils.getInfo(this, "userPwd");
		ed_userName.setText(name);
		// The user name is always restored, but the saved password only goes back into the field
		// when the remember box was left checked.
		Boolean ischeck = SharedPreUtils.getBoolean(this, "isRember");
		bt_remenberPwd.setChecked(ischeck);
		if (ischeck == true) {
			ed_Pwd.setText(pwd);
		}
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(btOnclick);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(btOnclick);
		
		// Each toggle is persisted at once, so the choice holds on the next launch even if no
		// login happens.
		bt_remenberPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreUtils.setBoolean(LoginActivity.this, "isRember",
						isChecked);
			}
		});
	}
	private android.view.View.OnClickListener btOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both buttons, and they are told apart by reference.
			if (v == bt_login) {
				// Without a connection no request is sent; only a short toast appears.
				if(CheckConnectNet.isNetworkConnected(LoginActivity.this)==true){
					// 登陆
					loginMethod();
				}else{
					Toast.makeText(LoginActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
				}
				
			} else if (v == bt_register) {
					Intent intent = new Intent(LoginActivity.this,
							RegisterActivity.class);
					startActivity(intent);
			}

		}
	};

	private void loginMethod() {

		userName = ed_userName.getText().toString().trim();
		userPwd = ed_Pwd.getText().toString().trim();
		// Both fields must be non-empty after trimming; otherwise no request is sent and a dialog
		// asks for both.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
			dialog.showDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("function", "Login");
			params.addBodyParameter("LogName", userName);
			params.addBodyParameter("LogPwd", userPwd);
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// Failures come back as bare code strings (4003 wrong password, 4004
							// unknown account, 4001 login forbidden); any other reply is parsed as
							// a JSON user record.
							String code = responseInfo.result;
							if (code.equals("4003")) {
								dialog.demissDialog();
								new CommonAlertDialogUtils(LoginActivity.this,
										"通知", "密码错误！").show();
							} else if (code.equals("4004")) {
								dialog.demissDialog();
								new CommonAlertDialogUtils(LoginActivity.this,
										"通知", "账号不存在！").show();
							} else if (code.equals("4001")) {
								dialog.demissDialog();
								new CommonAlertDialogUtils(LoginActivity.this,
										"通知", "当前帐号禁止登录！").show();
							} else {
								// Name and password are saved for every non-error reply before the
								// user type is checked, so a rejected non-customer still gets them
								// prefilled next time.
								SharedPreUtils.setInfo(LoginActivity.this,
										"userName", userName);
								SharedPreUtils.setInfo(LoginActivity.this,
										"userPwd", userPwd);
								Gson gson = new Gson();
								UserInfo userInfo = gson.fromJson(code,
										UserInfo.class);
								// Only user type "4" proceeds; any other type closes the dialog
								// and shows a rejection message.
								if (userInfo.getUserType().equals("4")
										) {

									// Each profile field is stored in SharedPreUtils under a key
									// matching its getter name.
									SharedPreUtils.setInfo(LoginActivity.this,
											"UID", userInfo.getUID());
									SharedPreUtils.setInfo(LoginActivity.this,
											"PID", userInfo.getPID());
									SharedPreUtils.setInfo(LoginActivity.this,
											"LUList", userInfo.getLUList());
									SharedPreUtils.setInfo(LoginActivity.this,
											"IsLogin", userInfo.getIsLogin());
									SharedPreUtils.setInfo(LoginActivity.this,
											"UserType", userInfo.getUserType());
									SharedPreUtils.setInfo(LoginActivity.this,
											"CreateTime",
											userInfo.getCreateTime());
									SharedPreUtils.setInfo(LoginActivity.this,
											"UName", userInfo.getUName());
									SharedPreUtils.setInfo(LoginActivity.this,
											"HeadImg", userInfo.getHeadImg());
									SharedPreUtils.setInfo(LoginActivity.this,
											"CompanyName",
											userInfo.getCompanyName());
									SharedPreUtils.setInfo(LoginActivity.this,
											"Department",
											userInfo.getDepartment());
									SharedPreUtils.setInfo(LoginActivity.this,
											"QRCode", userInfo.getQRCode());
									SharedPreUtils.setInfo(LoginActivity.this,
											"WorkAddress",
											userInfo.getWorkAddress());
									SharedPreUtils.setInfo(LoginActivity.this,
											"Email", userInfo.getEmail());
									SharedPreUtils.setInfo(LoginActivity.this,
											"Job", userInfo.getJob());
									SharedPreUtils.setInfo(LoginActivity.this,
											"Birthday", userInfo.getBirthday());
									SharedPreUtils.setInfo(LoginActivity.this,
											"ZJFCount", userInfo.getZJFCount());
									SharedPreUtils.setInfo(LoginActivity.this,
											"DJFCount", userInfo.getDJFCount());

									// 登陆环信
									HXlogin(userName, userPwd);
									// 本地保存个人信息
									
									
									DbUtils db = DbUtils
											.create(LoginActivity.this);
									
									// A row is inserted only when none with this ULoginName
									// exists; an existing row is left unchanged, not updated.
									// Database errors are printed and ignored, and the chat login
									// has already been started.
									try {
										UserInfo info = db.findFirst(Selector.from(UserInfo.class)
												.where(WhereBuilder.b("ULoginName",
														"=", userName)));
										if(info == null){
											db.save(userInfo);
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
									

								} else {
									dialog.demissDialog();
									new CommonAlertDialogUtils(
											LoginActivity.this, "通知",
											"你不是客户账户不能登录！").show();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only hides the progress dialog and shows no
							// message.
							dialog.demissDialog();
						}
					});
		}else{
			new CommonAlertDialogUtils(LoginActivity.this,
					"通知", "用户名或密码不能为空！").show();
		}
		

	}
	private Context mContext;

	/**
	 * Logs into the chat server with the same name and password as the web login. start is
	 * captured so that both callbacks can report elapsed milliseconds.
	 */
	private void HXlogin(final String userNam, final String userPw) {
		final long start = System.currentTimeMillis();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userNam, userPw, new EMCallBack() {

			@Override
			public void onSuccess() {
				loginSuccess2Umeng(start);
				DemoApplication.getInstance().setUserName(userNam);
				DemoApplication.getInstance().setPassword(userPw);

				// 每次登陆都去获取好友username
				List<String> usernames = null;
				// Any exception while loading groups or contacts or saving them is printed and
				// skipped, so the menu still opens.
				try {
					// 加载所有本地群和会话
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					usernames = EMContactManager.getInstance()
							.getContactUserNames();

					Map<String, User> userlist = new HashMap<String, User>();
					// 添加好友
					for (String username : usernames) {
						User user = new User();
						user.setUsername(username);
						setUserHearder(username, user);
						userlist.put(username, user);
					}
					// 添加"申请与通知"
					User newFriends = new User();
					newFriends.setUsername("item_new_friends");
					newFriends.setNick("申请与通知");
					newFriends.setHeader("");
					userlist.put("item_new_friends", newFriends);
					// 添加"群聊"
					User groupUser = new User();
					groupUser.setUsername("item_groups");
					groupUser.setNick("群聊");
					groupUser.setHeader("");
					userlist.put("item_groups", groupUser);

					// 存入内存
					DemoApplication.getInstance().setContactList(userlist);
					// 存入db
					UserDao dao = new UserDao(mContext);
					// The list is built from the map's values, so its order follows the HashMap,
					// not the contact order.
					List<User> users = new ArrayList<User>(userlist.values());
					dao.saveContactList(users);

					// 从服务器获取群组列表
					EMGroupManager.getInstance().getGroupsFromServer();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								DemoApplication.currentUserNick.trim());
				// A failed nickname update is only logged, and login still continues.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}

				// finish removes the login screen, so back from the menu does not return here.
				dialog.demissDialog();
				startActivity(new Intent(LoginActivity.this,
						MenuActivity2.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {	
				// The failure is reported to analytics. Then, on the UI thread, the dialog closes
				// and MenuActivity2 opens as on success, but without loading contacts.
				loginFailure2Umeng(start, code, message);
				runOnUiThread(new Runnable() {
					public void run() {
						dialog.demissDialog();
						startActivity( new Intent(LoginActivity.this,
								MenuActivity2.class));
						finish();
					}
				});
			}
		});
	}

	/**
	 * Picks the grouping letter from the nick, or from the username if the nick is empty; that
	 * name must be non-empty, since charAt(0) is read. "item_new_friends" gets "", and a leading
	 * digit gives "#", e.g. "7x" gives "#". Otherwise the first character goes through
	 * HanziToPinyin and the upper-cased first letter of the first token's target is used, with
	 * anything outside a to z replaced by "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Posts to the UI thread. Elapsed milliseconds are cast to int and sent for event "login1"
	 * both as the event value and as its duration, tagged with status success.
	 */
	private void loginSuccess2Umeng(final long start) {
		runOnUiThread(new Runnable() {
			public void run() {
				long costTime = (System.currentTimeMillis() - start);
				// 下面的Map为可选的，有则填入，没有可不填
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", "success");
				// 上报数据
				MobclickAgent.onEventValue(mContext, "login1", params,
						(int) costTime);// 自定义事件
				MobclickAgent.onEventDuration(mContext, "login1",
						(int) costTime);
			}
		});
	}

	private void loginFailure2Umeng(final long start, final int code,
			final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				// start comes from HXlogin, so this covers only the chat-server login, not the web
				// request.
				long costTime = (System.currentTimeMillis() - start);
				// 下面的Map为可选的，有则填入，没有可不填
				Map<String, String> params = new HashMap<String, String>();
				params.put("status", "failure");
				// The int code is made a string by concatenation, e.g. 204 becomes "204".
				params.put("error_code", code + "");
				params.put("error_description", message);
				// 上报数据
				MobclickAgent.onEventValue(mContext, "login1", params,
						(int) costTime);// 自定义事件
				MobclickAgent.onEventDuration(mContext, "login1",
						(int) costTime);
			}
		});
	}

	/**
	 * Any reply other than "4004" is parsed as SystemSitingInfo; "4004" and network failures leave
	 * info, versionCode and the image preferences unchanged.
	 */
	private void getSystemInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetSysInfo");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!responseInfo.result.equals("4004")) {
							Gson gson = new Gson();
							info = gson.fromJson(responseInfo.result,
									SystemSitingInfo.class);
							versionCode = info.getAndroidCode();
							SharedPreUtils.setInfo(mContext, "HYImg",
									info.getHYImg());
							SharedPreUtils.setInfo(mContext, "GGImg",
									info.getGGImg());
							// The update check is only started on Wi-Fi, by constructing an
							// UpdateManager with this activity.
							if(CheckConnectNet.isWifiConnect(LoginActivity.this)==true){
								System.out.println("=========检查更新========");
								new UpdateManager(LoginActivity.this);
							}

						}
					}

				});
	}

}
