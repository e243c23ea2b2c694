// Stand-in for the utility library's HTTP answer: the body text, or the downloaded File.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only the result is kept, not status or headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
