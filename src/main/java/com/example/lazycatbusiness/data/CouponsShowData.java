/*
 * One page of coupons and the total page count.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;
import java.util.List;

/** Reply of GetCouponXList: one page of coupons. */
public class CouponsShowData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without coupons still gives a usable list.
	 */
	private List<CouponsData> coupons = new ArrayList<CouponsData>();
	private String totalpage;

	public List<CouponsData> getCoupons() {
		return coupons;
	}

	public String getTotalpage() {
		return totalpage;
	}
}
