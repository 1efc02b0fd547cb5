/*
 * Defines the closed set of destinations for an internet setup flow as a sealed hierarchy under
 * Route, and each destination passes its route string to the Route constructor. The destinations
 * fall into a connection check stage and several provider setup branches: access type,
 * authentication, VLAN, preparation, provider config and provider steps. Screens that show
 * progress share the LoadState model and mark their phase through one of four sealed interfaces. A
 * consumer can match on the interface to find the phase, then read type to find the state. Because
 * several routes reuse one route string, the subclass, not the string, tells them apart.
 */
package app.internet2

import app.mesh.config.ConnectionProtocol
import app.setup4.Route
import app.tariff.ManagedNetworkConfig
import app.tariff.Tariff
import app.tariff.TariffCatalog

/**
 * The constructor parameter overrides Route's route and is nullable here. Nested sealed classes
 * that always supply a screen string narrow it to String. ProviderSetupRoute and AccessTypeRoute
 * keep it nullable so that SuccessAccessRoute can pass null.
 */
sealed class InternetRoute(override val route: String?) : Route(route) {

    /**
     * Passes a null route, so it names no screen; as a data object, every reference compares equal
     * and prints as its name.
     */
    data object StatusUnknown : InternetRoute(null)

    /**
     * Fixed route marking the exit of this flow; no other route here uses this string.
     */
    data object EndOfModuleRoute : InternetRoute("end_of_module")

    // Connection Stage
    sealed class ConnectionCheckRoute(override val route: String) : InternetRoute(route) {
        /**
         * Equality includes type, so the same screen in ProgressState and in SuccessState gives
         * two unequal routes, and a consumer comparing routes sees a state change as a new route.
         */
        data class PreparingConnectionRoute(override val type: LoadState) :
            ConnectionCheckRoute("GalmeRexModule_route_provider_prepare_screen"), PreparableRoute

        /**
         * Shares its route string with ConfigurationCompleteConnectionRoute; only the implemented
         * interface, VerifiableRoute or TypedRoute, separates the verify phase from the completion
         * phase.
         */
        data class VerificationConnectionRoute(override val type: LoadState) :
            ConnectionCheckRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
            VerifiableRoute

        data class ConfigurationCompleteConnectionRoute(override val type: LoadState) :
            ConnectionCheckRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
            TypedRoute
    }

    // Provider setup
    sealed class ProviderSetupRoute(override val route: String?) : InternetRoute(route) {

        /**
         * supportedGalmeRex is a var constructor property, so it takes part in equals and
         * hashCode. Changing it makes the route unequal to a copy taken before and alters its
         * hash.
         */
        data class ProviderSelectionRoute(
            var supportedGalmeRex: List<TariffCatalog>?,
            val preSelectedProvider: TariffCatalog? = null,
            val friendlyName: String? = null
        ) :
            ProviderSetupRoute("GalmeRexModule_route_provider_selection")

        /**
         * Every destination here is a singleton, so choosing an access type carries no payload;
         * SuccessAccessRoute passes a null route and has no screen string of its own.
         */
        sealed class AccessTypeRoute(override val route: String?) :
            ProviderSetupRoute(route) {

            data object SuccessAccessRoute : AccessTypeRoute(null)

            data object DslAtaRoute : AccessTypeRoute("GalmeRexModule_route_provider_dsl_ata")

            data object FiberDslAtaRoute :
                AccessTypeRoute("GalmeRexModule_route_provider_fiber_dsl_ata")

            data object FiberAtaRoute :
                AccessTypeRoute("GalmeRexModule_route_provider_fiber_ata")

            data object DslFiberRoute :
                AccessTypeRoute("GalmeRexModule_route_provider_dsl_fiber")
        }

        sealed class AuthCheckRoute(override val route: String) : ProviderSetupRoute(route) {

