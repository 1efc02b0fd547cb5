/*
 * Saves a mobile internet provider choice through the repository by turning a subscription and
 * router settings into the credential object the repository takes. It reads the tariff uid and
 * catalog from the subscription, and if either is null it returns a one-item error flow without
 * calling the repository. Otherwise the repository's flow is returned as is, so collecting it
 * drives the save, and onRestartTimeout is passed through.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet.mobile

import analytics.AnalyticsHelper
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.tariff.NetworkConfig
import app.tariff.RouterSettings
import app.tariff.Subscription

class SaveMobileProviderUseCaseImpl(
    private val repository: PelriRioRepository
) : ConfigureMobileInternetUseCase {
    override fun configure(
        internetConfiguration: Subscription,
        mobileConfiguration: RouterSettings,
        selectedTariffUid: String,
        selectedAccessPointName: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> {
        // The uid passed on is the subscription's serialNumber; this local hides the parameter of
        // the same name.
        val selectedTariffUid = internetConfiguration.serialNumber
        if (selectedTariffUid == null) {
            // The flow is cold, so the analytics event is logged only on collection, and both null
            // cases log the same event; only the message differs.
            return flow {
                AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
                emit(DomainResult.ErrorResult(IllegalArgumentException("A required Argument is null: selectedTariffUid")))
            }
        }
        val selectedGalmeRex = internetConfiguration.catalog
        if (selectedGalmeRex == null) {
            return flow {
                AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
                emit(DomainResult.ErrorResult(IllegalArgumentException("A required Argument is null: selectedGalmeRex")))
            }
        }

        val credentials = MobileProviderCredentials(internetConfiguration, mobileConfiguration)
        return repository.putMobileProvider(
            selectedGalmeRex,
            selectedTariffUid,
            credentials,
            selectedAccessPointName,
            onRestartTimeout = onRestartTimeout
        )
    }

    /**
     * Values are read once at construction, so later subscription changes are not seen; mobile
     * prefers the router settings and falls back to config.mobile.
     */
    private class MobileProviderCredentials(config: Subscription, mobileSettings: RouterSettings) : NetworkConfig {

        private val usernameValue = config.config?.username
        private val passwordValue = config.config?.password
        private val host = config.config?.startCode
        private val ssid = config.config?.fiberInstallationId
        private val ip = config.config?.lineIdentification
        private val mac = config.config?.userNumber
        private val fallbackProvider = mobileSettings.router ?: config.config?.mobile

        override val mobile get() = fallbackProvider
        override val fiberInstallationId get() = ssid
        override val lineIdentification get() = ip
        override val userNumber get() = mac
        override val startCode get() = host
        override val password get() = passwordValue
        override val username get() = usernameValue
    }

}
