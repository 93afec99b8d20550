package com.library;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one SOAP 1.1 request to the service and gives back the text of its reply. Any failure
 * (no network, an HTTP error, an unreadable reply, no result) gives "", never null: the callers
 * pass the reply straight to Log.v.
 */
public class CallWebServices {

	public CallWebServices() {
	}

	public static String Call(String address, String soapAction, SoapObject request) {
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(address);
			httpTransport.call(soapAction, envelope);

			Object response = envelope.getResponse();
			return response == null ? "" : response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
