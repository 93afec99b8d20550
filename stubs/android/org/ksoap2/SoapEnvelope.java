// Stand-in for the ksoap2 library (not served by any registry): the envelope base, holding the
// SOAP version and the outgoing and incoming bodies.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;

	public final int version;

	/** The request body (a SoapObject) set by setOutputSoapObject. */
	public Object bodyOut;

	/** The reply: the text of the operation's Result element, or null before a call. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
