/*
 * Step state with an optional title, an enabled flag and a non-null status.
 */
package device.info

interface TitledState {
    val title: String?
    val isEnabled: Boolean?
    val status: StepStatus
}
