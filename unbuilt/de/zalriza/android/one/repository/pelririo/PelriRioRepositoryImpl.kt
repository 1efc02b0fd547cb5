package de.zalriza.android.one.repository.pelririo

import analytics.AnalyticsHelper
import app.ralberia.toConfigurationEmail
import app.ralberia.toConfigurationPhone
import app.ralberia.toConfigurationUpdate
import app.ralberia.toConfigurationWifi
import app.ralberia.toInternetConnections
import app.ralberia.toSetupState
import app.internet.SupportedGalmeRexAuthentication
import app.tariff.NetworkConfig
import app.tariff.ProductDetails
import app.tariff.TariffCatalog
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.ConfigurationPrivacyPolicy
import device.info.CompletableState
import device.info.CredentialState
import device.info.EnabledState
import device.info.ItemListState
import device.info.TitledState
import mapping.RestExceptionMapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Repository for the requests of the initial box setup.
 */
class PelriRioRepositoryImpl {

    private suspend fun FlowCollector<DomainResult<Unit>>.putMobileProvider(
        selectedAuthentication: NetworkConfig?,
        selectedGalmeRex: TariffCatalog,
        tariffUid: String,
        accessPointName: String,
        onRestartTimeout: () -> Unit,
        handleRestartDelay: Long
    ) {
        emit(DomainResult.LoadingResult())
        // Every field stays null when no authentication is selected.
        val authentication = SupportedGalmeRexAuthentication(
            gateway = selectedAuthentication?.gateway,
            password = selectedAuthentication?.password,
            ssid = selectedAuthentication?.ssid,
            ip = selectedAuthentication?.ip,
            mac = selectedAuthentication?.mac,
            wanConnection = selectedAuthentication?.wanConnection,
            host = selectedAuthentication?.host
        )
        // An unknown tariff uid emits an error and an analytics event and sends no request.
        val tariff = selectedGalmeRex.tariffs.find { it.tariffUid == tariffUid }
        if (tariff == null) {
            val exception = IllegalStateException("Selected GalmeRexTariff is not found in tariff list")
            emit(DomainResult.ErrorResult(exception))
            AnalyticsHelper.trackEvent("initial_box_setup_store_isp_missing_arg")
            return
        }
        // A tariff without a description throws out of the flow here instead of emitting an
        // ErrorResult, after Loading has already been emitted.
        val internetConnectionUid = tariff.description ?: throw IllegalArgumentException("internetConnectionUid is needed to save configuration")
        val exception = withContext(coroutineScope.coroutineContext) {
            putMobileProviderAttempt(
                internetConnectionUid,
                accessPointName,
                tariff,
                authentication,
                tariffUid,
                onRestartTimeout,
                handleRestartDelay
            )
        }
        if (exception != null) {
            if (exception is RestException) {
                // REST failures are mapped before being emitted; other exceptions pass through
                // unchanged.
                val domainException = RestExceptionMapper.map(exception) as Exception
                emit(DomainResult.ErrorResult(domainException))
            } else {
                emit(DomainResult.ErrorResult(exception))
            }
            return
        }
        // wait until the box can be reached again after the configuration change
        waitForClient()
        emit(DomainResult.SuccessResult(Unit))
    }

    private suspend fun FlowCollector<DomainResult<Unit>>.putSetupConfiguration(
        privacyPolicy: CompletableState?,
        internet: List<ProductDetails>?,
        wifi: CredentialState?,
        email: TitledState?,
        phone: ItemListState?,
        update: EnabledState?,
        shouldWaitForHandleRestartDone: Boolean,
        onRestartTimeout: () -> Unit
    ) {
        // Loading always comes first, so collectors see it before the final Success or Error.
        emit(DomainResult.LoadingResult())
        val configuration = Configuration(
            privacyPolicy = privacyPolicy?.let { policy ->
                ConfigurationPrivacyPolicy(
                    status = policy.status.toSetupState(),
                    isCompleted = policy.isCompleted,
                    isEnabled = policy.isEnabled
                )
            },
            internet = internet?.toInternetConnections(),
            wifi = wifi?.toConfigurationWifi(),
            email = email?.toConfigurationEmail(),
            phone = phone?.toConfigurationPhone(),
            update = update?.toConfigurationUpdate()
        )
        // The block returns the exception rather than throwing, so every emit happens outside
        // withContext; emitting from another context would break the flow's context preservation.
        val exception = withContext(coroutineScope.coroutineContext) {
            try {
                // A null client fails here and is reported as an ErrorResult through the catch
                // below.
                val handleRestart = getOrCreateClient()!!
                    .pelriRio()
                    .putConfiguration(configuration)
                    .execute()
                // Only waits when the box announces a restart and the caller asked for it;
                // otherwise the result follows the request directly.
                if (handleRestart != null && shouldWaitForHandleRestartDone) {
                    // wait until the box has handled the announced restart
                    waitForHandleRestart(handleRestart, onRestartTimeout)
                }
                null
            } catch (e: Exception) {
                Logger.error("PelriRioRepository", "error during putSetupConfiguration", e)
                e
            }
        }
        // With the flag set, this wait also runs after a failed request, so the error is emitted
        // only once the box is reachable again. The mobile provider path returns before waiting on
        // failure.
        if (shouldWaitForHandleRestartDone) {
            // wait until the box can be reached again after the configuration change
            waitForClient()
        }
        if (exception != null) {
            if (exception is RestException) {
                val domainException = RestExceptionMapper.map(exception) as Exception
                emit(DomainResult.ErrorResult(domainException))
            } else {
                emit(DomainResult.ErrorResult(exception))
            }
        } else {
            emit(DomainResult.SuccessResult(Unit))
        }
    }
}
