/*
 * Contract for loading a box's call forwardings by MAC address and turning one on or off by its
 * numeric id.
 */
package de.zalriza.android.one.repository.telephony.datasource

import de.zalriza.android.one.commondata.models.telephony.CallForwarding

internal interface CallForwardingSource {

    suspend fun getCallForwardings(macAddress: String): List<CallForwarding>

    fun setCallForwardingEnabled(macAddress: String, callForwardingId: Int, enable: Boolean)

}
