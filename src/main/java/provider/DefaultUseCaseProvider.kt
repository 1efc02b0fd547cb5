package provider

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import app.pelririo.DataCollectionFlowRepository
import app.quadetix.QuadeTixRegistrar
import app.quadetix.QuadeTixRegistration
import app.pelririo.DataCollectionFlowSource
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxHostUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.MarkWifiConfigurationAsCompleteUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.MarkWifiConfigurationAsCompleteUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.wifi.ObserveWifiConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.wifi.ObserveWifiConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.telephony.ApplyTelephonyConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.ApplyTelephonyConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCase
import de.zalriza.android.branolia.pelririo.usecases.telephony.GetTelephonyConfigurationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCase
import de.zalriza.android.branolia.pelririo.usecases.internet.GetSupportedGalmeRexUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCase
import de.zalriza.android.branolia.pelririo.usecases.location.SaveLocationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.update.BoxRestartUseCase
import de.zalriza.android.branolia.pelririo.usecases.update.BoxRestartUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.update.GetUpdateInformationUseCase
import de.zalriza.android.branolia.pelririo.usecases.update.GetUpdateInformationUseCaseImpl
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCaseImpl
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlin.reflect.KClass

/**
 * Builds the use cases of the initial box setup over the setup repository; each call builds a new
 * instance.
 */
class DefaultUseCaseProvider(
    private val repository: PelriRioRepository = RepositoryProvider.getPelriRioRepository(),
) : ParameterizedComponentProvider {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ParameterizedComponent> provide(type: KClass<T>, vararg runtimeArguments: Any?): T =
        when (type) {
            BoxLoginUseCase::class -> BoxLoginUseCaseImpl(repository)
            BoxHostUseCase::class -> BoxHostUseCaseImpl(repository)
            DataCollectionFlowSource::class -> DataCollectionFlowRepository(repository)
            QuadeTixRegistration::class -> QuadeTixRegistrar(repository)
            GetUpdateInformationUseCase::class -> GetUpdateInformationUseCaseImpl(repository)
            BoxRestartUseCase::class -> BoxRestartUseCaseImpl(repository)
            GetSupportedGalmeRexUseCase::class -> GetSupportedGalmeRexUseCaseImpl(repository)
            SaveLocationUseCase::class -> SaveLocationUseCaseImpl(repository)
            GetTelephonyConfigurationUseCase::class -> GetTelephonyConfigurationUseCaseImpl(repository)
            ApplyTelephonyConfigurationUseCase::class -> ApplyTelephonyConfigurationUseCaseImpl(repository)
            ObserveWifiConfigurationUseCase::class -> ObserveWifiConfigurationUseCaseImpl(repository)
            MarkWifiConfigurationAsCompleteUseCase::class -> MarkWifiConfigurationAsCompleteUseCaseImpl(repository)
            else -> throw IllegalArgumentException("PelriRio UseCase '$type' is unknown!")
        } as T
}
