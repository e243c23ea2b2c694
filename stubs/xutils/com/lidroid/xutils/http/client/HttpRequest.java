// Stand-in for the utility library's request type, kept for its method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * The library's HttpMethod also has PUT, DELETE and others.
	 */
	public enum HttpMethod { GET, POST }
}
