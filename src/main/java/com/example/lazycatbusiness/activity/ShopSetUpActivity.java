/*
 * Lets the merchant edit the shop's name, contact, phone, notice and introduction, and replace the
 * shop logo. On create, saved values are read from preferences into the form. The save button
 * checks the form and sends it on a PostDataThread. Its replies arrive on mHandler, which on
 * success writes the same values back to preferences and closes the screen. The logo takes a
 * separate path: tapping it opens UploadImgActivity, a local "account_active" broadcast brings the
 * picked bitmap back to MyReceiver, and uploadImage saves it to a file and uploads it through
 * UploadUtil, whose result reaches the second handler. Both success paths post
 * "EV_LOGOgengxingtouxiang" on EventBus.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.net.UploadUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.example.lazycatbusiness.util.ViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 店铺设置
 */
public class ShopSetUpActivity extends BaseActivity {

	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	// 手机号输入框
	@ViewInject(R.id.tv_phone)
	private EditText tv_phone;
	// 用户名输入框
	@ViewInject(R.id.tv_username)
	private EditText tv_username;
	// 店铺名输入框
	@ViewInject(R.id.tv_dianming)
	private EditText tv_dianming;
	/**
	 * Shopname, name and phone hold the values read from preferences in initView; Shopname is
	 * overwritten again by baoCunData at save time.
	 */
	private String Shopname;
	private String name;
	private String phone;
	@ViewInject(R.id.iv_head_img)
	private ImageView iv_head_img;
	@ViewInject(R.id.ed_announcement)
	private EditText ed_announcement;
	@ViewInject(R.id.ed_Introduction)
	private EditText ed_Introduction;
	private String Shoplogo;
	//上传图片的方法
	private UploadUtil uploadUtil;
	@ViewInject(R.id.bt_BaoCun)
	private Button bt_BaoCun;
	/**
	 * Mobile, Contact, Shopnote and Shortintroduce hold the form values captured at save time;
	 * saveProfile writes these, not name and phone, back to preferences.
	 */
	private String Mobile="";
	private String Contact="";
	private String Shopnote="";
	private String Shortintroduce="";
	//检测上传图片
	private MyReceiver mMyReceiver;
	@ViewInject(R.id.ll_logo)
	private LinearLayout ll_logo;
	/**
	 * Kept across taps so baoCunData can tell whether a save request is still running.
	 */
	private PostDataThread mGetDataThread;
	
