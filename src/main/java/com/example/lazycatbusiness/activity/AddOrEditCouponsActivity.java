/*
 * A form for one coupon's name, amount, quantity, start and end dates and minimum order. onCreate
 * fills it from a passed coupon. The date fields open a picker, and the threshold row opens
 * UsingInstallActivity, whose answer returns through setMin. save() checks the fields in order,
 * builds a create or edit request and sends it. On success the handler tells the coupon list to
 * refresh and closes the screen.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.data.CreateCouponsData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Adds a coupon ("persion_type" "1") or edits the one it gets ("coupon", with its list's status
 * as "viewType"). An ended coupon ("4") is read only.
 */
public class AddOrEditCouponsActivity extends BaseActivity {
	@ViewInject(R.id.coupons_name)
	private EditText coupons_name;
	@ViewInject(R.id.conpous_value)
	private EditText conpous_value;
	@ViewInject(R.id.coupons_usingnum)
	private EditText coupons_usingnum;
	@ViewInject(R.id.coupons_enabletime)
	private TextView coupons_enabletime;
	@ViewInject(R.id.coupons_failtime)
	private TextView coupons_failtime;
	@ViewInject(R.id.using_install)
	private TextView using_install;
	@ViewInject(R.id.real_save)
	private TextView real_save;
	private CouponsData coupon;
	private String viewType;
	/**
	 * Empty until a coupon or the threshold screen sets it; an empty value means no minimum.
	 */
	private String min = "";

	/**
	 * 1001 is success; any other answer carries its error text in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				CustomToast.createToast().showSuccess(AddOrEditCouponsActivity.this, "保存成功");
				// The tag "coupons_refresh" is what the list listens for; the empty payload is
				// unused.
				EventBus.getDefault().post("", "coupons_refresh");
				finish();
			} else {
				CustomToast.createToast().showFaild(AddOrEditCouponsActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcoupons);
		ViewUtils.inject(this);
		findViewById(R.id.head_right).setVisibility(View.GONE);
		coupon = (CouponsData) getIntent().getSerializableExtra("coupon");
		viewType = getIntent().getStringExtra("viewType");
		((TextView) findViewById(R.id.head_title)).setText(coupon == null ? "添加优惠券" : "编辑优惠券");
		if (coupon != null) {
			coupons_name.setText(coupon.getTitle());
			conpous_value.setText(coupon.getAmount());
			coupons_usingnum.setText(coupon.getNumtotal());
			coupons_enabletime.setText(coupon.getStartdate());
			coupons_failtime.setText(coupon.getExpiredate());
			// Routes the stored minimum through setMin so the field and the label agree from the
			// start.
			setMin(coupon.getMin());
		}
		// Read-only mode: the inputs are disabled and save is hidden. viewType still travels to
		// the threshold screen.
		if ("4".equals(viewType)) {
			for (View field : new View[] { coupons_name, conpous_value, coupons_usingnum, coupons_enabletime, coupons_failtime }) {
				field.setEnabled(false);
			}
			real_save.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.head_left, R.id.coupons_enabletime, R.id.coupons_failtime, R.id.using_install, R.id.real_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.coupons_enabletime:
		case R.id.coupons_failtime:
			// The tapped TextView receives the chosen date, so one case serves both date fields.
			TimeUtils.showDateChooseDialog(this, (TextView) v, null, false);
			break;
		case R.id.using_install:
			Intent intent = new Intent(this, UsingInstallActivity.class);
			// The current minimum is sent along so the threshold screen starts from it.
			intent.putExtra("min", min);
			intent.putExtra("viewType", viewType);
			startActivity(intent);
			break;
		case R.id.real_save:
			save();
			break;
		}
	}

	/** The minimum order, answered by UsingInstallActivity. */
	@Subscriber(tag = "event_coupons_money")
	public void setMin(String money) {
		min = money;
		// An empty value reads as no threshold; "20" shows 满20元可用.
		using_install.setText(TextUtils.isEmpty(money) ? "无门槛" : "满" + money + "元可用");
	}

	private void save() {
		CreateCouponsData data = new CreateCouponsData();
		data.Supplieruser = PreferencesUtils.getString(this, "loginName");
		data.Title = coupons_name.getText().toString().trim();
		data.Amount = conpous_value.getText().toString().trim();
		data.Numtotal = coupons_usingnum.getText().toString().trim();
		data.Startdate = coupons_enabletime.getText().toString();
		data.Expiredate = coupons_failtime.getText().toString();
		// An empty minimum is sent as "0".
		data.Min = TextUtils.isEmpty(min) ? "0" : min;
		// Checks run in order and only the first failure is shown. The dates are compared as text,
		// character by character, so the order check relies on both dates having the picker's
		// format.
		String error = TextUtils.isEmpty(data.Title) ? "请输入优惠券名称"
				: TextUtils.isEmpty(data.Amount) ? "请输入优惠券金额"
				: TextUtils.isEmpty(data.Numtotal) ? "请输入发放数量"
				: TextUtils.isEmpty(data.Startdate) ? "请选择开始时间"
				: TextUtils.isEmpty(data.Expiredate) ? "请选择结束时间"
				: data.Expiredate.compareTo(data.Startdate) < 0 ? "结束时间不能早于开始时间" : null;
		if (error != null) {
			CustomToast.createToast().showFaild(this, error);
			return;
		}
		// A passed coupon means edit, keyed by its record id; otherwise a new coupon is created.
		String url = coupon == null ? Config.createCouponsDetail(this, data)
				: Config.editCouponsData(this, data, coupon.getCouponxpostrecordid());
		BaseUtil.startDataFromWeb(this, mHandler, url, new BaseData());
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
