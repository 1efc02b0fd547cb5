package de.zalriza.android.one.services

import de.zalriza.android.fundamentals.utils.extractMacFromUdn
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice
import app.api.BoxFinderListener.BoxDeviceEvent
import boxfinder.BoxSearchListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Search listener that is used to determine the [BoxInfo] for a
 * given macA address
 */
class BoxInfoCallback(
    /**
     * Continuation object for resuming the coroutine waiting
     * for the device lookup to return
     */
    private val continuation: CancellableContinuation<BoxInfo?>,
    /**
     * MacA address of the device we are looking for
     */
    private val telbeViaMaxA: String
) : BoxSearchListener() {

    /**
     * Flag to indicate if we have already resumed the continuation
     */
    private var resumed = false

    /**
     * Function to check if we found a matching device
     */
    private fun checkMatchingBox(box: BoxInfo?) {
        // find out if we got a matching boxInfo
        val matchingBox = if (!resumed && box != null) {
            box
        } else {
            null
        }

        // resume the continuation, if we have a match
        matchingBox?.let {
            // A box matches only through the MAC taken from the UDN of its first gateway device. A
            // box without gateway devices never matches.
            val destinationMac = it.gatewayDevices?.firstOrNull()?.udn?.extractMacFromUdn()
            if (destinationMac == telbeViaMaxA) {
                resumeOnce(it)
            }
        }
    }

    /**
     * Helper function to verify that we resume the continuation only once
     *
     * @param box BoxInfo value to resume or null if we reach the end of search without finding
     * a matching device
     */
    private fun resumeOnce(box: BoxInfo?) {
        // A continuation may be resumed only once, and a second call throws IllegalStateException.
        // The flag covers a match followed by onSearchComplete and repeated events for the same
        // box.
        if (!resumed) {
            resumed = true
            continuation.resume(box)
        }
    }

    /**
     * Callback function called when the search is complete.
     * If we get here and the continuation hasn't been resumed yet, we didn't find a matching device.
     */
    override fun onSearchComplete() {
        // This does nothing if a match was already delivered. Otherwise the waiting coroutine
        // receives null.
        resumeOnce(null)
    }

    /**
     * Callback function called when a device is found
     */
    override fun onDeviceEvent(event: BoxDeviceEvent, box: BoxInfo?, device: UpnpDevice?) {
        checkMatchingBox(box)
    }

    /**
     * Callback function called when a BoxInfo is returned
     */
    override fun onBoxFound(box: BoxInfo?) {
        checkMatchingBox(box)
    }
}
