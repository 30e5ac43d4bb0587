// Small working replacement for ksoap2's SoapFault (no registry here serves ksoap2): a fault the service replied.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	/**
	 * Only faultstring is kept; ksoap2 also keeps faultcode and detail.
	 */
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
