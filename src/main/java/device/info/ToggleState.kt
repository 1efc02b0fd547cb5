/*
 * Step state with nullable visibility and enabled flags plus a non-null status.
 */
package device.info

interface ToggleState {
    val isVisible: Boolean?
    val isEnabled: Boolean?
    val status: StepStatus
}
