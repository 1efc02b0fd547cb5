/*
 * Turns the efa TAM list response into database Tam entries. Every entry gets the list's capacity
 * as Long and the given macA.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.efa.api.models.telephony.GetTamListResponse as EfaGetTamListResponse
import de.zalriza.efa.api.models.telephony.TamItem as EfaTamItem

fun EfaGetTamListResponse.toTamList(currentMacA: String): List<Tam> {
    return tamList.tamItems.map {
        // A null item in tamItems throws NullPointerException.
        it!!.toTam(currentMacA, tamList.capacity.toLong())
    }
}

/**
 * A null name becomes "". The current time in milliseconds is stored as the entry's timestamp.
 */
fun EfaTamItem.toTam(currentMacA: String, capacity: Long): Tam =
    de.zalriza.android.one.database.models.Tam(index, name ?: "", currentMacA, isDisplay, isEnable, capacity, System.currentTimeMillis())
