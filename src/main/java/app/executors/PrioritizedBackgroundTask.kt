/*
 * A BackgroundTask whose priority is fixed at 1, because taskPriority is private and never
 * reassigned, with its own logging tag.
 */
package app.executors

abstract class PrioritizedBackgroundTask<Params, Progress, Result> : BackgroundTask<Params, Progress, Result>() {
    companion object

    private var taskPriority = 1

    override fun getPriority() = taskPriority

    override val tag: String get() = "PrioritizedAsyncTask"
}
