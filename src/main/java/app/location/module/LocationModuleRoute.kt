package app.location.module

import app.setup4.Route
import app.wizard2.ProviderSettings
import app.wizard2.ToggleState
import app.wizard2.WizardState

/**
 * The route string is passed to Route and exposed through the override below. Only StatusUnknown
 * has a null route.
 */
sealed class LocationModuleRoute(route: String?) : Route(route) {
    /**
     * Item is currently not in any state.
     */
    data object StatusUnknown : LocationModuleRoute(route = null)

    /**
     * States of saving the entered data; all of them share the save route.
     */
    sealed class SaveState : LocationModuleRoute(route = "LocationModule_route_save") {
        /**
         * State, where all data has been provided and is being saved.
         */
        data object Saving : SaveState()

        data object SaveSuccess : SaveState() {
            override fun toString(): String = "Success"
        }

        /**
         * State, where an error occurred.
         */
        data class SaveError(val canReEnterData: Boolean) : SaveState() {
            /**
             * Prints the same text as SaveErrorState, so logs cannot tell the two apart.
             */
            override fun toString(): String = "Error(canReEnterData=$canReEnterData)"
        }
    }

    data object EndOfModule : LocationModuleRoute(route = "end_of_module") {
        override fun toString(): String = "EndOfLocationModule"
    }

    data class SelectLanguage(
        val languages: List<String>?,
        val currentLocation: WizardState?
    ) : LocationModuleRoute(route = "LocationModule_route_language")

    data class SelectCountry(
        val countries: List<ProviderSettings>?,
        val currentLocation: WizardState?
    ) : LocationModuleRoute(route = "LocationModule_route_country")

    data class AnnexRequired(val selectedAnnexId: ToggleState?) :
        LocationModuleRoute(route = "LocationModule_route_annex")

    override val route: String? = route
}
