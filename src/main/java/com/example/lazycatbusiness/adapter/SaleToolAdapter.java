/*
 * Fills each coupon row and wires two actions. The switch sends the flipped active state to the
 * server, and it changes the shown state only after a success reply. A tap on the row opens
 * AddOrEditCouponsActivity with the coupon and this list's type.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.lazycatbusiness.activity.AddOrEditCouponsActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;

import java.util.List;

/**
 * Coupon rows: title, amount, minimum order, count, dates and a switch that enables or
 * disables the coupon. A tap opens the coupon for editing with this list's status.
 */
public class SaleToolAdapter extends BaseListAdapter<CouponsData> {
	/**
	 * Passed on as "viewType" to the edit screen. This adapter does not use it otherwise.
	 */
	private final String type;

	public SaleToolAdapter(Context context, List<CouponsData> coupons, String type) {
		super(context, coupons);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_coupons, null);
		}
		final CouponsData coupon = getItem(position);
		text(convertView, R.id.coupons_title, coupon.getTitle());
		text(convertView, R.id.coupons_money, coupon.getAmount());
		text(convertView, R.id.coupons_using, "满" + coupon.getMin() + "元可用");
		text(convertView, R.id.coupons_toltalcount, "共" + coupon.getNumtotal() + "张");
		text(convertView, R.id.coupons_time, coupon.getStartdate() + "至" + coupon.getExpiredate());
		final ImageView change = (ImageView) convertView.findViewById(R.id.change_type);
		// Only "1" shows as on. Any other value, including null, shows as off.
		change.setImageResource("1".equals(coupon.getIsactived()) ? R.drawable.lm_kai : R.drawable.lm_guan);
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is the state being asked for: "1" becomes "0", and anything else becomes
				// "1".
				final String isactived = "1".equals(coupon.getIsactived()) ? "0" : "1";
				String url = Config.engineIsadvanceCoupons(context, coupon.getCouponxpostrecordid(), isactived);
				// A new handler per tap holds this row's coupon and target state until the reply
				// arrives.
				BaseUtil.startDataFromWeb(context, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// On 1001 the local coupon takes the new state and the list redraws. Any
						// other reply keeps the old state and shows msg.obj as the error text.
						if (msg.what == 1001) {
							coupon.setIsactived(isactived);
							notifyDataSetChanged();
						} else {
							CustomToast.createToast().showFaild(context, (String) msg.obj);
						}
					}
				}, url, new BaseData());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddOrEditCouponsActivity.class);
				// CouponsData is Serializable, so the whole coupon can travel in the intent.
				intent.putExtra("coupon", coupon);
				intent.putExtra("viewType", type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
