package de.zalriza.efa.core.soap.tr064.actions.hosts;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sets the friendly name of the host with the given MAC address. Without a name, the host's own
 * name is shown again.
 */
@Root(name = "X_AVM-DE_SetFriendlyName")
public class SetFriendlyName {
    @Element(name = "NewMACAddress")
    private final String macAddress;

    @Element(name = "NewX_AVM-DE_FriendlyName", required = false)
    private final String friendlyName;

    public SetFriendlyName(String macAddress) {
        this(macAddress, "");
    }

    public SetFriendlyName(String macAddress, String friendlyName) {
        this.macAddress = macAddress;
        this.friendlyName = friendlyName;
    }
}
