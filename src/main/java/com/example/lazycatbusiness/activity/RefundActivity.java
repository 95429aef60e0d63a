/*
 * A refund list built on PagedListActivity. One handler receives both the adapter's row actions (0
 * refuse, 1 agree, with the row in obj) and every server answer, telling the answers apart by
 * obj's type. Agreeing chains two requests: the amount calculation first, whose answer then calls
 * deal("2", amount). refundorderno carries the chosen order between those steps.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.RefundAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.RefundAmountData;
import com.example.lazycatbusiness.data.RefundListData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * The shop's refund requests, waiting ("1") or settled ("2"), in pages of 10. Agreeing asks the
 * server for the amount and then settles with it; refusing settles at once.
 */
public class RefundActivity extends PagedListActivity<RefundListData.Refund> {
	private String status = "1";
	/**
	 * Set by a row action and read by deal(), which may run only after the amount request returns.
	 */
	private String refundorderno;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 拒绝
				refundorderno = ((RefundListData.Refund) msg.obj).getRefundorderno();
				// A refusal sends "0" as the amount.
				deal("3", "0");
				break;
			case 1:// 同意: first the amount
				refundorderno = ((RefundListData.Refund) msg.obj).getRefundorderno();
				// The answer comes back to this same handler as a RefundAmountData.
				BaseUtil.startDataFromWeb(RefundActivity.this, this,
						Config.GetCalcaluteRefundAmount(RefundActivity.this, refundorderno), new RefundAmountData());
				break;
			case 1001:
				if (msg.obj instanceof RefundListData) {
					RefundListData data = (RefundListData) msg.obj;
					showPage(data.getRefunds(), data.getTotalpage());
				} else if (msg.obj instanceof RefundAmountData) {
					deal("2", ((RefundAmountData) msg.obj).getRefundamount());
				} else {
					CustomToast.createToast().showSuccess(RefundActivity.this, "处理成功");
					reload();
				}
				break;
			case 2:
			case 1002:
				// A failure at any step, including the amount or the settlement, also closes the
				// pull indicators.
				failed((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.head_title)).setText("退货退款");
		findViewById(R.id.head_right).setVisibility(View.GONE);
		initList(new RefundAdapter(this, rows, mHandler));
	}

	@Override
	protected void getData() {
		String url = Config.GetRefundOrders(this, "10", String.valueOf(pageindex), status,
				PreferencesUtils.getString(this, "Username"));
		BaseUtil.startDataFromWeb(this, mHandler, url, new RefundListData());
	}

	/** Settles the chosen request: "2" agrees with the amount, "3" refuses. */
	private void deal(String dealtstatus, String amount) {
		String url = Config.GetDealtRefundOrder(this, refundorderno, dealtstatus,
				PreferencesUtils.getString(this, "loginName"), amount, "");
		BaseUtil.startDataFromWeb(this, mHandler, url, new BaseData());
	}

	@OnClick({ R.id.head_left, R.id.bt_tuihuozhong, R.id.bt_TuiHuoWanCHeng })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			return;
		case R.id.bt_tuihuozhong:
			status = "1";
			break;
		case R.id.bt_TuiHuoWanCHeng:
			status = "2";
			break;
		}
		// The chosen status starts from page 1.
		reload();
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
