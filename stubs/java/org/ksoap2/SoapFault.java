// Small working replacement for ksoap2's SoapFault (no registry here serves ksoap2): a fault the service replied.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
