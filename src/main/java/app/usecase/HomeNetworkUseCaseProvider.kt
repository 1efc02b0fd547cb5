/*
 * Builds home-network use cases on request by class, wiring each to the home-network repository.
 * Only RenameFriendlyNameUseCase is known; any other requested type throws, and runtimeArguments
 * are ignored.
 */
package app.usecase

import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCase
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCaseImpl
import de.zalriza.android.one.repository.RepositoryProvider
import kotlin.reflect.KClass

/**
 * Provider for building specific HomeNetwork use cases.
 */
class HomeNetworkUseCaseProvider : ParameterizedComponentProvider {
    /**
     * Fetched once when the provider is created and shared by every use case it builds.
     */
    private val repository: TelbeViaRepository = RepositoryProvider.getHomeNetworkRepository()

    @Suppress("UNCHECKED_CAST")
    override fun <T : ParameterizedComponent> provide(type: KClass<T>, vararg runtimeArguments: Any?): T {
        return when (type) {
            RenameFriendlyNameUseCase::class -> RenameFriendlyNameUseCaseImpl(repository) as T
            else -> throw Exception("HomeNetwork UseCase '$type' is unknown!")
        }
    }
}
