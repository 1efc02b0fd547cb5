/*
 * Maps an extended host-entry XML response onto BaseHost's common fields plus many optional
 * per-host flags and strings. Optional flags are held as nullable Integers, and their getters hand
 * them out as Booleans through BoolIntConverter. Port, speed and update-available are primitive
 * and required. A second constructor builds an instance from a plain BaseHost. HostItem later
 * copies each getter's result into its own list-item form.
 */
package de.zalriza.efa.api.models.homenetwork;

import de.zalriza.efa.api.models.UpdateState;
import de.zalriza.efa.api.models.hostfilter.WANAccessState;

import app.vpn.util.BoolIntConverter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "X_AVM-DE_GetGenericHostEntryExtResponse")
public class ExtendedHost extends BaseHost {
    /**
     * Integer rather than int keeps an absent element (null) apart from an element with value
     * zero.
     */
    @Element(name = "NewX_AVM-DE_AddTicketAvailable", required = false)
    private Integer addTicketAvailable;

    @Element(name = "NewX_AVM-DE_Disallow", required = false)
    private Integer disallow;

    @Element(name = "NewX_AVM-DE_FilterProfileID", required = false)
    private String filterProfileId;

    @Element(name = "NewX_AVM-DE_FriendlyName", required = false)
    private String friendlyName;

    @Element(name = "NewX_AVM-DE_FriendlyNameIsWriteable", required = false)
    private Integer friendlyNameWriteable;

    @Element(name = "NewX_AVM-DE_Guest", required = false)
    private Integer guest;

    @Element(name = "NewX_AVM-DE_HostFilterEditHide", required = false)
    private Integer filterProfileEditHide;

    @Element(name = "NewX_AVM-DE_InfoURL", required = false)
    private String infoUrl;

    @Element(name = "NewX_AVM-DE_Model", required = false)
    private String model;

    @Element(name = "NewX_AVM-DE_URL", required = false)
    private String url;

    @Element(name = "NewX_AVM-DE_IsMeshable", required = false)
    private Integer meshable;

    @Element(name = "NewX_AVM-DE_MACAddressList", required = false)
    private String macAddressList;

    /**
     * Required element: a response without port, speed or update-available fails to parse.
     */
    @Element(name = "NewX_AVM-DE_Port")
    private int port;

    @Element(name = "NewX_AVM-DE_Priority", required = false)
    private Integer realtimePriority;

    @Element(name = "NewX_AVM-DE_RequestClient", required = false)
    private Integer requestClient;

    @Element(name = "NewX_AVM-DE_Speed")
    private int speed;

    @Element(name = "NewX_AVM-DE_UpdateAvailable")
    private int updateAvailable;

    @Element(name = "NewX_AVM-DE_UpdateSuccessful", required = false)
    private String updateState;

    @Element(name = "NewX_AVM-DE_VPN", required = false)
    private Integer vpn;

    @Element(name = "NewX_AVM-DE_WANAccess", required = false)
    private String wanAccess;

    public ExtendedHost() {
    }

    /**
     * This override returns the same inherited field that BaseHost's getter returns.
     */
    @Override
    public String getInterfaceType() {
        return this.interfaceType;
    }

    public String getFilterProfileId() {
        return this.filterProfileId;
    }

    public String getFriendlyName() {
        return this.friendlyName;
    }

    public String getInfoUrl() {
        return this.infoUrl;
    }

    /**
     * An empty list element is reported as null, so callers such as HostItem's copy constructor
     * see a single "no list" value.
     */
    public String getMacAddressList() {
        if ("".equals(this.macAddressList)) {
            return null;
        }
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

    /**
     * The raw string is converted through UpdateState.get on every call; nothing is cached.
     */
    public UpdateState getUpdateState() {
        return UpdateState.get(this.updateState);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A missing element gives null directly, so WANAccessState never has to look up a null string.
     */
    public WANAccessState getWanAccess() {
        String wanAccess = this.wanAccess;
        if (wanAccess == null) {
            return null;
        }
        return WANAccessState.getWANAccessState(wanAccess);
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

    public Boolean getFilterProfileEditHide() {
        return BoolIntConverter.intToBooleanNullable(this.filterProfileEditHide);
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

    /**
     * The field is primitive, so unlike the nullable getters this always yields a plain boolean.
     */
    public boolean isUpdateAvailable() {
        return BoolIntConverter.intToBoolean(this.updateAvailable);
    }

    public Boolean getVpn() {
        return BoolIntConverter.intToBooleanNullable(this.vpn);
    }

    /**
     * Keeps the common fields from the given host and resets the extended ones. The fields
     * meshable, updateState, infoUrl, model and url are not named here and keep Java's default
     * null.
     */
    public ExtendedHost(BaseHost baseHost) {
        super(baseHost);
        this.port = 0;
        this.speed = 0;
        this.updateAvailable = 0;
        this.guest = null;
        this.wanAccess = null;
        this.disallow = null;
        this.vpn = null;
        this.realtimePriority = null;
        this.requestClient = null;
        this.friendlyName = null;
        this.friendlyNameWriteable = null;
        this.addTicketAvailable = null;
        this.filterProfileId = null;
        this.filterProfileEditHide = null;
        this.macAddressList = null;
    }

    /**
     * Lists only the extended fields and, unlike Host.toString, does not append BaseHost's output.
     * It omits addTicketAvailable, filterProfileId and filterProfileEditHide. It prints
     * macAddressList raw, so an empty list shows as empty rather than null.
     */
    public String toString() {
        int port = this.port;
        int speed = this.speed;
        int updateAvailable = this.updateAvailable;
        String updateState = this.updateState;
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
        return "ExtendedHost{port=" + port + ", speed=" + speed + ", updateAvailable=" + updateAvailable + ", updateState='" + updateState + '\'' + ", infoUrl='" + infoUrl + '\'' + ", model='" + model + '\'' + ", url='" + url + '\'' + ", guest=" + guest + ", wanAccess='" + wanAccess + '\'' + ", disallow=" + disallow + ", vpn=" + vpn + ", realtimePriority=" + realtimePriority + ", isMeshable=" + meshable + ", requestClient=" + requestClient + ", friendlyName=" + friendlyName + ", macAddressList=" + macAddressList + ", friendlyNameWriteable=" + friendlyNameWriteable + '}';
    }
}
