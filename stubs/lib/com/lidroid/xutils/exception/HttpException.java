// Stand-in for xUtils 2 (com.lidroid.xutils), written for this project from its call sites.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Unlike xUtils 2's HttpException, this stub carries no exception code, so HttpHandler puts
	 * the HTTP status only into the message.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
