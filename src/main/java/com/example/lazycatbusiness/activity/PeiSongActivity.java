/*
 * Lets the merchant edit two delivery amounts, the free-delivery threshold and the delivery fee,
 * and save them to the server. initView fills both fields from preferences and attaches a watcher
 * that passes every edit to StringUtil.editPoint. The save button runs setData, which checks that
 * neither field is empty and starts a GetDataThread with the update URL. mHandler receives the
 * outcome. On success it writes the amounts back to preferences and closes the screen. On failure
 * it shows the returned message or a fallback.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 设置配送相关信息
 */
public class PeiSongActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.bt_BaoCun)
	private Button bt_BaoCun;

	@ViewInject(R.id.ed_JinE)
	private EditText ed_JinE;

	@ViewInject(R.id.ed_PeiSongFei)
	private EditText ed_PeiSongFei;

	/**
	 * Both amounts are kept as text. They are loaded from preferences at start, overwritten from
	 * the fields on each save attempt, and written back to preferences only after the server
	 * reports success.
	 */
	private String Serveramount, Minsentamount;

	private GetDataThread mGetDataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peisong);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		head_title.setText("配送费");
		// The phone class gives a numeric keypad for both amount fields.
		ed_JinE.setInputType(InputType.TYPE_CLASS_PHONE);
		ed_PeiSongFei.setInputType(InputType.TYPE_CLASS_PHONE);
		// These keys must match the ones written in mHandler on success, including the
		// capitalisation of "MinSentamount".
		Serveramount = PreferencesUtils.getString(PeiSongActivity.this, "Serveramount");
		Minsentamount = PreferencesUtils.getString(PeiSongActivity.this, "MinSentamount");
		ed_JinE.setText(Minsentamount);
		ed_PeiSongFei.setText(Serveramount);

		// Each watcher keeps its own EditText, so the shared editPoint call knows which field to
		// adjust.
		ed_JinE.addTextChangedListener(new EditMyWatcher(ed_JinE));
		ed_PeiSongFei.addTextChangedListener(new EditMyWatcher(ed_PeiSongFei));
	}
	
	private class EditMyWatcher implements TextWatcher{
		EditText et;
		public EditMyWatcher(EditText et) {
			this.et = et;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every change, with both the view and its new text passed on.
			StringUtil.editPoint(et,s);
		}
	}

	@OnClick({ R.id.head_left, R.id.bt_BaoCun })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.bt_BaoCun:
			setData();
			break;

		default:
			break;
		}
	}

	private void setData() {
		BaseData mData = new BaseData();
		// The text is read at click time, so a later success stores exactly the values that were
		// sent.
		Minsentamount = ed_JinE.getText().toString();
		Serveramount = ed_PeiSongFei.getText().toString();

		// Only emptiness is checked here. Any other text is sent unchanged.
		if (Minsentamount.equals("")) {
			Toast.makeText(PeiSongActivity.this, "免配送金额不能为空", Toast.LENGTH_LONG).show();
		} else if (Serveramount.equals("")) {
			Toast.makeText(PeiSongActivity.this, "配送费不能为空", Toast.LENGTH_LONG).show();
		} else {
			// Both amounts go into the request URL that Config builds.
			String url = Config.getUpdateServerAmount(this, Minsentamount,
			        Serveramount);
			// A click while a request is still running is ignored, so at most one save request is
			// in flight from this screen.
			if (mGetDataThread == null || !mGetDataThread.isRunning()) {
				// A previous thread that no longer reports running but is still alive is
				// interrupted and dropped before it is replaced.
				if (mGetDataThread != null && mGetDataThread.isAlive()) {
					mGetDataThread.interrupt();
					mGetDataThread = null;
				}
				// mHandler is passed in so the cases below receive the result of this request.
				mGetDataThread = new GetDataThread(PeiSongActivity.this, mHandler,
				        url, mData, "");
				mGetDataThread.start();
			}
		}
	}

	/**
	 * 通知所有界面全部关闭
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		// Any post on this tag closes the screen, whatever string it carries.
		finish();
	}

	/**
	 * 获取数据的handler
	 */
	private Handler mHandler = new Handler() {
		// The Handler is created during field initialisation on the main thread, so this runs on
		// the main thread and may show toasts and finish the activity.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 2 and 1002 share one error path. A null or empty message falls back to a
			// generic network warning.
			case 2:// 错误
			case 1002:
				String mesgeel = (String) msg.obj;
				if (!TextUtils.isEmpty(mesgeel)) {
					CustomToast.createToast().showFaild(PeiSongActivity.this, mesgeel);
				} else {
					CustomToast.createToast().showFaild(PeiSongActivity.this,
							"网络不给力");
				}

				break;

			case 1001:// 保存成功
				CustomToast.createToast().showSuccess(PeiSongActivity.this, "保存成功");
				PreferencesUtils.putString(PeiSongActivity.this, "Serveramount", Serveramount);
				PreferencesUtils.putString(PeiSongActivity.this, "MinSentamount", Minsentamount);
				finish();
				break;
			}
		};
	};
}