            /**
             * Like supportedGalmeRex above, selectedAuthOption is a var in the constructor, so
             * changing it after creation changes equals and hashCode; it starts as
             * ConnectionProtocol.PPPoE when no value is given.
             */
            data class CheckAuthenticationNeededRoute(var selectedAuthOption: ConnectionProtocol = ConnectionProtocol.PPPoE) :
                AuthCheckRoute("GalmeRexModule_route_select_pppoe_dhcp")

            data class AtaHintAuthRoute(val selectedTariffUid: String) :
                AuthCheckRoute("GalmeRexModule_route_provider_wan_lan_ont_connection")

            /**
             * Has the same fields and route string as AuthenticationRequiredRoute under
             * ProviderConfigRoute, yet the two never compare equal, because data class equality
             * requires the same class.
             */
            data class AuthenticationRequiredAuthRoute(
                val requiredInput: ManagedNetworkConfig?,
                val selectedTariff: Tariff
            ) :
                AuthCheckRoute("GalmeRexModule_route_provider_default_auth")

            data class SpeedRequiredAuthRoute(
                val upStreamSpeed: Int,
                val downStreamSpeed: Int,
                val maximumSpeed: Int
            ) :
                AuthCheckRoute("GalmeRexModule_route_provider_setup_connection_speed")

            data class VerificationAuthRoute(override val type: LoadState) :
                AuthCheckRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                VerifiableRoute

            data class SavingSettingsAuthRoute(override val type: LoadState) :
                AuthCheckRoute("GalmeRexModule_route_provider_save_screen"), SavableRoute

            data class ConfigurationCompleteAuthRoute(override val type: LoadState) :
                AuthCheckRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                TypedRoute
        }

        /**
         * All four VLAN routes use one route string, so a consumer must branch on the subclass to
         * know whether VLAN is unknown, unavailable, required or available.
         */
        sealed class VlanRoute(override val route: String) : ProviderSetupRoute(route) {

            data object UnknownVlanRoute :
                VlanRoute("GalmeRexModule_route_provider_vlan")

            data object NotAvailableVlanRoute :
                VlanRoute("GalmeRexModule_route_provider_vlan")

            /**
             * vlanId and priorityBit are nullable and not range checked here. For example,
             * RequiredVlanRoute(true, null, null) is valid, and it is unequal to
             * AvailableVlanRoute(true, null, null) because the classes differ.
             */
            data class RequiredVlanRoute(
                val hasAutoVlan: Boolean, val vlanId: Int?,
                val priorityBit: Int?
            ) :
                VlanRoute("GalmeRexModule_route_provider_vlan")

            data class AvailableVlanRoute(
                val hasAutoVlan: Boolean, val vlanId: Int?,
                val priorityBit: Int?
            ) :
                VlanRoute("GalmeRexModule_route_provider_vlan")
        }

        sealed class PreparationRoute(override val route: String) :
            ProviderSetupRoute(route) {

            data class PreparingRoute(override val type: LoadState) :
                PreparationRoute("GalmeRexModule_route_provider_prepare_screen"),
                PreparableRoute

            data class VerificationPreparationRoute(override val type: LoadState) :
                PreparationRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                VerifiableRoute

            data class SavingSettingsPreparationRoute(override val type: LoadState) :
                PreparationRoute("GalmeRexModule_route_provider_save_screen"),
                SavableRoute

            data class ConfigurationCompletePreparationRoute(override val type: LoadState) :
                PreparationRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                TypedRoute
        }

        sealed class ProviderConfigRoute(override val route: String) : ProviderSetupRoute(route) {

            data class AuthenticationRequiredRoute(
                val requiredInput: ManagedNetworkConfig?,
                val selectedTariff: Tariff
            ) : ProviderConfigRoute("GalmeRexModule_route_provider_default_auth")

            data class TariffDescriptionSelectionRoute(
                val selectedProvider: TariffCatalog,
                val selectedTariffName: String?,
                val preSelectedTariffUid: String?
            ) : ProviderConfigRoute("GalmeRexModule_route_provider_tariff_description_selection")

            data class TariffNameSelectionConfigRoute(
                val selectedProvider: TariffCatalog,
                val preSelectedTariffName: String?
            ) : ProviderConfigRoute("GalmeRexModule_route_provider_tariff_name_selection")

