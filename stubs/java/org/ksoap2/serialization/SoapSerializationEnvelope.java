// Small working replacement for ksoap2's SoapSerializationEnvelope (no registry here serves ksoap2): writes a
// value through the Marshal registered for its class.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private final Map<Class<?>, Marshal> marshals = new HashMap<Class<?>, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
		// Namespace and name are ignored; ksoap2 maps the class both ways by them.
		marshals.put(clazz, marshal);
	}

	@Override
	protected void writeValue(XmlSerializer writer, Object value) throws IOException {
		Marshal marshal = value == null ? null : marshals.get(value.getClass());
		if (marshal != null) {
			marshal.writeInstance(writer, value);
		} else {
			super.writeValue(writer, value);
		}
	}
}
