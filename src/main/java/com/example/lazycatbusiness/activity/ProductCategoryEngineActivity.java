/*
 * A form that adds or edits one product category, with the mode taken from the "getcategroy_type"
 * extra. Edit mode fills the fields from extras. The parent row opens ChooseCategroyActivity, and
 * the choice comes back through the "event_categroy_choose" event as "id-name". The enable switch
 * keeps isEnable at "1" or "0". Saving builds an AddCategoryData, posts it to the add or edit URL
 * with tag 1010 or 1011, and handler reports the result, closes the screen and posts
 * "event_categroy_refresh" so the list screen reloads.
 */
package com.example.lazycatbusiness.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.data.AddCategoryData;
import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *  添加、修改商品分类界面
 * @ClassName: ProductCategoryEngineActivity 
 * @Description: 添加、修改商品分类界面
 */
@SuppressLint("HandlerLeak")
public class ProductCategoryEngineActivity extends BaseActivity{
	@ViewInject(R.id.head_left) private ImageView head_left;
	@ViewInject(R.id.head_right) private ImageView head_right;
	@ViewInject(R.id.head_title) private TextView head_title;
	@ViewInject(R.id.product_category_paixu) private EditText product_category_paixu;
	@ViewInject(R.id.product_category_titlename) private EditText product_category_titlename;
	@ViewInject(R.id.change_type) private ImageView change_type;
	@ViewInject(R.id.parent_name) private TextView parent_name;
	@ViewInject(R.id.bt_save_categroy) private Button bt_save_categroy;
	@ViewInject(R.id.parent_categroy_choose) private LinearLayout parent_categroy_choose;
	/**
	 * Mirrors the switch state. changeColor sets isEnable, and each caller sets this flag to
	 * match.
	 */
	private boolean isChecked = false; //默认是关
	private String isEnable;
	private String categoryType;  // 分类类型判断：add添加 edit修改
	/** 分类ID=添加分类可为空=修改分类必须要带参数*/
	private String categoryId="";
	/** 父分类ID*/
	private String parentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productcategroy_engine);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		head_right.setVisibility(View.GONE);
		categoryType = getIntent().getStringExtra("getcategroy_type");
		// In add mode there is no parent (parentId is ""), and a new category starts enabled.
		if("add_category_type".equals(categoryType)){
			head_title.setText("添加分类");
			bt_save_categroy.setText("添加");
			parentId="";
			changeColor(true);
			isChecked = true;
		}else if ("edit_category_type".equals(categoryType)) {
			head_title.setText("编辑分类");
			String thisName = getIntent().getStringExtra("thisName");
			String sort = getIntent().getStringExtra("sort");
			String parentName = getIntent().getStringExtra("parentName");
			product_category_paixu.setText(sort);
			product_category_titlename.setText(thisName);
			parentId = getIntent().getStringExtra("parentId");
			categoryId = getIntent().getStringExtra("categoryId");
			// In edit mode, an empty parent id hides the parent chooser row, so only categories
			// that have a parent can move to another parent.
			if(TextUtils.isEmpty(parentId)){
				parent_categroy_choose.setVisibility(View.GONE);
			}
			parent_name.setText(parentName);
			isEnable = getIntent().getStringExtra("isEnable");
			bt_save_categroy.setText("修改");
			// Any isEnable value other than "1" or "0" leaves the switch image unset and isChecked
			// false, and the raw value is sent as is on save.
			if("1".equals(isEnable)){
				changeColor(true);
				isChecked = true;
			}else if("0".equals(isEnable)){
				changeColor(false);
				isChecked = false;
			}
		}
	}
	@Subscriber(tag = "通知所有界面全部关闭")
	public void finishs(String tag){
		finish();
	}
	@OnClick({R.id.head_left, R.id.change_type, R.id.parent_categroy_choose, R.id.bt_save_categroy})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.parent_categroy_choose:
			Intent intent = new Intent(ProductCategoryEngineActivity.this, ChooseCategroyActivity.class);
			intent.putExtra("choose_type", "child_choose_categroy");
			// Passes along the current parent id under "categroyId". The choice comes back through
			// changeCategroy.
			intent.putExtra("categroyId", parentId);
			startActivity(intent);
			break;
			
		case R.id.change_type:
			// Each tap flips both the switch image and isEnable/isChecked.
			if(isChecked){
				changeColor(false);
				isChecked = false;
			}else{
				changeColor(true);
				isChecked = true;
			}
			break;
			
		case R.id.bt_save_categroy:
			// sendToWeb only starts the request. The screen closes and a refresh is posted right
			// away, without waiting for the reply, and handler posts the refresh again on success.
			sendToWeb();
			finish();
			EventBus.getDefault().post("", "event_categroy_refresh");
			break;
		default:
			break;
		}
	}
	/**
	 * 获取要修改到父分类ID、name
	 */
	@Subscriber(tag = "event_categroy_choose")
	public void changeCategroy(String result){
		// Expects "id-name". For example, "12-Drinks" sets parentId to "12" and the label to
		// "Drinks". Only the text between the first and second dash is shown, and a result with no
		// dash has no value[1] and throws.
		String[] value =result.split("-");
		parentId = value[0];
		parent_name.setText(value[1]);
	}
	/**
	 * 开关事件
	 * @Title: changeColor 
	 * @param tag true 默认开 false 默认关 
	 * @return void
	 */
	private void changeColor(boolean tag){
		// true shows the on image and sets isEnable to "1". false shows the off image and sets
		// "0".
		if(tag){
			change_type.setImageResource(R.drawable.lm_kai);
			isEnable = "1";
		}else{
			change_type.setImageResource(R.drawable.lm_guan);
			isEnable = "0";
		}
	}
	@SuppressWarnings("unchecked")
	private void sendToWeb() {
		AddCategoryData mData = new AddCategoryData();
		mData.Name = product_category_titlename.getText().toString().trim();
		mData.Isactived = isEnable;
		mData.Productuser = PreferencesUtils.getString(this, "loginName");
		// Name and sort are trimmed. Categoryid stays "" in add mode and comes from the extra in
		// edit mode.
		mData.Sort = product_category_paixu.getText().toString().trim();
		mData.Parentcategoryid = parentId;
		mData.Categoryid=categoryId;
		BaseData data = new BaseData();
		if("add_category_type".equals(categoryType)){
			// The add URL is built from the form data alone. The edit URL below also takes the
			// login name.
			String addCategory = Config.addCategory(this, mData);
			// Tag 1010 marks an add and 1011 an edit. The handler reads it back from msg.arg1.
			BaseUtil.postDatatoWeb(this, handler, addCategory, data, 1010);
		}else if ("edit_category_type".equals(categoryType)) {
			String username = PreferencesUtils.getString(this, "loginName");
			String editCategory = Config.editCategory(this, mData, username );
			BaseUtil.postDatatoWeb(this, handler, editCategory, data, 1011);
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001://请求成功
				BaseData data = (BaseData) msg.obj;
				if(data != null && data.isSuccess()){
					// arg1 carries the tag given to postDatatoWeb, which picks the success toast.
					// Any other tag does nothing.
					int tag = msg.arg1;
					if(1010 == tag){
						CustomToast.createToast().showSuccess(ProductCategoryEngineActivity.this, "添加成功");
						finish();
						EventBus.getDefault().post("", "event_categroy_refresh");
					}else if (1011 == tag) {
						CustomToast.createToast().showSuccess(ProductCategoryEngineActivity.this, "修改成功");
						finish();
						EventBus.getDefault().post("", "event_categroy_refresh");
					}
					
				}
				break;

			// Errors show the server's text, or a generic network message when that text is empty.
			case 2://请求失败
			case 1002://发送数据失败
				String massege = (String) msg.obj;
				if(!TextUtils.isEmpty(massege)){
					CustomToast.createToast().showFaild(ProductCategoryEngineActivity.this, massege);
				}else{
					CustomToast.createToast().showFaild(ProductCategoryEngineActivity.this, "网络不给力");
				}
				break;
			}
		}
	};
}
