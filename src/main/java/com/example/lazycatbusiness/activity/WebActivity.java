/*
 * Shows a web page in a ProgressWebView, taking its title, URL and optional extras from the
 * launching Intent. The extras decide which header buttons appear: an image URL shows the share
 * button, a search flag shows the search button, and a non-empty "web_close" shows the close link.
 * Page scripts can call the app through the "lanmao_android" interface, and
 * shouldOverrideUrlLoading routes every link. Back moves through the page history before closing,
 * and results posted with tag "express_result" are passed into the page.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.service.DaYingService;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.view.ProgressWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * Web展示界面 使用WebView加载页面 封装在ProgressWebView中
 */
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_fexiang)
	private ImageView head_fexiang;

	@ViewInject(R.id.mWebView)
	private ProgressWebView pw_webview;

	@ViewInject(R.id.ll_dibu)
	private LinearLayout ll_dibu;

	@ViewInject(R.id.web_use_close)
	private TextView web_use_close;// 关闭

	private String url = "";
	private String title = "";

	private String ImgerUrl = "";
	/**
	 * sousou is the search flag: "0" and "1" pick the search target, and null hides the button.
	 */
	private String sousou = null;
	
	private String isShowClose =""; //是否展示关闭按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareweb);
		ViewUtils.inject(this);
		init();

	}

	private void init() {
		head_right.setVisibility(View.GONE);
		title = getIntent().getStringExtra(Constants.WEBTITLE);
		head_title.setText(title);
		url = getIntent().getStringExtra(Constants.WEBURL);
		ImgerUrl = getIntent().getStringExtra(Constants.IMAGE_URL);
		sousou = getIntent().getStringExtra(Constants.WEBSOUSONG);

		isShowClose = getIntent().getStringExtra("web_close");

		if (null != ImgerUrl) {
			head_fexiang.setVisibility(View.VISIBLE);
		}

		if (null != sousou) {
			head_right.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(isShowClose)) {
			web_use_close.setVisibility(View.GONE);
		}else{
			web_use_close.setVisibility(View.VISIBLE);
		}


		Log.e("TAG", url + "");
		// The bottom bar is always hidden on this screen.
		ll_dibu.setVisibility(View.GONE);
		initView(url);

	}

	@OnClick({ R.id.head_left, R.id.head_fexiang,R.id.head_right,R.id.web_use_close})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
			} else {
				finish();
			}

			break;
		case R.id.head_right:
			// Values other than "0" and "1" make this button do nothing.
			if (sousou.equals("0")) {
				BaseUtil.moveToSearchActivity(WebActivity.this, "客户管理");
			}else if(sousou.equals("1")){
				BaseUtil.moveToSearchActivity(WebActivity.this, "express_manager");
			}
			break;

		case R.id.head_fexiang:

			// The share texts come from this activity's own Intent extras; CONTENT is passed on as
			// TITLE and share_url as URL.
			String PROMPT = getIntent().getStringExtra("PROMPT");
			String CONTENT = getIntent().getStringExtra("CONTENT");
			String URL = getIntent().getStringExtra("share_url");

			Log.i("TAG3",URL);

			Intent intent = new Intent(WebActivity.this, ShareActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TYPE", "WEB");
			intent.putExtra("PROMPT", PROMPT);
			intent.putExtra("URL", URL);
			intent.putExtra("TITLE", CONTENT);
			intent.putExtra("IMAGE", ImgerUrl);
			startActivity(intent);

			break;

		case R.id.web_use_close:
			
			finish();
			
			break;
		default:
			break;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url) {

		// 获取到WebView 的属性设置 进行网页的加载
		WebSettings set = pw_webview.getSettings();

		// 设置支持缩放  关闭该属性支持
		set.setSupportZoom(false);
		set.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 关闭自带的缩放按钮
		set.setBuiltInZoomControls(false);
		// 设置支持Javascript
		set.setJavaScriptEnabled(true);
		// 设置将网页放大至全屏效果
		set.setUseWideViewPort(true);
		// 设置Android与Js 交互的类
		JavaScriptInterface mh = new JavaScriptInterface(this);
		// The methods of JavaScriptInterface that are exposed to scripts become callable from page
		// JavaScript as lanmao_android.
		pw_webview.addJavascriptInterface(mh, "lanmao_android");
		// 使用软件渲染
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 在当前的activity里显示网页
		pw_webview.setWebViewClient(new WebViewClient() {
			// 证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops pages with certificate errors from loading instead of letting
				// them proceed.
				handler.cancel();
			}

			// 链接跳转都会走这个方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击tel:后 拨打电话
				if (url.contains("tel:")) {
					// Any URL containing tel: is handed to Tools.cellPhone and is not loaded.
					Tools.cellPhone(url, WebActivity.this);
				} else if (Uri.parse(Config.DOMAIN).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					// Other sites open in the browser, away from the lanmao_android interface.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true means the WebView never follows a link on its own; every branch
				// above decides instead.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error the whole WebView is hidden, and nothing in this activity makes
				// it visible again.
				pw_webview.setVisibility(View.GONE);
			}
		});
		// 初始缩放比例
		pw_webview.setInitialScale(60);
		// 加载网页
		pw_webview.loadUrl(url);
		Log.d("TAG2", url);
	}

	// 回调Activity销毁的方法
	@Override
	protected void onDestroy() {
		// Closing this screen also releases the Weipos SDK and stops DaYingService.
		super.onDestroy();
		// 释放Weipos SDK
		WeiposImpl.as().destroy();
		Intent daYingIntent = new Intent(WebActivity.this, DaYingService.class);
		stopService(daYingIntent);// 关闭服务
	}

	// 通知所有界面全部关闭的操作
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String ss) {
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is consumed here, following the same history-then-finish
		// rule as the header back button; all other events go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pw_webview.canGoBack()) {
				pw_webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Subscriber(tag="express_result")
	public void sendResult(String  result){
		// result is inserted as-is into the call text, so a posted 123 runs setBillId(123) in the
		// page.
		pw_webview.loadUrl("javascript:setBillId("+result+")");
	}
}
