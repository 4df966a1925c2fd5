// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (QQ空间): the code uses only its NAME.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
