/*
 * Reads a URL session id from a reply, returns it with its "sid=" text removed, and reports
 * whether it is unset.
 */
package de.zalriza.efa.api.models.boxconfig;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.zalriza.android.fundamentals.utils.StringUtils;

@Root(name = "X_AVM-DE_CreateUrlSIDResponse" ,strict = false)
public class CreateUrlSidResponse {
    @Element(name = "NewX_AVM-DE_UrlSID", required = false)
    private String sid = "0000000000000000";

    public String getSid() {
        if (sid == null) return "";

        // replaceAll removes every "sid=" occurrence, so "sid=abc" becomes "abc".
        return sid.replaceAll("sid=", "");
    }

    public boolean isSidUnset() {
        return StringUtils.isEmpty(sid) || sid.equals("0000000000000000");
    }
}
