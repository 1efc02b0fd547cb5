package de.zalriza.efa.api.models.smarthome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The devices of a smart home group: the one that leads it and the ids of all members.
 */
@Root(name = "groupinfo", strict = false)
public class GroupInfo {

    @Element(name = "masterdeviceid", required = false)
    private int masterDeviceId;

    @Element(name = "members", required = false)
    private String members;

    public int getMasterDeviceId() {
        return masterDeviceId;
    }

    public String getMembers() {
        return members;
    }
}
