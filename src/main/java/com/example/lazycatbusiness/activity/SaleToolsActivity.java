/*
 * Shows a coupon screen with three tabs over a ViewPager of three SaleToolsFragment pages. Tab
 * taps and page swipes both go through changeTextViewPress, so the highlighted tab follows the
 * visible page. Tab positions 0, 1 and 2 match the order in which setFragments adds the fragments.
 * The header's right text opens AddOrEditCouponsActivity, and an event-bus post with the close-all
 * tag finishes the activity. The views are injected in onCreate before init and initView use them.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.adapter.ChangePagerAdapter;
import com.example.lazycatbusiness.fragment.SaleToolsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class SaleToolsActivity extends BaseActivity{
	
	@ViewInject(R.id.head_left)
	private ImageView head_left;
	@ViewInject(R.id.head_right)
	private ImageView head_right;
	@ViewInject(R.id.head_right_tv)
	private TextView head_right_tv;	
	@ViewInject(R.id.head_title)
	private TextView head_title;
	@ViewInject(R.id.coupons_no_start)
	private TextView coupons_no_start;
	@ViewInject(R.id.coupons_doing)
	private TextView coupons_doing;
	@ViewInject(R.id.coupons_done)
	private TextView coupons_done;
	@ViewInject(R.id.scroll_fragment_view)
	private ViewPager scroll_fragment_view;
	@ViewInject(R.id.sale_contain_layout)
	private LinearLayout sale_contain_layout;
	private ChangePagerAdapter changePagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saletools);
		// Must follow setContentView, because it fills the @ViewInject fields from the inflated
		// layout; init and initView would otherwise meet null fields.
		ViewUtils.inject(SaleToolsActivity.this);

		init();
		initView();
	}
	
	private void init() {
		head_title.setText("优惠券");
		head_right.setVisibility(View.GONE);
		head_right_tv.setVisibility(View.VISIBLE);
		head_right_tv.setText("添加");
		// The starting highlight matches page 0, which is the pager's item before any selection.
		changeTextViewPress(coupons_no_start);
	}
	
	private void initView() {
		// setFragments also sets the pager's offscreen limit, so the pager field must already be
		// injected here.
		changePagerAdapter = new ChangePagerAdapter(getSupportFragmentManager(), setFragments());
		scroll_fragment_view.setAdapter(changePagerAdapter);
		scroll_fragment_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Positions follow the list order in setFragments: 0 is coupons_no_start, 1 is
				// coupons_doing and 2 is coupons_done. Any other position leaves the highlight as
				// it was.
				switch (arg0) {
				case 0:
					changeTextViewPress(coupons_no_start);
					break;

				case 1:
					changeTextViewPress(coupons_doing);
					break;

				case 2:
					changeTextViewPress(coupons_done);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@OnClick({R.id.head_left, R.id.head_right_tv, R.id.coupons_no_start, R.id.coupons_doing, R.id.coupons_done})
	public void OnClick(View v) {
		switch (v.getId()) {
		
		case R.id.head_left:
			finish();
			break;
			
		case R.id.head_right_tv:
			Intent intent = new Intent(SaleToolsActivity.this, AddOrEditCouponsActivity.class);
			// The extra key is spelled "persion_type" exactly as shown, so whatever reads it must
			// use the same spelling.
			intent.putExtra("persion_type", "1");
			startActivity(intent);
			break;
		
		case R.id.coupons_no_start:
			changeTextViewPress(coupons_no_start);
			// The tab is highlighted directly as well as in onPageSelected, because setCurrentItem
			// on the page already shown does not fire onPageSelected.
			scroll_fragment_view.setCurrentItem(0);
			break;
			
		case R.id.coupons_doing:
			changeTextViewPress(coupons_doing);
			scroll_fragment_view.setCurrentItem(1);
			break;
			
		case R.id.coupons_done:
			changeTextViewPress(coupons_done);
			scroll_fragment_view.setCurrentItem(2);
			break;

		default:
			break;
		}
	}
	
	//关闭Activity
	@Subscriber(tag="通知所有界面全部关闭")
	public void finishs(String s) {
		// The String payload is ignored; any post with this tag closes the screen.
		finish();
	}
	
	/**
	 * Resets all three tabs to a transparent background and font_black text, then styles only the
	 * passed view, so one tab is highlighted afterwards as long as view is one of the three.
	 */
	private void changeTextViewPress(TextView view) {
		coupons_no_start.setBackgroundColor(Color.TRANSPARENT);
		coupons_doing.setBackgroundColor(Color.TRANSPARENT);
		coupons_done.setBackgroundColor(Color.TRANSPARENT);
		
		coupons_no_start.setTextColor(getResources().getColor(R.color.font_black));
		coupons_doing.setTextColor(getResources().getColor(R.color.font_black));
		coupons_done.setTextColor(getResources().getColor(R.color.font_black));
		
		view.setBackgroundResource(R.drawable.layer_choose);
		view.setTextColor(getResources().getColor(R.color.change_press));
		
	}
	
	private List<Fragment> setFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		// Each page gets its own status string ("1", "3", "4"), and the add order below fixes the
		// positions used by onPageSelected and OnClick.
		SaleToolsFragment noStartFragment = new SaleToolsFragment("1");
		SaleToolsFragment doingFragment = new SaleToolsFragment("3");
		SaleToolsFragment doneFragment = new SaleToolsFragment("4");
		
		fragments.add(noStartFragment);
		fragments.add(doingFragment);
		fragments.add(doneFragment);

		// With three pages, a limit of 2 keeps both neighbours of any page alive, so all three
		// fragments stay created while swiping.
		scroll_fragment_view.setOffscreenPageLimit(2);
		return fragments;
	}
}
