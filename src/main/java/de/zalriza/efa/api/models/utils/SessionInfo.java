package de.zalriza.efa.api.models.utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.zalriza.android.fundamentals.utils.StringUtils;

/**
 * With strict = false, Simple XML skips elements that have no mapped field. Each field is
 * optional, so a missing element leaves a String null and an int 0.
 */
@Root(name = "SessionInfo", strict = false)
public class SessionInfo {

    @Element(name = "SID", required = false)
    private String sid;

    @Element(name = "Challenge", required = false)
    private String challenge;

    @Element(name = "BlockTime", required = false)
    private int blockTime;

    /**
     * Check if current session of account is invalid
     * Invalid if either the sid is empty or is zeroed out
     *
     * @return true if session is invalid, otherwise false
     */
    public boolean isSessionInvalid() {
        // The isEmpty check runs first, so equals is only reached when isEmpty returned false.
        return StringUtils.isEmpty(this.sid) || this.sid.equals("0000000000000000");
    }
}
