// Stand-in for the ksoap2 library (not served by any registry): the envelope the app fills with a
// SoapObject and reads the reply from after HttpTransportSE.call.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the operation element carries the namespace as its default (what .NET services expect). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the reply's Result element (a String), or null when there was none. */
	public Object getResponse() {
		return bodyIn;
	}
}
