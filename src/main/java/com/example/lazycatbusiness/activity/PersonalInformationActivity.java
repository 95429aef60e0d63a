/*
 * Shows the merchant's stored profile: login name, user name, mobile number and shop logo. Every
 * value is read from preferences when the screen is created, and the logo is loaded through
 * ImageLoaderUtil. No request is made here, so the screen shows whatever was last saved. The back
 * arrow and the shared close-all event both finish the activity.
 */
package com.example.lazycatbusiness.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.iv_head_imgs)
	private ImageView iv_head_imgs;

	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.tv_login_naem)
	private TextView tv_login_naem;

	@ViewInject(R.id.tv_zhuce)
	private TextView tv_zhuce;

	@ViewInject(R.id.tv_login_sun)
	private TextView tv_login_sun;
	
	/**
	 * Holds this activity. It is set in onCreate before initView, which reads preferences through
	 * it.
	 */
	private Context context;

	private String loginName;

	private String shoplogo;

	private String username;

	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_information);
		ViewUtils.inject(this);
		context = this;
		initView();
	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		head_title.setText("我的信息");
		// Each value comes from the preference key named here. A key that was never written leaves
		// whatever PreferencesUtils returns for it.
		loginName = PreferencesUtils.getString(context, "loginName");
		shoplogo = PreferencesUtils.getString(context, "Shoplogo");
		username = PreferencesUtils.getString(context, "Username");
		mobile = PreferencesUtils.getString(context, "Mobile");
		
		tv_login_naem.setText(loginName);
		tv_user_name.setText(username);
		tv_phone.setText(mobile);
		// The stored logo value is handed to ImageLoaderUtil, which fills the header image.
		ImageLoaderUtil.display(shoplogo, iv_head_imgs);
	}
	
	/**
	 * 通知所有界面全部关闭
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Closes this screen whenever the close-all tag is posted, whatever string it carries.
		finish();
	}

	@OnClick({ R.id.head_left })
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow is the only click target bound here.
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
