/*
 * Base for NAS transfer services that work through a job queue one job at a time over FTP sessions
 * tied to a server MAC. runSteps drives a small state machine. It picks the next eligible job and
 * reuses the open session when it belongs to that job's MAC. Otherwise it starts an asynchronous
 * ConnectTask and pauses until storeSession or disconnectClient calls runSteps again. Once
 * connected, the subclass is told to run the job, and its transfer callbacks remove the finished
 * job and resume stepping, so control cycles between the state machine and the listener methods. A
 * run ends through finishLoad or finishCancelled, which drop the session, report the outcome to
 * the subclass and shut down.
 */
package de.zalriza.android.one.nas.service

import android.content.Context
import android.content.Intent
import compat.ServiceStarter
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.nas.util.JobQueue
import de.zalriza.android.one.nas.util.MountPointManager
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.NetworkMonitor
import de.zalriza.android.one.nas.util.Policy
import de.zalriza.android.one.utils.ErrorMessageHandler
import app.ftp.ConnectTask
import app.ftp.FtpTransferTask
import app.ftp2.FtpSession2
import app.ftp2.FtpSessionHelperFactory
import nas.SessionManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class NasJobService protected constructor(tag: String, policyName: String) : ForegroundService(), FtpTransferTask.TransferListener, SessionManager {
    /**
     * Disconnects on its own thread so that releasing a session does not block the caller; the
     * session must not be null, since run dereferences it with !!.
     */
    class DisconnectThread(private val session: FtpSession2?) : Thread() {
        public override fun run() {
            session!!.disconnect()
        }
    }

    /**
     * INITIAL_STATE and SELECT_JOB are handled alike in stepState; WAIT_FOR_CONNECTION is left
     * only after a connect callback calls runSteps again.
     */
    private enum class State {
        INITIAL_STATE,
        JOBLIST_EXHAUSTED,
        JOB_SELECTED,
        WAIT_FOR_CONNECTION,
        CONNECTED,
        CONNECT_FAILED,
        SELECT_JOB
    }

    /**
     * CONTINUE makes runSteps call stepState again at once; PAUSE hands control back until a
     * callback calls runSteps.
     */
    private enum class Step {
        CONTINUE,
        PAUSE
    }

    private val policyName: String

    private val tag2: String
    private val isUpload: Boolean

    @JvmField
    protected var policy: Policy? = null
    private var currentTask: ConnectTask? = null

    @JvmField
    protected var session: FtpSession2? = null

    /**
     * True until the first canStartNextJob call, so the queue size is logged once per instance.
     */
    private val queueLogPending = AtomicBoolean(true)
    /**
     * Set means not idle; while it is set, canStartNextJob ends the run instead of stepping.
     */
    private val busy = AtomicBoolean(false)

    @JvmField
    protected val working: AtomicBoolean = AtomicBoolean(false)
    private var state = State.INITIAL_STATE
    private val unknownMac: String = "?"
    /**
     * MAC of the last server whose connection failed; isJobEligible skips jobs for it, and it
     * changes only when another connect fails.
     */
    private var lastMac: String? = null

    init {
        this.tag2 = tag
        this.policyName = policyName
        // Direction is fixed by runtime type: only UploadService instances count as uploads, which
        // turns on the disk-space check and the "Up" log prefix.
        this.isUpload = this is UploadService
    }

    protected abstract fun onListUpdated()

    protected abstract fun onQueueEmpty()

    protected abstract fun onStartJob()

    protected abstract fun onStartTransfer(mac: String, folder: String, filename: String, size: Long)

    protected abstract fun onLoadSuccess()
    protected abstract fun onLoadFailed()
    protected abstract fun onLoadCancelled()

    /**
     * Does nothing when the list or the queue is null; otherwise it queues the jobs and reports
     * the list change.
     */
    protected fun addJobs(listOfNewJobs: List<NasTransfer>?) {
        if (listOfNewJobs == null || uploadQueue == null) {
            return
        } else {
            Logger.info(tag, "adding new jobs to list")
            queueJobs(listOfNewJobs, false)
            notifyListUpdated()
        }
    }

    override fun initNasConfig(): Boolean {
        // The policy is set before the superclass setup runs, and getPolicyFor depends on it being
        // set.
        policy = NetworkMonitor.createPolicy(policyName)
        return super.initNasConfig()
    }

    protected val isIdle: Boolean
        get() = !busy.get()

    protected fun isPolicyAllowed(job: NasTransfer): Boolean {
        return canRunJob(getPolicyFor(job), job)
    }

    /**
     * By default every job gets the service-wide policy; this throws if initNasConfig has not run
     * yet.
     */
    protected open fun getPolicyFor(job: NasTransfer): Policy {
        return policy!!
    }

    /**
     * Returns true only for the caller that flips the flag from false to true, so two concurrent
     * callers cannot both acquire it.
     */
    protected fun tryAcquire(working: AtomicBoolean): Boolean {
        return working.compareAndSet(false, true)
    }

    private val directionName: String
        get() = if (this.isUpload) "Up" else "Down"

    /**
     * The field is cleared at once while the old session disconnects on a separate thread, so a
     * new session can be stored before that disconnect finishes.
     */
    protected fun releaseConnection() {
        if (session != null) {
            disconnectAsync(session)
            session = null
        }
    }

    /**
     * Connect-failure callback: the session was dropped before connecting, so runSteps finds it
     * null in WAIT_FOR_CONNECTION and moves to CONNECT_FAILED.
     */
    override fun disconnectClient(macAddress: String, reason: Int) {
        currentTask = null
        Logger.info(tag, "Connect failed, reason $reason")
        runSteps()
    }

    override fun findSession(serverMac: String): FtpSession2? {
        val helper = FtpSessionHelperFactory.create()
        return helper.connectWithMac(this, serverMac)
    }

    /**
     * Connect-success callback: the session is stored before runSteps so that WAIT_FOR_CONNECTION
     * moves to CONNECTED.
     */
    override fun storeSession(macAddress: String, newSession: FtpSession2) {
        currentTask = null
        this.session = newSession
        runSteps()
    }

    override val tag: String
        get() = tag2

    /**
     * Interrupts a pending connect attempt, if there is one, then ends the run as cancelled.
     */
    public override fun onCancelled() {
        logSuppressed("$directionName" + "load cancelled")
        if (currentTask != null) {
            currentTask!!.cancel(true)
        }
        finishCancelled()
    }

    private fun finishCancelled() {
        releaseConnection()
        onLoadCancelled()
        shutdown()
    }

    /**
     * Ends the whole run, not just one job: the session is dropped and the subclass hears success
     * or failure before shutdown.
     */
    private fun finishLoad(success: Boolean) {
        releaseConnection()
        if (success) {
            onLoadSuccess()
        } else {
            onLoadFailed()
        }
        shutdown()
    }

    /**
     * Fails only the current job, which must be non-null: it is released and stepping moves on to
     * the next job with the session still open.
     */
    private fun failLoad(msg: String?) {
        logFormatted("$directionName" + "load failed: " + msg + ": #", currentJob!!.uri.toString())
        super.releaseCurrentJob()
        runSteps()
    }

    /**
     * Counts the completion and reports it through onStartTransfer with an empty folder. It then
     * removes the job from the store before stepping to the next job. A callback with no current
     * job is only logged.
     */
    public override fun onDownloadFinished(filename: String) {
        uploadQueue!!.incrementCompleted()
        if (currentJob != null) {
            onStartTransfer(currentJob!!.mac, "", filename, currentJob!!.size)
            jobStore!!.removeJob(currentJob!!.transferId)
            currentJob = null
        } else {
            reportMissingJob(null, filename)
        }
        runSteps()
    }

    /**
     * onQueueEmpty fires here only while nothing has completed yet in this run.
     */
    public override fun onDownloadStarted(filename: String) {
        if (uploadQueue!!.getCompletedCount() == 0) {
            onQueueEmpty()
        }
    }

    /**
     * ENOENT and EACCESS skip only the current job; any other result ends the whole run.
     */
    override fun onFailed(result: String) {
        if (StringUtils.isEqual(result, "ENOENT")) {
            failLoad("File not found")
            return
        }
        if (StringUtils.isEqual(result, "EACCESS")) {
            failLoad("File not accessible")
            return
        }
        // 452 is the FTP reply for insufficient storage, so that error is also shown before the
        // run ends.
        if (result.startsWith("452 ")) {
            ErrorMessageHandler.showFtpError(result, this)
        }
        logFormatted("$directionName" + "load failed, disconnecting: " + result)
        // A status of 0 makes now minus status in isJobEligible equal to the full current time, so
        // this job passes the timeout check the next time it is considered.
        jobStore!!.setJobStatus(currentJob!!.transferId, 0)
        finishLoad(false)
    }

    override fun onProgress(transferSize: Long) {
    }

    /**
     * Same as onDownloadFinished, except that the folder is passed on to onStartTransfer and
     * reportMissingJob.
     */
    override fun onUploadFinished(folder: String, filename: String) {
        uploadQueue!!.incrementCompleted()
        if (currentJob != null) {
            onStartTransfer(currentJob!!.mac, folder, filename, currentJob!!.size)
            jobStore!!.removeJob(currentJob!!.transferId)
            currentJob = null
        } else {
            reportMissingJob(folder, filename)
        }
        runSteps()
    }

    public override fun onUploadStarted(folder: String, filename: String) {
        if (uploadQueue!!.getCompletedCount() == 0) {
            onQueueEmpty()
        }
    }

    /**
     * A null folder or name is logged as an empty string.
     */
    private fun reportMissingJob(folder: String?, filename: String?) {
        logFormatted(
            "$directionName" + "load without valid job?!? (folder: #, name: #, count: " + uploadQueue!!.getCompletedCount() + "/" + uploadQueue!!.getTotalCount() + ")",
            ensureNotNull(folder),
            ensureNotNull(filename)
        )
    }

    /**
     * Steps until a state returns PAUSE; when the service is busy, nothing steps and the run is
     * finished instead.
     */
    protected fun runSteps() {
        if (!canStartNextJob()) {
            return
        }
        var next: Step
        do {
            next = stepState()
        } while (next == Step.CONTINUE)
    }

    private fun canStartNextJob(): Boolean {
        if (queueLogPending.compareAndSet(true, false)) {
            logSuppressed("Got " + uploadQueue!!.getTotalCount() + " job(s) in queue")
        }
        // When busy is set, the run is treated as done: finishLoad(true) reports success even if
        // jobs remain queued.
        if (!isIdle) {
            finishLoad(true)
            return false
        }
        return true
    }

    // Advances the job/connection state machine by one step
    private fun stepState(): Step {
        // Typical pass: SELECT_JOB picks a job, and JOB_SELECTED starts a connect and pauses.
        // storeSession then resumes in WAIT_FOR_CONNECTION, moves to CONNECTED, starts the job and
        // pauses until a transfer callback resumes in SELECT_JOB.
        when (state) {
            State.INITIAL_STATE, State.SELECT_JOB -> {
                currentJob = uploadQueue!!.takeNextJob()
                // Ineligible jobs are taken off the queue and skipped, so they are not offered
                // again in this pass.
                while (currentJob != null && !isJobEligible(currentJob!!)) {
                    currentJob = uploadQueue!!.takeNextJob()
                }
                state = if (currentJob == null) State.JOBLIST_EXHAUSTED else State.JOB_SELECTED
            }

            State.JOB_SELECTED -> {
                // We already have a session?
                if ((session != null) && StringUtils.isEqual(session!!.serverMessage, currentJob!!.mac)) {
                    // A session whose server message matches the job's MAC is reused without
                    // reconnecting.
                    state = State.CONNECTED
                    return Step.CONTINUE
                }

                // Start connecting
                releaseConnection()
                // The old session is released first, so WAIT_FOR_CONNECTION can tell success from
                // failure by whether session was set again.
                startConnect(currentJob, policy)
                state = State.WAIT_FOR_CONNECTION
                return Step.PAUSE
            }

            State.CONNECT_FAILED -> {
                // Remembering the MAC makes the next selection skip every job for the server that
                // just failed.
                lastMac = currentJob!!.mac
                state = State.SELECT_JOB
            }

            State.WAIT_FOR_CONNECTION -> {
                state = if (session == null) State.CONNECT_FAILED else State.CONNECTED
            }

            State.CONNECTED -> {
                // Pauses after starting because the transfer callbacks, not this loop, resume
                // stepping.
                startNextJob()
                state = State.SELECT_JOB
                return Step.PAUSE
            }

            State.JOBLIST_EXHAUSTED -> {
                // Success means at least one job completed in this run; zero completions are
                // reported as failure.
                finishLoad((uploadQueue!!.getCompletedCount() > 0))
                return Step.PAUSE
            }
        }
        return Step.CONTINUE
    }

    /**
     * All four checks must pass. For uploads, the job's size must be strictly below the bytes
     * available at its folder; downloads skip that check. A job with store status 0 passes the
     * timeout check but is still skipped if its MAC equals lastMac.
     */
    private fun isJobEligible(job: NasTransfer): Boolean {
        val now = System.currentTimeMillis()
        val macChanged = lastMac == null || !StringUtils.isEqual(lastMac, job.mac)
        val timedOut = now - jobStore!!.getJobStatus(job.transferId) > timeoutMillis
        val policyAllowed = isPolicyAllowed(job)
        val diskSpaceAvailable = !isUpload ||
                job.size < MountPointManager.getInstance().getAvailableBytes(job.folder)
        return macChanged && timedOut && policyAllowed && diskSpaceAvailable
    }

    private fun startConnect(job: NasTransfer?, policy: Policy?) {
        // Both arguments must be non-null; the task receives this service, whose storeSession and
        // disconnectClient resume stepping.
        currentTask = ConnectTask(job!!, policy!!, this)
        currentTask!!.execute()
    }

    private fun startNextJob() {
        // Records the job's status in the store before the subclass starts it; if busy is set or
        // no job is set, the run ends as success.
        if (isIdle && (currentJob != null)) {
            jobStore!!.setJobStatus(currentJob!!.transferId)
            onStartJob()
        } else {
            finishLoad(true)
        }
    }

    /**
     * Nothing runs if the list is empty, the box is not ready or the policy forbids background
     * work. Otherwise it returns true when runSteps selected a job before its first pause; an
     * exhausted list ends the run inside runSteps and leaves currentJob null.
     */
    protected fun handleJobList(boxReady: Boolean, policy: Policy, list: JobQueue): Boolean {
        var startedOne = false
        if (list.isEmpty()) {
            logSuppressed("$directionName" + "load list empty")
        } else {
            if (!boxReady || !policy.isBackgroundAllowed()) {
                logSuppressed("$directionName" + "load not possible, policy: " + this.policy)
            } else {
                list.reactivateStaleJobs()
                runSteps()
                startedOne = currentJob != null
                logSuppressed("$directionName" + "load list has " + list.getTotalCount() + " job(s)")
            }
        }
        return startedOne
    }

    protected fun notifyListUpdated() {
        // Subclasses hear about list changes only while the working flag is set; the count is
        // logged either way.
        if (working.get()) {
            onListUpdated()
        }
        Logger.info(tag, "$directionName" + "load list updated, count: " + uploadQueue!!.getTotalCount())
    }

    /**
     * Leaves busy set, so later runSteps calls finish at once until markBusy clears it. It also
     * clears stopRequested, empties the queue and flushes pending job-store writes.
     */
    protected fun shutdown(removeNotification: Boolean = false) {
        stopForegroundNotification(removeNotification)

        markWorking()
        clearWorking(stopRequested)

        uploadQueue!!.clear()

        notificationHelper = null
        jobStore!!.flushPending()
    }

    /**
     * Clears busy, which makes isIdle true so that runSteps may step.
     */
    protected fun markBusy() {
        busy.set(false)
    }

    /**
     * Sets busy, which makes isIdle false.
     */
    protected fun markWorking() {
        busy.set(true)
    }

    protected fun clearWorking(working: AtomicBoolean) {
        working.set(false)
    }

    private fun disconnectAsync(session: FtpSession2?) {
        val disconnector = DisconnectThread(session)
        disconnector.start()
    }

    companion object {
        @JvmStatic
        protected val JobId: Int = 4711

        @JvmStatic
        protected val DownloadInProgress: AtomicBoolean = AtomicBoolean(false)

        @JvmStatic
        protected val UploadInProgress: AtomicBoolean = AtomicBoolean(false)

        private fun ensureNotNull(string: String?): String {
            return string ?: ""
        }

        /**
         * Both start paths call ServiceStarter the same way and differ only in their log line.
         */
        private fun startMainInstance(context: Context?, intent: Intent?, isUpload: Boolean) {
            Logger.info("NAS", "Starting main instance (" + isUpload + ")")
            ServiceStarter.start(context, intent)
        }

        private fun startAdditionalInstance(context: Context?, intent: Intent?, isUpload: Boolean) {
            Logger.info("NAS", "Starting additional instance (" + isUpload + ")")
            ServiceStarter.start(context, intent)
        }

        /**
         * Does nothing without a context; the intent must name a component, because a missing one
         * throws.
         */
        fun startService(context: Context?, intent: Intent) {
            if (context == null) {
                return
            }
            val componentName = intent.component
            var name = componentName!!.shortClassName
            var className: String? = "service"
            // Example: a short class name of ".UploadService" has its dot at 0, which gives
            // className "UploadService" and isUpload true. A name with no dot leaves className as
            // "service", which counts as a download.
            val dotPos = if (!StringUtils.isEmpty(name)) name!!.indexOf('.') else -1
            if (dotPos >= 0) {
                name = name!!.substring(dotPos + 1)
                className = name
            }
            val isUpload = className == UploadService::class.java.simpleName
            // An instance counts as additional when the matching in-progress flag is already set.
            val isInstanceAdditional = if (isUpload) UploadInProgress.get() else DownloadInProgress.get()
            try {
                Logger.info("NAS", "Sending intent to start $className")
                if (isInstanceAdditional) {
                    startAdditionalInstance(context, intent, isUpload)
                } else {
                    startMainInstance(context, intent, isUpload)
                }
            } catch (e: IllegalStateException) {
                Logger.error("NAS", "Cannot start $className: " + e.message, e)
            } catch (e: SecurityException) {
                Logger.error("NAS", "Cannot start $className: " + e.message, e)
            }
        }
    }
}
