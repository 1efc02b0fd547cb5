package mapper

import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.efa.api.models.telephony.GetTamListResponse

/**
 * Maps the box's answering machine list to the app's Tam rows of one box.
 */
object TamMapper {

    fun map(response: GetTamListResponse, macAddress: String): List<Tam> {
        val tamList = response.tamList ?: return emptyList()
        val updatedAt = System.currentTimeMillis()
        return tamList.tamItems.orEmpty().map { item ->
            de.zalriza.android.one.database.models.Tam(
                item.index, item.name ?: "", macAddress, item.isDisplay, item.isEnable,
                tamList.capacity.toLong(), updatedAt
            )
        }
    }
}
