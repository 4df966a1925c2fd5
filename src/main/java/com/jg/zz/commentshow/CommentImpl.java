/*
 * Calls the productshareinfo service through HttpUtil.getSoap, sending parameters as JSON built
 * from a map. getcommentlist fetches one page of shares under a parent share and parses the reply
 * into a Share list. sendReply posts a review and returns the server's Result or Error text.
 * getExanService hands out one shared instance.
 */
package com.jg.zz.commentshow;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiketang.model.Share;
import com.pelsalix.didiketang.utils.HttpUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentImpl  implements ComentshowIntf {
	
	 /**
	  * Static, so every caller of getExanService gets the same object once it exists.
	  */
	 private static CommentImpl service;
	 /**
	  * Static and overwritten by every constructor call; getExanService builds the shared instance
	  * with whatever Context was stored last.
	  */
	 private static Context mContext;
	
	 public CommentImpl(Context context) {
	        CommentImpl.mContext = context;
	    }
	 
	    public static CommentImpl getExanService() {
	        if (null == service) {
	            service = new CommentImpl(mContext);
	        }
	        return service;
	    }

		@Override
		public List<Share> getcommentlist(String customerid, String Sid,
				String page, String shareid) {
			List<Share> newslist = null;

			String action = "AppGetPageSubProductShareByShareId";
			String className = "productshareinfo";

			// LinkedHashMap keeps insertion order, so the JSON keys go out as userid, sid, page,
			// productshareid.
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("userid", customerid);
			map.put("sid", Sid);
			map.put("page", page);
			map.put("productshareid", shareid);

			String params = GsonUtils.toJson(map);
			String result = HttpUtil.getSoap(action, className, params);

			// Any reply that contains "Error" anywhere in its text is treated as a failure and
			// returns null, just like no reply at all.
			if (result == null || result.contains("Error")) {
				// 错误
				return newslist;
			}
			
			try {
				newslist = GsonUtils.getListFromGson(result, new TypeToken<List<Share>>(){}.getType());
			} catch (Exception e) {
				 // A reply that is not a JSON list of Share is logged raw together with the parse
				 // message, and null is returned.
				 Log.e("ShareReplys", result);
			        Log.e("ShareReplys", e.getMessage());
			}
			return newslist;
		}

		@Override
			public String sendReply(String productid, String fathershareid,
					String sharecontent, String customerid, String sid) {
				String result = "";
		        String action = "AppAddProductShareReview";
		        String className = "productshareinfo";
		        Map<String, String> map = new LinkedHashMap<String, String>();
		        map.put("productid", productid);
		        map.put("fathershareid", fathershareid);
		        map.put("sharecontent", sharecontent);
		        map.put("userid", customerid);
		        map.put("sid", sid);
		        
		        Gson gson = new Gson();
		        String params = gson.toJson(map);
		        result = HttpUtil.getSoap(action, className, params);
		        
		        // A null reply is returned as null. Otherwise a JSON reply is reduced to its
		        // Result value, and Error is checked second, so Error wins when both keys are
		        // present. Example: {"Result":"success"} returns "success". Text that is not JSON
		        // throws, is printed, and comes back unchanged.
		        if (result == null) {
		            result = null;
		        } else {
		            Log.i("result", result.toString());
		            try {
		                JSONObject jobj;
						jobj = new JSONObject(result);
						  if (jobj.has("Result")) {
				                result = jobj.getString("Result");
				            }

				            if (jobj.has("Error")) {
				                result = jobj.getString("Error");
				            }
					} catch (Exception e) {
						e.printStackTrace();
					}
		              
		            
		        }
		        return result;
			}


	  
}
