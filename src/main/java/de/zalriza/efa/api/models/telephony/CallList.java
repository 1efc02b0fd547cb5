/*
 * Holds a parsed call list: a required timestamp element plus any number of Call entries inline
 * under the root, with getCalls never returning null.
 */
package de.zalriza.efa.api.models.telephony;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Entity to parse a call list.
 */
@Root(name = "root", strict = false)
public class CallList {

    private boolean empty = false;

    @Element(name = "timestamp")
    private long timestamp;

    @ElementList(entry = "Call", inline = true, required = false)
    private List<Call> calls;

    /**
     * Builds a list flagged empty, with timestamp 0 and no calls, so getCalls gives an empty
     * immutable list.
     */
    public static CallList create() {
        CallList list = new CallList();
        list.empty = true;
        return list;
    }

    public List<Call> getCalls() {
        return calls == null ? Collections.emptyList() : calls;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
