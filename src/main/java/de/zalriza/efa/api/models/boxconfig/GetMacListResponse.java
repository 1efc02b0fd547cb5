/*
 * Reads a MAC list reply holding a raw list string and a change counter. getMacList splits the raw
 * string into entries on demand.
 */
package de.zalriza.efa.api.models.boxconfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.zalriza.android.fundamentals.utils.StringUtils;

@Root(name = "GetMaclistResponse", strict = false)
public class GetMacListResponse {
    @Element(name = "NewMaclist", required = false)
    private String macListRaw;
    /**
     * Stays 0 when the element is missing.
     */
    @Element(name = "NewMaclistChangeCounter", required = false)
    private int macListChangeCounter;

    /**
     * Null or empty raw text gives an empty list. Otherwise the text is split on "-", so "a-b"
     * gives ["a", "b"]. Either list is fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public List<String> getMacList() {
        if (StringUtils.isEmpty(macListRaw)) {
            return Collections.emptyList();
        }
        String[] strings = macListRaw.split("-");
        return Arrays.asList(strings);
    }

    public int getMacListChangeCounter() {
        return macListChangeCounter;
    }

    public String getMacListRaw() {
        return macListRaw;
    }

    @Override
    public String toString() {
        return "GetMacListResponse{" +
                "macListRaw='" + getMacListRaw() + '\'' +
                ", macListChangeCounter=" + getMacListChangeCounter() +
                '}';
    }
}
