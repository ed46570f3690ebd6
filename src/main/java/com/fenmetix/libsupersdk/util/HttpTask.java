/*
 * Runs one HTTP GET or POST request off the main thread and hands the body to an IHttpListener.
 * Callers may call setHeaders first, then call doPost or doGet once; these store the mode,
 * parameters and listener in fields and start the AsyncTask. doInBackground repeats executeHttp
 * until it gets a non-null body or has made three attempts. onPostExecute then passes the result,
 * or null if every attempt failed, to the listener unless the task was cancelled.
 */
package com.fenmetix.libsupersdk.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.libsupersdk.manager.i.IHttpListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class HttpTask extends AsyncTask<String, Void, String> {
	/**
	 * Each attempt counts, whether it threw or got a non-200 reply, so a task makes at most three
	 * requests.
	 */
	private static final int MAX_RETRY_TIME = 3;
	private final static int CONN_TIMEOUT = 15000; // ms
	private final static int SO_TIMEOUT = 20000; // ms
	/**
	 * Set by doPost or doGet before execute; executeHttp reads it on the background thread to pick
	 * post or get.
	 */
	private boolean mIsHttpPost;
	private IHttpListener mListener;
	private Map<String, String> mParams;

	/**
	 * Reset to 0 by doPost and doGet, and incremented after every attempt, including a successful
	 * one.
	 */
	private int mRetryCount;

	private Context mContext;

	/**
	 * When non-null, no default Content-Type is set and the POST body is sent as JSON instead of
	 * form data; it must be set before doPost to take effect.
	 */
	private Map<String, String> headers;

	public HttpTask(Context context) {
		mContext = context;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Joins lines with no separator, so a body "a\nb" comes back as "ab"; on a read error it logs
	 * and returns what was read so far, and the stream is closed in the finally block.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			LogUtil.e(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
		return sb.toString();
	}

	private String post(Context context, String strUrl, Map<String, String> paraMap) throws SSLHandshakeException, IOException {
		// Only spaces are escaped, so "a b" becomes "a%20b"; all other characters go into URL
		// unchanged.
		String url = strUrl.replaceAll(" ", "%20");
		URL requestUrl = new URL(url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setConnectTimeout(CONN_TIMEOUT);// 15s
		httpURLConnection.setReadTimeout(SO_TIMEOUT);// 20s

		if (headers != null) {
			for (Map.Entry<String, String> headerItem : headers.entrySet()) {
				httpURLConnection.setRequestProperty(headerItem.getKey(), headerItem.getValue());
			}
		} else {
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		}


		// These two headers are set in both branches, after any custom headers, so they override
		// map entries with the same names.
		httpURLConnection.setRequestProperty("Connection", "close");
		httpURLConnection.setRequestProperty("Accept-Language", DataManager.getInstance().getLanguage());


		// Request properties must all be set before connect, since HttpURLConnection rejects
		// changes once connected.
		httpURLConnection.connect();


		String postContent = null;
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));

		// custom headers mean a JSON body, otherwise a form-encoded one
		if (headers != null) {
			postContent = JSONUtil.mapToJsonStr(paraMap);
			writer.write(postContent);
		} else {
			postContent = getPostDataString(paraMap);
			writer.write(postContent);
		}

		// Closing flushes the buffered body to the connection before the response code is read.
		writer.close();

		int responseCode = httpURLConnection.getResponseCode();

		// Any status other than 200 yields null, which doInBackground treats as a failed attempt
		// and retries.
		return (responseCode == HttpURLConnection.HTTP_OK) ? convertStreamToString(httpURLConnection.getInputStream()) : null;
	}

	/**
	 * Builds key=value pairs joined by '&', both parts URL-encoded as UTF-8, in the map's
	 * iteration order; {a=1, b=null, c="x y"} gives "a=1&b=&c=x+y", and an empty map gives "".
	 */
	private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			String value = entry.getValue() == null ? "" : entry.getValue();
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(value, "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * Unlike post, this ignores the headers field and sends no Accept-Language; getResponseCode
	 * opens the connection implicitly.
	 */
	private static String get(Context context, String strUrl) throws SSLHandshakeException, IOException {
		String url = strUrl.replaceAll(" ", "%20");
		URL requestUrl = new URL(url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
		httpURLConnection.setRequestMethod("GET");
		httpURLConnection.setConnectTimeout(CONN_TIMEOUT);// 15s
		httpURLConnection.setReadTimeout(SO_TIMEOUT);// 20s
		httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		httpURLConnection.setRequestProperty("Connection", "close");

		return httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK ? convertStreamToString(httpURLConnection.getInputStream()) : null;
	}

	/**
	 * Fields are stored before validation; on an empty URL or null listener it only logs and
	 * returns, so the listener is never called.
	 */
	public void doPost(Map<String, String> params, String url, IHttpListener listener) {
		mListener = listener;
		mIsHttpPost = true;
		mParams = params;
		mRetryCount = 0;
		if (TextUtils.isEmpty(url)) {
			LogUtil.d("HttpTask: 请求地址不能为空");
			return;
		}
		if (listener == null) {
			LogUtil.d("HttpTask: 回调接口不能为null");
			return;
		}
		execute(url);
	}

	/**
	 * mParams is left as it was, since get does not read it.
	 */
	public void doGet(String url, IHttpListener listener) {
		mListener = listener;
		mIsHttpPost = false;
		mRetryCount = 0;
		if (TextUtils.isEmpty(url)) {
			LogUtil.d("HttpTask: 请求地址不能为空");
			return;
		}
		if (listener == null) {
			LogUtil.d("HttpTask: 回调接口不能为null");
			return;
		}
		execute(url);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		while (result == null && mRetryCount < MAX_RETRY_TIME) { // 最多尝试MAX_RETRY_TIME次
			if (isCancelled()) {
				return null;
			}
			try {
				String url = params[0];
				result = executeHttp(mContext, url);
				LogUtil.d("Http Response: " + result);
			} catch (SSLHandshakeException e) {
				LogUtil.e(e);
			} catch (UnsupportedEncodingException e) {
				LogUtil.e(e);
			} catch (IOException e) {
				LogUtil.e(e);
			}
			mRetryCount++;
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancel();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (!isCancelled()) {
			postExecute(result);
		}
	}

	private String executeHttp(Context context, String url) throws SSLHandshakeException, IOException {
		return mIsHttpPost ? post(context, url, mParams) : get(context, url);
	}

	public void postExecute(String result) {
		mListener.onResponse(result);
	}

	/**
	 * Only notifies the listener; it is a different method from AsyncTask.cancel(boolean) and does
	 * not stop the task.
	 */
	public void cancel() {
		mListener.onCancelled();
	}
}
