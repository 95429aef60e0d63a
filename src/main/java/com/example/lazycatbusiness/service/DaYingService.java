package com.example.lazycatbusiness.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.Bluetooth.PrintDataService;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.OrderListData;
import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started with an "orderNo" extra. It fetches the matching orders and prints the first one, using
 * either the Bluetooth printer or the Weipos printer, depending on the "persion_type" preference.
 */
public class DaYingService extends Service {
	private Scanner scanner = null;
	private Printer printer = null;
	private boolean is2s = false;
	private Sonar sonar = null;
	private ServiceManager mServiceManager = null;
	private ProgressDialog pd = null;
	private Boolean isBluetooth = false;
	private Context context;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private OrderListData orderListData;
	private String orderNo;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// The Weipos SDK is set up only when the Bluetooth preference is not set. Otherwise
		// printer stays null and the Weipos branch of printOrders is never used.
		if (!(PreferencesUtils.getString(this, "persion_type").equals("print_blue_tooth"))) {
			pos();
		}
	}
	
	@Override
	public boolean stopService(Intent name) {
		return super.stopService(name);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start replaces orderNo and requests the order list again, so sending the same
		// order twice prints it twice. A restart by the system brings no intent and no order.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		orderNo =intent.getStringExtra("orderNo");
		setData();
		return super.onStartCommand(intent, flags, startId);
	}

	private List<OrdersData> allOrders = new ArrayList<OrdersData>();
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(final Message msg) {
			// 1001 carries the parsed OrderListData. 2 and 1002 carry a String that is shown as a
			// toast.
			switch (msg.what) {
			case 1001:
				orderListData = (OrderListData) msg.obj;
				allOrders = orderListData.getOrders();
				if (allOrders.isEmpty()) {
					Toast.makeText(DaYingService.this, "没有找到该订单", Toast.LENGTH_SHORT).show();
					break;
				}
				printOrders();
				break;
			case 2:
			case 1002:
				String data = (String) msg.obj;
				Toast.makeText(DaYingService.this, data, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	private void setData() {
		BaseData mData = new OrderListData();
		String shopName = PreferencesUtils.getString(this, "Username");// 商家名称

		String url = Config.getOrderListMethod(this, shopName, "");
		// Asks for page 1 with up to 100 orders, using the order number as the search keyword.
		url = url + "&Pageindex=" + 1 + "&Pagesize=" + 100 + "&Keywords="
				+ orderNo;
		// Each start fetches its own order, even while an earlier fetch is still running.
		new GetDataThread(this, mHandler, url, mData, "").start();
	}
	public void printOrders() {
		CustomToast.createToast().showMsg(this, "正在启动打印机");
		// The orders of this answer, which a later answer may replace before they are printed.
		final List<OrdersData> orders = allOrders;
			if (PreferencesUtils.getString(DaYingService.this, "persion_type").equals("print_blue_tooth")) {
				Thread thread = new Thread(new Runnable(){  
	                @Override  
	                public void run() {   
	                	try {
	    					String device =  PreferencesUtils.getString(DaYingService.this, "device");
	    					// The connection is made only once. After a successful connect, later
	    					// prints reuse printDataService.
	    					if(!isBluetooth){
	    						printDataService = new PrintDataService(DaYingService.this,device);
	    						isBluetooth = printDataService.connect();
	    					}
	    					// Printing goes through mPrintHandler, so the sends run on the thread that
	    					// created this service, not on this worker thread; 2 there tells that
	    					// the printer is not connected.
	    					Message m = new Message();
	    					m.what = isBluetooth ? 1 : 2;
	    					m.obj = orders;
	    					mPrintHandler.sendMessage(m);
	    				} catch (Exception e) {
	    					mPrintHandler.sendEmptyMessage(2);
	    				}            	
	                }  
	            }); 		
	        	thread.start();
		} else {
			if (printer == null) {
				CustomToast.createToast().showFaild(this, "未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
			} else {
					printer.setOnEventListener(new IPrint.OnEventListener() {
						@Override
						public void onEvent(int what, String in) {

						}
					});
				// Only the first order is printed; an answer with none never reaches here.
				ToolsUtil.printNormal(this, this.printer, allOrders.get(0));
			}
		}
	}

	// 蓝牙连接后发送打印内容
	public Handler mPrintHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sends the title, then the order body, then the logo. Each part ends with a
				// newline.
				@SuppressWarnings("unchecked")
				List<OrdersData> orders = (List<OrdersData>) msg.obj;
				String text = PrintDataService.getTitle(DaYingService.this);
				printDataService.send(text + "\n", 6);
				new PrintDataService(0);
				String data = PrintDataService.getData(orders, 0, DaYingService.this);
				printDataService.send(data + "\n", 3);
				String text2 = PrintDataService.getLogo(orders, 0);
				printDataService.send(text2 + "\n", 6);
				new PrintDataService(5);
				break;
			case 2:
				CustomToast.createToast().showFaild(DaYingService.this, "未连接到蓝牙,请检查蓝牙是否开启或者重新连接蓝牙打印机。");
				break;
			}
			super.handleMessage(msg);
		}
	};
		private PrintDataService printDataService = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the printer connection and the POS SDK that this service opened.
		if (printDataService != null) {
			printDataService.close();
		}
		WeiposImpl.as().destroy();
	}

	// 定义对话框显示方法
	private void showResultInfo(String operInfo, String titleHeader, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(titleHeader + ":" + info);
		builder.setTitle(operInfo);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	public void pos()
	{
		// Initialisation is asynchronous. Until onInitOk runs, printer is null.
		WeiposImpl.as().init(this, new Weipos.OnInitListener() {
			public void onInitOk() {
				String deviceInfo = WeiposImpl.as().getDeviceInfo();

				System.out.println("deviceInfo ------------------ "+deviceInfo);
				if (deviceInfo != null) {
					try {
						JSONObject jsonObject = new JSONObject(deviceInfo);// 获取当前的deviceinfo
						if (jsonObject.has("deviceType")) {
							String deviceType = jsonObject.getString("deviceType");
							// "2" gives false, "2s" (any case) gives true, and a missing key gives
							// false. Any other value leaves is2s unchanged.
							if (deviceType.equals("2")) {
								is2s = false;
							} else if (deviceType.equalsIgnoreCase("2s")) {
								is2s = true;
							}
						}else{
							is2s = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 初始化结束
				scanner = WeiposImpl.as().openScanner();

				sonar = WeiposImpl.as().openSonar();

				mServiceManager = WeiposImpl.as().openServiceManager();

				// 打印机
				try {
					// If opening the printer fails, printer stays null. printOrders then shows the
					// not-connected message.
					printer = WeiposImpl.as().openPrinter();
				} catch (Exception e) {
				}
			}

			public void onError(String message) {
			}
		});
	}
}
