/*
 * Holds the amount worked out for a refund, as a string.
 */
package com.example.lazycatbusiness.data;

/** Reply of CalcaluteRefundAmount. */
public class RefundAmountData extends BaseData {
	private static final long serialVersionUID = 1L;
	private String refundamount;

	public String getRefundamount() {
		return refundamount;
	}
}
