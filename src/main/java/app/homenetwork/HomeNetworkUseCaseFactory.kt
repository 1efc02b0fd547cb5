/*
 * Creates home network use cases on request, looking up the device state source once at
 * construction and sharing it with every flow use case it builds.
 */
package app.homenetwork

import app.domain.devices.DeviceStateSource
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import kotlin.reflect.KClass

class HomeNetworkUseCaseFactory(repositoryProvider: ComponentProvider) : ParameterizedComponentProvider {

    private val deviceChangeRepository: DeviceStateSource =
        repositoryProvider.provide(DeviceStateSource::class)

    override fun <T : ParameterizedComponent> provide(
        type: KClass<T>,
        vararg runtimeArguments: Any?
    ): T {
        // Matches on the exact requested class. Only HomeNetworkFlowUseCase is known,
        // runtimeArguments are ignored, and any other type throws. The unchecked cast to T holds
        // because the single branch returns that type's implementation.
        return when (type) {
            HomeNetworkFlowUseCase::class -> HomeNetworkFlowUseCaseImpl(
                deviceChangeRepository
            )

            else -> throw Exception("HomeNetwork UseCase '$type' is unknown!")
        } as T
    }
}
