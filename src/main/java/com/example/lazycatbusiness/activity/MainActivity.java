/*
 * The home screen. It shows the saved shop name, totals and logo, and opens each feature screen or
 * web page from its tile. It also switches between the home tiles and a messages fragment within
 * the same screen. Sign out asks the server first. On success it broadcasts the close tag every
 * screen subscribes to, clears the login flag and opens LoginActivity; this screen closes too,
 * through finishs.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.fragment.SystemMesgeeFragment;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/** The main screen: the shop's header, an entry to every screen, sign out, and the messages tab. */
public class MainActivity extends BaseActivity {
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;
	@ViewInject(R.id.im_logo)
	private ImageView im_logo;
	@ViewInject(R.id.tv_cumulative)
	private TextView tv_cumulative;
	@ViewInject(R.id.tv_increase)
	private TextView tv_increase;
	@ViewInject(R.id.contain_layout)
	private View contain_layout;
	@ViewInject(R.id.contain_show)
	private View contain_show;
	private SystemMesgeeFragment messages;

	private Handler signOutHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				// Posted before LoginActivity starts, so every open screen, this one included,
				// finishes and only the new login screen remains.
				EventBus.getDefault().post("", "通知所有界面全部关闭");
				PreferencesUtils.putBoolean(MainActivity.this, "login", false);
				startActivity(LoginActivity.class);
			} else {
				CustomToast.createToast().showFaild(MainActivity.this, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		// Called directly once so the header shows without waiting for a post; the tag argument is
		// not used.
		showHeader("");
	}

	/** Shows the saved profile; ShopSetUpActivity posts this tag after a change. */
	@Subscriber(tag = "EV_LOGOgengxingtouxiang")
	public void showHeader(String tag) {
		// The texts are shown exactly as saved, with no formatting.
		tv_shop_name.setText(PreferencesUtils.getString(this, "Shopname"));
		tv_cumulative.setText(PreferencesUtils.getString(this, "Totalincome"));
		tv_increase.setText(PreferencesUtils.getString(this, "Cashbalance"));
		ImageLoaderUtil.display(PreferencesUtils.getString(this, "Shoplogo"), im_logo);
	}

	@OnClick({ R.id.ll_order, R.id.order_tuihuo, R.id.ll_changping, R.id.other_youhuiquan, R.id.ll_CaiWu,
			R.id.ll_college, R.id.ll_shop_shezhi, R.id.ll_shop_peisong, R.id.ll_shop_shijian, R.id.ll_my,
			R.id.ll_KeHu, R.id.express_service, R.id.ll_shezhi, R.id.quit, R.id.ll_home, R.id.ll_mesgeel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order:
			startActivity(OrderManagerActivity.class);
			break;
		case R.id.order_tuihuo:
			startActivity(RefundActivity.class);
			break;
		case R.id.ll_changping:
			startActivity(ProductManagerActivity.class);
			break;
		case R.id.other_youhuiquan:
			startActivity(SaleToolsActivity.class);
			break;
		case R.id.ll_CaiWu:
			startActivity(FinancialActivity.class);
			break;
		case R.id.ll_college:
			startActivity(SchoolBusinessActivity.class);
			break;
		case R.id.ll_shop_shezhi:
			startActivity(ShopSetUpActivity.class);
			break;
		case R.id.ll_shop_peisong:
			startActivity(PeiSongActivity.class);
			break;
		case R.id.ll_shop_shijian:
			startActivity(ChooseTimeActivity.class);
			break;
		case R.id.ll_my:
			startActivity(PersonalInformationActivity.class);
			break;
		case R.id.ll_KeHu:
			// Customer and express management open as web pages with a title, passing "0" here and
			// "1" for express.
			BaseUtil.moveToWebView(Config.getCustomerList(this), "客户管理", this, "0", "");
			break;
		case R.id.express_service:
			BaseUtil.moveToWebView(Config.getKuaidiManager(this), "快递管理", this, "1", "");
			break;
		case R.id.ll_shezhi:
			startActivity(SetUpTheActivity.class);
			break;
		// ll_home and ll_mesgeel act as tabs: one of contain_layout and contain_show is visible at
		// a time.
		case R.id.ll_home:
			contain_layout.setVisibility(View.VISIBLE);
			contain_show.setVisibility(View.GONE);
			break;
		case R.id.ll_mesgeel:
			// The fragment is created and added only once; later taps just show its container
			// again, keeping its state.
			if (messages == null) {
				messages = new SystemMesgeeFragment();
				getSupportFragmentManager().beginTransaction().add(R.id.contain_show, messages).commit();
			}
			contain_layout.setVisibility(View.GONE);
			contain_show.setVisibility(View.VISIBLE);
			break;
		case R.id.quit:
			// The answer goes to signOutHandler; nothing changes locally until the server agrees.
			BaseUtil.startDataFromWeb(this, signOutHandler, Config.getSignOut(this), new BaseData());
			break;
		}
	}

	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
