/*
 * Serializable record of one enterprise's basic details, saved by xUtils DbUtils and filled from
 * server JSON through GsonUtils in EnterPriseManager.
 */
package com.jg.zz.EnterpriseControl;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class EnterpriseModel implements Serializable{
	public static final String EnterpriseModel ="EnterpriseModel";
	@Id
	private String enterpriseId;  //企业Id
	private String EpsName;
	private String CompanyName;  //企业名称
	/**
	 * Kept as an int, not a boolean, so it is stored and parsed as a number.
	 */
	private int IsEducation;   //是否是教育类型
	
	public int getIsEducation() {
		return IsEducation;
	}

	public void setIsEducation(int isEducation) {
		IsEducation = isEducation;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEpsName() {
		return EpsName;
	}

	public void setEpsName(String epsName) {
		EpsName = epsName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}


}
