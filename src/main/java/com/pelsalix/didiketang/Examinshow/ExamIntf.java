package com.pelsalix.didiketang.Examinshow;

import com.pelsalix.didiketang.model.Examination;

/**
 * @Package com.pelsalix.didiketang.Examinshow
 */
public interface ExamIntf {

	/**
	 * Returns null when the request fails or the response contains "Error"; callers must check.
	 */
	public Examination getExamList(String userid, String sid, String resultid);

	/**
	 * 需释放题查看
	 * 
	 * @param userid
	 * @param sid
	 * @param resultid
	 * @return
	 */
	public Examination getNsq(String userid, String sid, String resultid);

}
