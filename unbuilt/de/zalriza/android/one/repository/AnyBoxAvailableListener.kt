/*
 * Answers whether any box is reachable. The waiting coroutine resumes with true on the first found
 * device whose model type is BOX, or with false if the search ends before one is found.
 */
package de.zalriza.android.one.repository

import boxsearch.BoxSearchListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.finder.BoxInfo
import kotlinx.coroutines.CancellableContinuation

internal class AnyBoxAvailableListener(private val continuation: CancellableContinuation<Boolean>) : BoxSearchListener() {
    /**
     * Set by whichever callback resumes first, so the other then does nothing, because a
     * continuation may be resumed only once.
     */
    private var resumed: Boolean = false

    override fun onSearchDone() {
        if (!resumed) {
            resumed = true
            Logger.info(
                "Reachability",
                "Tr64ServiceAnyBoxAvailableListener - onSearchDone - ssdp search done, no box found"
            )
            continuation.resumeWith(Result.success(false))
        }
    }

    override fun onBoxFound(box: BoxInfo?) {
        // A null box gives a null model type here, so it falls to the logging branch.
        if (box?.modelType == BoxInfo.ModelType.BOX) {
            if (!resumed) {
                resumed = true
                Logger.info(
                    "Reachability",
                    "Tr64ServiceAnyBoxAvailableListener - onBoxFound - any box FOUND"
                )
                continuation.resumeWith(Result.success(true))
            }
        } else {
            Logger.info(
                "Reachability",
                "Tr64ServiceAnyBoxAvailableListener - onBoxFound - found device is not a box ${box?.boxInfo?.name}}"
            )
        }
    }
}
