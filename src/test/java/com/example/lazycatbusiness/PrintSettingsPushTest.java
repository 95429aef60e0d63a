package com.example.lazycatbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.example.lazycatbusiness.activity.*;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

public class PrintSettingsPushTest extends AppTest {
	private static final String PRINTER = "00:11:22:33:44:55";

	/** Taps "打印小票" on the first order and runs the service that it starts. */
	private void printFirstOrder() throws Exception {
		loggedIn();
		PreferencesUtils.putString(context, "Shopname", "懒猫便利店");
		Activity orders = start(new Intent(context, OrderManagerActivity.class));
		ListView list = orders.findViewById(R.id.order_manager_container);
		await(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.order_dayinxiaopiao).performClick();
		Intent print = shadowOf(orders).getNextStartedService();
		Robolectric.buildService(DaYingService.class, print).create().startCommand(0, 1);
	}

	@Test
	public void posReceiptPrintsShopOrderItemsAndReceiver() throws Exception {
		printFirstOrder();
		await(() -> ShadowLog.getLogsForTag("WeiposPrinter").size() == 9);
		List<String> lines = ShadowLog.getLogsForTag("WeiposPrinter").stream().map(l -> l.msg).collect(Collectors.toList());
		assertEquals("懒猫便利店", lines.get(0));
		assertEquals("订单号:202612150001", lines.get(1));
		assertEquals("可口可乐 x2 3.00", lines.get(3));
		assertEquals("合计:15.00", lines.get(5));
		assertEquals("地址:幸福路1号", lines.get(8));
	}

	/** The intent with which the web page's printReceipt starts the print service. */
	private Intent print(String orderNo) {
		return new Intent(context, DaYingService.class).putExtra("orderNo", orderNo);
	}

	@Test
	public void everyOrderSentIsPrintedAndAnUnknownOneOrARestartPrintsNothing() throws Exception {
		loggedIn();
		server.gate = new CountDownLatch(1);
		ServiceController<DaYingService> service = Robolectric.buildService(DaYingService.class, print("202612150001"))
				.create().startCommand(0, 1);
		service.withIntent(print("202612150002")).startCommand(0, 2);
		server.gate.countDown();
		await(() -> ShadowLog.getLogsForTag("WeiposPrinter").size() == 18);
		List<String> lines = ShadowLog.getLogsForTag("WeiposPrinter").stream().map(l -> l.msg).collect(Collectors.toList());
		assertTrue(lines.contains("订单号:202612150001") && lines.contains("订单号:202612150002"));
		service.withIntent(print("999999")).startCommand(0, 3);
		awaitToast("没有找到该订单");
		DaYingService restarted = Robolectric.buildService(DaYingService.class).create().get();
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 1));
	}

	private BluetoothDevice pairPrinter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		return device;
	}

	@Test
	public void bluetoothPrinterReceivesEscPosGbkReceipt() throws Exception {
		BluetoothDevice device = pairPrinter();
		PreferencesUtils.putString(context, "persion_type", "print_blue_tooth");
		PreferencesUtils.putString(context, "device", PRINTER);
		printFirstOrder();
		InputStream sink = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		await(() -> {
			try {
				return sink.available() > 0 && ShadowLog.getLogsForTag("WeiposPrinter").isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
		Thread.sleep(200);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		byte[] buffer = new byte[sink.available()];
		got.write(buffer, 0, sink.read(buffer));
		String text = new String(got.toByteArray(), "GBK");
		assertTrue(text.startsWith("\u001b@\u001ba\u0001\u001d!\u0011懒猫便利店\n"));
		assertTrue(text.contains("\u001ba\u0000\u001d!\u0000订单号:202612150001\n"));
		assertTrue(text.contains("合计:15.00\n谢谢惠顾\n"));
	}

	@Test
	public void settingsSavePrinterAndNotificationSwitches() throws Exception {
		pairPrinter();
		Activity settings = fromMain(R.id.ll_shezhi);
		ListView devices = settings.findViewById(R.id.lv_bluetoothDevices);
		shadowOf(devices).performItemClick(0);
		assertEquals("print_blue_tooth", PreferencesUtils.getString(context, "persion_type"));
		assertEquals(PRINTER, PreferencesUtils.getString(context, "device"));
		settings.findViewById(R.id.rb_pos).performClick();
		assertEquals("", PreferencesUtils.getString(context, "persion_type"));
		settings.findViewById(R.id.im_linshen).performClick();
		assertTrue(PreferencesUtils.getBoolean(context, "isBell"));
		assertFalse(PreferencesUtils.getBoolean(context, "isVibration"));
	}

	private void push(int action, String key, Object value) throws Exception {
		Intent intent = new Intent("com.igexin.sdk.action.lazycatbusiness");
		intent.putExtra("action", action);
		if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else {
			intent.putExtra(key, (byte[]) value);
		}
		context.sendBroadcast(intent);
		await(() -> true);
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf((NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
		return all.get(all.size() - 1);
	}

	@Test
	public void pushesSaveClientIdAndNotifyWithSoundAndVibrationAsSet() throws Exception {
		push(10002, "clientid", "cid-42");
		assertEquals("cid-42", PreferencesUtils.getString(context, "CID"));

		loggedIn();
		Activity orders = start(new Intent(context, OrderManagerActivity.class));
		await(() -> server.requests.size() == 1);
		assertEquals("cid-42", server.requests.get(0).get("identity"));
		push(10001, "payload", "{\"type\":\"OrderPaySuccessOrPayReceiveToSeller\",\"title\":\"新订单\",\"content\":\"您有一个新订单\"}".getBytes("UTF-8"));
		Notification paid = lastNotification();
		assertEquals(OrderManagerActivity.class.getName(), shadowOf(paid.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(paid.sound.toString().endsWith("/2131034114"));
		assertEquals(Notification.DEFAULT_VIBRATE, paid.defaults & Notification.DEFAULT_VIBRATE);
		await(() -> server.requests.size() == 2);

		PreferencesUtils.putBoolean(context, "isBell", true);
		push(10001, "payload", "{\"type\":\"ApplyReturnProductToSeller\",\"title\":\"退货\",\"content\":\"退货申请\"}".getBytes("UTF-8"));
		Notification refund = lastNotification();
		assertEquals(RefundActivity.class.getName(), shadowOf(refund.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(refund.sound);
		assertEquals(Notification.DEFAULT_VIBRATE, refund.defaults & Notification.DEFAULT_VIBRATE);
		PreferencesUtils.putBoolean(context, "isVibration", true);
		push(10001, "payload", "{\"type\":\"ApplyReturnProductToSeller\",\"title\":\"退货\",\"content\":\"退货申请\"}".getBytes("UTF-8"));
		assertEquals(0, lastNotification().defaults & Notification.DEFAULT_VIBRATE);
	}
}
