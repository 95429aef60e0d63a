/*
 * Search screen shared by several callers, selected by the "search_type" extra stored in
 * comeFromType. Each source maps to its own history key in preferences and its own result screen.
 * Submitting a keyword saves it to that key if it is not already there, then opens the result
 * screen; tapping a history row opens the result screen directly. History is reloaded in onResume,
 * so keywords saved before leaving appear on return. The clear footer stores null under the key
 * and then posts message 1010, whose handler empties the shown list.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.OrderSearchAdapter;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.Subscriber;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {
	@ViewInject(R.id.search_left)
	private TextView search_left;

	@ViewInject(R.id.search_right)
	private ImageView search_right;

	@ViewInject(R.id.order_search_edit)
	private EditText order_search_edit;

	@ViewInject(R.id.order_search_history)
	private TextView order_search_history;

	@ViewInject(R.id.order_search_layout)
	private LinearLayout order_search_layout;

	@ViewInject(R.id.order_search_lv)
	private ListView order_search_lv;

	/**
	 * If this is null or not one of the four handled values, no history is shown and a submitted
	 * keyword opens nothing.
	 */
	private String comeFromType;//区分搜索来源点

	private OrderSearchAdapter mAdapter;

	/**
	 * The history now shown. Item clicks index this same array, so a row position maps straight to
	 * its keyword.
	 */
	private String[] strings;

	/**
	 * Footer row that clears the history. It is created in init(), before showHistory() uses it.
	 */
	private View clearFooter;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1010:// 删除历史搜索
				// Replaces the shown history with an empty array so strings, the adapter and the
				// cleared preference agree.
				strings = new String[] {};
				mAdapter = new OrderSearchAdapter(SearchActivity.this, strings);
				clearFooter.setVisibility(View.GONE);
				order_search_lv.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Set by saveHistory: false when the keyword is already in the history.
	 */
	private boolean isSave=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearch);
		ViewUtils.inject(SearchActivity.this);
		init(); // 初始化
	}

	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a keyword saved just before opening a result screen appears
		// when the user comes back.
		initView(); // 初始化历史搜索
	}

	private void initView() {
		if(comeFromType!=null){
			if("orderManager".equals(comeFromType)){
				showHistory("OrderkeyWords");
			}else if("SchoolBusiness".equals(comeFromType)){
				order_search_edit.setHint("请输入关键词搜索");
				showHistory("SchoolBusiness");
			}else if("客户管理".equals(comeFromType)){
				order_search_edit.setHint("请输入昵称、手机号或关键词搜索");
				showHistory("SchoolBusinessKEhu");
			}else if("express_manager".equals(comeFromType)){
				order_search_edit.setHint("请输入快递单号或手机号码");
				showHistory("express_manager");
			}
		}

		order_search_edit.clearFocus();
		order_search_edit.requestFocus();
		order_search_edit.setFocusable(true);
		order_search_edit.setFocusableInTouchMode(true);

		order_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if("orderManager".equals(comeFromType)){
					startOrderManagerActivity(strings[arg2]);
				}else if("SchoolBusiness".equals(comeFromType)){
					startSchoolBusiness(strings[arg2]);
				}else if("客户管理".equals(comeFromType)){
					startWeb(strings[arg2]);
				}else if("express_manager".equals(comeFromType)){
					startexpressManager(strings[arg2]);
				}
			}
		});
	}

	public void showHistory(final String title){
		// May be null; both null and empty hide the footer, and the adapter is built from strings
		// either way.
		strings = StringUtil.getStringSp(title, SearchActivity.this);
		if (strings == null) {
			clearFooter.setVisibility(View.GONE);
		} else if (strings.length == 0) {
			clearFooter.setVisibility(View.GONE);
		} else {
			clearFooter.setVisibility(View.VISIBLE);
		}
		mAdapter = new OrderSearchAdapter(SearchActivity.this, strings);
		order_search_lv.setAdapter(mAdapter);
		// The listener is replaced on each call and captures this call's key, so the footer clears
		// the history that is currently shown.
		clearFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores null under the key first, then posts 1010 so the handler clears the shown
				// list.
				PreferencesUtils.putString(SearchActivity.this,title,null);
				handler.obtainMessage(1010).sendToTarget();
			}
		});
	}

	// 初始化
	private void init() {
		order_search_edit.addTextChangedListener(textWatcher);
		order_search_layout.setVisibility(View.VISIBLE);
		// Read here in onCreate, before initView first uses it in onResume.
		comeFromType = getIntent().getStringExtra("search_type");
		clearFooter = View.inflate(SearchActivity.this, R.layout.item_last_history,
				null);
		// Added once, before any setAdapter call in showHistory(). Older ListView versions reject footers
		// added after an adapter is set.
		order_search_lv.addFooterView(clearFooter);
	}

	// 关闭Activity
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String s) {
		finish();
	}

	@OnClick({ R.id.search_left, R.id.search_right })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_left:
			finish();
			break;

		case R.id.search_right:
			// Trimming means "  abc " is searched as "abc", and input made only of spaces counts
			// as empty and gets the toast.
			String keyWords = order_search_edit.getText().toString().trim();//获取并去掉首尾空格
			if (TextUtils.isEmpty(keyWords)) {
				CustomToast.createToast().showFaild(SearchActivity.this,
						"请输入搜索的关键字");
			} else {
				if(comeFromType!=null){
					if("orderManager".equals(comeFromType)){
						saveHistory("OrderkeyWords",keyWords);
						startOrderManagerActivity(keyWords);
					}else if("SchoolBusiness".equals(comeFromType)){
						saveHistory("SchoolBusiness",keyWords);
						startSchoolBusiness(keyWords);
					}else if("客户管理".equals(comeFromType)){
						saveHistory("SchoolBusinessKEhu",keyWords);
						startWeb(keyWords);
					}else if("express_manager".equals(comeFromType)){
						saveHistory("express_manager",keyWords);
						startexpressManager(keyWords);
					}
				}

			}
			break;

		default:
			break;
		}
	}

	/*
	 * 将搜索关键字保存到本地历史记录
	 * */
	public void saveHistory(String sp,String keyWords){
		// This local array hides the field of the same name, so the shown history is not changed
		// here; it is refreshed by the next showHistory call.
		String[] strings = StringUtil.getStringSp(sp, SearchActivity.this); //从历史数据中，将历史数据取出来
		// Reset on each call so the result of an earlier call does not carry over.
		isSave = true;
		if (strings!=null){
			for (int i = 0; i < strings.length; i++) {
				// The match is exact and case-sensitive, and the loop stops at the first match,
				// leaving isSave false.
				if(keyWords.equals(strings[i])){
					isSave = false; //判断当前数据与历史数据是否相同
					break;
				}else{
					isSave = true;
				}
			}
		}
		if(isSave){
			StringUtil.setStringSp(keyWords, sp, SearchActivity.this);
		}
	}

	/**
	 * 进入到订单管理搜索详情界面
	 * 
	 * @param keyWords
	 */
	private void startOrderManagerActivity(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				OrderManagerSearchResultActivity.class);
		// Both result screens receive the keyword under the same "OrderkeyWords" key.
		intent.putExtra("OrderkeyWords", keyWords);
		startActivity(intent);
	}

	/**
	 * 进入到商学院搜索详情界面
	 *
	 * @param keyWords
	 */
	private void startSchoolBusiness(String keyWords) {
		Intent intent = new Intent(SearchActivity.this,
				XuanYuanSearchActivity.class);
		intent.putExtra("OrderkeyWords", keyWords);
		startActivity(intent);
	}

	/**
	 * 进入客户管理搜索详情界面
	 * */
	public void startWeb(String keyWords){
		Intent intent = new Intent(SearchActivity.this, WebActivity.class);
		// The keyword is placed into the customer-search URL by Config, and WebActivity loads that
		// URL.
		String urls = Config.getCustomerSearch(SearchActivity.this,keyWords);
		intent.putExtra(Constants.WEBURL, urls);
		intent.putExtra(Constants.WEBTITLE,"搜索详情");
		startActivity(intent);
	}
	//跳转快递搜索详情界面
	public void startexpressManager(String keyWords){
		String urls = Config.getKuaidiSearch(SearchActivity.this,keyWords);
		BaseUtil.moveToWebView(urls, "快递搜索详情", SearchActivity.this, null, "");
	}

	private TextWatcher textWatcher = new TextWatcher() {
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
			// Typing hides the history and its footer, and clearing the text shows them again; the
			// footer only when there is history to clear.
			if (s.length() > 0) {
				order_search_layout.setVisibility(View.VISIBLE);
				order_search_history.setVisibility(View.GONE);
				order_search_lv.setVisibility(View.GONE);
				clearFooter.setVisibility(View.GONE);
			} else {
				order_search_layout.setVisibility(View.VISIBLE);
				order_search_history.setVisibility(View.VISIBLE);
				order_search_lv.setVisibility(View.VISIBLE);
				clearFooter.setVisibility(strings == null || strings.length == 0 ? View.GONE : View.VISIBLE);
			}
			// Keeps the cursor at the end of the text after each change.
			order_search_edit.setSelection(s.length());
		}
	};
}
