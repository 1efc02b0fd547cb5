/*
 * Waits during one SSDP search for the box whose normalized formatted serial equals the given
 * serial, and passes the outcome to a suspended coroutine through its continuation. The first
 * match resumes the continuation with that BoxInfo. If the search ends with no match, onSearchDone
 * resumes it with null. The resultDelivered flag limits this to one resume, because resuming twice
 * would throw.
 */
package de.zalriza.android.one.repository

import boxfinder.BoxSearchListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.normalizeMacAddress
import de.zalriza.efa.api.models.finder.BoxInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * TR64 service discovery listener for testing whether a device IS AVAILABLE (found) within the first ssdp search request or not.
 */
internal class Tr64ServiceAvailableListener(
    private val serial: String,
    private val continuation: CancellableContinuation<BoxInfo?>
) : BoxSearchListener() {

    /**
     * Set by whichever callback resumes first, so later matches and the end of the search are
     * ignored.
     */
    private var resultDelivered = false

    override fun onBoxFound(boxInfo: BoxInfo?) {
        val serialNumber = boxInfo?.boxInfo?.formattedSerial?.normalizeMacAddress()
        // Both sides are normalized, so serials written in different formats can still match.
        if (serialNumber == serial.normalizeMacAddress()) {
            if (!resultDelivered) {
                resultDelivered = true
                Logger.log("Reachability", "Tr64ServiceAvailableListener - onBoxFound - target device with serial $serial FOUND")
                continuation.resume(boxInfo)
            }
        } else {
            Logger.log("Reachability", "Tr64ServiceAvailableListener - onBoxFound - found other device with mac $serialNumber instead of ${serial.normalizeMacAddress()}")
        }
    }

    override fun onSearchDone() {
        if (!resultDelivered) {
            resultDelivered = true
            Logger.log(
                "Reachability",
                "Tr64ServiceAvailableListener - onSearchDone - ssdp search done, target device with serial $serial NOT FOUND"
            )
            continuation.resume(null)
        }
    }

}
