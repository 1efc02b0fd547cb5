/*
 * Returns the given JobScheduler narrowed to the fixed androidx.work.systemjobscheduler namespace,
 * so calls on it see only that namespace's jobs.
 */
package app.setup.jobs

import android.app.job.JobScheduler

internal object NamespacedJobScheduler {
    fun forWorkNamespace(jobScheduler: JobScheduler): JobScheduler {
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler")
    }
}
