/*
 * Builds NAS feature use cases by requested type: only NasFeatureUseCase is supported, returned as
 * a TelbeViaSyncUseCase wired with repositories from RepositoryProvider.
 */
package app.nas.feature

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.one.repository.RepositoryProvider
import kotlin.reflect.KClass

class NasFeatureUseCaseProvider : ParameterizedComponentProvider {

    override fun <T : ParameterizedComponent> provide(
        type: KClass<T>,
        vararg runtimeArguments: Any?
    ): T {
        // runtimeArguments are unused; any other type throws before the unchecked cast to T.
        return when (type) {
            NasFeatureUseCase::class -> {
                TelbeViaSyncUseCase(
                    telbeViaRepository = RepositoryProvider.getTelbeViaRepository(),
                    homeNetworkRepository = RepositoryProvider.homeNetworkRepository,
                )
            }

            else -> throw Exception("NasFeature UseCase '$type' is unknown!")
        } as T
    }
}
