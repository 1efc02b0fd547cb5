/*
 * Turns a box search into a suspending result. Found devices that are boxes or repeaters with
 * hasAvmDevice set are gathered into a list. When the search reports it is done, the waiting
 * coroutine resumes with that list.
 */
package de.zalriza.android.one.repository

import boxsearch.BoxSearchListener
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.efa.api.models.finder.BoxInfo
import kotlinx.coroutines.CancellableContinuation

internal class AllMeshNodesSearchListener(private val continuation: CancellableContinuation<List<BoxInfo>>) :
    BoxSearchListener() {
    /**
     * Makes sure the continuation is resumed at most once, since a second resume of a continuation
     * throws.
     */
    private var resumed: Boolean = false
    private val foundNodes = mutableListOf<BoxInfo>()

    override fun onSearchDone() {
        if (!resumed) {
            resumed = true
            Logger.info(
                "Reachability",
                "Tr64ServiceAllFritzProductMeshNodesListener - onSearchDone - ssdp search done - ${foundNodes.size} nodes found"
            )
            continuation.resumeWith(Result.success(foundNodes))
        }
    }

    override fun onBoxFound(boxInfo: BoxInfo?) {
        // A null result, a device without hasAvmDevice, or any other model type is only logged and
        // never added.
        if (boxInfo != null && boxInfo.hasAvmDevice && (boxInfo.modelType == BoxInfo.ModelType.REPEATER || boxInfo.modelType == BoxInfo.ModelType.BOX)) {
            Logger.info(
                "Reachability",
                "Tr64ServiceAllFritzProductMeshNodesListener - onBoxFound - AVM device with serial: ${boxInfo.boxInfo?.serial} friendlyName: ${boxInfo.productName} FOUND"
            )
            foundNodes.add(boxInfo)
        } else {
            Logger.info(
                "Reachability",
                "Tr64ServiceAllFritzProductMeshNodesListener - onBoxFound - found other AVM device ${boxInfo?.productName} with serial ${boxInfo?.boxInfo?.serial}"
            )
        }
    }
}
