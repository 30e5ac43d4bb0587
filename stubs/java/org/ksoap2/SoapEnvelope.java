// Small working replacement for ksoap2's SoapEnvelope (no registry here serves ksoap2): writes the SOAP 1.1
// request with the platform's XmlSerializer and reads the reply into bodyIn.
package org.ksoap2;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The reply: a SoapObject whose properties are the result element's children, or a SoapFault. */
	public Object bodyIn;
	public Object bodyOut;
	/** Writes the request's properties in the method's namespace, as .NET services expect. */
	public boolean dotNet;
	public String xsd = "http://www.w3.org/2001/XMLSchema";

	/**
	 * The version is ignored; only SOAP 1.1 is written.
	 */
	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void write(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		writer.startDocument("UTF-8", null);
		writer.setPrefix("soap", ENV);
		writer.setPrefix("n0", request.getNamespace());
		writer.startTag(ENV, "Envelope").startTag(ENV, "Body").startTag(request.getNamespace(), request.getName());
		String namespace = dotNet ? request.getNamespace() : "";
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = request.getPropertyInfo(i);
			writer.startTag(namespace, property.name);
			writeValue(writer, property.value);
			writer.endTag(namespace, property.name);
		}
		writer.endTag(request.getNamespace(), request.getName()).endTag(ENV, "Body").endTag(ENV, "Envelope");
		writer.endDocument();
	}

	protected void writeValue(XmlSerializer writer, Object value) throws IOException {
		writer.text(String.valueOf(value));
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
			// Header is skipped; ksoap2 keeps it in headerIn.
			skip(parser);
		}
		parser.nextTag();
		SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			// Each child must hold only text, or nextText throws, and its value is a String;
			// ksoap2 gives SoapPrimitive values and nested SoapObjects.
			reply.addProperty(parser.getName(), parser.nextText());
		}
		if ("Fault".equals(reply.getName()) && ENV.equals(reply.getNamespace())) {
			bodyIn = new SoapFault(String.valueOf(reply.getPropertySafely("faultstring")));
		} else {
			bodyIn = reply;
		}
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0;) {
			int event = parser.next();
			depth += event == XmlPullParser.START_TAG ? 1 : event == XmlPullParser.END_TAG ? -1 : 0;
		}
	}
}
