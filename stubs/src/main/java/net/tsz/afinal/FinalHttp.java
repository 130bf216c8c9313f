// Stand-in for afinal's FinalHttp: a small replacement of the members bici calls; not the vendor's code.
// Requests go through java.net.HttpURLConnection on a small executor; callbacks run on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private int timeout = 30000;
	private int retryCount = 0;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		send(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query, null, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		send(url, new AjaxParams(), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params == null ? new AjaxParams() : params, callBack);
	}

	/** GET when postParams is null, else POST; the body or the failure goes to callBack (if any) on the main looper. */
	private void send(final String url, final AjaxParams postParams, final AjaxCallBack<? extends Object> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					final String body = execute(url, postParams);
					result = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							((AjaxCallBack<Object>) callBack).onSuccess(body);
						}
					};
				} catch (final Exception e) {
					result = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					};
				}
				if (callBack != null) {
					handler.post(result);
				}
			}
		});
	}

	private String execute(String url, AjaxParams postParams) throws IOException {
		HttpURLConnection conn = null;
		int code = 0;
		for (int i = 0; conn == null; i++) {
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				if (postParams != null) {
					conn.setRequestMethod("POST");
					postParams.writeTo(conn);
				}
				code = conn.getResponseCode();
			} catch (ConnectException e) {
				// only a request that never reached the server is tried again
				if (i >= retryCount) {
					throw e;
				}
				conn = null;
			}
		}
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
