/*
 * Shows product categories as a two-level expandable list: top-level categories come from a list,
 * and each one's subcategories are looked up in a map keyed by that same category object. Group
 * and child rows inflate the same row layout, and child rows are restyled on every bind with
 * smaller text, indentation and a transparent background. Each bind re-attaches two listeners. The
 * edit listener opens ProductCategoryEngineActivity with the row's fields. The delete listener
 * asks for confirmation in a dialog and then sends a delete request through BaseUtil with the
 * shared handler, which receives the reply.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.ProductCategoryEngineActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.Tools;

import java.util.List;
import java.util.Map;

public class ProductCategoryAdapter extends BaseExpandableListAdapter {
	private List<ParentCategroyGetData> parentDatas;
	/**
	 * Children are keyed by the parent object itself, so lookups depend on the parent class's
	 * equals and hashCode, and a parent with no map entry counts as having no children.
	 */
	private Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Handed to every delete request so that the reply reaches whoever owns the handler; the
	 * adapter never reads it itself.
	 */
	private Handler handler;
	public ProductCategoryAdapter(Context context,
			List<ParentCategroyGetData> parentDatas,
			Map<ParentCategroyGetData, List<ChildrenCategoryData>> listDatas,
			Handler handler) {
		this.context=context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.parentDatas=parentDatas;
		this.listDatas=listDatas;
		this.handler=handler;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The list view asks only for indexes below getChildrenCount, which returns 0 when the map
		// has no entry, so a missing child list is not reached from here.
		return listDatas.get(parentDatas.get(groupPosition)).get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenViewHolder vh;
		// A row is inflated once and its views are cached in the holder tag; a recycled row reuses
		// the cached views and only has its data rebound.
		if(convertView==null){
			vh = new ChildrenViewHolder();
			convertView = inflater.inflate(R.layout.item_productcategory, null);
			vh.product_categroy_name=(TextView) convertView.findViewById(R.id.product_categroy_name);
			vh.product_categroy_edit=(ImageView) convertView.findViewById(R.id.product_categroy_edit);
			vh.product_categroy_delete=(ImageView) convertView.findViewById(R.id.product_categroy_delete);
			vh.product_categroy_divide= convertView.findViewById(R.id.product_category_divide);
			vh.bg_item=(LinearLayout) convertView.findViewById(R.id.item_bg);
			convertView.setTag(vh);
		}else{
			vh=(ChildrenViewHolder) convertView.getTag();
		}
		ParentCategroyGetData mParentCategroyGetData = parentDatas.get(groupPosition);
		String parentName = mParentCategroyGetData.getCategoryname();
		String parentId = mParentCategroyGetData.getCategoryid();
		ChildrenCategoryData mChildrenCategoryData = listDatas.get(mParentCategroyGetData).get(childPosition);
		String categoryname = mChildrenCategoryData.getCategoryname();
		String categoryid = mChildrenCategoryData.getCategoryid();
		String enable = mChildrenCategoryData.getIsactived();
		String sort = mChildrenCategoryData.getSort();
		// "1" shows the plain name and "0" appends the inactive marker to it.
		if("1".equals(enable)){
			vh.product_categroy_name.setText(categoryname);
		}else if("0".equals(enable)){
			vh.product_categroy_name.setText(categoryname+"(未激活)");
		}
		
		// Groups and children share one layout, so these settings are what set a child row apart:
		// 13sp text, 25px left padding on the name and 10px on the divider.
		vh.product_categroy_name.setTextSize(13);
		vh.bg_item.setBackgroundResource(R.color.transparency);
		vh.product_categroy_name.setPadding(25, 0, 0, 0);
		vh.product_categroy_divide.setPadding(10, 0, 0, 0);
		// Listeners are replaced on each bind, so a recycled row acts on the category it now
		// shows; false selects the child-row prompt text.
		deleteCategory(vh.product_categroy_delete, false,categoryid);
		moveToTagActivity(vh.product_categroy_edit, categoryname, parentName, enable,
				parentId, categoryid,sort);
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		ParentCategroyGetData mParentCategroyGetData = parentDatas.get(groupPosition);
		return listDatas.get(mParentCategroyGetData)==null?0:listDatas.get(mParentCategroyGetData).size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return parentDatas.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return parentDatas==null?0:parentDatas.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder vh;
		if(convertView==null){
			vh = new ParentViewHolder();
			convertView = inflater.inflate(R.layout.item_productcategory, null);
			vh.product_categroy_name=(TextView) convertView.findViewById(R.id.product_categroy_name);
			vh.product_categroy_edit=(ImageView) convertView.findViewById(R.id.product_categroy_edit);
			vh.product_categroy_delete=(ImageView) convertView.findViewById(R.id.product_categroy_delete);
			convertView.setTag(vh);
		}else{
			vh=(ParentViewHolder) convertView.getTag();
		}
		String categoryid = parentDatas.get(groupPosition).getCategoryid();
		String text = parentDatas.get(groupPosition).getCategoryname();
		String enable = parentDatas.get(groupPosition).getIsactived();
		String sort = parentDatas.get(groupPosition).getSort();
		// A top-level category has no parent, so empty strings fill the parent name and parent id
		// extras.
		moveToTagActivity(vh.product_categroy_edit,text,"",enable,"",categoryid,sort);
		// true selects the group-row prompt text.
		deleteCategory(vh.product_categroy_delete, true, categoryid);
		if("1".equals(enable)){
			vh.product_categroy_name.setText(text);
		}else if("0".equals(enable)){
			vh.product_categroy_name.setText(text+"(未激活)");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ParentViewHolder {
		TextView product_categroy_name;
		ImageView product_categroy_edit;
		ImageView product_categroy_delete;
	}

	class ChildrenViewHolder {
		TextView product_categroy_name;
		ImageView product_categroy_edit;
		ImageView product_categroy_delete;
		View product_categroy_divide;
		LinearLayout bg_item;
	}
	//删除分类
		private void deleteCategory(View v, final boolean type, final String id) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tools.commonDialogTwoBtn(context, "", type?"确定要删除此产品分类？":"确定要删除此产品？", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Positive sends the request before dismissing the dialog, negative
							// only dismisses it, and any other button is ignored.
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								deleteCategory(id);
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							}
						}
					});
				}
			});
		}
		
		private void deleteCategory(String id) {
			// The URL is built from the context and the id; the adapter's own lists are not
			// changed here, so rows stay on screen until the owner replaces the data and
			// refreshes.
			String url = Config.deleteCategory(context, id);
			Log.i("tag",url);
			BaseUtil.startDataFromWeb(context, handler, url);
		}
		
		private void moveToTagActivity(View v, final String thisName,
				final String parentName, final String isEnable, final String parentId,
				final String categoryid,final String sort) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh intent is built on each click from values captured at bind time,
					// with a fixed mode extra plus the row's name, parent, enabled flag, id and
					// sort value.
					Intent intent = new Intent(context,ProductCategoryEngineActivity.class);
					intent.putExtra("getcategroy_type", "edit_category_type");
					intent.putExtra("thisName", thisName);
					intent.putExtra("parentName", parentName);
					intent.putExtra("isEnable", isEnable);
					intent.putExtra("parentId", parentId);
					intent.putExtra("categoryId",categoryid);
					intent.putExtra("sort",sort);
					context.startActivity(intent);
				}
			});
		}
}
