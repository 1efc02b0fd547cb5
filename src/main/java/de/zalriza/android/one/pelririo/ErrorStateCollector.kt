/*
 * Turns each value from an error flow into Compose state for an error dialog and reports the
 * error's exception to analytics. The owner passes in the two MutableState objects it renders
 * from. A RestException goes to API error tracking, any other exception is logged generically, and
 * a null error or null exception logs nothing.
 */
package de.zalriza.android.one.pelririo

import androidx.compose.runtime.MutableState
import de.zalriza.android.one.commondata.models.network.RestException
import analytics.AnalyticsHelper
import analytics.PelriRioAnalytics
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector

class ErrorStateCollector(
    private val isKnownErrorDialogVisible: MutableState<Boolean>,
    private val currentError: MutableState<InitialSetupError?>
) : FlowCollector<InitialSetupError?> {
    override suspend fun emit(value: InitialSetupError?) {
        isKnownErrorDialogVisible.value = value != null
        currentError.value = value
        if (currentError.value?.exception is RestException) {
            PelriRioAnalytics.trackApiError(
                exception = currentError.value?.exception as RestException
            )
        } else if (currentError.value?.exception != null) {
            AnalyticsHelper.logException(throwable = currentError.value?.exception!!)
        }
    }
}
