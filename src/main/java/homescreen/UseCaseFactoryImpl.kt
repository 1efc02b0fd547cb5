/*
 * Builds home-screen use cases on request by matching the requested class and wiring each one to
 * the repository or runtime arguments it needs. The connection and device repositories are fetched
 * once, when the factory is built, and shared by every use case it creates later. Callers go
 * through provide with a KClass and, for some types, positional arguments. Each call builds a new
 * instance, and an unlisted class raises an exception.
 */
package homescreen

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import de.zalriza.android.branolia.core.domain.ComponentProvider
import de.zalriza.android.branolia.core.domain.Initializer as LoginManagerInterface
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceSortUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceSortUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceStatusChangeUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.DeviceStatusChangeUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesPollableUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesPollableUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetAllHomeNetworkDevicesUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDevicePollableUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDevicePollableUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDeviceUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderDeviceUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.HomeNetworkSectionUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.HomeNetworkSectionUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.GetHomeScreenHeaderTextUseCase as LocalIpUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.GetLocalIpUseCaseImpl as LocalIpUseCaseImpl
import de.zalriza.android.branolia.homescreen.domain.usecases.LoginUseCase
import de.zalriza.android.branolia.homescreen.domain.usecases.LoginUseCaseImpl
import kotlin.reflect.KClass

class UseCaseFactoryImpl(repositoryProvider: ComponentProvider) :
    ParameterizedComponentProvider {

    /**
     * Resolved at construction, so the given provider must already be able to supply it. The same
     * instance goes to all three header and network-section use cases.
     */
    private val connectionRepository =
        repositoryProvider.provide(ConnectionRepository::class)

    /**
     * Shared by the device-list, pollable device-list and status-change use cases.
     */
    private val deviceRepository =
        repositoryProvider.provide(DeviceRepository::class)

    /**
     * The casts to T are unchecked. They hold because each branch builds the implementation of the
     * very class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ParameterizedComponent> provide(
        type: KClass<T>,
        vararg runtimeArguments: Any?
    ): T {
        // Matching uses exact KClass equality, so passing an implementation class or subtype as
        // type falls through to the exception branch.
        return when (type) {
            // Runtime arguments are ignored here, as in every branch that does not index into
            // them.
            GetHomeScreenHeaderDeviceUseCase::class ->
                GetHomeScreenHeaderDeviceUseCaseImpl(
                    connectionRepository
                ) as T
            GetHomeScreenHeaderDevicePollableUseCase::class ->
                GetHomeScreenHeaderDevicePollableUseCaseImpl(
                    connectionRepository
                ) as T
            HomeNetworkSectionUseCase::class ->
                HomeNetworkSectionUseCaseImpl(
                    connectionRepository
                ) as T
            GetAllHomeNetworkDevicesUseCase::class ->
                GetAllHomeNetworkDevicesUseCaseImpl(
                    deviceRepository
                ) as T
            GetAllHomeNetworkDevicesPollableUseCase::class ->
                GetAllHomeNetworkDevicesPollableUseCaseImpl(
                    deviceRepository
                ) as T
            // Needs a WifiManager at index 0 and a ConnectivityManager at index 1, as in
            // provide(LocalIpUseCase::class, wifi, connectivity). Too few arguments throw
            // ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
            LocalIpUseCase::class ->
                LocalIpUseCaseImpl(
                    wifiManager = runtimeArguments[0] as WifiManager,
                    connectivityManager = runtimeArguments[1] as ConnectivityManager
                ) as T
            // The only use case built with no repository and no arguments.
            DeviceSortUseCase::class -> DeviceSortUseCaseImpl() as T
            DeviceStatusChangeUseCase::class -> DeviceStatusChangeUseCaseImpl(deviceRepository) as T
            // Expects the login manager as the first runtime argument.
            LoginUseCase::class -> LoginUseCaseImpl(runtimeArguments[0] as LoginManagerInterface) as T
            else -> throw Exception("HomeScreen UseCase '$type' is unknown!")
        }
    }

}
