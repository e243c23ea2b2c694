// Stand-in for the chat SDK: a message to send.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMMessage {
	/**
	 * Only CMD exists here; the SDK's Type also has TXT, IMAGE and others.
	 */
	public enum Type {
		CMD
	}

	private Type type;
	private String receipt;
	private List<CmdMessageBody> bodies = new ArrayList<CmdMessageBody>();

	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage();
		msg.type = type;
		return msg;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public void addBody(CmdMessageBody body) {
		bodies.add(body);
	}
}
