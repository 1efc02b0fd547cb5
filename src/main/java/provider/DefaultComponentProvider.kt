/*
 * Resolves a requested telephony use case interface to a new implementation built on the
 * telbeViaRepository and telephonyRepository, both read from RepositoryProvider on each call.
 */
package provider

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.telephony.usecases.GetCallForwardingUseCase
import de.zalriza.android.branolia.telephony.usecases.GetCallForwardingUseCaseImpl
import de.zalriza.android.branolia.telephony.usecases.GetTamListUseCase
import de.zalriza.android.branolia.telephony.usecases.GetTamListUseCaseImpl
import de.zalriza.android.one.repository.RepositoryProvider
import kotlin.reflect.KClass

/**
 * Builds the telephony use cases of the comfort tab on the app's repositories; each provide call
 * builds a new instance.
 */
class DefaultComponentProvider : ParameterizedComponentProvider {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ParameterizedComponent> provide(type: KClass<T>, vararg runtimeArguments: Any?): T {
        // The KClass is matched by equality, so only these two exact interfaces resolve and any
        // other type, including an implementation class, throws. runtimeArguments are never read,
        // and the unchecked cast cannot fail here.
        return when (type) {
            GetTamListUseCase::class ->
                GetTamListUseCaseImpl(RepositoryProvider.telbeViaRepository, RepositoryProvider.telephonyRepository)
            GetCallForwardingUseCase::class ->
                GetCallForwardingUseCaseImpl(RepositoryProvider.telbeViaRepository, RepositoryProvider.telephonyRepository)
            else -> throw Exception("Telephony UseCase '$type' is unknown!")
        } as T
    }
}
