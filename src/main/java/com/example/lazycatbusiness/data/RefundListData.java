/*
 * One page of refund requests and the total page count.
 */
package com.example.lazycatbusiness.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of GetRefundOrders: one page of refund requests. */
public class RefundListData extends BaseData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a reply without refunds gives no rows.
	 */
	private List<Refund> refunds = new ArrayList<Refund>();
	private String totalpage;

	public List<Refund> getRefunds() {
		return refunds;
	}

	public String getTotalpage() {
		return totalpage;
	}

	/**
	 * One refund request. Status and dealt status decide what RefundAdapter shows.
	 */
	public static class Refund implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The refund's own number, separate from the order number shown in the row.
		 */
		private String refundorderno;
		private String orderno;
		private String createtime;
		private String reason;
		private String status;
		private String dealtstatus;
		/**
		 * Shown only once dealt status is "2".
		 */
		private String refundamount;

		public String getRefundorderno() {
			return refundorderno;
		}

		public String getOrderno() {
			return orderno;
		}

		public String getCreatetime() {
			return createtime;
		}

		public String getReason() {
			return reason;
		}

		/** "1" waiting for the shop, "2" settled. */
		public String getStatus() {
			return status;
		}

		/** "2" agreed, "3" refused. */
		public String getDealtstatus() {
			return dealtstatus;
		}

		public String getRefundamount() {
			return refundamount;
		}
	}
}
