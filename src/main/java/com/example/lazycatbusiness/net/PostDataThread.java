/*
 * Posts the query part of a request URL as a form body, reusing GetDataThread's dialog, parsing
 * and handler answers; post_type comes back as arg1, with arg2 0.
 */
package com.example.lazycatbusiness.net;

import android.content.Context;
import android.os.Handler;

import com.example.lazycatbusiness.data.BaseData;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * GetDataThread that posts the URL's query as a form body. post_type goes back in arg1.
 */
public class PostDataThread extends GetDataThread {

	public PostDataThread(Context context, Handler handler, String url, BaseData mData, String showProgress) {
		this(context, handler, url, mData, showProgress, 0);
	}

	public PostDataThread(Context context, Handler handler, String url, BaseData mData, String showProgress,
			int post_type) {
		super(context, handler, url, mData, showProgress, post_type, 0);
	}

	@Override
	protected String request(String url) throws Exception {
		// Splits at the first '?': for "x?a=1&b=2" the connection goes to "x" and the body is
		// "a=1&b=2"; with no '?' the body is empty.
		int q = url.indexOf('?');
		HttpURLConnection conn = open(q < 0 ? url : url.substring(0, q));
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body goes through the same encode as the URLs of GET requests.
		out.write(encode(q < 0 ? "" : url.substring(q + 1)).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}
}
