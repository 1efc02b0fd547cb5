/*
 * Sealed set of diagnosis module states, each passing a route string to Route, with null for
 * StatusUnknown.
 */
package diagnosis

import app.setup4.Route

sealed class DiagnosisModuleState(override val route: String?) : Route(route) {
    data object StatusUnknown : DiagnosisModuleState(null)

    data class DiagnosisOption(
        val sendDiagnosisDataEnabled: Boolean,
        val isAvmDataCollectionActive: Boolean,
        val boxHost: String?,
    ) : DiagnosisModuleState("DiagnosisModule_route_diagnosis")

    /**
     * All three save outcomes share the one save route and differ only by type.
     */
    sealed class SaveState : DiagnosisModuleState("DiagnosisModule_route_save_diagnosis") {
        data class Error(val canReEnterData: Boolean): SaveState()
        data object Saving: SaveState()
        data object Success: SaveState()
    }

    data object EndOfDiagnosisModule : DiagnosisModuleState("end_of_module")

}
