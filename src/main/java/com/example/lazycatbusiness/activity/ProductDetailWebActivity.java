/*
 * Shows one product's detail page in a WebView and lets the seller take it off or put it on sale,
 * toggle its recommended flag, change its category and share it. init reads the Products bean,
 * position and isType from the starting intent, sets up the buttons and header, then loads the
 * page URL. Each server action goes through BaseUtil.startDataFromWeb with engineHandler and an
 * operation code as the last argument. The handler's msg.arg2 branches for 0, 1, -2, -3 and 1020
 * match those codes, and on success they update the buttons, isType or product. A category picked
 * elsewhere arrives on the event_categroy_choose tag and is sent to the server when web_save is
 * tapped.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.JavaScriptInterface;
import com.example.lazycatbusiness.view.TextWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ProductDetailWebActivity extends BaseActivity
{
	@ViewInject(R.id.pw_webview)
	private TextWebView pw_webview;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_share)
	private ImageView iv_share;
	@ViewInject(R.id.web_save)
	private TextView web_save;
	@ViewInject(R.id.isHot_iv)
	private ImageView isHot_iv;
	@ViewInject(R.id.isHot_tv)
	private TextView isHot_tv;
	@ViewInject(R.id.chanpin_web_xiajia)
	private LinearLayout chanpin_web_xiajia;
	@ViewInject(R.id.change_iv_xiajia)
	private ImageView change_iv_xiajia;
	@ViewInject(R.id.change_tv_xiajia)
	private TextView change_tv_xiajia;
	@ViewInject(R.id.chanpin_web_fenxiang)
	private LinearLayout chanpin_web_fenxiang;
	@ViewInject(R.id.rl_title)
	private RelativeLayout rl_title;
	@ViewInject(R.id.product_detail_categroy)
	private TextView product_detail_categroy;
	@ViewInject(R.id.chanpin_web_tuijian)
	private LinearLayout chanpin_web_tuijian;
	@ViewInject(R.id.product_detail_runcategroy)
	private LinearLayout product_detail_runcategroy;

	/**
	 * Product being shown, from the product_bean extra; its hot flag and category id are changed
	 * in place as actions succeed, and later requests and the share screen read from it.
	 */
	private Products product;
	/**
	 * Row index from the starting intent, 0 if absent; it is sent with publish requests and
	 * included in the event_changecgid post.
	 */
	private int position;
	/**
	 * Sale state as a string: "1" shows the take-off button and a tap sends 0, while "0" shows the
	 * put-on button and a tap sends 1; any other value, null included, leaves the button unset and
	 * the tap does nothing.
	 */
	private String isType;
	float height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_web);
		// Injection must run after setContentView, because it looks up the annotated view ids in
		// the inflated layout, and before init, which uses those fields.
		ViewUtils.inject(this);

		init();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void init()
	{
		// 获取截取到的url
		String url = getIntent().getStringExtra(Constants.WEBURL);
		// The intent must carry a Products under product_bean, because it is dereferenced at once
		// below.
		product = (Products) getIntent().getSerializableExtra("product_bean");
		position = getIntent().getIntExtra("position", 0);
		isType = getIntent().getStringExtra("isType");
		String categoryname = product.getCategoryname();
		String ishot = product.getIshot();
		// Only "1" and "0" update the hot indicator; any other value keeps the layout's default
		// look.
		if ("1".equals(ishot))
		{
			changeHot(isHot_iv, isHot_tv, true);
		}
		else if ("0".equals(ishot))
		{
			changeHot(isHot_iv, isHot_tv, false);
		}
		product_detail_categroy.setText(categoryname);

		showOn();

		initOnClicked();

		webViewScroolChangeListener();

		iv_back.setBackground(getResources().getDrawable(R.drawable.hei_quan));
		iv_share.setBackground(getResources().getDrawable(R.drawable.black_quan));
		// Drawable alpha runs from 0 to 255, so the title bar background becomes fully transparent
		// and the two round buttons about 40% opaque (100/255).
		rl_title.getBackground().setAlpha(0);
		iv_back.getBackground().setAlpha(100);
		iv_share.getBackground().setAlpha(100);

		initView(url);
	}

	private void webViewScroolChangeListener()
	{
		pw_webview.setOnCustomScroolChangeListener(new TextWebView.ScrollInterface()
		{

			@SuppressLint("UseValueOf")
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt)
			{
				// Example: content 2000 * scale 1.5 = 3000 px, viewport 800 + scrollY 1900 = 2700,
				// delta 300, tagHeight 750, so height = 450. Height is non-zero only within the
				// last quarter of the content and peaks at the bottom.
				float webViewContentHeight = pw_webview.getContentHeight() * pw_webview.getScale();// webview的高度
				float webViewCurrentHeight = pw_webview.getHeight() + pw_webview.getScrollY();
				float delta = Math.abs(webViewContentHeight - webViewCurrentHeight);
				float tagHeight = webViewContentHeight / 4;
				if (tagHeight - delta < 0){
					height = 0;
				}else{
					height = tagHeight - delta;
				}
			}
		});
	}

	@OnClick(
	{ R.id.iv_back, R.id.iv_share, R.id.product_detail_runcategroy,
			R.id.chanpin_web_tuijian, R.id.chanpin_web_fenxiang, R.id.web_save })
	public void onClick(View v)
	{
		// Each clicked id maps to one action; the header share icon and the bottom share bar both
		// open the same share screen.
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			startShareActivity();
			break;
		case R.id.product_detail_runcategroy:
			// The chooser gets the current category id; this screen learns of a pick only through
			// changeCategroy on the event_categroy_choose tag, not as an activity result.
			Intent intent = new Intent(this, ChooseCategroyActivity.class);
			intent.putExtra("choose_type", "detail_choose_categroy");
			intent.putExtra("categroyId", product.getCategoryid());
			startActivity(intent);
			break;
		case R.id.chanpin_web_tuijian:
			// 判断推荐
			String pId = product.getUserproductid();
			String ishot = product.getIshot();
			// Sends the opposite of the current flag: a hot product ("1") is sent "0" with code
			// -3, and a plain one is sent "1" with code -2; product's flag changes only when the
			// reply succeeds.
			if ("1".equals(ishot))
			{
				getHot("0", pId,false);
			}
			else if ("0".equals(ishot))
			{
				getHot("1", pId,true);
			}
			break;
		case R.id.chanpin_web_fenxiang:
			startShareActivity();
			break;
		case R.id.web_save:
			// Saves whatever category id product now holds, which changeCategroy may have
			// replaced; the reply comes back under code 1020.
			String categoryId=product.getCategoryid();
			Log.e("categoryId",categoryId);
			String proId=product.getUserproductid();
			updataCategroy(categoryId,proId);
			break;
		default:
			break;
		}
	}

	private void initOnClicked()
	{
		// The listener reads isType at click time. Example: with isType "1" a tap sends 0, a
		// success with code 0 sets isType to "0", and the next tap sends 1.
		chanpin_web_xiajia.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.d("isType", String.valueOf(isType));
				if ("1".equals(isType))
					doPublish(0, product.getUserproductid(), position);
				else if ("0".equals(isType))
					doPublish(1, product.getUserproductid(), position);
			}
		});
	}

	@SuppressLint(
	{ "SetJavaScriptEnabled", "NewApi" })
	public void initView(String url)
	{

		WebSettings settings = pw_webview.getSettings();
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setBuiltInZoomControls(false);
		// JavaScript is on so the page can call the lanmao_android object registered below, backed
		// by a JavaScriptInterface for this activity.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		pw_webview.addJavascriptInterface(new JavaScriptInterface(this), "lanmao_android");
		// This WebView renders in software.
		pw_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		pw_webview.setWebViewClient(new WebViewClient()
		{
			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any certificate error cancels the load instead of proceeding, so such a page is
				// not shown.
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Links to the shop's site open inside this WebView rather than a browser, so they build
				// the history that the back key walks; other sites open in the browser, away from the
				// lanmao_android interface.
				if (Uri.parse(Config.DOMAIN).getHost().equals(Uri.parse(url).getHost()))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Returning true stops the WebView's own handling, because both branches above
				// have already dealt with the URL; a URL with no host never equals the domain
				// host, so it takes the browser branch.
				return true;
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// A failed load hides the WebView entirely, rather than leaving the error page
				// visible.
				pw_webview.setVisibility(View.GONE);
			}
		});
		// The initial scale is a percentage, so the page opens at 60%.
		pw_webview.setInitialScale(60);
		pw_webview.loadUrl(url);
	}

	/**
	 * Closes this screen when the close-all tag is posted; the string payload is ignored.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag)
	{
		finish();
	}

	@Subscriber(tag = "event_categroy_choose")
	public void changeCategroy(String result)
	{
		// Expects "id-name": the part before the first dash becomes the category id and the second
		// part is shown. Example: "12-Shoes" sets id 12 and shows Shoes; a name with its own dash
		// is shown only up to that dash, and a result with no dash leaves value[1] out of range.
		String[] value = result.split("-");
		product.setCategoryid(value[0]);
		product_detail_categroy.setText(value[1]);
	}

	/**
	 * 监听回退键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the key-down of back is consumed: it walks the WebView history first and closes the
		// screen once no history is left; all other events take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (pw_webview.canGoBack())
				pw_webview.goBack();
			else
				finish();
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	private void doPublish(int ispublish, String id, int position)
	{
		if (product != null)
		{
			String request = Config.getDopublish(ispublish, id, this);
			BaseData mData = new BaseData();
			// ispublish doubles as the operation code, so engineHandler sees 0 for take-off and 1
			// for put-on.
			BaseUtil.startDataFromWeb(this, engineHandler, request, mData, position, ispublish);
		}
	}

	private void startShareActivity()
	{
		Intent intent = new Intent(this, ShareActivity.class);
		// With CLEAR_TOP, if a ShareActivity is already in the task, the screens above it are
		// closed and it receives this intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("TYPE", "WEB");
		intent.putExtra("PROMPT", "");
		// Shares the product's own URL, title and image rather than the WebView's current page.
		String url = product.getUrl();
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", product.getProductname());
		intent.putExtra("IMAGE", product.getImg());
		startActivity(intent);

	}

	/**
	 * Created without a looper, so it runs on the thread that built the activity; what 1001
	 * carries a BaseData reply, and 2 or 1002 carries an error string.
	 */
	private Handler engineHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1001:
				BaseData mData = (BaseData) msg.obj;
				// A null or unsuccessful reply is dropped without any message.
				if (mData != null && mData.isSuccess())
				{
					int type = msg.arg2;
					// Codes 0 and 1 flip the sale button and isType to the new state, -2 and -3
					// set the hot flag to "1" or "0", and 1020 announces the saved category.
					if (type == 0)
					{
						CustomToast.createToast().showSuccess(ProductDetailWebActivity.this, "下架成功");
						change_iv_xiajia.setImageResource(R.drawable.chanpin_big_shangjia);
						change_tv_xiajia.setText(getResources().getString(R.string.product_manager_shangjia));
						isType = "0";
						initOnClicked();
					}
					else if (1 == type)
					{
						CustomToast.createToast().showSuccess(ProductDetailWebActivity.this, "上架成功");
						change_iv_xiajia.setImageResource(R.drawable.chanpin_big_xiajia);
						change_tv_xiajia.setText(getResources().getString(R.string.product_manager_xiajia));
						isType = "1";
						initOnClicked();
					}
					else if (-2 == type)
					{
						// 参数arg2为-2，代表推荐
						CustomToast.createToast().showSuccess(ProductDetailWebActivity.this, "推荐操作成功");
						changeHot(isHot_iv, isHot_tv, true);
						product.setIshot("1");
					}
					else if (-3 == type)
					{
						// 参数arg2为-3，代表取消推荐
						CustomToast.createToast().showSuccess(ProductDetailWebActivity.this, "取消操作成功");
						changeHot(isHot_iv, isHot_tv, false);
						product.setIshot("0");
					}else if (1020 == type){
						// 参数arg2为1020，代表更改分类
						CustomToast.createToast().showSuccess(ProductDetailWebActivity.this, "保存成功");
						String product_detail_result=product_detail_categroy.getText().toString();
						// Posts "categoryId-position-shownName" on event_changecgid, for example
						// "12-3-Shoes" for row 3.
						EventBus.getDefault().post(product.getCategoryid()+"-"+position+"-"+product_detail_result, "event_changecgid");
					}
					initOnClicked();
				}
				break;
			case 2:
			case 1002:
				String err = (String) msg.obj;

				// An empty or null error text falls back to a generic network message.
				if (!TextUtils.isEmpty(err))
				{
					CustomToast.createToast().showFaild(ProductDetailWebActivity.this, err);
				}
				else
				{
					CustomToast.createToast().showFaild(ProductDetailWebActivity.this, "网络不给力");
				}
				break;
			default:
				break;
			}
		}
	};

	private void changeHot(ImageView iv, TextView tv, boolean tag)
	{
		// true shows the recommended icon, text and orange colour; false restores the plain
		// recommend look.
		if (tag)
		{
			// 判断为true 改为已推荐
			iv.setImageResource(R.drawable.web_do_hot);
			tv.setText("已推荐");
			tv.setTextColor(getResources().getColor(R.color.orange_kuai_color));
		}
		else
		{
			iv.setImageResource(R.drawable.chanpin_big_tuijian);
			tv.setText("推荐");
			tv.setTextColor(getResources().getColor(R.color.gray_center_text));
		}
	}

	private void getHot(String ishot, String pId,boolean tag)
	{
		String url = Config.ishot(this, ishot, pId);
		BaseData mData = new BaseData();
		// -2 marks a request to recommend and -3 a request to cancel, matching the handler's
		// branches.
		BaseUtil.startDataFromWeb(this, engineHandler, url, mData, 0, tag?-2:-3);
	}

	private void showOn()
	{
		// Sets the sale button to match isType; a value other than "1" or "0" leaves the layout's
		// default.
		if ("1".equals(isType))
		{
			change_iv_xiajia.setImageResource(R.drawable.chanpin_big_xiajia);
			change_tv_xiajia.setText(getResources().getString(R.string.product_manager_xiajia));
		}
		else if ("0".equals(isType))
		{
			change_iv_xiajia.setImageResource(R.drawable.chanpin_big_shangjia);
			change_tv_xiajia.setText(getResources().getString(R.string.product_manager_shangjia));
		}
	}
	/**
	 * 根据商品的id和类目id进行更新
	 * @param categoryId
	 * @param pId
	 */
	private void updataCategroy(String categoryId,String pId){
		String updateCategroy=Config.updataCategroy(this, categoryId, pId);
		BaseData mData = new BaseData();
		// Code 1020 routes the reply to the save branch, which posts the new category on
		// event_changecgid.
		BaseUtil.startDataFromWeb(this, engineHandler, updateCategroy, mData, position, 1020);
	}
}
