// Stand-in for the utility library's request parameters: form fields and files, in order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters and headers are not kept here, unlike the library's RequestParams.
 */
public class RequestParams {
	private final List<Object[]> body = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	/** Name and value (a String or a File) of each body parameter. */
	public List<Object[]> getBodyParams() {
		return body;
	}
}
