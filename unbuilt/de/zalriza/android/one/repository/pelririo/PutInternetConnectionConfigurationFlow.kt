/*
 * Builds an InternetConnection request from the chosen tariff catalog and the user's inputs, sends
 * it through the repository, and reports progress to a flow collector as DomainResult values. A
 * loading result comes first, then one error or success result unless something throws. The tariff
 * is found by uid, and explicit user values such as access type and stream limits take precedence
 * over the tariff's own values. The send runs in the repository's coroutine context and hands back
 * a nullable exception; REST errors are mapped to domain exceptions before they are emitted.
 */
package de.zalriza.android.one.repository.pelririo

import mapping.hourFromInt
import mapping.toSetupState
import mapping.accessToSdk
import mapping.authenticationToSdk
import mapping.upstreamWifiToSdk

import app.internet.SupportedGalmeRexAuthentication

import analytics.AnalyticsHelper

import provider.KeyNormalizer

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.efa.api.exceptions.RestException

import tariff.AccessType
import app.tariff.NetworkConfig
import app.tariff.TariffCatalog

import device.info.StepStatus

import errors.toDomainException

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

import de.zalriza.efa.api.models.pelririo.InternetConnection

internal class PutInternetConnectionConfigurationFlow(
    private val repository: PelriRioRepositoryImpl,
    private val selectedAuthentication: NetworkConfig?,
    private val selectedGalmeRex: TariffCatalog,
    private val setupState: StepStatus,
    private val selectedAccessType: AccessType?,
    private val friendlyName: String,
    private val canTriggerConnectivityCheck: Boolean,
    private val internetUpstream: Int?,
    private val internetDownstream: Int?,
    private val vlanId: Int?,
    private val isAutoVlanPriority: Boolean?,
    private val vlanPriorityBit: Int?,
    private val cellPhoneNumber: String?,
    private val areaCode: String?,
    private val selectedTariffUid: String?,
    private val onRestartTimeout: () -> Unit,
    private val handleRestartDelay: Long,
) {
    /**
     * Loading is emitted before any validation, so even a failed tariff lookup yields loading
     * followed by error.
     */
    suspend operator fun invoke(collector: FlowCollector<DomainResult<Unit>>) {
        collector.emit(DomainResult.LoadingResult())
        // Each field is read with a safe call, so a null selection gives an authentication object
        // whose fields are all null.
        val convertedSelectedAuthentication = SupportedGalmeRexAuthentication(
            user = selectedAuthentication?.user,
            password = selectedAuthentication?.password,
            sipId = selectedAuthentication?.sipId,
            sipDomain = selectedAuthentication?.sipDomain,
            gateway = selectedAuthentication?.gateway,
            telbeViaLanUserId = selectedAuthentication?.telbeViaLanUserId,
            wanConnection = selectedAuthentication?.wanConnection
        )
        // The first tariff with a matching uid is used; a later duplicate uid in the list is
        // ignored.
        val selectedTariff = selectedGalmeRex.tariffs.firstOrNull { tariff ->
            tariff.tariffUid == selectedTariffUid
        }
        if (selectedTariff == null) {
            val error = IllegalStateException("Selected GalmeRexTariff is not found in tariff list")
            collector.emit(DomainResult.ErrorResult(error))
            AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
            return
        }
        // Unlike the missing-tariff case, a tariff without a description throws out of invoke
        // after loading was emitted, instead of emitting an error result.
        val internetConnectionUid = selectedTariff.description ?: throw IllegalArgumentException("internetConnectionUid is needed to save configuration")
        val duration = selectedTariff.duration
        // The hour is set only when isFlagged is exactly true and a duration exists: flagged with
        // duration 3 gives 3.hourFromInt(), while a false or null isFlagged gives null.
        val hour = if (selectedTariff.isFlagged == true && duration != null) duration.toInt().hourFromInt() else null
        val tariffUid = selectedTariff.tariffUid
        val sdkSetupState = setupState.toSetupState()
        // An explicitly selected access type wins over the tariff's default access
        val sdkAccess = selectedAccessType?.accessToSdk() ?: selectedTariff.access?.accessToSdk()
        val normalizedProviderKey = KeyNormalizer.normalize(selectedGalmeRex, friendlyName, selectedTariff.isLegacy)
        val sdkAuthentication = convertedSelectedAuthentication.authenticationToSdk()
        // When the caller disallows the check, the value is null rather than false; otherwise the
        // tariff's isPromoted() decides.
        val sdkCanTriggerConnectivityCheck = if (canTriggerConnectivityCheck) selectedTariff.isPromoted() else null
        val sdkIsAvailable = selectedTariff.isAvailable()
        val sdkIsFlagged = selectedTariff.isFlagged
        // A user-entered limit wins: internetUpstream 50 sends 50, while null falls back to the
        // tariff's version value.
        val sdkLimitUpstream = internetUpstream ?: selectedTariff.version
        val sdkLimitDownstream = internetDownstream ?: selectedTariff.rank
        val sdkUpstreamWifi = selectedTariff.wifiSettings?.upstreamWifiToSdk()
        val internetConnection = InternetConnection(
            internetConnectionUid = internetConnectionUid,
            setupState = sdkSetupState,
            access = sdkAccess,
            authentication = sdkAuthentication,
            available = sdkIsAvailable,
            flagged = sdkIsFlagged,
            hour = hour,
            key = normalizedProviderKey,
            upstream = sdkLimitUpstream,
            downstream = sdkLimitDownstream,
            upstreamWifi = sdkUpstreamWifi,
            vlnId = vlanId,
            autoVlanPrio = isAutoVlanPriority,
            vlanPriorityBit = vlanPriorityBit,
            cellPhoneNumber = cellPhoneNumber,
            areaCode = areaCode,
            countryCode = null,
            phonePrefix = null,
            canTriggerConnectivityCheck = sdkCanTriggerConnectivityCheck,
            tariff = tariffUid,
        )
        // The put runs with the repository scope's context elements, such as its dispatcher,
        // rather than the collector's.
        val exception: Exception? = withContext(
            context = repository.getCoroutineScope().coroutineContext
        ) {
            repository.putInternetConnectionConfigurationTask(
                internetConnectionUid = internetConnectionUid,
                configuredInternetConnection = internetConnection,
                onRestartTimeout = onRestartTimeout,
                handleRestartDelay = handleRestartDelay
            )
        }
        if (exception != null) {
            // Only RestException is mapped, with the result cast to Exception; any other exception
            // is emitted unchanged.
            val errorToEmit = if (exception is RestException) {
                exception.toDomainException() as Exception
            } else {
                exception
            }
            collector.emit(DomainResult.ErrorResult(errorToEmit))
            return
        }
        // Success is emitted only after waitForClient returns.
        repository.waitForClient()
        collector.emit(DomainResult.SuccessResult(Unit))
    }
}
