/*
 * Completes internet setup by finding a connection UID in the subscription's catalog and passing
 * it to the repository, whose flow it returns. finishConfiguration checks its inputs in a fixed
 * order: tariff UID, catalog, matching tariff, then that tariff's description. Only after all four
 * pass does it call saveConfiguration, which forwards to the repository with a restart delay of
 * zero.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import analytics.AnalyticsHelper
import app.tariff.Subscription
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Usecase to finish configuration of the internet connection
 *
 * The internet connection is taken from the tariff with [selectedTariffUid]
 * of the provider chosen before ([Subscription])
 */
class FinishInternetConfigurationUseCaseImpl(
    private val pelriRioRepository: PelriRioRepository
) : FinishInternetConfigurationUseCase {

    override fun finishConfiguration(
        internetConfiguration: Subscription,
        selectedTariffUid: String?,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> {
        // A null UID does not throw here; the returned flow logs an analytics event and emits a
        // single ErrorResult once collected.
        val selectedTariffUid = selectedTariffUid ?: return flow {
            AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
            emit(
                DomainResult.ErrorResult(
                    IllegalArgumentException(
                        "A required Argument is null: selectedTariffUid",
                    )
                )
            )
        }

        // A subscription without a catalog is handled the same way as a missing UID and logs the
        // same event name.
        val selectedGalmeRex = internetConfiguration.catalog ?: return flow {
            AnalyticsHelper.logEvent("initial_box_setup_store_isp_missing_arg")
            emit(
                DomainResult.ErrorResult(
                    IllegalArgumentException(
                        "A required Argument is null: selectedGalmeRex",
                    )
                )
            )
        }

        // Unlike the two checks above, a missing match throws straight from this call rather than
        // through the flow; for example, UID "b" against tariffs "a" and "c" throws.
        val tariff = selectedGalmeRex.tariffs.firstOrNull {
            it.tariffUid == selectedTariffUid
        } ?: throw IllegalArgumentException("tariff from UID is needed to determine internetConnectionUid")

        // The tariff's description serves as the connection UID, and a null description also
        // throws synchronously.
        val internetConnectionUid = tariff.description ?: throw IllegalArgumentException(
            "internetConnectionUid is needed to save configuration"
        )

        return saveConfiguration(internetConnectionUid, onRestartTimeout = onRestartTimeout)
    }

    private fun saveConfiguration(
        internetConnectionUid: String,
        handleRestartDelay: Long = 0L,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> {
        return pelriRioRepository.putInternetConnectionConfigurationAsDone(
            internetConnectionUid = internetConnectionUid,
            handleRestartDelay = handleRestartDelay,
            onRestartTimeout = onRestartTimeout
        )
    }
}
