package de.zalriza.android.one.login

import client.FritzBoxClient
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.RootCredentials
import de.zalriza.android.one.commondata.models.vpn.VpnCredentials

// The login's names for the members of the box record, its remote access and its stored login.

/** The box's id: its MAC address label, the key of its client and its stored data. */
internal fun TelbeVia.getBoxId(): String = label

internal fun TelbeVia.getName(): String = name

internal fun TelbeVia.getProductName(): String = model ?: ""

internal fun TelbeVia.getFirmwareVersion(): String = firmwareVersion

internal fun TelbeVia.getRemoteAccess(): RemoteAccess? = remoteAccess

/** The box's VPN settings for this device, or null when none is configured. */
internal fun TelbeVia.getVpnConfiguration(): VpnCredentials? = vpnCredentials

/** Whether the box's remote access service (BranoLia) is on. */
internal fun RemoteAccess.isBranoLiaEnabled(): Boolean = isPortForwardingEnabled

/** Whether remote access over HTTPS is on. */
internal fun RemoteAccess.isRemoteAccessEnabled(): Boolean = isEnabled

internal fun RootCredentials.getUserName(): String = username

internal fun RootCredentials.getPassword(): String = password

/** Whether the user may reach the box from the internet (stored with the credentials). */
internal fun RootCredentials.hasInternetPermission(): Boolean? = isVerifyCertificate()

/**
 * The address of the box's web user interface, logged in with a session of this client (the
 * box's URL session id), or null when the box gives none.
 */
internal fun FritzBoxClient.getWebGuiUrl(telbeVia: TelbeVia): String? {
    val sidResponse = boxConfigApi.createUrlSid()
    if (sidResponse.isSidUnset) return null
    val scheme = telbeVia.uri.scheme
    return "$scheme://${getHost()}/?sid=${sidResponse.sid}"
}
