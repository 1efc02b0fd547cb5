/*
 * Contract for listing a box's answering machines by MAC address and turning one on or off by
 * index.
 */
package de.zalriza.android.one.repository.telephony.datasource

import de.zalriza.android.one.commondata.models.telephony.Tam

internal interface TamSource {

    suspend fun getTams(macAddress: String): List<Tam>

    fun setTamEnabled(macAddress: String, tamIndex: Int, enable: Boolean)
}
