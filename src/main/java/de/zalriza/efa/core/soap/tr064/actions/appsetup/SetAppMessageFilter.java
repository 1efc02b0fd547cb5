package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sets which events the box sends to an app as push messages: the phone numbers or smart home
 * devices given, as a comma separated list (an empty list sends none).
 */
@Root(name = "SetAppMessageFilter")
public class SetAppMessageFilter {
    @Element(name = "NewAppId")
    private final String appId;

    @Element(name = "NewType")
    private final String type;

    @Element(name = "NewFilter", required = false)
    private final String filter;

    public SetAppMessageFilter(String appId, AppMessageFilterType type, String[] entries) {
        this.appId = appId;
        this.type = type.toString();
        this.filter = entries == null ? "" : String.join(",", entries);
    }
}
