/*
 * Builds the timeline for one box by merging call, update, smart-home, thermostat, new-device, NAS
 * and box-message entries into one list, either from stored data or from a network refresh. Loads
 * run as background tasks on the box communicator's executors. The cache task reads stored data
 * only. The network task reads local event data, fetches calls and box updates remotely and stores
 * them, and rebuilds part of the list when the dial setting changes. Results reach a Listener
 * through onCached, onProgress, onLoaded or onError, and loadTimeline also blocks for them; the
 * network task records failures in lastException and starts or stops the polling service through
 * the event bus.
 */
package dataloader

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import app.executors.BackgroundTask
import app.executors.BackgroundTask as BackgroundTaskHandle
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import app.zaltetia.BoxConnectionMonitor
import app.repository.tasks.TelbeViaDataLoader
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.commondata.models.nas.NasUploadEvent
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.commondata.models.timeline.HomeNetworkNewDeviceEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEvent
import de.zalriza.android.one.commondata.models.timeline.SmartHomeEventThermostat
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.exceptions.NetworkUnavailableException
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.timeline.TimelineEventMapper
import de.zalriza.android.one.utils.ContactSync
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.RequestCanceledException
import app.timeline.entry.BoxUpdateEntry
import app.timeline.entry.TimelineEntry
import app.task.TelbeViaUpdateDataLoader
import app.task.PhoneNumbersDataLoader
import app.polling.StartPollingServiceEvent
import app.polling.StopPollingServiceEvent
import java.util.HashSet
import java.util.concurrent.ExecutionException

