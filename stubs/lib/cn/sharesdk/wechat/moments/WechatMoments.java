// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (微信朋友圈): the code uses only its NAME.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