	/**
	 * Created on the main thread, so replies from the PostDataThread are handled on the UI thread.
	 * what 1001 means success; 2 and 1002 carry failure text in obj, and an empty text falls back
	 * to a generic network message.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				CustomToast.createToast().showSuccess(ShopSetUpActivity.this, "保存成功");
				EventBus.getDefault().post("", "EV_LOGOgengxingtouxiang");
				// saveProfile must run before finish, and it relies on the fields that baoCunData
				// filled just before the request was sent.
				saveProfile();
				finish();
				break;
			case 2:
			case 1002:
				String show = msg.obj.toString();
				if (!TextUtils.isEmpty(show)) {
					CustomToast.createToast().showFaild(ShopSetUpActivity.this, show);
				} else {
					CustomToast.createToast().showFaild(ShopSetUpActivity.this, "网络不给力");
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shop_set_up);
		ViewUtils.inject(this);
		//上传图片的方法
		uploadUtil = UploadUtil.getInstance();
		// ViewUtils.inject must run before initView touches the views; the receiver registered
		// next is removed again in onDestroy.
		initView();
		registerMyReceiver();
	}
	//保存数据
	private void saveProfile() {
		// These keys match those read in initView, so the next visit shows what was just saved;
		// Contacter and Mobile get the values captured in baoCunData.
		PreferencesUtils.putString(ShopSetUpActivity.this, "Shopname", Shopname);
		PreferencesUtils.putString(ShopSetUpActivity.this, "Contacter", Contact);
		PreferencesUtils.putString(ShopSetUpActivity.this, "Mobile", Mobile);
		PreferencesUtils.putString(ShopSetUpActivity.this, "shortintroduce",Shortintroduce);
		PreferencesUtils.putString(ShopSetUpActivity.this, "shopnote",Shopnote);
	}

	private void initView() {
		//获取数据
		Shopname = PreferencesUtils.getString(ShopSetUpActivity.this, "Shopname");
		name = PreferencesUtils.getString(ShopSetUpActivity.this, "Contacter");
		phone = PreferencesUtils.getString(ShopSetUpActivity.this, "Mobile");
		// Shoplogo is only read here for display; the upload handler writes it once the server
		// returns the new image URL.
		Shoplogo = PreferencesUtils.getString(ShopSetUpActivity.this, "Shoplogo");
		Shortintroduce = PreferencesUtils.getString(ShopSetUpActivity.this, "shortintroduce");
		Shopnote = PreferencesUtils.getString(ShopSetUpActivity.this, "shopnote");
		ImageLoaderUtil.display(Shoplogo, iv_head_img);
		ed_announcement.setText(Shopnote);
		ed_Introduction.setText(Shortintroduce);
		//控件处理
		head_right.setImageResource(R.drawable.yan);
		head_right.setVisibility(View.GONE);
		head_title.setText("店铺设置");
		tv_dianming.setText(Shopname);
		tv_username.setText(name);
		tv_phone.setText(phone);
		tv_phone.setInputType(InputType.TYPE_CLASS_PHONE);//设置输入类型
	}

	public void registerMyReceiver() {
		mMyReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction("account_active");
		// Registered in the app alone: only UploadImgActivity's broadcast reaches it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMyReceiver, filter);
	}

	/**
	 * Takes the picked logo as bytes from the "bitmap" extra, shows it at once and starts the
	 * upload, so the view keeps the new image even if the upload later fails.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("account_active".equals(intent.getAction())) {
				final byte[] bis = intent.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				iv_head_img.setImageBitmap(bitmap);
				// 上传图片
				if (null != bitmap) {
					uploadImage(bitmap, "");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMyReceiver);
		super.onDestroy();
	}
	//上传logo的方法
	private void uploadImage(Bitmap bitmap, String filename) {
		String Logo_url=Config.getUpLoadAndUpdateShopLogo(this);
		Log.i("TAG", Logo_url);
		if (null != bitmap) {
			// The bitmap is saved to a file first because UploadUtil.uploadFile takes a File.
			File file = ViewUtil.saveBitmapFile(bitmap);
			Log.i("TAG", file+"**************file*******");
			// 0x002 equals 2, the only what value the second handler acts on.
			doUpload(file, Logo_url, 0x002);
		}
	}
	/**
	 * The listener is set on the shared UploadUtil instance right before each upload. Only
	 * onUploadDone is used: it forwards the server message as obj, with the given what code, to
	 * handler rather than to mHandler.
	 */
	private void doUpload(File file, String requestURL, final int what) {
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

			@Override
			public void initUpload(int fileSize) {
			}

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				handler.obtainMessage(what, message).sendToTarget();
			}
		});
		uploadUtil.uploadFile(file, "pic", requestURL, null);
	}
	
	@OnClick({ R.id.bt_BaoCun,R.id.head_left,R.id.ll_logo })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.bt_BaoCun:
			baoCunData();
			break;
		// This only opens UploadImgActivity; the picked image comes back through MyReceiver.
		case R.id.ll_logo:
			startActivity(UploadImgActivity.class);
			break;
		default:
			break;
		}
	}
	//下一步进行数据判断
	private void baoCunData() {
		// Checks run in order phone, contact, shop name; the first failure shows a toast and
		// nothing is sent. Notice and introduction may be empty.
		Shopname = tv_dianming.getText().toString();
		Mobile =tv_phone.getText().toString();
		Contact = tv_username.getText().toString();
		Shopnote = ed_announcement.getText().toString();
		Shortintroduce = ed_Introduction.getText().toString();
		
		if (!StringUtil.checkIsPhoneNumber(Mobile)) {
			CustomToast.createToast().showMsg(ShopSetUpActivity.this, "请输入正确的手机号码");
		} else {
			if (StringUtil.isEmpty(Contact)) {
				CustomToast.createToast().showMsg(ShopSetUpActivity.this, "用户名不能为空");
			} else {
				if (StringUtil.isEmpty(Shopname)) {
					CustomToast.createToast().showMsg(ShopSetUpActivity.this, "超市名不能为空");
				} else {
					// An empty BaseData goes to the thread along with the URL built from all five
					// values.
					BaseData mData = new BaseData();
					String url = Config.GetSetShopInfo(ShopSetUpActivity.this, Shopname, Mobile, Contact,
							Shopnote,Shortintroduce);
					// A tap while a request is running is ignored. A previous thread that no
					// longer reports running but is still alive is interrupted and dropped before
					// a new one starts.
					if (mGetDataThread == null || !mGetDataThread.isRunning()) {

						if (mGetDataThread != null && mGetDataThread.isAlive()) {
							mGetDataThread.interrupt();
							mGetDataThread = null;
						}
						mGetDataThread = new PostDataThread(ShopSetUpActivity.this, mHandler, url, mData, "");
						mGetDataThread.start();
					}
				}
			}
		}

	}
	
	/**
	 * Handles only upload results (what 2). A non-empty reply is parsed into a BeanEntity; on
	 * success its imgUrl is stored as Shoplogo, so initView shows the new logo next time.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String json = (String) msg.obj;

				if (!StringUtil.isEmpty(json)) {
					BeanEntity beanEntity = new BeanEntity();
					beanEntity = (BeanEntity) beanEntity.getResult(json);
					if (null != beanEntity && beanEntity.isSuccess()) {
						CustomToast.createToast().showSuccess(ShopSetUpActivity.this, "上传成功");
						//保存logo url
						PreferencesUtils.putString(ShopSetUpActivity.this, "Shoplogo",beanEntity.getImgUrl());
						EventBus.getDefault().post("","EV_LOGOgengxingtouxiang");
					} else {
						CustomToast.createToast().showFaild(ShopSetUpActivity.this, "上传失败");
					}
				} else {
					CustomToast.createToast().showFaild(ShopSetUpActivity.this, "上传失败");
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Upload reply type: BaseData plus the imgUrl field that the upload handler stores.
	 */
	class BeanEntity extends BaseData {
		private static final long serialVersionUID = -4114286030019842014L;

		private String imgUrl;//图片url

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
	}
	//通知所有界面全部关闭的操作
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String ss){
		finish();
	}
	
	
}
