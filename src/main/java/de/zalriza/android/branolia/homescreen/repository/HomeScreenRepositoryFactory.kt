/*
 * Builds the home-screen repository that matches a requested domain type. On every call a new
 * header repository is created. It is returned as is for connection requests, or wrapped by the
 * device repository, and any other type throws.
 */
package de.zalriza.android.branolia.homescreen.repository

import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.one.repository.RepositoryProvider
import homescreen.ConnectionRepository
import homescreen.DeviceRepository
import kotlin.reflect.KClass

/**
 * Factory for the home screen repositories
 */
internal class HomeScreenRepositoryFactory : ComponentProvider {
    /**
     * The casts are unchecked because each when branch pairs the requested class with the instance
     * it returns. A wrong pairing would only fail at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : DomainObject> provide(type: KClass<T>): T {
        // Built even for device requests, since the section repository depends on it. Nothing is
        // cached, so each provide call yields fresh instances.
        val headerDeviceRepositoryInstance = HomeScreenHeaderRepositoryImpl(
            telbeViaRepository = RepositoryProvider.getTelbeViaRepository(),
            homeNetworkRepository = RepositoryProvider.getHomeNetworkRepository(),
        )

        return when (type) {
            DeviceRepository::class -> {
                HomeNetworkSectionRepositoryImpl(
                    homeScreenHeaderRepository = headerDeviceRepositoryInstance,
                    telbeViaRepository = RepositoryProvider.getTelbeViaRepository(),
                    homeNetworkRepository = RepositoryProvider.getHomeNetworkRepository(),
                    wanConfigurationRepository = RepositoryProvider.getWanConfigurationRepository()
                ) as T
            }

            ConnectionRepository::class -> {
                headerDeviceRepositoryInstance as T
            }

            else -> {
                // The when compares KClass values by equality, so any other class, including a
                // subtype of the two handled interfaces, lands here.
                throw Exception("HomeScreen Repository '$type' is unknown!")
            }
        }
    }
}
