/*
 * A category that also holds its child categories, so one object serves as both a row and a group.
 */
package com.example.lazycatbusiness.data;

import java.util.ArrayList;
import java.util.List;

/** A parent category with its children. */
public class ParentCategroyGetData extends ChildrenCategoryData {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty when the reply has no children.
	 */
	private List<ChildrenCategoryData> childrencategory = new ArrayList<ChildrenCategoryData>();

	public List<ChildrenCategoryData> getChildrencategory() {
		return childrencategory;
	}
}
