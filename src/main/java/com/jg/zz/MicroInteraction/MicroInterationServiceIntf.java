/*
 * Contract for fetching one page of entries for a user and session.
 */
package com.jg.zz.MicroInteraction;

import java.util.List;

public interface MicroInterationServiceIntf {
	public List<MicroInterationModel> getMircroInterationList(String enterpriseid, String customerid, String pageindex,
			String pagesize, String sid);
}
