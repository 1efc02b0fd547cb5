package branolia.flow

import app.setup4.Route

/**
 * @param route a String describing the current [ModuleState]
 */
sealed class ModuleState(
    /** The constructor's route, which is null only for UnknownState. */
    override val route: String?
) : Route(route) {

    /**
     * Marks the end of the BranoLia module.
     */
    data object EndOfModuleState : ModuleState("end_of_module") {
        /**
         * The toString text differs from the route "end_of_module".
         */
        override fun toString(): String {
            return "EndOfBranoLiaModule"
        }
    }

    /**
     * ModuleState for asking the User for their e-mail address.
     */
    data class RequireEmailState(val telbeViaHost: String?, ) : ModuleState("BranoLiaRegistrationModule_route_branolia_email") {
        /**
         * Lists only the host, replacing the data class default text.
         */
        override fun toString(): String {
            return "RequireEmail(telbeViaHost=$telbeViaHost)"
        }
    }

    /**
     * States of saving the e-mail address.
     */
    sealed class SavingState: ModuleState("BranoLiaRegistrationModule_route_save_branolia_email") {

        /**
         * State we assign ourselves if the User information is in the process of being saved to the Telbevia.
         */
        data object SavingInProgressState : SavingState() {
            /**
             * All saving states share the SavingState route, so only their type and toString tell
             * them apart.
             */
            override fun toString(): String {
                return "Saving"
            }
        }

        /**
         * State which we enter when the saving process finished successfully.
         */
        data object SavingSuccessState : SavingState() {
            override fun toString(): String {
                return "Success"
            }
        }

        /**
         * State which we enter when we encountered an error while saving.
         * [canReEnterData] tells whether the User can enter the data again.
         */
        data class ErrorState(
            val canReEnterData: Boolean,
        ) : SavingState() {
            override fun toString(): String {
                return "Error(canReEnterData=$canReEnterData)"
            }
        }
    }

    /**
     * The only state with a null route. resolveModuleState rejects it with IllegalStateException.
     */
    data object UnknownState : ModuleState(null) {
        override fun toString(): String {
            return "StatusUnknown"
        }
    }
}
