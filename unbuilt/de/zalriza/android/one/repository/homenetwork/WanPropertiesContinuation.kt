/*
 * Loads WAN link properties into the caller's holder only when the connectivity handler reports
 * the MAC address as not connected.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.repository.RepositoryProvider
import wan.WanProperties
import kotlin.jvm.internal.Ref

suspend fun HomeNetworkRepositoryImpl.loadWanPropertiesIfNotConnected(
    telbeViaMacA: String,
    efaWanProperties: Ref.ObjectRef<WanProperties?>
) {
    val isConnected = RepositoryProvider.getConnectivityHandler().isConnected(telbeViaMacA)
    // When connected, the holder's element keeps whatever value it had before.
    if (!isConnected) {
        efaWanProperties.element =
            getWanPropertiesDataSource().loadCommonLinkProperties(telbeViaMacA)
    }
}
