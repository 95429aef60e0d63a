/*
 * A push message parsed from JSON into its type, title and content.
 */
package com.example.lazycatbusiness.data;

/** A push payload: its type, title and content. */
public class GTMessageEntity extends BaseData {
	private static final long serialVersionUID = 1L;
	private String type;
	private String title;
	private String content;

	/**
	 * Narrows the return type so callers get a GTMessageEntity without a cast. The parse is still
	 * done by BaseData.
	 */
	@Override
	public GTMessageEntity getResult(String json) {
		return (GTMessageEntity) super.getResult(json);
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
