package com.jg.zz.commentshow;

import com.pelsalix.didiketang.model.Share;

import java.util.List;

public interface ComentshowIntf {
	
	/**
	 * Message codes used for the result of adding a review; receivers switch on these values.
	 */
	public static final int AddNewReviewSucc = 0;
	public static final int AddNewReviewFail = 1;

	 /** 
	    * @param customerid 当前浏览app的用户id
	    * @param shareid 共享的id
	    */
	   public List<Share> getcommentlist(String customerid,String Sid,String page,String shareid);
	   /**
	    * @param productid 产品ID
	    * @param fathershareid 被评论的shareid
	    * @param sharecontent 评论的内容
	    * @param customerid 当前浏览app的用户id
	    */
	   public String sendReply(String productid,String fathershareid,String sharecontent,String customerid,String sid);
	   

}
