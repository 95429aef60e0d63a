/*
 * One page of products and the total page count.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;
import java.util.List;

/** Reply of GetProducts: one page of products. */
public class ProductListData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without products gives no rows.
	 */
	private List<Products> products = new ArrayList<Products>();
	private String totalpage;

	public List<Products> getProducts() {
		return products;
	}

	public String getTotalpage() {
		return totalpage;
	}
}
