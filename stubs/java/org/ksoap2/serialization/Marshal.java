// Small working replacement for ksoap2's Marshal (no registry here serves ksoap2): writes one type.
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * No readInstance here, unlike ksoap2's Marshal.
 */
public interface Marshal {
	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	void register(SoapSerializationEnvelope envelope);
}
