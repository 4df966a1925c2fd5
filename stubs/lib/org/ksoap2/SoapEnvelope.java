// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the SOAP 1.1 envelope base: body in/out).
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;

	public Object bodyOut;

	/**
	 * Ignores version, unlike ksoap2, which stores it.
	 */
	public SoapEnvelope(int version) {
	}
}
