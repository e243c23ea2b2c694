/*
 * Shows a two-page swipeable icon menu under a banner image and sends each icon tap to its own
 * screen. initUI sizes the banner, loads its image, inflates both pages into the list handed to
 * MenuVpAdapter, and wires every icon to the single btOnclick listener, which tells icons apart by
 * reference. Back is intercepted to ask for confirmation, and confirming sends an "exit" broadcast
 * before closing. The class also holds helpers that derive a contact's index letter and report
 * login timing to MobclickAgent.
 */
package com.valvivia.zhijia;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvivia.zhijia.adapter.MenuVpAdapter;
import com.valvivia.zhijia.utils.CheckConnectNet;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuActivity extends ActionBarActivity {
	ViewPager mViewPager;
	MenuVpAdapter mMenuVpAdapter;
	/**
	 * Pages of the ViewPager in display order, filled once in initUI: index 0 is the first page
	 * and index 1 the second.
	 */
	List<View> views = new ArrayList<View>();

	private Context mCtx;

	/**
	 * Filled by initUI with the current display size, which sets the banner's dimensions.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Assigned in initUI and compared by reference in btOnclick, so each must be looked up before
	 * any click can arrive.
	 */
	ImageView xptj, algx, zxzx, zlxz, ad_img, ywsl, zdcx, zdfw, jyyts,// vp1
			hdbm, zjlxx, dcwj, jfgl, bwl, ndfwtd, sjxx, grzx;// vp2
	ImageView jstx;

	private String userNam;
	private String userPw;
	private boolean progressShow;
	public static final int REQUEST_CODE_SETNICK = 1;
	private SharedPreferences register_preferences;
	private static final String SHA_HADREGISTER = "pref_register";
	private static final String SHAREPER_SAVEUSERNAME = "_userName";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set portrait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set content view
		this.setContentView(R.layout.menupager);

		// Set before initUI, which needs it for the network check and the bitmap loader.
		mCtx = this;
		initUI();
	}

	private boolean autoLogin = false;

	private void initUI() {
		ad_img = (ImageView) findViewById(R.id.menu_ad);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The banner spans the full width and a third of the height, using integer division: on a
		// 1080x1920 screen it becomes 1080x640.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height / 3);
		ad_img.setLayoutParams(lp);

		// With a connection, BitmapUtils shows the default drawable while it loads the address
		// stored under "GGImg". Without one, nothing is fetched and only the default drawable is
		// shown.
		if (CheckConnectNet.isNetworkConnected(mCtx)) {
			BitmapUtils utils = new BitmapUtils(mCtx);
			utils.configDefaultLoadingImage(R.drawable.main_top_defailut);
			utils.display(ad_img, SharedPreUtils.getInfo(mCtx, "GGImg"));
		} else {
			ad_img.setImageResource(R.drawable.main_top_defailut);
		}

		mViewPager = (ViewPager) findViewById(R.id.vp_menu);
		LayoutInflater inflater = LayoutInflater.from(this);
		// vp1
		View viewFirst = inflater.inflate(R.layout.menufirst_activity, null);
		// The order of these adds fixes the page order, so viewFirst is the page shown initially.
		views.add(viewFirst);
		// vp2
		View viewSecond = inflater.inflate(R.layout.menusecond_activity, null);
		views.add(viewSecond);

		mMenuVpAdapter = new MenuVpAdapter(views, this);

		mViewPager.setAdapter(mMenuVpAdapter);

		// 在主页
		jstx = (ImageView) viewFirst.findViewById(R.id.imgBt_weixin);
		algx = (ImageView) viewFirst.findViewById(R.id.imgBt_algx);
		zxzx = (ImageView) viewFirst.findViewById(R.id.imgBt_zxzx);
		xptj = (ImageView) viewFirst.findViewById(R.id.imgBt_xptj);
		zlxz = (ImageView) viewFirst.findViewById(R.id.imgBt_zlxz);
		ywsl = (ImageView) viewFirst.findViewById(R.id.imgBt_ywsl);
		zdcx = (ImageView) viewFirst.findViewById(R.id.imgBt_zdcx);
		zdfw = (ImageView) viewFirst.findViewById(R.id.imgBt_zdfw);
		jyyts = (ImageView) viewFirst.findViewById(R.id.imgBt_jyyts);

		// 第二页
		hdbm = (ImageView) viewSecond.findViewById(R.id.imgBt_hdbm);
		zjlxx = (ImageView) viewSecond.findViewById(R.id.imgBt_zjlxx);
		dcwj = (ImageView) viewSecond.findViewById(R.id.imgBt_dcwj);
		ndfwtd = (ImageView) viewSecond.findViewById(R.id.imgBt_ndfwtd);
		bwl = (ImageView) viewSecond.findViewById(R.id.imgBt_bwl);
		jfgl = (ImageView) viewSecond.findViewById(R.id.imgBt_jfgl);
		sjxx = (ImageView) viewSecond.findViewById(R.id.imgBt_sjxx);
		grzx = (ImageView) viewSecond.findViewById(R.id.imgBt_grzx);

		// Every icon shares one listener, so adding an icon means both looking it up here and
		// adding a branch in btOnclick.
		jstx.setOnClickListener(btOnclick);
		algx.setOnClickListener(btOnclick);
		zxzx.setOnClickListener(btOnclick);
		xptj.setOnClickListener(btOnclick);
		zlxz.setOnClickListener(btOnclick);

		ywsl.setOnClickListener(btOnclick);
		zdcx.setOnClickListener(btOnclick);
		zdfw.setOnClickListener(btOnclick);
		jyyts.setOnClickListener(btOnclick);

		hdbm.setOnClickListener(btOnclick);
		zjlxx.setOnClickListener(btOnclick);
		dcwj.setOnClickListener(btOnclick);
		bwl.setOnClickListener(btOnclick);
		ndfwtd.setOnClickListener(btOnclick);
		jfgl.setOnClickListener(btOnclick);
		sjxx.setOnClickListener(btOnclick);
		grzx.setOnClickListener(btOnclick);
	}

	private View.OnClickListener btOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both branches open the chat main screen. When chat is not yet logged in, this
			// activity also finishes, so going back from chat does not return here.
			if (v == jstx) {

				userNam = SharedPreUtils.getInfo(MenuActivity.this, "userName");
				userPw = SharedPreUtils.getInfo(MenuActivity.this, "userPwd");

				if (DemoHXSDKHelper.getInstance().isLogined()) { // 已登录环信
					startActivity(new Intent(MenuActivity.this,
							com.easemob.chatuidemo.activity.MainActivity.class));
				} else { // 未登录环信
					startActivity(new Intent(MenuActivity.this,
							com.easemob.chatuidemo.activity.MainActivity.class));
					finish();
				}
			} else if (v == algx) {
				startActivity(new Intent(MenuActivity.this, ALGXActivity.class));
			} else if (v == zxzx) {
				startActivity(new Intent(MenuActivity.this, NewsActivity.class));
			} else if (v == xptj) {
				startActivity(new Intent(MenuActivity.this, XPTJActivity.class));
			} else if (v == zlxz) {
				startActivity(new Intent(MenuActivity.this, ZLXZActivity.class)
						.putExtra("name", "资料下载"));
			} else if (v == ywsl) {
				startActivity(new Intent(MenuActivity.this, YWSLActivity.class));
			} else if (v == zdcx) {
				// ZDCXActivity serves two icons, which differ only in extras. zdcx sends DType "1"
				// and type "2", and zdfw sends DType "2" and type "3".
				startActivity(new Intent(MenuActivity.this, ZDCXActivity.class)
						.putExtra("name", "账单查询").putExtra("DType", "1")
						.putExtra("type", "2"));
			} else if (v == zdfw) {
				startActivity(new Intent(MenuActivity.this, ZDCXActivity.class)
						.putExtra("name", "主动服务").putExtra("DType", "2")
						.putExtra("type", "3"));
			} else if (v == jyyts) {
				startActivity(new Intent(MenuActivity.this, JYYTSActivity.class));
			} else if (v == hdbm) {
				startActivity(new Intent(MenuActivity.this, HDBMActivity.class));
			} else if (v == zjlxx) {
				startActivity(new Intent(MenuActivity.this, ZJLXXActivity.class));
			} else if (v == jfgl) {
				// WebActivity gets the page to load in "url" and its title in "tStr". The stored
				// "UID" is appended as the uid query value.
				startActivity(new Intent(MenuActivity.this, WebActivity.class)
						.putExtra(
								"url",
								"http://portal.example/WebServer/WebPage/CJHD/index.aspx?uid="
										+ SharedPreUtils.getInfo(
												MenuActivity.this, "UID"))
						.putExtra("tStr", "积分管理"));
			} else if (v == dcwj) {
				startActivity(new Intent(MenuActivity.this, DCWJActivity.class));
			} else if (v == ndfwtd) {
				startActivity(new Intent(MenuActivity.this, WebActivity.class)
						.putExtra(
								"url",
								"http://portal.example/WebServer/WebPage/FWTD/second.html")
						.putExtra("tStr", "您的服务团队"));
			} else if (v == bwl) {
				startActivity(new Intent(MenuActivity.this, WebActivity.class)
						.putExtra(
								"url",
								"http://portal.example/WebServer/WebPage/BWL/bwltimelist.aspx?uid="
										+ SharedPreUtils.getInfo(
												MenuActivity.this, "UID"))
						.putExtra("tStr", "备忘录"));
			} else if (v == sjxx) {
				startActivity(new Intent(MenuActivity.this, SJXXActivity.class));
			} else if (v == grzx) {
				startActivity(new Intent(MenuActivity.this, GRZXActivity.class));
			}
		}
	};

	/**
	 * Overload taking only a target class; it wraps that class in an explicit Intent from this
	 * activity.
	 */
	private void startActivity(Class toClass) {
		Intent intent = new Intent(MenuActivity.this, toClass);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back consumes it, which stops the default handling that would finish
		// the activity. All other keys go to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showExitDialog() {
		// Cancel only dismisses the dialog. Confirm broadcasts the "exit" action so receivers
		// registered for it, such as MenuActivity2's ExitReceiver, close their screens, and then
		// finishes this one.
		new AlertDialog.Builder(MenuActivity.this)
				.setTitle("确定退出")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent intent = new Intent("exit");
						sendBroadcast(intent);
						finish();
					}
				}).create().show();
	}

	/**
	 * Set to true by MyExitReceiver when an exit broadcast arrives.
	 */
	private Boolean isExit = false;

	/**
	 * Non-static inner receiver, so it can only be created through a MenuActivity instance and
	 * finishes that instance.
	 */
	public class MyExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			isExit = true;
			finish();
		}

	}

	/**
	 * Lifecycle overrides here only log after calling the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("info", "MenuActivity--onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "MenuActivity--onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("info", "MenuActivity--onStop");
	}

	@Override
	public void finish() {
		// Runs the normal finish first, then logs.
		super.finish();
		Log.i("info", "finish");
	}
  
	// 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
		protected void setUserHearder(String username, User user) {
			// The nick is preferred and the username is the fallback. The chosen name must be
			// non-empty, since its first character is read below.
			String headerName = null;
			if (!TextUtils.isEmpty(user.getNick())) {
				headerName = user.getNick();
			} else {
				headerName = user.getUsername();
			}
			// The "item_new_friends" entry gets an empty header. A leading digit gets "#", so a
			// name like "42abc" files under "#". Otherwise the first character is transliterated
			// and the first letter of the result is upper-cased.
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target.substring(0,
						1).toUpperCase());
				// Re-checks the derived letter so anything outside a to z, such as a symbol, is
				// filed under "#" instead.
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
		
		/**
		 * Posts to the UI thread. It records elapsed milliseconds since start, cast to int, as
		 * both the value and the duration of event "login1" with status "success". For example, a
		 * start 1500 ms earlier records 1500.
		 */
		private void loginSuccess2Umeng(final long start) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					long costTime = System.currentTimeMillis() - start;
					Map<String, String> params = new HashMap<String, String>();
					params.put("status", "success");
					MobclickAgent.onEventValue(MenuActivity.this, "login1",
							params, (int) costTime);
					MobclickAgent.onEventDuration(MenuActivity.this, "login1",
							(int) costTime);
				}
			});
		}

		/**
		 * Same timing as loginSuccess2Umeng, but the status is "failure" and the error code, as a
		 * string, and the message are added.
		 */
		private void loginFailure2Umeng(final long start, final int code,
				final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long costTime = System.currentTimeMillis() - start;
					Map<String, String> params = new HashMap<String, String>();
					params.put("status", "failure");
					params.put("error_code", code + "");
					params.put("error_description", message);
					MobclickAgent.onEventValue(MenuActivity.this, "login1",
							params, (int) costTime);
					MobclickAgent.onEventDuration(MenuActivity.this, "login1",
							(int) costTime);
				}
			});
		}

}
