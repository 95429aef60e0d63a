/*
 * Gson fills these private fields by matching JSON names. There are no setters, so the values are
 * read-only after parsing.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/** A child category. */
public class ChildrenCategoryData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String categoryid;
	private String categoryname;
	private String isactived;
	private String sort;

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getIsactived() {
		return isactived;
	}

	public String getSort() {
		return sort;
	}
}
