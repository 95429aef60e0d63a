/*
 * Shows the shop's finance summary. On creation it posts a request built by Config.getScoreInfo
 * through a PostDataThread, and the 1001 reply fills the three figures from its scoreinfo object.
 * The rows and buttons each open a web page through BaseUtil.moveToWebView, most with URLs built
 * from the login name stored in preferences. Failures with code 2 or 1002 show the returned
 * message or a generic network toast.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ScoreInfoData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 财务Activity
 * 
 */
public class FinancialActivity extends BaseActivity {
	@ViewInject(R.id.head_left1)
	private ImageView head_left1;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.tv_jq_KeTiXian)
	private TextView tv_jq_KeTiXian;// 可提现
	@ViewInject(R.id.tv_ZongShouYi)
	private TextView tv_ZongShouYi;// 总收益
	@ViewInject(R.id.tv_jf_fenxian)
	private TextView tv_jf_fenxian;
	@ViewInject(R.id.ll_ZiJin)
	private LinearLayout ll_ZiJin;
	@ViewInject(R.id.ll_JiFei)
	private LinearLayout ll_JiFei;
	@ViewInject(R.id.ll_my_ka)
	private LinearLayout ll_my_ka;
	@ViewInject(R.id.bt_tixian)
	private Button bt_tixian;
	/**
	 * Holds the most recent successful reply.
	 */
	private ScoreInfoData scoreInfoData;
	private PostDataThread mGetDataThread;

	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				// All three figures come from the same scoreinfo object: the cash balance, the
				// current day's income and the invite score.
				scoreInfoData = (ScoreInfoData) msg.obj;
				
					tv_jq_KeTiXian.setText(scoreInfoData.getScoreinfo().getCashbalance());
				
					tv_ZongShouYi.setText(scoreInfoData.getScoreinfo().getCurrenttodayincome());
				
					tv_jf_fenxian.setText(scoreInfoData.getScoreinfo().getInvitescore());
				break;
			case 2:
			case 1002:
				// The message is taken with toString(), so a non-String object is shown as its
				// string form.
				String massege = msg.obj.toString();
				if (!TextUtils.isEmpty(massege)) {
					CustomToast.createToast().showFaild(FinancialActivity.this, massege);
				} else {
					CustomToast.createToast().showFaild(FinancialActivity.this, "网络不给力");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial);
		ViewUtils.inject(this);
		initView();
		setData();
	}

	private void setData() {
		BaseData mData = new ScoreInfoData();
		String url = Config.getScoreInfo(this);
		// A new request starts only when none exists or the previous one reports it is no longer
		// running; a leftover thread that is still alive is interrupted first.
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new PostDataThread(FinancialActivity.this, mHandler, url, mData, "");
			mGetDataThread.start();
		}
	}

	private void initView() {

	}

	@OnClick({ R.id.head_left1, R.id.head_right, R.id.ll_ZiJin, R.id.ll_JiFei, R.id.ll_my_ka, R.id.bt_tixian })
	public void onClick(View view) {
		// Read on every click, including clicks that don't use it.
		String username=PreferencesUtils.getString(this, "loginName");
		switch (view.getId()) {
		case R.id.head_left1:
			finish();
			break;
		case R.id.head_right:
			// The statement page's URL does not depend on the user.
			BaseUtil.moveToWebView(Config.getMoneyBusiness(), "财务声明", this, null, "");
			break;
		case R.id.ll_ZiJin:
			BaseUtil.moveToWebView(Config.getCapitalList(this, username), "资金明细", this, null, "");
			break;
		case R.id.ll_JiFei:
			BaseUtil.moveToWebView(Config.getCreditorderlistfenxiang(this,username), "积分明细", this, null, "");
			break;
		case R.id.ll_my_ka:
			BaseUtil.moveToWebView(Config.moveInBank(this,username), "我的银行卡", this, null, "no");
			break;
		case R.id.bt_tixian:
			BaseUtil.moveToWebView(Config.getMyIncomeinfo(this), "提现", this, null, "no");
			break;
		}
	}

	/**
	 * Closes this screen when the app-wide close event is posted under this tag; the String
	 * payload is ignored.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag) {
		finish();
	}
}
