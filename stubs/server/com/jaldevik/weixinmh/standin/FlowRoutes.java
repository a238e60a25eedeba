package com.jaldevik.weixinmh.standin;

import static com.jaldevik.weixinmh.standin.ExtensionRoutes.number;
import static com.jaldevik.weixinmh.standin.Routes.text;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's answers to the flow screens (推广中心, fun/flow) and the micro-shop (微小店,
 * fun/wxbusiness, fun/photochoose) (part of the stand-in server). All but the uploads are the old API
 * (signed GET, payload under "c").
 * <p>
 * Store: "spreadOffers" (the accounts offering ad slots: SO_FakeID, name, headImage, wxName, the three slot
 * prices SO_FirstAdPrice / SO_SecondAdPrice / SO_OtherAdPrice, SO_Browse, SO_ReadNum, SO_Fans, sign,
 * SO_TransactionNum, industryID and industry (one or more, joined by commas), introduce, hasWrite, writePrice, isDelete Y/N,
 * isAutoFinishSpread, addTime); an order to an offer goes to ExtensionRoutes' "spreadOrders" with its
 * sellerFakeID. "wsyProducts" (productID, fakeID of the shop, name, price, descript, status 1 on sale /
 * 2 off the shelf, saleNum, images[{seq, imageurl}], productLink), "wsyOrders" (OrderID, productID,
 * buyer name, mobile, address, productNum, price, total, remarks, createTime, status 1 to ship / 3
 * shipped, payState), and "wsyUploads" (each file an upload got: name, size, base64 data).
 */
final class FlowRoutes {

	private static final String SPREAD = "spread_TGspreadOrderAPI";
	private static final String PRODUCT = "wsy_WSYproductAPI";
	private static final String ORDER = "wsy_WSYorderAPI";
	private static final String[] SEQS = { "first", "second", "other" };
	private static final String[] SLOTS = { "SO_FirstAdPrice", "SO_SecondAdPrice", "SO_OtherAdPrice" };
	private static final String[] TITLES = { "头条", "第二条", "第三~八条" };

	private FlowRoutes() {
	}

