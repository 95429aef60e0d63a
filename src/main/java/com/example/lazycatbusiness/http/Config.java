/*
 * Builds every request and page URL the app sends to its server, all rooted at DOMAIN. Three
 * prefix builders read the stored CID, POS_TAG and loginName from preferences, plus system info
 * and the app version, and each returns a query string that ends in "&", so every public method
 * just appends its own name=value pairs. getURL_header adds sign2 for OpenAPI calls, getURL_ omits
 * it, and getURL_web targets the AppAutoLogin pages. Free-text values pass through encode; ids,
 * amounts, dates and user names are concatenated exactly as given.
 */
package com.example.lazycatbusiness.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.example.lazycatbusiness.activity.CancelOrderActivity;
import com.example.lazycatbusiness.data.AddCategoryData;
import com.example.lazycatbusiness.data.CreateCouponsData;
import com.example.lazycatbusiness.util.BaseUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;

public class Config {

	// 定义远程服务器域名和路径，根据需要自行更改
	public static final String DOMAIN = "http://m.app.example"; // 域名

	private static Config sInstance;

	/** A typed value as it may stand in a URL's query: "&", "#", "+", spaces and non-ASCII text percent-encoded. */
	public static String encode(String value) {
		// String.valueOf turns null into the text "null", so a null argument is sent as that word.
		// Spaces become "+", so "a b&c" yields "a+b%26c". UTF-8 is always supported, so the
		// checked exception is only rethrown unchecked.
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 1.接口地址
	 */
	// 普通页面跳转
	private static String getURL_header(String action, String control, Context activity) {
		// Every call rereads preferences, so a changed CID or login shows up in the next URL
		// built. Example: action "Index" and control "LCatBusiness" yield DOMAIN +
		// "/WPT-OpenAPI?action=Index&pos=…&control=LCatBusiness&identity=…&Terminal=…&OSVersion=…&sign2=…&",
		// to which callers append "Shopuser=x".
		String CID = PreferencesUtils.getString(activity, "CID");
		String appterminal = BaseUtil.getSystemInfo();
		String pos = PreferencesUtils.getString(activity, "POS_TAG");
		String username = PreferencesUtils.getString(activity, "loginName");
		String sign2 = KeyUtil.getSign(username, activity);
		String OSVersion = Tools.getAppVersion(activity);
		return DOMAIN + "/WPT-OpenAPI?action=" + action + "&pos=" + pos + "&control=" + control + "&identity="
				+ CID + "&Terminal=" + appterminal + "&OSVersion=" + OSVersion + "&sign2=" + sign2
				+ "&";

	}

	// 非普通页面跳转
	private static String getURL_(String action, String control, Context activity) {
		// Same parameters as getURL_header in a different order, but without the username and
		// sign2.
		String CID = PreferencesUtils.getString(activity, "CID");
		String pos = PreferencesUtils.getString(activity, "POS_TAG");
		String appterminal = BaseUtil.getSystemInfo();
		String OSVersion = Tools.getAppVersion(activity);
		return DOMAIN + "/WPT-OpenAPI?action=" + action + "&control=" + control + "&identity=" + CID
				+ "&pos=" + pos + "&Terminal=" + appterminal + "&OSVersion=" + OSVersion + "&";
	}

	// 带h5地址
	public static String getURL_web(String action, Context activity) {
		// Uses the /AppAutoLogin path with lower-case "terminal" and fixed appname=lanmao and
		// plat=android, and also ends with "&" for appended pairs.
		String CID = PreferencesUtils.getString(activity, "CID");
		String appterminal = BaseUtil.getSystemInfo();
		String OSVersion = Tools.getAppVersion(activity);
		String username = PreferencesUtils.getString(activity, "loginName");
		String pos = PreferencesUtils.getString(activity, "POS_TAG");
		String sign2 = KeyUtil.getSign(username, activity);
		return DOMAIN + "/AppAutoLogin?action=" + action + "&pos=" + pos + "&identity=" + CID
				+ "&terminal=" + appterminal + "&sign2=" + sign2 + "&appname=lanmao&plat=android&OSVersion="
				+ OSVersion + "&";
	}

	// 我的二维码
	public static String getErWeiMa(Context activity, String username) {
		// The data value is a second DOMAIN URL carrying sharedUser, appended unencoded after the
		// prefix's trailing "&".
		String first = getURL_("MakeLCatQRCode", "LCatCommon", activity);
		String last = DOMAIN + "/LCat/PreRegister?sharedUser=" + username;
		return first + "data=" + last;
	}

	/**
	 * 登录
	 * 
	 * @param name
	 * @param password
	 * @param activity
	 */
	public static String getLCatBusiness(String name, String password, Context activity) {
		// Uses the prefix without sign2; both the name and the password are percent-encoded.
		return getURL_("Login", "LCatBusiness", activity) + "username=" + encode(name) + "&password=" + encode(password);
	}

	/**
	 * 退出
	 */
	public static String getSignOut(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// The username comes from the stored loginName, not from a parameter.
		return getURL_header("SignOut", "LCatBusiness", activity) + "username=" + username;
	}

	// 获取管家首页头部信息
	public static String getLCatBusinessHome(Context activity, String shopuser) {
		return getURL_header("Index", "LCatBusiness", activity) + "Shopuser=" + shopuser;
	}

	// 获取消息列表
	// Noticetype：消息类型
	// Username：登录名
	// Pageindex：页数
	// Pagesize：每页的条目数
	public static String GetNoticeList(Context activity, String Noticetype, String Username,
			String Pageindex, String Pagesize, String Keyword) {
		// Only Keyword is encoded; the type, user and paging values are sent as given.
		return getURL_header("GetNoticeList", "LCatBusiness", activity) + "Noticetype=" + Noticetype
				+ "&Username=" + Username + "&Pageindex=" + Pageindex + "&Pagesize=" + Pagesize +
			  "&Keyword=" + encode(Keyword);
	}
	
	// 完善个人资料
	// Username：用户名
	// Shopname：店名
	// Mobile：联系电话
	// Contact：联系人
	// Shopnote：商家公告
	// Shortintroduce：店铺介绍
	public static String GetSetShopInfo(Context activity, String Shopname, String Mobile, String Contact,
			String Shopnote, String Shortintroduce) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// All five shop fields are free text and are encoded; the username is taken from
		// preferences.
		return getURL_header("SetShopInfo", "LCatBusiness", activity) + "Username=" + username
				+ "&Shopname=" + encode(Shopname) + "&Mobile=" + encode(Mobile) + "&Contact=" + encode(Contact)
				+ "&Shopnote=" + encode(Shopnote) + "&Shortintroduce=" + encode(Shortintroduce);
	}
	
