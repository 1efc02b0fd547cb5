/*
 * Saves an internet subscription's configuration together with the selected access type and
 * triggers a restart. The result is a Unit flow.
 */
package de.zalriza.android.branolia.pelririo.usecases.internet

import app.tariff.AccessType
import app.tariff.Subscription
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface SaveInternetConfigurationUseCase : ParameterizedComponent {
    /**
     * Callers may leave out the phone number and area code, which default to null, and
     * connectivity checking is enabled unless they pass false.
     */
    fun saveConfigurationAndRestart(
        internetConfiguration: Subscription,
        selectedAccessType: AccessType,
        onRestartTimeout: () -> Unit,
        cellPhoneNumber: String? = null,
        areaCode: String? = null,
        canTriggerConnectivityCheck: Boolean = true,
    ): Flow<DomainResult<Unit>>


}
