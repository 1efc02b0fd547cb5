/*
 * States of a setup flow: loading, saving, module reconfiguration, a final telephony-update step,
 * completion and error. Only LoadingSuccess and FinalStepUpdateTelephonyConfigurationSuccess carry
 * data, and the rest are singleton objects, so a when over SetupState2 can be exhaustive.
 */
package app.setup2

import device.info.DeviceOverview
import device.info.ItemListState

sealed class SetupState2 {

    data object InitialLoading : SetupState2()

    data object LoadingSetupStates : SetupState2()

    data class LoadingSuccess(val setupInformation: DeviceOverview) : SetupState2()

    data object SavingSetupStates : SetupState2()

    data object SavingSuccess : SetupState2()

    data object ReconfigureModulesDone : SetupState2()

    data class FinalStepUpdateTelephonyConfigurationSuccess(val configurationTelephony: ItemListState?) : SetupState2()

    data object FinalStepUpdateTelephonyConfigurationLoading : SetupState2()

    data object AllSetupStatesUpdated : SetupState2()

    data object Error : SetupState2()
}
