/*
 * Shows the shop's product categories as an expandable parent/child list, loaded once from the
 * server in onCreate and rendered through ChooseCategroyAdapter. The choose_type intent extra
 * switches between two modes: an editing mode with every group expanded and the add/manage buttons
 * shown, and a picking mode with those controls hidden. All results arrive on one Handler. A 1012
 * message carrying a category name closes the screen and republishes the name on EventBus under
 * "event_categroy_choose". Network replies come back as 1001 for success and as 2 or 1002 for
 * failure.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.ChooseCategroyAdapter;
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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseCategroyActivity extends BaseActivity {

	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.choose_category_container)
	private ExpandableListView choose_category_container;
	@ViewInject(R.id.choose_categroy_button)
	private LinearLayout choose_categroy_button;
	@ViewInject(R.id.bt_add_categroy)
	private Button bt_add_categroy;
	@ViewInject(R.id.bt_manager_categroy)
	private Button bt_manager_categroy;
	private ChooseCategroyAdapter chooseCategroyAdapter;// 分类适配器
	@ViewInject(R.id.product_category_divide)
	private View product_category_divide;
	private ProductCategroyGetData productCategroyGetData;// 返回后的分类class
	private List<ParentCategroyGetData> categories = new ArrayList<ParentCategroyGetData>();// 父分类集合
	private List<ChildrenCategoryData> childrencategory = new ArrayList<ChildrenCategoryData>();// 子分类集合
	/**
	 * Filled on a successful load by pairing each parent with the child list it returned, then
	 * handed to the adapter together with categories.
	 */
	private Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas = new HashMap<ParentCategroyGetData, List<ChildrenCategoryData>>();
	/**
	 * Taken from the choose_type extra. "detail_choose_categroy" and "child_choose_categroy"
	 * select the two layouts in the 1001 branch; any other value leaves the header and button bar
	 * as the layout defines them.
	 */
	private String chooseType;
	/**
	 * Taken from the categroyId extra and passed unchanged to the adapter.
	 */
	private String categroyId;

	/**
	 * Created while the activity is constructed, so it handles messages on the UI thread; it is
	 * also passed to the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1012:
				// A 1012 message carries the chosen category name as a String; the screen closes
				// and the name is published under the "event_categroy_choose" tag.
				String categoryName = (String) msg.obj;
				ChooseCategroyActivity.this.finish();
				EventBus.getDefault().post(categoryName, "event_categroy_choose");
				break;
			case 1001:// 成功
				productCategroyGetData = (ProductCategroyGetData) msg.obj;
				// A null reply, or one whose success flag is false, is dropped silently: no list
				// and no toast.
				if (productCategroyGetData != null && productCategroyGetData.isSuccess()) {
					categories = productCategroyGetData.getCategories();
					for (ParentCategroyGetData category : categories) {
						// Each parent keeps its own children from getChildrencategory; the
						// childrencategory field just ends up holding the last parent's list.
						childrencategory = category.getChildrencategory();
						listDatas.put(category, childrencategory);
					}
					if (listDatas != null) {
						// A fresh adapter is built on every successful reply and receives the
						// shared handler, categroyId and chooseType.
						chooseCategroyAdapter = new ChooseCategroyAdapter(ChooseCategroyActivity.this, categories, listDatas,
								categroyId, handler, chooseType);
						choose_category_container.setAdapter(chooseCategroyAdapter);
					} else {
						chooseCategroyAdapter.updata();
					}
					if ("detail_choose_categroy".equals(chooseType)) {
						product_category_divide.setVisibility(View.VISIBLE);
						choose_categroy_button.setVisibility(View.VISIBLE);
						// Group taps are swallowed, so expanding every group here is what keeps
						// all children visible in edit mode; with 3 parents this calls
						// expandGroup(0), (1) and (2).
						if(chooseCategroyAdapter!=null){
							for (int i = 0; i < chooseCategroyAdapter.getGroupCount(); i++) {
								choose_category_container.expandGroup(i);
							}
						}
						head_title.setText("编辑分类");
					} else if ("child_choose_categroy".equals(chooseType)) {
						product_category_divide.setVisibility(View.GONE);
						choose_categroy_button.setVisibility(View.GONE);
						head_title.setText("选择分类");
					}
				}

				break;
			// 失败
			case 2:
			// Both failure codes show the server's message when it is non-empty, otherwise a
			// generic network-failure toast.
			case 1002:
				String massege = (String) msg.obj;
				if (!TextUtils.isEmpty(massege)) {
					CustomToast.createToast().showFaild(ChooseCategroyActivity.this, massege);
				} else {
					CustomToast.createToast().showFaild(ChooseCategroyActivity.this, "网络不给力");
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_categroy);
		ViewUtils.inject(this);
		// The extras must be read before the request goes out, because the reply handling uses
		// chooseType and categroyId.
		initView();
		getData();
	}

	private void initView() {
		chooseType = this.getIntent().getStringExtra("choose_type");
		categroyId = this.getIntent().getStringExtra("categroyId");
		head_right.setVisibility(View.GONE);
		choose_category_container.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            //拦截父列表的单击事件
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so tapping a parent neither expands nor
                // collapses it; groups open only through expandGroup.
                return true;
            }
        });
		// Removes the default expand/collapse arrow, which would do nothing with group taps
		// disabled.
		choose_category_container.setGroupIndicator(null);
	}

	@OnClick({ R.id.head_left, R.id.bt_add_categroy, R.id.bt_manager_categroy })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.bt_add_categroy:// 添加分类按钮
			Intent intent = new Intent(ChooseCategroyActivity.this, ProductCategoryEngineActivity.class);
			intent.putExtra("getcategroy_type", "add_category_type");
			startActivity(intent);
			break;
		case R.id.bt_manager_categroy:// 管理分类按钮
			BaseUtil.moveToTagActivity(this, ProductCategoryActivity.class);
			break;
		}
	}

	private void getData() {
		// The login name saved in preferences identifies the shop whose categories are requested.
		String shopUser = PreferencesUtils.getString(this, "loginName");
		String url = Config.getCatagory(this, shopUser);
		BaseData mData = new ProductCategroyGetData();
		BaseUtil.startDataFromWeb(this, handler, url, mData);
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
