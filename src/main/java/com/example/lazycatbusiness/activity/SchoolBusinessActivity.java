/*
 * Shows a paged list of notices loaded in the background, with pull-to-refresh and
 * pull-to-load-more. setData builds a request from the stored user name, notice type, Pageindex
 * and a page size of 20, and starts a GetDataThread that is given mHandler. mHandler, created on
 * the UI thread, handles the results there. isRefresh decides whether a result replaces or extends
 * the notices list. currentpage and totalpage from the last result decide whether load-more asks
 * for another page. Tapping a row marks it read and opens WebActivity with the notice URL and its
 * sharing data.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lazycatbusiness.adapter.SchoolBusinessAdapter;
import com.example.lazycatbusiness.data.MesgeelData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 商学院
 */
public class SchoolBusinessActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_right)
	private ImageView head_right;

	@ViewInject(R.id.ls_school)
	private PullableListView ls_school;

	@ViewInject(R.id.pull_layout_xuyuan)
	private PullToRefreshLayout pull_layout_xuyuan;

	/**
	 * Strings from the latest result; when they are equal, load-more stops with the last-page
	 * toast. Because both start as "0", a load-more before any result arrives also shows that
	 * toast.
	 */
	private String  currentpage = "0";
	private String totalpage = "0";
	/**
	 * One-based page number put into the request; a refresh resets it to 1 and load-more adds one.
	 */
	private int Pageindex = 1;
	private GetDataThread mGetDataThread;
	private MesgeelData mData;

	private String Username = "";// 用户名
	private String Noticetype = "2";// 消息类型
	private String Pagesize = "20";// 每页条数
	private String Keyword = "";// 搜索关键字

	private List<MesgeelData.notices> notices = new ArrayList<MesgeelData.notices>();
	private SchoolBusinessAdapter mesgeelAdapter;
	private MesgeelData mesgeelData;
	/**
	 * Starts false, so the first load from onCreate appends to the empty list instead of replacing
	 * it.
	 */
	private boolean isRefresh;

	@ViewInject(R.id.ll_wu)
	private LinearLayout ll_wu;

	@ViewInject(R.id.tv_tishi)
	private TextView tv_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_business);
		ViewUtils.inject(SchoolBusinessActivity.this);
		initView();// 初始化控件
		// The request starts before the adapter exists, but handler messages on this thread are
		// processed only after onCreate returns, by which time mesgeelAdapter is set.
		setData();
		mesgeelAdapter = new SchoolBusinessAdapter(SchoolBusinessActivity.this,
				notices);
		ls_school.setAdapter(mesgeelAdapter);
		ls_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				Intent intent = new Intent(SchoolBusinessActivity.this, WebActivity.class);
				// Marks the row read in the local list only; no request is made here.
				notices.get(position).setUserread("1");
				String id = notices.get(position).getId();
				String url = Config.getMesgeel(SchoolBusinessActivity.this, notices.get(position).getId());
				
				//设置WebActivity分享所用数据
				intent.putExtra("PROMPT", notices.get(position).getShotcontext());
				intent.putExtra("CONTENT", notices.get(position).getTitle());
				// Two URLs are passed: url is the page WebActivity loads, and shareUrl goes only
				// in the share_url extra.
				String shareUrl = Config.getInBusinessStudy(id);
				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra("share_url", shareUrl);
				intent.putExtra(Constants.WEBTITLE, "商学院");
				intent.putExtra(Constants.IMAGE_URL, notices.get(position).getImg());
				startActivity(intent);
			}
		});
	}

	private void initView() {
		Username=PreferencesUtils.getString(SchoolBusinessActivity.this,"Username");
		head_title.setText("商学院");
		
		pull_layout_xuyuan
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {
					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						case PullToRefreshLayout.REFRESH:// 下拉刷新
							pull_layout_xuyuan.refreshFinish(0);
							// While a page still loads, a pull asks for nothing, so each answer
							// lands on the list in the mode it was asked for.
							if (mGetDataThread != null && mGetDataThread.isRunning()) {
								break;
							}
							// Resets to the first page before setData builds the request.
							// isRefresh is set after setData, but the result is handled on the UI
							// thread after this callback returns, so the flag is already true by
							// then.
							Pageindex = 1;
							setData();
							isRefresh = true;
							break;
						case PullToRefreshLayout.LOADMORE:// 上拉加载更多
							// The check compares strings, so currentpage "3" with totalpage "3"
							// stops here, while "2" with "3" goes on to ask for page Pageindex +
							// 1.
							if(TextUtils.equals(currentpage, totalpage)){
				            	pull_layout_xuyuan.loadmoreFinish(0);
				            	Toast.makeText(SchoolBusinessActivity.this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
				            }else{
				            	pull_layout_xuyuan.loadmoreFinish(0);
					        	pull_layout_xuyuan.refreshFinish(1);
								if (mGetDataThread != null && mGetDataThread.isRunning()) {
									break;
								}
								// The page number moves only after confirming that no load is
								// running, so a skipped pull does not skip a page.
								Pageindex = Pageindex +1;
								isRefresh = false;
								setData();
				            }
							
							break;
						}
					}
				});

	}


	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:// 消息
				mesgeelData = (MesgeelData) msg.obj;
				if (isRefresh) {
					notices.clear();
					// In refresh mode the field is pointed at the result's own list, and the
					// adapter gets that same reference, so later appends go into that list.
					notices = mesgeelData.getNotices();
					mesgeelAdapter.updateList(notices);
				} else {
					notices.addAll(mesgeelData.getNotices());
					mesgeelAdapter.updateList(notices);
				}
				// An empty result hides the pull layout and shows the ll_wu placeholder with a
				// message.
				if(notices.size()<=0){
					pull_layout_xuyuan.setVisibility(View.GONE);
					ll_wu.setVisibility(View.VISIBLE);
					tv_tishi.setText("抱歉,暂时没有消息！");
				}else{
					pull_layout_xuyuan.setVisibility(View.VISIBLE);
					ll_wu.setVisibility(View.GONE);
				}
				// Saved after each successful result; these values drive the last-page check in
				// the load-more branch.
				currentpage = mesgeelData.getCurrentpage();
	        	totalpage = mesgeelData.getTotalpage();
				break;
			case 2:
			case 1002:
				// The next load-more asks again for the page after the last one shown.
				Pageindex = Integer.parseInt(currentpage);
				// Codes 2 and 1002 both carry a String in obj, shown as a long toast.
				String mesgeel = (String)msg.obj;
				Toast.makeText(SchoolBusinessActivity.this, mesgeel, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	@OnClick({R.id.head_left, R.id.head_right})
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// "SchoolBusiness" is one of the comeFromType values that SearchActivity handles.
			BaseUtil.moveToSearchActivity(SchoolBusinessActivity.this, "SchoolBusiness");
			break;

		default:
			break;
		}
	}


	private void setData() {
		// A new MesgeelData is created for each call and handed to the thread.
		mData = new MesgeelData();
		String param = Config.GetNoticeList(SchoolBusinessActivity.this, Noticetype, Username, Pageindex+"", Pagesize, Keyword);
		//进行后台消息获取
		if (mGetDataThread == null || !mGetDataThread.isRunning()) {
			if (mGetDataThread != null && mGetDataThread.isAlive()) {
				mGetDataThread.interrupt();
				mGetDataThread = null;
			}
			mGetDataThread = new GetDataThread(this, mHandler,param, mData, "");
			mGetDataThread.start();
		}
	}

	// 关闭Activity
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String s) {
		finish();
	}
}
