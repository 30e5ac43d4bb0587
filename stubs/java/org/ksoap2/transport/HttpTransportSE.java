// Small working replacement for ksoap2's HttpTransportSE (no registry here serves ksoap2): POSTs the envelope
// with its SOAPAction and parses the reply, a fault's included.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			// This is always text/xml here, whereas ksoap2 sends application/soap+xml for SOAP 1.2
			// envelopes.
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null soapAction is sent as "null" in quotes here, whereas ksoap2 sends an empty
			// quoted action.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			XmlSerializer writer = Xml.newSerializer();
			writer.setOutput(out, "UTF-8");
			envelope.write(writer);
			out.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			envelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}
}
