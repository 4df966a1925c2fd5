// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (微信): the code uses only its NAME.
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
