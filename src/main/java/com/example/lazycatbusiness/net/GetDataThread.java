/*
 * Runs one HTTP request per thread and hands the result back as a Message on the caller's Handler.
 * start may show a progress dialog on the main thread; run fetches through request, parses with
 * mData.getResult and sends what 1001, 1002 or 2. The static open, read, copy and encode helpers
 * are shared with PostDataThread, ImageLoaderUtil and UploadUtil. running turns false just before
 * the answer is sent, and callers poll it to avoid overlapping requests.
 */
package com.example.lazycatbusiness.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.lazycatbusiness.data.BaseData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs one request off the main thread and answers the handler: 1001 with the parsed data when
 * the reply's "s" is true, 1002 with its "m" when false, 2 with a text when the request or the
 * parsing fails. arg1 and arg2 carry the caller's what1 and what2. Callers that show their own
 * progress pass "false"; other Activity callers get a progress dialog while it runs.
 */
public class GetDataThread extends Thread {
	private final Context context;
	private final Handler handler;
	private final String url;
	private final BaseData mData;
	private final String showProgress;
	private final int what1;
	private final int what2;
	/**
	 * Volatile because run writes it on this thread while callers read it on the main thread.
	 */
	private volatile boolean running = true;
	/**
	 * Set in start before the thread begins, so run sees it whenever a dialog was shown.
	 */
	private ProgressDialog dialog;

	public GetDataThread(Context context, Handler handler, String url, BaseData mData, String showProgress) {
		this(context, handler, url, mData, showProgress, 0, 0);
	}

	public GetDataThread(Context context, Handler handler, String url, BaseData mData, String showProgress,
			int what1, int what2) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.mData = mData;
		this.showProgress = showProgress;
		this.what1 = what1;
		this.what2 = what2;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public synchronized void start() {
		// A dialog is shown only with an Activity context and on the main thread, where it can be
		// built; otherwise the request runs with no dialog.
		if (!"false".equals(showProgress) && context instanceof Activity
				&& Looper.myLooper() == Looper.getMainLooper()) {
			dialog = ProgressDialog.show(context, null, "加载中...");
		}
		super.start();
	}

	@Override
	public void run() {
		// Starts as what 2 with the caller's codes in arg1 and arg2, so any exception below leaves
		// a failure message that still carries them.
		Message msg = handler.obtainMessage(2, what1, what2);
		try {
			String json = request(url);
			BaseData data = mData.getResult(json);
			if (data.isSuccess()) {
				msg.what = 1001;
				msg.obj = data;
			} else {
				msg.what = 1002;
				msg.obj = data.getM();
			}
		} catch (Exception e) {
			msg.obj = "网络不给力";
		}
		// Dismissal is posted through the caller's handler ahead of the answer, so on one looper
		// the dialog is gone by the time the answer is handled.
		if (dialog != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
		// Cleared before sending, so when the handler sees the answer the thread already reports
		// itself done.
		running = false;
		handler.sendMessage(msg);
	}

	/** Sends the request; PostDataThread posts the query as a form body instead. */
	protected String request(String url) throws Exception {
		HttpURLConnection conn = open(url);
		return read(conn);
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		// 15 s to connect and 30 s between reads; a timeout throws, which run turns into what 2.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	static String read(HttpURLConnection conn) throws Exception {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		// The whole body is buffered in memory, then decoded as UTF-8.
		return out.toString("UTF-8");
	}

	static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	/** Percent-encodes non-ASCII text and spaces; typed values come encoded by Config.encode. */
	static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// ASCII characters other than space pass through; the rest are encoded one char at a
			// time, and a space comes out of URLEncoder as "+", which the replace below turns into
			// "%20".
			sb.append(c > 127 || c == ' ' ? URLEncoder.encode(String.valueOf(c), "UTF-8") : String.valueOf(c));
		}
		return sb.toString().replace("+", "%20");
	}
}
