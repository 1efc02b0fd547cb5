package host

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * The host's job scheduler keeps the work queued for a job (JobIntentService's enqueueWork), as
 * the system keeps it for the job's service; the driver (run.AppDriver) hands it over.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class ShadowJobWork : ShadowJobScheduler.ShadowJobSchedulerImpl() {
    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        queued += job to work
        return super.enqueue(job, work)
    }

    companion object {
        val queued = java.util.Collections.synchronizedList(mutableListOf<Pair<JobInfo, JobWorkItem>>())
    }
}
