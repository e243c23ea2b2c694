// Stand-in for the chat demo UI: the chat screen, a plain screen saying so.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Chat (stand-in: no chat service here)");
		setContentView(text);
	}
}
