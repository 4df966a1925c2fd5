// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (新浪微博): the code uses only its NAME.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
