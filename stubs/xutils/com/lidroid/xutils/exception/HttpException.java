// Stand-in for the utility library's HTTP failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * No status code is kept apart here; the library's HttpException has getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
