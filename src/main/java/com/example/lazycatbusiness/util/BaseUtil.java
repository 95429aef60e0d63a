/*
 * Static helpers that open screens, convert between arrays and lists, build a device string and
 * start request threads that report back to a handler. The loading countdown keeps its count in
 * one static field, so timers started close together share it. Each tick sends message 1000 to the
 * caller's handler, and after ten ticks the loading view is hidden and a failure toast is shown.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.lazycatbusiness.activity.BaseActivity;
import com.example.lazycatbusiness.activity.SearchActivity;
import com.example.lazycatbusiness.activity.WebActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.PostDataThread;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static helpers. Each request runs on a thread of its own.
 */
public class BaseUtil {
	/**
	 * Milliseconds left in the countdown, shared by every timer this class starts.
	 */
	static int time = 10 * 1000;

	/** Returns the timer, for the caller to cancel once its data has loaded. */
	public static Timer startTimer(final View ll_cate_product_loading,
			final Handler handler) {
		// A timer cancelled early leaves the count where it stopped, so each start counts anew.
		time = 10 * 1000;
		ll_cate_product_loading.setVisibility(View.VISIBLE);
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// Ticks step down by 1000, so ten ticks take the count from 10000 to exactly 0.
				time -= 1000;
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg);
				if (time == 0) {
					time = 10 * 1000;
					timer.cancel();
					// The task runs on the timer's background thread, so the toast and view
					// changes are posted to the handler's thread.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(ll_cate_product_loading.getContext(), "加载失败",
									Toast.LENGTH_SHORT).show();
							ll_cate_product_loading.setVisibility(View.GONE);
						}
					});
				}
			}
		};
		// A delay of 0 sends the first tick at once, then one each second.
		timer.schedule(task, 0, 1000);
		return timer;
	}

	/**
	 * 页面间跳转公共类
	 * 
	 * @param context
	 * @param mActivity
	 */
	public static void moveToTagActivity(Context context,
			Class<? extends BaseActivity> mActivity) {
		Intent intent = new Intent(context, mActivity);
		context.startActivity(intent);
	}

	/**
	 * @param array
	 *            数组
	 * @return 将数组转成列表
	 */
	public static <T> List<T> arrayToList(T[] array) {
		// The list is fixed-size and backed by the array: writes reach the array, and add or
		// remove throw UnsupportedOperationException.
		return Arrays.asList(array);
	}

	/**
	 * 将列表转换为数组
	 * 
	 * @param list
	 */
	public static <T> Object[] listToArray(List<T> list) {
		// With an array of exactly the list's size, toArray fills objs itself rather than
		// allocating a new one.
		Object[] objs = new Object[list.size()];
		list.toArray(objs);
		return objs;
	}

	/**
	 * 获取当前系统版本 品牌型号信息
	 */
	public static String getSystemInfo() {
		String systemInfo = Build.BRAND.trim() + Build.VERSION.RELEASE.trim()
				+ Build.MODEL.trim();
		// Dots and spaces are stripped, so brand "Ab", release "4.4" and model "C 1" give
		// "Ab44C1".
		systemInfo = systemInfo.replace(".", "");
		systemInfo = systemInfo.replace(" ", "");
		return systemInfo;
	}
	
	/**
	 * 跳转到搜索页面并带上搜索类型
	 * 
	 * @param context
	 * @param key
	 */
	public static void moveToSearchActivity(Context context, String key) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("search_type", key);
		
		context.startActivity(intent);
	}
	
	/**
	 * 从网络获取数据
	 * 
	 * @param context
	 * @param handler
	 * @param url
	 */
	public static void startDataFromWeb(Context context, Handler handler,
			String url) {
		BaseData mData = new BaseData();
		startDataFromWeb(context, handler, url, mData);
	}

	public static void startDataFromWeb(Context context, Handler handler,
			String url, BaseData mData) {
		// The shorter overloads fill in 0 for both message codes and false for hasSensor.
		startDataFromWeb(context, handler, url, mData, 0, 0);
	}

	public static void startDataFromWeb(Context context, Handler handler,
			String url, BaseData mData, int what1, int what2) {
		startDataFromWeb(context, handler, url, mData, what1, what2, false);
	}

	public static void startDataFromWeb(Context context, Handler handler,
			String url, BaseData mData, int what1, int what2, boolean hasSensor) {
		// hasSensor true passes "false" as the thread's fifth argument; otherwise it gets an empty
		// string.
		Log.e("TAG", url);
		// No request is dropped while another runs: each handler gets the answer to each request.
		GetDataThread mGetDataThread = new GetDataThread(context, handler, url, mData,
				hasSensor ? "false" : "", what1, what2);
		mGetDataThread.start();
	}
	
	
	public static void postDatatoWeb(Context context, Handler handler, String url,
			BaseData mData, int post_type) {
		Log.w("TAG", url);
		// post_type is passed on to PostDataThread unchanged, with an empty fifth argument.
		PostDataThread mGetDataThread = new PostDataThread(context, handler,
				url, mData, "", post_type);
		mGetDataThread.start();

	}
	
	public static void moveToWebView(String url, String titile, Context context, String from, String web_close){
		Intent intent = new Intent(context,WebActivity.class);
		intent.putExtra(Constants.WEBTITLE, titile);
		intent.putExtra(Constants.WEBURL, url);
		intent.putExtra(Constants.WEBSOUSONG, from);
		intent.putExtra("web_close", web_close);
		context.startActivity(intent);
	}

}