            /**
             * Declared as a plain object, not a data object, so it compares by identity and uses
             * the default toString instead of printing its name.
             */
            object AtaRebootRequiredRoute :
                ProviderConfigRoute("GalmeRexModule_route_provider_ata_reboot_required")

            data class AtaHintRequiredRoute(val selectedTariffUid: String) :
                ProviderConfigRoute("GalmeRexModule_route_provider_wan_lan_ont_connection")

            /**
             * The three speeds are stored as given; nothing here checks that they are positive or
             * that upStreamSpeed and downStreamSpeed stay within maximumSpeed.
             */
            data class SpeedRequiredRoute(
                val upStreamSpeed: Int,
                val downStreamSpeed: Int,
                val maximumSpeed: Int
            ) :
                ProviderConfigRoute("GalmeRexModule_route_provider_setup_connection_speed")

            data class StartCodeRequiredConfigRoute(
                val requiredInput: ManagedNetworkConfig?,
                val selectedTariff: Tariff
            ) :
                ProviderConfigRoute("GalmeRexModule_route_provider_startcode_auth")

            data class VerificationConfigRoute(override val type: LoadState) :
                ProviderConfigRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                VerifiableRoute

            data class SavingSettingsConfigRoute(override val type: LoadState) :
                ProviderConfigRoute("GalmeRexModule_route_provider_save_screen"),
                SavableRoute

            data class ConfigurationCompleteConfigRoute(override val type: LoadState) :
                ProviderConfigRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                TypedRoute
        }

        sealed class ProviderStepRoute(override val route: String) : ProviderSetupRoute(route) {

            data object StartCodeHintRoute :
                ProviderStepRoute("GalmeRexModule_route_provider_1und1_startcode_hint")

            data class TariffNameSelectionStepRoute(
                val selectedProvider: TariffCatalog,
                val preSelectedUid: String?
            ) : ProviderStepRoute("GalmeRexModule_route_provider_tariff_name_selection")

            /**
             * Carries the tariff only as a uid string, while StartCodeRequiredConfigRoute uses the
             * same route string but carries a whole Tariff.
             */
            data class StartCodeRequiredRoute(
                val requiredInput: ManagedNetworkConfig?,
                val selectedTariffUid: String
            ) : ProviderStepRoute("GalmeRexModule_route_provider_startcode_auth")

            data class VerificationStepRoute(override val type: LoadState) :
                ProviderStepRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                VerifiableRoute

            data class SavingSettingsStepRoute(override val type: LoadState) :
                ProviderStepRoute("GalmeRexModule_route_provider_save_screen"),
                SavableRoute

            data class ConfigurationCompleteStepRoute(override val type: LoadState) :
                ProviderStepRoute("GalmeRexModule_route_provider_verify_internet_connection_screen"),
                TypedRoute
        }
    }

    // Interfaces
    sealed interface LoadState {

        /**
         * data is typed Any?, so whether two SuccessState values are equal depends on the equals
         * of the stored object; SuccessState() with the default null equals any other empty one.
         */
        data class SuccessState(val data: Any? = null) : LoadState

        /**
         * Both fields default to null, so ErrorState() is a valid error with no reason given and
         * no answer on re-entry; callers must treat null as distinct from false.
         */
        data class ErrorState(
            val canReEnterData: Boolean? = null,
            val failureReason: Int? = null
        ) : LoadState

        /**
         * Has no payload, so every progress state is the same instance.
         */
        data object ProgressState : LoadState
    }

    /**
     * These four interfaces declare the same type property but are distinct sealed types, so
     * checks with is PreparableRoute and is SavableRoute match disjoint sets of routes. Because
     * they are sealed, they can be implemented only within this module and package.
     */
    sealed interface PreparableRoute {
        val type: LoadState
    }

    sealed interface VerifiableRoute {
        val type: LoadState
    }

    sealed interface SavableRoute {
        val type: LoadState
    }

    sealed interface TypedRoute {
        val type: LoadState
    }
}
