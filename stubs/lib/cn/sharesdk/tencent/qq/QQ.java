// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (QQ): the code uses only its NAME.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
