/*
 * A two-tab screen built on a ViewPager that holds two MesgeelFragmeng pages. Each tab has a label
 * and an underline view. Choosing a page recolors both tabs through changeTab, and clicking a
 * label moves the pager to that label's page.
 */
package com.example.lazycatbusiness.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.MainAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SystemMesgeeFragment extends Fragment{
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	
	@ViewInject(R.id.tv_zhuti)
	private TextView tv_zhuti;
	@ViewInject(R.id.tv_xitong)
	private TextView tv_xitong;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private List<Fragment> data;
	
	@ViewInject(R.id.head_right)
 	private ImageView head_right;
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_system_mesgeel, container, false);
		// Injection has to come before initView, which uses the injected views.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	private void initView() {
		head_right.setVisibility(View.GONE);
		data=setData();
		viewpager.setCurrentItem(0);
		// The pages are hosted through the activity's support fragment manager.
		MainAdapter adapter=new MainAdapter(getActivity().getSupportFragmentManager(), data);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				changeTab(arg0);
			}
		});
	}
	
	/**
	 * Position 0 gives tv_zhuti and view1 the change_press color and greys out the other tab.
	 * Position 1 does the reverse, and any other position leaves the colors unchanged.
	 */
	protected void changeTab(int pos) {
		switch (pos) {
		case 0:
			tv_zhuti.setTextColor(getResources().getColor(R.color.change_press));
			tv_xitong.setTextColor(getResources().getColor(R.color.contain_huise));
			view1.setBackgroundResource(R.color.change_press);
			view2.setBackgroundResource(R.color.bg_white);
			break;
		case 1:
			tv_zhuti.setTextColor(getResources().getColor(R.color.contain_huise));
			tv_xitong.setTextColor(getResources().getColor(R.color.change_press));
			view1.setBackgroundResource(R.color.bg_white);
			view2.setBackgroundResource(R.color.change_press);
			break;
		default:
			break;
		}

	}
	private List<Fragment> setData() {
		List<Fragment> list=new ArrayList<Fragment>();
		MesgeelFragmeng XiTongFragment=new MesgeelFragmeng();
		Bundle bundle=new Bundle();
		// Both pages get the same empty Bundle as arguments, so the two instances are set up
		// alike.
		XiTongFragment.setArguments(bundle);
		MesgeelFragmeng ZhuTiFragment=new MesgeelFragmeng();
		ZhuTiFragment.setArguments(bundle);
		// Index 0 holds the instance named XiTongFragment and index 1 the one named ZhuTiFragment.
		// onClick sends tv_zhuti to 0 and tv_xitong to 1.
		list.add(XiTongFragment);
		list.add(ZhuTiFragment);
		// With two pages and a limit of 1, the page not shown stays alive.
		viewpager.setOffscreenPageLimit(1);
		return list;
	}
	
	@OnClick({R.id.tv_zhuti,R.id.tv_xitong})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_zhuti:
			// Moving to a different page fires onPageSelected, so a click also restyles the tabs
			// through changeTab.
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_xitong://系统
			viewpager.setCurrentItem(1);	
			break;
		default:
			break;
		}
	}

}
