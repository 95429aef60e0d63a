/*
 * Shows the seller's products on two swipeable pages, on sale first and taken off second, each a
 * ProductManagerFragment. The tab labels and the ViewPager are kept in step both ways: tapping a
 * tab moves the pager, and swiping calls onPageSelected, which highlights the matching tab. The
 * header's right text opens the category screen. Posts on event_contain_produts reload one or both
 * lists.
 */
package com.example.lazycatbusiness.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.ProductManagerFragment;
import com.example.lazycatbusiness.util.BaseUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ProductManagerActivity extends BaseActivity
{
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_right_tv)
	private TextView head_right_tv;
	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;
	@ViewInject(R.id.product_ll_enable)
	private LinearLayout product_ll_enable;
	@ViewInject(R.id.product_ll_invalid)
	private LinearLayout product_ll_invalid;
	@ViewInject(R.id.product_tv_enable)
	private TextView product_tv_enable;
	@ViewInject(R.id.product_tv_invalid)
	private TextView product_tv_invalid;
	
	/**
	 * Both fragments are created in setFragments during onCreate, and refresh relies on them being
	 * set; invalidFragment is built with "0" and shown on page 1, enableFragment with "1" on page
	 * 0.
	 */
	private ProductManagerFragment invalidFragment;
	private ProductManagerFragment  enableFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_manager);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ViewUtils.inject(this);
		init();
	}

	private void init()
	{
		head_right.setVisibility(View.GONE);
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setText("分类");
		head_title.setText("商品管理");
		// 默认第一个在售
		changeTextViewPress(product_tv_enable);
		// 设置fragment数据
		List<Fragment> fragments = setFragments();
		// A limit of 1 keeps the one neighbouring page alive, and with only two pages both
		// fragments stay created while swiping.
		scroll_fragment_view.setOffscreenPageLimit(1);
		// 设置pageradapter
		ChangePagerAdapter adapter = new ChangePagerAdapter(getSupportFragmentManager(), fragments);
		// scroll_fragment_view绑定adapter，显示内容
		scroll_fragment_view.setAdapter(adapter);
		// scroll_fragment_view设置改变监听
		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// Page indexes follow the add order in setFragments: 0 is on sale and 1 is taken
				// off.
				switch (arg0)
				{
				case 0:
					changeTextViewPress(product_tv_enable);
					break;
				case 1:
					changeTextViewPress(product_tv_invalid);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	@OnClick(
	{ R.id.head_left, R.id.head_right_tv, R.id.product_ll_enable, R.id.product_ll_invalid })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_tv:
			BaseUtil.moveToTagActivity(this, ProductCategoryActivity.class);
			break;
		case R.id.product_ll_enable:
			changeTextViewPress(product_tv_enable);
			// The tab is highlighted directly because setCurrentItem does not call onPageSelected
			// when that page is already showing.
			scroll_fragment_view.setCurrentItem(0);
			break;
		case R.id.product_ll_invalid:
			changeTextViewPress(product_tv_invalid);
			scroll_fragment_view.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * Closes this screen when the close-all tag is posted; the string payload is ignored.
	 */
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag)
	{
		finish();
	}
	@Subscriber(tag = "event_contain_produts")
	public void refresh(String result){
		// "1" reloads invalidFragment, which is built with "0"; "0" reloads enableFragment, which is
		// built with "1". Any other value reloads both. Each reloads from page 1.
		if("1".equals(result))
			invalidFragment.reload();
		else if ("0".equals(result)) 
			enableFragment.reload();
		else{
			invalidFragment.reload();
			enableFragment.reload();
		}
	}

	// 更改选中状态
	private void changeTextViewPress(TextView view)
	{
		// Both tabs are reset first, so exactly one ends up highlighted, whichever view is passed.
		product_tv_enable.setBackgroundColor(Color.TRANSPARENT);
		product_tv_invalid.setBackgroundColor(Color.TRANSPARENT);

		product_tv_enable.setTextColor(getResources().getColor(R.color.font_black));
		product_tv_invalid.setTextColor(getResources().getColor(R.color.font_black));

		view.setBackgroundResource(R.drawable.layer_choose);
		view.setTextColor(this.getResources().getColor(R.color.change_press));
	}

	// 设置两个fragment的返回
	private List<Fragment> setFragments()
	{
		List<Fragment> fragments = new ArrayList<Fragment>();
		invalidFragment = new ProductManagerFragment("0");
		enableFragment = new ProductManagerFragment("1");
		// 在售
		fragments.add(enableFragment);
		// 已下架
		fragments.add(invalidFragment);
		return fragments;
	}
}
