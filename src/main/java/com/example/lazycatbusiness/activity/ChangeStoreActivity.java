/*
 * Changes a product's stock by a typed amount, either added or removed depending on which of two
 * toggle icons was last picked. The typed text is tracked in changeData as it changes. Save
 * records the option and amount in sentType/sentData and sends a stock-change request whose reply
 * arrives at handler. On success the screen closes and posts "position-newTotal" under
 * "notify_product_list" so the list can update one row.
 */
package com.example.lazycatbusiness.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.Products;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChangeStoreActivity extends BaseActivity {
	@ViewInject(R.id.change_cancel)
	private TextView change_cancel;
	@ViewInject(R.id.change_save)
	private TextView change_save;
	@ViewInject(R.id.store_add)
	private ImageView store_add;
	@ViewInject(R.id.store_delete)
	private ImageView store_delete;
	@ViewInject(R.id.changestore_contain)
	private EditText changestore_contain;
	/**
	 * Kept trimmed by the text watcher. Save does nothing while it is empty.
	 */
	private String changeData = "";
	/**
	 * 0 means add (the default before any icon is picked) and 1 means remove.
	 */
	private int changeType = 0;
	/** changeType and changeData as the last save sent them; its reply totals these. */
	private int sentType;
	private String sentData;

	private Products product;
	/**
	 * Stays null when no "product_bean" extra was passed.
	 */
	private String userproductid;
	/**
	 * The product's position string from the launching screen. It becomes the prefix of the result
	 * posted on success.
	 */
	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changestore);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		product = (Products)getIntent().getSerializableExtra("product_bean");
		if (null != product) {
			userproductid= product.getUserproductid();
		}
		position = getIntent().getStringExtra("position");
		changestore_contain.setFocusable(true);
		changestore_contain.setFocusableInTouchMode(true);
		changestore_contain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				changeData = s.toString().trim();
				changestore_contain.setSelection(s.length());
			}
		});

	}

	@OnClick({ R.id.store_add, R.id.store_delete, R.id.change_cancel, R.id.change_save })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_add:
			checkColor(store_add);
			changeType = 0;
			changestore_contain.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Toggles the soft keyboard after focusing the amount field, so the user can type
			// straight away.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.store_delete:
			checkColor(store_delete);
			changeType = 1;
			changestore_contain.requestFocus();
			InputMethodManager immm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			immm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.change_cancel:
			finish();
			break;
		case R.id.change_save:
			if (!TextUtils.isEmpty(changeData)) {
				sentType = changeType;
				sentData = changeData;
				if (changeType == 0) {
					changeStoreRequest(userproductid, changeData);
				} else if (changeType == 1) {
					// A removal sends the amount with a leading minus: typing "5" sends "-5".
					changeStoreRequest(userproductid, "-" + changeData);
				}
			}
			break;
		}
		
	}
	

	private void changeStoreRequest(String id, String changeStore) {
		String storeChangeRequest = Config.getStoreChangeRequest(id, changeStore, this);
		BaseUtil.startDataFromWeb(this, handler, storeChangeRequest);
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
			case 1002:
				String massege = (String) msg.obj;
				if (!TextUtils.isEmpty(massege)) {
					CustomToast.createToast().showFaild(ChangeStoreActivity.this, massege);
				} else {
					CustomToast.createToast().showFaild(ChangeStoreActivity.this, "网络不给力");
				}
				break;

			// 修改库存请求成功
			case 1001:
				// The total follows the option and amount that were sent, whatever is selected now.
				BaseData mData = (BaseData)msg.obj;
				String result ="";
				if (mData!=null) {
					if (mData.isSuccess()) {
						CustomToast.createToast().showSuccess(ChangeStoreActivity.this, "修改库存成功");
						if (null!=product) {
							String numtotalstock = product.getNumtotalstock();
							if (sentType == 0) {
								result = StringUtil.addString(numtotalstock, sentData);
							} else if (sentType == 1) {
								result = StringUtil.subString(numtotalstock, sentData);
							}
							// For position "3" and a new total string T, the posted value is
							// "3-T".
							result = position+"-"+result;
						}
						finish();
						// The screen finishes before the post, and the list update depends only on
						// the posted string.
						EventBus.getDefault().post(result,"notify_product_list" );
					}
				}
			break;
			}
		}
	};

	/**
	 * Clears both icons and then checks only the one that was tapped, so exactly one option
	 * appears selected.
	 */
	private void checkColor(ImageView iv) {
		store_add.setImageResource(R.drawable.cart_check_not);
		store_delete.setImageResource(R.drawable.cart_check_not);
		iv.setImageResource(R.drawable.cart_checked);
	}
	  /**
     * 关闭当前界面
     */
    @Subscriber(tag = "通知所有界面全部关闭")
    public void finishs(String tag){
      this.finish();
    }
}
