/*
 * Calls a SOAP-style backend through HttpUtil.getSoap for book listings, home-page sections,
 * categories, search, book details, comments, shares, replies and like/browse counters, and turns
 * each reply into model objects, a map, a flag or a status string. Most methods follow one path:
 * put request fields into a LinkedHashMap, serialize it with Gson, pass a service method name, a
 * parameter name and that JSON to getSoap, then parse the reply. List replies are first checked
 * with org.json's JSONArray and then deserialized by Gson through a TypeToken. When the reply is a
 * JSON object instead, many list methods wrap its "Error" text in a single model object. The class
 * has no fields, so calls share no state and need no particular order.
 */
package com.pelsalix.didiketang.service;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.WEBURL.ZZWebUrlStringFactory;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Category;
import com.pelsalix.didiketang.model.Comment;
import com.pelsalix.didiketang.model.Pictrue;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.model.ShareContent;
import com.pelsalix.didiketang.model.ShareReply;
import com.pelsalix.didiketang.parse.ServerDataParseUtils;
import com.pelsalix.didiketang.utils.HttpUtil;
import com.pelsalix.didiketang.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 书城相关业务处理
 */
public class ShelfCityService {

	/**
	 * @description 获取流行推荐图书
	 * @param pageNum
	 *            页码
	 */
	public List<Book> getPopularBook(String pageNum) {

		// Stays null unless the array parse succeeds, so callers get null both for no reply and
		// for a reply that is not a JSON array.
		List<Book> books = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps insertion order, so Gson writes keys in put order; for pageNum "2"
		// the request JSON is {"page":"2"}.
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductFire", "pageInfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.i("---result", result.toString());
			try {
				// Parsing with JSONArray first acts as a shape check: an object or plain-text
				// reply throws JSONException here and never reaches Gson; the array is then turned
				// back into text for Gson.
				JSONArray array = new JSONArray(result.toString());
				books = gson.fromJson(array.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				// After a failed parse, books is still null and is returned as such.
				e.printStackTrace();
			}
		}

		return books;
	}

