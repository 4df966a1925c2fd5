/*
 * Shared constants: ten string codes "M001" to "M010", two int flags valued 0 and 1, and a size of
 * 10.
 */
package com.jg.zz.EnterpriseControl;

public class Code {
	public static final String codeM001 ="M001";
	public static final String codeM002 ="M002";
	public static final String codeM003 ="M003";
	public static final String codeM004 ="M004";
	public static final String codeM005 ="M005";
	public static final String codeM006 ="M006";
	public static final String codeM007 ="M007";
	public static final String codeM008 ="M008";
	public static final String codeM009 ="M009";
	public static final String codeM010 ="M010";
	/**
	 * codeShow and codeHide differ only by value, so any check against them relies on 0 and 1
	 * staying distinct.
	 */
	public static final int codeShow =0;
	public static final int codeHide =1;
	public static final int codeSize = 10;

}
