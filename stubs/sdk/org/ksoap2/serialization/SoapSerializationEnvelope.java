// Stand-in for kSOAP2's SoapSerializationEnvelope (not served by the package registry): plain
// replacement so the app's code runs.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * dotNet writes the request's properties qualified with its namespace, as .NET services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the response body, or null when there is none. */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }
}
