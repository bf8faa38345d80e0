/*
 * Bundles the data for one network request: handler, url, params, method, error code, attempt
 * count and retry flag.
 */
package com.wellavio.texaspoker.info;

import android.os.Handler;

public class RequestInfo {

	public String params;
	public String errorCode;
	public boolean isRetry;
	public String url;
	/**
	 * With the no-argument constructor, a request starts at zero attempts, with no handler and
	 * method 1.
	 */
	public int reqCount = 0;
	public Handler handler = null;
	public int method = 1;

	public RequestInfo() {
	}

	public RequestInfo(Handler hander, String url, String params, int method, String error_code, int req_count,
			boolean is_retry) {
		this.handler = hander;
		this.url = url;
		this.params = params;
		this.method = method;
		this.errorCode = error_code;
		this.reqCount = req_count;
		this.isRetry = is_retry;
	}
}
