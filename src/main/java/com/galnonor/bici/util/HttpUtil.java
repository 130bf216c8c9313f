/*
 * Sends HTTP POST requests through one lazily built Apache HttpClient per instance and returns the
 * body as a string or a raw stream. A non-200 status or any exception gives POST_ERROR, which is
 * null. The entity of a failed response is consumed so its pooled connection is released.
 */
package com.galnonor.bici.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil {

	/** 请求失败时的返回值 */
	public static final String POST_ERROR = null;

	public static final String YES = "1";

	public static final String NO = "0";

	private static final String TAG = "HttpUtil";

	private HttpClient customHttpClient;
	/**
	 * ConnManager timeout: how long to wait for a pooled connection.
	 */
	private final int timeout = 1000; // 定义超时
	private final int conTimeout = 6000; // 连接超时
	private final int reqTimeout = 10000; // 请求超时

	public HttpUtil() {
	}

	/**
	 * 通过接口post数据，返回String类型结果
	 * 
	 * @param url
	 *            接口地址
	 * @param rawParams
	 *            键值对参数
	 * @return String 返回String类型
	 */
	public String post(String url, Map<String, String> rawParams) {

		String returnStr = POST_ERROR;
		try {
			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Parameters go into the form-encoded body. Appending them to url only affects the
			// logged address, not the request target.
			Set<String> keySet = (rawParams == null ? null : rawParams.keySet());
			if (keySet != null) {
				for (String key : keySet) {
					nvps.add(new BasicNameValuePair(key, rawParams.get(key)));
					url += ("&" + key + "=" + rawParams.get(key));
				}
			}
			Log.e(TAG, "访问地址  > " + url);
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvps,
					"UTF-8");
			httpPost.setEntity(formEntity);
			HttpResponse resp = client.execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			Log.e(TAG, "statusCode  > " + statusCode);
			if (statusCode == 200 && entity != null) {
				InputStream inputStream = entity.getContent();
				returnStr = inputStreamToString(inputStream);
				Log.e(TAG, "返回值 >" + returnStr);
			} else {
				Log.e(TAG, "应答码 >" + statusCode);
				Log.e(TAG, "返回值 >\"\"");
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return returnStr;
	}

	/**
	 * 通过接口post数据，返回String类型结果
	 * 
	 * @param url
	 *            接口地址
	 * @return String 返回String类型
	 */
	public String mypost(String url) {

		String returnStr = POST_ERROR;
		try {
			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Log.e(TAG, "访问地址  > " + url);
			HttpResponse resp = client.execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			if (statusCode == 200 && entity != null) {
				InputStream inputStream = entity.getContent();
				returnStr = inputStreamToString(inputStream);
				Log.e(TAG, "返回值 >" + returnStr);
			} else {
				Log.e(TAG, "应答码 >" + statusCode);
				Log.e(TAG, "返回值 >\"\"");
				if (entity != null) {
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return returnStr;
	}

	/**
	 * Built on the first call and then reused. The synchronized lock ensures two threads cannot
	 * each create a client. The thread-safe connection manager lets one client serve concurrent
	 * requests.
	 */
	private synchronized HttpClient getHttpClient() {
		if (customHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			ConnManagerParams.setTimeout(params, timeout);
			HttpConnectionParams.setConnectionTimeout(params, conTimeout);
			HttpConnectionParams.setSoTimeout(params, reqTimeout);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			customHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customHttpClient;
	}

	/**
	 * 通过接口post数据，返回流
	 * 
	 * @param url
	 *            接口地址
	 * @return InputStream 返回一个流，需要关闭
	 */
	public InputStream getStream(String url) {
		InputStream inputStream = null;
		try {
			HttpClient client = getHttpClient();
			HttpPost httpPost = new HttpPost(url);
			Log.e(TAG, "访问地址  > " + url);
			HttpResponse resp = client.execute(httpPost);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			if (statusCode == 200 && entity != null) {
				inputStream = entity.getContent();
			} else {
				Log.e(TAG, "应答码 >" + statusCode);
				Log.e(TAG, "返回值 >\"\"");
				if (entity != null) {
					entity.consumeContent();
				}
			}

		} catch (Exception e) {
			e.getStackTrace();
		}

		return inputStream;
	}

	/**
	 * 将输入流读取为字符串
	 * 
	 * @param is
	 *            输入流
	 * @return String 返回String类型
	 */
	private String inputStreamToString(InputStream is) {

		if (is == null)
			return null;

		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder buffer = new StringBuilder();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				// readLine strips line terminators, so a multi-line body comes back joined into
				// one line. Decoding uses the platform default charset.
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}
}
