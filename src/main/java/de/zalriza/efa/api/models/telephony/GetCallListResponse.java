package de.zalriza.efa.api.models.telephony;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The URL of the call list; empty when the user switched the call list off.
 */
@Root(name = "GetCallListResponse", strict = false)
public class GetCallListResponse {
    @Element(name = "NewCallListURL", required = false)
    private String callListUrl;

    public String getCallListUrl() {
        return callListUrl;
    }
}
