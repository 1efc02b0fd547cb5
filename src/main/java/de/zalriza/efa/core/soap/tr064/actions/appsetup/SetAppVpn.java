/*
 * Request body for SetAppVPN that copies an app id and four IPSec credential values from
 * VpnCredentials into named XML elements. The field initializers run before the constructor body,
 * so every empty-string default is replaced by what the credentials return.
 */
package de.zalriza.efa.core.soap.tr064.actions.appsetup;

import de.zalriza.efa.api.models.vpn.VpnCredentials;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetAppVPN", strict = false)
public class SetAppVpn {
    @Element(name = "NewIPSecIdentifier")
    private String ipSecIdentifier = "";
    @Element(name = "NewIPSecPreSharedKey")
    private String ipSecPreSharedKey = "";
    @Element(name = "NewIPSecXauthUsername")
    private String ipSecXauthUserName = "";
    @Element(name = "NewIPSecXauthPassword")
    private String ipSecXauthPassword = "";
    @Element(name = "NewAppId")
    private String appId;

    /**
     * vpnCredentials must be non-null. Each getter result is stored unchanged, so the request
     * carries exactly the values the credentials object holds.
     */
    public SetAppVpn(VpnCredentials vpnCredentials) {
        this.appId = vpnCredentials.getAppId();
        this.ipSecIdentifier = vpnCredentials.getIpSecIdentifier();
        this.ipSecPreSharedKey = vpnCredentials.getPreSharedKey();
        this.ipSecXauthUserName = vpnCredentials.getXAuthUsername();
        this.ipSecXauthPassword = vpnCredentials.getXAuthPassword();
    }
}
