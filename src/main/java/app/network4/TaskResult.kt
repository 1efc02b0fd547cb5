/*
 * Outcome of a task: failed, succeeded, or UNKNOWN.
 */
package app.network4

enum class TaskResult {
    UNKNOWN,
    FAILED,
    SUCCEEDED;
}
