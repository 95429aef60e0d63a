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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.adapter.ProductManagerAdapter;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.ProductListData;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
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
 * 管理商品Fragment
 * 
 */
public class ProductManagerFragment extends Fragment {

	@ViewInject(value = R.id.order_manager_container)
	private PullableListView product_manager_container;
	private ProductManagerAdapter mAdapter;

	// 当前页数
	private String pageindex = "1";
	// 刷新 加载控件
	@ViewInject(R.id.refresh_layout)
	private PullToRefreshLayout refresh_layout;

	// 根布局
	@ViewInject(R.id.layout_change)
	private RelativeLayout layout_change;
	private boolean isRefresh = true;
	private View noDataview;

	// 产品实体对象
	private ProductListData productListData;
	private List<Products> products = new ArrayList<Products>();

	// 总的页数
	private String totalPage = "";
	
	private String fragmentType;
	private boolean isFirstReload ;



	/**
	 * The type is passed to both the config URL and the adapter, and kept in the arguments so that
	 * Android can build the fragment again with the empty constructor. The constructors set
	 * isFirstReload so that the first time the fragment becomes visible, it loads data.
	 */
	public ProductManagerFragment() {
		super();
		isFirstReload = true;
	}

	public ProductManagerFragment(String type) {
		this();
		this.fragmentType = type;
		Bundle arguments = new Bundle();
		arguments.putString("type", type);
		setArguments(arguments);
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Loads only on the first time the fragment becomes visible. Later visibility changes keep
		// the current list until the user pulls to refresh. Passing false is the tag flag that
		// later pull gestures set to true.
		if(isVisibleToUser&&isFirstReload){
			initData(false);
			isFirstReload = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_productmanager, null);
		ViewUtils.inject(this, view);
		fragmentType = getArguments().getString("type");
		EventBus.getDefault().register(this);
		initView();
		return view;
	}

	@Subscriber(tag = "notify_product_list")
	private void changeStock(String result) {

		// Expects "<position>-<total stock>". The position indexes the shown list, whose row was
		// changed, and only the first two parts are read.
		if (!getUserVisibleHint()) {
			return;
		}
		String[] data = result.split("-");
		int position = Integer.parseInt(data[0]);
		String totalStore = data[1];

		products.get(position).setNumtotalstock(totalStore);

		mAdapter.updataAdapter(products);

	}

	/**
	 * Shows the list when there are products, otherwise the no-data view. changeList relies on
	 * this to swap in the empty screen after the last item is removed.
	 */
	private void injectAdapter() {

		if (products.size() > 0) {
			mAdapter.updataAdapter(products);
			product_manager_container.setAdapter(mAdapter);
		} else {
			showNoDataView();
		}

	}

	@SuppressLint("HandlerLeak")
	private void initView() {

		// The adapter is created once, with engineHandler, so item actions report back to this
		// fragment. If the view is created again, the existing adapter is reused with the current
		// list.
		if (mAdapter == null) {
			mAdapter = new ProductManagerAdapter(products, getActivity(),
					fragmentType, engineHandler);

			product_manager_container.setAdapter(mAdapter);

		} else {
			injectAdapter();
		}

		refresh_layout
				.setOnFinishRefreshedListener(new PullToRefreshLayout.onFinishRefreshedListener() {

					@Override
					public void refreshed(int refreshType) {
						// 刷新
						if (PullToRefreshLayout.REFRESH == refreshType) {
							reload();
						} else if (PullToRefreshLayout.LOADMORE == refreshType) {
							isRefresh = false;

							// Compares page strings exactly. With totalPage "3" and pageindex "3",
							// the request is skipped and the footer closes as failed. Before the
							// first response, totalPage is "", so this never matches.
							if (pageindex.equals(totalPage)) {
								refresh_layout
										.loadmoreFinish(1);
								CustomToast.createToast().showFaild(
										getActivity(), "已经是最后一页数据了");
								return;
							}

							pageindex = StringUtil.addString(pageindex, "1");
							initData(true);
						}

					}
				});

	}

	/** Restarts at page 1 and replaces the list when the response arrives. */
	public void reload() {
		isRefresh = true;
		pageindex = "1";
		initData(true);
	}

	public void initData(boolean tag) {
		String url = Config.getProductData(getActivity(), "", fragmentType);
		// Requests ten items per page, for the page currently in pageindex.
		url = url + "&Pagesize=10" + "&Pageindex=" + pageindex;
		BaseData mData = new ProductListData();
		BaseUtil.startDataFromWeb(getActivity(), handler, url, mData, 0, 0,
				tag);
	}

	/**
	 * 显示无数据界面
	 */
	private void showNoDataView() {
		refresh_layout.setVisibility(View.GONE);
		noDataview = View.inflate(getActivity(), R.layout.no_data_layout, null);

		TextView no_detail = (TextView) noDataview
				.findViewById(R.id.no_detail);
		ImageView no_img = (ImageView) noDataview.findViewById(R.id.no_img);
		no_detail.setText(getResources().getString(
				R.string.product_manager_nodata));
		no_img.setImageResource(R.drawable.chanpin_no);
		layout_change.addView(noDataview);
	}

