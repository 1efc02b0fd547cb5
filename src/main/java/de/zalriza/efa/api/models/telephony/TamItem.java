/*
 * Maps one Item of a TamList; outside parsing, GetTamInfoResponse.toTamItem fills it through its
 * setters. Index, Display and Enable are required elements, and unknown elements are ignored.
 */
package de.zalriza.efa.api.models.telephony;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item", strict = false)
public class TamItem {

    @Element(name = "Index")
    private int index;

    @Element(name = "Display")
    private int display;

    @Element(name = "Enable")
    private int enable;

    @Element(name = "Name", required = false)
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Converts the stored integer through BoolIntConverter, as isEnable does. The raw values stay
     * ints, so the setters take the parsed numbers directly.
     */
    public boolean isDisplay() {
        return BoolIntConverter.intToBoolean(display);
    }

    public boolean isEnable() {
        return BoolIntConverter.intToBoolean(enable);
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "TamItem{" +
                "index=" + index +
                ", display=" + display +
                ", enable=" + enable +
                ", name='" + name + '\'' +
                '}';
    }
}
