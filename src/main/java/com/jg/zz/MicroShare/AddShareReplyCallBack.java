/*
 * Single-method callback through which a share row hands its host the id to reply to.
 */
package com.jg.zz.MicroShare;

/**
 * 添加评论的回调接口
 */
public interface AddShareReplyCallBack {

	public void addReply(String id);
}
