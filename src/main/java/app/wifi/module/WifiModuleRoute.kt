/*
 * Models the WiFi module's pages as a sealed Route hierarchy, so a when over WifiModuleRoute can
 * be exhaustive. WifiStepRoute and WifiCredentialsRoute both have credentials input, save,
 * summary, reconnect and polling pages, and their paired pages use identical route strings. Only
 * WifiStepRoute also has repeater, cabling and wiring pages. Pages that carry data are data
 * classes whose toString passes chosen fields to describeRoute. The save-check pages of both
 * families expose their LoadState through SaveWifiCredentialsCrossState.
 */
package app.wifi.module

import app.setup4.Route
import app.setup4.describeRoute

/**
 * Routes of different WiFi module pages
 */
sealed class WifiModuleRoute(override val route: String?) : Route(route) {

    // Special states
    data object StatusUnknownRoute : WifiModuleRoute(null)

    /**
     * Lets a caller read the LoadState of SaveCredentialsRoute or SaveCredentialsPage without
     * checking which family it holds.
     */
    interface SaveWifiCredentialsCrossState {
        val type: LoadState
    }

    // WiFi step routes
    sealed class WifiStepRoute(override val route: String?) : WifiModuleRoute(route) {

        data object RepeaterTaskSelectionRoute : WifiStepRoute("WifiModule_route_repeater_task_selection")

        data object CablingSelectionRoute : WifiStepRoute("WifiModule_route_cabling_selection")

        data object WiringHintRoute : WifiStepRoute("WifiModule_route_wiring_hint")

        /**
         * The generated equals and hashCode still cover both fields. Only the text form is
         * replaced; the data class would otherwise build it from every property.
         */
        data class CredentialsInputRoute (
            val originalSsid: String,
            val originalPassword: String
        ) : WifiStepRoute("WifiModule_route_credentials_input") {
            override fun toString(): String = describeRoute(
                Triple("originalSsid", originalSsid, true),
                Triple("originalPassword", originalPassword, true)
            )
        }

        /**
         * Shares its route string with SaveCredentialsPage, yet the two never compare equal,
         * because data class equality also checks the class.
         */
        data class SaveCredentialsRoute (
            override val type: LoadState
        ) : WifiStepRoute("WifiModule_route_credentials_check"), SaveWifiCredentialsCrossState

        data class CredentialsSummaryRoute (
            val ssid: String,
            val password: String
        ) : WifiStepRoute("WifiModule_route_credentials_summary") {
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }

        /**
         * Equality includes the timestamp, so ReconnectRoute("a", "b", 1) and ReconnectRoute("a",
         * "b", 2) differ even though their descriptions are the same.
         */
        data class ReconnectRoute (
            val ssid: String,
            val password: String,
            val wifiCredentialsSavedTimestamp: Long
        ) : WifiStepRoute("WifiModule_route_reconnect") {
            // the timestamp is left out of the description
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }

        data class ReconnectPollingRoute (
            val ssid: String,
            val password: String,
        ) : WifiStepRoute("WifiModule_route_reconnect_polling") {
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }
    }

    // WiFi Credentials Routes
    sealed class WifiCredentialsRoute(override val route: String?) : WifiModuleRoute(route) {

        data class CredentialsInputPage (
            val originalSsid: String,
            val originalPassword: String
        ) : WifiCredentialsRoute("WifiModule_route_credentials_input") {
            override fun toString(): String = describeRoute(
                Triple("originalSsid", originalSsid, true),
                Triple("originalPassword", originalPassword, true)
            )
        }

        data class SaveCredentialsPage (
            override val type: LoadState,
        ) : WifiCredentialsRoute("WifiModule_route_credentials_check"), SaveWifiCredentialsCrossState

        data class CredentialsSummaryPage (
            val ssid: String,
            val password: String
        ) : WifiCredentialsRoute("WifiModule_route_credentials_summary") {
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }

        data class ReconnectPage (
            val ssid: String,
            val password: String,
            val wifiCredentialsSavedTimestamp: Long
        ) : WifiCredentialsRoute("WifiModule_route_reconnect") {
            // the timestamp is left out of the description
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }

        data class ReconnectPollingPage (
            val ssid: String,
            val password: String,
        ) : WifiCredentialsRoute("WifiModule_route_reconnect_polling") {
            override fun toString(): String = describeRoute(
                Triple("ssid", ssid, true),
                Triple("password", password, true)
            )
        }
    }

    /**
     * Unlike the page routes, its route string lacks the WifiModule_ prefix.
     */
    data object EndOfModuleRoute : WifiModuleRoute("end_of_module")

    /**
     * Sealed, so save-check handling can switch over its subtypes exhaustively.
     */
    sealed interface LoadState {

        data object ProgressState : LoadState

        /**
         * An error carries only the canReEnterData flag, with no message or cause.
         */
        data class ErrorState (
            val canReEnterData: Boolean,
        ) : LoadState

        /**
         * data is untyped and defaults to null, so readers must cast it and must handle
         * SuccessState() with no payload.
         */
        data class SuccessState(
            val data: Any? = null,
        ) : LoadState
    }
}
