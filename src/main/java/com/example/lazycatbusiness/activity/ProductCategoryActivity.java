/*
 * Shows the shop's product categories as a two-level expandable list and reloads it from the
 * server each time the screen resumes or an "event_categroy_refresh" event arrives. getData starts
 * a request whose reply comes back to handler: code 1001 carries the data, and codes 2 and 1002
 * carry an error text. A successful reply rebuilds the parent-to-children map, installs a new
 * adapter and expands every group. The adapter is given engineHandler, which treats a 1001 reply
 * as a delete result, shows a toast and fetches again. showNoData switches between the list and an
 * empty-state placeholder, and both add controls open ProductCategoryEngineActivity in add mode.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.ProductCategoryAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.data.ProductCategroyGetData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 商品分类管理
 * @ClassName: ProductCategoryActivity 
 * @Description: 商品分类管理
 */
@SuppressLint("HandlerLeak")
public class ProductCategoryActivity extends BaseActivity{
	@ViewInject(R.id.group_layout) private ViewGroup group_layout;
	@ViewInject(R.id.head_left) private ImageView head_left;
	@ViewInject(R.id.head_right) private ImageView head_right;
	@ViewInject(R.id.head_title) private TextView head_title;
	@ViewInject(R.id.product_category_container) private ExpandableListView product_category_container;
	@ViewInject(R.id.head_right_tv) private TextView head_right_tv;
	@ViewInject(R.id.categroy_button) private LinearLayout categroy_button;
	@ViewInject(R.id.bt_add_categroy) private Button bt_add_categroy;
	private ProductCategoryAdapter categoryAdapter;
	private List<ParentCategroyGetData> categories = new ArrayList<ParentCategroyGetData>();
	private List<ChildrenCategoryData> childrencategory = new ArrayList<ChildrenCategoryData>();
	/**
	 * Cleared and refilled on each successful fetch, so that each parent category maps to its own
	 * list of child categories.
	 */
	private Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas = new HashMap<ParentCategroyGetData, List<ChildrenCategoryData>>();
	/**
	 * Holds the latest category reply, which handler replaces on every 1001 message.
	 */
	private ProductCategroyGetData productCategroyGetData; //分类获得过来的参数封装
	private View noDataView; // 无内容提示界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productcategory);
		ViewUtils.inject(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here, not only in onCreate, reloads the list when the user comes back from the
		// add or edit screen.
		getData();
	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag){
		finish();
	}
	private void initView(){
		head_right.setVisibility(View.GONE);

		head_title.setText("分类管理");

		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setText("添加");
		product_category_container.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so a tap can't collapse a group. Since
				// handler expands every group, all children stay visible.
				return true;
			}
		});
		// Removes the default expand/collapse arrow, since groups never change state.
		product_category_container.setGroupIndicator(null);
	}
	@OnClick({R.id.head_left, R.id.bt_add_categroy, R.id.head_right_tv})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
				
			// The bottom add button and the header "添加" text both lead to the same add screen.
			case R.id.bt_add_categroy:
				moveToEngineActivity();
				break;
				
			case R.id.head_right_tv:
				moveToEngineActivity();
				break;
	
			default:
				break;
		}
	}
	@SuppressWarnings("unchecked")
	private void getData() {
		// The saved login name identifies the shop in the category URL.
		String shopUser = PreferencesUtils.getString(this, "loginName");
		String url = Config.getCatagory(this, shopUser);
		BaseData mData = new ProductCategroyGetData();
		// The reply is delivered to handler, not to engineHandler.
		BaseUtil.startDataFromWeb(this, handler, url, mData, 0, 0, true);
	}
	private Handler engineHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001://请求成功
				BaseData data = (BaseData) msg.obj;
				if(data != null){
					if(data.isSuccess()){
						// Showing the list right away is only provisional: the getData call below
						// returns with a reply that calls showNoData again with the real empty
						// state.
						showNoData(true);
						CustomToast.createToast().showSuccess(ProductCategoryActivity.this, "删除成功");
						getData();
					}else{
						showNoData(true);
						CustomToast.createToast().showFaild(ProductCategoryActivity.this, "删除失败");
					}
				}
				break;

			// Failure codes show the server's message if it has one, otherwise a generic network
			// error.
			case 2://请求失败
			case 1002://发送数据失败
				String massege = (String) msg.obj;
				if(!TextUtils.isEmpty(massege)){
					CustomToast.createToast().showFaild(ProductCategoryActivity.this, massege);
				}else{
					CustomToast.createToast().showFaild(ProductCategoryActivity.this, "网络不给力");
				}
				break;
			}
		}
	};
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001://请求成功
				productCategroyGetData = (ProductCategroyGetData) msg.obj;
				// A null or unsuccessful 1001 reply leaves the current list and views as they are.
				if(productCategroyGetData != null && productCategroyGetData.isSuccess() ){
					listDatas.clear();
					// The flag is true when the reply has categories. For example, zero categories
					// gives false, which hides the list and shows the placeholder.
					showNoData(!productCategroyGetData.getCategories().isEmpty());
					
					categories = productCategroyGetData.getCategories();
					for (ParentCategroyGetData category : categories) {
						childrencategory = category.getChildrencategory();
						listDatas.put(category, childrencategory);
					}
					// A fresh adapter is built on each fetch, with the new categories, the rebuilt
					// map and engineHandler for delete replies.
					categoryAdapter = new ProductCategoryAdapter(ProductCategoryActivity.this, categories, listDatas, engineHandler);
					product_category_container.setAdapter(categoryAdapter);
					if(categoryAdapter != null){
						// Expands each group, from 0 up to getGroupCount() minus 1, so children
						// are shown without any tap.
						for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
							product_category_container.expandGroup(i);
						}
					}
					categoryAdapter.notifyDataSetChanged();
				}
				break;

			case 2://请求失败
			case 1002://发送数据失败
				String massege = (String) msg.obj;
				if(!TextUtils.isEmpty(massege)){
					CustomToast.createToast().showFaild(ProductCategoryActivity.this, massege);
				}else{
					CustomToast.createToast().showFaild(ProductCategoryActivity.this, "网络不给力");
				}
				break;
			}
		}
	};
	/**
	 * 展示无内容页面
	 * @Title: showNoData 
	 * @param tag true 内容有 false 内容无
	 * @return void
	 */
	private void showNoData(boolean tag){
		// With false, the placeholder (inflated once) is shown in group_layout, the list is hidden,
		// and the add button is shown. With true, the placeholder is taken away.
		if (noDataView == null) {
			// Inflated only once and then reused, so repeated calls always add or remove the same
			// view.
			noDataView = View.inflate(this, R.layout.no_data_layout, null);
		}
		if(tag){
			//有内容
			group_layout.removeView(noDataView);
			// The bottom add button is only shown while the list is empty.
			categroy_button.setVisibility(View.GONE);
			product_category_container.setVisibility(View.VISIBLE);
		}else{
			//添加无内容提示界面
			categroy_button.setVisibility(View.VISIBLE);
			product_category_container.setVisibility(View.GONE);
			ImageView no_img = (ImageView) noDataView.findViewById(R.id.no_img);
			TextView no_detail = (TextView) noDataView.findViewById(R.id.no_detail);
			no_img.setImageResource(R.drawable.no_product_category);
			no_detail.setText("抱歉，暂时还没有分类");
			// The getParent check keeps the placeholder from being added twice when
			// showNoData(false) runs again, since a view that already has a parent can't be added
			// again.
			if (noDataView.getParent() == null) {
				group_layout.addView(noDataView);
			}
		}
	}
	/** 
	 * 跳转到添加分类界面事件
	 */
	private void moveToEngineActivity(){
		Intent intent = new Intent(ProductCategoryActivity.this, ProductCategoryEngineActivity.class);
		// This extra makes ProductCategoryEngineActivity start in add mode.
		intent.putExtra("getcategroy_type", "add_category_type");
		startActivity(intent);
	}
	@Subscriber(tag = "event_categroy_refresh")
	public void refresh(String result){
		getData();
	}
}
