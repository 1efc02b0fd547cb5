/*
 * Defines a closed set of states for a fiber internet setup flow, each carrying the navigation
 * route string that should be shown for it, or null when no screen applies. The states are grouped
 * by nested sealed classes (setup, connection, SFP change and per-provider modem activation), so
 * code can match a whole group with one type check or a single state exactly. Many states share
 * the same route, so the route alone cannot tell states apart; the concrete type and its fields
 * do. Because every class here is sealed, any exhaustive `when` over these states must be updated
 * when a state is added.
 */
package app.internet2

import app.tariff.FiberLineType
import app.wizard2.ProviderSettings

/**
 * Overrides `route` and passes it on to InternetRoute, so each state's route string is also the
 * value seen through the parent type.
 */
sealed class RouteState(override val route: String?) : InternetRoute(route) {
    /**
     * Null route: this state and SuccessState end the flow without naming a screen, so callers
     * must handle a null route.
     */
    data object AbortedState : RouteState(null)

    /**
     * Uses the same route as FiberNotReadyState, so both show one screen and only the object type
     * tells them apart.
     */
    data object InitialFiberState :
        RouteState(route = "GalmeRexModule_route_provider_fiber_not_ready")

    data object SuccessState : RouteState(null)
    data object FiberNotReadyState :
        RouteState(route = "GalmeRexModule_route_provider_fiber_not_ready")

    data object FiberModeDetectionFailedState :
        RouteState(route = "GalmeRexModule_route_provider_fiber_mode_det_failed")

    data object FiberModuleInactiveState :
        RouteState(route = "GalmeRexModule_route_provider_activate_fiber_module")

    data object FiberModuleActivatingState :
        RouteState(route = "GalmeRexModule_route_provider_activating_fiber_module")

    /**
     * Groups the states on the location and no-light steps so they can be matched together with
     * `is FiberSetupState`.
     */
    sealed class FiberSetupState(override val route: String?) : RouteState(route) {
        data object SavingLocationState :
            FiberSetupState(route = "GalmeRexModule_route_provider_fiber_save_location")

        /**
         * Shares the save-location route with SavingLocationState; the nullable flag defaults to
         * null, so a screen reading it must treat null as different from true or false.
         */
        data class FiberErrorState(
            val canReEnterData: Boolean? = null
        ) : FiberSetupState(route = "GalmeRexModule_route_provider_fiber_save_location")

        /**
         * Every field is nullable, so the no-light screen must cope when the country list,
         * selected code, module flag or AON flag is absent; as a data class, two instances are
         * equal only when all four fields match.
         */
        data class FiberNoLightState(
            val countries: List<ProviderSettings>?,
            val selectedCountryCode: String?,
            val hasModularSfpModule: Boolean?,
            val onlySupportsAon: Boolean?
        ) : FiberSetupState(route = "GalmeRexModule_route_provider_fiber_no_light")
    }

    /**
     * The steps for preparing, choosing and plugging in an SFP module and cable, with their own
     * screen for each step.
     */
    sealed class FiberConnectionState(override val route: String?) : RouteState(route) {
        data object FiberNoSfpState :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_prepare_sfp")

        data object FiberSelectSfpState :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_select_sfp_module")

        data object FiberConnectSfpState :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_connect_sfp_module")

        data object FiberConnectCableState :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_connect_cable")

        data object FiberConnectBoxState :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_reconnect_to_telbevia")
    }

    /**
     * The connect-cable and reconnect routes here match those in FiberConnectionState, so one
     * screen serves both groups and the object type decides which group the flow is in.
     */
    sealed class FiberSfpChangeState(override val route: String?) : RouteState(route) {
        data object WrongSfpModuleState :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_wrong_sfp_module")

        data object FiberChangeConnectCableState :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_connect_cable")

        data object FiberChangeConnectBoxState :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_reconnect_to_telbevia")

        /**
         * Carries the module type to change to, so the change screen gets it from the state and
         * not from its route.
         */
        data class ChangeSfpModuleState(
            val sfpModuleType: FiberLineType
        ) : FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_change_sfp_module")
    }

    /**
     * Holds one sealed subgroup per provider; each pairs a device-activation state with an unlock
     * state.
     */
    sealed class ProviderModemState(override val route: String?) : RouteState(route) {
        /**
         * Its constructor parameter feeds ProviderModemState, so the route set by each leaf
         * reaches InternetRoute unchanged.
         */
        sealed class VodafoneModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object VodafoneDeviceActivationState :
                VodafoneModemState(route = "GalmeRexModule_route_provider_vodafone_fiber_device_activation")

            /**
             * Every provider's unlock state uses the same unlock-modem route; the modem id held
             * here is what sets the instances apart.
             */
            data class VodafoneUnlockModemState(
                val modemId: String,
            ) : VodafoneModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class TelekomModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object TelekomDeviceActivationState :
                TelekomModemState(route = "GalmeRexModule_route_provider_telekom_fiber_device_activation")

            data class TelekomUnlockModemState(
                val modemId: String,
            ) : TelekomModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class O2ModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object O2DeviceActivationState :
                O2ModemState(route = "GalmeRexModule_route_provider_o2_fiber_device_activation")

            data class O2UnlockModemState(
                val modemId: String,
            ) : O2ModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class MnetEweFiberModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object MnetEweFiberDeviceActivationState :
                MnetEweFiberModemState(route = "GalmeRexModule_route_provider_mnet_ewe_fiber_device_activation")

            data class MnetEweFiberUnlockModemState(
                val modemId: String,
            ) : MnetEweFiberModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        /**
         * Six of its seven states share one PLOAM route, so that screen must switch on the state
         * type to show required, saving, saved, not-required or error.
         */
        sealed class FiberPloamAuthState(override val route: String?) :
            ProviderModemState(route = route) {
            data object FiberPloamDeviceActivationState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordRequiredState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordSavingState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordNotRequiredState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            /** The password is stored; the PLOAM screen shows it saved before the activation. */
            data object PloamPasswordSavedState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordErrorState :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data class FiberPloamUnlockModemState(
                val modemId: String,
            ) : FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class MnetEweModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object MnetEweDeviceActivationState :
                MnetEweModemState(route = "GalmeRexModule_route_provider_mnet_ewe_fiber_device_activation")

            data class MnetEweUnlockModemState(
                val modemId: String,
            ) : MnetEweModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class DeGlasfaserModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeGlasfaserDeviceActivationState :
                DeGlasfaserModemState(route = "GalmeRexModule_route_provider_de_glasfaser_fiber_device_activation")

            /**
             * A data object, unlike the other unlock states, so it holds no modem id and all uses
             * of it are equal.
             */
            data object DeGlasfaserUnlockModemState :
                DeGlasfaserModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class OneUnOneModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object OneUnOneDeviceActivationState :
                OneUnOneModemState(route = "GalmeRexModule_route_provider_1un1_fiber_device_activation")

            /**
             * As a data class, two instances with the same modem id compare equal.
             */
            data class OneUnOneUnlockModemState(
                val modemId: String,
            ) : OneUnOneModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }
    }
}