	static void register(Routes routes) {
		// 推广平台首页（FlowMainActivity，getStrOperationJson 读 c.data）：本人信息、广告、上架中的流量主
		// hasAppear：1 未入驻，0 已上架，2 已下架（右上按钮重新上架）
		legacy(routes, SPREAD, "getSpreadOfferIndexList", p -> {
			String fakeID = text(p.get("fakeID"));
			Map<String, Object> user = find("spreadUsers", "fakeID", fakeID);
			Map<String, Object> mine = find("spreadOffers", "SO_FakeID", fakeID);
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("phone", user == null ? "" : text(user.get("spreadPhone")));
			info.put("name", user == null ? "" : text(user.get("spreadName")));
			info.put("hasAppear", mine == null ? "1" : "Y".equals(mine.get("isDelete")) ? "2" : "0");
			info.put("redPoint", "N");
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("info", info);
			data.put("adList", StandInServer.items("spreadAds"));
			data.put("list", page(listed(null, "", ""), 1, 10));
			return Collections.singletonMap("data", data);
		});

		// 推广中心（FlowInformationActivity）：账号、余额、是否入驻、已接（接单与投给我的计划）/已投的订单数
		legacy(routes, SPREAD, "getExtensionCenterInfo", p -> {
			String fakeID = text(p.get("fakeID"));
			Map<String, Object> account = find("mpAccounts", "fakeId", fakeID);
			Map<String, Object> user = find("spreadUsers", "fakeID", fakeID);
			int accepted = 0;
			int issued = 0;
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				accepted += fakeID.equals(text(order.get("sellerFakeID"))) ? 1 : 0;
				issued += fakeID.equals(text(order.get("fakeID"))) ? 1 : 0;
			}
			for (Map<String, Object> accept : StandInServer.items("spreadAccepts")) {
				accepted += fakeID.equals(text(accept.get("fakeID"))) ? 1 : 0;
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("headImage", account == null ? "" : "http://m2.appserver.example/head/" + fakeID + ".png");
			data.put("name", account == null ? "" : text(account.get("nickname")));
			data.put("balance", user == null ? "0" : text(user.get("balance")));
			data.put("hasSpreadOffer", find("spreadOffers", "SO_FakeID", fakeID) == null ? "N" : "Y");
			data.put("acceptNum", accepted);
			data.put("issueNum", issued);
			data.put("acceptNumIsNew", "0");
			data.put("issueNumIsNew", "0");
			return Collections.singletonMap("data", data);
		});

		// 流量主详情（FlowDetailActivity、FlowInfoAddDetailAcitivity、ExtensionInfoAddActivity，getStrMap 读 c.data）
		legacy(routes, SPREAD, "flowMasterInfo", p -> {
			Map<String, Object> offer = find("spreadOffers", "SO_FakeID", text(p.get("SO_FakeID")));
			if (offer == null) {
				return new Routes.Failure(-1, "未入驻推广平台");
			}
			List<Object> priceList = new ArrayList<Object>();
			for (int i = 0; i < SEQS.length; i++) {
				String price = text(offer.get(SLOTS[i]));
				if (number(price) > 0) {
					Map<String, Object> plan = new LinkedHashMap<String, Object>();
					plan.put("seq", SEQS[i]);
					plan.put("title", TITLES[i] + " ¥" + price);
					plan.put("price", price);
					priceList.add(plan);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("fakeID", text(offer.get("SO_FakeID")));
			for (String key : new String[] { "name", "wxName", "industryID", "industry", "introduce", "hasWrite",
					"writePrice", "isDelete", "isAutoFinishSpread" }) {
				data.put(key, text(offer.get(key)));
			}
			data.put("headimage", text(offer.get("headImage")));
			data.put("fans", text(offer.get("SO_Fans")));
			data.put("read", text(offer.get("SO_ReadNum")));
			data.put("browseNum", text(offer.get("SO_Browse")));
			data.put("transactionNum", text(offer.get("SO_TransactionNum")));
			data.put("priceList", priceList);
			return Collections.singletonMap("data", data);
		});

		// 下架/重新上架（isDelete Y/N），或入驻与修改报价（ExtensionInfoAddActivity 的表单）；读 c.data ≥ 1
		legacy(routes, SPREAD, "editSpreadOffer", p -> {
			String fakeID = text(p.get("fakeID"));
			Map<String, Object> offer = find("spreadOffers", "SO_FakeID", fakeID);
			if (!p.containsKey("firstAdPrice")) {
				if (offer == null || !("Y".equals(p.get("isDelete")) || "N".equals(p.get("isDelete")))) {
					return new Routes.Failure(-1, "未入驻推广平台");
				}
				offer.put("isDelete", p.get("isDelete"));
				offer.put("isAutoFinishSpread", "N");
				return Collections.singletonMap("data", "1");
			}
			Map<String, Object> account = find("mpAccounts", "fakeId", fakeID);
			List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
			for (String id : text(p.get("industry")).split(",")) { // the picker's choices (up to 3), joined by commas
				Map<String, Object> trade = find("peerTrades", "industryID", id.trim());
				if (trade == null) {
					ids.clear();
					break;
				}
				ids.add(text(trade.get("industryID")));
				names.add(text(trade.get("industry")));
			}
			long first = number(p.get("firstAdPrice")), second = number(p.get("secondAdPrice")), other = number(p.get("otherAdPrice"));
			if (account == null || ids.isEmpty() || first + second + other <= 0
					|| text(p.get("userName")).isEmpty() || text(p.get("userMobile")).isEmpty()) {
				return new Routes.Failure(-1, "报价信息不完整");
			}
			if (offer == null) {
				offer = new LinkedHashMap<String, Object>();
				offer.put("SO_FakeID", fakeID);
				offer.put("name", text(account.get("nickname")));
				offer.put("wxName", text(account.get("alias")));
				offer.put("headImage", "http://m2.appserver.example/head/" + fakeID + ".png");
				offer.put("introduce", text(account.get("intro")));
				offer.put("SO_Fans", text(account.get("fans")));
				for (String key : new String[] { "SO_Browse", "SO_ReadNum", "SO_TransactionNum" }) {
					offer.put(key, "0");
				}
				offer.put("sign", "1");
				offer.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
				StandInServer.items("spreadOffers").add(offer);
			}
			offer.put("SO_FirstAdPrice", String.valueOf(first));
			offer.put("SO_SecondAdPrice", String.valueOf(second));
			offer.put("SO_OtherAdPrice", String.valueOf(other));
			offer.put("hasWrite", "Y".equals(p.get("isProvideCompose")) ? "Y" : "N");
			offer.put("writePrice", String.valueOf(number(p.get("composePrice"))));
			offer.put("industryID", String.join(",", ids));
			offer.put("industry", String.join(",", names));
			offer.put("isDelete", "N");
			offer.put("isAutoFinishSpread", "N");
			Map<String, Object> user = find("spreadUsers", "fakeID", fakeID);
			if (user != null) {
				user.put("spreadName", text(p.get("userName")));
				user.put("spreadPhone", text(p.get("userMobile")));
			}
			return Collections.singletonMap("data", "1");
		});

		// 选择公众号（FlowChooseActivity、FlowChooseSearchActivity，getJsonList 读 c.data）：排序、筛选、搜索、分页
		legacy(routes, SPREAD, "getSpreadOfferList", p -> {
			Object param = p.get("searchParam");
			@SuppressWarnings("unchecked")
			Map<String, Object> search = param instanceof Map ? (Map<String, Object>) param : new LinkedHashMap<String, Object>();
			List<Map<String, Object>> offers = listed(search, text(p.get("sortField")), text(p.get("sequence")));
			return Collections.singletonMap("data", page(offers, number(p.get("nowPage")), number(p.get("perPage"))));
		});

		// 加入计划（FlowDetailActivity，带 sellerFakeID，getStrOperationJson 读 c.data.result）；
		// 其余的下单仍由 ExtensionRoutes 回答
		Routes.Action publish = routes.handler(SPREAD, "addSpreadForAPP");
		routes.action(SPREAD, "addSpreadForAPP", (request, p) -> {
			if (!p.containsKey("sellerFakeID") && publish != null) {
				return publish.run(request, p);
			}
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			String fakeID = text(p.get("fakeID"));
			Map<String, Object> offer = find("spreadOffers", "SO_FakeID", text(p.get("sellerFakeID")));
			if (fakeID.isEmpty() || offer == null || !"N".equals(offer.get("isDelete")) || fakeID.equals(offer.get("SO_FakeID"))) {
				return new Routes.Failure(-1, "该公众号不可加入计划");
			}
			if (text(p.get("name")).isEmpty() || text(p.get("phone")).isEmpty()) {
				return new Routes.Failure(-1, "请填写联系人和手机号");
			}
			int slot = java.util.Arrays.asList(SEQS).indexOf(text(p.get("requestPosition")));
			long money = number(p.get("money"));
			long write = "Y".equals(p.get("hasWrite")) ? number(offer.get("writePrice")) : 0;
			if (slot < 0 || money <= 0 || money != number(offer.get(SLOTS[slot]))
					|| write != number(p.get("writePrice")) || ("Y".equals(p.get("hasWrite")) && !"Y".equals(offer.get("hasWrite")))) {
				return new Routes.Failure(-1, "订单金额有误");
			}
			long sid = 100000;
			for (Map<String, Object> order : StandInServer.items("spreadOrders")) {
				sid = Math.max(sid, number(order.get("sid")));
			}
			long now = System.currentTimeMillis() / 1000;
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("sid", String.valueOf(sid + 1));
			order.put("fakeID", fakeID);
			order.put("sellerFakeID", text(offer.get("SO_FakeID")));
			order.put("name", text(offer.get("name")));
			order.put("title", TITLES[slot]);
			for (String key : new String[] { "requestPosition", "hasWrite", "spreadTime", "phone", "system" }) {
				order.put(key, text(p.get(key)));
			}
			order.put("money", String.valueOf(money));
			order.put("writePrice", String.valueOf(write));
			order.put("price", String.valueOf(money + write));
			order.put("addTime", String.valueOf(now));
			order.put("createTime", String.valueOf(now));
			order.put("isPay", "N");
			order.put("hasOtherAccept", "N");
			order.put("orderType", "2");
			order.put("orderStatus", "0");
			order.put("isNew", "0");
			order.put("newStatusContent", "待支付");
			StandInServer.items("spreadOrders").add(order);
			Map<String, Object> user = find("spreadUsers", "fakeID", fakeID);
			if (user != null) {
				user.put("spreadName", text(p.get("name")));
				user.put("spreadPhone", text(p.get("phone")));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("result", order.get("sid"));
			data.put("addTime", order.get("addTime"));
			return new Routes.Legacy(Collections.singletonMap("data", data));
		});

		// 微小店商品列表（WXBusinessSell/OutFragment，读 c.d.data）：status 1 在售，2 已下架
		legacy(routes, PRODUCT, "getProductList", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> product : StandInServer.items("wsyProducts")) {
				if (text(p.get("fakeID")).equals(product.get("fakeID")) && text(p.get("status")).equals(text(product.get("status")))) {
					rows.add(row(product));
				}
			}
			return Collections.singletonMap("d", Collections.singletonMap("data", page(rows, number(p.get("nowPage")), number(p.get("perPage")))));
		});
		// 上架/下架（status 1/2）
		legacy(routes, PRODUCT, "undercarProduct", p -> {
			Map<String, Object> product = product(p);
			if (product == null || !("1".equals(p.get("status")) || "2".equals(p.get("status")))) {
				return new Routes.Failure(-1, "商品不存在");
			}
			product.put("status", p.get("status"));
			return Collections.singletonMap("data", "1");
		});
		// 编辑商品（WXBusinessEditActivity，jsonMap 读 c.d.data）
		legacy(routes, PRODUCT, "getProductByID", p -> {
			Map<String, Object> product = product(p);
			if (product == null) {
				return new Routes.Failure(-1, "商品不存在");
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("name", product.get("name"));
			data.put("price", product.get("price"));
			data.put("descript", product.get("descript"));
			data.put("imageAll", images(product));
			return Collections.singletonMap("d", Collections.singletonMap("data", data));
		});
		// 拖动换图（firstSeq、secondSeq 两图对调）与删图
		legacy(routes, PRODUCT, "changeProductImg", p -> {
			List<Map<String, Object>> images = product(p) == null ? null : images(product(p));
			Map<String, Object> a = images == null ? null : find(images, "seq", text(p.get("firstSeq")));
			Map<String, Object> b = images == null ? null : find(images, "seq", text(p.get("secondSeq")));
			if (a == null || b == null) {
				return new Routes.Failure(-1, "图片不存在");
			}
			Collections.swap(images, images.indexOf(a), images.indexOf(b));
			return Collections.singletonMap("data", "1");
		});
		legacy(routes, PRODUCT, "deleteProductImg", p -> {
			List<Map<String, Object>> images = product(p) == null ? null : images(product(p));
			Map<String, Object> image = images == null ? null : find(images, "seq", text(p.get("seq")));
			if (image == null) {
				return new Routes.Failure(-1, "图片不存在");
			}
			images.remove(image);
			return Collections.singletonMap("data", "1");
		});
		// 新增商品与保存编辑（AsyncHttpFileTools：multipart 的 t、a、p 与图片 image<N>.<ext>）：图片存入 wsyUploads
		routes.action(PRODUCT, "addProduct", (request, p) -> {
			if (find("mpAccounts", "fakeId", text(p.get("fakeID"))) == null) {
				return new Routes.Failure(-1, "请先登录");
			}
			Map<String, Object> product = new LinkedHashMap<String, Object>();
			product.put("productID", "p" + (2000 + StandInServer.items("wsyProducts").size() + 1));
			product.put("fakeID", text(p.get("fakeID")));
			product.put("status", "1");
			product.put("saleNum", "0");
			product.put("images", new ArrayList<Object>());
			product.put("productLink", "http://m2.appserver.example/shop/product.php?id=" + product.get("productID"));
			Object refused = save(product, request, p);
			if (refused == null) {
				StandInServer.items("wsyProducts").add(product);
			}
			return refused != null ? refused : Collections.singletonMap("productID", product.get("productID"));
		});
		routes.action(PRODUCT, "editProduct", (request, p) -> {
			Map<String, Object> product = product(p);
			if (product == null) {
				return new Routes.Failure(-1, "商品不存在");
			}
			Object refused = save(product, request, p);
			return refused != null ? refused : Collections.singletonMap("productID", product.get("productID"));
		});

		// 商品的待发货订单（WXBusinessShipedFragment，读 c.d.data 与 totalList）与发货（status 3）
		legacy(routes, ORDER, "getSellerOrderList", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : StandInServer.items("wsyOrders")) {
				Map<String, Object> product = find("wsyProducts", "productID", text(order.get("productID")));
				if (product != null && text(p.get("fakeID")).equals(product.get("fakeID"))
						&& (text(p.get("productID")).isEmpty() || text(p.get("productID")).equals(product.get("productID")))
						&& text(p.get("status")).equals(text(order.get("status")))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(order);
					row.put("status", order.get("payState"));
					row.put("productName", product.get("name"));
					row.put("image1", row(product).get("image1"));
					rows.add(row);
				}
			}
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("data", page(rows, number(p.get("nowPage")), number(p.get("perPage"))));
			d.put("totalList", rows.size());
			return Collections.singletonMap("d", d);
		});
		legacy(routes, ORDER, "changeOrderStatus", p -> {
			Map<String, Object> order = find("wsyOrders", "OrderID", text(p.get("orderID")));
			Map<String, Object> product = order == null ? null : find("wsyProducts", "productID", text(order.get("productID")));
			if (product == null || !text(p.get("fakeID")).equals(product.get("fakeID")) || !"3".equals(p.get("status"))
					|| !"1".equals(text(order.get("status")))) {
				return new Routes.Failure(-1, "订单不可发货");
			}
			order.put("status", "3");
			return Collections.singletonMap("data", "1");
		});
	}

