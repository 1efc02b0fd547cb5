/*
 * Four progress values held by the status property of the step-state interfaces.
 */
package device.info

enum class StepStatus {
    TO_DO,
    SKIPPED,
    DONE,
    DEFAULT,
}
