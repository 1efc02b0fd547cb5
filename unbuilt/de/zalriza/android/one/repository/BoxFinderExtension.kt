/*
 * Extension functions on RestClientProvider that run repeated SSDP searches for the TR-064
 * InternetGatewayDevice service and turn listener callbacks into suspending results. Each function
 * first polls isSearching every 50 ms, calling reset and re-adding its last stored listener, then
 * installs a fresh BoxFinder search listener and waits startDelay. Inside an overall timeout it
 * loops: suspend until its listener resumes the continuation, reset, re-add that listener, pause 3
 * seconds, and search again until a result arrives. The private top-level listener fields are
 * shared by every caller in the process.
 */
package de.zalriza.android.one.repository

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.finder.BoxInfo
import app.api.BoxFinderListener
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import provider.RestClientProvider

/**
 * Each field keeps the listener from the most recent search of one function, so it can be re-added
 * after every reset; it is null until that function first suspends, so the early re-add steps do
 * nothing.
 */
private var availableIndicator: BoxFinderListener? = null
private var unavailableIndicator: BoxFinderListener? = null
private var bySerialIndicator: BoxFinderListener? = null
private var anyBoxIndicator: BoxFinderListener? = null
private var meshNodesIndicator: BoxFinderListener? = null

suspend fun RestClientProvider.anyBoxAvailable(startDelay: Long, timeout: Long): Boolean {
    // This wait runs before any timeout is applied, so startDelay and timeout only start counting
    // once isSearching reports false.
    while (isSearching) {
        reset()
        anyBoxIndicator?.let { addListener(it) }
        delay(50)
    }

    setSearchListener(BoxFinder())

    delay(startDelay)

    // If the overall timeout ends the block, withTimeoutOrNull returns null and the elvis turns
    // that into false.
    return withTimeoutOrNull(timeout) {
        // This shadows the timeout parameter and limits a single search attempt. A silent attempt
        // is cancelled after 2.5 s and leaves isAnyBoxAvailable false, so each round takes at most
        // about 5.5 s with the 3 s pause. With timeout 12000, that allows two full rounds and part
        // of a third.
        val timeout = 2500L
        var isAnyBoxAvailable = false

        do {
            withTimeoutOrNull(timeout) {
                isAnyBoxAvailable = suspendCancellableCoroutine { continuation ->
                    anyBoxIndicator = AnyBoxAvailableListener(continuation)
                    setListener(anyBoxIndicator)
                    Logger.instance.log(LOGGER_TAG, "anyBoxAvailable - start SSDP search for TR-064 service")
                    search("urn:dslforum-org:device:InternetGatewayDevice:1")
                }
            }
            reset()
            anyBoxIndicator?.let { addListener(it) }
            delay(3000) // We give the scan 3 seconds to find something, then we scan again
        } while (!isAnyBoxAvailable)

        isAnyBoxAvailable
    } ?: false
}

suspend fun RestClientProvider.searchAllFritzProductMeshNodes(ip: String, startDelay: Long, timeout: Long): List<BoxInfo> {
    while (isSearching) {
        reset()
        meshNodesIndicator?.let { addListener(it) }
        delay(50)
    }

    setSearchListener(BoxFinder())

    delay(startDelay)

    var meshNodesBoxInfo: List<BoxInfo> = emptyList()
    try {
        withTimeout(timeout) {
            // A listener that resumes with an empty list triggers another search round, so only a
            // non-empty list ends the loop.
            while (meshNodesBoxInfo.isEmpty()) {
                meshNodesBoxInfo = suspendCancellableCoroutine { continuation ->
                    continuation.invokeOnCancellation {
                        reset()
                        meshNodesIndicator?.let { addListener(it) }
                    }

                    meshNodesIndicator = AllMeshNodesSearchListener(continuation)
                    setListener(meshNodesIndicator)
                    Logger.instance.log(LOGGER_TAG, "searchAllFritzProductMeshNodes - start SSDP search for all available mesh nodes with TR-064 service")
                    search(listOf("urn:dslforum-org:device:InternetGatewayDevice:1"), listOf(ip))
                }
                reset()
                meshNodesIndicator?.let { addListener(it) }
                delay(3000) // We give the scan 3 seconds to find something, then we scan again
            }
        }
    } catch (e: TimeoutCancellationException) {
        Logger.instance.log(LOGGER_TAG, "searchAllFritzProductMeshNodes: thrown $e")
    }

    return meshNodesBoxInfo
}

