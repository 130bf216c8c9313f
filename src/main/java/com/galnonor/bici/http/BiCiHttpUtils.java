/*
 * Thin wrapper that forwards POST requests to the BiCiFinalHttp owned by each instance; the
 * overload without params sends an empty RequestParams.
 */
package com.galnonor.bici.http;

import com.lidroid.xutils.http.RequestParams;

/**
 * Posts RequestParams through BiCiFinalHttp, which adds the common parameters.
 */
public class BiCiHttpUtils {
	private final BiCiFinalHttp finalHttp = new BiCiFinalHttp();

	public void post(String url, BiCiRequestCallBack<String> callBack) {
		post(url, new RequestParams(), callBack);
	}

	public void post(String url, RequestParams params,
			BiCiRequestCallBack<String> callBack) {
		finalHttp.post(url, params, callBack);
	}
}
