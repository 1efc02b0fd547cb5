package de.zalriza.android.one.tasks

/**
 * Receives the result of a background task; [isTerminating] tells the task that its receiver is
 * going away.
 */
interface TaskCallback<T> {
    fun onTaskFinished(result: T)

    fun onTaskFailed(e: Exception)

    fun isTerminating(): Boolean
}
