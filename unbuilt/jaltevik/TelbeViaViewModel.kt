/*
 * Holds one TelbeViaDetails snapshot in a StateFlow and replaces the whole snapshot on every
 * update. Screens read it through getState and write through updateState, which changes only the
 * fields passed by name.
 */
package jaltevik

import androidx.lifecycle.ViewModel
import telbevia.model.ConnectionStatus
import telbevia.model.TelbeViaDetails
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TelbeViaViewModel : ViewModel() {
    /**
     * Starting snapshot: text fields empty, status UNKNOWN, not selected, not mesh, and external
     * link enabled.
     */
    private val telbeViaState = TelbeViaDetails(
        name = "",
        model = "",
        connectionStatus = ConnectionStatus.UNKNOWN,
        isSelected = false,
        ip = "",
        isMeshSetProduct = false,
        osVersion = "",
        branoLiaAddress = "",
        isExternalLinkEnabled = true
    )

    private val stateFlow = MutableStateFlow(telbeViaState)

    /**
     * Exposed as a read-only StateFlow, so callers outside this class can change it only through
     * updateState.
     */
    fun getState(): StateFlow<TelbeViaDetails> = stateFlow

    /**
     * Each default reads the current value at call time, so updateState(isSelected = true) keeps
     * every other field and flips only isSelected. telbeViaName alone accepts null and is passed
     * on as is. If the new snapshot equals the old one, the StateFlow emits nothing.
     */
    fun updateState(
        telbeViaName: String? = stateFlow.value.name,
        telbeViaModel: String = stateFlow.value.model,
        telbeViaOsVersion: String = stateFlow.value.osVersion,
        telbeViaIp: String = stateFlow.value.ip,
        telbeViaBranoLiaAddress: String = stateFlow.value.branoLiaAddress,
        connectionStatus: ConnectionStatus = stateFlow.value.connectionStatus,
        isSelected: Boolean = stateFlow.value.isSelected,
        isMeshSetProduct: Boolean = stateFlow.value.isMeshSetProduct,
        isExternalLinkEnabled: Boolean = stateFlow.value.isExternalLinkEnabled

    ) {
        // Arguments are positional, so their order must match the TelbeViaDetails constructor
        // parameters exactly.
        stateFlow.value = TelbeViaDetails(
            telbeViaModel,
            telbeViaIp,
            connectionStatus,
            isSelected,
            telbeViaName,
            isMeshSetProduct,
            telbeViaOsVersion,
            telbeViaBranoLiaAddress,
            isExternalLinkEnabled
        )
    }
}
