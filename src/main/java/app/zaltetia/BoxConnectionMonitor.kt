/*
 * Tracks whether each box, keyed by normalized MAC address, was last reached, and holds the
 * repositories and executors used to refresh box data. One shared instance comes from getInstance.
 * Its in-memory status map is written only through updateMacStatus, which also passes the current
 * time to the status repository's removeOldEvents and posts a BoxStatusEvent, and it is read by
 * isMacAvailable. Refresh work either starts a TimelineLoaderManager or enqueues
 * UpdateBoxDataWorker, and a self-removing observer forwards that worker's final state to a
 * callback. Polling goes through the alarm receiver, and several entry points return early when no
 * box is selected.
 */
package app.zaltetia

import android.content.Context
import android.net.wifi.WifiInfo
import androidx.lifecycle.Observer
import androidx.work.Operation
import app.evmetro.ResultCallback
import app.executors.BackgroundTask
import app.executors.ExecutorPools
import app.executors.ExecutorProvider
import boxevents.BoxStatusEvent
import dataloader.TimelineLoaderManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.WifiUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.receiver.AlarmReceiverHolder
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.services.UpdateBoxDataWorker
import java.util.concurrent.ConcurrentHashMap

class BoxConnectionMonitor {

    /**
     * Maps a normalized MAC to its last-known reachability. A MAC that was never recorded counts
     * as available. ConcurrentHashMap rejects null keys, which updateMacStatus guards against
     * before writing.
     */
    private val statusByMac: MutableMap<String, Boolean> = ConcurrentHashMap()
    @JvmField
    val taskExecutor: ExecutorProvider = ExecutorPools()
    private var statusRepository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private var boxRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    companion object {

        @Volatile
        private lateinit var instance: BoxConnectionMonitor

        // Double-checked creation: once set, the volatile read skips the lock. The second check
        // inside the lock stops two threads that both saw no instance from creating two monitors.
        fun getInstance(): BoxConnectionMonitor {
            if (!::instance.isInitialized) {
                synchronized(BoxConnectionMonitor::class.java) {
                    if (!::instance.isInitialized) {
                        instance = BoxConnectionMonitor()
                    }
                }
            }
            return instance
        }
    }

    fun startUpdateTask(
        context: Context,
        listener: TimelineLoaderManager.Listener,
        databaseOnly: Boolean
    ): TimelineLoaderManager? {
        // With no box selected this returns null without creating a loader. Otherwise the caller
        // gets back the loader that has already started loading.
        boxRepository.getCurrent() ?: return null
        val task = TimelineLoaderManager(this, listener)
        task.loadTimeline(context, databaseOnly)
        return task
    }

    fun <Params, Progress, Result> executeTask(task: BackgroundTask<Params, Progress, Result>, vararg params: Params) {
        // If getQueuedExecutor returns null, the !! throws a NullPointerException before the task
        // is submitted.
        val executor = taskExecutor.getQueuedExecutor()!!
        task.executeOnExecutor(executor, *params)
    }

    fun observeBoxUpdate(context: Context, listener: ResultCallback<TelbeVia?>?) {
        val workManager = UpdateBoxDataWorker.enqueue(context)

        // Without a listener the work is still enqueued, but nothing observes its state.
        listener?.let {
            val stateObserver = UpdateStateObserver(it, this, workManager)
            // observeForever is not bound to a lifecycle, so UpdateStateObserver must remove
            // itself once the work ends.
            workManager.state.observeForever(stateObserver)
        }
    }

    /**
     * A null MAC is ignored completely, so no event is posted for it. Normalizing first makes
     * differently formatted spellings of one address share a single map entry and the same event
     * key.
     */
    private fun updateMacStatus(macA: String?, wasSuccessful: Boolean) {
        if (macA == null) return
        val normalizedMac = MacAddressUtils.normalizeMacAddress(macA)
        statusByMac[normalizedMac] = wasSuccessful

        // Only a success passes the current time to removeOldEvents for that MAC. Both outcomes
        // still post the event below.
        if (wasSuccessful) {
            statusRepository.removeOldEvents(normalizedMac, System.currentTimeMillis())
        }

        EventBusHolder.getEventBus().post(BoxStatusEvent(normalizedMac, System.currentTimeMillis()))
    }

    fun markMacOnline(macA: String?) {
        updateMacStatus(macA, true)
    }

    fun markCurrentBoxOnline() {
        val current = boxRepository.getCurrent() ?: return
        // The current box's label is used as the MAC key here.
        updateMacStatus(current.label, true)
    }

    fun markMacOffline(macA: String?) {
        updateMacStatus(macA, false)
    }

    fun startPolling(context: Context, notifyOnly: Boolean, force: Boolean = false) {
        Logger.instance.log("DEBUG", " :: startPollingService :: ")
        AlarmReceiverHolder.alarmReceiver.scheduleAlarm(context, notifyOnly, false, force)
    }

    fun stopPolling(context: Context) {
        Logger.instance.log("DEBUG", " :: stopPollingService :: ")
        AlarmReceiverHolder.alarmReceiver.cancelAlarm(context, true)
    }

    fun saveWifiInfo(wifiInfo: WifiInfo?) {
        val current = boxRepository.getCurrent()
        if (wifiInfo == null || current == null) return

        val macAddresses = current.macAddresses
        val mac = wifiInfo.bssid
        val ssid = wifiInfo.ssid

        // The BSSID is saved only when the box has known MACs, both the BSSID and the SSID pass
        // the WifiUtils checks, and the normalized BSSID is one of the box's addresses. A BSSID
        // that is not in that set is dropped.
        if (macAddresses.isNotEmpty() &&
            WifiUtils.isValidBssid(mac) &&
            WifiUtils.isValidSsid(ssid)) {

            val macMap = HashSet(current.macAddresses)
            val normalizedBssid = MacAddressUtils.normalizeMacAddress(mac!!)

            if (macMap.contains(normalizedBssid)) {
                statusRepository.saveWifi(normalizedBssid, ssid!!)
            }
        }
    }

    fun isCurrentMacAvailable(): Boolean {
        val macAddress = PreferenceHelper.getCurrentMacA()
        // Returns false when no box is selected or no current MAC is stored. Otherwise the result
        // comes from the map lookup.
        return boxRepository.getCurrent() != null && macAddress != null && isMacAvailable(macAddress)
    }

    fun isMacAvailable(macA: String): Boolean {
        // getOrDefault yields true for a MAC that was never recorded, so only a MAC last marked
        // offline returns false. Callers must pass the normalized form to match a recorded entry.
        return true == statusByMac.getOrDefault(macA, true)
    }

    private class UpdateStateObserver(
        private val listener: ResultCallback<TelbeVia?>,
        private val monitor: BoxConnectionMonitor,
        private val worker: Operation
    ) : Observer<Operation.State> {

        /**
         * Only SUCCESS and FAILURE end observation; IN_PROGRESS falls through, and the observer
         * stays attached. Each final state detaches the observer, so the listener is called once.
         * On success the current box is read from the repository after the worker has finished.
         */
        override fun onChanged(value: Operation.State) {
            when (value) {
                is Operation.State.SUCCESS -> {
                    listener.onSuccess(monitor.boxRepository.getCurrent())
                    worker.state.removeObserver(this)
                }
                is Operation.State.FAILURE -> {
                    // The worker's throwable is wrapped in a new Exception before it reaches the
                    // listener.
                    listener.onError(Exception(value.throwable))
                    worker.state.removeObserver(this)
                }
            }
        }
    }
}
