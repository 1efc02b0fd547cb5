package diagnosis

import app.setup4.Route

/**
 * Each state carries the navigation route for its screen. StatusUnknown has no route (null).
 */
sealed class DiagnosisModuleState(private val route: String?) : Route(route) {
    data object StatusUnknown : DiagnosisModuleState(null)

    data class InputDiagnosisOption(
        val isSendDiagnosisDataEnabled: Boolean,
        val isAvmDataCollectionActive: Boolean,
        val telbeViaHost: String?,
    ) : DiagnosisModuleState("DiagnosisModule_route_diagnosis")

    /**
     * All three save outcomes share one route, so moving between them does not change the route.
     */
    sealed class SaveDiagnosisState : DiagnosisModuleState("DiagnosisModule_route_save_diagnosis") {
        data class Error(val canReEnterData: Boolean): SaveDiagnosisState()
        data object Saving: SaveDiagnosisState()
        data object Success: SaveDiagnosisState()
    }

    data object EndOfDiagnosisModule : DiagnosisModuleState("end_of_module")

    override fun getRoute(): String? = route
}