@Suppress("TooManyFunctions")
class TimelineLoaderManager(
    private val boxCommunicator: BoxConnectionMonitor,
    private var listener: Listener?,
    private val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()
) {
    /**
     * Set by the network task: cleared at the start of each run and assigned when any step throws.
     * onPostExecute picks onLoaded or onError from it, and loadTimeline uses it to decide whether
     * to fall back to the cache.
     */
    private var lastException: Exception? = null
    /**
     * The box this manager serves, read once at construction; checkNotNull throws
     * IllegalStateException if the repository has no current box, so the loaders and label lookups
     * below use it without a null branch.
     */
    private val telbeVia: TelbeVia = checkNotNull(telbeViaRepository.getCurrent())
    /**
     * Network loads go through the queued executor and cache loads through the background
     * executor, so the two task kinds run on separate executors.
     */
    private val networkExecutor = boxCommunicator.taskExecutor.getQueuedExecutor()
    private val cacheExecutor = boxCommunicator.taskExecutor.getBackgroundExecutor()

    init {
        checkNotNull(telbeVia)
    }

    /**
     * Every loader is bound to the same box; the tasks call them in turn and combine their results
     * only in the lists they build.
     */
    private val callLoader = CallListDataLoader(telbeVia)
    private val telbeViaUpdateLoader = TelbeViaUpdateDataLoader(telbeVia)
    private val smartHomeEventLoader = SmartHomeSwitchEventsDataLoader(telbeVia)
    private val thermostatLoader = SmartHomeThermostatEventsDataLoader(telbeVia)
    private val nasUploadLoader = NasUploadEventsDataLoader(telbeVia)
    private val phoneNumberLoader = PhoneNumbersDataLoader(telbeVia)
    private val newDeviceLoader = NewDeviceEventDataLoader(telbeVia)

    /**
     * Set after a failed network load has started the polling service, so later failures don't
     * post a second start event. The next successful load may post the stop event and clear it.
     */
    private var retryingWithPolling = false

    /**
     * Callbacks come from the tasks' onPostExecute and onProgressUpdate, each with a copy of the
     * built list. onCached gets stored data and onProgress gets the list as it stands once calls
     * are added; each network run ends with exactly one of onLoaded or onError.
     */
    interface Listener {
        fun onError(exception: Exception?)
        fun onLoaded(timelineEntries: List<TimelineEntry>)
        fun onProgress(timelineEntries: List<TimelineEntry>?)
        fun onCached(cachedData: List<TimelineEntry>?)
    }

    @SuppressLint("StaticFieldLeak")
    private inner class CacheLoadTask : AsyncTask<Unit, Unit, List<TimelineEntry>>() {
        private val tag = CacheLoadTask::class.java.simpleName

        @Suppress("LongMethod")
        @Deprecated("Deprecated in Java")
        @SuppressLint("DefaultLocale")
        override fun doInBackground(vararg params: Unit?): List<TimelineEntry> {
            Thread.currentThread().name = "AsyncTask: ${CacheLoadTask::class.java.simpleName}"
            Logger.info("TimelineDataLoader", "getDataFromCache TimelineEntries")
            val cachedData = mutableListOf<TimelineEntry>()
            var start = System.currentTimeMillis()
            val callList = callLoader.loadCachedCallList().calls
            var diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "Call list cache took  ${String.format("% 5d", diff)} ms.")

            start = System.currentTimeMillis()
            // Contact data is applied to the calls before they are mapped, so the call entries
            // carry it.
            ContactSync.updateCalls(callList)
            addCallEvents(callList, cachedData)
            diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "Call list lookup took ${String.format("% 5d", diff)} ms.")

            start = System.currentTimeMillis()
            val telbeViaUpdates = telbeViaUpdateLoader.loadCachedUpdates()
            addUpdateInfoEvents(telbeViaUpdates, cachedData)
            diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "Box update cache took ${String.format("% 5d", diff)} ms.")

            start = System.currentTimeMillis()
            val smartHomeEvents = smartHomeEventLoader.loadEvents()
            addSmartHomeEvents(smartHomeEvents, cachedData)
            val thermostatEvents = thermostatLoader.loadEvents()
            addThermostatEvents(thermostatEvents, cachedData)
            diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "Smart home cache took ${String.format("% 5d", diff)} ms.")

            start = System.currentTimeMillis()
            val newDeviceEvents = newDeviceLoader.loadEvents()
            addNewDeviceEvents(newDeviceEvents, cachedData)
            diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "New device cache took ${String.format("% 5d", diff)} ms.")

            start = System.currentTimeMillis()
            val nasUploadEvents = nasUploadLoader.loadEvents()
            addNasEvents(nasUploadEvents, cachedData)
            diff = (System.currentTimeMillis() - start)
            Logger.info(tag, "NAS upload cache took ${String.format("% 5d", diff)} ms.")

            // Box messages are added last, but each one is inserted at index 0, so they end up at
            // the front of the list.
            addBoxMessages(cachedData)
            return cachedData
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: List<TimelineEntry>?) {
            super.onPostExecute(result)
            // The listener gets a copy, so it can keep the list independently of the task.
            listener?.onCached(result?.toList())
        }
    }

    /**
     * Refreshes the timeline: local event data first, then remote calls and box updates, which are
     * stored as they arrive.
     */
    private inner class NetworkLoadTask(private val context: Context) :
        BackgroundTask<Unit, List<TimelineEntry>, List<TimelineEntry>>() {

        override val tag: String
            get() = "TimelineNetworkLoaderTask"

        override fun getPriority(): Int {
            return 20
        }

        override fun doInBackground(vararg params: Unit?): List<TimelineEntry> {
            Thread.currentThread().name = "AsyncTask: ${NetworkLoadTask::class.java.simpleName}"
            // Cleared so that a failure from an earlier run doesn't decide this run's callback.
            lastException = null

            @Suppress("TooGenericExceptionCaught")
            var timelineData = mutableListOf<TimelineEntry>()

            // If any step throws, the catch keeps the entries added so far, and the method returns
            // that partial list with lastException set.
            try {
                // smart home events
                val smartHomeEvents = smartHomeEventLoader.loadLocal()
                addSmartHomeEvents(smartHomeEvents, timelineData)

                val thermostatEvents = thermostatLoader.loadLocal()
                addThermostatEvents(thermostatEvents, timelineData)

                val newDeviceEvents = newDeviceLoader.loadEvents()
                addNewDeviceEvents(newDeviceEvents, timelineData)

                val nasUploadEvents = nasUploadLoader.loadLocal()
                addNasEvents(nasUploadEvents, timelineData)

                // update infos load
                val telbeViaUpdates = telbeViaUpdateLoader.loadCachedUpdates()
                addUpdateInfoEvents(telbeViaUpdates, timelineData)

                addBoxMessages(timelineData)
                // loadCalls publishes progress, so listeners see the local events plus calls
                // before the box update request is made.
                loadCalls(timelineData)
                // Reads the dial setting from the box's telephony API; a box without telephony
                // yields null, which skips the area-code branch below.
                val phoneNumberFile = try {
                    BoxConnectionManagerProvider.getManager()
                        .getClient(telbeVia!!.label)
                        .getTelephonyApi()
                        .getDialSetting()
                } catch (e: FeatureUnavailableException) {
                    Logger.error("TimelineLoaderManager", "Telephony not available", e)
                    null
                }
                // Only a non-empty value that differs from the stored VoIP area code counts as a
                // change. For example, stored "030" and received "089" stores "089" and rebuilds
                // the list, while "030" again, or an empty value, keeps the list.
                if (!StringUtils.isEmpty(phoneNumberFile) && !StringUtils.isSame(
                        phoneNumberFile,
                        (telbeVia as StoredTelbeVia).getVoipAreaCode()
                    )
                ) {
                    telbeVia.setVoipAreaCode(phoneNumberFile)
                    telbeViaRepository.update(telbeVia)

                    // The list is rebuilt from scratch, so call entries mapped before the change
                    // aren't kept next to the new ones. The rebuild re-adds smart-home,
                    // thermostat, new-device, NAS and call entries; box update entries then come
                    // from loadBoxUpdates.
                    timelineData = mutableListOf()

                    // smart home events
                    addSmartHomeEvents(smartHomeEventLoader.loadLocal(), timelineData)

                    addThermostatEvents(thermostatLoader.loadLocal(), timelineData)

                    addNewDeviceEvents(newDeviceLoader.loadEvents(), timelineData)

                    addNasEvents(nasUploadLoader.loadLocal(), timelineData)

                    loadCalls(timelineData)
                }

                loadBoxUpdates(context, timelineData)
                // A success while retrying stops the polling service only when no box is
                // configured for polling, and then clears the flag so a later failure can start it
                // again.
                if (retryingWithPolling && !PreferenceHelper.hasBoxesForPolling()) {
                    EventBusHolder.getEventBus().post(StopPollingServiceEvent())
                    Logger.info("TimelineLoaderManager",
                        "Retrying with polling service successful, stopping.")
                    retryingWithPolling = false
                }
            } catch (e: Exception) {
                lastException = e

                // Starts the polling service at most once per run of failures, and only if no box
                // already uses polling.
                if (!PreferenceHelper.hasBoxesForPolling() && !retryingWithPolling) {
                    // No polling active, 0815 error => attempt to fix this.
                    EventBusHolder.getEventBus().post(StartPollingServiceEvent(false, true))
                    Logger.info("TimelineLoaderManager",
                        "Loading data failed after we received a ACM, retrying with polling service.")
                    retryingWithPolling = true
                }

                Logger.error("TimelineLoaderManager", "", e)
            }

            return timelineData
        }

        @Throws(
            NetworkUnavailableException::class,
            RequestCurrentlyNotPossibleFromRemoteException::class,
            RequestNotAllowedFromRemoteException::class
        )
        /**
         * Fetches update infos from the box, merges them into result so that they replace a
         * matching entry, then stores them.
         */
        fun loadBoxUpdates(context: Context, result: MutableList<TimelineEntry>) {
            val telbeViaUpdates = telbeViaUpdateLoader.execute(context)
            addUpdateInfoEvents(telbeViaUpdates, result)
            postDataLoad(telbeViaUpdateLoader, telbeViaUpdates)
        }

        @Throws(
            NetworkUnavailableException::class,
            RequestCurrentlyNotPossibleFromRemoteException::class,
            RequestNotAllowedFromRemoteException::class
        )
        /**
         * Fetches the call list remotely, maps it, reports progress and stores it, then reloads
         * phone numbers when the result flags them as updated. Exceptions propagate to the catch
         * in doInBackground.
         */
        fun loadCalls(result: MutableList<TimelineEntry>) {
            val dataListResult = callLoader.execute(context)
            ContactSync.updateCalls(dataListResult.calls)
            addCallEvents(dataListResult.calls, result)

            publishProgress(result)
            postDataLoad(callLoader, dataListResult)

            if (dataListResult.isPhoneNumberUpdated) {
                loadPhoneNumbers(context)
            }
        }

        override fun onPostExecute(result: List<TimelineEntry>?) {
            super.onPostExecute(result)

            // A null result becomes an empty list, so onLoaded always gets a list.
            val cachedResult = result?.toList() ?: mutableListOf()

            // On success the box is marked online by its label.
            if (lastException == null) {
                if (telbeVia != null) {
                    boxCommunicator.markMacOnline(telbeVia.label)
                }
                listener?.onLoaded(cachedResult)
            } else {
                // A failure marks the box offline unless it was a connection reset or a canceled
                // request; the error goes to onError either way.
                if (!ErrorMessageHandler.isConnectionReset(lastException!!) && telbeVia != null && lastException !is RequestCanceledException) {
                    boxCommunicator.markMacOffline(telbeVia.label)
                }
                listener?.onError(lastException)
            }
        }

        override fun onProgressUpdate(vararg values: List<TimelineEntry>?) {
            super.onProgressUpdate(*values)
            // Only the first progress value is used, since loadCalls publishes one list per call.
            val progress = values[0]
            listener?.onProgress(progress?.toList())
        }
    }

    /**
     * Stores one loader result on an AsyncTask thread, with no-op success and failure callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    private class PersistTask<Result : Any>(
        private val dataLoaderResult: Result,
        private val dataLoader: TelbeViaDataLoader<Result>
    ) : AsyncTask<Unit, Unit, Unit>() {
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Unit) {
            dataLoader.update(dataLoaderResult, {}, {})
        }
    }

    /**
     * Creates a new CacheLoadTask on each call, because an AsyncTask instance can be executed only
     * once.
     */
    private fun startCacheTask(): AsyncTask<Unit, Unit, List<TimelineEntry>> {
        return CacheLoadTask().executeOnExecutor(cacheExecutor)
    }

    /**
     * Creates a new NetworkLoadTask on each call, bound to the given context, on the queued
     * network executor.
     */
    private fun startNetworkTask(context: Context): BackgroundTaskHandle<Unit, List<TimelineEntry>, List<TimelineEntry>> {
        return NetworkLoadTask(context).executeOnExecutor(networkExecutor)
    }

    /**
     * Stores the data on the caller's thread, which is the network task's background thread, with
     * no-op callbacks.
     */
    private fun <Result : Any> postDataLoad(
        dataLoader: TelbeViaDataLoader<Result>,
        dataFromNetwork: Result
    ) {
        // Stored before the network load returns, so a cache load started after it reads the data.
        dataLoader.update(dataFromNetwork, {}, {})
    }

    @Throws(
        NetworkUnavailableException::class,
        RequestCurrentlyNotPossibleFromRemoteException::class,
        RequestNotAllowedFromRemoteException::class
    )
    /**
     * Fetches and stores the box's phone numbers and logs the duration in seconds; for example,
     * 1500 ms is logged as 1.5s.
     */
    private fun loadPhoneNumbers(context: Context) {
        val startTime = System.currentTimeMillis()
        Logger.debug("Update PhoneNumbers")
        val result = phoneNumberLoader.execute(context)
        phoneNumberLoader.update(result, {}, {})
        val diff = (System.currentTimeMillis() - startTime) / 1000.0f
        Logger.debug("PhoneNumbersDataLoader [${diff}s]")
    }

    /**
     * Reads box messages from the legacy repository. Each one is inserted at index 0, so messages
     * [m1, m2] end up as m2, m1 ahead of all other entries. The logged count also includes null
     * messages, which are skipped.
     */
    private fun addBoxMessages(result: MutableList<TimelineEntry>) {
        val messageList = legacyRepository.getBoxMessages(telbeVia!!.label)
        Logger.info("TimelineDataLoader",
            "possibility to add ${messageList.size} BoxMessages to Timeline")
        messageList.filterNotNull().forEach {
            result.add(0, TimelineEventMapper.toBoxMessageEntity(it))
        }
    }

    /**
     * A call is skipped when its note matches a stored non-primary number or name; otherwise a
     * PhoneNumber is created from the note and the call is mapped. For example, with stored
     * {number "123", name "Office", not primary} and {number "999", primary}, notes "123" and
     * "Office" are skipped while "999" and "555" are mapped. A null list adds nothing.
     */
    private fun addCallEvents(calls: List<Call>?, result: MutableList<TimelineEntry>) {
        if (calls != null) {
            val phoneNumbers = legacyRepository.getPhoneNumbers(telbeVia!!.label)
            val phoneNumbersNumber = collectPhoneNumbers(phoneNumbers)
            val phoneNumbersName = collectPhoneNames(phoneNumbers)

            // The box counts as connected when its connection state is local or WAN; a missing
            // state counts as disconnected. The same flag is passed to every mapped call.
            val connectionState = RepositoryProvider.getConnectionStateRepository()
                .getBoxConnectionState2(telbeVia.label) as BoxConnectionState?
            val isBoxConnected =
                connectionState != null && (connectionState.isLocal() || connectionState is BoxConnectionState.Wan)

            for (call in calls) {
                if (!phoneNumbersNumber.contains(call.note)) {
                    if (!phoneNumbersName.contains(call.note)) {
                        val phoneNumber =
                            legacyRepository.createPhoneNumber(telbeVia.label, call.note)
                        addCallEvent(call, phoneNumber, result, isBoxConnected)
                    }
                }
            }
        }
    }

    /**
     * Primary entries and null numbers are left out, so calls whose note is the primary number
     * still appear.
     */
    private fun collectPhoneNumbers(phoneNumbersList: List<PhoneNumber?>): Set<String> {
        val set = HashSet<String>()
        for (phoneNumber in phoneNumbersList) {
            if (phoneNumber != null && phoneNumber.number != null && !phoneNumber.isPrimary) {
                set.add(phoneNumber.number)
            }
        }
        return set
    }

    /**
     * Same rule as collectPhoneNumbers, applied to names: primary entries and null names are left
     * out.
     */
    private fun collectPhoneNames(phoneNumbersList: List<PhoneNumber?>): Set<String> {
        val set = HashSet<String>()
        for (phoneNumber in phoneNumbersList) {
            if (phoneNumber != null && phoneNumber.name != null && !phoneNumber.isPrimary) {
                set.add(phoneNumber.name)
            }
        }
        return set
    }

    private fun addCallEvent(
        call: Call,
        phoneNumber: PhoneNumber?,
        result: MutableList<TimelineEntry>,
        isBoxConnected: Boolean
    ) {
        // isNew is checked before isRead, so a call with both flags becomes a call record entry.
        when {
            call.isNew -> result.add(
                TimelineEventMapper.toCallRecordEntity(
                    call,
                    phoneNumber,
                    isBoxConnected
                )
            )
            call.isRead -> result.add(
                TimelineEventMapper.toRecordingCallEntity(
                    call,
                    phoneNumber,
                    isBoxConnected
                )
            )
            else -> result.add(TimelineEventMapper.toCallEntity(call, phoneNumber, isBoxConnected))
        }
    }

    /**
     * Appends one NAS upload entry per non-null event; a null list adds nothing, and the logged
     * count also includes null items.
     */
    private fun addNasEvents(
        nasEvents: List<NasUploadEvent?>?,
        resultList: MutableList<TimelineEntry>
    ) {
        if (nasEvents != null) {
            Logger.info("TimelineDataLoader",
                "possibility to add ${nasEvents.size} NasUploadEvents to Timeline")
            nasEvents.filterNotNull().forEach {
                resultList += TimelineEventMapper.toNasUploadEntity(it)
            }
        }
    }

    /**
     * Each non-null update info replaces the box update entry found by findMatchingEntry and is
     * appended at the end. The logged count also includes null items.
     */
    private fun addUpdateInfoEvents(
        updateInfos: List<TelbeViaUpdateInfo?>?,
        resultList: MutableList<TimelineEntry>
    ) {
        if (updateInfos == null) return
        for (updateInfo in updateInfos.filterNotNull()) {
            val updateEntry = findMatchingEntry(updateInfo, resultList)

            if (updateEntry != null) {
                resultList.remove(updateEntry)
            }

            resultList += TimelineEventMapper.toUpdateInfoEntity(updateInfo)
        }
        Logger.info("TimelineDataLoader",
            "possibility to add ${updateInfos.size} TelbeViaUpdateInfos to Timeline")
    }

    /**
     * Only the first BoxUpdateEntry is compared. It is returned if its versionName equals the
     * checksum; otherwise the search stops. For example, entries [call, update "a", update "b"]
     * with checksum "b" return null, so the "b" entry stays and a second one is appended.
     */
    private fun findMatchingEntry(
        updateInfo: TelbeViaUpdateInfo?,
        resultList: List<TimelineEntry?>
    ): BoxUpdateEntry? {
        if (resultList.isNotEmpty() && updateInfo != null) {
            for (entry: TimelineEntry? in resultList) {
                if (entry is BoxUpdateEntry) {
                    val checksum = updateInfo.checksum
                    if (StringUtils.isSame(entry.versionName, checksum)) {
                        return entry
                    }
                    break
                }
            }
        }

        return null
    }

    /**
     * Appends one smart-home entry per non-null event; a null list adds nothing.
     */
    private fun addSmartHomeEvents(
        smartHomeEvents: List<SmartHomeEvent?>?,
        resultList: MutableList<TimelineEntry>
    ) {
        if (smartHomeEvents != null) {
            Logger.info("TimelineDataLoader",
                "possibility to add ${smartHomeEvents.size} SmartHomeEvents to Timeline")
            smartHomeEvents.filterNotNull().forEach {
                resultList += TimelineEventMapper.toSmartHomeEntity(it)
            }
        }
    }

    /**
     * Appends one thermostat entry per non-null event, in list order; a null list adds nothing.
     */
    private fun addThermostatEvents(
        smartHomeEvents: List<SmartHomeEventThermostat?>?,
        resultList: MutableList<TimelineEntry>
    ) {
        if (smartHomeEvents != null) {
            Logger.info("TimelineDataLoader",
                "possibility to add ${smartHomeEvents.size} SmartHomeEventThermostat to Timeline")
            for (smartHomeThermostatEvent in smartHomeEvents.filterNotNull()) {
                val entity =
                    TimelineEventMapper.toThermostatEntity(smartHomeThermostatEvent)
                resultList.add(entity)
            }
        }
    }

    /**
     * New-device entries are added only when PreferenceHelper.isFeatureTwoEnabled() returns true;
     * otherwise the loaded events are dropped.
     */
    private fun addNewDeviceEvents(
        newDeviceEvents: List<HomeNetworkNewDeviceEvent?>?,
        result: MutableList<TimelineEntry>
    ) {
        if (newDeviceEvents != null && PreferenceHelper.isFeatureTwoEnabled()) {
            Logger.info("TimelineDataLoader",
                "possibility to add ${newDeviceEvents.size} NewDeviceEvents to Timeline")
            newDeviceEvents.filterNotNull().forEach {
                result += TimelineEventMapper.toNewDeviceEntity(it)
            }
        }
    }

    /**
     * Blocks the calling thread until the chosen task finishes, while listener callbacks still
     * fire from the task. With cacheOnly it returns stored data. Otherwise it returns the network
     * list, and falls back to stored data only when that list is empty and the run recorded an
     * exception; a non-empty partial list from a failed run is returned as is. Interruption or an
     * execution failure yields an empty list.
     */
    fun loadTimeline(context: Context, cacheOnly: Boolean): List<TimelineEntry> {
        return try {
            if (cacheOnly) {
                return startCacheTask().get()
            }
            // The network task's doInBackground returns a list on every path, including failures,
            // so a completed run yields a non-null result.
            val networkResult = startNetworkTask(context).awaitResult()!!
            if (networkResult.isEmpty()) {
                lastException?.let {
                    Logger.info("TimelineLoaderManager",
                        "Network data not available at this time, returning cached data (${it.message})")
                    return startCacheTask().get()
                }
            }

            networkResult
        } catch (e: InterruptedException) {
            Logger.error("TimelineLoaderManager", "Failed to load timeline data (cacheOnly: $cacheOnly)", e)
            arrayListOf()
        } catch (e: ExecutionException) {
            Logger.error("TimelineLoaderManager", "Failed to load timeline data (cacheOnly: $cacheOnly)", e)
            arrayListOf()
        }
    }

    /**
     * Replaces the listener used by later callbacks; passing null silences them.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