	/**
	 * @description 获取书城两个模块图书
	 */
	public List<List<Book>> getHomePageBook() {

		// Left null on a parse failure, so callers see null for both a missing reply and a
		// malformed one.
		List<List<Book>> result_data = null;

		Gson gson = new Gson();
		// 获取数据
		String result = HttpUtil.getSoap("AppGetHomePageForMobile", null, null);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("---result", result.toString());
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				// The reply must be an object with arrays under "new" and "fire"; if either key is
				// missing, getJSONArray throws before result_data is created and the method
				// returns null.
				JSONArray newBooks = jsonObject.getJSONArray("new");
				JSONArray fireBooks = jsonObject.getJSONArray("fire");

				if (result_data == null) {
					result_data = new ArrayList<List<Book>>();
				}

				List<Book> list1 = gson.fromJson(newBooks.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
				List<Book> list2 = gson.fromJson(fireBooks.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
				// Callers rely on this order: index 0 holds the "new" books and index 1 holds the
				// "fire" books.
				result_data.add(list1);
				result_data.add(list2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result_data;
	}

	/**
	 * @description 获取在线图书列表
	 * @param page
	 *            页码
	 */
	public List<Book> getOnlineBooklist(String page, String userid, String sid) {

		// Returned as null only when getSoap gives no reply; every other path returns a list.
		List<Book> result_data = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("page", page);
		map.put("userid", userid);
		map.put("sid", sid);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetHomePageTen", "teninfo", json);

		// 解析数据
		if (result == null) {
			return result_data;
		} else {
			Log.e("---result-", "---" + result.toString());
			// The empty list is created before parsing so the catch branch has somewhere to add
			// the error entry; a non-array reply whose object lacks "Error" leaves the caller with
			// this empty list rather than null.
			result_data = new ArrayList<Book>();
			try {
				JSONArray jsonObject = new JSONArray(result.toString());
				result_data = gson.fromJson(jsonObject.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						// A non-array reply is parsed again as an object; for {"Error":"x"} the
						// result is a one-element list whose Book carries "x" through setError and
						// no other fields.
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Book book = new Book();
						book.setError(jsonObject.getString("Error"));
						result_data.add(book);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return result_data;

	}

	/**
	 * @description 获取图片导航
	 * @param enterpriseid 企业ID
	 */
	public List<Pictrue> getPopularPictrue(String enterpriseid) {

		// Null only when getSoap returns null.
		List<Pictrue> pictrureList = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The enterprise id is sent under the parameter name "enterpriseinfo" to
		// AppGetPictureNavigation.
		map.put("enterpriseid", enterpriseid);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetPictureNavigation",
				"enterpriseinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.i("---result", result.toString());
			// Pre-created so the catch branch can append to it; on a non-array reply one Pictrue
			// with no fields set is added, so callers get a one-element list instead of an error
			// text.
			pictrureList = new ArrayList<Pictrue>();
			try {
				JSONArray array = new JSONArray(result.toString());
				pictrureList = gson.fromJson(array.toString(),
						new TypeToken<List<Pictrue>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						Pictrue pictrue = new Pictrue();
						pictrureList.add(pictrue);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return pictrureList;
	}

	/**
	 * @description 今日促销第一页
	 */
	public List<Book> getPromotionBook() {

		// Null when there is no reply or the reply is not a JSON array.
		List<Book> books = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Page is fixed to "1", so only the first page of AppGetProductHome is requested.
		map.put("page", "1");
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductHome", "pageInfo", json);
		// 解析数据
		if (result == null) {
			return books;
		} else {
			Log.i("---result", result.toString());
			try {
				// Same array check and Gson conversion as getPopularBook, against a different
				// endpoint.
				JSONArray array = new JSONArray(result.toString());
				books = gson.fromJson(array.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return books;
	}

	/**
	 * @description 新书到货
	 * @param pageNum
	 *            页码
	 */
	public List<Book> getNewBook(String pageNum) {

		// Null when there is no reply or the reply is not a JSON array.
		List<Book> books = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The caller's page string is sent unchanged; no numeric check is made.
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductNew", "pageInfo", json);
		// 解析数据
		if (result == null) {
			return books;
		} else {
			Log.i("----result", result.toString());
			try {
				// Same array check and Gson conversion as getPopularBook, against
				// AppGetProductNew.
				JSONArray array = new JSONArray(result.toString());
				books = gson.fromJson(array.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return books;
	}

	/**
	 * @description 获取分类书籍
	 * @param userid
	 *            用户ID
	 * @param sid
	 *            SID
	 * @param categoryid
	 *            分类ID
	 * @param pageNum
	 *            页码
	 */
	public List<Book> getCategoryBook(String userid, String sid,
			String categoryid, String pageNum) {

		// Null only when getSoap returns null; otherwise a list, possibly holding a single error
		// entry.
		List<Book> result_data = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Keys are serialized in this order: userid, sid, categoryid, page.
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("categoryid", categoryid);
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductByCateforyId",
				"categoryinfo", json);

		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("---result", "--" + result.toString());
			// Pre-created so a non-array reply can still be reported as one Book carrying the
			// server's "Error" text, or as an empty list when that key is absent.
			result_data = new ArrayList<Book>();
			try {
				JSONArray jsonObject = new JSONArray(result.toString());
				result_data = gson.fromJson(jsonObject.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Book book = new Book();
						book.setError(jsonObject.getString("Error"));
						result_data.add(book);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return result_data;

	}

	/**
	 * @description 获取书城分类
	 * @param paramName
	 * @param paramValue
	 */
	public List<Category> getCategory(String paramName, String paramValue) {

		// Null on no reply or when the reply is not a JSON array.
		List<Category> categoies = null;

		// Unlike the other methods, the caller supplies both the parameter name and its value,
		// which go to getSoap without any Gson wrapping, so paramValue must already be in the form
		// the server expects.
		String result = HttpUtil.getSoap("AppGetCategory", paramName,
				paramValue);

		if (result == null) {
			return null;
		} else {
			Log.e("-----result", "----" + result);
			try {
				// Gson is created here only because no request JSON was built earlier in this
				// method.
				JSONArray array = new JSONArray(result);
				Gson gson = new Gson();
				categoies = gson.fromJson(array.toString(),
						new TypeToken<List<Category>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return categoies;
	}

	/**
	 * @description 获取搜索书籍
	 * @param name
	 */
	public List<Book> getSearchProduct(String name) {

		List<Book> books = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", name);
		// Page "1" and type "0" are fixed; the two-argument overload sends the same request with a
		// caller-chosen type.
		map.put("page", "1");
		map.put("type", "0");
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil
				.getSoap("AppSearchProduct", "searchinfo", json);
		// 解析数据
		if (result == null) {
			return books;
		} else {
			Log.i("--result", result.toString());
			try {
				JSONArray array = new JSONArray(result.toString());
				books = gson.fromJson(array.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return books;
	}

	/**
	 * @description 获取搜索书籍
	 * @param name
	 *            搜索关键字
	 * @param type
	 *            类型
	 */
	public List<Book> getSearchProduct(String name, String type) {

		List<Book> books = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("name", name);
		map.put("page", "1");
		// The caller's type value replaces the fixed "0" used by the one-argument overload.
		map.put("type", type);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil
				.getSoap("AppSearchProduct", "searchinfo", json);
		// 解析数据
		if (result == null) {
			return books;
		} else {
			Log.i("---result", result.toString());
			try {
				JSONArray array = new JSONArray(result.toString());
				// Null is returned on a non-array reply, matching the one-argument overload.
				books = gson.fromJson(array.toString(),
						new TypeToken<List<Book>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return books;
	}

	/**
	 * @description 获取搜索书籍
	 * @param name
	 * @param pageNum
	 */
	public Map<String, Object> getSearchProductByName(String userid,
			String sid, String name, String pageNum) {

		Map<String, Object> data = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("name", name);
		map.put("page", pageNum);
		// Search type is fixed to "0" and sent under "searchtype", while the getSearchProduct
		// overloads send "type".
		map.put("searchtype", "0");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", json);

		// 获取数据
		String result = HttpUtil
				.getSoap("AppSearchProduct", "searchinfo", json);
		// 解析数据
		if (result == null) {
			return data;
		} else {
			Log.i("---result", result.toString());
			try {
				// The map is created before parsing so both entries can be filled in; the catch
				// resets it to null so a partly filled map never reaches the caller.
				data = new HashMap<String, Object>();

				JSONObject jsonObj = new JSONObject(result.toString());

				// The reply must be an object with an integer "searchcount"; a missing or
				// non-numeric value throws JSONException and the method returns null.
				int total = jsonObj.getInt("searchcount");
				data.put("searchcount", total);

				// getString on an array value returns its JSON text, which Gson then parses
				// straight into books.
				String array = jsonObj.getString("serchproducts");

				if (StringUtil.isNotEmpty(array)) {

					List<Book> books = gson.fromJson(array,
							new TypeToken<List<Book>>() {
							}.getType());
					data.put("serchproducts", books);// 添加数据
				} else {
					// The key is still stored with a null value, so callers reading
					// "serchproducts" get null when the text is empty.
					data.put("serchproducts", null);// 添加数据
				}
			} catch (JSONException e) {
				e.printStackTrace();
				data = null;
			}
		}

		return data;

	}

	/**
	 * @description 获取图书的详细信息
	 * @param id
	 *            图书id
	 */
	public Book getProductDetail(String id, String userid, String sid) {

		Book book = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("productid", id);
		map.put("userid", userid);
		map.put("sid", sid);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductInfoTwoById",
				"productinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.i("---result---", result.toString());

			// Parsing is delegated to ServerDataParseUtils.parserBookDetails; a null from it is
			// treated as an error reply.
			book = ServerDataParseUtils.parserBookDetails(result);
			if (book == null) {
				try {
					// The Book is created before "Error" is read, so a reply that is not an
					// object, or has no "Error" key, still yields a non-null Book with no error
					// text.
					book = new Book();
					JSONObject object = new JSONObject(result.toString());
					book.setError(object.getString("Error"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return book;

	}

	/**
	 * @description 增加课程点赞数
	 * @param id
	 *            课程id
	 * @param userid
	 *            用户id
	 * @param sid
	 *            SID
	 */
	public boolean addCourseCellUpVote(String id, String userid, String sid) {

		boolean flag = false;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The id argument is sent under "chapterid".
		map.put("chapterid", id);
		map.put("userid", userid);
		map.put("sid", sid);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// 获取数据
		String result = HttpUtil.getSoap("AppUpVote", "userinfo", json);

		// TextUtils.isEmpty treats both null and "" as empty, so either returns false without
		// parsing.
		if (TextUtils.isEmpty(result)) {
			return flag;
		} else {
			Log.i("---result---", "--" + result.toString());
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				// Only the exact string "True" under "Message" counts as success; "true", a
				// missing key or a non-object reply all leave flag false.
				if (jsonObject.getString("Message").equals("True")) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

	/**
	 * @description 增加课程点击次数
	 * @param id
	 *            课程分章id
	 * @param userid
	 *            用户id
	 * @param sid
	 *            SID
	 */
	public boolean addCourseCellBrowseNum(String id, String userid, String sid) {

		boolean flag = false;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Same request shape as addCourseCellUpVote, sent to AppAddBrowseNumber.
		map.put("chapterid", id);
		map.put("userid", userid);
		map.put("sid", sid);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// 获取数据
		String result = HttpUtil.getSoap("AppAddBrowseNumber", "userinfo", json);

		if (TextUtils.isEmpty(result)) {
			return flag;
		} else {
			Log.i("---result", "--" + result.toString());
			try {
				JSONObject jsonObject = new JSONObject(result.toString());
				// Success follows the same exact "True" rule as the up-vote call.
				if (jsonObject.getString("Message").equals("True")) {
					flag = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

	/**
	 * @description 获取课程下载地址
	 * @param id
	 * @param sid
	 * @param userid
	 */
	public String getProductLoad(String id, String userid, String sid) {

		String downURL = null;
		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("chapterid", id);
		map.put("userid", userid);
		map.put("sid", sid);
		// The OS type is read from ZZWebUrlStringFactory.BaseInfo.OSType each time the request is
		// built.
		map.put("ostype", ZZWebUrlStringFactory.BaseInfo.OSType);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", json);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetDownUrlByChapterId",
				"chapterinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject object = new JSONObject(result.toString());
				// The reply must be an object with a "url" entry; if the key is missing,
				// JSONException is caught and null is returned.
				downURL = (String) object.get("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return downURL;

	}

	/**
	 * @description 获取图书评论
	 * @param productid
	 *            图书id
	 * @param pageNum
	 *            页码
	 * @param userid
	 *            用户ID
	 * @param sid
	 *            SID
	 */
	public List<Comment> getCommentProduct(String productid, String pageNum,
			String userid, String sid) {

		// Null only when getSoap returns null.
		List<Comment> comments = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("productid", productid);
		map.put("page", pageNum);
		map.put("userid", userid);
		map.put("sid", sid);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetProductReviewById",
				"productinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("----result", result.toString());
			// Same error-entry rule as the book lists: a non-array reply becomes one Comment
			// carrying the "Error" text, or an empty list when that key is absent.
			comments = new ArrayList<Comment>();
			try {
				JSONArray array = new JSONArray(result.toString());
				comments = gson.fromJson(array.toString(),
						new TypeToken<List<Comment>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Comment comment = new Comment();
						comment.setError(jsonObject.getString("Error"));
						comments.add(comment);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return comments;
	}

	/**
	 * @description 获取我的评论
	 * @param userid
	 *            用户ID
	 * @param sid
	 *            SID
	 * @param page
	 *            页码
	 */
	public List<Comment> getMyCommentProduct(String userid, String sid,
			String page) {

		List<Comment> comments = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Keys are serialized in the order userid, sid, page for AppGetReviewByUserId.
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", page);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetReviewByUserId", "userinfo",
				json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.i("----result", result.toString());
			// Pre-created for the same error-entry fallback as getCommentProduct.
			comments = new ArrayList<Comment>();
			try {
				JSONArray array = new JSONArray(result.toString());
				comments = gson.fromJson(array.toString(),
						new TypeToken<List<Comment>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Comment comment = new Comment();
						comment.setError(jsonObject.getString("Error"));
						comments.add(comment);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return comments;
	}

	/**
	 * @description 发表图书评论
	 * @param userid
	 *            用户ID
	 * @param productid
	 *            书籍ID
	 * @param rating
	 *            评分
	 * @param review
	 *            评论
	 */
	public String summitCommentProduct(String userid, String productid,
			String rating, String review) {

		String result_code = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("productid", productid);
		map.put("rating", rating);
		map.put("review", review);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppInsertProductReview",
				"reviewinfo", json);
		if (result == null) {
			return result_code;
		} else {
			Log.i("---result", result.toString());
			// The raw reply text is returned unparsed; sendComment calls the same endpoint but
			// also sends sid and pulls out Result or Error.
			result_code = result;
		}
		return result_code;
	}

	/**
	 * @description 获取图书分享
	 * @param productid
	 *            图书id
	 * @param pageNum
	 *            页码
	 * @param userid
	 *            用户id
	 * @param sid
	 *            SID
	 */
	public List<Share> getProductShare(String userid, String sid,
			String pageNum, String productid) {
		// Null only when getSoap returns null.
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		map.put("productid", productid);

		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetPageProductShareByProductId",
				"productinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("---result", result.toString());
			// A non-array reply becomes one Share carrying the server's "Error" text, or an empty
			// list when that key is absent.
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 获取我的课程分享
	 * @param userid
	 * @param sid
	 * @param pageNum
	 */
	public List<Share> getMyProductShare(String userid, String sid,
			String pageNum) {
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// Logs the request JSON under the tag "pro" before the call.
		Log.e("pro", json);
		// 获取数据
		String result = HttpUtil.getSoap("AppGetPageEducationShareByProductId",
				"productinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("---result", result.toString());
			// Same error-entry fallback as getProductShare.
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 获取课程分享
	 * @param userid
	 * @param sid
	 * @param pageNum
	 */
	public List<Share> getVocationalShare(String userid, String sid,
			String pageNum) {
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Sends the same endpoint, parameter name and keys as getMyProductShare, so both return
		// the same data for the same arguments.
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("pro", json);
		// 获取数据
		String result = HttpUtil.getSoap("AppGetPageEducationShareByProductId",
				"productinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("---result", result.toString());
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 开放获取我的微课
	 * @param userid
	 * @param sid
	 * @param pageNum
	 */
	public List<Share> getMyProductMicroShare(String userid, String sid,
			String pageNum) {
		// Null only when getSoap returns null.
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", json.toString());
		// 获取数据
		String result = HttpUtil.getSoap("AppGetShareByUserIdForMicroShare",
				"userinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("----result", result.toString());
			// Same Share error-entry fallback as the other share lists.
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 获取我的职业分享
	 * @param userid
	 * @param sid
	 * @param pageNum
	 */
	public List<Share> getMyProductVocationnalShare(String userid, String sid,
			String pageNum) {
		// Null only when getSoap returns null.
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", json.toString());
		// 获取数据
		String result = HttpUtil.getSoap("AppGetShareByUserIdForEducation",
				"userinfo", json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			Log.e("----result", result.toString());
			// Same Share error-entry fallback, for replies from AppGetShareByUserIdForEducation.
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 设置最佳分享评论
	 * @param userid 用户id
	 * @param sid sid
	 * @param shareid 分享id
	 * @param sharereveiwid 分享评论id
	 */
	public String AppSetBestProductShareReview(String userid, String sid,
			String shareid, String sharereveiwid) {

		String code = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("shareid", shareid);
		map.put("sharereveiwid", sharereveiwid);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppSetBestProductShareReview",
				"shareinfo", json);
		// 解析数据
		if (result == null) {
			return code;
		} else {
			Log.i("----result", result.toString());
			// The raw reply is the fallback; if it parses as an object, "Result" replaces it and
			// then "Error" replaces that, so {"Result":"1","Error":"no"} returns "no". Non-JSON
			// text comes back unchanged because the catch leaves code as it was.
			code = result;
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.has("Result")) {
					code = object.getString("Result");
				}
				if (object.has("Error")) {
					code = object.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * @description 获取我的评论
	 * @param sid
	 * @param userid
	 * @param pageNum
	 */
	public List<Share> getMyReview(String sid, String userid, String pageNum) {

		List<Share> commentList = null;

		// 封装参数
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("sid", sid);
		map.put("userid", userid);
		// Integer.valueOf turns "2" into 2, giving {"sid":…,"userid":…,"page":2}; a null or
		// non-numeric pageNum throws NumberFormatException before any request is sent.
		map.put("page", Integer.valueOf(pageNum));
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", json.toString());

		// 获取数据
		String result = HttpUtil.getSoap("AppMyReview", "customerinfo", json);
		// 解析数据
		if (result == null) {
			return commentList;
		} else {
			Log.e("----result", result.toString());
			// Share objects are reused for review entries, with the same error-entry fallback.
			commentList = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				commentList = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						commentList.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return commentList;
	}

	/**
	 * @description 查看产品回复
	 * @param userid
	 * @param sid
	 * @param productid
	 * @param pageNum
	 */
	public List<ShareReply> getProductShareReplay(String userid, String sid,
			String productid, String pageNum) {

		List<ShareReply> replys = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		// The productid argument is sent under the key "productshareid".
		map.put("productshareid", productid);
		map.put("page", pageNum);

		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppGetPageSubProductShareByShareId",
				"productshareinfo", json);
		// 解析数据
		Log.e("getProductShareReplay", "getProductShareReplay resule:" + result);
		// Any reply containing the text "Error" anywhere returns null before parsing; a non-array
		// reply without that text reaches the catch, where getString("Error") fails and the empty
		// list is returned.
		if (result == null) {
			return null;
		} else if (result.contains("Error")) {
			return null;
		} else {
			replys = new ArrayList<ShareReply>();
			try {
				JSONArray array = new JSONArray(result.toString());
				replys = gson.fromJson(array.toString(),
						new TypeToken<List<ShareReply>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						ShareReply shareReply = new ShareReply();
						shareReply.setError(jsonObject.getString("Error"));
						replys.add(shareReply);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return replys;
	}

	/**
	 * @description 搜索图书分享
	 * @param userid
	 * @param sid
	 * @param pageNum
	 * @param sharekey
	 */
	public List<Share> getAppSearchProductShare(String userid, String sid,
			String pageNum, String sharekey) {
		// Null only when getSoap returns null.
		List<Share> shares = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("sid", sid);
		map.put("page", pageNum);
		map.put("sharekey", sharekey);

		Gson gson = new Gson();
		String json = gson.toJson(map);

		// 获取数据
		String result = HttpUtil.getSoap("AppSearchProductShare", "shareinfo",
				json);
		// 解析数据
		if (result == null) {
			return null;
		} else {
			// Same Share error-entry fallback as the other share lists; this method does not log
			// the reply.
			shares = new ArrayList<Share>();
			try {
				JSONArray array = new JSONArray(result.toString());
				shares = gson.fromJson(array.toString(),
						new TypeToken<List<Share>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();

				// 判断是否是错误信息
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());

						Share share = new Share();
						share.setError(jsonObject.getString("Error"));
						shares.add(share);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return shares;
	}

	/**
	 * @description 回复
	 * @param productid 图书id
	 * @param fathershareid 要回复的回复id（也就是要回复哪一条回复，就传那条回复的id）
	 * @param sharecontent 分享内容
	 * @param customerid 用户id
	 * @param sid sid
	 */
	public String sendReply(String productid,String fathershareid,String sharecontent,String customerid,String sid){
		// Stays null only when there is no reply; otherwise it holds Error, Result or the raw
		// text, in that priority.
		String code=null;
		
		//封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("productid", productid);
		map.put("fathershareid", fathershareid);
		map.put("sharecontent", sharecontent);
		// The customerid argument is sent under the key "userid".
		map.put("userid", customerid);
		map.put("sid", sid);
		
		Gson gson = new Gson();
		String json = gson.toJson(map);
		
		//获取数据
		String result = HttpUtil.getSoap("AppAddProductShareReview", "productshareinfo", json);
		
		if (result==null) {
			return code;
		}else {
			Log.i("----result", result.toString());
			// Same rule as the best-review call: an "Error" key wins over "Result", and a
			// non-object reply is returned as raw text.
			code=result;
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.has("Result")) {
					code=object.getString("Result");
				}
				if (object.has("Error")) {
					code=object.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return code;
	}
	/**
	 * @description 发表分享
	 * @param content
	 */
	public String sendShare(ShareContent content) {

		String code = null;

		// 封装参数
		Gson gson = new Gson();
		// The whole ShareContent is serialized by Gson, so its field names become the request
		// keys, and with Gson's default settings null fields are left out.
		String json = gson.toJson(content);

		// 获取数据
		String result = HttpUtil.getSoap("AppAddProductShare",
				"productshareinfo", json);

		if (result == null) {
			return code;
		} else {
			Log.e("---result", result.toString());
			// Same Result/Error priority as sendReply.
			code = result;
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.has("Result")) {
					code = object.getString("Result");
				}
				if (object.has("Error")) {
					code = object.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return code;
	}

	/**
	 * @description 发表评论
	 * @param userId
	 * @param sid
	 * @param productId
	 * @param content
	 * @param score
	 */
	public String sendComment(String userId, String sid, String productId,
			String content, String score) {

		String code = null;

		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The argument order differs from the keys: score is sent as "rating" and content as
		// "review".
		map.put("userid", userId);
		map.put("sid", sid);
		map.put("productid", productId);
		map.put("rating", score);
		map.put("review", content);

		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", "" + json);

		// 获取数据
		String result = HttpUtil.getSoap("AppInsertProductReview",
				"reviewinfo", json);

		if (result == null) {
			return code;
		} else {
			Log.i("---result", result.toString());
			// Same Result/Error priority as sendReply.
			code = result;
			try {
				JSONObject object = new JSONObject(result.toString());
				if (object.has("Result")) {
					code = object.getString("Result");
				}
				if (object.has("Error")) {
					code = object.getString("Error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return code;
	}

	/**
	 * @description 删除我的分享
	 * @param shareid
	 * @param userid
	 * @param sid
	 */
	public String deleteShare(String shareid,String userid,String sid){
		
		// Null only when there is no reply.
		String code=null;
		
		// 封装参数
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("shareid", shareid);
		map.put("userid", userid);
		map.put("sid", sid);
		
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.e("value", "" + json);
		
		// 获取数据
		String result = HttpUtil.getSoap("AppDelShare",
				"shareinfo", json);
		
		if (result == null) {
			return code;
		} else {
			Log.i("----result", result.toString());
			// The raw reply text is returned without parsing, so callers must read any Result or
			// Error from it themselves.
			code = result;
		}

		return code;
	}
}
