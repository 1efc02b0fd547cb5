package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The on/off state of a device that can only be switched.
 */
@Root(name = "simpleonoff", strict = false)
public class SimpleOnOff {

    @Element(name = "state", required = false)
    private int state;

    public int getState() {
        return state;
    }
}
