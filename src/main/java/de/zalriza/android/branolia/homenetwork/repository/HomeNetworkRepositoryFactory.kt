/*
 * Maps a requested domain type to its home-network implementation. Only DeviceStateSource is
 * known, and it is built around the telbeVia store held by RepositoryProvider.
 */
package de.zalriza.android.branolia.homenetwork.repository

import app.domain.devices.DeviceStateSource
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.one.repository.RepositoryProvider
import kotlin.reflect.KClass

class HomeNetworkRepositoryFactory : ComponentProvider {

    /**
     * Each call builds a new instance, and any other type throws a plain Exception naming that
     * type.
     */
    override fun <T : DomainObject> provide(type: KClass<T>): T {
        return when (type) {
            DeviceStateSource::class -> {
                HomeNetworkRepositoryImpl(RepositoryProvider.telbeViaRepository) as T
            }

            else -> throw Exception("HomeNetwork Repository '$type' is unknown!")
        }
    }
}
