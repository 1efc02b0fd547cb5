/*
 * Declares the telephony repository contract, where every method is keyed by a box MAC address
 * string. Most methods return a Flow of DomainResult wrapping call forwardings, answering machines
 * (Tam) or phone numbers; getTam instead suspends and returns a single nullable Tam.
 */
package de.zalriza.android.one.repository.telephony

import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.commondata.models.telephony.Tam
import kotlinx.coroutines.flow.Flow

interface TelephonyRepository  {

    fun getCallForwardings(macAddressTelbeVia: String): Flow<DomainResult<List<CallForwarding>>>

    fun setCallForwardingEnabled(
        macAddressTelbeVia: String,
        callForwarding: CallForwarding,
        enable: Boolean
    ): Flow<DomainResult<CallForwarding>>

    fun getTams(macAddressTelbeVia: String): Flow<DomainResult<List<Tam>>>

    suspend fun getTam(macAddressTelbeVia: String, index: Int): Tam?

    fun setTamEnabled(
        macAddressTelbeVia: String,
        tam: Tam,
        enable: Boolean
    ): Flow<DomainResult<Tam>>

    /**
     * Takes any number of numbers as a vararg and answers with one list for all of them.
     */
    fun getPhoneNumbers(
        macAddressTelbeVia: String,
        vararg numbers: String
    ): Flow<DomainResult<List<PhoneNumber>>>

}
