/*
 * Works out how a repeater behaved after a language or region change that should make it reboot.
 * The entry method waits until a wifi connection is reported, then runs one restart-handling job.
 * That job first polls the mesh master until it reports the repeater's new address. It then hands
 * that address to the reboot detection, which repeatedly creates a client for the address and
 * polls the mesh state until it gets a verdict or times out.
 */
package de.zalriza.android.branolia.pelririo.usecases

import android.content.Context
import android.util.Log
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.DomainResult.ErrorResult
import de.zalriza.android.branolia.core.domain.DomainResult.SuccessResult
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.repository.BoxInfo as RepositoryBoxInfo
import domain.RebootState
import textsource.LabelSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.net.URI
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Every repository call in the helpers goes through the constructor's repository, which is held in
 * the private field at the bottom.
 */
internal class HandleRepeaterRestartUseCaseImpl(
    pelriRioRepository: PelriRioRepository,
) : BoxDeviceLookupUseCase {

    companion object {
        private const val TAG = "HandleRepeaterRestartUseCase"
    }

    /**
     * Suspends until the restart job resumes the continuation with a RebootState, or with null
     * when the master lookup does not succeed. Cancelling the caller stops the wifi observer and
     * cancels the job.
     */
    override suspend fun lookupBoxDevice(
        context: Context,
        scope: CoroutineScope,
        deviceMacs: List<String>,
    ): RebootState? = suspendCancellableCoroutine { restartHandlingContinuation ->
        val wifiConnectionStateUseCase = WifiConnectionStateObserverUseCaseImpl()

        // started only once the wifi connection has been observed
        val handleRestartJob by lazy {
            // The first access to the lazy delegate creates and launches the job, so later
            // connected callbacks do not start a second run.
            scope.launch {
                Logger.info(TAG, "starting restart handling...")
                val knownToMaster = isRepeaterKnownToMaster(deviceMacs)
                val rebootState = if (knownToMaster !is SuccessResult) {
                    null
                } else {
                    // A success from the lookup only ever carries a non-null label, because the
                    // lookup returns only fetch results whose data was checked for null.
                    determineLanguageRegionReboot(knownToMaster.data!!)
                }
                restartHandlingContinuation.resume(rebootState)
                // Observation ends once a result is delivered, so later connection changes are
                // ignored.
                wifiConnectionStateUseCase.stop()
            }
        }

        restartHandlingContinuation.invokeOnCancellation { e ->
            Log.i(TAG, "Restart-Handling cancelled. Cause: $e")
            wifiConnectionStateUseCase.stop()
            handleRestartJob.cancel()
        }

        wifiConnectionStateUseCase.start(context) { isConnected, _ ->
            if (isConnected) handleRestartJob.start()
        }
    }


    /**
     * This function checks whether the repeater rebooted after the language/region change.
     * It gives up after [timeout].
     *
     * We check this by determining if the mesh has failed or not.
     * Regular reboot: Device is found then lost again
     * Mesh fail: Device is never found again
     */

    suspend fun determineLanguageRegionReboot(
        wpsSuccessHost: LabelSource,
        timeout: Duration = 75.seconds,
    ): RebootState = coroutineScope {
        // Each pair holds a flag and the tick at which it was last set. Only the tick stored in
        // everMeshed is read, to time the meshed verdict.
        var everFoundRepeater = false to null as Int?
        var everMeshed = false to null as Int?

        val result = CompletableDeferred<RebootState>()

        // Each pass is one tick of about three seconds. With the default 75 second timeout, at
        // most about 25 ticks run, fewer if client creation or polling takes time.
        val job = launch {
            Logger.debug(TAG, "Started determine Reboot")

            var triesCounter = 0

            while (true) {

                if (result.isCompleted) return@launch

                if (!everFoundRepeater.first) {
                    // Client creation is retried on every tick until it succeeds once. After that
                    // the address is not contacted again.
                    val isClientCreated = createClientForIp(wpsSuccessHost.getLabel())
                    everFoundRepeater = isClientCreated to triesCounter
                }
                if (everFoundRepeater.first) {
                    Logger.debug(
                        TAG,
                        "Finished Client creation - client is available!"
                    )
                    everFoundRepeater = true to triesCounter
                    Logger.debug(TAG, "Starting mesh polling...")
                    // If the mesh state is unavailable after the repeater was reachable, the
                    // repeater is treated as having rebooted: found, then lost.
                    val isConnectedToMaster = pollMeshInformation()
                    if (isConnectedToMaster == null) {
                        if (everFoundRepeater.first && !result.isCompleted) {
                            result.complete(RebootState.REBOOTING_FOUND_AND_LOST)
                        }
                    } else if (!everMeshed.first) {
                        // Only a true value latches. A false result stores false, so it is checked
                        // again on the next tick.
                        everMeshed = isConnectedToMaster to triesCounter
                    }
                }

                //Wait 2 ticks after meshing - if no regular reboot occurred by then, the repeater has not rebooted
                if (everMeshed.first) {
                    // Worked example: meshed at tick 1 gives a stored value of 1. At tick 4 the
                    // check 1 < 4 - 2 holds, so the meshed verdict comes about three ticks after
                    // meshing.
                    if ((everMeshed.second
                            ?: 0) < triesCounter - 2 && !result.isCompleted
                    ) {
                        result.complete(RebootState.NOT_REBOOTING_MESHED)
                    }
                }

                triesCounter++
                delay(3.seconds)
            }
        }

        // The loop itself never ends; it stops only through the timeout or the cancellation that
        // follows.
        val timedResult = withTimeoutOrNull(timeout) { result.await() }
        job.cancelAndJoin()

        // When the timeout hits, the flags choose the fallback. A repeater never reached counts as
        // rebooting. One reached but never meshed counts as not rebooting. One reached and meshed
        // counts as found and lost.
        timedResult
            ?: if (!everFoundRepeater.first) {
                RebootState.REBOOTING_NEVER_FOUND
            } else if (everFoundRepeater.first && !everMeshed.first) {
                RebootState.NOT_REBOOTING_NOT_MESHED
            } else {
                RebootState.REBOOTING_FOUND_AND_LOST
            }

    }

    /**
     * This function checks if a device with a given macadress is known to another device in its Mesh
     */
    suspend fun isRepeaterKnownToMaster(
        deviceMacs: List<String>,
        interval: Duration = 3.seconds,
        timeout: Duration = 120.seconds,
    ): DomainResult<LabelSource?> {
        // A timeout yields null here, which becomes an ErrorResult carrying a
        // CancellationException.
        return withTimeoutOrNull<DomainResult<LabelSource?>?>(timeout) {
            val host = run {
                // first: search for boxes in the network until an online box with a host is found
                var host: String? = null
                // Takes the host of the first online box from each search and waits 15 seconds
                // after every search, including the one that succeeded.
                while (host == null) {
                    host = repository.searchFritzBoxes(30.seconds.inWholeMilliseconds, 0L)
                        .firstOrNull { it.isOnline }?.uri?.host
                    delay(15.seconds)
                }
                host
            }

            //poll until the device shows up
            while (true) {
                // Returning null here lets cancellation surface as the same timeout error.
                if (!currentCoroutineContext().isActive) return@withTimeoutOrNull null

                val macList = repository.fetch(host, deviceMacs)

                if (macList is SuccessResult<LabelSource?> && macList.data != null) {
                    // A label equal to this particular address is only logged. Polling continues
                    // until a different address is reported.
                    if (macList.data?.getLabel() == "192.168.178.2") {
                        Logger.debug(
                            TAG,
                            "Repeater WPS has found IP2 - new IP is ${macList.data?.getLabel()} "
                        )
                    }
                    if (macList.data?.getLabel() != "192.168.178.2") {
                        Logger.debug(
                            TAG,
                            "Repeater WPS was successful - new IP is ${macList.data?.getLabel()} "
                        )
                        return@withTimeoutOrNull macList
                    }
                }
                delay(interval)
            }
            @Suppress("UNREACHABLE_CODE")
            null
        } ?: return ErrorResult(CancellationException("WpsPolling timed out"))
    }


    //This function returns whether the repeater is connected to the master, or null if the mesh information is unavailable
    private suspend fun pollMeshInformation(): Boolean? {
        // Waits for the first emission that is not loading, so it can suspend for as long as the
        // state keeps loading.
        val meshInformation = repository.observeBoxState().first { it !is DomainResult.LoadingResult }
        if (meshInformation is SuccessResult)
            return meshInformation.data.isSecondaryMeshRepeater()
        else {
            return null
        }
    }

    /**
     * Stores credentials pointing at the given IP address so that a client for the repeater is created.
     * Returns false if this fails.
     */
    private fun createClientForIp(
        newIpAddress: String,
    ): Boolean {
        return try {
            // Any exception here, such as a failed cast, an invalid URI or missing wifi
            // credentials, makes the method return false, and the caller retries on its next tick.
            val repeaterBoxInfo = (repository.getBoxInfo() as RepositoryBoxInfo).copy(uri = URI("http://$newIpAddress"))
            // The wifi credential pair supplies the username from its first element and the
            // password from its second.
            val credentials = PelriRioRepository.Credentials(
                boxInfo = repeaterBoxInfo,
                password = repository.getWifiCredentials()!!.second,
                username = repository.getWifiCredentials()!!.first,
            )

            repository.saveCredentials(credentials)

            Logger.debug(
                TAG,
                "Client successfully created for device with MAC: ${repeaterBoxInfo.displayHost} && IP: ${repeaterBoxInfo.uri.host}"
            )
            true
        } catch (e: Exception) {
            Logger.error(TAG, "Client creation error: ${e.message}")
            false
        }
    }

    private val repository = pelriRioRepository
}
