// Stand-in for the chat SDK: the contact list, in memory and empty.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();
	private List<String> userNames = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns this stub's own list; the SDK asks the server.
	 */
	public List<String> getContactUserNames() throws EaseMobException {
		return userNames;
	}
}
