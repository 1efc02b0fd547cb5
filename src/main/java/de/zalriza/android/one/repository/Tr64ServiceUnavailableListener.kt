/*
 * Reports through a Boolean continuation whether the box with the given serial is absent: true
 * means unavailable and false means it was seen. A match in onBoxFound only records availability,
 * and the answer waits for onSearchDone. The exception is onBoxLost: if it reports the target
 * first, it resumes with true at once. resultDelivered ensures the continuation is resumed only
 * once.
 */
package de.zalriza.android.one.repository

import boxfinder.BoxSearchListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.normalizeMacAddress
import de.zalriza.efa.api.models.finder.BoxInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * TR64 service discovery listener for testing whether a device IS UNAVAILABLE (not found) within the first ssdp search request or not.
 */
internal class Tr64ServiceUnavailableListener(
    private val serial: String,
    private val continuation: CancellableContinuation<Boolean>
) : BoxSearchListener() {

    private var resultDelivered = false
    /**
     * Set when the target is seen and never cleared; only onSearchDone reads it.
     */
    private var available = false

    override fun onBoxFound(boxInfo: BoxInfo?) {
        val serialNumber = boxInfo?.boxInfo?.formattedSerial?.normalizeMacAddress()
        if (serialNumber == serial.normalizeMacAddress()) {
            available = true
            Logger.log("Reachability", "Tr64ServiceUnavailableListener - onBoxFound - target device with serial $serial AVAILABLE")
        }
    }

    /**
     * For example, a target found and never lost gives false, and a target never found gives true.
     * If the target was found and then lost, onBoxLost has already resumed with true, so this call
     * does nothing.
     */
    override fun onSearchDone() {
        if (!resultDelivered) {
            resultDelivered = true
            if (!available) {
                Logger.log(
                    "Reachability",
                    "Tr64ServiceUnavailableListener - onSearchDone - target device with serial $serial UNAVAILABLE"
                )
                continuation.resume(true)
            } else {
                continuation.resume(false)
            }
        }
    }

    override fun onBoxLost(boxInfo: BoxInfo?) {
        val serialNumber = boxInfo?.boxInfo?.formattedSerial?.normalizeMacAddress()
        if (serialNumber == serial.normalizeMacAddress() && !resultDelivered) {
            resultDelivered = true
            Logger.log("Reachability", "Tr64ServiceUnavailableListener - onBoxLost - target device with serial $serial LOST -> UNAVAILABLE")
            continuation.resume(true)
        }
    }

}
