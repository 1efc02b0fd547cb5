/*
 * Read-only step state holding an optional username and password with a status.
 */
package device.info

interface CredentialState {
    val username: String?
    val password: String?
    val status: StepStatus
}
