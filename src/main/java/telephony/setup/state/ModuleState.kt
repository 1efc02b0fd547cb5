package telephony.setup.state

import app.setup4.Route
import app.telephony.model.PhoneAccount

/**
 * The telephony module's states, each with the route of the screen it leads to: loading the box's
 * provisioned numbers, showing them while the telephony step is saved, the end of the module.
 */
sealed class ModuleState(override val route: String?) : Route(route) {
    data object StatusUnknown : ModuleState(null)

    sealed class NumberLoadingState(route: String) : ModuleState(route) {
        data object Loading : NumberLoadingState(LOADING_ROUTE)
        data class NumberLoadingErrorState(val canReEnterData: Boolean) : NumberLoadingState(LOADING_ROUTE)

        /** The box has numbers: they are shown next. */
        data class HasProvisionedNumbers(val items: List<PhoneAccount>?) : NumberLoadingState(DISPLAY_ROUTE)

        /** No numbers to show: the step is saved on the loading screen. */
        data object NoProvisionedNumbers : NumberLoadingState(LOADING_ROUTE)
    }

    sealed class DisplaySetupState(route: String) : ModuleState(route) {
        data object Saving : DisplaySetupState(DISPLAY_ROUTE)
        data class DisplaySetupErrorState(val canReEnterData: Boolean) : DisplaySetupState(DISPLAY_ROUTE)

        /** Saved: the module is left. */
        data object SetupDone : DisplaySetupState(END_OF_MODULE_ROUTE)
    }

    data object EndOfModule : ModuleState(END_OF_MODULE_ROUTE)
}

private const val LOADING_ROUTE = "TelephonyModule_route_loading_numbers"
private const val DISPLAY_ROUTE = "TelephonyModule_route_display_setup_numbers"
private const val END_OF_MODULE_ROUTE = "end_of_module"
