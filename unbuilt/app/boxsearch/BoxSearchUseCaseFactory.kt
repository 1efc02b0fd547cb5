/*
 * Supplies box-search components on request. The only known type is TelbeViaAvailability, built as
 * a TelbeViaAvailabilityChecker around a repository that is fetched when the factory is created.
 * Any other requested type throws an Exception that names it.
 */
package app.boxsearch

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.one.repository.RepositoryProvider
import app.telbevia.TelbeViaAvailability
import app.telbevia.TelbeViaAvailabilityChecker
import kotlin.reflect.KClass

class BoxSearchUseCaseFactory : ParameterizedComponentProvider {
    /**
     * Fetched once per factory and shared by every checker that the factory builds.
     */
    private val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()

    override fun <T : ParameterizedComponent> provide(
        type: KClass<T>,
        vararg runtimeArguments: Any?
    ): T {
        when (type) {
            // The cast to T is unchecked, so the compiler does not verify that the result matches
            // T.
            TelbeViaAvailability::class -> return TelbeViaAvailabilityChecker(telbeViaRepository) as T
            else -> throw Exception("BoxSearch UseCase '$type' is unknown!")
        }
    }

}
