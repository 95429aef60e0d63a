/*
 * Public string fields for a category's name, parent id, owner, sort order, active flag and id.
 */
package com.example.lazycatbusiness.data;

/** The fields of a category to add or edit. */
public class AddCategoryData extends BaseData {
	private static final long serialVersionUID = 1L;
	public String Name;
	public String Parentcategoryid;
	public String Productuser;
	public String Sort;
	public String Isactived;
	public String Categoryid;
}
