// Stand-in for the chat demo UI: contacts kept in memory instead of a database.
package com.easemob.chatuidemo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

public class UserDao {
	private static final List<User> contacts = new ArrayList<User>();

	/**
	 * The context is ignored; the demo's UserDao opens its database with it.
	 */
	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		contacts.clear();
		contacts.addAll(users);
	}
}
