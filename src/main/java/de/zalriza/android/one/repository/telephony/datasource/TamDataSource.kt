/*
 * Reads and toggles a box's answering machines over the telephony API, keyed by MAC address.
 * getTams maps the box's tam list to Tam objects and keeps only those whose isRecording is set;
 * setTamEnabled and getTamInfo2 each make one API call. Every failure is passed to SslErrorHelper
 * and rethrown, except FeatureUnavailableException in getTams.
 */
package de.zalriza.android.one.repository.telephony.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.telephony.Tam
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.SoapException
import de.zalriza.efa.api.models.telephony.GetTamInfoResponse
import app.mapping2.toTamList

internal class TamDataSource : TamSource {
    companion object {
        private const val TAG: String = "TamDataSource"
    }

    override suspend fun getTams(macAddress: String): List<Tam> {
        try {
            // API call
            val tams = BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi.tamList.toTamList(macAddress)
            val recordingTams: MutableList<Tam> = mutableListOf()
            for (tam in tams)
                if (tam.isRecording)
                    recordingTams.add(tam)
            Logger.info(TAG, "Number of tams from Box: ${recordingTams.size}")
            return recordingTams
        } catch (unexpectedException: FeatureUnavailableException) {
            Logger.warn(TAG, "Tam feature unavailable: ", unexpectedException)
            throw unexpectedException
        } catch (exception: Exception) {
            // Error 713 skips this log, which is tagged TAM rather than TAG, but still reaches the
            // log below.
            if (!SoapException.hasErrorCode(exception, "713")) {
                Logger.error("TAM", "Loading Tams failed", exception)
            }

            SslErrorHelper.handleCertificateException(macAddress, exception)

            Logger.error(TAG, "TAM Load Error: ${exception.message}", exception)
            throw exception
        }
    }

    override fun setTamEnabled(macAddress: String, tamIndex: Int, enable: Boolean) {
        try {
            val service = BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi
            service.setTamEnabled(tamIndex, enable)
        } catch (exception: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, exception)
            throw exception
        }
    }

    /**
     * Returns the raw GetTamInfoResponse for one index; it is not part of TamSource, and
     * CallForwardingDataSource uses it as the fallback when the repository's getTam yields null.
     */
    fun getTamInfo2(macAddress : String, index : Int):GetTamInfoResponse {
        try {
            val service = BoxConnectionManagerProvider.manager.getClient(macAddress).telephonyApi
            return service.getTamInfo(index)
        } catch (exception: Exception) {
            SslErrorHelper.handleCertificateException(macAddress, exception)
            throw exception
        }
    }
}
