// Stand-in for the chat demo UI: tells whether the chat login happened.
package com.easemob.chatuidemo;

import com.easemob.chat.EMChatManager;

public class DemoHXSDKHelper {
	private static final DemoHXSDKHelper INSTANCE = new DemoHXSDKHelper();

	public static DemoHXSDKHelper getInstance() {
		return INSTANCE;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
