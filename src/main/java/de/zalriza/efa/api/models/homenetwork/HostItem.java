/*
 * Represents one Item element of a host list, mapped by Simple XML with strict=false so unknown
 * child elements are skipped. Every element is optional, and absent primitives stay 0. As a
 * ProductInfo it offers the MAC address as display name and the IP address as identifier. Items
 * can also be built without parsing: one constructor takes only a BaseHost's common fields. The
 * other takes an ExtendedHost, runs the BaseHost path first, then overwrites the extended fields,
 * turning Booleans and enums back into the int and string forms the XML mapping stores.
 */
package de.zalriza.efa.api.models.homenetwork;

import de.zalriza.efa.api.models.UpdateState;
import de.zalriza.efa.api.models.hostfilter.WANAccessState;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import wan.ProductInfo;

import kotlin.jvm.internal.Intrinsics;

@Root(name = "Item", strict = false)
public class HostItem implements ProductInfo {
    /**
     * Holds a raw int when parsed, or the value booleanToInt produces when the item is built from
     * a host.
     */
    @Element(name = "Active", required = false)
    private int active;

    @Element(name = "HostName", required = false)
    private String hostName;

    @Element(name = "IPAddress", required = false)
    private String ipAddress;

    /**
     * Holds the item's position, taken from the XML when parsed or from the caller's argument when
     * constructed.
     */
    @Element(name = "Index", required = false)
    private int index;

    @Element(name = "InterfaceType", required = false)
    private String interfaceType;

    @Element(name = "MACAddress", required = false)
    private String macAddress;

    @Element(name = "X_AVM-DE_AddTicketAvailable", required = false)
    private Integer addTicketAvailable;

    @Element(name = "X_AVM-DE_Disallow", required = false)
    private Integer disallow;

    @Element(name = "X_AVM-DE_FilterProfileID", required = false)
    private String filterProfileId;

    @Element(name = "X_AVM-DE_FriendlyName", required = false)
    private String friendlyName;

    @Element(name = "X_AVM-DE_FriendlyNameIsWriteable", required = false)
    private Integer friendlyNameWriteable;

    @Element(name = "X_AVM-DE_Guest", required = false)
    private Integer guest;

    @Element(name = "X_AVM-DE_HostFilterEditHide", required = false)
    private Integer hostFilterEditHide;

    @Element(name = "X_AVM-DE_InfoURL", required = false)
    private String infoUrl;

    @Element(name = "X_AVM-DE_IsMeshable", required = false)
    private Integer meshable;

    @Element(name = "X_AVM-DE_MACAddressList", required = false)
    private String macAddressList;

    @Element(name = "X_AVM-DE_Model", required = false)
    private String model;

    @Element(name = "X_AVM-DE_Port", required = false)
    private int port;

    @Element(name = "X_AVM-DE_Priority", required = false)
    private Integer realtimePriority;

    @Element(name = "X_AVM-DE_RequestClient", required = false)
    private Integer requestClient;

    @Element(name = "X_AVM-DE_Speed", required = false)
    private int speed;

    @Element(name = "X_AVM-DE_UpdateAvailable", required = false)
    private int updateAvailable;

    /**
     * Holds the raw XML text when parsed, "unknown" after the BaseHost constructor, or an
     * UpdateState constant name after the ExtendedHost constructor. getUpdateState feeds it to
     * UpdateState.get in every case.
     */
    @Element(name = "X_AVM-DE_UpdateSuccessful", required = false)
    private String updateSuccessful;

    @Element(name = "X_AVM-DE_URL", required = false)
    private String url;

    @Element(name = "X_AVM-DE_VPN", required = false)
    private Integer vpn;

    @Element(name = "X_AVM-DE_WANAccess", required = false)
    private String wanAccess;

    public HostItem() {
    }

