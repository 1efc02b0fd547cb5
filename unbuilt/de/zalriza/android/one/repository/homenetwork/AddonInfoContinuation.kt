/*
 * Loads add-on info into the caller's holder only when the connectivity handler reports the MAC
 * address as not connected.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.android.one.repository.RepositoryProvider
import wan.AddonInfo
import kotlin.jvm.internal.Ref

suspend fun HomeNetworkRepositoryImpl.loadAddonInfoIfNotConnected(
    telbeViaMacA: String,
    efaAddonInfo: Ref.ObjectRef<AddonInfo?>
) {
    val isConnected = RepositoryProvider.getConnectivityHandler().isConnected(telbeViaMacA)
    // When connected, the holder's element is left untouched and keeps its earlier value.
    if (!isConnected) {
        efaAddonInfo.element =
            getAddonInfoDataSource().loadAddonInfos(telbeViaMacA)
    }
}
