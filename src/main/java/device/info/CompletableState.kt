/*
 * Read-only step state exposing nullable completion and enabled flags plus a status.
 */
package device.info

interface CompletableState {
    val isCompleted: Boolean?
    val isEnabled: Boolean?
    val status: StepStatus
}
