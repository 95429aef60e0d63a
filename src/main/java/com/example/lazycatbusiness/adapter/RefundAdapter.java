/*
 * Fills each refund row with its order number, time and reason, plus a result line taken from the
 * dealt status. The agree and refuse buttons appear only while the request waits. They leave the
 * decision to the caller's handler and do no network work here.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.RefundListData;

import java.util.List;

/**
 * Refund request rows. A waiting request has "同意" and "拒绝", which answer the handler with
 * what 1 or 0 and the request.
 */
public class RefundAdapter extends BaseListAdapter<RefundListData.Refund> {
	private final Handler handler;

	public RefundAdapter(Context context, List<RefundListData.Refund> refunds, Handler handler) {
		super(context, refunds);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.itme_refund, null);
		}
		final RefundListData.Refund refund = getItem(position);
		text(convertView, R.id.order_no, "订单号:" + refund.getOrderno());
		text(convertView, R.id.tv_shijian, refund.getCreatetime());
		text(convertView, R.id.tv_content, refund.getReason());
		// For example, dealt status "2" with amount "15.00" shows the agreed text followed by
		// 15.00. Status "3" shows refused, and any other value shows pending.
		String result = "2".equals(refund.getDealtstatus()) ? "已同意退款:" + refund.getRefundamount()
				: "3".equals(refund.getDealtstatus()) ? "已拒绝" : "待处理";
		text(convertView, R.id.tv_jujue_tishi, result);
		// Only status "1" shows the buttons. A null status hides them.
		convertView.findViewById(R.id.ll_anniu).setVisibility("1".equals(refund.getStatus()) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.bt_tongyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 1 means agree and what 0 means refuse. In both cases obj is the Refund
				// itself, so the handler knows which request the button was for.
				handler.obtainMessage(1, refund).sendToTarget();
			}
		});
		convertView.findViewById(R.id.bt_jujue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(0, refund).sendToTarget();
			}
		});
		return convertView;
	}
}
