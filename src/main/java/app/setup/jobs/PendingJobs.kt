/*
 * Returns the given JobScheduler's allPendingJobs list directly, with no filtering or sorting.
 */
package app.setup.jobs

import android.app.job.JobInfo
import android.app.job.JobScheduler

internal object PendingJobs {
    fun listPendingJobs(jobScheduler: JobScheduler): List<JobInfo?> {
        return jobScheduler.allPendingJobs
    }
}