suspend fun RestClientProvider.searchForFritzProductBySerial(serial: String, timeout: Long, startDelay: Long, expectedModelTypes: Set<BoxInfo.ModelType>): BoxInfo? {
    while (isSearching) {
        reset()
        bySerialIndicator?.let { addListener(it) }
        delay(50)
    }

    setSearchListener(BoxFinder())

    delay(startDelay)

    // There is no per-attempt limit here, so one pending search can use the whole timeout. The
    // result is null on timeout, otherwise the first non-null BoxInfo the listener delivers.
    return withTimeoutOrNull(timeout) {
        var boxInfo: BoxInfo? = null
        while (boxInfo == null) {
            boxInfo = suspendCancellableCoroutine { continuation ->
                bySerialIndicator = Tr64ServiceFritzProductBySerialListener(serial, continuation, expectedModelTypes)
                setListener(bySerialIndicator)
                Logger.instance.log(LOGGER_TAG, "searchForFritzProductBySerial - start SSDP search for TR-064 service with serial $serial")
                search("urn:dslforum-org:device:InternetGatewayDevice:1")
            }
            reset()
            bySerialIndicator?.let { addListener(it) }
            delay(3000) // We give the scan 3 seconds to find something, then we scan again
        }
        boxInfo
    }
}

/**
 * Restricts the serial search to the REPEATER model type.
 */
suspend fun RestClientProvider.searchForRepeaterBySerial(serial: String, timeout: Long, startDelay: Long): BoxInfo? =
    searchForFritzProductBySerial(serial, timeout, startDelay, setOf(BoxInfo.ModelType.REPEATER))

suspend fun RestClientProvider.waitForFritzProductToBeAvailable(ip: String, serial: String, startDelay: Long, timeout: Long): BoxInfo? {
    while (isSearching) {
        reset()
        availableIndicator?.let { addListener(it) }
        delay(50)
    }

    setSearchListener(BoxFinder())

    delay(startDelay)

    return withTimeoutOrNull(timeout) {
        // Limits each attempt at this IP to 2.5 s. A cancelled attempt leaves boxInfo null, so the
        // do-while runs another round.
        var timeout = 2500L
        var boxInfo: BoxInfo? = null

        do {
            withTimeoutOrNull(timeout) {
                boxInfo = suspendCancellableCoroutine { continuation ->
                    availableIndicator = Tr64ServiceAvailableListener(serial, continuation)
                    setListener(availableIndicator)
                    Logger.instance.log(LOGGER_TAG, "waitForFritzProductToBeAvailable - start SSDP search for TR-064 service with IP $ip")
                    search(listOf("urn:dslforum-org:device:InternetGatewayDevice:1"), listOf(ip))
                }
            }
            reset()
            availableIndicator?.let { addListener(it) }
            delay(3000) // We give the scan 3 seconds to find something, then we scan again
        } while (boxInfo == null)
        boxInfo
    }
}

suspend fun RestClientProvider.waitForFritzProductToBeUnavailable(ip: String, serial: String, startDelay: Long, timeout: Long): Boolean {
    while (isSearching) {
        reset()
        unavailableIndicator?.let { addListener(it) }
        delay(50)
    }

    setSearchListener(BoxFinder())

    delay(startDelay)

    // The loop repeats only while the listener reports false. A true result ends it. A null result
    // also ends it and then becomes false through the elvis, the same value an overall timeout
    // gives.
    return withTimeoutOrNull(timeout) {
        var unavailable: Boolean? = null
        do {
            unavailable = suspendCancellableCoroutine { continuation ->
                unavailableIndicator = Tr64ServiceUnavailableListener(serial, continuation)
                setListener(unavailableIndicator)
                Logger.instance.log(LOGGER_TAG, "waitForFritzProductToBeUnavailable - start SSDP search for TR-064 service with IP $ip")
                search(listOf("urn:dslforum-org:device:InternetGatewayDevice:1"), listOf(ip))
            }
            reset()
            unavailableIndicator?.let { addListener(it) }
            delay(3000) // We give the scan 3 seconds to find something, then we scan again
        } while (unavailable == false)
        unavailable
    } ?: false
}

/**
 * Tag shared by every log line in this file.
 */
private const val LOGGER_TAG = "Reachability"