	/**
	 * 处理刷新头部显示状态<br>
	 * <code>type</code><br>
	 * 0 ：成功<br>
	 * 1： 失败
	 * 
	 * @param type
	 *            刷新成功或 失败 显示状态<br>
	 *            0： 成功 1：失败
	 */
	private void finishResult(int type) {
		// isRefresh is set by the last gesture, so a response closes the header after a refresh
		// and the footer after a load more.
		if (isRefresh) {
			if (null != refresh_layout) {

				refresh_layout.refreshFinish(type);

			}

		} else {
			if (null != refresh_layout) {
				refresh_layout.loadmoreFinish(type);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// An answer that comes after the fragment has left its activity has no screen to show.
			if (!isAdded()) {
				return;
			}

			switch (msg.what) {
			case 1001:
				// 请求数据成功
				productListData = (ProductListData) msg.obj;

				if (productListData == null) {
					return;
				}

				// A response the server marks unsuccessful shows its message and closes the
				// pending header or footer as failed. The list and the no-data view are left as
				// they were.
				if (!productListData.isSuccess()) {

					CustomToast.createToast().showFaild(getActivity(),
							productListData.getM());
					finishResult(1);

					return;
				}

				// Removes any no-data view before showing the list again, so a later
				// showNodataView call does not stack a second one.
				if (null != noDataview) {
					layout_change.removeView(noDataview);
				}

				refresh_layout.setVisibility(View.VISIBLE);

				if (isRefresh) {
					products.clear();
					// A refresh replaces the list object with the new page. injectAdapter hands it
					// to the adapter, or shows the empty view if the page is empty.
					products = productListData.getProducts();
					injectAdapter();
					finishResult(0);
				} else {
					products.addAll(productListData.getProducts());
					mAdapter.updataAdapter(products);

					// On load more, the no-data view shows only when no page has brought a product.
					if (products.size() == 0) {
						showNoDataView();
					}

					finishResult(0);
				}

				// Stored for the next load-more check against pageindex.
				totalPage = productListData.getTotalpage();
				break;

			case 2:
			// Both codes are handled as a failed request. An empty message falls back to a generic
			// network text; the products shown stay, and the no-data view shows when there are none.
			// A failed load-more is asked again by the next pull-up.
			case 1002:
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					CustomToast.createToast().showFaild(getActivity(), msgStr);
				} else {
					CustomToast.createToast().showFaild(getActivity(), "网络不给力");
				}
				if (!isRefresh) {
					pageindex = StringUtil.subString(pageindex, "1");
				}
				if (products.size() == 0) {
					showNoDataView();
				}
				finishResult(1);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 处理删除的界面显示
	 * 
	 * @param position
	 */
	private void changeList(int position) {

		// Called after a shelve or unshelve succeeds. It removes the row and posts the fragment
		// type on "event_contain_produts". When the last row goes, injectAdapter swaps in the
		// no-data view. With an empty list it does nothing.
		if (products.size() > 1) {
			products.remove(position);
			mAdapter.updataAdapter(products);
			EventBus.getDefault().post(fragmentType, "event_contain_produts");
		} else if (products.size() == 1) {
			products.remove(position);
			mAdapter.updataAdapter(products);
			/* 为无数据设置确定的界面 */
			injectAdapter();
			EventBus.getDefault().post(fragmentType, "event_contain_produts");
		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "event_changecgid")
	public void changeCategory(String result) {

		// Expects "<category id>-<position>-<category name>", the position in the shown list. Only
		// the third part becomes the name.
		if (!getUserVisibleHint()) {
			return;
		}
		String[] value = result.split("-");
		String categroyId = value[0];
		String position = value[1];
		String categroyName = value[2];

		int valuePosition = Integer.parseInt(position);

		products.get(valuePosition).setCategoryid(categroyId);
		products.get(valuePosition).setCategoryname(categroyName);
		mAdapter.updataAdapter(products);

	}

	
	/**
	 * For item actions, arg1 carries the row position and arg2 the action. 0 and 1 remove the row.
	 * -2 and -3 set ishot to "1" and "0". 1013 only shows a toast. A null or unsuccessful result
	 * is ignored without a message.
	 */
	private Handler engineHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			BaseData mData;
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1001:

				mData = (BaseData) msg.obj;

				if (mData == null || !mData.isSuccess())
					return;
				int position = msg.arg1;
				int type = msg.arg2;

				if (type == 0) {
					changeList(position);
					CustomToast.createToast().showSuccess(getActivity(),
							"下架成功");
				} else if (1 == type) {
					changeList(position);
					CustomToast.createToast().showSuccess(getActivity(),
							"上架成功");
				} else if (-2 == type) {
					CustomToast.createToast().showSuccess(getActivity(),
							"设置推荐成功");
					products.get(position).setIshot("1");
					mAdapter.updataAdapter(products);
				} else if (1013 == type) {

					CustomToast.createToast().showSuccess(getActivity(),
							"保存价格成功");

				} else if (-3 == type) {
					CustomToast.createToast().showSuccess(getActivity(),
							"取消推荐成功");
					products.get(position).setIshot("0");
					mAdapter.updataAdapter(products);
				}

				break;
			case 2:
			case 1002:
				String msgStr = (String) msg.obj;
				CustomToast.createToast().showFaild(getActivity(), msgStr);
				break;
			default:
				break;
			}
		}
	};


}
