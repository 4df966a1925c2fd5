/*
 * Declares the enterprise data operations in three groups: fetching from the server, saving to and
 * reading from SQLite, and holding an in-memory copy for the running app.
 */
package com.jg.zz.EnterpriseControl;

import java.util.List;

public interface EnterPriseManagerIntf {
	/**********************服务端模块********************************/
	public EnterpriseModel getEnterPriseModelFromServer();
	/**
	 * Takes the enterprise id as an argument, while getEnterPriseModelFromServer uses the
	 * logged-in user's ids.
	 */
	public List<EnterpriseModelTab> getEnterpriseModelsFromServer(String EnterpriseId);
	/**********************本地模块********************************/
	public EnterpriseModel getEnterPriseModelFromSqlite();
	public void saveEnterPriseModelToSqlite(EnterpriseModel enterpriseModel);
	public void saveEnterPriseModelTabToSqlite(List<EnterpriseModelTab> enterpriseModelTabList);
	/**********************内存模块********************************/
	public   void setAppRuntimeEnterpriseModel(EnterpriseModel enterpriseModel);
	public   void setAppRuntimeEnterpriseModelTab(List<EnterpriseModelTab> enterpriseModelTabLists);
	/**
	 * In EnterPriseManager, this getter and the next fall back to SQLite when the in-memory value
	 * is null.
	 */
	public  List<EnterpriseModelTab> getAppRuntimeEnterpriseModelTab();
	public  EnterpriseModel getAppRuntimeEnterpriseModel();
	
}
