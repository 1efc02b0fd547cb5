/*
 * Models the steps of a provider setup flow as a sealed hierarchy of routes, each passing its
 * route string up to ProviderStepRoute. SIM authentication, saving of that authentication, antenna
 * preparation, connection verification and telephony data each get their own subclasses, and some
 * of them carry the data that step needs. Several routes report the same route string, so code
 * that must tell them apart has to check the subclass, not the string.
 */
package app.internet2

import app.tariff.ProductDetails as AntennaData
import app.internet2.InternetRoute.ProviderSetupRoute.ProviderStepRoute

sealed class ProviderRoute(override val route: String) : ProviderStepRoute(route) {

    sealed class AuthRoute(override val route: String) : ProviderRoute(route) {

        data class SimLocked(
            val puk: String?,
            val attempts: Int?,
            val maxAttempts: Int?
        ) : AuthRoute("GalmeRexModule_route_provider_1und1_antenna_pin_auth") {
            /**
             * Replaces the generated toString so the PUK value does not appear in log output; the
             * generated equals and hashCode still compare it.
             */
            override fun toString(): String {
                return "SimLocked(puk=[SECRET]" +
                        ", attempts=" + attempts +
                        ", maxAttempts=" + maxAttempts +
                        ")"
            }
        }

        data class PinRequired(
            val pin: String?,
            val attempts: Int?,
            val maxAttempts: Int?
        ) : AuthRoute("GalmeRexModule_route_provider_1und1_antenna_pin_auth") {
            override fun toString(): String {
                return "PinRequired(pin=[SECRET]" +
                        ", attempts=" + attempts +
                        ", maxAttempts=" + maxAttempts +
                        ")"
            }

            /**
             * Subtracts attempts from maxAttempts, so 3 and 1 give 2, and returns null when either
             * counter is null. No lower bound is applied, so attempts above maxAttempts give a
             * negative number.
             */
            val remainingAttempts: Int?
                get() {
                    if (attempts != null && maxAttempts != null)
                        return maxAttempts - attempts

                    return null
                }
        }

        /**
         * Shares its route string with SimLocked and PinRequired, and its toString hides both the
         * PIN and the PUK.
         */
        data class PukRequired(
            val pin: String?,
            val puk: String?,
            val attempts: Int?,
            val maxAttempts: Int?
        ) : AuthRoute("GalmeRexModule_route_provider_1und1_antenna_pin_auth") {
            override fun toString(): String {
                return "PukRequired(pin=[SECRET]" +
                        ", puk=[SECRET]" +
                        ", attempts=" + attempts +
                        ", maxAttempts=" + maxAttempts +
                        ")"
            }

            /**
             * Same arithmetic as in PinRequired: 5 and 2 give 3, and a missing counter gives null.
             */
            val remainingAttempts: Int?
                get() {
                    if (attempts != null && maxAttempts != null)
                        return maxAttempts - attempts

                    return null
                }
        }
    }

    data object AntennaHintRequired : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_hint")

    /**
     * Uses the same route string as NoSim; type is a var, so the load state can be updated on the
     * same instance.
     */
    data class AntennaPreparationRequired(
        override var type: InternetRoute.LoadState
    ) : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_loading"), InternetRoute.PreparableRoute

    sealed class SavingRoute : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_saving") {
        /**
         * AntennaData is app.tariff.ProductDetails under an import alias; it is null when no
         * details are passed.
         */
        data class ApiSuccess(
            val data: AntennaData? = null
        ) : SavingRoute()

        data class Error(
            val canReEnterData: Boolean
        ) : SavingRoute()

        data object Progress : SavingRoute()

        /** The authentication waits for the step to confirm the phone numbers before it is sent. */
        data object Pending : SavingRoute()

        /** The authentication is stored; the step moves on after its animation. */
        data object Finished : SavingRoute()

        data object Idle : SavingRoute()

        data class RejectedInput(
            val data: AntennaData? = null
        ) : SavingRoute()
    }

    data class ConnectionVerification(
        override var type: InternetRoute.LoadState
    ) : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_verify_connection"), InternetRoute.VerifiableRoute

    data object NoSim : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_loading")

    /**
     * Shares its route string with Rebooting and Waiting, which differ from it only by their
     * subclass.
     */
    data class TelephonyDataSaving(
        override var type: InternetRoute.LoadState
    ) : ProviderRoute("GalmeRexModule_route_provider_save_antenna_screen"), InternetRoute.SavableRoute

    /** The telephony data is stored and the box restarts to use it. */
    data object Rebooting : ProviderRoute("GalmeRexModule_route_provider_save_antenna_screen")

    /** The telephony data is being stored. */
    data object Waiting : ProviderRoute("GalmeRexModule_route_provider_save_antenna_screen")

    data class TelephonyRequired(
        val cellPhoneNumber: String?,
        val areaCode: String?
    ) : ProviderRoute("GalmeRexModule_route_provider_1und1_antenna_auth")
}
