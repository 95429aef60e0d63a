/*
 * Lists a merchant's products with editable cost and sale prices, stock, sales count, a recommend
 * toggle, a publish or unpublish button, a share button and links to the product detail page.
 * Typing in either price field is written straight back into the matching Products object through
 * a text watcher. The watcher finds its row through the position stored in the field's tag, which
 * getView refreshes whenever a view is recycled. A save button is visible only while a price field
 * has focus, and it sends both prices to the server. Every network action goes through
 * BaseUtil.startDataFromWeb with the shared handler, the row position and an action code, so that
 * the handler can tell the replies apart.
 */
package com.example.lazycatbusiness.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ChangeStoreActivity;
import com.example.lazycatbusiness.activity.ProductDetailWebActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.ShareActivity;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.ImageLoaderUtil;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.StringUtil;

import java.util.List;

/**
 * type "0" makes each row show the publish button and "1" makes it show the unpublish button; any
 * other value leaves both as they are in the recycled view.
 */
@SuppressLint("UseSparseArrays")
public class ProductManagerAdapter extends BaseAdapter {
	/**
	 * Price edits change these objects in place, and updataAdapter swaps in a whole new list.
	 */
	private List<Products> products;
	private Context context;
	private String type;
	private Handler handler;

	public ProductManagerAdapter(List<Products> products, Context context,
			String type, Handler handler) {
		this.products = products;
		this.context = context;
		this.type = type;
		this.handler = handler;
	}

	/**
	 * A null argument keeps the current list and skips the refresh.
	 */
	public void updataAdapter(List<Products> products) {
		if (products != null) {
			this.products = products;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Products product = products.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_products_manager,
					null);
			holder.price_save = (TextView) convertView
					.findViewById(R.id.price_save);
			holder.product_chengben = (EditText) convertView
					.findViewById(R.id.product_chengben);
			holder.product_img = (ImageView) convertView
					.findViewById(R.id.product_img);
			holder.product_manager_fenxiang = (Button) convertView
					.findViewById(R.id.product_manager_fenxiang);
			holder.product_manager_tuijian = (Button) convertView
					.findViewById(R.id.product_manager_tuijian);
			holder.product_manager_xiajia = (Button) convertView
					.findViewById(R.id.product_manager_xiajia);
			holder.product_price = (EditText) convertView
					.findViewById(R.id.product_price);
			holder.product_totalstock = (TextView) convertView
					.findViewById(R.id.product_totalstock);
			holder.product_salenum = (TextView) convertView
					.findViewById(R.id.product_salenum);
			holder.product_title = (TextView) convertView
					.findViewById(R.id.product_title);
			holder.product_manager_shangjia = (Button) convertView
					.findViewById(R.id.product_manager_shangjia);
			holder.product_edit_totalstore = (ImageView) convertView
					.findViewById(R.id.product_edit_totalstore);
			// Positions are tagged before the watchers are attached, because each watcher reads
			// the tag on every change; one listener per field then serves whichever row the view
			// currently holds.
			holder.product_chengben.setTag(position);
			holder.product_price.setTag(position);
			savingPosition(holder, holder.product_chengben, "chengben");
			savingPosition(holder, holder.product_price, "price");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// On reuse, focus is cleared first, which hides the save button through the focus
			// listener. The fields are then retagged before initView calls setText, because
			// setText fires the watchers, which store by tag. For example, if a view moved from
			// row 2 to row 7 and kept its old tag, row 7's prices would be written into row 2.
			loseFocus(holder);
			holder.product_price.setTag(position);
			holder.product_chengben.setTag(position);
			holder.price_save.setVisibility(View.GONE);
		}
		initView(holder, position);
		final String userproductid = product.getUserproductid();

