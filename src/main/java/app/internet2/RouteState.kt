package app.internet2

import app.tariff.FiberLineType
import app.wizard2.ProviderSettings

/**
 * route is nullable: Aborted and Success carry null, every other state a non-null string.
 */
sealed class RouteState(override val route: String?) : InternetRoute(route) {
    data object Aborted : RouteState(null)

    /**
     * Shares its route with FiberNotReady, so the route alone does not show which of the two is
     * active.
     */
    data object InitialFiberState :
        RouteState(route = "GalmeRexModule_route_provider_fiber_not_ready")

    data object Success : RouteState(null)
    data object FiberNotReady :
        RouteState(route = "GalmeRexModule_route_provider_fiber_not_ready")

    data object FiberModeDetectionFailedState :
        RouteState(route = "GalmeRexModule_route_provider_fiber_mode_det_failed")

    data object FiberModuleInactive :
        RouteState(route = "GalmeRexModule_route_provider_activate_fiber_module")

    data object FiberModuleActivating :
        RouteState(route = "GalmeRexModule_route_provider_activating_fiber_module")

    sealed class FiberSetupState(override val route: String?) : RouteState(route) {
        data object SavingLocation :
            FiberSetupState(route = "GalmeRexModule_route_provider_fiber_save_location")

        /**
         * Shares its route with SavingLocation. canReEnterData defaults to null, which stays
         * distinct from an explicit false.
         */
        data class Error(
            val canReEnterData: Boolean? = null
        ) : FiberSetupState(route = "GalmeRexModule_route_provider_fiber_save_location")

        /**
         * Every field is nullable, so a FiberNoLight with all fields null is a valid value.
         */
        data class FiberNoLight(
            val countries: List<ProviderSettings>?,
            val selectedCountryCode: String?,
            val hasModularSfpModule: Boolean?,
            val onlySupportsAon: Boolean?
        ) : FiberSetupState(route = "GalmeRexModule_route_provider_fiber_no_light")
    }

    sealed class FiberConnectionState(override val route: String?) : RouteState(route) {
        data object FiberNoSfp :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_prepare_sfp")

        data object FiberSelectSfp :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_select_sfp_module")

        data object FiberConnectSfp :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_connect_sfp_module")

        data object FiberConnectCable :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_connect_cable")

        data object FiberConnectBox :
            FiberConnectionState(route = "GalmeRexModule_route_provider_fiber_reconnect_to_telbevia")
    }

    /**
     * FiberConnectCable and FiberConnectBox repeat the route strings of the FiberConnectionState
     * objects with the same names. Being separate types, they still record which branch the user
     * is in.
     */
    sealed class FiberSfpChangeState(override val route: String?) : RouteState(route) {
        data object WrongSfpModule :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_wrong_sfp_module")

        data object FiberConnectCable :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_connect_cable")

        data object FiberConnectBox :
            FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_reconnect_to_telbevia")

        data class ChangeSfpModule(
            val sfpModuleType: FiberLineType
        ) : FiberSfpChangeState(route = "GalmeRexModule_route_provider_fiber_change_sfp_module")
    }

    /**
     * Each provider branch is its own sealed type. An exhaustive when over ProviderModemState must
     * therefore handle every branch.
     */
    sealed class ProviderModemState(override val route: String?) : RouteState(route) {
        sealed class VodafoneModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                VodafoneModemState(route = "GalmeRexModule_route_provider_vodafone_fiber_device_activation")

            /**
             * Every provider's UnlockModem uses the same route string. The enclosing provider
             * type, not the route, keeps them apart.
             */
            data class UnlockModem(
                val modemId: String,
            ) : VodafoneModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class TelekomModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                TelekomModemState(route = "GalmeRexModule_route_provider_telekom_fiber_device_activation")

            data class UnlockModem(
                val modemId: String,
            ) : TelekomModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class O2ModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                O2ModemState(route = "GalmeRexModule_route_provider_o2_fiber_device_activation")

            data class UnlockModem(
                val modemId: String,
            ) : O2ModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class MnetEweFiberModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                MnetEweFiberModemState(route = "GalmeRexModule_route_provider_mnet_ewe_fiber_device_activation")

            data class UnlockModem(
                val modemId: String,
            ) : MnetEweFiberModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        /**
         * All five PLOAM states and DeviceActivation share one route, so only the state type tells
         * them apart. Match on the type, not on route.
         */
        sealed class FiberPloamAuthState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordRequired :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordSaving :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordNotRequired :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data object PloamPasswordError :
                FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_ploam_auth")

            data class UnlockModem(
                val modemId: String,
            ) : FiberPloamAuthState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        /**
         * DeviceActivation here carries the same route as MnetEweFiberModemState.DeviceActivation.
         * The two are told apart only by their enclosing type.
         */
        sealed class MnetEweModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                MnetEweModemState(route = "GalmeRexModule_route_provider_mnet_ewe_fiber_device_activation")

            data class UnlockModem(
                val modemId: String,
            ) : MnetEweModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class DeGlasfaserModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                DeGlasfaserModemState(route = "GalmeRexModule_route_provider_de_glasfaser_fiber_device_activation")

            /**
             * The only UnlockModem declared as an object: it holds no modemId, and all its uses
             * compare equal.
             */
            data object UnlockModem :
                DeGlasfaserModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }

        sealed class OneUnOneModemState(override val route: String?) :
            ProviderModemState(route = route) {
            data object DeviceActivation :
                OneUnOneModemState(route = "GalmeRexModule_route_provider_1un1_fiber_device_activation")

            data class UnlockModem(
                val modemId: String,
            ) : OneUnOneModemState(route = "GalmeRexModule_route_provider_fiber_unlock_modem")
        }
    }
}
