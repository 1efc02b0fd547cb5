package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The alarm state of a sensor and when it last changed.
 */
@Root(name = "alert", strict = false)
public class Alert {

    @Element(name = "state", required = false)
    private int state;

    @Element(name = "lastalertchgtimestamp", required = false)
    private long lastChangeTimestamp;

    public int getState() {
        return state;
    }

    public long getLastChangeTimestamp() {
        return lastChangeTimestamp;
    }
}
