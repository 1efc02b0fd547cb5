/*
 * Defines the screens of the cable internet setup flow as one sealed hierarchy of routes. Each
 * leaf passes a route string up to InternetRoute, and the leaf's type and fields carry the
 * provider-specific data that screen needs, such as MAC addresses or a serial number. Several
 * leaves share a route string, so a screen string alone does not tell which leaf was chosen; code
 * that needs to branch has to match on the type.
 */
package app.internet2

import app.mesh.config.CableProvider
import app.tariff.Provider2

/**
 * The route is nullable here so that Aborted can pass null while every other leaf passes a fixed
 * string.
 */
sealed class CableRoute(override val route: String?) : InternetRoute(route) {

    sealed class CableVerifyConnection : CableRoute("GalmeRexModule_route_provider_cable_verify_connection") {
        /**
         * The failure code is nullable, so a sync failure can carry only the exception.
         */
        data class SyncFailure(val error: Exception, val failure: Int?) : CableVerifyConnection()
        data object SyncOnGoing : CableVerifyConnection()
        data object SyncPreparing : CableVerifyConnection()
        data object SyncSuccess : CableVerifyConnection()
        data class ActivationFailure(val provider: Provider2) : CableVerifyConnection()
    }

    data object CableInternetEstablishConnection : CableRoute("GalmeRexModule_route_provider_cable_establish_internet_connection")

    /**
     * Narrows route to a non-null String; all three providers below use the same screen string and
     * differ only by type.
     */
    sealed class DeviceActivation(override val route: String) : CableRoute(route) {
        data object GenericAndOther : DeviceActivation("GalmeRexModule_route_provider_cable_device_activation")
        data object Vodafone : DeviceActivation("GalmeRexModule_route_provider_cable_device_activation")
        data object Pyur : DeviceActivation("GalmeRexModule_route_provider_cable_device_activation")
    }

    sealed class CableInternetActivation : CableRoute("GalmeRexModule_route_provider_cable_internet_activation") {
        data object O2 : CableInternetActivation()
        data object Ziggo : CableInternetActivation()
        /**
         * Vodafone is the only activation variant that also carries the chosen federal state.
         */
        data class Vodafone(
            val federalState: CableProvider,
            val serialNumber: String,
            val cmMac: String,
        ) : CableInternetActivation()

        data class GenericAndOther(
            val serialNumber: String,
            val cmMac: String,
        ) : CableInternetActivation()

        data object Pyur : CableInternetActivation()
        data object NetCologne : CableInternetActivation()
    }

    /**
     * Each online variant carries the MACs its provider needs, and Ziggo adds the MTA MAC to the
     * CM MAC.
     */
    sealed class CableInternetActivationOnline : CableRoute("GalmeRexModule_route_provider_cable_internet_activation_online") {
        data class O2(
            val cmMac: String,
        ) : CableInternetActivationOnline()

        data class Ziggo(
            val cmMac: String,
            val mtaMac: String,
        ) : CableInternetActivationOnline()

        data class NetCologne(
            val cmMac: String,
        ) : CableInternetActivationOnline()
    }

    data object CableO2WaitForActivation : CableRoute("GalmeRexModule_route_provider_cable_o2_wait_for_activation")

    sealed class CableInternetActivationTelephone : CableRoute("GalmeRexModule_route_provider_cable_internet_activation_telephone") {
        data class O2(
            val cmMac: String,
        ) : CableInternetActivationTelephone()

        data class Ziggo(
            val cmMac: String,
            val mtaMac: String,
        ) : CableInternetActivationTelephone()
    }

    sealed class CableInternetActivationApp : CableRoute("GalmeRexModule_route_provider_cable_internet_activation_app") {
        data class Ziggo(
            val cmMac: String,
            val mtaMac: String,
        ) : CableInternetActivationApp()
    }

    data object CableNoCable : CableRoute("GalmeRexModule_route_provider_cable_no_cable")

    /**
     * Reuses the verify-connection route string of CableVerifyConnection; the LoadState in type,
     * required by TypedRoute, is what tells the two apart.
     */
    data class ConfigurationComplete(override val type: LoadState) : CableRoute("GalmeRexModule_route_provider_cable_verify_connection"), TypedRoute

    // Aborted has no route of its own
    data object Aborted : CableRoute(null)

    data object CableNotReady : CableRoute("GalmeRexModule_route_provider_cable_not_ready")

    /**
     * The federal state defaults to null when no preselection is passed in.
     */
    data class VodafoneFederalStateSelectionRequired(val federalState: CableProvider? = null) : CableRoute("GalmeRexModule_route_provider_cable_vodafone_federal_state_selection")

    /**
     * Carries only an Int for the walled-garden URL, and the screen has to resolve it.
     */
    data class WalledGardenActivationRequired(val walledGardenUrlResId: Int) : CableRoute("GalmeRexModule_route_provider_cable_walled_garden_activation_required")

}
