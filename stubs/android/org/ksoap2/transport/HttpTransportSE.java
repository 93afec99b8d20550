// Stand-in for the ksoap2 library (not served by any registry): sends a request envelope as a SOAP
// 1.1 POST over HttpURLConnection and puts the text of the reply's <OperationResult> element into
// the envelope as its response.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

	private static final int TIMEOUT_MS = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] body = envelopeXml(envelope).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				InputStream err = connection.getErrorStream();
				String detail = err == null ? "" : new String(readAll(err), "UTF-8");
				throw new IOException("HTTP " + status + " from " + url + ": " + detail);
			}
			// Unlike ksoap2, which parses the reply into SoapObject or SoapPrimitive values, this
			// stub keeps only the text of the first element whose name ends in Result, as a
			// String, or null when there is none.
			envelope.bodyIn = resultText(readAll(connection.getInputStream()));
		} finally {
			connection.disconnect();
		}
	}

	private static String envelopeXml(SoapSerializationEnvelope envelope) {
		SoapObject request = (SoapObject) envelope.bodyOut;
		String op = envelope.dotNet ? request.getName() : "n0:" + request.getName();
		String nsAttr = envelope.dotNet ? " xmlns=\"" : " xmlns:n0=\"";
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		xml.append("<soap:Body>");
		xml.append('<').append(op).append(nsAttr).append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo pi = request.getPropertyInfo(i);
			if (pi.getValue() == null) {
				xml.append('<').append(pi.getName()).append(" xsi:nil=\"true\"/>");
			} else {
				xml.append('<').append(pi.getName()).append('>');
				xml.append(escape(String.valueOf(pi.getValue())));
				xml.append("</").append(pi.getName()).append('>');
			}
		}
		xml.append("</").append(op).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** The text of the first element whose local name ends with "Result", or null if none. */
	private static String resultText(byte[] reply) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			IOException unreadable = new IOException("unreadable SOAP reply: " + e.getMessage());
			unreadable.initCause(e);
			throw unreadable;
		}
		Element result = findResult(doc.getDocumentElement());
		return result == null ? null : result.getTextContent();
	}

	private static Element findResult(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
			if (name.endsWith("Result"))
				return (Element) node;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			Element found = findResult(child);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
