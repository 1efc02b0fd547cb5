/*
 * Loads a box's call forwardings over the telephony API, turns each Deflection into a
 * CallForwarding with readable names, and switches single forwardings on or off.
 * getCallForwardings clears nameCache and fetches the deflections. convertToCallForwardingList
 * then resolves each phonebook name at most once per load through getPhonebookName. It sends
 * three-character targets through getNameOfTamForCallForward, which maps 600 to 609 onto answering
 * machine names. Entries in mode eNoSignal are dropped, and failures are logged, passed to
 * SslErrorHelper and rethrown.
 */
package de.zalriza.android.one.repository.telephony.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.telephony.CallForwarding
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.telephony.Deflection
import app.mapping2.toCallForwarding
import java.io.IOException

internal class CallForwardingDataSource : CallForwardingSource {

    /**
     * Maps phonebook id to name and is reset at the start of every getCallForwardings, so one load
     * fetches each id at most once; null names are stored too, so containsKey rather than a null
     * check decides whether to fetch.
     */
    private val nameCache: HashMap<String, String?> = HashMap()

    /**
     * A null or empty id gives an empty string. When the box answers with SOAP error 713, ids
     * below 240 give NO_NAME (null) and all others an empty string, e.g. id 250 gives ""; any
     * other SoapException propagates up to getCallForwardings.
     */
    private fun getPhonebookName(macAddress: String, phonebookId: String?): String? {
        phonebookId?.let {
            if (it.isEmpty()) return ""
            try {
                return BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi.getPhonebook(
                    it.toLong()
                ).name
            } catch (exception: SoapException) {
                if (!SoapException.hasErrorCode(exception, "713")) throw exception
                return if (it.toInt() < 240) NO_NAME else ""
            }
        } ?: return ""
    }

    /**
     * Turns a forwarding target into a display name. For example, 603 lies in the range 600 to
     * 609, so index 3 is looked up via the repository's getTam and, if that yields null, via
     * TamDataSource.getTamInfo2; a target such as 123 is returned unchanged. Any exception,
     * including one from a null target, is logged, and the raw target or an empty string is
     * returned.
     */
    private suspend fun getNameOfTamForCallForward(macAddress: String, deflectionToNumber : String?): String {
        val telephonyRepository = RepositoryProvider.telephonyRepository
        return try {
            val recordingNumber = deflectionToNumber!!.toInt()
            // Check if the number to forward to is from the range of TAM recording numbers
            if (RECORDING_NUMBER_RANGE_FIRST <= recordingNumber && recordingNumber < RECORDING_NUMBER_RANGE_LAST) {
                val indexNumber = recordingNumber - RECORDING_NUMBER_RANGE_FIRST
                (telephonyRepository.getTam(macAddress, indexNumber)?.name ?:
                TamDataSource().getTamInfo2(macAddress, indexNumber).name)
            } else {
                deflectionToNumber
            }
        } catch (ex : NumberFormatException) {
            Logger.error("", ex.message, ex)
            deflectionToNumber ?: ""
        } catch (ex : IOException) {
            Logger.error("", ex.message, ex)
            deflectionToNumber ?: ""
        } catch (ex : Exception) {
            Logger.error("", ex.message, ex)
            deflectionToNumber ?: ""
        }

    }

    private suspend fun convertToCallForwardingList(
        deflections: List<Deflection>,
        macAddress: String
    ): List<CallForwarding> =
        deflections.map { deflection ->
            if (!nameCache.containsKey(deflection.phonebookId))
                nameCache[deflection.phonebookId] = getPhonebookName(
                    macAddress,
                    deflection.phonebookId
                )

            val deflectionToNumber = deflection.deflectionToNumber?.let {
                // Only three-character targets are resolved; every other target, and a null one,
                // passes null to toCallForwarding.
                if(it.length == 3)  getNameOfTamForCallForward(macAddress, it) else null
            }

            deflection.toCallForwarding(
                macAddress,
                deflectionToNumber,
                nameCache[deflection.phonebookId])

        }

    override suspend fun getCallForwardings(macAddress: String): List<CallForwarding> {
        nameCache.clear()
        try {
            // API call
            val callForwardings = convertToCallForwardingList(
                BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi.deflections,
                macAddress
            )
            // The match is case-sensitive, so only the exact mode eNoSignal is removed.
            val feasibleCallForwardings = callForwardings.filter { !"eNoSignal".equals(it.mode, ignoreCase = false) }
            Logger.info(TAG, "Number of call forwardings from Box: ${feasibleCallForwardings.size}")
            return feasibleCallForwardings
        } catch (unexpectedException: FeatureUnavailableException) {
            Logger.warn(TAG, "Call forwarding feature unavailable: ", unexpectedException)
            throw unexpectedException
        } catch (exception: Exception) {
            // Error 713 skips this first log but is still logged below before the rethrow.
            if (!SoapException.hasErrorCode(exception, "713")) {
                Logger.error(TAG, "Loading CallForwardings failed", exception)
            }

            SslErrorHelper.handleCertificateException(macAddress, exception)

            Logger.error(TAG, "Call Forwardings Load Error: ${exception.message}", exception)
            throw exception
        }
    }

    override fun setCallForwardingEnabled(
        macAddress: String,
        callForwardingId: Int,
        enable: Boolean
    ) {
        try {
            // The API takes the state as an integer, 1 for enabled and 0 for disabled.
            BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi.setCallDeflection(callForwardingId, if (enable) 1 else 0)
        } catch (exception: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, exception)
            throw exception
        }
    }

    private companion object {
        private const val TAG = "CallForwardingDataSource"

        /**
         * Forwarding numbers from 600 to 609 lead to the answering machines.
         */
        private const val RECORDING_NUMBER_RANGE_FIRST = 600
        private const val RECORDING_NUMBER_RANGE_LAST = 610

        /**
         * Name for phonebook ids below 240 that the box reports with SOAP error 713.
         */
        private val NO_NAME: String? = null
    }

}
