package com.pelsalix.didiketang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jg.zz.ReconsitutionMainTabHost.MainTabActivityReconsitution;
import com.pelsalix.didiketang.utils.GetUserInfo;

public class AccountJobsTest extends JobHarness {

	@Test
	public void seededUserLogsInAndTheMainTabsOpen() throws Exception {
		MainTabActivityReconsitution tabs = login("zhangsan", "123456");
		assertEquals("1001", GetUserInfo.getInstance(tabs).getUId());
	}
}
