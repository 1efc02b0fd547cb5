/*
 * Holds an ordered in-memory list of NasTransfer jobs, which callers take from the front one at a
 * time, plus atomic counters for total and completed jobs. Methods that read or change the list
 * are synchronized on the queue, while the counter accessors use only the atomics. The total grows
 * as jobs are added and drops to zero only through clear or resetTotalCount. Taking or removing a
 * job leaves both counters unchanged, and completed rises only through incrementCompleted.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.fundamentals.logger.Logger
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class JobQueue(jobList: List<NasTransfer>) {
    interface JobCounter {
        fun getTotalCount(): Int
        fun getCompletedCount(): Int
    }

    /**
     * Copies jobList as given, keeping any duplicate transferIds, and totalCount starts at the
     * list's full size.
     */
    private val jobs: MutableList<NasTransfer> = mutableListOf<NasTransfer>().apply {
        addAll(jobList)
    }
    private val totalCount: AtomicInteger = AtomicInteger(jobList.size)
    private val completedCount: AtomicInteger = AtomicInteger(0)

    @Synchronized
    fun addJobs(newJobs: List<NasTransfer>) {
        val existingKeys = mutableSetOf<Long>().apply {
            jobs.forEach { add(it.transferId) }
        }
        // Counts only jobs whose transferId is new to the queue or to this batch: with ids 1 and 2
        // queued, adding ids 2, 3, 3 adds one job and raises the total by one.
        val added = newJobs.fold(0) { sum, job ->
            if (existingKeys.add(job.transferId))
                jobs.add(job).let { sum + 1 }
            else sum
        }
        totalCount.addAndGet(added)
    }

    @Synchronized
    fun clear() {
        totalCount.set(0)
        completedCount.set(0)
        jobs.clear()
    }

    @Synchronized
    fun getJobsForMac(mac: String): List<NasTransfer> =
        mutableListOf<NasTransfer>().apply {
            for (j in jobs) {
                if (mac == j.mac) {
                    add(j)
                }
            }
        }

    @Synchronized
    fun takeNextJob(): NasTransfer? {
        return if (jobs.isNotEmpty()) jobs.removeAt(0) else null
    }

    fun getCompletedCount(): Int {
        return completedCount.get()
    }

    fun getTotalCount(): Int {
        return totalCount.get()
    }

    fun incrementCompleted(): Int {
        return completedCount.incrementAndGet()
    }

    @Synchronized
    fun isEmpty(): Boolean {
        return jobs.isEmpty()
    }

    @Synchronized
    fun removeJob(job: NasTransfer): Boolean {
        return jobs.remove(job)
    }

    fun resetTotalCount() {
        totalCount.set(0)
    }

    @Synchronized
    fun size(): Int {
        return jobs.size
    }

    companion object {
        private val REACTIVATE_INTERVAL: Long = TimeUnit.DAYS.toMillis(1)
    }

    /**
     * If a job was disabled longer than a specific interval, it is reactivated
     */
    @Synchronized
    fun reactivateStaleJobs() {
        val currentTimeMillis = System.currentTimeMillis()
        val helper = NasDatabaseHelper.getInstance()
        for (job in jobs) {
            // A nonzero status is read as a millisecond timestamp; once it is more than a day old,
            // the status is reset to 0 both on the job and through the database helper.
            if (job.status != 0L && currentTimeMillis - job.status > REACTIVATE_INTERVAL) {
                Logger.warning("ServiceJobList", "Job reactivated: $job")
                job.setStatus(0L)
                helper.setJobStatus(job.transferId, 0L)
            }
        }
    }
}
