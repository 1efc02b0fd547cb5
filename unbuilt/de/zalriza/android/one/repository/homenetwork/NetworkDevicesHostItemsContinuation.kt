/*
 * Writes the host items loaded for the MAC address into the holder's element without mapping them;
 * the value may be null.
 */
package de.zalriza.android.one.repository.homenetwork

import de.zalriza.efa.api.models.homenetwork.HostItem
import kotlin.jvm.internal.Ref

suspend fun HomeNetworkRepositoryImpl.loadNetworkDevicesHostItems(
    hostItems: Ref.ObjectRef<List<HostItem>?>,
    macAddressTelbeVia: String
) {
    hostItems.element =
        getHostItemsDataSource().loadHostItems(macAddressTelbeVia)
}
