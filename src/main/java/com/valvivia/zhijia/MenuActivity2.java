/*
 * Hosts a bottom radio-button bar that swaps fragments in R.id.framelayout_main and opens the chat
 * screen. onCreate injects the annotated views, shows SYFragment first, and registers ExitReceiver
 * for the "exit" broadcast, which onDestroy unregisters. replaceFragment always stores what
 * FragmentUtils.switchFragment returns, so the next switch starts from that fragment. Back needs
 * two presses within two seconds to finish.
 */
package com.valvivia.zhijia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valvivia.zhijia.frg.PersonalFragment;
import com.valvivia.zhijia.frg.SYFragment;
import com.valvivia.zhijia.utils.FragmentUtils;
import com.easemob.chatuidemo.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MenuActivity2 extends FragmentActivity {

	Context mContext;
	
	private Fragment mCurrentFragment;
	@ViewInject(R.id.shouye_bt)
	private RadioButton shouye_bt;
	@ViewInject(R.id.wx_bt)
	private RadioButton wx_bt;
	@ViewInject(R.id.my_bt)
	private RadioButton my_bt;
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	FragmentManager fragmentManager;

	private int mCurrentPosition = R.id.shouye_bt;

	private SYFragment sy = new SYFragment();

	ExitReceiver exitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_layout);

		// Fills the @ViewInject fields from the layout, so it must follow setContentView and
		// precede any use of the radio controls.
		ViewUtils.inject(this);
		
		exitReceiver = new ExitReceiver();
		fragmentManager = getSupportFragmentManager();
		mCurrentFragment = sy;
		mContext=this;
		
		FragmentUtils.replaceFragment(this.fragmentManager,
				R.id.framelayout_main, SYFragment.class, null, false);

		radioGroup.check(mCurrentPosition);
		shouye_bt.setChecked(true);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.shouye_bt:
							replaceFragment(SYFragment.class);
							break;
						// The chat button launches MainActivity instead of swapping a fragment, so
						// the current fragment stays in place.
						case R.id.wx_bt:
							mContext.startActivity(new Intent(mContext,MainActivity.class));
							break;
						case R.id.my_bt:
							replaceFragment(PersonalFragment.class);
							break;
						default:
							break;
						}
					}
				});

		IntentFilter filter = new IntentFilter("exit");
		// Paired with unregisterReceiver in onDestroy. MenuActivity's exit dialog sends this
		// action.
		registerReceiver(exitReceiver, filter);
	}

	private void replaceFragment(Class<? extends Fragment> newFragment) {
		mCurrentFragment = FragmentUtils.switchFragment(fragmentManager,
				R.id.framelayout_main, mCurrentFragment, newFragment, null,
				false);
	}

	private long firstClickTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondClickTime = System.currentTimeMillis();
			// firstClickTime starts at 0, so the first press always shows the toast. If a press at
			// time t is followed by one at t+1500, the activity finishes. A press at t+2500
			// instead shows the toast again and restarts the window.
			if (secondClickTime - firstClickTime > 2000) {
				Toast.makeText(MenuActivity2.this.getApplicationContext(),
						"再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstClickTime = secondClickTime;
			} else {
				finish();
				result = super.onKeyUp(keyCode, event);
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Type 1 re-checks the home button, which fires the group listener and swaps back to
		// SYFragment if another tab was selected. A missing extra reads as 0 and changes nothing.
		int type = intent.getIntExtra("type", 0);
		switch (type) {

		case 1:
			shouye_bt.setChecked(true);
			break;
		default:

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

}
