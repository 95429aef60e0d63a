/*
 * One product as GetProducts lists it, every value kept as a string. Most fields are read-only
 * after parsing. Price, stock, hot flag and category have setters, so an edit can be applied to
 * the local copy.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/** A product of the shop, as GetProducts lists it. */
public class Products implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The product's id in the shop.
	 */
	private String userproductid;
	private String productname;
	private String img;
	private String url;
	private String saleprice;
	private String costprice;
	private String numtotalstock;
	/**
	 * Copies actually bought; read-only, unlike stock.
	 */
	private String numrealbuy;
	/**
	 * The hot flag, stored as a string and settable.
	 */
	private String ishot;
	private String categoryid;
	private String categoryname;

	public String getUserproductid() {
		return userproductid;
	}

	public String getProductname() {
		return productname;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getCostprice() {
		return costprice;
	}

	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}

	public String getNumtotalstock() {
		return numtotalstock;
	}

	public void setNumtotalstock(String numtotalstock) {
		this.numtotalstock = numtotalstock;
	}

	public String getNumrealbuy() {
		return numrealbuy;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getCategoryid() {
		return categoryid;
	}

	/**
	 * The category id and name are separate setters, so both must be set together to stay matched.
	 */
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
}
