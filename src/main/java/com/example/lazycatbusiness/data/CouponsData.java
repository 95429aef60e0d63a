/*
 * One coupon as the server lists it; every value is kept as a string.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;

/** A coupon of the shop. */
public class CouponsData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The id SaleToolAdapter sends when it switches the coupon on or off.
	 */
	private String couponxpostrecordid;
	private String title;
	private String amount;
	private String min;
	private String numtotal;
	private String startdate;
	private String expiredate;
	/**
	 * "1" means the coupon is on; SaleToolAdapter treats every other value as off.
	 */
	private String isactived;

	public String getCouponxpostrecordid() {
		return couponxpostrecordid;
	}

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getMin() {
		return min;
	}

	public String getNumtotal() {
		return numtotal;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public String getIsactived() {
		return isactived;
	}

	/**
	 * SaleToolAdapter calls this only after the server confirms a switch, so the row matches the
	 * server.
	 */
	public void setIsactived(String isactived) {
		this.isactived = isactived;
	}
}
