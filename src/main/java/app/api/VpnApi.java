/*
 * Creates VPN credentials from a name and a password in one call.
 */
package app.api;

import de.zalriza.efa.api.models.vpn.VpnCredentials;

public interface VpnApi {

    VpnCredentials createVpnCredentials (String name, String password);
}
