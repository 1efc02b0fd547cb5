/*
 * Maps each loaded host item with toHostItem; a null load gives a null result.
 */
package de.zalriza.android.one.repository.homenetwork

import app.hosts.toHostItem

suspend fun HomeNetworkRepositoryImpl.loadHostItemsProducts(macAddressTelbeVia: String) =
    getHostItemsDataSource().loadHostItems(macAddressTelbeVia)?.map { it.toHostItem() }
