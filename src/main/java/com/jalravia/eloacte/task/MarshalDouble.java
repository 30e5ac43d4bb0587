/*
 * ksoap2 marshal that lets an envelope carry Double values. It must be registered on the envelope
 * before serialization.
 */
package com.jalravia.eloacte.task;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/** Lets ksoap2 write double values as xsd:double. */
public class MarshalDouble implements Marshal {
	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		// Writes Double.toString, so 12.95 becomes "12.95" and a whole value like 8800 becomes
		// "8800.0".
		writer.text(instance.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		// Maps the XML Schema type "double" to Double in both directions on this envelope only.
		envelope.addMapping(envelope.xsd, "double", Double.class, this);
	}
}
