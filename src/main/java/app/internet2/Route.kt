/*
 * Defines the navigation destinations of the mobile and provider setup flow as one sealed
 * hierarchy. Each destination carries the route string it is registered under, plus any data its
 * screen needs. Nested sealed groups such as SimLockInput, TariffDetection, SimConfig and
 * ApiResult pass one fixed string to their parent, so their variants share a route and differ only
 * by type and fields. Saving, typed and verification routes also carry a LoadState through
 * SavableRoute, TypedRoute or VerifiableRoute. Because Route is sealed, a when over it can be
 * checked for exhaustiveness.
 */
package app.internet2

import app.mesh.config.CustomizationMode
import app.tariff.ManagedNetworkConfig
import app.tariff.ProductDetails
import app.tariff.Tariff

/**
 * The route value is overridden here and also passed on to InternetRoute, so both levels see the
 * same string.
 */
internal sealed class Route(override val route: String) : InternetRoute(route) {

    // Mobile auth routes

    data object ProviderApnInput :
        Route(route = "GalmeRexModule_route_mobile_provider_apn_input")

    data object PukForPhoneSetupInput :
        Route(route = "GalmeRexModule_route_mobile_phone_puk_input")

    /**
     * Each variant calls SimLockInput() with no argument, so all three lock states navigate to
     * this one route and are told apart only by class.
     */
    sealed class SimLockInput : Route(route = "GalmeRexModule_route_mobile_auth_input") {
        data class PinRequired(
            val pin: String?,
            private val attempts: Int?,
            val maxAttempts: Int?,
        ) : SimLockInput() {
            /**
             * The attempts left are computed fresh on each read: with maxAttempts 3 and attempts 1
             * this gives 2. It is null if either count is null, and it is not clamped, so attempts
             * above maxAttempts yield a negative number.
             */
            val remainingAttempts: Int?
                get() = if (attempts != null && maxAttempts != null) maxAttempts - attempts else null

            // The PIN is masked so it never shows up in logs
            override fun toString(): String =
                "PinRequired(pin=[SECRET], attempts=$attempts, maxAttempts=$maxAttempts)"
        }

        data class PukRequired(
            val pin: String?,
            val puk: String?,
            private val attempts: Int?,
            val maxAttempts: Int?,
        ) : SimLockInput() {
            /**
             * This is the same calculation as in PinRequired: maxAttempts 10 and attempts 4 give
             * 6, and a null count gives null.
             */
            val remainingAttempts: Int?
                get() = if (attempts != null && maxAttempts != null) maxAttempts - attempts else null

            // PIN and PUK are masked so they never show up in logs
            override fun toString(): String =
                "PukRequired(pin=[SECRET], puk=[SECRET], attempts=$attempts, maxAttempts=$maxAttempts)"
        }

        /**
         * Unlike the other lock states, every field here is private, so callers can compare
         * instances but cannot read the PUK or the counts.
         */
        data class SimLocked(
            private val puk: String?,
            private val attempts: Int?,
            private val maxAttempts: Int?,
        ) : SimLockInput() {
            // The PUK is masked so it never shows up in logs
            override fun toString(): String =
                "SimLocked(puk=[SECRET], attempts=$attempts, maxAttempts=$maxAttempts)"
        }
    }

    data class TelephonyRequired(
        private val cellPhoneNumber: String?,
        private val areaCode: String?,
    ) : Route(route = "GalmeRexModule_route_mobile_phone_input")

    /**
     * The type field is the LoadState that SavableRoute requires, so the saving screen can reflect
     * the current load state.
     */
    data class TelephonyDataSaving(
        override val type: LoadState,
    ) : Route(route = "GalmeRexModule_route_mobile_phone_saving"),
        SavableRoute

    data class PhoneNumberSetupSelectionRequired(
        private val hasPhoneNumber: Boolean = true,
    ) : Route(route = "GalmeRexModule_route_mobile_phone_select_required")

    sealed class TariffDetection : Route(route = "GalmeRexModule_route_mobile_tariff_detection") {

        data object TariffDetectionProgress : TariffDetection()

        data class TariffDetectionError(
            private val canReEnterData: Boolean,
        ) : TariffDetection()

        data object TariffRejectedInput : TariffDetection()
    }

    data object SimHintRequired :
        Route(route = "GalmeRexModule_route_mobile_sim_hint")

    data object ModemPreparation :
        Route(route = "GalmeRexModule_route_mobile_modem_prep")

    sealed class SimConfig : Route(route = "GalmeRexModule_route_mobile_sim_config") {

        data object Loading : SimConfig()

        data object NoSim : SimConfig()
    }

    /**
     * This route shares its string with ConnectionVerification. The two differ only by class and
     * by implementing TypedRoute rather than VerifiableRoute, so code must match on type, not on
     * the route string, to tell them apart.
     */
    data class ConfigurationComplete(
        override val type: LoadState,
    ) : Route(route = "GalmeRexModule_route_mobile_verify_connection"),
        TypedRoute

    data class ConnectionVerification(
        override val type: LoadState,
    ) : Route(route = "GalmeRexModule_route_mobile_verify_connection"),
        VerifiableRoute

    // End mobile auth routes

    // Common provider module routes

    data class ProviderSaving(
        override val type: LoadState,
    ) : Route(route = "GalmeRexModule_route_provider_save_screen"),
        SavableRoute

    /**
     * ApiSuccess and ApiRejectedInput default data to null, so either can be built without
     * ProductDetails. ApiProgress is a single shared object.
     */
    sealed class ApiResult : Route(route = "GalmeRexModule_route_provider_1und1_antenna_saving") {
        data class ApiSuccess(val data: ProductDetails? = null) : ApiResult()
        data class ApiError(val canReEnterData: Boolean) : ApiResult()
        data object ApiProgress : ApiResult()
        data class ApiRejectedInput(private val data: ProductDetails? = null) : ApiResult()
    }

    /**
     * requiredInput may be null, while selectedTariff must always be given.
     */
    data class ApnAuthenticationRequired(
        val requiredInput: ManagedNetworkConfig?,
        val selectedTariff: Tariff,
    ) : Route(route = "GalmeRexModule_route_provider_default_auth")

    /**
     * The mode defaults to CustomizationMode.STANDARD when none is passed.
     */
    data class ApnSelectionRequired(
        private val selectedApnType: CustomizationMode = CustomizationMode.STANDARD,
    ) : Route(route = "GalmeRexModule_route_mobile_apn_select_required")

    // End common provider module routes
}
