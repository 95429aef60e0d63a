/*
 * Shows a paged list of coupons of one type in a pull-to-refresh list. The first time the fragment
 * becomes visible it asks for page 1; pull-down, pull-up and the "coupons_refresh" event also ask
 * through getData, and every answer comes back on mHandler. isRefresh decides whether an answer
 * replaces couponsData or is appended to it, while pageindex and totalpage track paging. When
 * there are no coupons to show, the no-data view takes the place of the list. init, run on every
 * resume, attaches the pull listener.
 */
package com.example.lazycatbusiness.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.SaleToolAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.CouponsData;
import com.example.lazycatbusiness.data.CouponsShowData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.refresh.view.PullToRefreshLayout;
import com.refresh.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 卖货工具Fragment
 * 
 */
public class SaleToolsFragment extends Fragment {

	/**
	 * The adapter is built on this list, and on refresh the field is replaced by the response's
	 * list, which fillAdapter then hands over with updateList.
	 */
	private List<CouponsData> couponsData;
	@ViewInject(R.id.order_manager_container)
	private PullableListView saleToolsContainer;
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;
	private SaleToolAdapter mAdapter;
	private String type;
	// 当前页数
	private String pageindex;
	/**
	 * Taken from the last successful response and compared with pageindex as strings, so while it
	 * is still null it never matches.
	 */
	private String totalpage;
	private String pagesize = "10";
	@ViewInject(R.id.loading_foot)
	private View loading_foot;
	/** The type goes in the arguments, so that Android can build the fragment again with this one. */
	public SaleToolsFragment() {
		super();
		couponsData = new ArrayList<CouponsData>();
	}

	public SaleToolsFragment(String type) {
		this();
		this.type = type;
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		setArguments(arguments);
	}

	@ViewInject(R.id.layout_change)
	private ViewGroup layout_change;
	private View noDataview;
	// 刷新是否成功
	private boolean dataSuccessful;
	// 根据是刷新还是加载 加入数据的方式不同
	private boolean isRefresh;

	private boolean isFirstReload = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Only the first visible hint loads data. Later tab switches keep the shown list, which
		// changes only by pulls or the refresh event.
		if (isVisibleToUser && isFirstReload) {
			initData();
			isFirstReload = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_saletools, null);
		ViewUtils.inject(this, view);
		type = getArguments().getString("type");

		// The adapter shares couponsData, and noDataview is inflated once here and reused by every
		// showNodataView call.
		mAdapter = new SaleToolAdapter(getActivity(), couponsData, type);
		saleToolsContainer.setAdapter(mAdapter);

		noDataview = View.inflate(getActivity(), R.layout.no_data_layout, null);

