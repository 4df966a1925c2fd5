/*
 * Sends SOAP 1.1 requests with ksoap2 through one shared helper and reports each outcome to an
 * HttpCallBack. getSoap wraps a single string parameter in a SoapObject and posts it to the base
 * URL plus the service path with a 20-second timeout. It hands the first property of the response
 * body to callSucc, and any failure goes to callFail. isNetworkAvailable checks for an active,
 * available connection.
 */
package com.jg.zz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.jg.zz.WEBURL.ZZWebUrlStringFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ZZHttpHelper {

	private final static String NAMESPACE = "Nop.Plugin.Misc.WebServices";
	private final static String PATH = "/Plugins/Misc.WebServices/Remote/NopService.svc";

	private final static String INTERFACE_NAME = "INopService";

	private final static int REQUEST_TIMEOUT = 2 * 10 * 1000;
	private final static int SO_TIMEOUT = 2 * 10 * 1000;
	private static ZZHttpHelper httpHelper;

	public static ZZHttpHelper getHttpHelper() {

		if (httpHelper == null) {
			httpHelper = new ZZHttpHelper();
		}
		return httpHelper;
	}

	private ZZHttpHelper() {
		super();
	}

	/**
	 * 请求调用
	 *
	 * @param methodName
	 *            方法名
	 * @param paramsName
	 *            参数名
	 * @param params
	 *            展位参数
	 * @param callBack
	 *            结果回调
	 */
	public void getSoap(String methodName, String paramsName, String params,
			HttpCallBack callBack) {
		// 指定WebService的命名空间和调用的方法名

		String soapAction = NAMESPACE + "/" + INTERFACE_NAME + "/" + methodName;

		// The SOAP action is namespace/interface/method. The parameter is added only when
		// paramsName is non-empty, so methods without arguments send an empty body.
		SoapObject rpc = new SoapObject(NAMESPACE, methodName);

		if (!TextUtils.isEmpty(paramsName)) {
			rpc.addProperty(paramsName, params);
		}

		// 创建HttpTransportSE对象
		HttpTransportSE ht = new HttpTransportSE(ZZWebUrlStringFactory.BaseInfo.BaseUrl + PATH, SO_TIMEOUT);

		// 生成调用WebService方法的SOAP请求信息，并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		try {
			// ht.call blocks until the reply arrives or the timeout passes, so this must run off
			// the main thread.
			ht.call(soapAction, envelope);
			SoapObject object = (SoapObject) envelope.bodyIn;
			// A null body calls neither callback.
			if (null != object) {
				String result = object.getProperty(0).toString();
				try {
					callBack.callSucc(result);
				} catch (Exception e) {

					// An exception from callSucc is rethrown here and caught by the outer handler,
					// so it also reaches callFail.
					throw new RuntimeException(e.getMessage());
				}

			}
		} catch (Exception e) {

			// A SOAP fault in the body is reported in preference to the exception text.
			SoapFault sp = envelope.bodyIn instanceof SoapFault ? (SoapFault) envelope.bodyIn : null;
			Log.e("exception log", e.toString());
			if (null != sp) {

				callBack.callFail(sp.toString());
			} else {
				callBack.callFail(e.toString());
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return !(cm.getActiveNetworkInfo() == null) ? cm.getActiveNetworkInfo()
				.isAvailable() : false;
	}

	public interface HttpCallBack {

		public void callSucc(String result);

		public void callFail(String error);
	}

}
