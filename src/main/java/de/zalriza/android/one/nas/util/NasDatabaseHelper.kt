package de.zalriza.android.one.nas.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.nas.service.DownloadService
import de.zalriza.android.one.nas.service.NasJobService
import de.zalriza.android.one.nas.service.StorageAccessFrameworkDownloadService
import de.zalriza.android.one.nas.service.UploadService
import androidx.annotation.VisibleForTesting
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SQLite database helper for NAS file job queue management.
 * Singleton pattern, manages upload/download job persistence and transfer coordination.
 */
class NasDatabaseHelper private constructor() : SQLiteOpenHelper(
    OneApplication.appContext,
    "nas_database",
    null,
    4,
) {
    /**
     * Starts true so the first processPendingJobs after startup checks the queue.
     */
    private val needCheck = AtomicBoolean(true)
    private val pendingWrite = AtomicBoolean(false)
    /**
     * A synchronized list; iterating it still needs a lock on the list itself, as done below.
     */
    private val jobs: MutableList<NasTransfer> = Collections.synchronizedList(mutableListOf())

    init {
        // Loading runs on its own thread, so the queue reads as empty until it finishes.
        loadJobs()
    }

    override fun onCreate(db: SQLiteDatabase) {
        val sql = StringBuilder()
        sql.append("CREATE TABLE IF NOT EXISTS nas_file_job_queue")
        sql.append(" (")
        sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ")
        sql.append("upload INTEGER, ")
        sql.append("status INTEGER, ")
        sql.append("mac TEXT NOT NULL, ")
        sql.append("folder TEXT NOT NULL, ")
        sql.append("uri TEXT NOT NULL, ")
        sql.append("size INTEGER, ")
        sql.append("name")
        sql.append(");")
        db.execSQL(sql.toString())
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops all queued jobs rather than migrating them.
        Logger.info(TAG, "NAS: Database schema update from v$oldVersion to v$newVersion, data deleted")
        db.execSQL("DROP TABLE IF EXISTS nas_file_job_queue")
        onCreate(db)
    }

    /**
     * Requests a new check of the pending jobs when not on a remote connection.
     * Only takes effect while no check is currently requested.
     *
     * @param remote True when connected remotely, false on the local network
     */
    fun setNeedCheck(remote: Boolean) {
        val needCheckParamState = !remote
        // Only acts while no check is pending. With remote true it swaps false for false, which
        // changes nothing but still logs.
        if (needCheck.compareAndSet(false, needCheckParamState)) {
            Logger.info(TAG, "Setting needCheck for local network: $needCheckParamState")
        }
    }

    /**
     * Starts the services for all job types present in the queue,
     * if a check is needed.
     *
     * @param context The application context
     */
    fun processPendingJobs(context: Context) {
        Logger.info(TAG, "Pending jobs: needCheck = ${needCheck.get()}")
        // Clearing the flag in the same step lets only one caller start the services per request.
        if (needCheck.compareAndSet(true, false)) {
            var numUpload = 0
            var numDownload = 0
            var numSafDownload = 0
            synchronized(jobs) {
                jobs.map { it.type }.forEach { transferType ->
                    when (transferType) {
                        NasTransfer.TransferType.UPLOAD -> numUpload++
                        NasTransfer.TransferType.DOWNLOAD -> numDownload++
                        NasTransfer.TransferType.SAF_DOWNLOAD -> numSafDownload++
                        else -> {}
                    }
                }
            }
            // Services are started after the lock is released.
            if (0 < numUpload) startUploadService(context)
            if (0 < numDownload) startDownloadService(context)
            if (0 < numSafDownload) startSafDownloadService(context)
        }
    }

    /**
     * Add new jobs to the NAS file job queue.
     * These will be executed by the next call of processPendingJobs()
     *
     * @param files The new jobs to add
     */
    fun addJobs(files: List<NasTransfer>?) {
        if (null != files) {
            jobs.addAll(files)
            // An empty list leaves the flag unchanged, and a flag already set is never cleared
            // here.
            pendingWrite.compareAndSet(false, files.isNotEmpty())
        }
    }

    /**
     * Write any pending job changes to the database.
     * This will remove all deleted entries from the database
     * and write all new queue entries to it.
     */
    fun flushPending() {
        // The flag is cleared before the write starts, so a change made while the thread runs sets
        // it again for the next flush.
        if (pendingWrite.compareAndSet(true, false)) {
            insertNewJobs()
        }
    }

    /**
     * Remove some job(s) from the queue
     *
     * @param mac The mac address of the job(s)
     * to remove from the queue
     */
    fun removeJobsWithMac(mac: String?) {
        markMatching { it.mac == mac }
    }

    /**
     * Remove a given job from the queue
     *
     * @param id The ID of the job
     */
    fun removeJob(id: Long) {
        markMatching { it.transferId == id }
    }

    /**
     * Remove all jobs or selected jobs of a specific NAS system
     * and write the changes to the database
     *
     * @param mac The mac address of the NAS system whose jobs
     * should be removed from the job queue or null
     * when all jobs should be removed from the queue
     */
    fun removeJobsForMac(mac: String?) {
        // A null mac matches every job here. In removeJobsWithMac a null mac matches only jobs
        // whose mac is null, and nothing is flushed.
        markMatching { (null == mac) || (it.mac == mac) }
        flushPending()
    }

    /**
     * Set a job(s) status to a value
     *
     * @param id The ID of the job(s) to update
     * @param status The new status to set
     */
    fun setJobStatus(id: Long, status: Long = System.currentTimeMillis()) {
        // Paused jobs are skipped, so a job marked for removal keeps its old status.
        setStatusMatching(status) { !it.isPaused && it.transferId == id }
    }

    /**
     * Get a job(s) status
     *
     * @param id The ID of the job(s) to get the status of
     * @return The job's status, if any
     */
    fun getJobStatus(id: Long): Long {
        var jobStatus: Long = 0
        val filtered = findMatching { !it.isPaused && it.transferId == id }
        // Returns 0 both when no job matches and when more than one does.
        if (1 == filtered.size) jobStatus = filtered[0].status
        return jobStatus
    }

    /**
     * Get a specific type of NasTransfer from the job queue.
     *
     * @param type The transfer type to search for:
     *        NasTransfer.TransferType.UPLOAD
     *        NasTransfer.TransferType.DOWNLOAD
     *        NasTransfer.TransferType.SAF_DOWNLOAD
     *
     * @return A copy of all upload/download jobs
     * that match the desired type.
     */
    fun getJobsOfType(type: NasTransfer.TransferType): List<NasTransfer> {
        return findMatching { !it.isPaused && it.type == type }
    }

    /**
     * Get a specific type of NasTransfer from the job queue.
     *
     * @param upload True to search for operations of type
     * NasTransfer.TransferType.UPLOAD, false to
     * search for operations of type NasTransfer.TransferType.DOWNLOAD
     *
     * @return A copy of all upload/download jobs
     * that match the desired type.
     */
    @VisibleForTesting
    fun getJobsByUpload(upload: Boolean): List<NasTransfer> {
        return findMatching {
            if (it.isPaused) {
                false
            } else if (upload) {
                it.type == NasTransfer.TransferType.UPLOAD
            } else {
                it.type == NasTransfer.TransferType.DOWNLOAD
            }
        }
    }

    /**
     * Write the job changes to the DB table.
     */
    private fun insertNewJobs() {
        // The database handle is obtained on the calling thread; each flush starts a new writer
        // thread.
        val writer = DbWriteThread(jobs, this.writableDatabase)
        writer.start()
    }

    /**
     * Marks all matching jobs for removal
     */
    private fun markMatching(condition: JobFilter) {
        val matches = findMatching(condition)
        // isPaused is the removal mark. The jobs stay in memory until the next flush purges them.
        matches.forEach { it.setPaused(true) }
        pendingWrite.compareAndSet(false, matches.isNotEmpty())
    }

    /**
     * Sets the status of all matching jobs
     */
    private fun setStatusMatching(status: Long, condition: JobFilter) {
        val matches = findMatching(condition)
        matches.forEach { it.setStatus(status) }
        pendingWrite.compareAndSet(false, matches.isNotEmpty())
    }

    /**
     * Start the upload service
     *
     * @param context The application context
     */
    private fun startUploadService(context: Context) {
        startService(context, "de.zalriza.android.one.UPLOAD_LIST", UploadService::class.java)
    }

    /**
     * Start the download service
     *
     * @param context The application context
     */
    private fun startDownloadService(context: Context) {
        startService(context, "de.zalriza.android.one.DOWNLOAD_LIST", DownloadService::class.java)
    }

    /**
     * Start the SAF download service
     *
     * @param context The application context
     */
    private fun startSafDownloadService(context: Context) {
        val intent = Intent()
        intent.action = "de.zalriza.android.one.SAF_DOWNLOAD_LIST"
        intent.setClass(context, StorageAccessFrameworkDownloadService::class.java)
        StorageAccessFrameworkDownloadService.start(context, intent)
    }

    /**
     * Start a NAS job service
     *
     * @param context The application context
     * @param action The operation to execute with the given service
     * @param dlService The service to start
     */
    private fun startService(context: Context?, action: String, dlService: Class<*>) {
        // A null context starts nothing, without any log.
        if (null != context) {
            val intent = Intent()
            intent.action = action
            intent.setClass(context, dlService)
            NasJobService.startService(context, intent)
        }
    }

    /**
     * Load entries from the database into memory.
     */
    private fun loadJobs() {
        val loader = DbLoadThread(jobs, this.readableDatabase)
        loader.start()
    }

    /**
     * Returns a copy of all jobs that match the given filter
     */
    private fun findMatching(matcher: JobFilter): MutableList<NasTransfer> {
        // The list is new, but it holds the same job objects, so setting isPaused or status on
        // them changes the queue itself.
        val matchingJobs = mutableListOf<NasTransfer>()
        synchronized(jobs) {
            jobs.forEach {
                if (matcher.matches(it)) matchingJobs.add(it)
            }
        }
        return matchingJobs
    }

    /**
     * Predicate for job selection
     */
    private fun interface JobFilter {

        /**
         * Determines whether a given job matches the predicate
         *
         * @param job The job to compare
         *
         * @return true when the jobs matches, false when not
         */
        fun matches(job: NasTransfer): Boolean
    }

    /**
     * Thread that reads all DB table content
     * into an in-memory array of NASTransfer operations
     */
    private class DbLoadThread(private val callerJobs: MutableList<NasTransfer>, private val myDB: SQLiteDatabase) : Thread() {
        private val myJobs = mutableListOf<NasTransfer>()

        /**
         * Run the thread
         */
        override fun run() {
            try {
                myDB.beginTransaction()
                val sql = StringBuilder()
                sql.append("SELECT upload, mac, uri, folder, name, size, id, status")
                // Rows of one mac come out together; within a mac the first row with a key is the
                // one kept.
                sql.append(" FROM nas_file_job_queue ORDER BY mac")
                val cur = myDB.rawQuery(sql.toString(), null)
                if (cur.moveToFirst()) {
                    do {
                        val type = NasTransfer.parseType(cur.getString(0))
                        val mac = cur.getString(1)
                        val uri = Uri.parse(cur.getString(2))
                        val folder = cur.getString(3)
                        val name = cur.getString(4)
                        val size = cur.getLong(5)
                        val id = cur.getString(6).toInt()
                        val status = cur.getString(7).toLong()
                        val job = NasTransfer(type, mac, uri, folder, name, size, id, status)
                        myJobs.add(job)
                    } while (cur.moveToNext())
                }
                if (!cur.isClosed) cur.close()
                myDB.setTransactionSuccessful()
            } catch (numFmtEx: NumberFormatException) {
                Logger.error(TAG, "Error reading DB job: ${numFmtEx.message}")
            } finally {
                myDB.endTransaction()
                Logger.info(TAG, "Read ${myJobs.size} job from DB")
            }
            removeDuplicates()
            // Puts what was read ahead of any job added through addJobs before this thread
            // finishes.
            callerJobs.addAll(0, myJobs)
        }

        /**
         * Mark duplicate jobs for removal
         */
        private fun removeDuplicates() {
            val seen: MutableSet<String> = mutableSetOf()
            var duplicatesRemoved = 0
            myJobs.forEach {
                // Jobs with the same key as an earlier row are only marked, not dropped. They keep
                // their ids, so the next flush deletes their rows.
                if (!seen.add(it.buildKey())) {
                    duplicatesRemoved++
                    it.setPaused(true)
                }
            }
            if (0 < duplicatesRemoved) Logger.info(TAG, "Found and marked $duplicatesRemoved duplicate jobs")
        }
    }

    /**
     * Thread that writes the job changes to the DB table
     */
    private class DbWriteThread(private val callerJobs: MutableList<NasTransfer>, private val myDB: SQLiteDatabase) : Thread() {
        /**
         * Reused for every row; each insert overwrites the same keys.
         */
        private val values = ContentValues()

        /**
         * Run the thread
         */
        override fun run() {
            // Order matters: rows are deleted by their old ids before marked jobs leave memory,
            // and only then are the remaining jobs not yet stored inserted.
            deleteFinished()
            purgeDone()
            writeJobs()
        }

        /**
         * Delete all jobs marked for removal
         * from the database
         */
        private fun deleteFinished() {
            var deleted = 0
            try {
                myDB.beginTransaction()
                synchronized(callerJobs) {
                    callerJobs.forEach {
                        // A job without an assigned id was never written, so there is no row to
                        // delete.
                        if (it.isPaused && !it.idUnassigned) {
                            val pred = StringBuilder().append("id = ").append(it.transferId).toString()
                            // Deleting by id should hit exactly one row. A miss is only logged and
                            // does not stop the transaction.
                            if (1 != myDB.delete("nas_file_job_queue", pred, null)) {
                                Logger.error(TAG, "Failed to delete job #${it.transferId}")
                            } else {
                                deleted++
                            }
                        }
                    }
                }
                myDB.setTransactionSuccessful()
            } finally {
                myDB.endTransaction()
                Logger.info(TAG, "Deleted $deleted jobs from DB")
            }
        }

        /**
         * Purge all jobs marked for removal
         * from the object's in-memory list
         */
        private fun purgeDone() {
            var numDone = 0
            synchronized(callerJobs) {
                val finishIt = callerJobs.iterator()
                while (finishIt.hasNext()) {
                    if (finishIt.next().isPaused) {
                        numDone++
                        finishIt.remove()
                    }
                }
            }
            Logger.info(TAG, "Purged $numDone jobs")
        }

        /**
         * Write all remaining jobs into the database.
         */
        private fun writeJobs() {
            var written = 0
            val inserted = mutableListOf<Pair<NasTransfer, Long>>()
            try {
                myDB.beginTransaction()
                synchronized(callerJobs) {
                    callerJobs.forEach {
                        val oldId = it.transferId
                        if (!it.isPaused && it.idUnassigned && 0 > insertRow(myDB, values, it)) {
                            Logger.error(TAG, "Failed writing job #${it.transferId}")
                        } else {
                            if (it.transferId != oldId) inserted.add(it to oldId)
                            written++
                        }
                    }
                }
                myDB.setTransactionSuccessful()
            } catch (ex: Exception) {
                inserted.forEach { (job, oldId) -> job.setTransferId(oldId) }
                Logger.error(TAG, "Failed writing jobs to DB: ${ex.message}")
            } finally {
                myDB.endTransaction()
                Logger.info(TAG, "Wrote $written jobs into DB")
            }
        }

        companion object {

            /**
             * Insert a single job into the DB table
             *
             * @param db The DB to write into
             * @param values A ContentValues helper
             * @param job The job to write
             */
            private fun insertRow(db: SQLiteDatabase, values: ContentValues, job: NasTransfer): Long {
                // The type is stored by ordinal, so the TransferType order must stay stable.
                values.put("upload", job.type.ordinal)
                values.put("status", 0)
                values.put("mac", job.mac)
                values.put("uri", job.uri.toString())
                values.put("folder", job.folder)
                values.put("size", job.size)
                values.put("name", job.fileName)
                // No id is put into the values, so every insert makes a fresh row and the job's
                // transferId is replaced with the new row id. The status column is always written
                // as 0, whatever job.status holds.
                val id = db.insertOrThrow("nas_file_job_queue", null, values)
                if (0 <= id) job.setTransferId(id)
                return id
            }
        }
    }

    companion object {
        private val TAG: String = NasDatabaseHelper::class.java.simpleName
        /**
         * Created eagerly, so first access opens the database, which may run onCreate or
         * onUpgrade, and starts the load thread.
         */
        @JvmField val instance = NasDatabaseHelper()

        @JvmStatic fun getInstance(): NasDatabaseHelper = instance
    }
}
