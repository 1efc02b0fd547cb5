/*
 * Resumes a waiting coroutine with the first discovered box that passes every filter: its
 * normalized serial equals the given serial, its model type is in expectedModelTypes, and its host
 * is not FRITZ_OS_IP. Boxes that fail any check are only logged. If the search finishes with no
 * accepted box, the continuation gets null, and resultDelivered keeps it to a single resume.
 */
package de.zalriza.android.one.repository

import boxfinder.BoxSearchListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.normalizeMacAddress
import de.zalriza.efa.api.models.finder.BoxInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * TR64 service discovery listener for testing whether a FRITZ! product with the given serial and one of the
 * expected model types IS AVAILABLE (found) within the first ssdp search request or not.
 */
internal class Tr64ServiceFritzProductBySerialListener(
    private val serial: String,
    private val continuation: CancellableContinuation<BoxInfo?>,
    private val expectedModelTypes: Set<BoxInfo.ModelType>
) : BoxSearchListener() {

    companion object {
        /**
         * A box reporting this host is rejected even when its serial and model type match.
         */
        private const val FRITZ_OS_IP = "192.168.178.2"
    }

    private var resultDelivered = false

    override fun onBoxFound(boxInfo: BoxInfo?) {
        // This reads the plain serial, not formattedSerial, and only this side is normalized, so
        // the constructor's serial must already be in the form normalizeMacAddress produces.
        val serialNumber = boxInfo?.boxInfo?.serial?.normalizeMacAddress()
        // For example, a matching serial with a model type outside the set, or a null boxInfo,
        // falls to the else branch and is only logged.
        if (serialNumber == serial && boxInfo != null && expectedModelTypes.contains(boxInfo.modelType) && boxInfo.host != FRITZ_OS_IP) {
            // Guards against a second resume when the same box is reported again.
            if (!resultDelivered) {
                resultDelivered = true
                Logger.log("Reachability", "Tr64ServiceFritzProductBySerialListener - onBoxFound - fritz ${boxInfo.modelType} serial $serial friendlyName: ${boxInfo.productName} FOUND")
                continuation.resume(boxInfo)
            }
        } else {
            Logger.log("Reachability", "Tr64ServiceFritzProductBySerialListener - onBoxFound - found other fritz ${boxInfo?.modelType} ${boxInfo?.productName} with serial $serialNumber instead of fritz $expectedModelTypes serial $serial")
        }
    }

    override fun onSearchDone() {
        if (!resultDelivered) {
            resultDelivered = true
            Logger.log(
                "Reachability",
                "Tr64ServiceFritzProductBySerialListener - onSearchDone - ssdp search done, fritz $expectedModelTypes with serial $serial"
            )
            continuation.resume(null)
        }
    }

}
