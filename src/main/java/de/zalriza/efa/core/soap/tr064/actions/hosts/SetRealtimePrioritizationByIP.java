/*
 * Request body that switches prioritization on or off for the host at one IP address.
 */
package de.zalriza.efa.core.soap.tr064.actions.hosts;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_SetPrioritizationByIP")
public class SetRealtimePrioritizationByIP {

    @Element(name = "NewIPAddress")
    private String ipAddress;

    @Element(name = "NewX_AVM-DE_Priority")
    private int active;

    public SetRealtimePrioritizationByIP(final String ipAddress, final boolean prioritized) {
        this.ipAddress = ipAddress;
        // The priority element is an int field, so the boolean is converted through
        // BoolIntConverter before it is stored.
        this.active = BoolIntConverter.booleanToInt(prioritized);
    }
}
