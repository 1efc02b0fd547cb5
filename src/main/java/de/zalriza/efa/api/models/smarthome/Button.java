/*
 * Maps one button element of a device. The id and identifier come from attributes, the name and
 * press time from child elements, and all of them are optional.
 */
package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A button of a smart home device and when it was last pressed.
 */
@Root(name = "button", strict = false)
public class Button {

    @Attribute(name = "id", required = false)
    private int id;

    @Attribute(name = "identifier", required = false)
    private String identifier;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Read as a long and left 0 when the element is absent, so a missing time and a reported 0
     * look the same.
     */
    @Element(name = "lastpressedtimestamp", required = false)
    private long lastPressedTimestamp;

    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public long getLastPressedTimestamp() {
        return lastPressedTimestamp;
    }
}
