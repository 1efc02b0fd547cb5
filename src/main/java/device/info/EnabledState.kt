/*
 * Minimal step state with a nullable enabled flag plus a non-null status.
 */
package device.info

interface EnabledState {
    val isEnabled: Boolean?
    val status: StepStatus
}
