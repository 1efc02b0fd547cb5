/*
 * Request body for SetAppVPNwithPFS with the same five elements as SetAppVpn, filled from
 * VpnCredentials. Here the fields have no defaults, so they start as null until the constructor
 * copies the values in.
 */
package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import de.zalriza.efa.api.models.vpn.VpnCredentials;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetAppVPNwithPFS", strict = false)
public class SetAppVpnWithPfs {
    @Element(name = "NewAppId")
    private String appId;
    @Element(name = "NewIPSecIdentifier")
    private String ipSecIdentifier;
    @Element(name = "NewIPSecPreSharedKey")
    private String ipSecPreSharedKey;
    @Element(name = "NewIPSecXauthUsername")
    private String ipSecXauthUserName;
    @Element(name = "NewIPSecXauthPassword")
    private String ipSecXauthPassword;

    /**
     * vpnCredentials must be non-null. Each value is copied as returned, without any checks or
     * changes.
     */
    public SetAppVpnWithPfs(VpnCredentials vpnCredentials) {
        this.appId = vpnCredentials.getAppId();
        this.ipSecIdentifier = vpnCredentials.getIpSecIdentifier();
        this.ipSecPreSharedKey = vpnCredentials.getPreSharedKey();
        this.ipSecXauthUserName = vpnCredentials.getXAuthUsername();
        this.ipSecXauthPassword = vpnCredentials.getXAuthPassword();
    }
}
