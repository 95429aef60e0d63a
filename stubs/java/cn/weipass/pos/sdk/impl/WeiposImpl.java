// Stand-in of the POS terminal SDK (a device's SDK, not rebuilt): init answers onInitOk
// asynchronously on the main thread, the device reports type "2", and the opened parts are the
// stand-ins beside this file.
package cn.weipass.pos.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl implements Weipos {
	private static final WeiposImpl sInstance = new WeiposImpl();

	public static WeiposImpl as() {
		return sInstance;
	}

	public void init(Context context, final OnInitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitOk();
			}
		});
	}

	public String getDeviceInfo() {
		return "{\"deviceType\":\"2\"}";
	}

	public Scanner openScanner() {
		return new Scanner();
	}

	public Sonar openSonar() {
		return new Sonar();
	}

	public ServiceManager openServiceManager() {
		return new ServiceManager();
	}

	public Printer openPrinter() {
		return new Printer();
	}

	public void destroy() {
	}
}
