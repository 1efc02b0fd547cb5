/*
 * Checks that a subscription has a serial number and a catalog, then hands its fields to the
 * repository's put call together with the caller's access type and restart timeout callback. The
 * repository's flow is returned as it is. If either required field is null, a flow that emits a
 * single ErrorResult is returned instead, and the repository is not called.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import analytics.AnalyticsHelper
import app.tariff.AccessType
import app.tariff.Subscription
import device.info.StepStatus
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class SaveInternetConfigurationUseCaseImpl(private val repository: PelriRioRepository) :
    SaveInternetConfigurationUseCase {

    override fun saveConfigurationAndRestart(
        internetConfiguration: Subscription,
        selectedAccessType: AccessType,
        onRestartTimeout: () -> Unit,
        cellPhoneNumber: String?,
        areaCode: String?,
        canTriggerConnectivityCheck: Boolean
    ): Flow<DomainResult<Unit>> {
        // The subscription's serialNumber serves as the tariff uid. Because the flow is cold, the
        // analytics event is logged only when the returned flow is collected, not when this method
        // returns.
        val selectedTariffUid = internetConfiguration.serialNumber ?: run {
            return flow {
                AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
                emit(DomainResult.ErrorResult(IllegalArgumentException("A required Argument is null: selectedTariffUid")))
            }
        }

        // A missing catalog logs the same analytics event as a missing serial number, so only the
        // exception message tells the two cases apart.
        val catalog = internetConfiguration.catalog ?: run {
            return flow {
                AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
                emit(DomainResult.ErrorResult(IllegalArgumentException("A required Argument is null: selectedGalmeRex")))
            }
        }

        // The step status is always TO_DO here. Status level and validity are read with safe calls
        // and reach the repository as null when the subscription has no status.
        return repository.putInternetConnectionConfiguration(
            StepStatus.TO_DO,
            catalog,
            selectedTariffUid,
            onRestartTimeout,
            internetConfiguration.config,
            internetConfiguration.name,
            internetConfiguration.count,
            internetConfiguration.priority,
            internetConfiguration.vlanId,
            internetConfiguration.status?.level,
            internetConfiguration.status?.isValid,
            cellPhoneNumber,
            areaCode,
            selectedAccessType,
            canTriggerConnectivityCheck
        )
    }

}
