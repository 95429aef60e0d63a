// Part of the shop API replacement (see ShopServer): one request's action, done on the state.
package com.example.lazycatbusiness.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class Actions {
	private final JsonObject state;
	private final Map<String, String> p;

	Actions(JsonObject state, Map<String, String> p) {
		this.state = state;
		this.p = p;
	}

	JsonObject run(String action) {
		switch (String.valueOf(action)) {
		case "Update":
			return update();
		case "Login":
			return login();
		case "SignOut":
			return signedIn() ? ok() : fail("用户未登录");
		case "GetProducts":
			return products();
		case "DoPublish":
			return set(product(p.get("Userproductid")), "ispublic", p.get("Ispublish"));
		case "SetHot":
			return set(product(p.get("Userproductid")), "ishot", p.get("Ishot"));
		case "UpdateProduct":
			return set(product(p.get("Id")), "saleprice", p.get("Saleprice"), "costprice", p.get("Costprice"));
		case "UpdataProductStock":
			return stock();
		case "GetCategory":
			JsonObject tree = ok();
			tree.add("categories", state.get("categories"));
			return tree;
		case "AddCategory":
			return saveCategory(new JsonObject());
		case "EditCategory":
			return saveCategory(category(p.get("Categoryid")));
		case "DeleteCategory":
			JsonObject gone = category(p.get("id"));
			return gone == null ? fail("分类不存在") : ok(parentList(gone).remove(gone));
		case "UpdateProductCategory":
			JsonObject chosen = category(p.get("Categoryid"));
			return chosen == null ? fail("分类不存在")
					: set(product(p.get("Id")), "categoryid", p.get("Categoryid"), "categoryname",
							chosen.get("categoryname").getAsString());
		case "GetOrdersBySupplierUser":
			return orders();
		case "DeliverGoods":
			return moveOrder("2");
		case "CancelOrder":
			return moveOrder("4", "remark", p.get("remark"));
		case "DelaySendGoods":
			return moveOrder("1", "sendtime", p.get("Sendtime") + " " + p.get("Sendtimerang"),
					"remark", p.get("Remark"));
		case "GetRefundOrders":
			JsonArray refunds = new JsonArray();
			for (JsonElement e : state.getAsJsonArray("refunds")) {
				if (e.getAsJsonObject().get("status").getAsString().equals(p.get("Status"))) {
					refunds.add(e);
				}
			}
			return page(refunds, "refunds");
		case "CalcaluteRefundAmount":
			return refundAmount();
		case "DealtRefundOrder":
			JsonObject refund = find("refunds", "refundorderno", p.get("Refundorder"));
			if (refund == null || !refund.get("status").getAsString().equals("1")) {
				return fail("该退货申请已处理");
			}
			return set(refund, "status", "2", "dealtstatus", p.get("Dealtstatus"), "refundamount",
					p.get("Refundamount"), "dealtuser", p.get("Dealtuser"), "remark", p.get("Remark"));
		case "GetCouponXList":
			JsonArray coupons = new JsonArray();
			for (JsonElement e : state.getAsJsonArray("coupons")) {
				if (couponStatus(e.getAsJsonObject()).equals(p.get("Status"))) {
					coupons.add(e);
				}
			}
			return page(coupons, "coupons");
		case "AddCouponxpostrecord":
			JsonObject added = new JsonObject();
			added.addProperty("couponxpostrecordid", "q" + System.nanoTime());
			added.addProperty("isactived", "1");
			state.getAsJsonArray("coupons").add(added);
			return saveCoupon(added);
		case "EditCouponxpostrecord":
			return saveCoupon(find("coupons", "couponxpostrecordid", p.get("Couponxpostrecordid")));
		case "ChangeActivedStatus":
			return set(find("coupons", "couponxpostrecordid", p.get("Couponxpostrecordid")), "isactived", p.get("Isactived"));
		case "SetShopInfo":
			return set(info(), "shopname", p.get("Shopname"), "mobile", p.get("Mobile"), "contacter", p.get("Contact"),
					"shopnote", p.get("Shopnote"), "shortintroduce", p.get("Shortintroduce"));
		case "UpLoadAndUpdateShopLogo":
			if (info() == null || !p.containsKey("upload")) {
				return fail("上传失败");
			}
			String file = "logo-" + System.nanoTime() + ".jpg";
			state.getAsJsonObject("files").addProperty(file, p.get("upload"));
			JsonObject logo = set(info(), "shoplogo", "http://m.app.example/files/" + file);
			logo.addProperty("imgUrl", "http://m.app.example/files/" + file);
			return logo;
		case "UpdateServerAmount":
			return set(info(), "minSentamount", p.get("Minsentamount"), "serveramount", p.get("Serveramount"));
		case "UpdateShopOpeningTime":
			return set(info(), "openingstart", p.get("Openingstart"), "openingend", p.get("Openingend"));
		case "ScoreInfo":
			JsonObject score = info() == null ? fail("用户不存在") : ok();
			score.add("scoreinfo", shop().get("scoreinfo"));
			return score;
		case "GetNoticeList":
			JsonArray notices = new JsonArray();
			for (JsonElement e : state.getAsJsonArray("notices")) {
				JsonObject n = e.getAsJsonObject();
				if (n.get("noticetype").getAsString().equals(p.get("Noticetype"))
						&& n.get("title").getAsString().contains(p.getOrDefault("Keyword", ""))) {
					notices.add(n);
				}
			}
			return page(notices, "notices");
		default:
			return fail("未知的操作: " + action);
		}
	}

	private JsonObject update() {
		JsonObject android = state.getAsJsonObject("update").deepCopy();
		android.addProperty("url", "http://m.app.example/files/" + android.remove("file").getAsString());
		JsonObject reply = ok();
		reply.add("android", android);
		return reply;
	}

	private JsonObject shop() {
		return state.getAsJsonObject("shop");
	}

	/** The shop's profile when the request's Username is the shop's, else null. */
	private JsonObject info() {
		JsonObject info = shop().getAsJsonObject("shopinfo");
		return info.get("username").getAsString().equals(p.get("Username")) ? info : null;
	}

	private boolean signedIn() {
		return shop().getAsJsonObject("shopinfo").get("username").getAsString().equals(p.get("username"));
	}

	private JsonObject login() {
		if (!signedIn() || !shop().get("password").getAsString().equals(p.get("password"))) {
			return fail("用户名或密码错误");
		}
		JsonObject reply = ok();
		reply.add("shopinfo", shop().get("shopinfo"));
		reply.add("scoreinfo", shop().get("scoreinfo"));
		return reply;
	}

	/** Finds the item of the array under key whose field idKey equals id, or null. */
	JsonObject find(String key, String idKey, String id) {
		for (JsonElement e : state.getAsJsonArray(key)) {
			if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject product(String id) {
		return find("products", "userproductid", id);
	}

	/** Sets fields of an item (field, value, ...); answers ok, or a failure when it is missing. */
	static JsonObject set(JsonObject item, String... fieldValues) {
		if (item == null) {
			return fail("不存在");
		}
		for (int i = 0; i < fieldValues.length; i += 2) {
			item.addProperty(fieldValues[i], fieldValues[i + 1]);
		}
		return ok();
	}

	private JsonObject products() {
		JsonArray list = new JsonArray();
		String category = p.getOrDefault("Categoryid", "");
		for (JsonElement e : state.getAsJsonArray("products")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("ispublic").getAsString().equals(p.get("Ispublic"))
					&& (category.isEmpty() || o.get("categoryid").getAsString().equals(category))) {
				list.add(o);
			}
		}
		return page(list, "products");
	}

	private JsonObject stock() {
		JsonObject product = product(p.get("id"));
		if (product == null) {
			return fail("不存在");
		}
		int total = product.get("numtotalstock").getAsInt() + Integer.parseInt(p.get("numtotalstock"));
		if (total < 0) {
			return fail("库存不足");
		}
		product.addProperty("numtotalstock", String.valueOf(total));
		return ok();
	}

	/** Every category, parents first then their children. */
	private Iterable<JsonObject> categories() {
		java.util.List<JsonObject> all = new java.util.ArrayList<JsonObject>();
		for (JsonElement parent : state.getAsJsonArray("categories")) {
			all.add(parent.getAsJsonObject());
			for (JsonElement child : parent.getAsJsonObject().getAsJsonArray("childrencategory")) {
				all.add(child.getAsJsonObject());
			}
		}
		return all;
	}

	private JsonObject category(String id) {
		for (JsonObject c : categories()) {
			if (c.get("categoryid").getAsString().equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** The array that holds a category: the top level, or its parent's children. */
	private JsonArray parentList(JsonObject category) {
		for (JsonObject c : categories()) {
			if (c.has("childrencategory") && c.getAsJsonArray("childrencategory").contains(category)) {
				return c.getAsJsonArray("childrencategory");
			}
		}
		return state.getAsJsonArray("categories");
	}

	/** Adds a new category or edits one, under the parent that Parentcategoryid names. */
	private JsonObject saveCategory(JsonObject c) {
		if (c == null || p.getOrDefault("Name", "").isEmpty()) {
			return fail("分类名称不能为空");
		}
		String parentId = p.getOrDefault("Parentcategoryid", "");
		JsonObject parent = parentId.isEmpty() ? null : category(parentId);
		if (!parentId.isEmpty() && (parent == null || !parent.has("childrencategory"))) {
			return fail("上级分类不存在");
		}
		if (c.has("categoryid")) {
			parentList(c).remove(c);
		} else {
			c.addProperty("categoryid", "c" + System.nanoTime());
			if (parent == null) {
				c.add("childrencategory", new JsonArray());
			}
		}
		set(c, "categoryname", p.get("Name"), "sort", p.getOrDefault("Sort", ""), "isactived", p.get("Isactived"));
		(parent == null ? state.getAsJsonArray("categories") : parent.getAsJsonArray("childrencategory")).add(c);
		return ok();
	}

	private JsonObject orders() {
		JsonArray list = new JsonArray();
		String status = p.getOrDefault("Orderstatus", "");
		String keywords = p.getOrDefault("Keywords", "");
		for (JsonElement e : state.getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if ((status.isEmpty() || o.get("orderstatus").getAsString().equals(status))
					&& (o.get("orderno").getAsString().contains(keywords) || o.get("receiver").getAsString().contains(keywords)
							|| o.get("mobile").getAsString().contains(keywords))) {
				list.add(o);
			}
		}
		return page(list, "orders");
	}

	/** Changes an order that is still to deliver ("1"); any other order is refused. */
	private JsonObject moveOrder(String status, String... more) {
		JsonObject order = find("orders", "orderno", p.get("Orderno"));
		if (order == null || !order.get("orderstatus").getAsString().equals("1")) {
			return fail("该订单当前状态不能进行此操作");
		}
		set(order, more);
		order.addProperty("orderstatus", status);
		return ok();
	}

	/** The price of the refunded items of the request. */
	private JsonObject refundAmount() {
		JsonObject refund = find("refunds", "refundorderno", p.get("Refundorderno"));
		if (refund == null) {
			return fail("该退货申请不存在");
		}
		java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
		for (JsonElement e : refund.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			amount = amount.add(item.get("price").getAsBigDecimal().multiply(item.get("num").getAsBigDecimal()));
		}
		JsonObject reply = ok();
		reply.addProperty("refundamount", amount.toPlainString());
		return reply;
	}

	/** "1" not started, "3" running, "4" ended, from the coupon's dates and today. */
	private static String couponStatus(JsonObject coupon) {
		String today = java.time.LocalDate.now().toString();
		return today.compareTo(coupon.get("startdate").getAsString()) < 0 ? "1"
				: today.compareTo(coupon.get("expiredate").getAsString()) > 0 ? "4" : "3";
	}

	private JsonObject saveCoupon(JsonObject coupon) {
		return set(coupon, "title", p.get("Title"), "amount", p.get("Amount"), "min", p.get("Min"), "numtotal",
				p.get("Numtotal"), "startdate", p.get("Startdate"), "expiredate", p.get("Expiredate"));
	}

	private static JsonObject ok(boolean done) {
		return done ? ok() : fail("操作失败");
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("s", true);
		o.addProperty("m", "");
		return o;
	}

	static JsonObject fail(String m) {
		JsonObject o = new JsonObject();
		o.addProperty("s", false);
		o.addProperty("m", m);
		return o;
	}

	/** Answers page Pageindex (from 1) of Pagesize items under key, with currentpage and totalpage. */
	JsonObject page(JsonArray items, String key) {
		int size = Integer.parseInt(p.getOrDefault("Pagesize", "10"));
		int index = Integer.parseInt(p.getOrDefault("Pageindex", "1"));
		JsonArray page = new JsonArray();
		for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) {
			page.add(items.get(i));
		}
		JsonObject reply = ok();
		reply.add(key, page);
		reply.addProperty("currentpage", String.valueOf(index));
		reply.addProperty("totalpage", String.valueOf(Math.max(1, (items.size() + size - 1) / size)));
		return reply;
	}

	/** The bytes of the file part of a multipart body. */
	static byte[] filePart(byte[] body, String contentType) {
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
				.getBytes(StandardCharsets.UTF_8);
		int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), indexOf(body, "filename=".getBytes(StandardCharsets.UTF_8), 0)) + 4;
		int end = indexOf(body, boundary, start) - 2;
		return Arrays.copyOfRange(body, start, end);
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
