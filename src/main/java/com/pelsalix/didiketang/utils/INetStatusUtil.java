package com.pelsalix.didiketang.utils;

/*
 * 类名：INetStatusUtil
 * 说明：网络检测类
 */

public interface INetStatusUtil {

	/*
	 * 说明：定义网络状态
	 * @WIFI 连接状态为WIFI
	 * @GPRS 连接状态为GPRS
	 * @NONETWORK 没有网络连接
	 */
	public enum NetStatus {
		/**
		 * GPRS covers every mobile data connection, and NONETWORK also covers active types other
		 * than mobile and WiFi.
		 */
		WIFI, GPRS, NONETWORK
	};

	/*
	 * 说明：当前网络状态是否为WIFI
	 */
	public boolean isWIFI();

	/*
	 * 说明：当前网络状态是否为GPRS
	 */
	public boolean isGPRS();

	/*
	 * 说明：当前是否没有网络连接
	 */
	public boolean isNONETWORK();

	/*
	 * 说明：检测当前网络状态
	 * @return 网络状态
	 */
	public NetStatus checkNetStatus();

	/*
	 * 说明：获取当前状态
	 * @return 网络状态
	 */
	public NetStatus getCurrentStatus();

	/*
	 * 说明：更新当前状态
	 */
	public void updateCurrentStatus();

}
