/*
 * Save-route error state, resolved to a copy of itself.
 */
package app.location.module

data class SaveErrorState(val canReEnterData: Boolean) : LocationModuleRoute.SaveState() {
    override fun toString(): String = "Error(canReEnterData=$canReEnterData)"
}
