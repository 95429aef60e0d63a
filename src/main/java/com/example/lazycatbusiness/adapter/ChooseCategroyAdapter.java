/*
 * Shows parent categories as groups and their children as indented rows, both built by one row
 * method. The row whose id matches the current category shows a tick. A tap on any row sends
 * message 1012 to the handler, carrying the id and name.
 */
package com.example.lazycatbusiness.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.data.ChildrenCategoryData;
import com.example.lazycatbusiness.data.ParentCategroyGetData;

import java.util.List;
import java.util.Map;

/**
 * The category tree to pick from. The current category is marked; a tap answers the handler
 * with message 1012 and "id-name".
 */
public class ChooseCategroyAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<ParentCategroyGetData> parents;
	private final Map<ParentCategroyGetData, List<ChildrenCategoryData>> children;
	/**
	 * The id of the category already chosen. Every row's id is compared with it to decide whether
	 * that row shows the tick.
	 */
	private final String categroyId;
	private final Handler handler;

	public ChooseCategroyAdapter(Context context, List<ParentCategroyGetData> parents,
			Map<ParentCategroyGetData, List<ChildrenCategoryData>> children, String categroyId, Handler handler,
			String chooseType) {
		this.context = context;
		this.parents = parents;
		this.children = children;
		this.categroyId = categroyId;
		this.handler = handler;
	}

	/**
	 * Redraws the tree after the caller has changed the shared parents list or children map in
	 * place.
	 */
	public void updata() {
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return parents == null ? 0 : parents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are looked up with the parent object as the map key, so the map must hold the
		// same parent instances as the list. A parent with no entry shows zero children.
		List<ChildrenCategoryData> list = children.get(parents.get(groupPosition));
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(parents.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Groups are ParentCategroyGetData, which extends ChildrenCategoryData, so this cast lets
		// parents and children share one row builder. Parents get no indent.
		return row((ChildrenCategoryData) getGroup(groupPosition), convertView, 0);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Children are padded 25 pixels from the left to set them under their parent.
		return row((ChildrenCategoryData) getChild(groupPosition, childPosition), convertView, 25);
	}

	private View row(final ChildrenCategoryData category, View convertView, int indent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_choose_categroy, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.product_categroy_name);
		name.setText(category.getCategoryname());
		name.setPadding(indent, 0, 0, 0);
		// INVISIBLE, unlike GONE, keeps the tick's space, so names stay aligned whether or not a
		// row is ticked.
		convertView.findViewById(R.id.product_categroy_choose).setVisibility(
				category.getCategoryid().equals(categroyId) ? View.VISIBLE : View.INVISIBLE);
		// The listener is set again on every bind, so a recycled row reports its current category
		// and not the one it last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, id "12" and name "Fruit" send "12-Fruit" with what set to 1012.
				handler.obtainMessage(1012, category.getCategoryid() + "-" + category.getCategoryname())
						.sendToTarget();
			}
		});
		return convertView;
	}
}
