package de.zalriza.efa.api.models.vpn;

/**
 * The IPsec credentials an app sets up on the box for its VPN: the app id, the IPsec identifier,
 * the pre-shared key and the XAuth user name and password.
 */
public class VpnCredentials {

    private final String appId;
    private final String ipSecIdentifier;
    private final String preSharedKey;
    private final String xAuthUsername;
    private final String xAuthPassword;
    private final boolean perfectForwardSecrecy;

    public VpnCredentials(String appId, String ipSecIdentifier, String preSharedKey, String xAuthUsername,
                          String xAuthPassword, boolean perfectForwardSecrecy) {
        this.appId = appId;
        this.ipSecIdentifier = ipSecIdentifier;
        this.preSharedKey = preSharedKey;
        this.xAuthUsername = xAuthUsername;
        this.xAuthPassword = xAuthPassword;
        this.perfectForwardSecrecy = perfectForwardSecrecy;
    }

    public String getAppId() {
        return appId;
    }

    public String getIpSecIdentifier() {
        return ipSecIdentifier;
    }

    public String getPreSharedKey() {
        return preSharedKey;
    }

    public String getXAuthUsername() {
        return xAuthUsername;
    }

    public String getXAuthPassword() {
        return xAuthPassword;
    }

    public boolean isPerfectForwardSecrecy() {
        return perfectForwardSecrecy;
    }
}
