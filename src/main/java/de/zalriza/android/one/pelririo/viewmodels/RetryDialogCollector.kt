package de.zalriza.android.one.pelririo.viewmodels

import app.mesh.config.InitialSetupError
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Retry-Dialog-Collector.
 * On ErrorResult: emits error to ErrorSink with setFiberRestart retry.
 *
 * @param viewModel Parent ViewModel (for errorSink, setFiberRestart)
 * @param onRetry Callback handed to setFiberRestart on retry
 */
class RetryDialogCollector(
    private val viewModel: InternetModuleViewModelImpl,
    private val onRetry: () -> Unit,
) : FlowCollector<DomainResult<Unit>> {
    /**
     * Loading and success results pass silently. Unlike the PLOAM collector, module state is left
     * unchanged here.
     */
    override suspend fun emit(value: DomainResult<Unit>) {
        if (value is DomainResult.ErrorResult) {
            val exc = value.exception
            // The retry goes through setFiberRestart, which receives onRetry as its callback.
            viewModel.errorSink.emit(
                InitialSetupError(
                    exception = exc,
                    isInternetConfigurationDone = false,
                    canReEnterData = false,
                    actionToRetry = { viewModel.setFiberRestart { onRetry() } },
                ),
            )
        }
    }
}
