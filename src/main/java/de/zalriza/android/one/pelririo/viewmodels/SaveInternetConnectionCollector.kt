/*
 * Turns each result of saving the internet connection into a load state and writes it into the
 * current saving route held in the view model's module state flow. Loading becomes ProgressState
 * and success becomes SuccessState carrying the Unit data. An error is first sent to the error
 * sink as an InitialSetupError and then becomes ErrorState. The current route must be a
 * SavableRoute and one of six saving routes, or the update throws.
 */
package de.zalriza.android.one.pelririo.viewmodels

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.network.RestError
import de.zalriza.android.one.commondata.models.network.RestException
import app.mesh.config.InitialSetupError
import kotlinx.coroutines.flow.FlowCollector
import app.internet2.InternetRoute as InternetProviderModuleState
import app.internet2.Route

internal class SaveInternetConnectionCollector(
    private val viewModel: InternetModuleViewModelImpl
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
                // True only when the exception is a RestException and at least one of its errors
                // has a code in the inclusive range from PROPERTY_ERROR_WRONG_TYPE to
                // PROPERTY_ERROR_MISSING_DATA. Any other exception type, or a null error list,
                // falls through to false. An empty list also gives false.
                val isInternetConfigurationDone = (throwable as? RestException)?.getErrors()?.any {
                    val codesToMatch = IntRange(
                        RestError.RestErrorCode.PROPERTY_ERROR_WRONG_TYPE.code,
                        RestError.RestErrorCode.PROPERTY_ERROR_MISSING_DATA.code
                    )
                    // A code the app does not know is UNKNOWN_REST_ERROR (-1) and never matches.
                    val parsedCode = it.parsedErrorCode.errorCode.code
                    (parsedCode is kotlin.Int && codesToMatch.contains(parsedCode))
                } ?: false
                // The error goes to the sink before the route is updated. The sink event always
                // has canReEnterData set to false, while the ErrorState below lets re-entry follow
                // the configuration flag.
                viewModel.errorSink.emit(
                    InitialSetupError(
                        exception = throwable,
                        canReEnterData = false,
                        isInternetConfigurationDone = isInternetConfigurationDone
                    )
                )

                // Example: a RestException whose only error code lies inside the range gives
                // ErrorState(canReEnterData = true), and any other exception gives
                // ErrorState(canReEnterData = false).
                InternetProviderModuleState.LoadState.ErrorState(canReEnterData = isInternetConfigurationDone)
            }
        }
        // The cast throws ClassCastException before the when is reached if the current route is
        // not a SavableRoute.
        val oldState = viewModel.moduleStateFlow.value as InternetProviderModuleState.SavableRoute
        // Each branch smart-casts to its concrete route so that the copy of that type is called.
        // Only type is replaced and every other field is kept.
        viewModel.moduleStateFlow.value = when (oldState) {
            is InternetProviderModuleState.ProviderSetupRoute.ProviderConfigRoute.SavingSettingsConfigRoute -> {
                oldState.copy(type = newLoadState)
            }

            is InternetProviderModuleState.ProviderSetupRoute.AuthCheckRoute.SavingSettingsAuthRoute -> {
                oldState.copy(type = newLoadState)
            }

            is InternetProviderModuleState.ProviderSetupRoute.ProviderStepRoute.SavingSettingsStepRoute -> {
                oldState.copy(type = newLoadState)
            }

            is InternetProviderModuleState.ProviderSetupRoute.PreparationRoute.SavingSettingsPreparationRoute -> {
                oldState.copy(type = newLoadState)
            }

            is Route.TelephonyDataSaving -> {
                oldState.copy(type = newLoadState)
            }

            is Route.ProviderSaving -> {
                oldState.copy(type = newLoadState)
            }

            else -> {
                // Reached for a SavableRoute that is none of the six saving routes listed above.
                throw IllegalArgumentException("InternetModuleViewModel wanted to update unknown SavingSettingsCrossState for $oldState state.")
            }
        }
    }
}
