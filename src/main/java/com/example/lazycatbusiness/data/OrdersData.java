/*
 * One order and its line items, every value kept as a string.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An order of the shop, with its items. */
public class OrdersData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderno;
	private String createtime;
	/**
	 * "1" is the state in which OrderManagerAdapter shows deliver, cancel and delay.
	 */
	private String orderstatus;
	private String totalamount;
	private String receiver;
	private String mobile;
	private String address;
	/**
	 * Starts empty, so the item loop in OrderManagerAdapter still runs when the reply has no
	 * items.
	 */
	private List<Item> items = new ArrayList<Item>();

	public String getOrderno() {
		return orderno;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getTotalamount() {
		return totalamount;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public List<Item> getItems() {
		return items;
	}

	/**
	 * One line of an order: product name, count and price.
	 */
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		private String productname;
		/**
		 * A string, shown in the row as written, for example "x2".
		 */
		private String num;
		private String price;

		public String getProductname() {
			return productname;
		}

		public String getNum() {
			return num;
		}

		public String getPrice() {
			return price;
		}
	}
}
