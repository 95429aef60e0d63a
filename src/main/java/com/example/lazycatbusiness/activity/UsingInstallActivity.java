/*
 * Shows and edits the minimum spend for using a coupon, filled from the "min" extra and locked
 * when viewType is "4"; leaving through the header back button sends the trimmed amount on
 * EventBus with tag "event_coupons_money".
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 使用条件设置
 **/
public class UsingInstallActivity extends BaseActivity {

	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.install_could_shopping)
	private TextView install_could_shopping;

	@ViewInject(R.id.install_using_money)
	private EditText install_using_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usinginstall);
		ViewUtils.inject(this);

		initView();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		head_title.setText("使用设置");
		head_right.setVisibility(View.GONE);
		String min = getIntent().getStringExtra("min");
		// A missing or empty extra leaves the field blank.
		if (null != min && !TextUtils.isEmpty(min)) {
			install_using_money.setText(min);
		} else {
			install_using_money.setText("");
		}

		/**
		 *  viewType 为 "4" 时 金额不可编辑
		 */

		String type = getIntent().getStringExtra("viewType");
		if("4".equals(type)){
			// Focus and focusability are dropped as well as the enabled state, so the field can
			// neither take input nor raise the keyboard.
			install_using_money.setEnabled(false);
			install_using_money.clearFocus();
			install_using_money.setFocusable(false);
			install_using_money.setFocusableInTouchMode(false);
		}
		
	
	}

	@OnClick({ R.id.head_left })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:

			String install_min_money_get = install_using_money.getText().toString().trim();

			// finish only schedules closing, so the post still runs; the trimmed text is sent even
			// when it is empty or the field was locked.
			finish();
			EventBus.getDefault().post(install_min_money_get, "event_coupons_money");
			break;

		default:
			break;
		}
	}

	/**
	 * Closes this screen when an event with this tag is posted.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String ss) {
		finish();
	}

}
