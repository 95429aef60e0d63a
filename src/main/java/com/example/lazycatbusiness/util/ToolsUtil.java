/*
 * Prints a plain-text receipt on the given POS printer, one printText call per line: the shop name
 * from preferences, the order number and time, each item as name, count and price, then the total
 * and the receiver's details.
 */
package com.example.lazycatbusiness.util;

import android.content.Context;

import com.example.lazycatbusiness.data.OrdersData;

import cn.weipass.pos.sdk.Printer;

/** Receipts on the POS terminal's printer. */
public class ToolsUtil {

	/** Prints the shop, the order and its items, the total and the receiver. */
	public static void printNormal(Context context, Printer printer, OrdersData order) {
		// The shop name saved under "Shopname"; "" when none was saved.
		printer.printText(PreferencesUtils.getString(context, "Shopname"));
		printer.printText("订单号:" + order.getOrderno());
		printer.printText("时间:" + order.getCreatetime());
		for (OrdersData.Item item : order.getItems()) {
			printer.printText(item.getProductname() + " x" + item.getNum() + " " + item.getPrice());
		}
		printer.printText("合计:" + order.getTotalamount());
		printer.printText("收货人:" + order.getReceiver());
		printer.printText("电话:" + order.getMobile());
		printer.printText("地址:" + order.getAddress());
	}
}
