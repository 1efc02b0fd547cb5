package de.zalriza.efa.core.soap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SOAP fault as the box sends it: the UPnP error code and description from the fault's detail
 * (falling back to faultcode and faultstring when there is no UPnP detail).
 */
public class SoapFault {

    private static final Pattern FAULT = Pattern.compile("<(\\w+:)?Fault[\\s>]");

    private final String faultCode;
    private final String faultString;

    public SoapFault(String faultCode, String faultString) {
        this.faultCode = faultCode;
        this.faultString = faultString;
    }

    public String faultCode() {
        return faultCode;
    }

    public String faultString() {
        return faultString;
    }

    public static boolean containsFault(String body) {
        return body != null && FAULT.matcher(body).find();
    }

    /**
     * Returns the fault in the given SOAP body, or null when it holds none or no error code.
     */
    public static SoapFault parse(String body) {
        if (!containsFault(body)) {
            return null;
        }
        String code = elementText(body, "errorCode");
        String description = elementText(body, "errorDescription");
        if (code == null) {
            code = elementText(body, "faultcode");
            description = elementText(body, "faultstring");
        }
        if (code == null || code.isEmpty()) {
            return null;
        }
        return new SoapFault(code, description);
    }

    private static String elementText(String body, String name) {
        Matcher matcher = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)</(\\w+:)?" + name + ">").matcher(body);
        return matcher.find() ? matcher.group(3).trim() : null;
    }

    @Override
    public String toString() {
        return "SoapFault{" + faultCode + ", " + faultString + "}";
    }
}
