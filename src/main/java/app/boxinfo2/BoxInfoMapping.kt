/*
 * Extension functions on BoxInfo: one builds a RepeaterInfo summary, the other tests serialNumber
 * against ProductType and the " 3000"/" 6000" endings.
 */
package app.boxinfo2

import app.product.type.ProductType
import app.setup3.RepeaterInfo
import de.zalriza.android.one.commondata.models.BoxInfo

/**
 * newHome is set for favorite or paired boxes, and connectonLocalOnly is always false.
 */
fun BoxInfo.toBoxSummary(): RepeaterInfo = RepeaterInfo(
    ip = uri.host,
    name = serialNumber,
    productNumber = modelName,
    connectonLocalOnly = false,
    meshEnabled = isMeshEnabled,
    newHome = isFavorite || isPaired
)

fun BoxInfo.isTelbeViaModel(): Boolean {
    return ProductType.fromModelName(serialNumber) == ProductType.BOX
            || serialNumber.endsWith(" 3000")
            || serialNumber.endsWith(" 6000")
}
