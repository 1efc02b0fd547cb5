/*
 * Save-route state reached after a successful save when back is requested.
 */
package app.location.module

data object LoadingState : LocationModuleRoute.SaveState() {
    override fun toString(): String = "Loading"
}