	/**
	 * 获取订单列表
	 */
	public static String getOrderListMethod(Context activity, String shopuser, String orderstatus) {
		return getURL_header("GetOrdersBySupplierUser", "LCatBusiness", activity) + "Supplieruser="
				+ shopuser + "&Orderstatus=" + orderstatus;
	}

	// 营业时间修改
	public static String getUpdateShopOpeningTime(Context activity, String Openingstart, String Openingend) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("UpdateShopOpeningTime", "LCatBusiness", activity) + "Username="
				+ username + "&Openingstart=" + Openingstart + "&Openingend=" + Openingend;
	}

	// 起送金额、超出运费修改
	public static String getUpdateServerAmount(Context activity, String Minsentamount,
			String Serveramount) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("UpdateServerAmount", "LCatBusiness", activity) + "Username="
				+ username + "&Minsentamount=" + Minsentamount + "&Serveramount=" + Serveramount;
	}

	// 店铺logo修改
	public static String getUpLoadAndUpdateShopLogo(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("UpLoadAndUpdateShopLogo", "LCatBusiness", activity) + "Username="
				+ username;
	}

	// 获取首页优惠券列表：
	public static String createCoupons(Context activity, String couponsState) {
		// Builds the GetCouponXList query filtered by Status; it creates nothing itself.
		return getURL_header("GetCouponXList", "LCatBusiness", activity) + "Status=" + couponsState;
	}

	// 创建优惠券
	public static String createCouponsDetail(Context activity, CreateCouponsData mData) {
		// Reads the CreateCouponsData fields directly; only Title is encoded, and dates and
		// amounts go as their string forms.
		return getURL_header("AddCouponxpostrecord", "LCatBusiness", activity) + "Supplieruser="
				+ mData.Supplieruser + "&Title=" + encode(mData.Title) + "&Startdate=" + mData.Startdate
				+ "&Expiredate=" + mData.Expiredate + "&Amount=" + mData.Amount + "&Numtotal="
				+ mData.Numtotal + "&Min=" + mData.Min;
	}

	// 点发货
	public static String getfahuoUri(Context activity, String orderno, String shopuser) {
		// The fixed plat=Android pair comes first, so the order number follows after "&".
		return getURL_header("DeliverGoods", "LCatBusiness", activity) + "plat=Android" + "&Orderno="
				+ orderno + "&Shopuser=" + shopuser;
	}

	// 编辑优惠券
	public static String editCouponsData(Context activity, CreateCouponsData mData,
			String couponxpostrecordid) {
		// Same fields as createCouponsDetail, addressed by Couponxpostrecordid instead of
		// Supplieruser.
		return getURL_header("EditCouponxpostrecord", "LCatBusiness", activity) + "Couponxpostrecordid="
				+ couponxpostrecordid + "&Title=" + encode(mData.Title) + "&Amount=" + mData.Amount
				+ "&Expiredate=" + mData.Expiredate + "&Startdate=" + mData.Startdate + "&Min="
				+ mData.Min + "&Numtotal=" + mData.Numtotal;
	}

	// 版本更新
	public static String getBanUpdate(Context activity) {
		return getURL_header("Update", "LCatBusiness", activity) + "plat=Android";
	}

	// 取消订单
	public static String cancelOrder(Context activity, String orderno, String shopuser) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("CancelOrder", "LCatBusiness", activity) + "plat=Android" + "&Orderno="
				+ orderno + "&Shopuser=" + shopuser + "&username=" + username;
	}

	// 添加商品类别
	public static String addCategory(Context activity, AddCategoryData mData) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// The username comes from preferences here, while editCategory takes it as a parameter.
		return getURL_header("AddCategory", "LCatBusiness", activity) + "Name=" + encode(mData.Name)
				+ "&Parentcategoryid=" + mData.Parentcategoryid + "&Productuser=" + mData.Productuser
				+ "&Sort=" + mData.Sort + "&Isactived=" + mData.Isactived + "&username=" + username;
	}

	// 编辑商品类别
	public static String editCategory(Context activity, AddCategoryData mData, String username) {
		return getURL_header("EditCategory", "LCatBusiness", activity) + "Name=" + encode(mData.Name)
				+ "&Parentcategoryid=" + mData.Parentcategoryid + "&Categoryid=" + mData.Categoryid
				+ "&Sort=" + mData.Sort + "&Isactived=" + mData.Isactived + "&username=" + username;
	}

	// 商品分类，左侧大类列表：
	public static String getCatagory(Context activity, String shopuser) {
		return getURL_header("GetCategory", "LCatBusiness", activity) + "Shopuser=" + shopuser;
	}

	// 删除商品类别
	public static String deleteCategory(Context activity, String categoryid) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("DeleteCategory", "LCatBusiness", activity) + "id=" + categoryid
				+ "&Username=" + username;
	}

	// 上架下架
	public static String getDopublish(int ispublish, String id, Context activity) {
		// The int ispublish is concatenated as a decimal, so 1 gives "Ispublish=1".
		return getURL_header("DoPublish", "LCatBusiness", activity) + "Userproductid=" + id
				+ "&Ispublish=" + ispublish;
	}

	// 推荐非推荐
	public static String ishot(Context activity, String ishot, String pId) {
		return getURL_header("SetHot", "LCatBusiness", activity) + "Userproductid=" + pId + "&Ishot="
				+ ishot;
	}

	// 获取该商家下的退货退款列表：
	public static String GetRefundOrders(Context activity, String Pagesize, String Pageindex,
			String Status, String Shopuser) {
		return getURL_header("GetRefundOrders", "LCatBusiness", activity) + "Pagesize=" + Pagesize
				+ "&Pageindex=" + Pageindex + "&Status=" + Status + "&Shopuser=" + Shopuser;
	}
	
	/**
	 * 计算退款金额
	 */
	public static String GetCalcaluteRefundAmount(Context activity, String Refundorderno) {
		return getURL_header("CalcaluteRefundAmount", "LCatBusiness",activity) + "Refundorderno="
				+ Refundorderno;
	}
	
	/**
	 * 处理退货退款订单
	 */
	public static String GetDealtRefundOrder(Context activity, String Refundorderno,
			String Dealtstatus, String Dealtuser, String Refundamount, String Remark) {
		// The refund order number is sent under the key "Refundorder"; only Remark is encoded.
		return getURL_header("DealtRefundOrder", "LCatBusiness",activity) + "Dealtstatus="
				+ Dealtstatus + "&Dealtuser=" + Dealtuser + "&Refundamount=" + Refundamount
				+ "&Refundorder=" + Refundorderno + "&Remark=" + encode(Remark);
	}

	/**
	 * 更优惠券状态
	 */
	public static String engineIsadvanceCoupons(Context activity, String couponxpostrecordid,
			String isactived) {
		return getURL_header("ChangeActivedStatus", "LCatBusiness", activity) + "Couponxpostrecordid="
				+ couponxpostrecordid + "&Isactived=" + isactived;
	}

	/**
	 * 获取商品列表
	 */
	public static String getProductData(Context activity, String categoryid, String producType) {
		// The shop user is the stored loginName, and producType is sent under the key "Ispublic".
		String shopuser = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("GetProducts", "LCatBusiness", activity) + "Shopuser=" + shopuser
				+ "&Categoryid=" + categoryid + "&Ispublic=" + producType;
	}

	// 延迟发货
	public static String getDelaySendResult(CancelOrderActivity.DelayData data, Context activity) {
		// The DelayData fields are read directly; only detail is encoded, and it is sent as
		// Remark.
		return getURL_header("DelaySendGoods", "LCatBusiness", activity) + "Sendtime="
				+ data.sendtime + "&Sendtimerang=" + data.sendtimerang + "&Orderno=" + data.orderno
				+ "&Remark=" + encode(data.detail) + "&Username=" + data.username;
	}

	// 编辑商品价格
	public static String editProductDetail(Context activity, String pId, String salePrice,
			String costprice) {
		return getURL_header("UpdateProduct", "LCatBusiness", activity) + "Id=" + pId
				+ "&Saleprice=" + salePrice + "&Costprice=" + costprice;
	}

	/**
	 * 获取积分信息
	 */
	public static String getScoreInfo(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("ScoreInfo", "LCatBusiness", activity) + "Username=" + username;
	}

	// 商品换类别
	public static String updataCategroy(Context activity, String categoryId, String pId) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_header("UpdateProductCategory", "LCatBusiness", activity) + "Categoryid="
				+ categoryId + "&Id=" + pId + "&Username=" + username;
	}

	// 修改库存
	public static String getStoreChangeRequest(String id, String changeStore, Context activity) {
		return getURL_header("UpdataProductStock", "LCatBusiness", activity) + "id=" + id
				+ "&numtotalstock=" + changeStore;
	}

	/**
	 * web地址接口维护
	 */
	// 银行卡
	public static String moveInBank(Context activity, String username) {
		// Web pages take getURL_web's prefix and append their own pairs.
		return getURL_web("BankCards", activity) + "plat=Android" + "&appname=lanmao"
				+ "&username=" + username;
	}

	// 资金列表
	public static String getCapitalList(Context activity, String username) {
		return getURL_web("CapitalList", activity) + "username=" + username;
	}

	public static String getCreditorderlistfenxiang(Context activity, String username) {
		// Same shape as getCapitalList, differing only in the action name.
		return getURL_web("creditorderlistfenxiang", activity) + "username=" + username;
	}

	// 消息内容详情
	public static String getMesgeel(Context activity, String id) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// The notice id is appended before the stored username.
		return getURL_web("NoticeDetail", activity) + "id=" + id + "&username=" + username;
	}

	// 数据统计
	public static String getShuJuTongJi(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_web("Statistics", activity) + "username=" + username;
	}

	// 我的收益
	public static String getMyIncomeinfo(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// The action "yetixian" is passed exactly as written.
		return getURL_web("yetixian", activity) + "username=" + username;
	}

	// 搜索顾客
	public static String getCustomerSearch(Context activity, String keyword) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// The search keyword is encoded, so text the user types is safe to place in the query.
		return getURL_web("CustomerSearch", activity) + "keyword=" + encode(keyword) + "&username="
				+ username;
	}

	// 顾客列表
	public static String getCustomerList(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_web("CustomerList", activity) + "username=" + username;
	}

	// 查看全部退货订单：
	public static String webGetRefundOrders(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		return getURL_web("RefundOrderDetail", activity) + "username=" + username;
	}

	// 关于我们
	public static String getAboutUs(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// hasfooter is sent with an empty value.
		return getURL_web("LCatBusinessAboutUS", activity) + "username=" + username + "&hasfooter=";
	}

	// m站分享
	public static String getShareUrl(String username) {
		// Needs no Context: no identity, sign or version is added, and the username is appended
		// unencoded.
		return DOMAIN + "/LCat/PreRegister?plat=android&appname=lanmao&sharedUser=" + username;
	}

	/**
	 * 
	 * 商品详情 m站介绍
	 * 
	 */
	public static String getProductDetailUrl(String productId, Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		String sign2 = KeyUtil.getSign(username, activity);
		// Builds a direct product page URL with sign2 but without CID or POS_TAG; productId
		// becomes part of the path.
		return DOMAIN + "/Lcat/Product-" + productId
				+ "?appname=lanmao&plat=android&iszhanggui=1&username=" + username + "&sign2=" + sign2;

	}

	/**
	 * 从H5传入搜索char ~返回快递url
	 */
	public static String getKuaidiSearch(Context activity, String keyWords) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// Sends action "expressList" with the encoded keyword.
		return getURL_web("expressList", activity) + "keyword=" + encode(keyWords) + "&username="
				+ username;
	}

	// 快递管理
	public static String getKuaidiManager(Context activity) {
		String username = PreferencesUtils.getString(activity, "loginName");
		// Sends action "expresslist", which differs in case from getKuaidiSearch; the string
		// reaches the server exactly as written.
		return getURL_web("expresslist", activity) + "username=" + username;
	}
	/**
	 * 商务学堂
	 */
	public static String getInBusinessStudy(String messageId) {
		// Plain DOMAIN path with no prefix; the message id is appended unencoded.
		return DOMAIN + "/IM/NoticeDetail?id="+messageId;
	}
	
	/**
	 * 理财介绍
	 */
	public static String getMoneyBusiness() {
		// Fixed URL that depends on no stored state.
		return DOMAIN + "/LCatBusiness/FinanceIntroductions?appname=lanmao&plat=android";
	}
}