		EventBus.getDefault().register(this);
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the pull listener is set again each time the fragment comes
		// back.
		init();
		
	}

	
	@Subscriber(tag = "coupons_refresh")
	public void refresh(String str) {
		// 接到更新优惠券后的消息
		isRefresh = true;
		// An updated-coupons event reloads page 1 as a refresh, and the next pull-up loads page 2.
		pageindex = "1";
		getData("1", true);
	}

	private void fillAdapter() {

		if (couponsData.size() > 0) {
			mAdapter.updateList(couponsData);
			saleToolsContainer.setAdapter(mAdapter);
		} else {
			showNodataView(false);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An answer that comes after the fragment has left its activity has no screen to show.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 2:
			case 1002:
				String msgStr = (String) msg.obj;
				if(!TextUtils.isEmpty(msgStr)){
					CustomToast.createToast().showFaild(getActivity(), msgStr);
				}else{
					CustomToast.createToast().showFaild(getActivity(), "网络不给力");
				}
				// On failure, the coupons shown stay (the no-data view shows when there are none), the
				// next pull-up asks again for a failed page, and the next pull-down closes its header
				// as failed.
				dataSuccessful = false;
				if (!isRefresh) {
					pageindex = StringUtil.subString(pageindex, "1");
				}
				// 显示页面无数据
				if (couponsData.size() == 0) {
					showNodataView(false);
				}
				break;

			case 1001: // 加载优惠商品的数据
				couponsShowData = (CouponsShowData) msg.obj;

				if (couponsShowData.isSuccess()) {
					
					//移除无数据的页面
					showNodataView(true);

					if (isRefresh) {
						couponsData.clear();
						// The old list is cleared, then the field points at the response's list.
						couponsData = couponsShowData.getCoupons();
						fillAdapter();
					} else {
						// 加载的
						couponsData.addAll(couponsShowData.getCoupons());
						mAdapter.updateList(couponsData);
					}
					
					// Covers a refresh that returns no coupons and a load-more that leaves the
					// list still empty.
					if (couponsData.size() == 0) {
						showNodataView(false);
					}

					totalpage = couponsShowData.getTotalpage();

				} else {
					// A server-side failure hides the list behind the no-data view even when
					// coupons were already shown; couponsData itself is kept.
					showNodataView(false);
					CustomToast.createToast().showFaild(getActivity(),
							couponsShowData.getM());
				}
				// Set in both branches, so any answer with code 1001 counts as success for the
				// next pull-down header.
				dataSuccessful = true;
				break;

			}

		};
	};
	
	private void init() {

		refresh_layout.setOnFinishRefreshedListener(new
				PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						switch (refreshType) {
						case PullToRefreshLayout.REFRESH:
							// 设置是刷新数据
							isRefresh = true;
							// The header closes at once, before the new request is sent, and shows
							// how the previous request ended.
							if (dataSuccessful) {
								refresh_layout
										.refreshFinish(0);
							} else {
								refresh_layout
										.refreshFinish(1);
							}
							pageindex = "1";
							getData(pageindex, true);
							break;
						case PullToRefreshLayout.LOADMORE:
							// Example: with totalpage "3" and pageindex "3", no request is sent
							// and the last-page toast shows.
							if (pageindex.equals(totalpage)) {
								refresh_layout
										.loadmoreFinish(1);
								CustomToast.createToast().showFaild(
										getActivity(), "这是最后一页数据了");

								return;
							} else {
								isRefresh = false;
								pageindex = StringUtil.addString(pageindex,
										"1");
								getData(pageindex, true);
								// The footer closes as successful right after the request is sent,
								// not when its answer arrives.
								refresh_layout
										.loadmoreFinish(0);
							}
							break;
						}

					}
				});
	}
	private CouponsShowData couponsShowData;

	private void initData() {
		// 优惠券的列表
		pageindex = "1";
		getData(pageindex, false);
	}

	/**
	 * The parameter shadows the field, and only the parameter goes into the URL.
	 */
	private void getData(String pageindex, boolean tag) {
		String getUrl = Config.createCoupons(getActivity(), type);
		// The stored login name is sent as Supplieruser along with the page size of 10.
		String username = PreferencesUtils
				.getString(getActivity(), "loginName");
		getUrl = getUrl + "&Pagesize=" + pagesize + "&Pageindex="
				+ pageindex + "&Supplieruser=" + username;
		BaseData mData = new CouponsShowData();
		BaseUtil.startDataFromWeb(getActivity(), mHandler, getUrl,
				mData, 0, 0,tag);

	}
	
	/**
	 * 显示无数据界面
	 */
	@SuppressLint("ResourceAsColor")
	private void showNodataView(boolean tag) {
		
			if(tag){
				// tag true removes the no-data view and shows the list again.
				layout_change.removeView(noDataview);
				refresh_layout.setVisibility(View.VISIBLE);
			}else{
				
			// The view is removed before it is added, because a view with a parent cannot be added
			// again.
			if(noDataview!=null){
				layout_change.removeView(noDataview);
			}
			refresh_layout.setVisibility(View.GONE);
			
			TextView no_detail = (TextView) noDataview
					.findViewById(R.id.no_detail);

			ImageView no_img = (ImageView) noDataview.findViewById(R.id.no_img);
			no_detail.setText(getResources().getString(R.string.no_coupons));
			no_img.setImageResource(R.drawable.no_coupons);
			layout_change.addView(noDataview);
		  }
	}

}
