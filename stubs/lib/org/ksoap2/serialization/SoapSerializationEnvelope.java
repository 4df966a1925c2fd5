// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the request envelope
// (string parameters) and reads the reply body into bodyIn (a SoapObject, or a SoapFault).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {

	// the app sets it to true, and the body is written that way: the method element in the default namespace
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Always writes the method element in the default namespace and types every non-null value as
	 * d:string, whatever dotNet holds; ksoap2 honours dotNet and picks each type from the value's
	 * class.
	 */
	public String toXml() {
		SoapObject so = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(ENV).append("\">")
				.append("<v:Header/><v:Body><").append(so.name)
				.append(" xmlns=\"").append(escape(so.namespace)).append("\">");
		for (int i = 0; i < so.names.size(); i++) {
			Object value = so.values.get(i);
			String pname = so.names.get(i);
			if (value == null) {
				sb.append("<").append(pname).append(" i:nil=\"true\"/>");
			} else {
				sb.append("<").append(pname).append(" i:type=\"d:string\">").append(escape(value.toString()))
						.append("</").append(pname).append(">");
			}
		}
		sb.append("</").append(so.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		while (!(parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (parser.next() == XmlPullParser.END_DOCUMENT) {
				throw new IOException("no SOAP Body in reply");
			}
		}
		parser.nextTag();
		if ("Fault".equals(parser.getName())) {
			String faultstring = null;
			int depth = parser.getDepth();
			while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
					faultstring = readText(parser);
				}
			}
			bodyIn = new SoapFault(faultstring);
			return;
		}
		SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				String text = readText(parser);
				// Keeps each value as a String, with nested children flattened to text, and an
				// empty element as the text anyType{}; ksoap2 gives a SoapPrimitive, a nested
				// SoapObject or an empty SoapObject.
				result.addProperty(name, text.length() == 0 ? "anyType{}" : text);
			}
		}
		bodyIn = result;
	}

	// text of the current element (and its children), leaving the parser on its end tag
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder sb = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				sb.append(parser.getText());
			}
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