	/** An old-API action: signed, its payload under "c". */
	private static void legacy(Routes routes, String controller, String action, java.util.function.Function<Map<String, Object>, Object> body) {
		routes.action(controller, action, (request, p) -> {
			if (!Routes.signed(request)) {
				return new Routes.Failure(-2, "签名错误");
			}
			Object c = body.apply(p);
			return c instanceof Routes.Failure ? c : new Routes.Legacy(c);
		});
	}

	/** The listed offers matching the search (industry ids, price and fans ranges, text), sorted. */
	private static List<Map<String, Object>> listed(Map<String, Object> search, String sortField, String sequence) {
		List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> offer : StandInServer.items("spreadOffers")) {
			if (!"N".equals(offer.get("isDelete"))) {
				continue;
			}
			if (search != null) {
				String industry = text(search.get("industry"));
				String text = text(search.get("searchText"));
				boolean trade = industry.isEmpty();
				for (String id : text(offer.get("industryID")).split(",")) { // any of the offer's industries
					trade |= ("," + industry + ",").contains("," + id + ",");
				}
				if (!trade || !inRange(text(search.get("firstAdPrice")), number(offer.get("SO_FirstAdPrice")))
						|| !inRange(text(search.get("fans")), number(offer.get("SO_Fans")))
						|| !text.isEmpty() && !(text(offer.get("name")) + text(offer.get("wxName"))).contains(text)) {
					continue;
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(offer);
			row.put("image", offer.get("headImage"));
			row.put("price", offer.get(number(offer.get("SO_FirstAdPrice")) > 0 ? "SO_FirstAdPrice"
					: number(offer.get("SO_SecondAdPrice")) > 0 ? "SO_SecondAdPrice" : "SO_OtherAdPrice"));
			row.put("invite", "粉丝 " + text(offer.get("SO_Fans")) + " · " + text(offer.get("industry")));
			row.put("createTime", text(offer.get("addTime")));
			offers.add(row);
		}
		String key = sortField.isEmpty() ? "addTime" : sortField;
		Comparator<Map<String, Object>> order = Comparator.comparingLong(o -> number(o.get(key)));
		offers.sort("asc".equals(sequence) ? order : order.reversed());
		return offers;
	}

	/** A range "a-b" (empty or 全部: any) holding the value. */
	private static boolean inRange(String range, long value) {
		String[] ends = range.split("-");
		if (ends.length != 2) {
			return true;
		}
		return value >= number(ends[0]) && value <= number(ends[1]);
	}

	/** The shop's product named by the request (fakeID and productID). */
	private static Map<String, Object> product(Map<String, Object> p) {
		Map<String, Object> product = find("wsyProducts", "productID", text(p.get("productID")));
		return product != null && text(p.get("fakeID")).equals(product.get("fakeID")) ? product : null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> images(Map<String, Object> product) {
		return (List<Map<String, Object>>) product.get("images");
	}

	/** A product as the lists show it: its first image and its orders still to ship. */
	private static Map<String, Object> row(Map<String, Object> product) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(product);
		row.remove("images");
		row.put("image1", images(product).isEmpty() ? "" : images(product).get(0).get("imageurl"));
		int open = 0;
		for (Map<String, Object> order : StandInServer.items("wsyOrders")) {
			open += product.get("productID").equals(order.get("productID")) && "1".equals(text(order.get("status"))) ? 1 : 0;
		}
		row.put("unFinishOrder", String.valueOf(open));
		return row;
	}

	/** Name, price and description from p, the uploaded images (image<N>.<ext>, in N order) appended. */
	private static Object save(Map<String, Object> product, StandInServer.Request request, Map<String, Object> p) {
		if (text(p.get("name")).trim().isEmpty() || text(p.get("descript")).trim().isEmpty() || !text(p.get("price")).matches("\\d+(\\.\\d+)?")) {
			return new Routes.Failure(-1, "请填写商品名称、价格和描述");
		}
		product.put("name", text(p.get("name")));
		product.put("price", text(p.get("price")));
		product.put("descript", text(p.get("descript")));
		TreeMap<Long, String> files = new TreeMap<Long, String>();
		for (String name : request.files.keySet()) {
			files.put(number(name.replaceAll("\\D", "")), name);
		}
		for (String name : files.values()) {
			byte[] data = request.files.get(name);
			String stored = "u" + (StandInServer.items("wsyUploads").size() + 1) + name.substring(name.lastIndexOf('.'));
			Map<String, Object> upload = new LinkedHashMap<String, Object>();
			upload.put("name", stored);
			upload.put("productID", product.get("productID"));
			upload.put("size", data.length);
			upload.put("data", Base64.getEncoder().encodeToString(data));
			StandInServer.items("wsyUploads").add(upload);
			long seq = 0;
			for (Map<String, Object> image : images(product)) {
				seq = Math.max(seq, number(image.get("seq")));
			}
			Map<String, Object> image = new LinkedHashMap<String, Object>();
			image.put("seq", String.valueOf(seq + 1));
			image.put("imageurl", "http://m2.appserver.example/upload/" + stored);
			images(product).add(image);
		}
		return null;
	}

	private static <T> List<T> page(List<T> all, long page, long size) {
		size = size <= 0 ? 10 : size;
		int from = (int) ((Math.max(page, 1) - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), from + size)));
	}

	private static Map<String, Object> find(String collection, String key, String value) {
		return find(StandInServer.items(collection), key, value);
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (value.equals(text(item.get(key)))) {
				return item;
			}
		}
		return null;
	}
}
