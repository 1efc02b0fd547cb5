/*
 * Keeps the NAS file list cache filled by running at most one NasHelperServiceTask while clients
 * are bound. onBind loads the caching policy, the alarm and the NasHelper, registers for events,
 * and starts the task if requests are pending. The LocalBinder lets clients request caching or,
 * when the box changes, cancel the task. An alarm event starts caching if the policy allows it; a
 * done event clears the task and the list cache and may reschedule the alarm. cacheTask is the
 * shared state, guarded by the instance lock.
 */
package de.zalriza.android.one.nas.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import app.events.EmptyEvent
import app.events.FtpListDoneEvent as NasHelperServiceTaskDone
import app.ftp.NasHelperServiceTask
import org.greenrobot.eventbus.Subscribe
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.nas.util.NasFileListCache as FtpClient
import de.zalriza.android.one.nas.util.NasAlarm
import de.zalriza.android.one.nas.util.NasCacheRequestBase
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.NetworkMonitor
import de.zalriza.android.one.nas.util.Policy
import de.zalriza.android.one.nas.util.RoutineRunner

class NasHelperService : Service() {

    private var settings: Policy? = null
    private var nasAlarm: NasAlarm? = null
    private var cacheManager: NasHelper? = null
    private var binder: LocalBinder? = null
    private var cacheTask: NasHelperServiceTask? = null

    interface BoxChangeListener {
        fun onBoxChanged(fromMAC: String, toMAC: String)
        fun requestCache()
    }

    /**
     * The service reference is nullable so detach can cut it on destroy; after that, calls through
     * a binder still held by a client do nothing.
     */
    class LocalBinder(service: NasHelperService?) : Binder(), BoxChangeListener {
        private var service: NasHelperService? = service

        override fun requestCache() {
            service?.initCacheTask()
        }

        /**
         * Both MACs are ignored; any box change cancels the current task.
         */
        override fun onBoxChanged(fromMAC: String, toMAC: String) {
            Logger.debug("NasHelperService", "Binder event: Box changed!")
            service?.cancelSyncTask()
        }

        fun detach() {
            service = null
        }

    }

    /**
     * Shares the instance lock with cancelSyncTask, resetAfterTask and isCaching, so a request
     * while a task exists does nothing.
     */
    @Synchronized
    private fun initCacheTask() {
        if (cacheTask == null) {
            val newTask = NasHelperServiceTask(
                applicationContext,
                settings!!, nasAlarm!!
            )
            // settings and nasAlarm must have been set by onBind, otherwise the !! throws.
            RoutineRunner.execute(newTask)
            cacheTask = newTask
        }
    }

    /**
     * A failed registration is logged rather than thrown, and the service then receives no alarm
     * or done events.
     */
    private fun registerEventBus() {
        try {
            EventBusHolder.eventBus.register(this)
        } catch (e: IllegalStateException) {
            val logger = Logger
            logger.error("NasHelperService", "", e)
            logger.warn("Failed to register EventBusProvider, NAS caching affected!")
        }
    }

    private fun startCachingIfNeeded() {
        // Queues NasCacheRequestBase.SEPARATOR first, then starts a task if none exists.
        cacheManager!!.enqueueWithPriority(NasCacheRequestBase.SEPARATOR, false)
        initCacheTask()
    }

    @Synchronized
    private fun cancelSyncTask() {
        if (cacheTask == null) return
        cacheTask?.cancel(true)
        cacheTask = null
    }

    @Synchronized
    private fun resetAfterTask() {
        // Cleared first so isCaching turns false and a later alarm can start caching again.
        cacheTask = null
        FtpClient.clearAllInBackground()
        // The next cache run is scheduled only when minimizing is not allowed.
        if (!settings!!.isMinimizeAllowed()) {
            NasAlarm.AlarmScheduler.scheduleCacheRun(applicationContext)
        }
    }

    private fun unregisterEventBus() {
        try {
            EventBusHolder.eventBus.unregister(this)
        } catch (e: IllegalStateException) {
            val logger = Logger
            logger.error("NasHelperService", "", e)
            logger.warn("Failed to unregister EventBusProvider!")
        }
    }

    override fun onBind(intent: Intent): LocalBinder? {
        Logger.info("Starting NAS service...")
        // The policy is rebuilt on every bind, while the alarm and NasHelper are created only once
        // per instance.
        settings = NetworkMonitor.createPolicy("de.zalriza.android.one.CACHING_POLICY")
        if (nasAlarm == null) {
            nasAlarm = NasAlarm()
        }
        if (cacheManager == null) {
            cacheManager = NasHelper.instance
            cacheManager!!.refreshIfNeeded()
        }
        FtpClient.init(applicationContext)
        registerEventBus()
        // Pending requests start caching at once instead of waiting for the alarm.
        if (cacheManager!!.hasPendingRequests()) {
            initCacheTask()
        }
        binder = LocalBinder(this)
        return binder
    }

    /**
     * Read under the same lock as every change to cacheTask.
     */
    @get:Synchronized
    val isCaching: Boolean
        get() = cacheTask != null

    override fun onDestroy() {
        Logger.info("Stopping NAS service...")
        unregisterEventBus()
        // Cancels the scheduled cache run and the running task. binder!! relies on onBind having
        // run.
        NasAlarm.AlarmScheduler.cancelCacheRun(applicationContext)
        cancelSyncTask()
        binder!!.detach()
        binder = null
    }


    @Subscribe
    @SuppressWarnings("unused")
    fun onNasAlarmTriggered(event: EmptyEvent) {
        // Skips when a task already exists, when background work is not allowed, or when
        // minimizing is allowed.
        if (!isCaching && settings!!.isBackgroundAllowed()
            && !settings!!.isMinimizeAllowed()
        ) {
            startCachingIfNeeded()
        } else {
            Logger.info("NasHelperService", "Caching skipped, policy: $settings")
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    fun onNasHelperServiceTaskDone(event: NasHelperServiceTaskDone) {
        // Called when the task reports it is done.
        resetAfterTask()
    }

    companion object
}
