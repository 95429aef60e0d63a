/*
 * The shop's whole category tree, given as a list of parents.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;
import java.util.List;

/** Reply of GetCategory: the shop's category tree. */
public class ProductCategroyGetData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without categories gives no groups.
	 */
	private List<ParentCategroyGetData> categories = new ArrayList<ParentCategroyGetData>();

	public List<ParentCategroyGetData> getCategories() {
		return categories;
	}
}
