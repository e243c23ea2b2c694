// Stand-in for the chat demo UI: the app's Application, holding the chat user and contacts.
package com.easemob.chatuidemo;

import java.util.Map;

import android.app.Application;

import com.easemob.chatuidemo.domain.User;

public class DemoApplication extends Application {
	private static DemoApplication instance;
	public static String currentUserNick = "";
	private String userName;
	private String password;
	private Map<String, User> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
