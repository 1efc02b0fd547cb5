/*
 * Reads a SessionInfo XML element with Simple XML into three optional strings, and prints all
 * three in toString.
 */
package de.zalriza.android.one.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict false, unknown child elements are ignored, and any of the three elements that is
 * missing leaves its field null.
 */
@Root(name = "SessionInfo", strict = false)
public class SessionInfo
{
    @Element(name = "SID", required = false)
    String sid;

    @Element(name = "Challenge", required = false)
    String challenge;

    @Element(name = "BlockTime", required = false)
    String blockTime;

    @Override
    public String toString()
    {
        return "SessionInfo{" +
                "sid='" + sid + '\'' +
                ", challenge='" + challenge + '\'' +
                ", blockTime='" + blockTime + '\'' +
                '}';
    }
}
