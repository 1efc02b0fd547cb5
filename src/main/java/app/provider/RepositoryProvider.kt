/*
 * Holds one app-wide instance each of the home screen and home network repository factories,
 * created on first access and exposed only as ComponentProvider.
 */
package app.provider

import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.homenetwork.repository.HomeNetworkRepositoryFactory
import de.zalriza.android.branolia.homescreen.repository.HomeScreenRepositoryFactory

object RepositoryProvider {
    val homeScreenRepository: ComponentProvider = HomeScreenRepositoryFactory()
    val homeNetworkRepository: ComponentProvider = HomeNetworkRepositoryFactory()
}
