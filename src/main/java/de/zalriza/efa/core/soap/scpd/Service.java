package de.zalriza.efa.core.soap.scpd;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One service of a device description: its type, control URL and the URL of its SCPD. The
 * actions are filled in from the SCPD once it is loaded.
 */
@Root(name = "service", strict = false)
public class Service {

    @Element(name = "serviceType")
    public String serviceType;

    @Element(name = "serviceId", required = false)
    public String serviceId;

    @Element(name = "controlURL", required = false)
    public String controlURL;

    @Element(name = "eventSubURL", required = false)
    public String eventSubURL;

    @Element(name = "SCPDURL", required = false)
    public String SCPDURL;

    /**
     * The actions from the SCPD, null while it is not loaded.
     */
    public transient List<Action> actions;

    /**
     * Returns the action with the given name, or null when the service has none by that name or
     * its SCPD is not loaded.
     */
    public Action findAction(String name) {
        if (actions == null) {
            return null;
        }
        for (Action action : actions) {
            if (action.name != null && action.name.equals(name)) {
                return action;
            }
        }
        return null;
    }
}
