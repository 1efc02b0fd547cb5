/*
 * Summary flags for completion and warning, plus a non-null list of untyped labels.
 */
package device.info

interface SummaryState {
    val isComplete: Boolean?
    val isWarning: Boolean?
    val labels: List<Any>
}
