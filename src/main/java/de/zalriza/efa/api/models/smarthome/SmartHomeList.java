/*
 * Root model of the devicelist document, which sorts its inline device and group entries into two
 * lists. strict=false lets Simple XML skip unrecognized children, while the version attribute is
 * mandatory.
 */
package de.zalriza.efa.api.models.smarthome;

import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "devicelist", strict = false)
public class SmartHomeList {

    
    @ElementList(entry = "device", inline = true, required = false)
    private List<SmartHomeDevice> devices;

    @ElementList(entry = "group", inline = true, required = false)
    private List<SmartHomeGroup> groups;

    @Attribute
    private int version;
    
    /**
     * Returns an immutable empty list when no device entry was parsed, so callers can iterate
     * without a null check; otherwise it returns the parsed list itself.
     */
    public List<SmartHomeDevice> getDevices() {
        return devices == null 
                ? Collections.emptyList()
                : devices;
    }

    /**
     * Uses the same null-to-empty fallback as getDevices, applied to group entries.
     */
    public List<SmartHomeGroup> getGroups() {
        return groups == null
                ? Collections.emptyList()
                : groups;
    }

    public int getVersion() {
        return version;
    }
    
    
}
