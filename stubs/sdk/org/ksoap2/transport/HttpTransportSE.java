// Stand-in for kSOAP2's HttpTransportSE (not served by the package registry): plain replacement so
// the app's code runs.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small SOAP 1.2 client: call() writes envelope.bodyOut as a SOAP envelope, POSTs it to the url,
 * and parses the first element inside the reply's Body into a SoapObject as envelope.bodyIn. A SOAP
 * Fault or an HTTP error throws IOException. With debug set, requestDump and responseDump keep the
 * XML sent and received.
 */
public class HttpTransportSE {
    private final String mUrl;
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        mUrl = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String request = writeEnvelope(envelope);
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            byte[] bytes = request.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int status = connection.getResponseCode();
            // SOAP 1.2 carries faults with status 500
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = in == null ? "" : readAll(in);
            if (debug) {
                requestDump = request;
                responseDump = response;
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = parseBody(response);
        } finally {
            connection.disconnect();
        }
    }

    private String writeEnvelope(SoapEnvelope envelope) throws IOException, XmlPullParserException {
        boolean qualified = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", SoapEnvelope.ENV_12);
        xml.startTag(SoapEnvelope.ENV_12, "Envelope");
        // Only Body is written here. kSOAP2's envelope also writes a Header element before Body,
        // and that Header is empty when there are no headers.
        xml.startTag(SoapEnvelope.ENV_12, "Body");
        if (envelope.bodyOut instanceof SoapObject) {
            SoapObject object = (SoapObject) envelope.bodyOut;
            writeObject(xml, object.getName(), object, qualified);
        }
        xml.endTag(SoapEnvelope.ENV_12, "Body");
        xml.endTag(SoapEnvelope.ENV_12, "Envelope");
        xml.endDocument();
        return writer.toString();
    }

    private void writeObject(XmlSerializer xml, String tag, SoapObject object, boolean qualified) throws IOException {
        String namespace = object.getNamespace() == null ? "" : object.getNamespace();
        if (!namespace.isEmpty()) {
            xml.setPrefix("n0", namespace);
        }
        xml.startTag(namespace, tag);
        String childNamespace = qualified ? namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            String name = object.getPropertyName(i);
            if (value instanceof SoapObject) {
                writeObject(xml, name, (SoapObject) value, qualified);
            } else {
                xml.startTag(childNamespace, name);
                if (value != null) {
                    xml.text(value.toString());
                }
                xml.endTag(childNamespace, name);
            }
        }
        xml.endTag(namespace, tag);
    }

    private SoapObject parseBody(String response) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(response));
        int depthOfBody = -1;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (depthOfBody < 0) {
                if ("Body".equals(parser.getName())) {
                    depthOfBody = parser.getDepth();
                }
            } else if (parser.getDepth() == depthOfBody + 1) {
                if ("Fault".equals(parser.getName())) {
                    // A Fault makes call() throw a plain IOException holding the fault's text. In
                    // kSOAP2, the fault is instead parsed into a SoapFault and kept as bodyIn, and
                    // getResponse() throws it.
                    throw new IOException("SOAP fault: " + readText(parser));
                }
                SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
                Object value = readValue(parser);
                return value instanceof SoapObject ? (SoapObject) value : object;
            }
        }
        throw new IOException("no SOAP Body in response");
    }

    /** The element at the parser: its text when it has no elements inside, else a SoapObject of its children. */
    private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        int depth = parser.getDepth();
        StringBuilder text = new StringBuilder();
        SoapObject nested = null;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                // A leaf element's value is a plain String here. kSOAP2 gives a SoapPrimitive
                // instead, whose toString() returns the same text.
                return nested != null ? nested : text.toString();
            }
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (nested == null) {
                    nested = new SoapObject(namespace, name);
                }
                String child = parser.getName();
                nested.addProperty(child, readValue(parser));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("unexpected end of SOAP response");
            }
        }
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText().trim()).append(' ');
            } else if ((event == XmlPullParser.END_TAG && parser.getDepth() == depth)
                    || event == XmlPullParser.END_DOCUMENT) {
                return text.toString().trim();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
