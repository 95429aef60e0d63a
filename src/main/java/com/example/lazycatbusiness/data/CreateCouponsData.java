/*
 * Public string fields for a coupon's owner, title, dates, amount, count and minimum order.
 */
package com.example.lazycatbusiness.data;

/** The fields of a coupon to add or edit. */
public class CreateCouponsData extends BaseData {
	private static final long serialVersionUID = 1L;
	public String Supplieruser;
	public String Title;
	public String Startdate;
	public String Expiredate;
	public String Amount;
	public String Numtotal;
	public String Min;
}
