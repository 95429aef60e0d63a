package com.example.lazycatbusiness.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.example.lazycatbusiness.activity.MipcaActivityCapture;
import com.example.lazycatbusiness.service.DaYingService;

public class JavaScriptInterface {

	private Context mContext;

	/** Instantiate the interface and set the context */
	public JavaScriptInterface(Context c) {
		mContext = c;
	}

	/** Start the print service for the given order from the web page */
	@JavascriptInterface
	public void printReceipt(String orderno) {
		Intent intent = new Intent(mContext,DaYingService.class);
		intent.putExtra("orderNo", orderno);
		mContext.startService(intent); 
	}
	
	@JavascriptInterface
	public void scanExpress() {
		BaseUtil.moveToTagActivity(mContext, MipcaActivityCapture.class);
	}

}
