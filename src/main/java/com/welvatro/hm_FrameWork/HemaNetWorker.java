/*
 * Runs each task on a new background thread. send posts the parameters as a URL-encoded form, or
 * as multipart when files are given, and parses the JSON reply through the task. An unsuccessful
 * reply with error code 200 triggers autoLogin; if that succeeds, the task is sent once more. The
 * outcome is posted to the main looper, where deliver calls onPostExecute first and then the
 * outcome callbacks. A listener must be set before executeTask is called.
 */
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 网络请求：后台线程POST(有文件时multipart)，解析后在主线程回调监听器。
 * 返回error_code 200(token失效)时先autoLogin，成功则重发一次。
 */
public abstract class HemaNetWorker {
	/**
	 * Each multipart part starts with "--" plus this value, and the body ends with "--", the value
	 * and "--".
	 */
	private static final String BOUNDARY = "----HemaFormBoundary7MA4YWxk";
	protected Context mContext;
	private HemaNetTaskExecuteListener listener;
	/**
	 * Bound to the main looper, so deliver runs on the UI thread no matter which thread ran the
	 * request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HemaNetWorker(Context mContext) {
		this.mContext = mContext;
	}

	public void setOnTaskExecuteListener(HemaNetTaskExecuteListener listener) {
		this.listener = listener;
	}

	public void executeTask(final HemaNetTask task) {
		// onPreExecute runs on the caller's thread, before the worker thread starts.
		listener.onPreExecute(this, task);
		new Thread("HemaNetWorker") {
			@Override
			public void run() {
				execute(task);
			}
		}.start();
	}

	private void execute(final HemaNetTask task) {
		HemaBaseResult result = null;
		HemaBaseResult loginResult = null;
		// 0 means no exception was thrown; the catch below sets 1 or 2.
		int failedType = 0;
		try {
			result = send(task);
			// A reply such as success false with error_code 200 leads here, and there are three
			// outcomes. If login succeeds, loginResult is cleared and the task is resent once;
			// that reply stands even if it is again 200. If autoLogin returns null (the default),
			// loginResult becomes the first reply. If it returns an unsuccessful result, that
			// result is kept.
			if (!result.isSuccess() && result.getError_code() == 200) {
				loginResult = autoLogin(task);
				if (loginResult != null && loginResult.isSuccess()) {
					loginResult = null;
					result = send(task);
				} else if (loginResult == null)
					loginResult = result;
			}
		} catch (Exception e) {
			// JSON and data parse errors count as type 2; anything else, such as an IOException
			// from the connection, counts as type 1. result may still hold an earlier reply, but
			// deliver checks failedType first.
			failedType = e instanceof JSONException
					|| e instanceof DataParseException ? 2 : 1;
			Log.w("HemaNetWorker", task.getHttpInformation().getDescription(), e);
		}
		// Copied into final locals so the Runnable posted to the main thread can read them.
		final HemaBaseResult fResult = result;
		final HemaBaseResult fLoginResult = loginResult;
		final int fFailedType = failedType;
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(task, fResult, fLoginResult, fFailedType);
			}
		});
	}

	private void deliver(HemaNetTask task, HemaBaseResult result,
			HemaBaseResult loginResult, int failedType) {
		listener.onPostExecute(this, task);
		// The checks run in this order. An exception wins over everything. Next comes a pending
		// auto-login failure, which falls back to onServerFailed with the original reply when the
		// listener returns false. Last is the reply's own success flag.
		if (failedType != 0)
			listener.onExecuteFailed(this, task, failedType);
		else if (loginResult != null) {
			if (!listener.onAutoLoginFailed(this, task, 0, loginResult))
				listener.onServerFailed(this, task, result);
		} else if (result.isSuccess())
			listener.onServerSuccess(this, task, result);
		else
			listener.onServerFailed(this, task, result);
	}

	/** 在当前线程发送并解析，供autoLogin使用 */
	protected HemaBaseResult send(HemaNetTask task) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(task
				.getHttpInformation().getUrlPath()).openConnection();
		try {
			// Allows 15 s to connect and 30 s between reads of the reply.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			HashMap<String, String> files = task.getFiles();
			// An empty files map is treated like null, so the request goes out as a plain form
			// post.
			boolean multipart = files != null && !files.isEmpty();
			conn.setRequestProperty("Content-Type",
					multipart ? "multipart/form-data; boundary=" + BOUNDARY
							: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			if (multipart)
				writeMultipart(out, task.getParams(), files);
			else
				out.write(encodeForm(task.getParams()).getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// For HTTP error statuses, getInputStream throws an IOException, which execute reports
			// as failure type 1.
			InputStream in = conn.getInputStream();
			copy(in, body);
			in.close();
			// The whole body is buffered and decoded as UTF-8 before the task parses it.
			return task.parse(new JSONObject(body.toString("UTF-8")));
		} finally {
			// Runs whether the post, the read or the parse succeeds or throws.
			conn.disconnect();
		}
	}

	/** 用保存的账号重新登录；默认无法重新登录 */
	protected HemaBaseResult autoLogin(HemaNetTask task) {
		return null;
	}

	private String encodeForm(HashMap<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Fields are joined in HashMap iteration order; for example {a=1, b=x y} gives a=1&b=x+y.
		// A null value is sent as an empty string.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private void writeMultipart(OutputStream out,
			HashMap<String, String> params, HashMap<String, String> files)
			throws IOException {
		// Text fields go first, each as its own part. Then each file is streamed in as a part
		// named by its map key, with the file name taken from the path.
		for (Map.Entry<String, String> e : params.entrySet())
			out.write(("--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + value(e.getValue()) + "\r\n")
					.getBytes("UTF-8"));
		for (Map.Entry<String, String> e : files.entrySet()) {
			File file = new File(e.getValue());
			out.write(("--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter carries a trailing "--" that ends the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	private static String value(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Copies to end of stream in 8 KB chunks; neither stream is closed here.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}
}
