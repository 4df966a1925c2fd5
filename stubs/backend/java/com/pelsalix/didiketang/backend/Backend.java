/*
 * Stand-in for the app's backend (the SOAP service and its pages), written for the tests and the start; not the real server.
 */
package com.pelsalix.didiketang.backend;

import static com.pelsalix.didiketang.backend.Store.array;
import static com.pelsalix.didiketang.backend.Store.empty;
import static com.pelsalix.didiketang.backend.Store.find;
import static com.pelsalix.didiketang.backend.Store.num;
import static com.pelsalix.didiketang.backend.Store.readAll;
import static com.pelsalix.didiketang.backend.Store.s;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The SOAP service (one POST path, one method per call, one JSON string argument, one string
 * result), the files behind the URLs it hands out, and the WebView pages.
 * Backend b = Backend.start(); ... b.url() ... b.stop();
 */
public class Backend {

	static final String SOAP_PATH = "/Plugins/Misc.WebServices/Remote/NopService.svc";
	static final String NS = "Nop.Plugin.Misc.WebServices";
	static final String SHARE_TIME = "yyyy/MM/dd hh:mm:ss aa";
	static final String NOT_LOGGED_IN = "登录已失效，请重新登录";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final String base;

	private Backend(HttpServer server, ExecutorService pool, Store store) {
		this.server = server;
		this.pool = pool;
		this.store = store;
		this.base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Binds 127.0.0.1 on a free port and starts serving. */
	public static Backend start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		ExecutorService pool = Executors.newCachedThreadPool();
		final Backend backend = new Backend(server, pool, new Store());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				backend.handle(ex);
			}
		});
		server.setExecutor(pool);
		server.start();
		return backend;
	}

	public String url() {
		return base;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** Publishes a client version; "1.0" (the app's versionName) is the seeded one. */
	public void setClientVersion(String version) {
		store.setClientVersion(version);
	}

	public static void main(String[] args) throws IOException {
		Backend b = start();
		System.out.println(b.url());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && SOAP_PATH.equalsIgnoreCase(path)) {
				soap(ex);
			} else if (path.startsWith("/files/")) {
				file(ex, path.substring("/files/".length()));
			} else {
				page(ex, path);
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody())));
		Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstChild(body);
		String method = call != null ? call.getLocalName() : "";
		Element arg = firstChild(call);
		JsonObject params = new JsonObject();
		if (arg != null && !"true".equals(arg.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
			String text = arg.getTextContent();
			try {
				params = JsonParser.parseString(text).getAsJsonObject();
			} catch (Exception notJson) {
				// not a JSON object: no parameters
			}
		}
		String result;
		synchronized (store) {
			result = call(method, params);
		}
		String env = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>";
		if (result == null) {
			env += "<s:Fault><faultcode>s:Client</faultcode><faultstring>Unknown method: " + esc(method)
					+ "</faultstring></s:Fault></s:Body></s:Envelope>";
			send(ex, 500, "text/xml; charset=utf-8", env.getBytes(StandardCharsets.UTF_8));
			return;
		}
		env += "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(result) + "</" + method
				+ "Result></" + method + "Response></s:Body></s:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", env.getBytes(StandardCharsets.UTF_8));
	}

	private static Element firstChild(Node n) {
		for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				return (Element) c;
			}
		}
		return null;
	}

	static String esc(String v) {
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** GET /files/...: pictures (made on the fly), uploads and shipped course files, with Range support. */
	private void file(HttpExchange ex, String name) throws IOException {
		byte[] data;
		if (name.startsWith("img/")) {
			data = png(name);
		} else {
			synchronized (store) {
				data = store.uploads.get(name);
			}
			if (data == null) {
				data = store.resource(name);
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).length() == 0 ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
			if (from >= data.length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			send(ex, 206, type, part);
			return;
		}
		send(ex, 200, type, data);
	}

	/** A small solid PNG whose colour comes from its name. */
	static byte[] png(String name) throws IOException {
		int size = 64;
		int h = name.hashCode();
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0; y < size; y++) {
			int row = y * (1 + size * 3);
			for (int x = 0; x < size; x++) {
				raw[row + 1 + x * 3] = (byte) (90 + (h & 0x7f));
				raw[row + 2 + x * 3] = (byte) (90 + ((h >> 8) & 0x7f));
				raw[row + 3 + x * 3] = (byte) (90 + ((h >> 16) & 0x7f));
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(size);
		hd.writeInt(size);
		hd.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(o, "IHDR", ihdr.toByteArray());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/**
	 * The WebView pages: any other GET gives a small page naming its path. The exam and
	 * questionnaire page /appLogin/{sid}/{userId}/{reportId}/{resultId}/{0|1} hands the paper in;
	 * the news page /appLogin/news/appwebnews/{id} shows the news item.
	 */
	private void page(HttpExchange ex, String path) throws IOException {
		String[] seg = path.split("/");
		String note = "";
		if (seg.length == 7 && "appLogin".equals(seg[1])) {
			synchronized (store) {
				note = submit(seg[2], seg[3], seg[5], "1".equals(seg[6]) ? "nmq" : "exam");
			}
		} else if (seg.length == 7 && "appLoginpreview".equals(seg[1])) {
			synchronized (store) {
				JsonObject r = result(seg[3], seg[5]);
				note = r == null ? "尚未提交" : "已提交 " + s(r, "SubmitDate") + " 得分 " + s(r, "Score");
			}
		} else if (seg.length == 5 && "appwebnews".equals(seg[3])) {
			synchronized (store) {
				JsonObject n = find(store.news, "Id", seg[4]);
				note = n == null ? "资讯不存在" : s(n, "Title") + " " + s(n, "CreateTime");
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title>"
				+ "<script>function ShowList(){document.getElementById('list').style.display='block';}</script>"
				+ "</head><body><h3>" + esc(path) + "</h3><p>" + esc(note) + "</p>"
				+ "<div id=\"list\" style=\"display:none\">" + esc(path) + "</div></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- SOAP methods

	/** The methods that need a session: without one they answer NOT_LOGGED_IN and do nothing else. */
	static final Set<String> LOGIN = new HashSet<String>(Arrays.asList("AppChangePassword", "AppUploadHeadPortrait",
			"AppGetEnterpriseInfo", "AppGetNewAddressBook", "AppGetNews", "AppGetOneNewInfoTwo", "AppGetNewReview",
			"AppAddNewReiview", "AppGetHomePageTen", "AppGetProductByCateforyId", "AppUpVote", "AppGetReviewByUserId",
			"AppInsertProductReview", "AppGetPageProductShareByProductId", "AppGetPageEducationShareByProductId",
			"AppGetShareByUserIdForMicroShare", "AppGetShareByUserIdForEducation", "AppMyReview", "AppSearchProductShare",
			"AppGetPageSubProductShareByShareId", "AppAddProductShareReview", "AppAddProductShare",
			"AppSetBestProductShareReview", "AppDelShare", "GetExamList", "GetNMQList", "GetExamReportList", "CheckExamSubmit",
			"CheckNMQSubmit", "GetGameList"));

	/** One reply per method, computed from the store and the request; null for an unknown method. */
	String call(String method, JsonObject p) {
		JsonObject me = me(p);
		if (me == null && LOGIN.contains(method)) {
			return err(NOT_LOGGED_IN);
		}
		switch (method) {
		// account and app
		case "AppLogin":
			return login(p);
		case "AppGetUserInfoByQQ":
			return qqLogin(p);
		case "AppRegister":
			return register(p);
		case "AppChangePassword":
			return changePassword(p, me);
		case "AppAddSuggest":
			return suggest(p);
		case "AppForgetPassword":
			return forgetPassword(p);
		case "AppGetEmailByUser": {
			JsonObject u = store.userByName(s(p, "user"));
			boolean has = u != null && !empty(s(u, "Email"));
			return obj("result", has ? "1" : "0", "email", has ? s(u, "Email") : "");
		}
		case "AppGetClientInfo":
			return obj("Name", s(store.company, "ClientName"), "URL",
					base + "/files/didiketang-" + store.clientVersion + ".apk", "Version", store.clientVersion);
		case "AppUploadHeadPortrait":
			return uploadAvatar(p, me);
		// enterprise, address book
		case "AppGetEnterpriseInfo":
			if (!store.enterpriseId().equals(s(p, "enterpriseid"))) {
				return err("企业不存在");
			}
			JsonObject eps = obj(new JsonObject(), "EpsName", s(store.company, "EpsName"), "CompanyName",
					s(store.company, "CompanyName"));
			eps.addProperty("IsEducation", num(store.company, "IsEducation", 0));
			return GSON.toJson(eps);
		case "getEnterPriseModulesFromServer": {
			if (!store.enterpriseId().equals(s(p, "enterpriseid"))) {
				return err("企业不存在");
			}
			JsonArray a = new JsonArray();
			for (JsonObject t : store.tabs) {
				JsonObject o = t.deepCopy();
				o.addProperty("EnterpriseId", store.enterpriseId());
				a.add(o);
			}
			return GSON.toJson(a);
		}
		case "AppGetNewAddressBook": {
			String since = s(p, "time") == null ? "" : s(p, "time");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject u : store.users) {
				if (s(u, "Time").compareTo(since) >= 0) {
					rows.add(userJson(u));
				}
			}
			return GSON.toJson(array(rows));
		}
		// news
		case "AppGetNews": {
			List<JsonObject> rows = new ArrayList<JsonObject>(store.news);
			Collections.sort(rows, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					int c = s(b, "CreateTime").compareTo(s(a, "CreateTime"));
					return c != 0 ? c : num(b, "Id", 0) - num(a, "Id", 0);
				}
			});
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject n : page(rows, p, "page", 1, 10)) {
				out.add(newsJson(n));
			}
			return GSON.toJson(array(out));
		}
		case "AppGetOneNewInfoTwo": {
			JsonObject n = find(store.news, "Id", s(p, "newid"));
			return n == null ? err("资讯不存在") : GSON.toJson(newsJson(n));
		}
		case "AppGetNewReview": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : store.newsReviews) {
				if (s(r, "NewsId").equals(s(p, "newid"))) {
					rows.add(0, newsReviewJson(r));
				}
			}
			return GSON.toJson(array(page(rows, p, "page", 1, 10)));
		}
		case "AppAddNewReiview": {
			if (find(store.news, "Id", s(p, "newid")) == null) {
				return err("资讯不存在");
			}
			if (empty(s(p, "reviewtxt"))) {
				return err("评论内容不能为空");
			}
			JsonObject r = new JsonObject();
			r.addProperty("NewsId", s(p, "newid"));
			r.addProperty("UserId", s(me, "UserId"));
			r.addProperty("CommentText", s(p, "reviewtxt"));
			r.addProperty("CreateTime", Store.now("yyyy-MM-dd HH:mm"));
			store.newsReviews.add(r);
			return obj("Result", "success");
		}
		// course catalogue
		case "AppGetHomePageTen":
			return books(page(store.books, p, "page", 1, 10), me);
		case "AppGetPictureNavigation": {
			if (!store.enterpriseId().equals(s(p, "enterpriseid"))) {
				return err("企业不存在");
			}
			JsonArray a = new JsonArray();
			for (JsonObject pic : store.pictures) {
				String img = img("focus" + s(pic, "Id"));
				a.add(obj(new JsonObject(), "PictureId", s(pic, "Id"), "PictureUrl", img, "DefaultPicture", img, "Picture", img,
						"Link", base + "/focus/" + s(pic, "Id"), "PictureText", s(pic, "Text")));
			}
			return GSON.toJson(a);
		}
		case "AppGetProductFire":
			return books(page(sorted(store.books, "ClickCount"), p, "page", 1, 10), me);
		case "AppGetProductNew":
			return books(page(sorted(store.books, "ProductId"), p, "page", 1, 10), me);
		case "AppGetProductHome":
			return books(page(sorted(store.books, "Score"), p, "page", 1, 10), me);
		case "AppGetHomePageForMobile":
			return "{\"new\":" + books(sorted(store.books, "ProductId").subList(0, Math.min(10, store.books.size())), me)
					+ ",\"fire\":" + books(sorted(store.books, "ClickCount").subList(0, Math.min(10, store.books.size())), me) + "}";
		case "AppGetCategory":
			return GSON.toJson(array(store.categories));
		case "AppGetProductByCateforyId": {
			String id = s(p, "categoryid");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : store.books) {
				if (s(b, "CategoryId").equals(id) || store.topCategory(s(b, "CategoryId")).equals(id)) {
					rows.add(b);
				}
			}
			return books(page(rows, p, "page", 1, 10), me);
		}
		case "AppSearchProduct": {
			String key = s(p, "name") == null ? "" : s(p, "name").trim();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject b : store.books) {
				if (s(b, "ProductName").contains(key) || s(b, "Author").contains(key) || s(b, "ProductShortContent").contains(key)) {
					rows.add(b);
				}
			}
			if (s(p, "searchtype") == null) {
				return books(page(rows, p, "page", 1, 10), me);
			}
			return "{\"searchcount\":" + rows.size() + ",\"serchproducts\":" + books(page(rows, p, "page", 1, 10), me) + "}";
		}
		case "AppGetProductInfoTwoById": {
			JsonObject b = find(store.books, "ProductId", s(p, "productid"));
			return b == null ? err("课程不存在") : productXml(b, me);
		}
		case "AppUpVote": {
			JsonObject c = store.chapter(s(p, "chapterid"));
			if (c == null) {
				return err("章节不存在");
			}
			if (voted(c, me)) {
				return obj("Message", "False");
			}
			c.getAsJsonArray("Voters").add(s(me, "UserId"));
			c.addProperty("ChapterUpvote", String.valueOf(num(c, "ChapterUpvote", 0) + 1));
			return obj("Message", "True");
		}
		case "AppAddBrowseNumber": {
			JsonObject c = store.chapter(s(p, "chapterid"));
			if (c == null) {
				return err("章节不存在");
			}
			c.addProperty("ChapterBrowsenum", String.valueOf(num(c, "ChapterBrowsenum", 0) + 1));
			JsonObject b = find(store.books, "ProductId", s(c, "BookId"));
			b.addProperty("ClickCount", String.valueOf(num(b, "ClickCount", 0) + 1));
			return obj("Message", "True");
		}
		case "AppGetDownUrlByChapterId": {
			JsonObject c = store.chapter(s(p, "chapterid"));
			return c == null ? err("章节不存在") : obj("url", base + "/files/" + s(c, "File"));
		}
		// book reviews
		case "AppGetProductReviewById":
		case "AppGetReviewByUserId": {
			boolean byUser = method.equals("AppGetReviewByUserId");
			if (!byUser && find(store.books, "ProductId", s(p, "productid")) == null) {
				return err("课程不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject c : store.comments) {
				if (byUser ? s(c, "UserId").equals(s(me, "UserId")) : s(c, "ProductId").equals(s(p, "productid"))) {
					rows.add(0, commentJson(c));
				}
			}
			return GSON.toJson(array(page(rows, p, "page", 1, 10)));
		}
		case "AppInsertProductReview": {
			JsonObject b = find(store.books, "ProductId", s(p, "productid"));
			if (b == null || empty(s(p, "review"))) {
				return err(b == null ? "课程不存在" : "评论内容不能为空");
			}
			JsonObject c = new JsonObject();
			c.addProperty("Id", store.newId());
			c.addProperty("ProductId", s(b, "ProductId"));
			c.addProperty("UserId", s(me, "UserId"));
			c.addProperty("Rating", Math.max(1, Math.min(5, Math.round(Float.parseFloat("0" + s(p, "rating"))))));
			c.addProperty("ReviewText", s(p, "review"));
			c.addProperty("CreateTime", Store.now(SHARE_TIME));
			store.comments.add(c);
			return obj("Result", "success");
		}
		// shares
		case "AppGetPageProductShareByProductId":
		case "AppGetPageEducationShareByProductId":
		case "AppGetShareByUserIdForMicroShare":
		case "AppGetShareByUserIdForEducation":
		case "AppMyReview":
		case "AppSearchProductShare":
			return shareList(method, p, me);
		case "AppGetPageSubProductShareByShareId": {
			JsonObject share = find(store.shares, "Id", s(p, "productshareid"));
			if (share == null) {
				return err("分享不存在");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject r : replies(share)) {
				rows.add(0, shareJson(r, me));
			}
			return GSON.toJson(array(page(rows, p, "page", 1, 10)));
		}
		case "AppAddProductShareReview":
			return addReply(p, me);
		case "AppAddProductShare":
			return addShare(p, me);
		case "AppSetBestProductShareReview": {
			JsonObject share = find(store.shares, "Id", s(p, "shareid"));
			JsonObject reply = find(store.shares, "Id", s(p, "sharereveiwid"));
			if (share == null || reply == null || !s(share, "Id").equals(s(reply, "FatherId"))) {
				return err("回答不存在");
			}
			if (!s(share, "UserId").equals(s(me, "UserId"))) {
				return err("只有提问者可以设置最佳答案");
			}
			for (JsonObject r : replies(share)) {
				r.addProperty("Best", r == reply ? "1" : "0");
			}
			return obj("Result", "success");
		}
		case "AppDelShare": {
			JsonObject share = find(store.shares, "Id", s(p, "shareid"));
			if (share == null) {
				return "0";
			}
			JsonObject root = "0".equals(s(share, "FatherId")) ? share : find(store.shares, "Id", s(share, "FatherId"));
			String uid = s(me, "UserId");
			if (!uid.equals(s(share, "UserId")) && !(root != null && uid.equals(s(root, "UserId")))) {
				return "0";
			}
			store.shares.removeAll(replies(share));
			store.shares.remove(share);
			return "1";
		}
		// exams, questionnaires, reports, games
		case "GetExamList":
		case "GetNMQList":
		case "GetExamReportList": {
			String kind = method.equals("GetNMQList") ? "nmq" : "exam";
			boolean finished = method.equals("GetExamReportList") || "true".equals(s(p, "isfinish"));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject e : store.exams) {
				if (kind.equals(s(e, "Kind")) && finished == (result(s(me, "UserId"), s(e, "ResultId")) != null)) {
					rows.add(examJson(e, me));
				}
			}
			return GSON.toJson(array(page(rows, p, "pageindex", 0, num(p, "pagesize", 10))));
		}
		case "CheckExamSubmit":
		case "CheckNMQSubmit": {
			JsonObject e = find(store.exams, "ResultId", s(p, "resultid"));
			String kind = method.equals("CheckNMQSubmit") ? "nmq" : "exam";
			if (e == null || !kind.equals(s(e, "Kind"))) {
				return err("试卷不存在");
			}
			return result(s(me, "UserId"), s(e, "ResultId")) == null ? err("尚未交卷") : GSON.toJson(examJson(e, me));
		}
		case "GetGameList": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject g : store.games) {
				rows.add(obj(new JsonObject(), "Id", s(g, "Id"), "Title", s(g, "Title"), "Description", s(g, "Description"),
						"IconPath", img("game" + s(g, "Id")), "Url", base + "/game/" + s(g, "Id")));
			}
			return GSON.toJson(array(page(rows, p, "pageindex", 0, num(p, "pagesize", 10))));
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers for the methods

	/** The session's user; null when the sid is unknown or names someone else than the user id sent. */
	private JsonObject me(JsonObject p) {
		JsonObject u = store.sessionUser(s(p, "sid"));
		String uid = s(p, "userid") != null ? s(p, "userid") : s(p, "customerid");
		return u != null && uid != null && !uid.equals(s(u, "UserId")) ? null : u;
	}

	static String err(String message) {
		return obj("Error", message);
	}

	static String obj(String... kv) {
		return GSON.toJson(obj(new JsonObject(), kv));
	}

	static JsonObject obj(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** Rows of a 1-based (first=1) or 0-based (first=0) page; a missing or too small number gives the first page. */
	static List<JsonObject> page(List<JsonObject> rows, JsonObject p, String key, int first, int size) {
		int n = Math.max(0, num(p, key, first) - first);
		size = size < 1 ? 10 : size;
		int from = Math.min(rows.size(), n * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** A copy sorted by a numeric key, largest first. */
	static List<JsonObject> sorted(List<JsonObject> rows, final String key) {
		List<JsonObject> copy = new ArrayList<JsonObject>(rows);
		Collections.sort(copy, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return num(b, key, 0) - num(a, key, 0);
			}
		});
		return copy;
	}

	private String img(String name) {
		return base + "/files/img/" + name + ".png";
	}

	private String avatar(JsonObject u) {
		return u.has("Avatar") ? s(u, "Avatar") : img("user" + s(u, "UserId"));
	}

	private JsonObject userJson(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("Password");
		o.remove("Avatar");
		String pic = avatar(u);
		obj(o, "Enterpriseid", store.enterpriseId(), "EpsName", s(store.company, "EpsName"), "UserUrl", pic,
				"BigUserUrl", pic, "DefaultUserUrl", img("user" + s(u, "UserId")));
		return o;
	}

	private String login(JsonObject p) {
		JsonObject u = store.userByName(s(p, "username"));
		if (u == null || !s(u, "Password").equals(s(p, "password"))) {
			return err("用户名或密码错误");
		}
		if (s(p, "enterpriseid") != null && !store.enterpriseId().equals(s(p, "enterpriseid"))) {
			return err("该用户不属于此企业");
		}
		JsonObject o = userJson(u);
		o.addProperty("SId", store.openSession(u));
		JsonArray a = new JsonArray();
		a.add(o);
		return GSON.toJson(a);
	}

	private String qqLogin(JsonObject p) {
		if (empty(s(p, "openid"))) {
			return err("QQ授权失败");
		}
		JsonObject u = store.userByName("qq_" + s(p, "openid"));
		if (u == null) {
			u = newUser("qq_" + s(p, "openid"), store.newId(), empty(s(p, "nickname")) ? "QQ用户" : s(p, "nickname"), "", "", "1");
		}
		JsonObject o = userJson(u);
		o.addProperty("SId", store.openSession(u));
		return GSON.toJson(o);
	}

	private JsonObject newUser(String name, String password, String trueName, String email, String phone, String state) {
		JsonObject u = new JsonObject();
		obj(u, "UserId", store.newId(), "UserName", name, "Password", password, "TrueName", trueName, "Email", email,
				"Phone", phone, "WorkPhone", "", "ReserverPhone", "", "DepartmentName", "", "JobName", "", "Integral", "0",
				"balance", "0", "UserState", state, "Time", Store.now("yyyy-MM-dd"));
		u.addProperty("ShowExamReport", false);
		store.users.add(u);
		return u;
	}

	/** Registration answers a bare code (2 name taken, 3 email taken, else the new user id); the free trial answers {"result"}. */
	private String register(JsonObject p) {
		if (s(p, "truename") != null) {
			String name = s(p, "truename"), phone = s(p, "phone");
			if (empty(name) || empty(phone)) {
				return err("请填写姓名和手机号");
			}
			if (find(store.users, "Phone", phone.trim()) != null) {
				return err("该手机号已申请过试用");
			}
			newUser(phone.trim(), "123456", name.trim(), "", phone.trim(), "0");
			return obj("result", "success");
		}
		String name = s(p, "username"), pwd = s(p, "password"), email = s(p, "email");
		if (empty(name) || empty(pwd)) {
			return "1";
		}
		if (store.userByName(name) != null) {
			return "2";
		}
		for (JsonObject u : store.users) {
			if (!empty(email) && email.trim().equalsIgnoreCase(s(u, "Email"))) {
				return "3";
			}
		}
		return s(newUser(name.trim(), pwd, name.trim(), email == null ? "" : email.trim(), "", "1"), "UserId");
	}

	private String changePassword(JsonObject p, JsonObject me) {
		if (!s(me, "Password").equals(s(p, "ordpassword"))) {
			return err("原密码错误");
		}
		if (empty(s(p, "newpassword"))) {
			return err("新密码不能为空");
		}
		obj(me, "Password", s(p, "newpassword"), "UserState", "1");
		return obj("result", "success");
	}

	private String suggest(JsonObject p) {
		if (empty(s(p, "content"))) {
			return err("反馈内容不能为空");
		}
		store.suggestions.add(obj(new JsonObject(), "UserId", s(p, "userid"), "Content", s(p, "content"),
				"ContactWay", s(p, "contactway"), "Time", Store.now("yyyy-MM-dd HH:mm")));
		return obj("result", "success");
	}

	/** A matching name and phone resets the password to the initial one (the user is then asked to change it). */
	private String forgetPassword(JsonObject p) {
		for (JsonObject u : store.users) {
			if (s(u, "TrueName").equals(s(p, "truename")) && s(u, "Phone").equals(s(p, "userphone"))) {
				obj(u, "Password", "123456", "UserState", "0");
				return obj("result", "success");
			}
		}
		return err("姓名与手机号不匹配");
	}

	/** Base64 text (as the app sends it) to bytes; text that is not Base64 is kept as it is. */
	private static byte[] decode(String data) {
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return data.getBytes(StandardCharsets.UTF_8);
		}
	}

	private String uploadAvatar(JsonObject p, JsonObject me) {
		if (empty(s(p, "image"))) {
			return err("图片不能为空");
		}
		String name = "up/avatar" + s(me, "UserId") + "-" + store.newId() + ".jpg";
		store.uploads.put(name, decode(s(p, "image")));
		obj(me, "Avatar", base + "/files/" + name, "Time", Store.now("yyyy-MM-dd"));
		return obj("url", base + "/files/" + name);
	}

	private JsonObject newsJson(JsonObject n) {
		int reviews = 0;
		for (JsonObject r : store.newsReviews) {
			if (s(r, "NewsId").equals(s(n, "Id"))) {
				reviews++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("Id", num(n, "Id", 0));
		o.addProperty("Title", s(n, "Title"));
		o.addProperty("CreateTime", s(n, "CreateTime"));
		o.addProperty("ReviewCount", reviews);
		o.addProperty("PictureUrl", img("news" + s(n, "Id")));
		o.addProperty("FileSizeCount", num(n, "FileSizeCount", 0));
		return o;
	}

	private JsonObject newsReviewJson(JsonObject r) {
		JsonObject u = store.user(s(r, "UserId"));
		return obj(new JsonObject(), "NewsId", s(r, "NewsId"), "UserId", s(r, "UserId"), "TrueName", s(u, "TrueName"),
				"UserImgUrl", avatar(u), "CommentText", s(r, "CommentText"),
				"CreateTime", s(r, "CreateTime"));
	}

	/** The comments on a course. */
	private List<JsonObject> comments(JsonObject b) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject c : store.comments) {
			if (s(c, "ProductId").equals(s(b, "ProductId"))) {
				rows.add(c);
			}
		}
		return rows;
	}

	private String bookScore(JsonObject b) {
		List<JsonObject> rows = comments(b);
		int sum = 0;
		for (JsonObject c : rows) {
			sum += num(c, "Rating", 0);
		}
		return rows.isEmpty() ? s(b, "Score") : String.valueOf(Math.round((float) sum / rows.size()));
	}

	private boolean voted(JsonObject chapter, JsonObject me) {
		if (!chapter.has("Voters")) {
			chapter.add("Voters", new JsonArray());
		}
		return me != null && chapter.getAsJsonArray("Voters").contains(new JsonPrimitive(s(me, "UserId")));
	}

	private String fileSize(JsonObject c) {
		byte[] data = store.resource(s(c, "File"));
		return String.format("%.2f", Math.max(0.01, (data == null ? 0 : data.length) / 1048576.0));
	}

	private String videoUrl(JsonObject c) {
		return "mp4".equals(s(c, "ChapterType")) ? base + "/files/" + s(c, "File") : "";
	}

	private String books(List<JsonObject> rows, JsonObject me) {
		JsonArray a = new JsonArray();
		for (JsonObject b : rows) {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "ProductId", "ProductName", "Author", "ClickCount", "Price", "AuthorShortContent",
					"ProductShortContent" }) {
				o.addProperty(k, s(b, k));
			}
			obj(o, "Score", bookScore(b), "ReviewCount", String.valueOf(comments(b).size()), "PictureUrl",
					img("book" + s(b, "ProductId")), "ProductWebBoUrl", base + "/course/" + s(b, "ProductId"));
			o.addProperty("IsSerialize", Store.chapters(b).size() > 1 ? 1 : 0);
			JsonArray chapters = new JsonArray();
			for (JsonObject c : Store.chapters(b)) {
				JsonObject co = new JsonObject();
				for (String k : new String[] { "ChapterId", "ChapterName", "ChapterShortContent", "ChapterType",
						"ChapterBrowsenum", "ChapterUpvote" }) {
					co.addProperty(k, s(c, k));
				}
				JsonArray pics = new JsonArray();
				pics.add(img("chapter" + s(c, "ChapterId")));
				co.add("ChapterPictures", pics);
				obj(co, "ChapterPrice", "0", "fileSize", fileSize(c), "ChapterVideoUrl", videoUrl(c), "ChapterVideoId",
						s(c, "ChapterId"), "Chapterisupvote", voted(c, me) ? "1" : "0");
				chapters.add(co);
			}
			o.add("Chapters", chapters);
			a.add(o);
		}
		return GSON.toJson(a);
	}

	private static void tag(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	/** The course detail as the XML that ServerDataParseUtils.parserBookDetails reads. */
	private String productXml(JsonObject b, JsonObject me) {
		StringBuilder x = new StringBuilder("<Product>");
		tag(x, "ProductId", s(b, "ProductId"));
		tag(x, "ProductName", s(b, "ProductName"));
		tag(x, "ProductWebBoUrl", base + "/course/" + s(b, "ProductId"));
		tag(x, "ProductPricureUrl", img("book" + s(b, "ProductId")));
		tag(x, "ProductAuthor", s(b, "Author"));
		tag(x, "ProductAuthorIntroduct", s(b, "AuthorShortContent"));
		tag(x, "IsSeaialize", Store.chapters(b).size() > 1 ? "1" : "0");
		tag(x, "ProductScore", bookScore(b));
		tag(x, "ProductClickCount", s(b, "ClickCount"));
		tag(x, "ProductShortContent", s(b, "ProductShortContent"));
		x.append("<Chapters>");
		for (JsonObject c : Store.chapters(b)) {
			x.append("<Chapter>");
			tag(x, "ChapterId", s(c, "ChapterId"));
			tag(x, "ChapterName", s(c, "ChapterName"));
			x.append("<ChapterPictures>");
			tag(x, "ChapterPictureUrl", img("chapter" + s(c, "ChapterId")));
			x.append("</ChapterPictures>");
			tag(x, "ChapterShortContent", s(c, "ChapterShortContent"));
			tag(x, "ChapterPrice", "0");
			tag(x, "ChapterSize", fileSize(c));
			tag(x, "ChapterType", s(c, "ChapterType"));
			tag(x, "ChapterVideoUrl", videoUrl(c));
			tag(x, "Chapterbrowsenum", s(c, "ChapterBrowsenum"));
			tag(x, "Chapterupvote", s(c, "ChapterUpvote"));
			tag(x, "Chapterisupvote", voted(c, me) ? "1" : "0");
			x.append("</Chapter>");
		}
		return x.append("</Chapters></Product>").toString();
	}

	private JsonObject commentJson(JsonObject c) {
		JsonObject u = store.user(s(c, "UserId"));
		JsonObject b = find(store.books, "ProductId", s(c, "ProductId"));
		JsonObject o = obj(new JsonObject(), "Id", s(c, "Id"), "ProductId", s(c, "ProductId"), "ProductName",
				s(b, "ProductName"), "UserName", s(u, "TrueName"), "UserImage", avatar(u),
				"ReviewText", s(c, "ReviewText"), "CreateTime", s(c, "CreateTime"));
		o.addProperty("Rating", num(c, "Rating", 0));
		return o;
	}

	// ---------------------------------------------------------------- shares

	/** Replies of a share, oldest first. */
	private List<JsonObject> replies(JsonObject share) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : store.shares) {
			if (s(share, "Id").equals(s(r, "FatherId"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** A share or a reply, with the keys of both Share and ShareReply. */
	private JsonObject shareJson(JsonObject sh, JsonObject me) {
		JsonObject u = store.user(s(sh, "UserId"));
		String pid = s(sh, "ProductId");
		JsonObject b = find(store.books, "ProductId", pid);
		String solved = "0";
		List<JsonObject> rs = replies(sh);
		for (JsonObject r : rs) {
			if ("1".equals(s(r, "Best"))) {
				solved = "1";
			}
		}
		String face = avatar(u);
		JsonObject o = obj(new JsonObject(), "Id", s(sh, "Id"), "ProductId", pid, "ProductName",
				b != null ? s(b, "ProductName") : "-1".equals(pid) ? "职业分享" : "微分享", "ShareTitle",
				s(sh, "ShareTitle") == null ? "" : s(sh, "ShareTitle"), "ShareContent", s(sh, "ShareContent"),
				"ShareByUserName", s(u, "TrueName"), "ShareByUserNameUrl", face, "UserImageUrl", face, "CreateTime",
				s(sh, "CreateTime"), "SolveState", solved, "BestAnswer", "1".equals(s(sh, "Best")) ? "1" : "0",
				"IsMyReview", s(sh, "UserId").equals(s(me, "UserId")) ? "1" : "0");
		o.addProperty("SubShareReviewCount", rs.size());
		JsonArray pics = new JsonArray();
		if (sh.has("Pictures")) {
			int i = 0;
			for (JsonElement e : sh.getAsJsonArray("Pictures")) {
				String url = base + "/files/" + e.getAsString();
				pics.add(obj(new JsonObject(), "PictureId", String.valueOf(++i), "PictureUrl", url, "DefaultPicture", url,
						"Picture", url));
			}
		}
		o.add("SharePictures", pics);
		return o;
	}

	private String shareList(String method, JsonObject p, JsonObject me) {
		String uid = s(me, "UserId");
		String key = s(p, "sharekey") == null ? "" : s(p, "sharekey").trim();
		String pid = s(p, "productid") == null ? "0" : s(p, "productid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject sh : store.shares) {
			if (!"0".equals(s(sh, "FatherId"))) {
				continue;
			}
			boolean vocational = "-1".equals(s(sh, "ProductId"));
			boolean mine = uid.equals(s(sh, "UserId"));
			boolean keep;
			if (method.equals("AppGetPageProductShareByProductId")) {
				keep = pid.equals(s(sh, "ProductId"));
			} else if (method.equals("AppGetPageEducationShareByProductId")) {
				keep = vocational;
			} else if (method.equals("AppGetShareByUserIdForMicroShare")) {
				keep = mine && !vocational;
			} else if (method.equals("AppGetShareByUserIdForEducation")) {
				keep = mine && vocational;
			} else if (method.equals("AppMyReview")) {
				keep = false;
				for (JsonObject r : replies(sh)) {
					keep |= uid.equals(s(r, "UserId"));
				}
			} else {
				keep = s(sh, "ShareTitle").contains(key) || s(sh, "ShareContent").contains(key);
			}
			if (keep) {
				rows.add(0, shareJson(sh, me));
			}
		}
		return GSON.toJson(array(page(rows, p, "page", 1, 10)));
	}

	private String addReply(JsonObject p, JsonObject me) {
		JsonObject root = find(store.shares, "Id", s(p, "fathershareid"));
		while (root != null && !"0".equals(s(root, "FatherId"))) {
			root = find(store.shares, "Id", s(root, "FatherId"));
		}
		if (root == null || empty(s(p, "sharecontent"))) {
			return err(root == null ? "分享不存在" : "回复内容不能为空");
		}
		store.shares.add(obj(new JsonObject(), "Id", store.newId(), "ProductId", s(root, "ProductId"), "FatherId",
				s(root, "Id"), "UserId", s(me, "UserId"), "ShareTitle", "", "ShareContent", s(p, "sharecontent"),
				"CreateTime", Store.now(SHARE_TIME), "Best", "0"));
		return obj("Result", "success");
	}

	/** A new share (Gson of ShareContent); its Base64 pictures become served files. */
	private String addShare(JsonObject p, JsonObject me) {
		if (empty(s(p, "sharecontent"))) {
			return err("分享内容不能为空");
		}
		String id = store.newId();
		JsonArray names = new JsonArray();
		JsonElement pics = null;
		for (String k : p.keySet()) {
			if (k.equalsIgnoreCase("pictures")) {
				pics = p.get(k);
			}
		}
		if (pics != null && pics.isJsonArray()) {
			for (JsonElement e : pics.getAsJsonArray()) {
				JsonObject pic = e.getAsJsonObject();
				String file = s(pic, "picturename") == null ? ".jpg" : s(pic, "picturename").replaceAll(".*[/\\\\]", "");
				String name = "up/share" + id + "-" + (names.size() + 1) + "-" + file.replaceAll("[^A-Za-z0-9._-]", "_");
				store.uploads.put(name, decode(s(pic, "picture") == null ? "" : s(pic, "picture")));
				names.add(name);
			}
		}
		String pid = empty(s(p, "productid")) ? "0" : s(p, "productid");
		JsonObject sh = obj(new JsonObject(), "Id", id, "ProductId", pid, "FatherId", "0", "UserId", s(me, "UserId"),
				"ShareTitle", s(p, "sharetitle") == null ? "" : s(p, "sharetitle"), "ShareContent", s(p, "sharecontent"),
				"CreateTime", Store.now(SHARE_TIME));
		sh.add("Pictures", names);
		store.shares.add(sh);
		return obj("Result", "success");
	}

	// ---------------------------------------------------------------- exams

	private JsonObject result(String userId, String resultId) {
		for (JsonObject r : store.results) {
			if (s(r, "UserId").equals(userId) && s(r, "ResultId").equals(resultId)) {
				return r;
			}
		}
		return null;
	}

	private JsonObject examJson(JsonObject e, JsonObject me) {
		JsonObject r = result(s(me, "UserId"), s(e, "ResultId"));
		String score = r == null ? "" : s(r, "Score");
		boolean exam = "exam".equals(s(e, "Kind"));
		JsonObject o = obj(new JsonObject(), "ResultId", s(e, "ResultId"), "ReportId", s(e, "ReportId"), "Title",
				s(e, "Title"), "StartDate", s(e, "StartDate"), "EndDate", s(e, "EndDate"), "Timelong", s(e, "Timelong"),
				"type", s(e, "Kind"), "Status", r == null ? "0" : "1", "Score", score, "SubmitDate",
				r == null ? "" : s(r, "SubmitDate"), "Pass", r != null && (!exam || num(r, "Score", 0) >= 60) ? "true" : "false",
				"FullScore", exam && "100".equals(score) ? "true" : "false");
		o.addProperty("Begining", s(e, "StartDate").compareTo(Store.now("yyyy-MM-dd HH:mm")) <= 0);
		return o;
	}

	/** The exam page hands the paper in: an exam gets a score worked out from the user and the paper. */
	private String submit(String sid, String userId, String resultId, String kind) {
		JsonObject me = store.sessionUser(sid);
		JsonObject e = find(store.exams, "ResultId", resultId);
		if (me == null || !s(me, "UserId").equals(userId)) {
			return NOT_LOGGED_IN;
		}
		if (e == null || !kind.equals(s(e, "Kind"))) {
			return "试卷不存在";
		}
		if (result(userId, resultId) != null) {
			return s(e, "Title") + "：已提交";
		}
		String score = "exam".equals(kind) ? String.valueOf(60 + Math.abs((userId + "/" + resultId).hashCode()) % 41) : "";
		store.results.add(obj(new JsonObject(), "UserId", userId, "ResultId", resultId, "Score", score, "SubmitDate",
				Store.now("yyyy-MM-dd HH:mm")));
		return s(e, "Title") + "：已交卷" + (score.length() > 0 ? "，得分 " + score : "");
	}
}
