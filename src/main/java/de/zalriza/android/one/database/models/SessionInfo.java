/*
 * Maps a SessionInfo XML element through Simple XML. Unknown elements are ignored, and each of the
 * three values stays null when its element is missing.
 */
package de.zalriza.android.one.database.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SessionInfo", strict = false)
public class SessionInfo {
    @Element(name = "SID", required = false)
    String sid;

    @Element(name = "Challenge", required = false)
    String challenge;

    @Element(name = "BlockTime", required = false)
    String blockTime;

    @Override
    public String toString() {
        return "SessionInfo{" + "sid='" + sid + '\'' + ", challenge='" + challenge + '\'' + ", blockTime='" + blockTime + '\'' + '}';
    }
}