		holder.product_title.setText(product.getProductname());
		holder.product_salenum.setText("销量：" + product.getNumrealbuy());
		holder.product_totalstock.setText("库存：" + product.getNumtotalstock());
		String ishot = product.getIshot();
		if ("1".equals(ishot)) {
			changeHotView(holder.product_manager_tuijian, true);
		} else if ("0".equals(ishot)) {
			changeHotView(holder.product_manager_tuijian, false);
		}
		ImageLoaderUtil.display(product.getImg(), holder.product_img);
		// The image and the title both open the same detail page.
		moveToDetailActivity(holder.product_img, userproductid, product,
				position);
		moveToDetailActivity(holder.product_title, userproductid, product,
				position);
		return convertView;
	}

	/**
	 * When p is past the end, for example after a shorter list was swapped in, nothing is stored
	 * and the field loses focus. Otherwise the typed text replaces that product's cost or sale
	 * price, so unsaved edits survive scrolling.
	 */
	private void saveData(int p, String s, String tag, ViewHolder holder) {
		if (p >= products.size()) {
			if ("chengben".equals(tag)) {
				holder.product_chengben.clearFocus();
			} else if ("price".equals(tag)) {
				holder.product_price.clearFocus();
			}
		} else {
			Products product = products.get(p);
			if ("chengben".equals(tag)) {
				product.setCostprice(s);
			} else if ("price".equals(tag)) {
				product.setSaleprice(s);
			}
			products.set(p, product);
		}
	}

	private void initView(final ViewHolder holder, final int position) {
		if ("0".equals(type)) {
			holder.product_manager_xiajia.setVisibility(View.GONE);
			holder.product_manager_shangjia.setVisibility(View.VISIBLE);
			holder.product_manager_shangjia
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Listeners read products.get(position) at click time, so they see any
							// edits or list replacement made since the bind.
							doPublish(1, products.get(position)
									.getUserproductid(), position);
						}
					});
		} else if ("1".equals(type)) {
			holder.product_manager_xiajia.setVisibility(View.VISIBLE);
			holder.product_manager_shangjia.setVisibility(View.GONE);
			holder.product_manager_xiajia
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doPublish(0, products.get(position)
									.getUserproductid(), position);
						}
					});
		}
		// These setText calls fire the watchers, which write the same values back into this row,
		// since the tags already point here.
		String costprice = products.get(position).getCostprice();
		String saleprice = products.get(position).getSaleprice();
		holder.product_chengben.setText(costprice);
		holder.product_price.setText(saleprice);
		// Sends both fields trimmed, exactly as currently typed, including text that was never
		// stored by saveData.
		holder.price_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String chengben = holder.product_chengben.getText().toString()
						.trim();
				String price = holder.product_price.getText().toString().trim();
				String userproductid = products.get(position)
						.getUserproductid();
				savePrice(chengben, price, userproductid, position);
			}
		});
		holder.product_manager_fenxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ShareActivity.class);
						// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("TYPE", "WEB");
						String url = products.get(position).getUrl();
						intent.putExtra("URL", url);
						intent.putExtra("PROMPT", "");
						intent.putExtra("TITLE",products.get(position).getProductname());
						intent.putExtra("IMAGE",products.get(position).getImg());
						context.startActivity(intent);
					}
		});
		holder.product_edit_totalstore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,ChangeStoreActivity.class);
						// Here the position travels as a String; the detail page gets it as an
						// int.
						intent.putExtra("product_bean", products.get(position));
						intent.putExtra("position",position+"");
						context.startActivity(intent);
					}
		});
		holder.product_manager_tuijian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pId = products.get(position).getUserproductid();
						String ishot = products.get(position).getIshot();
						// The request asks for the opposite state: "1" sends "0" with code -3, and
						// "0" sends "1" with code -2.
						if ("1".equals(ishot)) {
							// 表示被推荐 即取消
							getHot("0", pId,position,-3);
						} else if ("0".equals(ishot)) {
							// 表示未被推荐，做推荐
							getHot("1", pId,position,-2);
						}
					}
		});
	}

	/**
	 * ispublish doubles as the action code: 1 for publish and 0 for unpublish.
	 */
	private void doPublish(int ispublish, String id,int position) {
		String request = Config.getDopublish(ispublish, id, context);
		BaseData mData = new BaseData();
		BaseUtil.startDataFromWeb(context, handler, request, mData,position, ispublish);
	}

	private void setFocus(EditText ev, boolean isfocus) {
		ev.clearFocus();
		ev.requestFocus();
		if (isfocus) {
			ev.setFocusable(true);
			ev.setFocusableInTouchMode(true);
		} else {
			ev.setFocusable(false);
			ev.setFocusableInTouchMode(false);
		}
	}

	private void getHot(String ishot, String pId,int position,int hotDo) {
		String url = Config.ishot(context, ishot, pId);
		BaseData mData = new BaseData();
		BaseUtil.startDataFromWeb(context, handler, url, mData,position, hotDo);
	}

	private void changeHotView(Button bt, boolean tag) {
		if (tag) {
			// setCompoundDrawables draws with the drawable's current bounds, so they are set first
			// to its minimum size.
			Drawable do_hot = context.getResources().getDrawable(R.drawable.do_hot);
			do_hot.setBounds(0, 0, do_hot.getMinimumWidth(),do_hot.getMinimumHeight());
			bt.setCompoundDrawables(do_hot, null, null, null);
			bt.setText("已推荐");
			bt.setTextColor(context.getResources().getColor(R.color.orange_kuai_color));
		} else {
			Drawable donot_hot = context.getResources().getDrawable(R.drawable.chanpian_small_tuijian);
			donot_hot.setBounds(0, 0, donot_hot.getMinimumWidth(),donot_hot.getMinimumHeight());
			bt.setCompoundDrawables(donot_hot, null, null, null);
			bt.setText("推荐");
			bt.setTextColor(context.getResources().getColor(R.color.gray_center_text));
		}
	}

	private void savePrice(String costprice, String salePrice, String pId,int position) {
		String editProductDetail = Config.editProductDetail(context, pId, salePrice, costprice);
		BaseData mData = new BaseData();
		// 1013 marks this reply as a price save for the handler.
		BaseUtil.startDataFromWeb(context, handler, editProductDetail, mData,position, 1013);
	}

	/**
	 * type, either "chengben" or "price", tells saveData which price the field owns.
	 */
	private void savingPosition(final ViewHolder holder, final EditText ev,final String type) {
		ev.addTextChangedListener(new ThisWatcher(holder) {
			@Override
			public void afterTextChanged(Editable s, ViewHolder holder) {
				// The cast relies on the tag being set before any text change, which getView
				// ensures by tagging before attaching.
				int p = (Integer) ev.getTag();
				saveData(p, s.toString(), type, holder);
				StringUtil.editPoint(ev, s);
			}
		});
		ev.setOnFocusChangeListener(new ForcusChangeDate(holder));
	}

	private void loseFocus(ViewHolder holder) {
		holder.product_chengben.clearFocus();
		holder.product_price.clearFocus();
	}

	class ViewHolder {
		EditText product_chengben, product_price;
		ImageView product_img;
		Button product_manager_fenxiang;
		Button product_manager_tuijian;
		Button product_manager_xiajia;
		Button product_manager_shangjia;
		TextView product_totalstock;
		TextView product_salenum;
		TextView product_title;
		ImageView product_edit_totalstore;
		TextView price_save;
	}

	/**
	 * Each price field gets its own instance, and both instances toggle the row's single save
	 * button.
	 */
	private class ForcusChangeDate implements View.OnFocusChangeListener {
		ViewHolder holder;

		public ForcusChangeDate(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				holder.price_save.setVisibility(View.VISIBLE);
			} else {
				holder.price_save.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Forwards afterTextChanged together with the holder captured at construction; the two other
	 * callbacks do nothing.
	 */
	private abstract class ThisWatcher implements TextWatcher {
		ViewHolder holder;

		public ThisWatcher(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, holder);
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);
	}
	/**
	 * The product, its position and the list type are captured at bind time, and the detail URL is
	 * built only when the view is clicked.
	 */
	private void moveToDetailActivity(View v, final String userproductid,
			final Products product, final int position) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Config.getProductDetailUrl(userproductid, context);
				Intent intent = new Intent(context, ProductDetailWebActivity.class);
				intent.putExtra("product_bean", product);
				intent.putExtra(Constants.WEBURL, url);
				intent.putExtra("position", position);
				intent.putExtra("isType", type);
				context.startActivity(intent);
			}
		});

	}
}
