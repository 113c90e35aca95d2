// Stand-in for kSOAP2's SoapEnvelope (not served by the package registry): plain replacement so the
// app's code runs.
package org.ksoap2;

/**
 * Holds the request body (bodyOut) and the parsed response body (bodyIn).
 */
public class SoapEnvelope {
    public static final int VER12 = 120;
    public static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
