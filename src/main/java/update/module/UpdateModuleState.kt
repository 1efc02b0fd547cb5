/*
 * Defines the update module's states as a sealed hierarchy, each passing a route string to Route
 * and exposing it through route. The nested UpdateCheck and UpdatePerform groups each share one
 * route across their Loading, Error and Success variants, so the route alone cannot tell those
 * apart.
 */
package update.module

import app.setup4.Route
import app.update.UpdateEntry

sealed class UpdateModuleState private constructor(private val routeName: String?) : Route(routeName) {

    /**
     * The private constructor limits subclasses to the nested objects and the Success class below.
     */
    sealed class UpdateCheck private constructor() : UpdateModuleState(routeName = UPDATE_CHECK_ROUTE) {
        data object Loading : UpdateCheck()
        data object Error : UpdateCheck()

        data class Success(val updateInformation: UpdateEntry?) : UpdateCheck()
    }

    data object FoundAvailableUpdate : UpdateModuleState(routeName = UPDATE_AVAILABLE_ROUTE)

    sealed class UpdatePerform private constructor() : UpdateModuleState(routeName = UPDATE_PERFORM_ROUTE) {
        data object Loading : UpdatePerform()
        data object Error : UpdatePerform()
        data object Success : UpdatePerform()
    }

    data object UpdateFinished : UpdateModuleState(routeName = UPDATE_FINISH_ROUTE)

    /**
     * The end of the module flow
     */
    data object EndOfUpdateModule : UpdateModuleState(routeName = END_OF_MODULE_ROUTE)

    /**
     * The only state with a null route; reduceState throws if asked to advance it.
     */
    data object StatusUnknown : UpdateModuleState(routeName = null)

    override val route: String?
        get() = routeName
}

private const val UPDATE_CHECK_ROUTE: String =         "UpdateModule_route_update_check"
private const val UPDATE_AVAILABLE_ROUTE: String =     "UpdateModule_route_update_available"
private const val UPDATE_PERFORM_ROUTE: String =       "UpdateModule_route_update_perform"
private const val UPDATE_FINISH_ROUTE: String =        "UpdateModule_route_finish"
private const val END_OF_MODULE_ROUTE: String =        "end_of_module"
