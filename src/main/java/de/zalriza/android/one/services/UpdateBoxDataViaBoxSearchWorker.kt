/*
 * Refreshes a stored gateway box's data from a local network device search, run as a WorkManager
 * job. start2 enqueues this worker as unique work, followed by UpdateBoxDataWorker. doWork loads
 * the current TelbeVia and skips remote connections. updateBoxData then waits up to three minutes
 * for a search result, and applyBoxInfo writes any changed name, model, firmware or LAN host into
 * the repository. The companion's finderState is shared by every worker instance and by pause,
 * block, resume and stop, which other code calls to suspend the search and later restart it or
 * just unblock it.
 */
package de.zalriza.android.one.services

import analytics.AnalyticsHelper
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import boxfinder.RestClientProvider
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxFinder
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.models.finder.BoxInfo
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A worker to check for Box data updates via the box search and apply the changed data.
 *
 * @see applyBoxInfo
 */
class UpdateBoxDataViaBoxSearchWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    private lateinit var boxFinderListener: BoxInfoCallback

    /**
     * Only rewrites the credentials and uri when the host of the first gateway device's location
     * differs from the SOAP credentials host. It relies on applyBoxInfo having checked that the
     * device list is not empty, because first() throws otherwise.
     */
    private fun updateLanIp(telbeVia: TelbeVia, boxInfo: BoxInfo) {
        val soapCredentialsHostname = telbeVia.soapCredentials?.host
        val httpLocation = boxInfo.gatewayDevices.first().location.host
        if (httpLocation.isNullOrEmpty()) {
            AnalyticsHelper.logEvent("BoxFinder_host_in_found_box_empty")
            return
        }

        if (soapCredentialsHostname == httpLocation) {
            return
        }

        AnalyticsHelper.logEvent("TelbeVia_locale_ip_changed")
        Logger.event(
            "LAN IP Changed", "LAN IP of Box ${telbeVia.label} changed " +
                    "from $soapCredentialsHostname to $httpLocation"
        )

        telbeVia.apply {
            rootCredentials?.setPath(httpLocation)
            soapCredentials?.setPath(httpLocation)
            uri = URI.create(
                boxInfo.gatewayDevices.first().location.toString()
            )
        }

        // Removing and then saving replaces the stored entry with the rewritten credentials and
        // uri.
        RepositoryProvider.telbeViaRepository.remove(telbeVia)
        RepositoryProvider.telbeViaRepository.saveCredentials(telbeVia)

        refreshTelbeViaClient(telbeVia)
    }

    /**
     * A null or empty name is only logged. Otherwise the repository is updated when the name
     * differs from telbeVia.externalIp.
     */
    private fun updateModelName(boxInfo: BoxInfo, telbeVia: TelbeVia) {
        val httpModelName = boxInfo.boxInfo?.name
        if (httpModelName.isNullOrEmpty()) {
            Logger.warning(
                TAG,
                "Received null or empty model name from Box Search. " +
                        "Received value: '$httpModelName'"
            )
            return
        }
        if (httpModelName != telbeVia.externalIp) {
            RepositoryProvider.telbeViaRepository.updateModelName(
                telbeVia.label,
                httpModelName
            )
        }
    }

    /**
     * Set all required Strings in the telbevia which are available through
     * the gateway device of the box search result.
     *
     * @param telbeVia [TelbeVia] object which should be updated with the values
     * @param boxInfo data about the box from the box search
     *
     * @see [updateDeviceName]
     * @see [updateModelName]
     * @see [updateFirmwareVersion]
     * @see [updateLanIp]
     */
    private fun applyBoxInfo(telbeVia: TelbeVia, boxInfo: BoxInfo) {
        val gatewayDevices = boxInfo.gatewayDevices
        // This guard protects the first() calls in updateLanIp; a result without gateway devices
        // changes nothing.
        if (gatewayDevices.firstOrNull() == null) {
            return
        }

        updateDeviceName(boxInfo, telbeVia)
        updateModelName(boxInfo, telbeVia)
        updateFirmwareVersion(boxInfo, telbeVia)
        updateLanIp(telbeVia, boxInfo)
    }

    private fun refreshTelbeViaClient(telbeVia: TelbeVia) {
        Logger.info(
            TAG,
            "Refreshing TelbeViaClient due to changed local ip address"
        )

        BoxConnectionManagerProvider.getManager().removeClient(telbeVia.label)
    }

    private suspend fun updateBoxData(telbeVia: TelbeVia): ListenableWorker.Result {
        val boxFinder = RestClientProvider.getInstance()

        try {
            // Set before waiting so that pause or block can see that a search is active and call
            // stop.
            finderState = FinderState.SEARCHING
            // Yields null and cancels the waiting coroutine if no result arrives within
            // SEARCH_TIMEOUT_MS.
            val maybeBoxInfo = withTimeoutOrNull(SEARCH_TIMEOUT_MS) {
                // Suspends until BoxInfoCallback, which receives the continuation, resumes it. If
                // the finder is already busy it resumes at once with null and resets the state, so
                // the worker reports failure.
                suspendCancellableCoroutine<BoxInfo?> { continuation ->
                    if (boxFinder.isSearchRunning()) {
                        // BoxFinder in use to find Fritz!Box
                        finderState = FinderState.NONE
                        continuation.resume(null)
                    } else {
                        boxFinder.setBoxFinder(BoxFinder())
                        boxFinderListener = BoxInfoCallback(continuation, telbeVia.label)
                        boxFinder.addListener(boxFinderListener)
                        boxFinder.startSearch("urn:dslforum-org:device:InternetGatewayDevice:1")
                    }
                }
            }

            // A result counts only while the state is still SEARCHING. After pause or block it is
            // dropped and failure is returned, which also keeps the chained UpdateBoxDataWorker
            // from running.
            if (maybeBoxInfo != null && finderState == FinderState.SEARCHING) {
                applyBoxInfo(telbeVia, maybeBoxInfo)
                return ListenableWorker.Result.success()
            } else {
                return ListenableWorker.Result.failure()
            }
        } finally {
            // Stopping the search and resetting the state only run while still SEARCHING. After a
            // pause or block, setAbortState has already called stop(), and the PAUSED or BLOCKED
            // state must stay so that resume() can act on it.
            if (finderState == FinderState.SEARCHING) {
                finderState = FinderState.NONE
                boxFinder.stopSearch()
            }
            if (::boxFinderListener.isInitialized) {
                boxFinder.removeListener(boxFinderListener)
            }
        }
    }

    /**
     * Check if the value of the device name is actual new to store it again.
     *
     * @param boxInfo search data from upnp with new data
     * @param telbeVia box object with old data
     */
    private fun updateDeviceName(boxInfo: BoxInfo, telbeVia: TelbeVia) {
        // rename runs only when productName is non-null and differs from telbeVia.name; if both
        // are null they compare equal and nothing is written.
        var deviceName: String? = boxInfo.productName
        if (deviceName == telbeVia.name) {
            deviceName = null
        }
        deviceName?.let {
            RepositoryProvider.telbeViaRepository.rename(
                telbeVia.label,
                deviceName
            )
        }
    }

    /**
     * Check if the value of the firmware version is actual new to store it again.
     *
     * @param boxInfo search data from upnp with new data
     * @param telbeVia box object with old data
     */
    private fun updateFirmwareVersion(boxInfo: BoxInfo, telbeVia: TelbeVia) {
        // boxVersion is converted to a string before it is compared with the stored value; on a
        // difference the new value is set and the TelbeVia is removed from the repository.
        var firmwareVersion: String? = boxInfo.boxInfo?.boxVersion?.toString()
        if (firmwareVersion == telbeVia.firmwareVersion) {
            firmwareVersion = null
        }
        firmwareVersion?.let {
            telbeVia.firmwareVersion = firmwareVersion
            RepositoryProvider.telbeViaRepository.remove(telbeVia)
        }
    }

    /**
     * Fails without searching when there is no current TelbeVia, when it is reached remotely, or
     * when finderState is not NONE. The last case happens, for example, when pause was called
     * after the work was enqueued but before it started. Any exception is logged and turned into
     * failure.
     */
    override suspend fun doWork(): ListenableWorker.Result {
        Logger.info(TAG, "UpdateBoxDataWorker doWork finderState==$finderState")
        val telbeVia = RepositoryProvider.telbeViaRepository.getCurrent()
        if (telbeVia == null) {
            Logger.info(TAG, "UpdateBoxDataWorker TelbeVia is null")
            return ListenableWorker.Result.failure()
        }
        return try {
            if (RepositoryProvider.connectivityHandler
                .isRemote(telbeVia.label)
            ) {
                ListenableWorker.Result.failure()
            } else {
                if (finderState != FinderState.NONE) {
                    // Search is already running, paused or blocked
                    ListenableWorker.Result.failure()
                } else {
                    updateBoxData(telbeVia)
                }
            }
        } catch (e: Exception) {
            Logger.info(TAG, "UpdateBoxDataWorker Exception ${e.message}")
            ListenableWorker.Result.failure()
        }
    }

    companion object {
        private const val TAG = "UpdateBoxDataViaBoxSearchWorker"

        private val SEARCH_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(3)

        /**
         * Kept in the companion object, so it lives as long as the process and is shared by all
         * workers and static controls. It is not persisted.
         */
        private var finderState = FinderState.NONE

        private enum class FinderState {
            NONE, SEARCHING, PAUSED, BLOCKED
        }

        /**
         * Any state other than PAUSED or BLOCKED makes require throw IllegalArgumentException.
         * Only a SEARCHING state triggers stop. PAUSED can become BLOCKED, but BLOCKED is never
         * turned back into PAUSED.
         */
        private fun setAbortState(
            context: Context,
            abortToState: FinderState
        ) {
            require(abortToState == FinderState.PAUSED || abortToState == FinderState.BLOCKED)

            when (finderState) {
                FinderState.NONE -> {
                    finderState = abortToState
                }
                FinderState.SEARCHING -> {
                    finderState = abortToState
                    stop(context)
                }
                FinderState.PAUSED -> {
                    finderState = abortToState
                }
                FinderState.BLOCKED -> {
                    // Already in state "aborted"
                }
            }
        }

        fun block(context: Context) {
            setAbortState(
                context,
                FinderState.BLOCKED
            )
        }

        fun pause(context: Context) {
            setAbortState(
                context,
                FinderState.PAUSED
            )
        }

        /**
         * Leaving BLOCKED only clears the state, while leaving PAUSED also re-enqueues the work
         * through start2. NONE and SEARCHING stay unchanged.
         */
        fun resume(context: Context) {
            when (finderState) {
                FinderState.NONE, FinderState.SEARCHING -> {
                }
                FinderState.BLOCKED -> finderState = FinderState.NONE
                FinderState.PAUSED -> {
                    finderState = FinderState.NONE
                    start2(context)
                }
            }
        }

        /**
         * Enqueues nothing unless the state is NONE. Under KEEP, an unfinished chain named TAG
         * keeps running and the new requests are discarded. UpdateBoxDataWorker runs only after
         * the search worker succeeds, since WorkManager fails dependents of failed work.
         */
        fun start2(context: Context) {
            if (finderState == FinderState.NONE) {
                val searchRequest = OneTimeWorkRequestBuilder<UpdateBoxDataViaBoxSearchWorker>()
                    .build()

                val reloadRequest = OneTimeWorkRequestBuilder<UpdateBoxDataWorker>()
                    .build()

                WorkManager.getInstance(context)
                    .beginUniqueWork(
                        TAG,
                        ExistingWorkPolicy.KEEP,
                        searchRequest
                    )
                    .then(reloadRequest)
                    .enqueue()
            }
            Logger.info(TAG, "UpdateBoxDataWorker start() was called - finderState==$finderState")
        }

        /**
         * Cancelling the unique work cancels a running doWork coroutine. Stopping the finder here
         * covers the case where updateBoxData's finally block skips stopSearch because the state
         * had already been set to PAUSED or BLOCKED.
         */
        fun stop(context: Context) {
            WorkManager
                .getInstance(context)
                .cancelUniqueWork(TAG)

            val boxFinder = RestClientProvider.getInstance()
            if (boxFinder.isSearchRunning()) {
                // BoxFinder in use to find Fritz!Box
                boxFinder.stopSearch()
            }
            Logger.info(TAG, "UpdateBoxDataWorker stopped - finderState==$finderState")
        }
    }
}
