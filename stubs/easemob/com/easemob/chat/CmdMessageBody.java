// Stand-in for the chat SDK: body of a command message.
package com.easemob.chat;

public class CmdMessageBody {
	private String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
