/*
 * The login screen. onClick checks the name and password and posts them on a PostDataThread. The
 * handler saves the answer and opens MainActivity on success, or shows the error text. The last
 * login name is prefilled from preferences.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Logs the shop in with its login name and password, saves the profile and opens the main
 * screen.
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_psw)
	private EditText et_psw;
	@ViewInject(R.id.bt_come_in)
	private Button bt_come_in;
	private String loginName;
	private String password;
	private GetDataThread mGetDataThread;

	/**
	 * 1001 carries LoginData; 2 and 1002 carry an error text; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				save((LoginData) msg.obj);
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			case 2:
			case 1002:
				CustomToast.createToast().showFaild(LoginActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		et_tel.setText(PreferencesUtils.getString(this, "loginName"));
	}

	@OnClick({ R.id.bt_come_in })
	public void onClick(View v) {
		// Kept in fields so save() stores exactly the values that were sent.
		loginName = et_tel.getText().toString().trim();
		password = et_psw.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			CustomToast.createToast().showFaild(this, "请输入用户名");
		} else if (TextUtils.isEmpty(password)) {
			CustomToast.createToast().showFaild(this, "请输入密码");
		} else if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			mGetDataThread = new PostDataThread(this, mHandler, Config.getLCatBusiness(loginName, password, this),
					new LoginData(), "");
			mGetDataThread.start();
		}
	}

	/** Saves the profile as the start screen's silent login does, with the credentials and hours. */
	private void save(LoginData data) {
		// The shared profile is written first; the opening hours are then read from getShopinfo(),
		// which must be present in a successful answer.
		WelcomeActivity.dataProcessing(this, data);
		PreferencesUtils.putString(this, "loginName", loginName);
		PreferencesUtils.putString(this, "password", password);
		PreferencesUtils.putString(this, "openingstart", data.getShopinfo().getOpeningstart());
		PreferencesUtils.putString(this, "openingend", data.getShopinfo().getOpeningend());
	}
}