    public String getFilterProfileId() {
        return this.filterProfileId;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public String getHostName() {
        return this.hostName;
    }

    public int getIndex() {
        return this.index;
    }

    public String getInfoUrl() {
        return this.infoUrl;
    }

    public String getInterfaceType() {
        return this.interfaceType;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Unlike ExtendedHost's getter, this returns an empty string as is. Only items copied from an
     * ExtendedHost have had an empty list turned into null.
     */
    public String getMacAddressList() {
        return this.macAddressList;
    }

    public String getModel() {
        return this.model;
    }

    public int getPort() {
        return this.port;
    }

    public int getSpeed() {
        return this.speed;
    }

    public UpdateState getUpdateState() {
        return UpdateState.get(this.updateSuccessful);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * After the ExtendedHost constructor the field holds an enum constant's name(), which is
     * passed to getWANAccessState like any parsed text.
     */
    public WANAccessState getWanAccess() {
        String wanAccess = this.wanAccess;
        if (wanAccess == null) {
            return null;
        }
        return WANAccessState.getWANAccessState(wanAccess);
    }

    public boolean isActive() {
        return BoolIntConverter.intToBoolean(this.active);
    }

    public Boolean getAddTicketAvailable() {
        return BoolIntConverter.intToBooleanNullable(this.addTicketAvailable);
    }

    public Boolean getFriendlyNameWriteable() {
        return BoolIntConverter.intToBooleanNullable(this.friendlyNameWriteable);
    }

    public Boolean getGuest() {
        return BoolIntConverter.intToBooleanNullable(this.guest);
    }

    public Boolean getHostFilterEditHide() {
        return BoolIntConverter.intToBooleanNullable(this.hostFilterEditHide);
    }

    public Boolean getDisallow() {
        return BoolIntConverter.intToBooleanNullable(this.disallow);
    }

    public Boolean getMeshable() {
        return BoolIntConverter.intToBooleanNullable(this.meshable);
    }

    public Boolean getRealtimePriority() {
        return BoolIntConverter.intToBooleanNullable(this.realtimePriority);
    }

    public Boolean getRequestClient() {
        return BoolIntConverter.intToBooleanNullable(this.requestClient);
    }

    public boolean isUpdateAvailable() {
        return BoolIntConverter.intToBoolean(this.updateAvailable);
    }

    public Boolean getVpn() {
        return BoolIntConverter.intToBooleanNullable(this.vpn);
    }

    /**
     * Builds an item from the common host fields only. Extended fields get fixed defaults: zeros,
     * nulls and an "unknown" update state. infoUrl, model and url keep Java's default null. A null
     * baseHost throws a NullPointerException through Intrinsics.
     */
    public HostItem(int index, BaseHost baseHost) {
        Intrinsics.checkNotNullParameter(baseHost, "baseHost");

        this.index = index;
        this.ipAddress = baseHost.getIpAddress();
        // BaseHost has no MAC getter, so the package-private field is read directly.
        this.macAddress = baseHost.macAddress;
        // The raw int is not copied: it goes through isActive() and then booleanToInt, so the item
        // stores the converted form of the flag.
        this.active = BoolIntConverter.booleanToInt(baseHost.isActive());
        this.hostName = baseHost.getHostName();
        // For an ExtendedHost this dispatches to its override, which returns the same field.
        this.interfaceType = baseHost.getInterfaceType();
        this.port = 0;
        this.speed = 0;
        this.updateAvailable = 0;
        // This value applies to hosts that carry no update information; getUpdateState passes it
        // to UpdateState.get like any parsed value.
        this.updateSuccessful = "unknown";
        this.guest = null;
        this.wanAccess = null;
        this.disallow = null;
        this.vpn = null;
        this.realtimePriority = null;
        this.meshable = null;
        this.requestClient = null;
        this.friendlyName = null;
        this.friendlyNameWriteable = null;
        this.addTicketAvailable = null;
        this.filterProfileId = null;
        this.hostFilterEditHide = null;
        this.macAddressList = null;
    }

    /**
     * Copies the extended fields on top of what the BaseHost constructor set, so only the fields
     * assigned here differ from those defaults.
     */
    public HostItem(int index, ExtendedHost extendedHost) {
        // The cast selects the BaseHost overload; without it, this call would resolve to this same
        // constructor.
        this(index, (BaseHost) extendedHost);

        this.port = extendedHost.getPort();
        this.speed = extendedHost.getSpeed();
        // Booleans from the ExtendedHost getters are turned back into ints, because the item keeps
        // its flags in the int form that the XML mapping uses.
        this.updateAvailable = BoolIntConverter.booleanToInt(extendedHost.isUpdateAvailable());
        // Stores the constant's name rather than the original XML text; calling name() needs
        // getUpdateState() to return a non-null value.
        this.updateSuccessful = extendedHost.getUpdateState().name();
        this.infoUrl = extendedHost.getInfoUrl();
        this.model = extendedHost.getModel();
        this.url = extendedHost.getUrl();
        this.guest = BoolIntConverter.booleanToIntNullable(extendedHost.getGuest());
        // With no WAN access value, the null set by the BaseHost constructor is kept; otherwise
        // the enum constant's name is stored.
        if (extendedHost.getWanAccess() != null) {
            this.wanAccess = extendedHost.getWanAccess().name();
        }
        this.disallow = BoolIntConverter.booleanToIntNullable(extendedHost.getDisallow());
        this.vpn = BoolIntConverter.booleanToIntNullable(extendedHost.getVpn());
        this.realtimePriority = BoolIntConverter.booleanToIntNullable(extendedHost.getRealtimePriority());
        this.meshable = BoolIntConverter.booleanToIntNullable(extendedHost.getMeshable());
        this.requestClient = BoolIntConverter.booleanToIntNullable(extendedHost.getRequestClient());
        this.friendlyName = extendedHost.getFriendlyName();
        this.friendlyNameWriteable = BoolIntConverter.booleanToIntNullable(extendedHost.getFriendlyNameWriteable());
        this.addTicketAvailable = BoolIntConverter.booleanToIntNullable(extendedHost.getAddTicketAvailable());
        this.filterProfileId = extendedHost.getFilterProfileId();
        this.hostFilterEditHide = BoolIntConverter.booleanToIntNullable(extendedHost.getFilterProfileEditHide());
        // ExtendedHost's getter has already turned an empty list into null.
        this.macAddressList = extendedHost.getMacAddressList();
    }

    /** As a device of the home network: its MAC address. */
    @Override
    public String getDisplayName() {
        return this.macAddress;
    }

    /** As a device of the home network: its IP address. */
    @Override
    public String getIdentifier() {
        return this.ipAddress;
    }

    /**
     * Prints fields without their getters, so flags appear as raw ints or null. It omits
     * addTicketAvailable, filterProfileId and hostFilterEditHide.
     */
    public String toString() {
        int index = this.index;
        String ipAddress = this.ipAddress;
        String macAddress = this.macAddress;
        int active = this.active;
        String hostName = this.hostName;
        String interfaceType = this.interfaceType;
        int port = this.port;
        int speed = this.speed;
        int updateAvailable = this.updateAvailable;
        String updateSuccessful = this.updateSuccessful;
        String infoUrl = this.infoUrl;
        String model = this.model;
        String url = this.url;
        Integer guest = this.guest;
        String wanAccess = this.wanAccess;
        Integer disallow = this.disallow;
        Integer vpn = this.vpn;
        Integer realtimePriority = this.realtimePriority;
        Integer meshable = this.meshable;
        Integer requestClient = this.requestClient;
        String friendlyName = this.friendlyName;
        String macAddressList = this.macAddressList;
        Integer friendlyNameWriteable = this.friendlyNameWriteable;
        return "HostItem{index=" + index + ", ipAddress='" + ipAddress + '\'' + ", macAddress='" + macAddress + '\'' + ", active=" + active + ", hostName='" + hostName + '\'' + ", interfaceType='" + interfaceType + '\'' + ", port=" + port + ", speed=" + speed + ", updateAvailable=" + updateAvailable + ", updateSuccessful='" + updateSuccessful + '\'' + ", infoUrl='" + infoUrl + '\'' + ", model='" + model + '\'' + ", url='" + url + '\'' + ", guest=" + guest + ", wanAccess='" + wanAccess + '\'' + ", disallow=" + disallow + ", vpn=" + vpn + ", realtimePriority=" + realtimePriority + ", meshable=" + meshable + ", requestClient=" + requestClient + ", friendlyName=" + friendlyName + ", macAddressList=" + macAddressList + ", friendlyNameWriteable=" + friendlyNameWriteable + '}';
    }
}
