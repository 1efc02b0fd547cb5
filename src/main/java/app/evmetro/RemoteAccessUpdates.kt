/*
 * Recomputes the remote-access flags of a RemoteAccess from the EvmeTroAddresses that the caller's
 * lambda builds from this object's addresses. It snapshots three flags, writes the new values,
 * logs them, and sends an analytics event only when a flag changed.
 */
package app.evmetro

import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.RemoteAccess
import java.util.Locale

fun RemoteAccess.updateRemoteAccessProperties(loadEvmeTroAddresses: (String?, String?, String?, String?) -> EvmeTroAddresses) {
    // Snapshots taken before loading let the comparison below detect whether this update changed
    // anything.
    val isAccessibleFromRemote: Boolean = this.isActive
    val previousVPNValue: Boolean = this.isTwoFactorEnabled
    val previousIPV6Value: Boolean = this.isConfigured

    // The lambda takes ipv4, ipv6, accessHost, then branoLiaDomain, in that order.
    val evmeTroAddresses = loadEvmeTroAddresses(
        this.ipv4Address, this.ipv6Address,
        this.accessHost,
        this.branoLiaDomain
    )

    (this as? de.zalriza.android.one.database.models.RemoteAccess)?.setAccessibleFromRemote(evmeTroAddresses.isAccessibleFromRemote())
    this.isTwoFactorEnabled = evmeTroAddresses.isVpnAvailable()
    this.setRemoteEnabled(evmeTroAddresses.isAccessibleFromRemoteV6Only())

    Logger.instance.log(
        "RemoteAccessExtension",
        "updateRemoteAccessProperties for remote ip " + this.ipv4Address + "\n" + "isAccessibleFromRemote: " + this.isActive + "\n" + "isAccessibleFromRemoteV6Only: " + this.isConfigured + "\n" + "isVPNAvailable: " + this.isTwoFactorEnabled
    )

    // When isActive, isTwoFactorEnabled and isConfigured all match their snapshots, the method
    // returns without any analytics event.
    if (isAccessibleFromRemote == this.isActive
        && previousVPNValue == this.isTwoFactorEnabled
        && previousIPV6Value == this.isConfigured
    ) {
        return
    }

    // The key embeds the three current flags, e.g. isActive true, isTwoFactorEnabled false,
    // isConfigured true gives "remote_true_ipv4_false_ipv6_true".
    val key = String.format(
        Locale.US,
        "remote_%s_ipv4_%s_ipv6_%s",
        this.isActive,
        this.isTwoFactorEnabled,
        this.isConfigured
    )

    AnalyticsHelper.logEventWithParameter(
        "FRITZ_OS",
        "FRITZ_Box_Eigenschaften", key
    )
}
