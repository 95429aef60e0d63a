/*
 * Sends receipts to a Bluetooth printer. connect() finds the saved address among the paired
 * devices and opens an RFCOMM socket whose stream lives in static fields, so every instance and
 * the feed constructor write to the same connection. send() resets the printer and sets alignment
 * and size before each text. getTitle, getData and getLogo build the receipt's texts from the
 * saved shop name and one order of a list. connect() must succeed before send() or a feed, and
 * close() ends the shared socket for all instances.
 */
package com.example.lazycatbusiness.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.example.lazycatbusiness.data.OrdersData;
import com.example.lazycatbusiness.util.PreferencesUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

/**
 * A Bluetooth receipt printer over RFCOMM (the serial-port UUID), written to in GBK text with
 * ESC/POS commands. The connection is shared, so new PrintDataService(n) feeds n lines on it.
 */
public class PrintDataService {
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Static, so a later connect() replaces the socket for every instance, and close() sets it
	 * back to null for all of them.
	 */
	private static BluetoothSocket socket;
	private static OutputStream out;
	private String address;

	public PrintDataService(Context context, String address) {
		this.address = address;
	}

	/** Feeds n lines on the open connection. */
	public PrintDataService(int n) {
		// ESC d n feeds n lines; n is cast to a byte, so values above 255 wrap.
		write(new byte[] { 0x1b, 0x64, (byte) n });
	}

	/** Opens the connection to the saved printer among the paired devices; throws when it can't. */
	public boolean connect() throws IOException {
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			if (device.getAddress().equals(address)) {
				socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			}
		}
		// No paired device has the saved address, so nothing is opened and the caller gets the
		// exception.
		if (socket == null) {
			throw new IOException("not paired: " + address);
		}
		socket.connect();
		// Written to by every later send() and feed until close().
		out = socket.getOutputStream();
		return true;
	}

	/** Closes the connection. */
	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignored) {
		}
		socket = null;
	}

	/** Sends text; format 6 is centred and large, 3 is normal. */
	public void send(String text, int format) {
		boolean large = format == 6;
		// ESC @ resets the printer, ESC a picks left (0) or centred (1) alignment, and GS ! 0x11
		// doubles width and height. Any format other than 6 prints left-aligned at normal size.
		write(new byte[] { 0x1b, 0x40, 0x1b, 0x61, (byte) (large ? 1 : 0), 0x1d, 0x21, (byte) (large ? 0x11 : 0) });
		try {
			// GBK encodes the Chinese text as bytes for the printer. An unknown charset is
			// reported as an IOException subclass and is rethrown unchecked.
			write(text.getBytes("GBK"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Flushes after each command so it reaches the printer before the text that follows. A failed
	 * write surfaces as IllegalStateException.
	 */
	private static void write(byte[] bytes) {
		try {
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getTitle(Context context) {
		return PreferencesUtils.getString(context, "Shopname");
	}

	public static String getData(List<OrdersData> orders, int index, Context context) {
		OrdersData order = orders.get(index);
		StringBuilder sb = new StringBuilder();
		// Builds the order number and time, then one line per item as name, " x", count and price,
		// then the receiver's name, phone and address. index must lie within the list.
		sb.append("订单号:").append(order.getOrderno()).append("\n时间:").append(order.getCreatetime()).append("\n");
		for (OrdersData.Item item : order.getItems()) {
			sb.append(item.getProductname()).append(" x").append(item.getNum()).append(" ").append(item.getPrice())
					.append("\n");
		}
		sb.append("收货人:").append(order.getReceiver()).append("\n电话:").append(order.getMobile()).append("\n地址:")
				.append(order.getAddress());
		return sb.toString();
	}

	public static String getLogo(List<OrdersData> orders, int index) {
		return "合计:" + orders.get(index).getTotalamount() + "\n谢谢惠顾";
	}
}
