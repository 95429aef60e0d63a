/*
 * Shared key strings under which screens save values and pass intent extras; writer and reader
 * must use the same constant, as MesgeelFragmeng does with WEBURL and WEBTITLE for WebActivity.
 */
package com.example.lazycatbusiness.util;

/** Keys of saved values and of intent extras shared by several screens. */
public class Constants {
	public static final String VERSION = "version";
	public static final String WEBURL = "web_url";
	public static final String WEBTITLE = "web_title";
	public static final String WEBSOUSONG = "web_sousuo";
	public static final String IMAGE_URL = "image_url";
	public static final String ORDERNO_SEND = "orderno_send";
}
