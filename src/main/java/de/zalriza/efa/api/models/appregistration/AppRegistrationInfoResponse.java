/*
 * Is filled by Simple XML from the box's answer, with unknown elements skipped. Each getter pairs
 * the allowed characters, minimum and maximum of one value into a new LocaleInfo, in that order.
 * Four getters cover the app's id, display name, user name and password. Four more cover the IPSec
 * identifier, the pre-shared key, and the XAuth user name and password.
 */
package de.zalriza.efa.api.models.appregistration;

import core.LocaleInfo;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the box allows for the values an app registers with: its id, display name, user name and
 * password, and the keys of its VPN.
 */
@Root(name = "GetInfoResponse", strict = false)
public class AppRegistrationInfoResponse {

    /**
     * Every element is optional: a missing count stays 0 and a missing character set stays null,
     * and that is what the getter passes on.
     */
    @Element(name = "NewMinCharsAppId", required = false)
    private int minCharsAppId;
    @Element(name = "NewMaxCharsAppId", required = false)
    private int maxCharsAppId;
    @Element(name = "NewAllowedCharsAppId", required = false)
    private String allowedCharsAppId;

    /**
     * The display name's limits, read by getLabel.
     */
    @Element(name = "NewMinCharsAppDisplayName", required = false)
    private int minCharsAppDisplayName;
    @Element(name = "NewMaxCharsAppDisplayName", required = false)
    private int maxCharsAppDisplayName;
    @Element(name = "NewAllowedCharsAppDisplayName", required = false)
    private String allowedCharsAppDisplayName;

    @Element(name = "NewMinCharsAppUsername", required = false)
    private int minCharsAppUsername;
    @Element(name = "NewMaxCharsAppUsername", required = false)
    private int maxCharsAppUsername;
    @Element(name = "NewAllowedCharsAppUsername", required = false)
    private String allowedCharsAppUsername;

    /**
     * The password's limits, read by getLocalizedDescription.
     */
    @Element(name = "NewMinCharsAppPassword", required = false)
    private int minCharsAppPassword;
    @Element(name = "NewMaxCharsAppPassword", required = false)
    private int maxCharsAppPassword;
    @Element(name = "NewAllowedCharsAppPassword", required = false)
    private String allowedCharsAppPassword;

    /**
     * From here on come the limits of the VPN values, read by the four Spec getters.
     */
    @Element(name = "NewMinCharsIPSecIdentifier", required = false)
    private int minCharsIpSecIdentifier;
    @Element(name = "NewMaxCharsIPSecIdentifier", required = false)
    private int maxCharsIpSecIdentifier;
    @Element(name = "NewAllowedCharsIPSecIdentifier", required = false)
    private String allowedCharsIpSecIdentifier;

    @Element(name = "NewMinCharsIPSecPreSharedKey", required = false)
    private int minCharsIpSecPreSharedKey;
    @Element(name = "NewMaxCharsIPSecPreSharedKey", required = false)
    private int maxCharsIpSecPreSharedKey;
    @Element(name = "NewAllowedCharsIPSecPreSharedKey", required = false)
    private String allowedCharsIpSecPreSharedKey;

    @Element(name = "NewMinCharsIPSecXauthUsername", required = false)
    private int minCharsIpSecXauthUsername;
    @Element(name = "NewMaxCharsIPSecXauthUsername", required = false)
    private int maxCharsIpSecXauthUsername;
    @Element(name = "NewAllowedCharsIPSecXauthUsername", required = false)
    private String allowedCharsIpSecXauthUsername;

    @Element(name = "NewMinCharsIPSecXauthPassword", required = false)
    private int minCharsIpSecXauthPassword;
    @Element(name = "NewMaxCharsIPSecXauthPassword", required = false)
    private int maxCharsIpSecXauthPassword;
    @Element(name = "NewAllowedCharsIPSecXauthPassword", required = false)
    private String allowedCharsIpSecXauthPassword;

    /** The app id (the app's device id). */
    public LocaleInfo getDescription() {
        // Built from the three AppId elements, e.g. min 1 and max 64 give LocaleInfo(allowed, 1,
        // 64); each call builds a new object.
        return new LocaleInfo(allowedCharsAppId, minCharsAppId, maxCharsAppId);
    }

    /** The app's display name. */
    public LocaleInfo getLabel() {
        // Takes the three AppDisplayName elements.
        return new LocaleInfo(allowedCharsAppDisplayName, minCharsAppDisplayName, maxCharsAppDisplayName);
    }

    /** The user name the app logs in with. */
    public LocaleInfo getLocalizedLabel() {
        // Takes the three AppUsername elements.
        return new LocaleInfo(allowedCharsAppUsername, minCharsAppUsername, maxCharsAppUsername);
    }

    /** The password the app logs in with. */
    public LocaleInfo getLocalizedDescription() {
        // Takes the three AppPassword elements.
        return new LocaleInfo(allowedCharsAppPassword, minCharsAppPassword, maxCharsAppPassword);
    }

    /**
     * Takes the IPSecIdentifier elements; with no character set in the answer, the first argument
     * is null.
     */
    public LocaleInfo getIdentifierSpec() {
        return new LocaleInfo(allowedCharsIpSecIdentifier, minCharsIpSecIdentifier, maxCharsIpSecIdentifier);
    }

    public LocaleInfo getPreSharedKeySpec() {
        // Takes the IPSecPreSharedKey elements, e.g. NewMinCharsIPSecPreSharedKey 8 and
        // NewMaxCharsIPSecPreSharedKey 64 give minimum 8 and maximum 64.
        return new LocaleInfo(allowedCharsIpSecPreSharedKey, minCharsIpSecPreSharedKey, maxCharsIpSecPreSharedKey);
    }

    public LocaleInfo getXAuthUsernameSpec() {
        // Takes the three IPSecXauthUsername elements.
        return new LocaleInfo(allowedCharsIpSecXauthUsername, minCharsIpSecXauthUsername, maxCharsIpSecXauthUsername);
    }

    public LocaleInfo getXAuthPwSpec() {
        // Takes the three IPSecXauthPassword elements; with none of them in the answer it gets
        // null, 0, 0.
        return new LocaleInfo(allowedCharsIpSecXauthPassword, minCharsIpSecXauthPassword, maxCharsIpSecXauthPassword);
    }
}
