/*
 * Maps each result of saving another mobile provider to ProgressState, SuccessState or ErrorState
 * and writes that state into the current route. An error is first reported to the error sink. Only
 * a ProviderSaving route is updated; any other SavableRoute throws IllegalArgumentException, and a
 * route that is not savable fails at the cast.
 */
package de.zalriza.android.one.pelririo.viewmodels

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.network.RestError
import de.zalriza.android.one.commondata.models.network.RestException
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.internet2.InternetRoute as InternetProviderModuleState
import app.internet2.Route

internal class SaveOtherMobileProviderCollector(
    private val viewModel: InternetModuleViewModelImpl,
) : FlowCollector<DomainResult<Unit>> {
    override suspend fun emit(value: DomainResult<Unit>) {
        val newLoadState: InternetProviderModuleState.LoadState = when (value) {
            is DomainResult.LoadingResult -> InternetProviderModuleState.LoadState.ProgressState
            is DomainResult.SuccessResult -> {
                val data = value.data
                InternetProviderModuleState.LoadState.SuccessState(data = data)
            }
            is DomainResult.ErrorResult -> {
                val throwable = value.exception
                // Matches when any RestException error code lies within the inclusive
                // range PROPERTY_ERROR_WRONG_TYPE to PROPERTY_ERROR_MISSING_DATA. Other exceptions
                // or null errors give false.
                val isInternetConfigurationDone = (throwable as? RestException)?.getErrors()?.any {
                    val codesToMatch = IntRange(
                        RestError.RestErrorCode.PROPERTY_ERROR_WRONG_TYPE.code,
                        RestError.RestErrorCode.PROPERTY_ERROR_MISSING_DATA.code
                    )
                    val parsedCode = it.parsedErrorCode.errorCode.code
                    (parsedCode is kotlin.Int && codesToMatch.contains(parsedCode))
                } ?: false
                // Sent before the route changes. The sink event always says canReEnterData =
                // false, while the returned ErrorState takes the configuration flag instead.
                viewModel.errorSink.emit(
                    InitialSetupError(
                        exception = throwable,
                        canReEnterData = false,
                        isInternetConfigurationDone = isInternetConfigurationDone
                    )
                )

                // Example: an error whose code equals PROPERTY_ERROR_MISSING_DATA, the upper end
                // of the range, gives canReEnterData = true, and an exception that is not a
                // RestException gives false.
                InternetProviderModuleState.LoadState.ErrorState(canReEnterData = isInternetConfigurationDone)
            }
        }
        // Throws ClassCastException when the current route is not a SavableRoute.
        val oldState = viewModel.moduleStateFlow.value as InternetProviderModuleState.SavableRoute
        viewModel.moduleStateFlow.value = when (oldState) {
            // Only the ProviderSaving state is expected while saving another mobile provider.
            is Route.ProviderSaving -> {
                oldState.copy(type = newLoadState)
            }

            else -> {
                throw IllegalArgumentException("InternetModuleViewModel wanted to update unknown SavingSettingsCrossState for $oldState state.")
            }
        }

    }
}
