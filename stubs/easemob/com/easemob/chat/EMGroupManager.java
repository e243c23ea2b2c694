// Stand-in for the chat SDK: groups; there are none.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
	}

	/**
	 * Does nothing; the SDK fetches groups from the server here.
	 */
	public void getGroupsFromServer() {
	}
}
