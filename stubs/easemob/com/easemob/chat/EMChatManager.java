// Stand-in for the chat SDK: login and sending, kept in memory; no server is called.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private boolean loggedIn;
	private List<EMMessage> sent = new ArrayList<EMMessage>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Calls back before returning, on the caller's thread; the SDK logs in asynchronously.
	 */
	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "empty user name or password");
			return;
		}
		loggedIn = true;
		callback.onSuccess();
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void sendMessage(EMMessage msg, EMCallBack callback) {
		sent.add(msg);
		callback.onSuccess();
	}
}
