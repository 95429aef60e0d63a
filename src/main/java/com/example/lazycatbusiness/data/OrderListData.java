/*
 * One page of orders and the total page count.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;
import java.util.List;

/** Reply of GetOrdersBySupplierUser: one page of orders. */
public class OrderListData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without orders gives zero rows.
	 */
	private List<OrdersData> orders = new ArrayList<OrdersData>();
	private String totalpage;

	public List<OrdersData> getOrders() {
		return orders;
	}

	public String getTotalpage() {
		return totalpage;
	}
}
