package com.galnonor.bici.http;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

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
		AjaxParams ajaxParams = new AjaxParams();
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			ajaxParams.put(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			try {
				ajaxParams.put(e.getKey(), e.getValue());
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		finalHttp.post(url, ajaxParams, callBack);
	}
}
