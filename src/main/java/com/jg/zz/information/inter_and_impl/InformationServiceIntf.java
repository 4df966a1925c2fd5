/*
 * Declares the news service: paged news lists, one news item, paged reviews, file download hooks
 * and posting a review. The string constants name the remote SOAP methods and the parameter name
 * under which the JSON request for AppGetNews is sent. pageSize, AddNewReviewSucc and
 * AddNewReviewFail are shared integer constants.
 */
package com.jg.zz.information.inter_and_impl;

import com.jg.zz.information.model.NewsFile;
import com.jg.zz.information.model.NewsInfo;
import com.jg.zz.information.model.NewsReview;

import java.util.List;

public interface InformationServiceIntf {
	
	public final static int pageSize = 10;
	
	public final static String APPGETNEWS = "AppGetNews";
	
	public final static String AppGetOneNewInfo = "AppGetOneNewInfoTwo";
	
	public final static String AppGetNewReview = "AppGetNewReview";
	
	public final static String AppGetNewsFileUrl = "AppGetNewsFileUrl";
	
	public final static int AddNewReviewFail = 1;
	
	public final static int AddNewReviewSucc = 0;
	
	public final static String AppAddNewReiview = "AppAddNewReiview";
	
	public final static String NEWSINFO_DETAIL_PARAM = "newsinfo";
	
	
	
	
	
	public List<NewsInfo> getAllNewsInfo(String userId, String sid, String enterpriseId, String page);
	 
	public NewsInfo getOneNews(String userId, String sid, String enterpriseId);	
	
	public List<NewsReview> getNewsReviews(String userId, String sid, String newsId, String page);
	 
	public void downloadNewsFiles(NewsFile newsFile);
	
	public String getDownloadNewsFileLocalPath(String fileId);
	 
	public String AppAddNewReiview(NewsReview review, String sid);

}
